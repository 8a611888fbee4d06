/*
 * Shows the quiz category list with a side drawer, fetching categories over the network or
 * rebuilding them from a saved preference when offline, and routes each tapped category to
 * QuizActivity. Categories live in the shared AppSession singleton, which loadCategories fills and
 * onCreate reuses, so the list survives across instances of this screen. A tap decides from saved
 * preferences whether to start a quiz directly or first ask whether to continue or start over.
 * Drawer buttons all go through one onClick, which gates history, progress and profile on a stored
 * user id and can put up a rating prompt first. Logout, rating and alert dialogs are built here
 * from custom layouts.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.facebook.login.LoginManager;
import com.alleren.app.R;
import com.alleren.app.adapter.CategoryAdapter;
import com.alleren.app.alarm.ui.dashboard.AlarmDashboardActivity;
import com.alleren.app.database.QuizDatabase;
import com.alleren.app.session.AppSession;
import com.alleren.app.model.PostalAddress;
import com.alleren.app.task.CategoryTask;
import com.alleren.app.utilities.AppConstants;
import com.alleren.app.utilities.AppUtilities;
import com.alleren.app.utilities.CategoryParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Registered as the click listener for the drawer buttons in onCreate, so every drawer tap reaches
 * the single onClick switch below.
 */
public class CategoryList extends FragmentActivity implements View.OnClickListener {

    /**
     * Both are refilled from the parsed response in loadCategories; subCategories becomes the very
     * list held in appSession.categories.
     */
    private ArrayList<PostalAddress> fetchedCategories,subCategories;
    private CategoryAdapter categoryAdapter;
    /**
     * Created in onCreate; loadCategories calls clearQuizzes on it, so loadCategories must not run
     * before onCreate has set this field.
     */
    private QuizDatabase dataStore;
    private String categoryName;
    private ListView categoryListView;

    private Button quizButton, logoutButton, loginButton;
    private DrawerLayout drawerLayout;
    private TextView userNameView,emailView,headerText;
    private ImageView userImage;
    /**
     * Taken from the singleton in the constructor, so its categories and idsList are shared with
     * other screens and outlive this activity.
     */
    private AppSession appSession;
    /**
     * Set by the history and progress drawer cases just before the rating dialog opens, and read
     * by that dialog's "not now" button to choose which screen to open afterwards.
     */
    private boolean showProgress,showHistory;

    public CategoryList() {
        appSession = AppSession.getInstance();
    }

    /**
     * Builds a non-cancelable dialog from alert_dialog3 with a transparent window background, so
     * the layout's own shape shows; because back and outside taps are ignored, the cancel_alert
     * view is the only way to close it.
     */
    public static void showAlert(String title, String msgTxt, final Context context) {
        final Dialog alert = new Dialog(context);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setContentView(R.layout.alert_dialog3);
        alert.setCancelable(false);
        TextView messageText = (TextView) alert.findViewById(R.id.dialogTxt);
        TextView headerTxt = (TextView) alert.findViewById(R.id.header_Text);
        messageText.setTextColor(Color.BLACK);
        headerTxt.setTextColor(Color.BLACK);

        // Title and message are both applied only when the message is non-empty; with an empty or
        // null message the title argument is ignored too and the layout's default text remains.
        if(msgTxt!=null && msgTxt.length()>0){
            messageText.setText(msgTxt);
            headerTxt.setText(title);
        }

        TextView cnlBtn = (TextView) alert.findViewById(R.id.cancel_alert);

        cnlBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Same dialog as showAlert, except the header view is set to GONE, so the title is written
     * into a hidden view and only the message is seen.
     */
    public static void showAlertWithoutHeader(String title, String msgTxt, final Context context) {
        final Dialog alert = new Dialog(context);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setContentView(R.layout.alert_dialog3);
        alert.setCancelable(false);
        TextView messageText = (TextView) alert.findViewById(R.id.dialogTxt);
        TextView headerTxt = (TextView) alert.findViewById(R.id.header_Text);
        headerTxt.setVisibility(View.GONE);
        messageText.setTextColor(Color.BLACK);
        headerTxt.setTextColor(Color.BLACK);

        if(msgTxt!=null && msgTxt.length()>0){
            messageText.setText(msgTxt);
            headerTxt.setText(title);
        }

        TextView cnlBtn = (TextView) alert.findViewById(R.id.cancel_alert);

        cnlBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Deletes each entry directly inside nclex_folder on external storage; File.delete does not
     * remove a subdirectory that still holds files, so only files and empty folders at the top
     * level go.
     */
    public void clearDownloadFolder() {
        File dir = new File((Environment.getExternalStorageDirectory() + "/nclex_folder/"));
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(dir, children[i]).delete();
            }
        }
    }

