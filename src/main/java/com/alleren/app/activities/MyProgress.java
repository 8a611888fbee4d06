/*
 * Shows a quiz progress screen inside a navigation drawer, using data the app saved in
 * preferences. onCreate binds the views, registers the activity as the click listener for the
 * drawer entries, and fills the header from saved user fields. It then calls loadProgress, which
 * parses the saved JSON list of QuizSummary objects. From the first summary it fills the good, bad
 * and participated counts, animates the score wheel, and feeds the list adapter. onClick routes
 * each drawer entry to another screen, gating some on a saved user_id and others on network
 * access. The logout dialog wipes preferences and restarts Launcher in a fresh task.
 */
package com.alleren.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.alleren.app.R;
import com.alleren.app.adapters.ProgressAdapter;
import com.alleren.app.alarm.ui.dashboard.AlarmDashboardActivity;
import com.alleren.app.model.QuizSummary;
import com.alleren.app.utilities.AppConstants;
import com.alleren.app.utilities.AppUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class MyProgress extends FragmentActivity implements View.OnClickListener {

    /**
     * Replaced wholesale by the Gson parse in loadProgress; only element 0 is ever read.
     */
    private ArrayList<QuizSummary> progressList = new ArrayList<>();
    private Button myProgressButton, logoutButton;
    private ImageView userImage;
    private TextView userName, email, bestCategory, badCategory, participatedCategory, overallScore;
    private DrawerLayout drawerLayout;
    private ProgressBar progressWheel;
    private ListView progressListView;
    private ProgressAdapter adapter;
    private Button loginButton;
    /**
     * Starts at 0 for each activity instance; loadProgress adds one for every question at or above
     * 70 percent.
     */
    int goodCount = 0;

    /**
     * Builds a borderless dialog from alert_dialog3 with a transparent window background so only
     * the layout's own shape shows. The cancel_alert view is the only way to close it, because
     * back and outside touches are disabled below.
     */
    public static void showAlertDialog(String title, String msg, Context context) {
        final Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView, or Android rejects the request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog3);
        dialog.setCancelable(false);
        TextView dialogTxt = (TextView) dialog.findViewById(R.id.dialogTxt);
        TextView header_Text = (TextView) dialog.findViewById(R.id.header_Text);
        dialogTxt.setTextColor(Color.BLACK);
        header_Text.setTextColor(Color.BLACK);
        // With a null or empty msg, both text views keep their layout defaults, and title is
        // ignored even when given.
        if (msg != null && msg.length() > 0) {
            dialogTxt.setText(msg);
            header_Text.setText(title);
        }

        TextView tv = (TextView) dialog.findViewById(R.id.cancel_alert);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The "progress_list" preference holds a JSON array of QuizSummary, and an empty string means
     * nothing has been saved yet. Only the first summary drives the counts, the wheel and the
     * list.
     */
    public void loadProgress() {
        if (!AppUtilities.getStringPref("progress_list", "", MyProgress.this).equals("")) {

            Gson gson = new Gson();

            // The anonymous TypeToken subclass keeps the generic element type that erasure would
            // otherwise lose, so Gson builds QuizSummary objects rather than plain maps.
            progressList = gson.fromJson(AppUtilities.getStringPref("progress_list", "", MyProgress.this), new TypeToken<ArrayList<QuizSummary>>() {
            }.getType());

            for (int i = 0; i < progressList.get(0).getQuestions().size(); i++) {

                // categories scoring 70% or more count as good
                if (progressList.get(0).getQuestions().get(i).getPercentage() >= 70)
                    goodCount++;

                Log.e("progressList", "" + goodCount);
            }

            // Bad is whatever is left of the total after the good count. For example, a total of
            // 10 with 7 questions at or above 70 percent shows good 7, bad 3 and participated 10.
            int totalCategories = progressList.get(0).getTotalQuestions();
            int good = goodCount;
            int bad = totalCategories - good;

            bestCategory.setText(String.valueOf(good));
            badCategory.setText(String.valueOf(bad));
            participatedCategory.setText(String.valueOf(progressList.get(0).getTotalQuestions()));

            // Resetting to 0 makes the count-up below start from empty each time this runs.
            progressWheel.setProgress(0);

            final Handler handler = new Handler();

            // counts the wheel up one percent at a time until the overall score is reached
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Each run adds 1 to the wheel, mirrors it as a percentage and re-posts itself
                    // 30 ms later, until the wheel reaches getCorrectCount(). A correct count of
                    // 45 takes 45 steps, about 1.35 seconds.
                    if (progressWheel.getProgress() < progressList.get(0).getCorrectCount()) {
                        progressWheel.setProgress(progressWheel.getProgress() + 1);
                        overallScore.setText(progressWheel.getProgress() + "%");
                        handler.postDelayed(this, 30);
                    } else {
                        // The chain ends because nothing is re-posted; removeCallbacks also drops
                        // any pending copy of this runnable.
                        handler.removeCallbacks(this);
                    }

                }
            }, 1);

            Log.e("LIST SIZE OF PROGRESS", "" + progressList.get(0).getQuestions().size());

            // One list row per entry of the first summary's questions.
            adapter = new ProgressAdapter(MyProgress.this, progressList.get(0).getQuestions());
            progressListView.setAdapter(adapter);

        } else {

            // With no saved progress, Ok closes this screen instead of leaving empty counts on
            // view.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyProgress.this);
            // Setting Dialog Message
            alertDialog.setMessage("Oops! You can't see your progress until you've done some practice questions.");
            // Setting Dialog Title
            alertDialog.setTitle("ALERT!");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MyProgress.this.finish();
                }
            });
            // Showing Alert Message
            alertDialog.create()
                    .show();

        }
    }

    /**
     * Records the rating in a separate "rating" preferences file, then opens the store listing for
     * the given context's package name.
     */
    public void rateApp(String title, String msg, Context context) {
        Log.d("rating", "rating");

        SharedPreferences.Editor editor = this.getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE).edit();
        Log.d("playstorerating", "..playstorerating");
        editor.putString("rating", "1");
        // commit writes synchronously, so the read-back logged just below already sees "1".
        editor.commit();
        Log.d("editor", "editor");
        Log.d("rate", ".." + this.getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE).getString("rating", ""));


        Log.d("playstorepackagename", ".." + context.getPackageName());

        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        Log.d("playstore", "..");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException activitynotfoundexception) {
            // Reached when no app handles the market scheme; the web listing uses the same package
            // id.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Uses the same borderless, non-cancellable style as showAlertDialog, but with the logout
     * layout and an explicitly shown header.
     */
    public void showLogoutDialog(String title, String msg, Activity context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog_logout);
        dialog.setCancelable(false);
        TextView dialogTxt = (TextView) dialog.findViewById(R.id.dialogTxt);
        TextView header_Text = (TextView) dialog.findViewById(R.id.header_Text);
        header_Text.setVisibility(View.VISIBLE);
        dialogTxt.setTextColor(Color.BLACK);
        header_Text.setTextColor(Color.BLACK);
        if (msg != null && msg.length() > 0) {
            dialogTxt.setText(msg);
            header_Text.setText(title);
        }

        // In this layout the cancel_alert view carries the logout action and ok_alert only closes
        // the dialog; the wiring follows the view ids.
        TextView tv = (TextView) dialog.findViewById(R.id.cancel_alert);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ok", "..");

                // Signs out of whichever social login the saved remark or the web-login cookie flag
                // (AppConstants.cookiesKey) names before the local data is wiped.
                if (AppUtilities.getStringPref("user_social_remark", "", MyProgress.this).equals("fb")) {

                    LoginManager.getInstance().logOut();

                }
                if (AppUtilities.getStringPref("user_social_remark", "", MyProgress.this).equals("insta")) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                }

                if (AppUtilities.getBooleanPref(AppConstants.cookiesKey, false, MyProgress.this)) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();

                }
                // This must run after the checks above, since they read user_social_remark and
                // cookiesKey from the preferences that this call wipes.
                AppUtilities.clearPreferences(MyProgress.this);
                // Saved after the wipe so the flag survives it.
                AppUtilities.saveBooleanPref("login_first", true, MyProgress.this);
                Intent intent = new Intent(MyProgress.this, Launcher.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so back cannot
                // return to signed-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                dialog.dismiss();
                MyProgress.this.finish();
            }
        });

        // Only closes the dialog; preferences and the session stay as they are.
        tv = (TextView) dialog.findViewById(R.id.ok_alert);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Takes a View so it fits the signature that android:onClick handlers need.
     */
    public void StudySchedual(View view) {
        startActivity(new Intent(getApplicationContext(), AlarmDashboardActivity.class));
    }

    public void buildCustomQuiz(View view) {
        startActivity(new Intent(getApplicationContext(), CustomQuizActivity.class));
    }

    public void dailyQuestion(View view) {
        // Opens the same screen as buildCustomQuiz, but with the boolean extra "day" set to true;
        // onClick also reaches it through the question entry.
        startActivity(new Intent(getApplicationContext(), CustomQuizActivity.class).putExtra("day", true));
    }

    /**
     * Dispatches on view id. An empty saved user_id counts as signed out, and profile, history and
     * rating require a sign-in. The web page, mnemonics, support and quiz entries require a
     * network; lab values needs neither.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            // Unlike logout, this keeps all preferences and does not clear the task; it only sets
            // login_first before handing over to Launcher.
            case R.id.Login_nav_progress:
                AppUtilities.saveBooleanPref("login_first", true, this);
                startActivity(new Intent(MyProgress.this, Launcher.class));
                MyProgress.this.finish();
                break;

            case R.id.profile_setting_nav_progress:
                if (!AppUtilities.getStringPref("user_id", "", this).equals("")) {
                    intent = new Intent(MyProgress.this, ProfileActivity.class);
                    startActivity(intent);
                } else {
                    AppUtilities.showToast(this, "Please sign in");
                }
                break;

            case R.id.my_history_nav_progress:
                if (!AppUtilities.getStringPref("user_id", "", this).equals("")) {
                    intent = new Intent(MyProgress.this, MyHistory.class);
                    startActivity(intent);
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    AppUtilities.showAlertDialog("", "Log in or sign up to view your history?", MyProgress.this);
                }
                break;

            case R.id.app_web_url_progress:
                if (AppUtilities.isNetworkAvailable(this)) {
                    intent = new Intent(MyProgress.this, LabValues.class);
                    // LabValues serves three pages chosen by the "text" extra ("app_url", "LAB
                    // VALUES", "Mnemonices"), so these strings must stay exactly as written.
                    intent.putExtra("text", "app_url");
                    startActivity(intent);
                } else {
                    AppUtilities.showToast(this, "Failed to connect to internet.");

                }
                break;

            case R.id.labvalues_nav_progress:
                intent = new Intent(MyProgress.this, LabValues.class);
                intent.putExtra("text", "LAB VALUES");
                startActivity(intent);

                break;

            case R.id.mnemonics_nav_progress:
                if (AppUtilities.isNetworkAvailable(this)) {
                    intent = new Intent(MyProgress.this, LabValues.class);
                    intent.putExtra("text", "Mnemonices");
                    startActivity(intent);
                } else {
                    AppUtilities.showToast(this, "Failed to connect to internet.");

                }
                break;

            case R.id.support_nav_progress:
                if (AppUtilities.isNetworkAvailable(this)) {
                    intent = new Intent(MyProgress.this, Support.class);
                    startActivity(intent);
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    AppUtilities.showAlertDialog("", "Failed to connect to internet.", MyProgress.this);
                }
                break;

            case R.id.dashboard_nav_progress:
                // This screen finishes, so back from the dashboard does not return here.
                startActivity(new Intent(this, DashboardActivity.class));
                finish();
                break;

            case R.id.rateus_nav_progress:
                // Signed-in users are sent to the store, and signed-out users get the static
                // dialog instead of the store.
                if (!AppUtilities.getStringPref("user_id", "", this).equals("")) {
                    rateApp(null, null, getApplicationContext());
                    Intent i = new Intent(this, MyHistory.class);
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    showAlertDialog("", "Login to rate this app", MyProgress.this);
                }
                break;

            case R.id.logout_progress:
                showLogoutDialog("Warning", "Do you want to log out?", MyProgress.this);
                break;

            case R.id.menuBtn_progress:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;

            case R.id.quizz_nav_progress:
                if (AppUtilities.isNetworkAvailable(this)) {
                    startActivity(new Intent(MyProgress.this, CategoryList.class));
                } else {
                    AppUtilities.showToast(this, "Failed to connect to internet.");
                }
                break;

            case R.id.question_nav_progress:
                dailyQuestion(v);
                break;

            case R.id.my_progress_nav_progress:
                // This entry is the current screen, so it only closes the drawer.
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;

        }
    }

    /**
     * Facebook's SDK is initialised before the layout, ahead of any LoginManager use during
     * logout. Views are bound before the sign-in checks and loadProgress, which all write into
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.my_progress);

        drawerLayout = (DrawerLayout) findViewById(R.id.progress_drawer_layout);
        logoutButton = (Button) findViewById(R.id.logout_progress);
        userImage = (ImageView) findViewById(R.id.user_image_progress);
        progressListView = (ListView) findViewById(R.id.history_progress);
        progressWheel = (ProgressBar) findViewById(R.id.progressWheel_progress);
        bestCategory = (TextView) findViewById(R.id.best_category_progress);
        badCategory = (TextView) findViewById(R.id.bad_category_progress);
        overallScore = (TextView) findViewById(R.id.overal_score_progress);
        participatedCategory = (TextView) findViewById(R.id.participated_category_progress);
        findViewById(R.id.labvalues_nav_progress).setOnClickListener(this);
        findViewById(R.id.app_web_url_progress).setOnClickListener(this);

        userName = (TextView) findViewById(R.id.user_name_progress);
        email = (TextView) findViewById(R.id.email_progress);
        loginButton = (Button) findViewById(R.id.Login_nav_progress);

        findViewById(R.id.menuBtn_progress).setOnClickListener(this);
        findViewById(R.id.dashboard_nav_progress).setOnClickListener(this);
        findViewById(R.id.question_nav_progress).setOnClickListener(this);
        findViewById(R.id.quizz_nav_progress).setOnClickListener(this);
        findViewById(R.id.mnemonics_nav_progress).setOnClickListener(this);
        findViewById(R.id.profile_setting_nav_progress).setOnClickListener(this);
        findViewById(R.id.support_nav_progress).setOnClickListener(this);
        findViewById(R.id.my_history_nav_progress).setOnClickListener(this);
        findViewById(R.id.rateus_nav_progress).setOnClickListener(this);

        myProgressButton = (Button) findViewById(R.id.my_progress_nav_progress);
        // Highlights this screen's own drawer entry.
        myProgressButton.setBackgroundResource(R.color.blue);
        myProgressButton.setOnClickListener(this);

        findViewById(R.id.image_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities.shareApp(MyProgress.this);
            }
        });

        logoutButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // The saved user_id decides whether logout or login is visible and whether the saved name
        // and email fill the header.
        if (!AppUtilities.getStringPref("user_id", "", this).equals("")) {
            logoutButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.INVISIBLE);
            userName.setText(AppUtilities.getStringPref("user_first_name", "", this));
            email.setText(AppUtilities.getStringPref("user_email", "", this));
        } else {
            logoutButton.setVisibility(View.INVISIBLE);
            userImage.setImageResource(R.drawable.appicon);
            loginButton.setVisibility(View.VISIBLE);
        }

        // For "fb" users profile_url holds a Base64 bitmap that is decoded in place; for others it
        // is treated as an image address that Picasso loads, showing the logo placeholder
        // meanwhile.
        if (!AppUtilities.getStringPref("profile_url", "", this).equals("")) {
            if (AppUtilities.getStringPref("user_social_remark", "", this).equals("fb")) {
                String picProfile = AppUtilities.getStringPref("profile_url", "", MyProgress.this);
                userImage.setImageBitmap(AppUtilities.decodeBase64Bitmap(picProfile));
            } else {
                RequestCreator req = Picasso.get().load(AppUtilities.getStringPref("profile_url", "", this));
                req.placeholder(R.drawable.logo);
                req.into(userImage);

            }
        }
        // A "na" remark sets the header image to the app icon.
        if (AppUtilities.getStringPref("user_social_remark", "", this).equals("na")) {
            userImage.setImageResource(R.drawable.appicon);
        }

        // Runs last because it writes into views bound above.
        loadProgress();
    }

}
