/*
 * Shows and edits the user's profile, filling fields and images from stored string preferences,
 * and lets the user change a picture, save changes, log out or open other screens from a side
 * drawer. onCreate builds the screen once through initProfileLayout, which reads user_id,
 * user_social_remark and profile_url to decide which buttons show and which inputs can be edited.
 * A camera or gallery picture comes back through onActivityResult, which keeps its JPEG bytes in
 * imageBytes. A later save hands those bytes and the form values to ProfileUpdateTask in
 * updateProfile. Views registered with this activity as listener are told apart by id in one
 * onClick switch.
 */
package com.alleren.app.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.alleren.app.R;
import com.alleren.app.alarm.ui.dashboard.AlarmDashboardActivity;
import com.alleren.app.session.AppSession;
import com.alleren.app.task.ProfileUpdateTask;
import com.alleren.app.utilities.AppConstants;
import com.alleren.app.utilities.AppUtilities;
import com.alleren.app.utilities.CircleTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so each view registered with setOnClickListener(this) arrives in
 * the single onClick below.
 */
public  class ProfileActivity extends FragmentActivity implements
        OnClickListener {

    /**
     * loginButton and logoutButton swap visibility on whether a user_id is stored; settingsButton
     * is the drawer entry for this same screen.
     */
    private Button loginButton,
            settingsButton,logoutButton;
    private DrawerLayout drawerLayout;
    private ImageView userImage;
    private ImageView backgroundImage;
    TextView nameView,userNameView,emailView;
    /**
     * Absolute path of the latest picture: the JPEG written to external storage for a camera shot,
     * or the DATA column of the gallery row.
     */
    private String imagePath;
    /**
     * Shared session object; its categories list is emptied on logout.
     */
    AppSession session = AppSession.getInstance();
    private String tag = getClass().toString();
    /**
     * Request code for the gallery pick; the camera uses the literal 1111, and onActivityResult
     * tells the two results apart by these codes.
     */
    private static int REQUEST_GALLERY = 1;
    /**
     * JPEG bytes at quality 100 of the last chosen picture; null until a picture is chosen, and
     * passed as it is to ProfileUpdateTask on save.
     */
    private byte[] imageBytes;

    /**
     * Local time as yyyyMMdd-HHmmss, used as the base name of the saved camera file, so two shots
     * in the same second map to the same file name.
     */
    @SuppressLint("SimpleDateFormat")
    private String timestamp() {
        return new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the Facebook SDK before the layout is built, so the LoginManager used at
        // logout works on an initialized SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.my_profile);
        // Keeps the soft keyboard hidden when the screen opens, even though it holds several
        // inputs.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initProfileLayout();
    }
/**
 * Each input getter looks its view up again on every call instead of caching it, so it only works
 * after setContentView.
 */
private EditText firstNameInput(){
        return (EditText) findViewById(R.id.first_name_profile);
}
    private EditText specializationInput(){
        return (EditText) findViewById(R.id.Specialization_profile);
    }

    private EditText oldPasswordInput(){
        return (EditText) findViewById(R.id.old_password_profile);
    }

    private EditText newPasswordInput(){
        return (EditText) findViewById(R.id.new_password_profile);
    }

    private EditText confirmPasswordInput(){
        return (EditText) findViewById(R.id.confirm_new_password_profile);
    }

    private EditText emailInput(){
        return (EditText) findViewById(R.id.email_user_profile);
    }


    /**
     * Two separate request-code checks, one for the camera and one for the gallery; a failed or
     * cancelled result (not RESULT_OK, or no data) leaves imageBytes and the images as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: store the captured image and show it as the background
        if (requestCode == 1111) {
            if (requestCode == 1111 && resultCode == RESULT_OK && null != data) {
                Bundle extras = data.getExtras();
                // A capture intent without an output location returns a small Bitmap under the
                // "data" extra.
                if (data.hasExtra("data")) {
                    Bitmap bitmap = (Bitmap) extras.get("data");
                    // Also adds the bitmap to the shared media store with a fixed title and
                    // description; the returned URI is not kept.
                    MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "testimg", "imgtest");

                    // A second copy goes to the root of external storage, named by timestamp().
                    String path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
                    Log.i(tag, "path = " + path);
                    OutputStream fOut = null;
                    String imagename = timestamp();
                    File file = new File(path, imagename + ".jpg");
                    // If the file can't be opened the stack trace is printed and the file write is
                    // skipped, but the bytes, background and imagePath below are still set.
                    try {
                        fOut = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (fOut != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    }

                    // Compresses the same bitmap again into memory; these bytes, not the file, are
                    // what updateProfile uploads.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100 , stream);
                    imageBytes = stream.toByteArray();
                    if (fOut != null) {
                        try {
                            fOut.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Only the blurred-style background is replaced here; userImage keeps its
                    // current picture.
                    backgroundImage.setImageBitmap(AppUtilities.createBackgroundBitmap(bitmap));

                    imagePath = path + "/" + imagename + ".jpg";
                    Log.e(tag, "" + imagePath);
                }
            }
        }
        if (requestCode == REQUEST_GALLERY) {
            if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && null != data) {
                Uri selectedImage = data.getData();
                // The DATA column gives the file-system path of the picked item, looked up by the
                // URI the picker returned.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                // A null path means the item has no local file behind it, which leads to the else
                // branch and its toast.
                imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                if(imagePath != null) {
                    Log.v(tag, imagePath);

                    // The cursor is closed in both branches before anything can return.
                    cursor.close();

                    // Decodes the full-size file; a null result means the format can't be read, so
                    // the method returns and the previous imageBytes and background stay.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    if (bitmap == null) {
                        AppUtilities.showToast(ProfileActivity.this, "This image could not be opened");
                        return;
                    }

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Bytes come from the unscaled original, so the upload is full size; the
                    // 1200x1200 copy, which ignores aspect ratio (a 4000x3000 photo becomes
                    // square), only feeds the background.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100 , stream);

                    Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 1200, 1200, true);
                    imageBytes = stream.toByteArray();
                    backgroundImage.setImageBitmap(AppUtilities.createBackgroundBitmap(bmp));

                }else{
                    cursor.close();
                    AppUtilities.showToast(ProfileActivity.this,"This image is not on your device");
                }
            }
        }
    }

    /**
     * Delegates to the default back handling, which finishes this activity.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }


    /**
     * Binds views and listeners first, then fills them from preferences; three later branches can
     * each set the images, and the last one that matches wins.
     */
    private void initProfileLayout() {
        drawerLayout = (DrawerLayout) findViewById(R.id.profile_drawer_layout);


        backgroundImage = (ImageView) findViewById(R.id.profile_img_background);
        nameView = (TextView) findViewById(R.id.name_profile);

        userImage = (ImageView) findViewById(R.id.user_image_profile);
        logoutButton = (Button) findViewById(R.id.logout_profile);
        logoutButton.setOnClickListener(this);
        userNameView = (TextView) findViewById(R.id.user_name_profile);
        emailView = (TextView) findViewById(R.id.email_profile);
        loginButton = (Button) findViewById(R.id.Login_nav_profile);
        // The edit-image control opens the camera/gallery choice handled in onClick.
        findViewById(R.id.edit_profile_image).setOnClickListener(this);


        findViewById(R.id.support_nav_profile).setOnClickListener(this);
        findViewById(R.id.menuBt_profile_setting).setOnClickListener(this);
        findViewById(R.id.dashboard_nav_profile).setOnClickListener(this);
        findViewById(R.id.quizz_nav_profile).setOnClickListener(this);

        findViewById(R.id.save_profile_setting).setOnClickListener(this);


        settingsButton = (Button) findViewById(R.id.profile_setting_nav_profile);
        settingsButton.setOnClickListener(this);
        // Marks the settings drawer entry as the current screen.
        settingsButton.setBackgroundResource(R.color.blue);
        findViewById(R.id.my_progress_nav_profile).setOnClickListener(this);
        findViewById(R.id.my_history_nav_profile).setOnClickListener(this);
        findViewById(R.id.mnemonics_nav_profile).setOnClickListener(this);
        findViewById(R.id.labvalues_nav_profile).setOnClickListener(this);
        findViewById(R.id.app_web_url_profile).setOnClickListener(this);
        findViewById(R.id.rateus_nav_profile).setOnClickListener(this);

        // Share has its own listener instead of a case in the shared onClick switch.
        findViewById(R.id.image_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities.shareApp(ProfileActivity.this);
            }
        });



        // First name and email are filled from preferences and both end up disabled (first name
        // further down), so only specialization and the password fields can be edited;
        // specialization is not filled here.
        firstNameInput().setText(AppUtilities.getStringPref("user_first_name",
                "", this));
        emailInput().setText(AppUtilities.getStringPref("user_email",
                "", this));
        emailInput().setEnabled(false);
        // An empty profile_url skips this block and leaves the layout's default images.
        if (!AppUtilities.getStringPref("profile_url","",ProfileActivity.this).equals("")) {
            // For "fb" accounts profile_url holds a Base64 image decoded locally; for any other
            // remark it is loaded as a URL through Picasso.
            if (AppUtilities.getStringPref("user_social_remark",
                    "", this).equals("fb")) {

                String profileImageData = AppUtilities.getStringPref("profile_url" ,"", ProfileActivity.this);
                Bitmap profileBitmap = AppUtilities.decodeBase64Bitmap(profileImageData);
                 userImage.setImageBitmap(profileBitmap);

                // The string is decoded a second time so the background gets its own bitmap to
                // transform.
                Bitmap bitmap = AppUtilities.createBackgroundBitmap(AppUtilities.decodeBase64Bitmap(profileImageData));
                backgroundImage.setImageBitmap(bitmap);
            } else {
                // The background gets the circle-cropped image with a loading placeholder;
                // userImage gets the uncropped one.
                RequestCreator requestCreator = Picasso.get().load(AppUtilities.getStringPref("profile_url", "", ProfileActivity.this));
                requestCreator.transform(new CircleTransform());
                requestCreator.placeholder(R.drawable.loading);
                requestCreator.into(backgroundImage);

                RequestCreator requestCreator1 = Picasso.get().load(AppUtilities.getStringPref("profile_url", "", ProfileActivity.this));
                requestCreator1.placeholder(R.drawable.loading);
                requestCreator1.into(userImage);

            }
        }
        // A non-empty user_id counts as signed in: logout shows, name, user name and email texts
        // are filled and login hides; otherwise userImage is reset to the app icon.
        if (!AppUtilities.getStringPref("user_id", "", this).equals("")) {
            logoutButton.setVisibility(View.VISIBLE);
            nameView.setText(AppUtilities.getStringPref("user_display_name",
                    "", this));
            userNameView.setText(AppUtilities.getStringPref("user_first_name", "",
                    this));
            emailView.setText(AppUtilities.getStringPref("user_email", "",
                    this));
            loginButton.setVisibility(View.INVISIBLE);
        } else {
            logoutButton.setVisibility(View.INVISIBLE);
            userImage.setImageResource(R.drawable.appicon);
            loginButton.setVisibility(View.VISIBLE);
        }

        // A remark of "na" enables the three password fields and sets both images to the app icon;
        // any other remark keeps the password fields disabled.
        if(AppUtilities.getStringPref("user_social_remark","",ProfileActivity.this).equals("na")){
            oldPasswordInput().setEnabled(true);
            newPasswordInput().setEnabled(true);
            confirmPasswordInput().setEnabled(true);

            userImage.setImageResource(R.drawable.appicon);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.appicon);
            backgroundImage.setImageBitmap(AppUtilities.createBackgroundBitmap(bitmap));
        }else{
            oldPasswordInput().setEnabled(false);
            newPasswordInput().setEnabled(false);
            confirmPasswordInput().setEnabled(false);
        }
        // First name stays read-only for every account type.
        firstNameInput().setEnabled(false);
}

    /**
     * Static so any context can show it; it can't be dismissed by back or touching outside, only
     * by cancel_alert. Title and message are set only when msg is non-empty, so with null or ""
     * both keep the layout's text.
     */
    public static void showInfoDialog(final String title,final String msg, final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog3);
        dialog.setCancelable(false);
        final TextView messageText=(TextView)dialog. findViewById(R.id.dialogTxt);
        TextView headerText=(TextView)dialog. findViewById(R.id.header_Text);
        messageText.setTextColor(Color.BLACK);
        headerText.setTextColor(Color.BLACK);
        if (msg != null && msg.length() > 0) {
            messageText.setText(msg);
            headerText.setText(title);

        }
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_alert);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Stores "1" under "rating" in the private "rating" preferences with commit, which writes
     * synchronously before the store opens. It then tries the market: URI and, if no app handles
     * it, opens the web store page for the same package.
     */
    public void openPlayStore(String title, String msg, Context context) {


        Log.d("rating","rating");
        SharedPreferences sharedPrefs =getApplicationContext().getSharedPreferences("rating",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("rating","1");
        editor.commit();
        Log.d("playstorerating","..playstorerating");

        Log.d("editor","editor");
        // Reads back the value just committed, for the log.
        Log.d("rate",".."+getApplicationContext().getSharedPreferences("rating",Context.MODE_PRIVATE).getString("rating",""));
         Log.d("playstorepackagename",".."+ context.getPackageName());
        Uri uri = Uri.parse("market://details?id=" +context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store out of the back stack, while MULTIPLE_TASK with NEW_DOCUMENT
        // opens it as a separate task.
        int marketFlags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        goToMarket.addFlags(marketFlags );
        Log.d("playstore","..");
        try {
            startActivity(goToMarket);

        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }

    }

    /**
     * This and the next two methods have the public void (View) signature that an android:onClick
     * attribute in a layout needs.
     */
    public void StudySchedual(View view)
    {
        Intent intent=new Intent(getApplicationContext(),AlarmDashboardActivity.class);
        startActivity(intent);
    }

    public void buildCustomQuiz(View view)
    {
        Intent intent=new Intent(getApplicationContext(),CustomQuizActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the same quiz screen as buildCustomQuiz, with the "day" extra set to true.
     */
    public void dailyQuestion(View view)
    {
        Intent intent=new Intent(getApplicationContext(),CustomQuizActivity.class);
        intent.putExtra("day",true);
        startActivity(intent);
    }


    /**
     * Here cancel_alert carries out the logout and ok_alert only closes the dialog. Logout order:
     * sign out of the social provider, clear cookies, empty session categories, wipe preferences,
     * set login_first, then restart at Launcher.
     */
    public void showLogoutDialog(final String title, final String msg, final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog_logout);
        dialog.setCancelable(false);
        final TextView messageText=(TextView)dialog. findViewById(R.id.dialogTxt);
        final TextView headerText=(TextView)dialog. findViewById(R.id.header_Text);
        headerText.setVisibility(View.VISIBLE);
        messageText.setTextColor(Color.BLACK);
        headerText.setTextColor(Color.BLACK);
        if (msg != null && msg.length() > 0) {
            messageText.setText(msg);
            headerText.setText(title);

        }
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_alert);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // "fb" accounts are signed out of Facebook; "insta" accounts lose all WebView
                // cookies.
                if (AppUtilities.getStringPref("user_social_remark", "",
                        ProfileActivity.this).equals("fb")) {
                    LoginManager.getInstance()
                            .logOut();

                }
                if (AppUtilities.getStringPref("user_social_remark", "",
                        ProfileActivity.this).equals("insta")) {
                    CookieManager.getInstance()
                            .removeAllCookie();

                }
                // AppConstants.cookiesKey must be read here, before clearPreferences below wipes it.
                if (AppUtilities.getBooleanPref(AppConstants.cookiesKey,false,ProfileActivity.this)) {
                    CookieManager.getInstance()
                            .removeAllCookie();

                }
                session.categories.clear();

                AppUtilities.clearPreferences(ProfileActivity.this);
                // Written after clearPreferences, which would otherwise wipe it.
                AppUtilities.saveBooleanPref("login_first", true, ProfileActivity.this);

                Intent intent = new Intent(
                        ProfileActivity.this, Launcher.class);
                // NEW_TASK with CLEAR_TASK drops the whole back stack, so back can't return to
                // signed-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                dialog.dismiss();
                finish();


            }


        });
        TextView ok = (TextView) dialog.findViewById(R.id.ok_alert);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // One Intent variable is reused across cases; each case that navigates creates its own.
        Intent i = null;
        switch (v.getId()) {
            // LabValues serves three entries, told apart by the "text" extra: "LAB VALUES",
            // "Mnemonices" and "app_url".
            case R.id.labvalues_nav_profile:
            {

                i = new Intent(ProfileActivity.this,
                        LabValues.class);
                i.putExtra("text" ,
                        "LAB VALUES");
                startActivity(i);
            }
            break;
            case R.id.rateus_nav_profile:
                // Rating needs a signed-in user; otherwise an info dialog asks the user to log in.
                if (!AppUtilities.getStringPref("user_id", "",
                        ProfileActivity.this).equals("")
                        ) {
                      openPlayStore(null, null, getApplicationContext());

                    drawerLayout.closeDrawer(Gravity.LEFT);
                }else{
                    showInfoDialog("","Login to rate this app",ProfileActivity.this);
                }
                break;
            case R.id.mnemonics_nav_profile: {

                i = new Intent(ProfileActivity.this,
                        LabValues.class);
                i.putExtra("text" ,
                        "Mnemonices");
                startActivity(i);
            }
            break;
            // Logout always goes through the confirmation dialog.
            case R.id.logout_profile:

                showLogoutDialog("Warning","Do you want to log out?",ProfileActivity.this);



                break;
            case R.id.menuBt_profile_setting:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            // Tapping this screen's own drawer entry only closes the drawer.
            case R.id.profile_setting_nav_profile:
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;

            case R.id.app_web_url_profile:
                // Web content needs a connection; offline only a toast is shown.
                if (AppUtilities.isNetworkAvailable(this)) {
                    i = new Intent(ProfileActivity.this,
                            LabValues.class);
                    i.putExtra("text" ,
                            "app_url");
                    startActivity(i);
                } else {
                    AppUtilities.showToast(ProfileActivity.this,
                            "Failed to connect to internet.");
                }
                break;
            case R.id.my_history_nav_profile:
                // History and progress both need a user_id; history reports its absence with an
                // alert dialog, progress with a toast.
                if (!AppUtilities.getStringPref("user_id", "",
                        ProfileActivity.this).equals("")) {
                    i = new Intent(ProfileActivity.this,
                            MyHistory.class);
                    startActivity(i);
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    AppUtilities.showAlertDialog("", "Log in or sign up to view profile",ProfileActivity.this);
                }
                break;
            case R.id.my_progress_nav_profile:
                if (!AppUtilities.getStringPref("user_id", "",
                        ProfileActivity.this).equals("")) {
                    i = new Intent(ProfileActivity.this,
                            MyProgress.class);
                    startActivity(i);
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    AppUtilities.showToast(ProfileActivity.this,
                            "Please sign in");
                }

                break;

            case R.id.quizz_nav_profile:
                // The quiz list has no login check and leaves the drawer as it is.
                i = new Intent(ProfileActivity.this,
                        CategoryList.class);
                startActivity(i);
                break;

            case R.id.support_nav_profile:
                if (AppUtilities.isNetworkAvailable(this)) {
                    i = new Intent(ProfileActivity.this,
                            Support.class);
                    startActivity(i);
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    AppUtilities.showToast(ProfileActivity.this,
                            "Failed to connect to internet.");
                }
                break;
            case R.id.dashboard_nav_profile:
                i = new Intent(ProfileActivity.this,
                        DashboardActivity.class);
                startActivity(i);
                // Finishing here means back from the dashboard won't return to this screen.
                finish();
                break;
            case R.id.edit_profile_image:
                // Offers the camera (request 1111) and the gallery (REQUEST_GALLERY); the picture
                // comes back through onActivityResult.
                new AlertDialog.Builder(ProfileActivity.this)
                        .setTitle("Change picture")
                        .setItems(new String[]{"Camera", "Gallery"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1111);
                                } else {
                                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
                                }
                            }
                        })
                        .show();
                break;
            case R.id.save_profile_setting:
                // For "na" accounts the checks run in order: specialization, current, new and
                // confirm password, then equality, each trimmed; the first failure shows its
                // toast. Example: "x", "a", " b ", "b" passes and calls updateProfile("a", "b").
                // Other accounts only need specialization and send empty passwords.
                if(AppUtilities.getStringPref("user_social_remark","",ProfileActivity.this).equals("na")) {


                    if (specializationInput().getText().toString().trim().length() > 0) {
                        if(oldPasswordInput().getText().toString().trim().length() > 0) {
                            if (newPasswordInput().getText().toString().trim().length() > 0) {
                                if (confirmPasswordInput().getText().toString().trim().length() > 0) {
                                    if (confirmPasswordInput().getText().toString().trim().equals(newPasswordInput().getText().toString().trim())) {
                                        updateProfile(oldPasswordInput().getText().toString().trim(), newPasswordInput().getText().toString().trim());
                                    } else {
                                        AppUtilities.showToast(ProfileActivity.this, "Password does not matched!");
                                    }
                                } else {
                                    AppUtilities.showToast(ProfileActivity.this, "Please enter confirm  password");
                                }
                            } else {
                                AppUtilities.showToast(ProfileActivity.this, "Please enter new  password");
                            }
                        }else{
                            AppUtilities.showToast(ProfileActivity.this, "Please enter current password");
                        }

                    } else {
                        AppUtilities.showToast(ProfileActivity.this, "Please enter specialization");
                    }
                }else {
                    if (specializationInput().getText().toString().trim().length() > 0) {
                        updateProfile("", "");
                    } else {
                        AppUtilities.showToast(ProfileActivity.this, "Please enter specialization");
                    }
                }
                break;

        }

    }

    /**
     * Sends user_id, first name, an empty string for the next argument, specialization, both
     * passwords and imageBytes. Offline, it shows a toast and finishes, discarding unsaved edits.
     */
    public void updateProfile(String oldPass,String newPass){
        if (AppUtilities.isNetworkAvailable(this)) {

            ProfileUpdateTask task = new ProfileUpdateTask(ProfileActivity.this,AppUtilities.getStringPref("user_id", "", ProfileActivity.this),firstNameInput().getText().toString().trim(),"",specializationInput().getText().toString().trim(),oldPass,newPass,imageBytes){
                @Override
                public void onResult(JSONObject result) {
                    // A result counts only if it has "status"; "msg" is toasted first, so a
                    // missing "msg" throws, is caught and skips the dashboard step.
                    if (result != null) {
                        if (result.has("status")) {

                            try {
                                AppUtilities.showToast(ProfileActivity.this, result.getString("msg"));
                                // Status "1" opens the dashboard without finishing this screen.
                                if(result.getString("status").equals("1")){
                                    Intent i = new Intent(
                                            ProfileActivity.this,
                                            DashboardActivity.class);
                                    startActivity(i);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            };
            task.execute();
        } else {
            AppUtilities.showToast(ProfileActivity.this,
                    "Failed to connect to internet.");
            finish();
        }
    }
}
