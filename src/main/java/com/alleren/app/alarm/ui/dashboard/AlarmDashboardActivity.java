/*
 * Shows the alarm dashboard screen and routes taps in its navigation drawer to other screens.
 * onCreate sets the layout, then initViews wires most drawer items to onClick, while the floating
 * button opens alarm creation and the share icon shares the app. onClick branches by view id.
 * History and progress need a stored user id, and unless the "rating" preference holds "1" they
 * first pass through showRatingDialog. That dialog either opens the store through openPlayStore,
 * which stores "1", or continues to the screen picked by the showHistory/showProgress flags.
 * Logout goes through showLogoutDialog, which clears preferences and restarts at Launcher.
 */
package com.alleren.app.alarm.ui.dashboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.login.LoginManager;
import com.alleren.app.R;
import com.alleren.app.activities.CategoryList;
import com.alleren.app.activities.CustomQuizActivity;
import com.alleren.app.activities.DashboardActivity;
import com.alleren.app.activities.LabValues;
import com.alleren.app.activities.Launcher;
import com.alleren.app.activities.MyHistory;
import com.alleren.app.activities.MyProgress;
import com.alleren.app.activities.ProfileActivity;
import com.alleren.app.activities.Support;
import com.alleren.app.alarm.ui.alarm.AlarmActivity;
import com.alleren.app.alarm.ui.create.CreateAlarmActivity;
import com.alleren.app.utilities.AppConstants;
import com.alleren.app.utilities.AppUtilities;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class AlarmDashboardActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = AlarmActivity.class.toString();

    /**
     * Opened by the menu button and closed after several drawer actions.
     */
    private DrawerLayout drawerLayout;
    private Button logoutButton, loginButton, rateUsButton, dashboardButton;
    private TextView userNameText, emailText;
    ImageView menuButton;
    /**
     * Set by onClick just before showRatingDialog, with one true and the other false. The dialog's
     * cancel button reads them to pick the screen to open.
     */
    private boolean showHistory, showProgress;

    /**
     * Static, so it works with any Context. The dialog cannot be cancelled, so only the
     * cancel_alert view closes it. Header and message are set only for a non-empty message. For
     * example, a message of "" leaves both texts at the layout's defaults even when headertext is
     * given.
     */
    public static void showSimpleAlert(String headertext, String message, final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout draw its own backdrop instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog3);
        dialog.setCancelable(false);
        TextView dialogtext = (TextView) dialog.findViewById(R.id.dialogTxt);
        TextView header_Text = (TextView) dialog.findViewById(R.id.header_Text);
        dialogtext.setTextColor(Color.BLACK);
        header_Text.setTextColor(Color.BLACK);
        if (message != null && message.length() > 0) {
            dialogtext.setText(message);
            header_Text.setText(headertext);
        }

        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_alert);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same dialog as showSimpleAlert, but the header view is GONE. headertext is still assigned
     * but never shown, and every call in this class passes "".
     */
    public static void showAlertWithoutHeader(String headertext, String message, final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog3);
        dialog.setCancelable(false);
        TextView dialogtext = (TextView) dialog.findViewById(R.id.dialogTxt);
        TextView header_text_title = (TextView) dialog.findViewById(R.id.header_Text);
        header_text_title.setVisibility(View.GONE);
        dialogtext.setTextColor(Color.BLACK);
        header_text_title.setTextColor(Color.BLACK);
        if (message != null && message.length() > 0) {
            dialogtext.setText(message);
            header_text_title.setText(headertext);
        }

        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_alert);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Stores "1" under key "rating" in the "rating" preference file, then sends the user to this
     * app's store page. Because of that stored value, later history and progress taps skip the
     * rating dialog.
     */
    public void openPlayStore(String heading, String message, Context c) {


        Log.d("rating", "rating");
        SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE).edit();
        edit.putString("rating", "1");
        // commit writes synchronously, so the value is already stored when it is read back on the
        // next line and by later onClick checks.
        edit.commit();

        Log.d("playstorerating", "..playstorerating");
        Log.d("editor", "editor");

        String rating = getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE).getString("rating", "");
        Log.d("rate", ".." + rating);

        Log.d("playstorepackagename", ".." + c.getPackageName());

        // The package name of c builds the store URI, so the page shown is the one for the app
        // whose Context is passed.
        Uri uri = Uri.parse("market://details?id=" + c.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store activity off the back stack. MULTIPLE_TASK with NEW_DOCUMENT
        // opens it in its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        Log.d("playstore", "..");

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + c.getPackageName())));
        }
    }

    /**
     * Must run after setContentView, because every lookup needs the inflated layout. A non-empty
     * "user_id" preference is treated as logged in and decides which account controls and texts
     * appear.
     */
    public void initViews() {

        menuButton = (ImageView) findViewById(R.id.menuBtn_dashboard);
        drawerLayout = (DrawerLayout) findViewById(R.id.dashboard_drawer_layout);
        logoutButton = (Button) findViewById(R.id.logout_dashboard);
        loginButton = (Button) findViewById(R.id.Login_nav_dashboard);
        rateUsButton = (Button) findViewById(R.id.rateus);

        userNameText = (TextView) findViewById(R.id.user_name_dashboard);
        emailText = (TextView) findViewById(R.id.email_dashboard);
        drawerLayout = (DrawerLayout) findViewById(R.id.dashboard_drawer_layout);
        logoutButton = (Button) findViewById(R.id.logout_dashboard);
        loginButton = (Button) findViewById(R.id.Login_nav_dashboard);
        rateUsButton = (Button) findViewById(R.id.rateus);

        findViewById(R.id.quizz_nav_dashboard).setOnClickListener(this);
        findViewById(R.id.my_progress_nav_dashboard).setOnClickListener(this);
        findViewById(R.id.my_history_nav_dashboard).setOnClickListener(this);
        findViewById(R.id.mnemonics_nav_dashboard).setOnClickListener(this);
        findViewById(R.id.profile_setting_nav_dashboard).setOnClickListener(this);
        findViewById(R.id.support_nav_dashboard).setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
        dashboardButton = (Button) findViewById(R.id.dashboard_nav_dashboard);
        // Unlike the other drawer items, this one has its own listener. It opens DashboardActivity
        // and finishes this activity, so Back does not return here.
        dashboardButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                        finish();
                    }
                });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Gravity.LEFT matches the side the drawer is opened from and later closed on in
                // onClick.
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        findViewById(R.id.labvalues_nav_dashboard).setOnClickListener(this);
        findViewById(R.id.app_web_url_dasboard).setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        loginButton.setOnClickListener(this);

        // getStringPref defaults to "", so a missing user id is handled the same as an empty one.
        if (!AppUtilities.getStringPref("user_id", "",
                AlarmDashboardActivity.this).equals("")) {
            logoutButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);

            userNameText.setText(AppUtilities.getStringPref("user_first_name", "",
                    AlarmDashboardActivity.this));
            emailText.setText(AppUtilities.getStringPref("user_email", "",
                    AlarmDashboardActivity.this));
        } else {
            loginButton.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the space of the hidden views, so the drawer layout
            // does not shift.
            logoutButton.setVisibility(View.INVISIBLE);
            emailText.setVisibility(View.INVISIBLE);

        }
    }


    /**
     * The cancel_alert view carries out the logout, and ok_alert only closes the dialog. The
     * dialog is built with this activity as its context.
     */
    public void showLogoutDialog(String headertext, String message, final Activity activity) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_logout);
        dialog.setCancelable(false);
        TextView dialogtext = (TextView) dialog.findViewById(R.id.dialogTxt);
        TextView header_Text = (TextView) dialog.findViewById(R.id.header_Text);

        header_Text.setVisibility(View.VISIBLE);
        dialogtext.setVisibility(View.VISIBLE);
        header_Text.setTextColor(Color.BLACK);
        dialogtext.setTextColor(Color.BLACK);
        dialogtext.setText(message);
        header_Text.setText(headertext);

        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_alert);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ok", "..");

                // The social-login marker and the cookie flag are read before clearPreferences
                // runs, because after clearing they would read as their defaults. A value of "fb"
                // signs out of Facebook. A value of "insta", or a true cookie flag, clears WebView
                // cookies.
                if (AppUtilities.getStringPref("user_social_remark",
                        "", AlarmDashboardActivity.this).equals("fb")) {
                    LoginManager.getInstance().logOut();

                }
                if (AppUtilities.getStringPref("user_social_remark",
                        "", AlarmDashboardActivity.this).equals("insta")) {
                    CookieManager.getInstance().removeAllCookie();
                }
                if (AppUtilities.getBooleanPref(AppConstants.cookiesKey,
                        false, AlarmDashboardActivity.this)) {
                    CookieManager.getInstance().removeAllCookie();
                }
                AppUtilities.clearPreferences(AlarmDashboardActivity.this);


                // These two flags are written again after the clear, so Launcher starts in the
                // logged-out, login-first state.
                AppUtilities.saveBooleanPref("login_first", true, AlarmDashboardActivity.this);
                AppUtilities.saveBooleanPref("user_login", false, AlarmDashboardActivity.this);

                Intent launcher = new Intent(AlarmDashboardActivity.this, Launcher.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot
                // return to screens opened while logged in.
                launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launcher);
                dialog.dismiss();
                finish();
            }

        });

        TextView ok = (TextView) dialog.findViewById(R.id.ok_alert);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Cancel closes the dialog and then opens MyHistory or MyProgress depending on the flags set
     * by onClick. If neither flag is true, it only closes. OK closes it and opens the store, which
     * stores rating "1".
     */
    public void showRatingDialog(String headertext, String message, final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog_rating);
        dialog.setCancelable(false);
        TextView dialogtext = (TextView) dialog.findViewById(R.id.dialogTxt);
        TextView header_Text = (TextView) dialog.findViewById(R.id.header_Text);
        dialogtext.setTextColor(Color.BLACK);
        header_Text.setTextColor(Color.BLACK);
        if (message != null && message.length() > 0) {
            dialogtext.setText(message);
            header_Text.setText(headertext);
        }

        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_alert);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


                // The history flag is checked first. onClick always sets exactly one of the two
                // flags before showing this dialog.
                if (showHistory) {

                    Log.d("historyflag##", ".." + showHistory);

                    startActivity(new Intent(AlarmDashboardActivity.this, MyHistory.class));


                } else if (showProgress) {
                    Log.d("progreesflag##", ".." + showProgress);

                    startActivity(new Intent(AlarmDashboardActivity.this, MyProgress.class));


                }
            }
        });

        TextView ok = (TextView) dialog.findViewById(R.id.ok_alert);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // After this call the stored rating is "1", so the next history or progress tap
                // opens its screen directly.
                openPlayStore(null, null, getApplicationContext());

            }
        });
        dialog.show();
    }


    /**
     * The View parameter fits the signature Android needs for a method named in a layout's
     * android:onClick attribute. This one opens a new instance of this same activity.
     */
    public void StudySchedual(View view) {
        startActivity(new Intent(getApplicationContext(), AlarmDashboardActivity.class));
    }

    public void buildCustomQuiz(View view) {
        startActivity(new Intent(getApplicationContext(), CustomQuizActivity.class));
    }

    public void dailyQuestion(View view) {

        // Differs from buildCustomQuiz only by the boolean extra "day" set to true.
        startActivity(new Intent(getApplicationContext(), CustomQuizActivity.class).putExtra("day", true));
    }

    /**
     * The layout must be set before initViews, since initViews looks up views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_dashboard);

        initViews();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No alarm extra is passed, unlike a tap on a list row in the fragment, which
                // passes the chosen Alarm.
                Intent i = new Intent(getApplicationContext(), CreateAlarmActivity.class);
                startActivity(i);
            }
        });
        findViewById(R.id.image_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtilities.shareApp(AlarmDashboardActivity.this);

            }
        });
    }

    /**
     * Handles the drawer items registered in initViews by view id. The dashboard and menu buttons
     * have their own listeners instead.
     */
    @Override
    public void onClick(View view) {


        Intent intent1;
        switch (view.getId()) {


            case R.id.quizz_nav_dashboard:
                startActivity(new Intent(this, CategoryList.class));
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;
            // Example: a logged-in user with no stored rating gets showHistory true and the rating
            // dialog. Choosing OK stores "1", so the next tap opens MyHistory at once. Without a
            // user id, a headerless login alert is shown instead.
            case R.id.my_history_nav_dashboard:
                String historyRating = getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE).getString("rating", "");
                Log.d("ratingg nav.. history", ".progress." + historyRating);
                if (!AppUtilities.getStringPref("user_id", "",
                        AlarmDashboardActivity.this).equals("")) {

                    Log.d("ratingg nav history", ".progress." + historyRating);

                    if (historyRating != null) {
                        if (historyRating.equals("1")) {
                            intent1 = new Intent(this, MyHistory.class);
                            startActivity(intent1);
                        } else {

                            showProgress = false;
                            showHistory = true;

                            showRatingDialog("Like this app?", " Please take a second to rate us", AlarmDashboardActivity.this);

                            Log.d("show utilities alerting", "rating dash");

                            drawerLayout.closeDrawer(Gravity.LEFT);
                        }
                    }
                } else {
                    String message = "Log in or sign up to view history";
                    showAlertWithoutHeader("", message, AlarmDashboardActivity.this);
                }

                break;
            // Mirrors the history case with the two flags swapped, so the rating dialog's cancel
            // continues to MyProgress.
            case R.id.my_progress_nav_dashboard:


                String progressRating = getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE).getString("rating", "");
                Log.d("ratingg nav.. history", ".progress." + progressRating);
                if (!AppUtilities.getStringPref("user_id", "",
                        AlarmDashboardActivity.this).equals("")) {

                    Log.d("ratingg nav history", ".progress." + progressRating);

                    if (progressRating != null) {
                        if (progressRating.equals("1")) {
                            intent1 = new Intent(this, MyProgress.class);
                            startActivity(intent1);

                        } else {


                            showProgress = true;
                            showHistory = false;

                            showRatingDialog("Like this app?", " Please take a second to rate us", AlarmDashboardActivity.this);

                            Log.d("show utilities alerting", "rating dash");

                            drawerLayout.closeDrawer(Gravity.LEFT);
                        }
                    }
                } else {
                    String message = "Log in or sign up to view progress";
                    showAlertWithoutHeader("", message, AlarmDashboardActivity.this);
                }

                break;
            // Mnemonics, lab values and the app URL all open LabValues, differing only by the
            // "text" extra.
            case R.id.mnemonics_nav_dashboard:
                intent1 = new Intent(this, LabValues.class).putExtra("text", "Mnemonices");
                startActivity(intent1);
                break;
            case R.id.labvalues_nav_dashboard:
                intent1 = new Intent(this, LabValues.class).putExtra("text", "LAB VALUES");
                startActivity(intent1);
                break;
            case R.id.app_web_url_dasboard:
                // The app URL and Support screens are opened only when AppUtilities reports a
                // network. Otherwise an alert is shown and nothing is started.
                if (AppUtilities.isNetworkAvailable(AlarmDashboardActivity.this)) {
                    intent1 = new Intent(this, LabValues.class).putExtra("text", "app_url");
                    startActivity(intent1);
                } else {
                    String alerttxt = "Failed to connect to internet.";
                    AppUtilities.showAlertDialog(getResources().getString(R.string.alert), alerttxt, AlarmDashboardActivity.this);

                }
                break;
            case R.id.support_nav_dashboard:
                if (AppUtilities.isNetworkAvailable(AlarmDashboardActivity.this)) {
                    startActivity(new Intent(AlarmDashboardActivity.this, Support.class));
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    String alerttxt = "Failed to connect to internet.";
                    AppUtilities.showAlertDialog(getResources().getString(R.string.alert), alerttxt, AlarmDashboardActivity.this);

                }
                break;
            // Requires a stored user id. openPlayStore also sets the rating to "1", so history and
            // progress afterwards skip the rating dialog.
            case R.id.rateus:
                if (!AppUtilities.getStringPref("user_id", "",
                        AlarmDashboardActivity.this).equals("")) {
                    openPlayStore(null, null, getApplicationContext());
                    intent1 = new Intent(this, MyHistory.class);
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {

                    String message = "Login to rate this app";
                    showSimpleAlert("", message, AlarmDashboardActivity.this);

                }
                break;
            // Both login paths set "login_first" to true, open Launcher and finish this activity,
            // so Back does not return to the logged-out dashboard.
            case R.id.Login_nav_dashboard:
                AppUtilities.saveBooleanPref("login_first", true, this);
                Intent loginIntent = new Intent(this, Launcher.class);
                startActivity(loginIntent);
                finish();
                break;
            case R.id.profile_setting_nav_dashboard:
                if (!AppUtilities.getStringPref("user_id", "",
                        AlarmDashboardActivity.this).equals("")) {
                    intent1 = new Intent(this, ProfileActivity.class);
                    startActivity(intent1);
                } else {
                    String message = "Log in or sign up to view profile";
                    showAlertWithoutHeader("", message, AlarmDashboardActivity.this);
                }
                break;
            case R.id.login_dashboard:
                AppUtilities.saveBooleanPref("login_first", true, this);
                Intent i = new Intent(this, Launcher.class);
                startActivity(i);
                finish();

                break;

            // Logout is only confirmed and carried out inside showLogoutDialog.
            case R.id.logout_dashboard:

                showLogoutDialog("Warning", "Do you want to log out?", AlarmDashboardActivity.this);

                break;


        }


    }
}