    /**
     * Clears the download folder and the quiz database, then runs a CategoryTask whose onResult
     * fills the list and stores it in preferences; it is called from onCreate only when online
     * with no cached categories.
     */
    public void loadCategories() {

        clearDownloadFolder();
        dataStore.clearQuizzes();

        new CategoryTask(this, "") {

            @SuppressLint("StaticFieldLeak")
            @Override
            public void onResult(JSONObject response) {
                try {
                    // A null or empty response leaves the session list and adapter untouched and
                    // only shows a toast.
                    if (response != null && response.length() > 0) {
                        AppUtilities.saveStringPref("category_list", response.toString(), CategoryList.this);
                        // Clearing the shared list first means any adapter still bound to it sees
                        // an empty list until the new adapter is set.
                        appSession.categories.clear();
                        fetchedCategories = CategoryParser.parse(response);
                        Gson gson = new Gson();
                        String json = gson.toJson(fetchedCategories);
                        AppUtilities.saveStringPref("category_list", json, CategoryList.this);

                        fetchedCategories = CategoryParser.parse(response);
                        appSession.idsList.clear();
                        subCategories = new ArrayList<>();
                        for (int i = 0; i < fetchedCategories.size(); i++) {
                            subCategories.add(fetchedCategories.get(i));
                            // appSession.idsList holds the getStreet() values in list order and is stored
                            // as a JSON array under "ids". The same values serve as quiz ids in
                            // onItemClick.
                            appSession.idsList.add(fetchedCategories.get(i).getStreet());
                            Log.e("IDS  IS : ",""+fetchedCategories.get(i).getStreet());

                        }
                        // For example, streets "12" and "15" are stored under "ids" as the JSON
                        // array ["12","15"].
                        String id = gson.toJson(appSession.idsList);
                        AppUtilities.saveStringPref("ids", id, CategoryList.this);

                        fetchedCategories = CategoryParser.parse(response);
                        appSession.categories = subCategories;
                        // The adapter wraps the same list object that appSession.categories now
                        // points to, so the positions handed to onItemClick index the rows as
                        // shown.
                        categoryAdapter = new CategoryAdapter(CategoryList.this, subCategories);
                        categoryListView.setAdapter(categoryAdapter);
                        // This last write wins for "category_list": a JSON array of PostalAddress,
                        // which is the form the offline branch in onCreate parses back with a
                        // TypeToken.
                        String json1 = gson.toJson(appSession.categories);
                        AppUtilities.saveStringPref("category_list", json1, CategoryList.this);
                    } else {
                        AppUtilities.showToast(CategoryList.this, "No Sub-Category Found");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Used when a saved quiz index exists for the category; both Continue and Start-Over open
     * QuizActivity with the category's id, and Cancel does nothing.
     */
    public void showResumeDialog(final  String categoryId ) {
        AlertDialog.Builder dialog=new AlertDialog.Builder(this);
        dialog.setTitle("Alert!");
        dialog.setMessage( "Would you like to continue where you left off or start over from the beginning?");
        dialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent  = new Intent(CategoryList.this,QuizActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("id", categoryId);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton("Start-Over", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Start-Over blanks both saved entries for this id, e.g. keys "12" and
                        // "12quiz_index", so the next tap on the same row no longer finds a saved
                        // index and skips this dialog.
                        AppUtilities.saveStringPref(categoryId, "", CategoryList.this);
                        AppUtilities.saveStringPref((categoryId + "quiz_index"), "", CategoryList.this);
                        Intent intent  = new Intent(CategoryList.this,QuizActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("id", categoryId);
                        startActivity(intent);
                    }
                });
                dialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog.create().show();
    }
    /**
     * Used when no index is saved but the tapped category is the current quiz; Continue asks to
     * reorder an existing QuizActivity to the front, and Start-Over clears no stored entries.
     */
    public void showResumeDialogIndexed(final  String categoryId, int position ) {
        AlertDialog.Builder dialog=new AlertDialog.Builder(this);
        dialog.setTitle("Alert!");
        dialog.setMessage( "Would you like to continue where you left off or start over from the beginning?");
        dialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent  = new Intent(CategoryList.this,QuizActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("id", categoryId);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton("Start-Over", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(CategoryList.this, QuizActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("id", categoryId);
                    startActivity(intent);
            }
        });
        dialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create().show();
    }


    /**
     * Marks the app as rated by storing "1" under "rating" in the "rating" preference file, then
     * opens the store page for this package; the msgTxt and title arguments are not read.
     */
    public void rateApp(String msgTxt, String title, final Context context) {
        Log.d("rating", "rating");
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE).edit();
        editor.putString("rating", "1");
        // commit writes synchronously, so the "1" is on disk before the store is opened and before
        // onClick next reads the flag.
        editor.commit();
        Log.d("playstorerating", "..playstorerating");
        Log.d("editor", "editor");
        Log.d("rate", ".." + getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE).getString("rating", ""));
        Log.d("playstorepackagename", ".." + context.getPackageName());
        // The market scheme needs a store app to handle it; with none installed, startActivity
        // throws ActivityNotFoundException and the catch opens the same details page as an http
        // URL instead.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        Log.d("playstore", "..");
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                    + context.getPackageName())));
        }


    }

    /**
     * Logout confirmation built from alert_dialog_logout; the view with id cancel_alert carries
     * out the logout, while ok_alert only dismisses the dialog.
     */
    public void showLogoutDialog(String title, String msgTxt, final Context context) {
        final Dialog alert = new Dialog(context);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setContentView(R.layout.alert_dialog_logout);
        alert.setCancelable(false);

        TextView messageText = (TextView) alert.findViewById(R.id.dialogTxt);
        TextView headerTxt = (TextView) alert.findViewById(R.id.header_Text);
        headerTxt.setVisibility(View.VISIBLE);
        messageText.setTextColor(Color.BLACK);
        headerTxt.setTextColor(Color.BLACK);

        if (msgTxt != null && msgTxt.length() > 0) {
            messageText.setText(msgTxt);
            headerTxt.setText(title);
        }

        TextView okBtn = (TextView) alert.findViewById(R.id.cancel_alert);

        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The social sign-in type stored under "user_social_remark" picks which session to
                // end: "fb" logs out of the Facebook LoginManager.
                if (AppUtilities.getStringPref("user_social_remark","",CategoryList.this).equals("fb")){
                    //fb
                    LoginManager.getInstance().logOut();
                }
                if (AppUtilities.getStringPref("user_social_remark","",CategoryList.this).equals("insta")){

                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                }
                // Cookies are also removed whenever the boolean stored under
                // AppConstants.cookiesKey is true, whatever the sign-in type.
                if (AppUtilities.getBooleanPref(AppConstants.cookiesKey,false,CategoryList.this)){
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                }
                appSession.categories.clear();
                // All preferences are wiped, and only then is login_first set, so that flag
                // survives the clear for Launcher to read.
                AppUtilities.clearPreferences(CategoryList.this);
                AppUtilities.saveBooleanPref("login_first", true, CategoryList.this);
                Intent intent = new Intent(CategoryList.this, Launcher.class);
                // NEW_TASK with CLEAR_TASK starts Launcher in a fresh task and removes this screen
                // and the rest of its back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                alert.dismiss();
                finish();
            }
        });

        TextView cnlBtn = (TextView) alert.findViewById(R.id.ok_alert);

        cnlBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Rating prompt from alert_dialog_rating; "not now" still carries the user on to the screen
     * they chose in the drawer, while "rate now" opens the store.
     */
    public void showRatingDialog(String title, String msgTxt, final Context context) {
        final Dialog alert = new Dialog(context);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setContentView(R.layout.alert_dialog_rating);
        alert.setCancelable(false);
        TextView messageText = (TextView) alert.findViewById(R.id.dialogTxt);
        TextView headerTxt = (TextView) alert.findViewById(R.id.header_Text);
        messageText.setTextColor(Color.BLACK);
        headerTxt.setTextColor(Color.BLACK);

        if (msgTxt != null && msgTxt.length() > 0) {
            messageText.setText(msgTxt);
            headerTxt.setText(title);
        }

        TextView notNowButton = (TextView) alert.findViewById(R.id.cancel_alert);

        notNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();

                    // History takes precedence if both flags were somehow true; with neither set,
                    // the dialog just closes.
                    if (showHistory) {
                        Log.d("historyflag##", ".." +showHistory);
                        startActivity(new Intent(CategoryList.this, MyHistory.class));
                    } else if (showProgress) {
                        Log.d("progreesflag##", ".." +showProgress);
                        startActivity(new Intent(CategoryList.this, MyProgress.class));
                    }
            }
        });

        TextView rateNowButton = (TextView) alert.findViewById(R.id.ok_alert);

        rateNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();
                // Rating stores the "rating" flag, so the next history or progress tap skips this
                // dialog and opens the screen directly.
                rateApp(null, null, getApplicationContext());
            }
        });

        alert.show();
    }
    /**
     * Opens the alarm dashboard; like the two helpers below it takes a View so it has the shape of
     * a click handler.
     */
    public void StudySchedual(View v){
        startActivity(new Intent(getApplicationContext(), AlarmDashboardActivity.class));

    }
    public void buildCustomQuiz(View v){
        startActivity(new Intent(getApplicationContext(), CustomQuizActivity.class));

    }
    /**
     * Opens CustomQuizActivity with the boolean extra "day" set true; onClick calls this for the
     * daily-question drawer item.
     */
    public void dailyQuestion(View v){
        startActivity(new Intent(getApplicationContext(), CustomQuizActivity.class).putExtra("day",true));

    }
    /**
     * Finishes this activity directly instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();

    }

    /**
     * Dispatches every drawer and menu click by view id; ids not listed fall through and do
     * nothing.
     */
    @Override
    public void onClick(View view) {

        Intent intent;

        switch (view.getId()) {

            case R.id.menuBtn_sub_category:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;

            case R.id.dashboard_nav_sub_category:
                startActivity(new Intent(this, DashboardActivity.class));
                finish();
                break;

            case R.id.quizz_nav_sub_category:
                // Opens a new CategoryList on top without finishing this one, so back returns
                // here.
                intent = new Intent(this, CategoryList.class);
                startActivity(intent);
                break;

            case R.id.question_nav_sub_category:
                dailyQuestion(view);
                break;

            case R.id.my_history_nav_sub_category:
                // An empty string means the user has never rated; any value other than "1" shows
                // the rating prompt with showHistory set, otherwise history opens at once.
                String rate = getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE).getString("rating", "");

                Log.d("ratingg nav.. history", ".progress." + rate);
                if (!AppUtilities.getStringPref("user_id", "", this).equals("")) {
                    Log.d("ratingg nav history", ".progress." + rate);
                    if (rate!=null) {
                        if (!rate.equals("1")) {
                            showHistory = true;
                            showProgress = false;
                            showRatingDialog("Like this app?", " Please take a second to rate us", this);
                            Log.d("show utilities alerting", "rating dash");
                            drawerLayout.closeDrawer(Gravity.LEFT);

                        }else {
                            startActivity(new Intent(CategoryList.this, MyHistory.class));
                        }
                    }
            }else {
                    // With no stored user id, history is blocked and a header-less alert explains
                    // why.
                    showAlertWithoutHeader("", "Log in or sign up to view history", this);
                }
                break;

            case R.id.my_progress_nav_sub_category:

                 // Same flow as history, but both flags are set before the rating check, pointing
                 // the rating dialog's "not now" at MyProgress.
                 rate = getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE).getString("rating", "");
                Log.d("ratingg nav.. history", ".progress." + rate);
                if (!AppUtilities.getStringPref("user_id", "", this).equals("")) {
                    showHistory = false;
                    showProgress = true;
                    Log.d("ratingg nav history", ".progress." +rate);
                    if (rate!=null) {
                        if (!rate.equals("1")) {
                            showRatingDialog("Like this app?", " Please take a second to rate us", this);
                            Log.d("show utilities alerting", "rating dash");
                            drawerLayout.closeDrawer(Gravity.LEFT);
                        } else {
                            startActivity(new Intent(CategoryList.this, MyProgress.class));

                        }
                    }

                }else {
                    showAlertWithoutHeader("", "Log in or sign up to view progress", this);
                }

                break;

            case R.id.profile_setting_nav_sub_category:
                if (!AppUtilities.getStringPref("user_id", "", this).equals("")) {
                    intent = new Intent(CategoryList.this, ProfileActivity.class);
                    startActivity(intent);
                }else {
                    showAlertWithoutHeader("", "Log in or sign up to view profile", this);
                }
                break;

            case R.id.support_nav_sub_category:
                startActivity(new Intent(this, Support.class));
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;

            case R.id.labvalues_nav_sub_category:
                intent = new Intent(this, LabValues.class);
                intent.putExtra("text", "LAB VALUES");
                startActivity(intent);
                break;

            case R.id.app_web_url_subcategory:

                // The web page is opened in LabValues with the "app_url" marker only when a
                // network is available; otherwise an alert is shown and nothing is started.
                if (AppUtilities.isNetworkAvailable(this)) {
                    intent = new Intent(this, LabValues.class);
                    intent.putExtra("text", "app_url");
                    startActivity(intent);
                }else {
                    AppUtilities.showAlertDialog(getResources().getString(R.string.alert),"Failed to connect to internet.",this);
                }
                break;

            case R.id.rate_nav_sub_category:
                if (!AppUtilities.getStringPref("user_id", "", this).equals("")) {
                    // Logged-in users go straight to the store via rateApp, which also records the
                    // rated flag.
                    rateApp(null, null, getApplicationContext());
                    Intent i = new Intent(this, MyHistory.class);
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }else {
                    showAlert("", "Login to rate this app", this);
                }
                break;

            case R.id.logout_sub_category:
                showLogoutDialog("Warning", "Do you want to log out?", this);
                break;

            case R.id.mnemonics_nav_sub_category:
                intent = new Intent(this, LabValues.class);
                intent.putExtra("text", "Mnemonices");
                startActivity(intent);
                break;

            case R.id.Login_nav_sub_category:
                // Sets login_first before leaving for Launcher and finishes, so back does not
                // return to this list.
                AppUtilities.saveBooleanPref("login_first", true, this);
                intent = new Intent(this, Launcher.class);
                startActivity(intent);
                finish();
                break;

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before any view or LoginManager use, since logout may
        // call LoginManager later.
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.sub_category);
        dataStore = new QuizDatabase(this);
        // is_continue is reset to false each time this screen is created; onItemClick reads it to
        // choose between the direct start and the resume dialog.
        AppUtilities.saveBooleanPref("is_continue",false,this);

        findViewById(R.id.image_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities.shareApp(CategoryList.this);
            }
        });


        categoryListView = (ListView) findViewById(R.id.sub_categoryLV);
        TextView headerTxt = (TextView) findViewById(R.id.header_subcategory);
        drawerLayout = (DrawerLayout) findViewById(R.id.sub_category_drawer_layout);
        headerText = (TextView)findViewById(R.id.quizz_header_sub_category);
        userImage = (ImageView)findViewById(R.id.user_image_sub_category);
        logoutButton = (Button)findViewById(R.id.logout_sub_category);
        userNameView = (TextView)findViewById(R.id.user_name_sub_category);
        emailView = (TextView)findViewById(R.id.email_sub_category);
        loginButton = (Button)findViewById(R.id.Login_nav_sub_category);

        findViewById(R.id.menuBtn_sub_category).setOnClickListener(this);
        findViewById(R.id.dashboard_nav_sub_category).setOnClickListener(this);
        findViewById(R.id.question_nav_sub_category).setOnClickListener(this);
        findViewById(R.id.my_progress_nav_sub_category).setOnClickListener(this);
        findViewById(R.id.my_history_nav_sub_category).setOnClickListener(this);
        findViewById(R.id.mnemonics_nav_sub_category).setOnClickListener(this);
        findViewById(R.id.profile_setting_nav_sub_category).setOnClickListener(this);
        findViewById(R.id.support_nav_sub_category).setOnClickListener(this);
        findViewById(R.id.labvalues_nav_sub_category).setOnClickListener(this);
        findViewById(R.id.app_web_url_subcategory).setOnClickListener(this);
        findViewById(R.id.rate_nav_sub_category).setOnClickListener(this);

        quizButton = (Button) findViewById(R.id.quizz_nav_sub_category);
        quizButton.setBackgroundResource(R.color.blue);
        quizButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.free_user_nav_sub_category);
        TextView textView1 = (TextView) findViewById(R.id.free_user_sub_category);

        // Cleared first so a name from an earlier screen never lingers when no "category_name"
        // extra is passed; the header then shows null text.
        AppConstants.selectedCategoryName = "";
        if (getIntent().hasExtra("category_name")) {

            categoryName = getIntent().getExtras().getString("category_name");
            AppConstants.selectedCategoryName = categoryName;
        }

        headerText.setText(categoryName);

        // A non-empty stored user id counts as logged in: the logout button and the stored name
        // and email are shown, otherwise only the login button and the app icon.
        if (!AppUtilities.getStringPref("user_id", "", this).equals("")) {
            logoutButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.INVISIBLE);
            userNameView.setText(AppUtilities.getStringPref("user_first_name", "", this));
            emailView.setText(AppUtilities.getStringPref("user_email", "", this));
        } else {
            logoutButton.setVisibility(View.INVISIBLE);
            userImage.setImageResource(R.drawable.appicon);
            loginButton.setVisibility(View.VISIBLE);
        }

        // When online, categories already in the session are reused without a request; a fresh
        // fetch happens only when the shared list is null or empty.
        if (AppUtilities.isNetworkAvailable(this)) {
            if (appSession.categories != null && appSession.categories.size() > 0) {
                categoryAdapter = new CategoryAdapter(this, appSession.categories);
                categoryListView.setAdapter(categoryAdapter);
            } else {
                loadCategories();
            }
        } else {
            // Offline, the list is rebuilt from the JSON saved under "category_list"; an empty
            // preference leaves the session list empty.
            if (appSession.categories.size() > 0) {
                appSession.categories.clear();
            }
            String categoryList;
            Gson g = new Gson();
            categoryList = AppUtilities.getStringPref("category_list", "", this);
            if (categoryList.length() > 0) {
                Type categoryListType = new TypeToken<ArrayList<PostalAddress>>() {
                }.getType();
                appSession.categories = g.fromJson(categoryList, categoryListType);
            }
            // With nothing cached the screen cannot show anything, so it toasts and closes itself.
            if (appSession.categories != null && appSession.categories.size() > 0) {
                categoryAdapter = new CategoryAdapter(this, appSession.categories);
                categoryListView.setAdapter(categoryAdapter);
            } else {
                AppUtilities.showToast(this, "Failed to connect to internet.");
                finish();
            }
        }

        // For "fb" sign-ins profile_url holds a Base64 image decoded locally; for any other type
        // it is treated as a URL loaded by Picasso with the logo as placeholder.
        if (!AppUtilities.getStringPref("profile_url", "", this).equals("")) {

            if (AppUtilities.getStringPref("user_social_remark", "", this).equals("fb")) {

                String value = AppUtilities.getStringPref("profile_url", "", this);
                Bitmap bitmap = AppUtilities.decodeBase64Bitmap(value);
                userImage.setImageBitmap(bitmap);
            } else {
                RequestCreator requestCreator = Picasso.get().load(AppUtilities.getStringPref("profile_url", "", this));
                requestCreator.placeholder(R.drawable.logo);
                requestCreator.into(userImage);
            }
        }

        // This runs after the profile image step, so a "na" sign-in always ends with the app icon
        // set.
        if (AppUtilities.getStringPref("user_social_remark", "", this).equals("na")) {
            userImage.setImageResource(R.drawable.appicon);
        }

        // Decides per tap whether to open the quiz directly or ask first, using the row's
        // getStreet() value as the quiz id throughout.
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // selectedCategoryCode is set to this category and clearSaved is reset, so this quiz
                // is saved as in progress when it pauses.
                AppConstants.selectedCategoryCode = "";
                AppConstants.selectedCategoryCode = appSession.categories.get(position).getCode();
                AppConstants.clearSaved = false;


                // The saved position for a quiz lives under its id plus "quiz_index"; for street
                // "12" the key is "12quiz_index".
                String savedIndex = AppUtilities.getStringPref(appSession.categories.get(position).getStreet()+"quiz_index", "", CategoryList.this);
                if (savedIndex.equals("")) {
                    // With no saved index, the continue flag decides; when false, the quiz always
                    // starts directly and becomes the current quiz.
                    boolean continueFlag = AppUtilities.getBooleanPref("is_continue",false,CategoryList.this);
                    if (continueFlag){
                        // While continuing, tapping a different quiz than the one stored under
                        // currentQuizKey starts it and records it as current; tapping the same one
                        // asks via the indexed dialog.
                        if (!AppUtilities.getStringPref(AppConstants.currentQuizKey,"" , CategoryList.this).equals(appSession.categories.get(position).getStreet())) {
                            Log.d("if se if non c sineton", "..");
                            Intent intent = new Intent(CategoryList.this, QuizActivity.class);
                            intent.putExtra("id",appSession.categories.get(position).getStreet());
                            AppUtilities.saveStringPref(AppConstants.currentQuizKey , appSession.categories.get(position).getStreet(), CategoryList.this);
                            startActivity(intent);
                        }
                        else   {
                            showResumeDialogIndexed(appSession.categories.get(position).getStreet(),position);
                            Log.d("if se if connue ngleton", "..");
                        }
                    }else {
                        Log.d("else  c sineton", "..");
                        Intent intent = new Intent(CategoryList.this, QuizActivity.class);
                        intent.putExtra("id",appSession.categories.get(position).getStreet());
                        AppUtilities.saveStringPref(AppConstants.currentQuizKey , appSession.categories.get(position).getStreet(), CategoryList.this);
                        startActivity(intent);
                    }

                } else {
                    // A non-empty saved index always offers Continue or Start-Over, whatever the
                    // continue flag.
                    showResumeDialog(appSession.categories.get(position).getStreet());
                    Log.d("if if singleton", "..");
                }
            }
        });


    }
}
