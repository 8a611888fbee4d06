/*
 * Hosts a WebView that shows one of three study pages, chosen by the intent's "text" extra, plus a
 * navigation drawer whose buttons all route through onClick. Switching pages starts this same
 * class again with a different "text" value, so each such drawer choice opens a new instance.
 * Online it loads remote pages; offline it falls back to bundled HTML assets. The drawer header
 * reflects login state from saved preferences, where a non-empty user_id counts as logged in.
 * Logging out clears the session, preferences and app data, then restarts Launcher in a fresh
 * task.
 */
package com.alleren.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.alleren.app.R;
import com.alleren.app.alarm.ui.dashboard.AlarmDashboardActivity;
import com.alleren.app.session.AppSession;
import com.alleren.app.utilities.AppConstants;
import com.alleren.app.utilities.AppUtilities;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class LabValues extends FragmentActivity implements View.OnClickListener {
    private WebView webView;
    private DrawerLayout drawerLayout;
    private TextView heading,userName,userEmail;
    private Button dashboardButton,labValuesButton,mnemonicsButton,logoutButton,loginNavButton;
    private ImageView userImage;
    private ImageButton loginButton;

    /**
     * These public methods take a View parameter, the form Android needs for a layout onClick
     * attribute; dailyQuestion is also called from onClick.
     */
    public void StudySchedual(View view) {
        startActivity(new Intent(getApplicationContext(), AlarmDashboardActivity.class));
    }

    public void buildCustomQuiz(View view) {
        startActivity(new Intent(getApplicationContext(), CustomQuizActivity.class));
    }

    public void dailyQuestion(View view) {
        // Opens the same screen as buildCustomQuiz, but with the boolean extra "day" set to true.
        startActivity(new Intent(getApplicationContext(), CustomQuizActivity.class).putExtra("day", true));

    }

    /**
     * Only OK acts; Cancel has a null listener, so it just closes the dialog.
     */
    private void showLogoutDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The social remark is read here, before clearPreferences below erases it;
                // otherwise the provider sign-out and cookie wipe would be skipped.
                if (AppUtilities.getStringPref("user_social_remark", "", LabValues.this).equals("fb")) {
                    LoginManager.getInstance().logOut();
                }
                if (AppUtilities.getStringPref("user_social_remark", "", LabValues.this).equals("insta")) {

                    CookieManager.getInstance().removeAllCookie();
                }
                // Cookies are also wiped whenever the cookiesKey flag is true, whatever the
                // provider.
                if (AppUtilities.getBooleanPref(AppConstants.cookiesKey, false, LabValues.this)) {
                    CookieManager.getInstance().removeAllCookie();
                }
                // Empties the category list kept in memory by the AppSession singleton, separate
                // from the stored preferences cleared next.
                AppSession.getInstance().categories.clear();
                AppUtilities.clearPreferences(LabValues.this);
                AppUtilities.clearAppData(LabValues.this);
                // Written after the clearing so this flag survives it; Launcher reads login_first
                // and opens LoginFragment when it is true.
                AppUtilities.saveBooleanPref("login_first", true, LabValues.this);
                Intent intent = new Intent(LabValues.this, Launcher.class);
                // NEW_TASK with CLEAR_TASK drops this activity and everything under it, so Back
                // from Launcher cannot return to a logged-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                logoutButton.setVisibility(View.INVISIBLE);
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches each registered view by its id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.menuBtn_labValues:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.dashboard_nav_labValues:
                intent = new Intent(this, DashboardActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.question_nav_labValues:
                dailyQuestion(v);
                break;
            case R.id.quizz_nav_labValues:
                // Quiz categories and Support both need the network, so offline taps show a toast
                // instead of opening them.
                if (AppUtilities.isNetworkAvailable(this)) {
                    intent = new Intent(this, CategoryList.class);
                    startActivity(intent);
                } else {
                    AppUtilities.showToast(this, "Failed to connect to internet.");
                }
                break;
            case R.id.my_progress_nav_labValues:
                // The three account screens below are gated on a non-empty user_id; the profile
                // entry answers with a dialog instead of a toast.
                if (!AppUtilities.getStringPref("user_id", "", this).equals("")) {
                    intent = new Intent(this, MyProgress.class);
                    startActivity(intent);
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    AppUtilities.showToast(this, "Please login");

                }
                break;
            case R.id.my_history_nav_labValues:
                if (!AppUtilities.getStringPref("user_id", "", this).equals("")) {
                    intent = new Intent(this, MyHistory.class);
                    startActivity(intent);
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    AppUtilities.showToast(this, "Please sign in");

                }
                break;
            case R.id.profile_setting_nav_labValues:
                if (!AppUtilities.getStringPref("user_id", "", this).equals("")) {
                    intent = new Intent(this, ProfileActivity.class);
                    startActivity(intent);
                } else {
                    AppUtilities.showAlertDialog("", "Log in or sign up to view profile", LabValues.this);
                }
                break;
            case R.id.support_nav_labValues:
                if (AppUtilities.isNetworkAvailable(this)) {
                    intent = new Intent(this, Support.class);
                    startActivity(intent);
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    AppUtilities.showToast(this, "Failed to connect to internet.");

                }
                break;
            // Page switches restart this activity with a new "text" value, and onCreate treats
            // "LAB VALUES" or any other unmatched value as the lab-values page.
            case R.id.labvalues_nav_lab:
                intent = new Intent(this, LabValues.class);
                intent.putExtra("text", "LAB VALUES");
                startActivity(intent);
                break;
            case R.id.app_web_url_lab:
                if (AppUtilities.isNetworkAvailable(this)) {
                    intent = new Intent(this, LabValues.class);
                    intent.putExtra("text", "app_url");
                    startActivity(intent);
                } else {
                    AppUtilities.showToast(this, "Failed to connect to internet.");
                }
                break;
            case R.id.mnemonics_nav_labValues:
                intent = new Intent(this, LabValues.class);
                intent.putExtra("text", "Mnemonices");
                startActivity(intent);
                break;
            case R.id.logout_labValues:
                showLogoutDialog("Warning", "Do you want to log out?");
                break;
            // Both login controls set login_first so Launcher shows LoginFragment rather than
            // LauncherFragment, then close this screen.
            case R.id.Login_nav_labValues:
                AppUtilities.saveBooleanPref("login_first",true,this);
                Intent launcher = new Intent(this, Launcher.class);
                startActivity(launcher);
                finish();
                break;
            case R.id.login_labValues:
                AppUtilities.saveBooleanPref("login_first",true,this);
                Intent launcherIntent = new Intent(this, Launcher.class);
                startActivity(launcherIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before the logout path can call LoginManager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.lab_values);
        drawerLayout = (DrawerLayout) findViewById(R.id.labValues_drawer_layout);
        logoutButton = (Button) findViewById(R.id.logout_labValues);
        userImage = (ImageView)findViewById(R.id.user_image_labValues);
        loginNavButton = (Button) findViewById(R.id.Login_nav_labValues);
        loginButton = (ImageButton)findViewById(R.id.login_labValues);
        userName    = (TextView)findViewById(R.id.user_name_labValues);
        userEmail   = (TextView)findViewById(R.id.email_labValues);
        heading     = (TextView )findViewById(R.id.heading_lab_values);

        webView = (WebView) findViewById(R.id.webviewlabValues);
        WebSettings settings = webView.getSettings();

        // LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even a stale one, and
        // fetches only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);
        findViewById(R.id.menuBtn_labValues).setOnClickListener(this);
        dashboardButton = (Button) findViewById(R.id.dashboard_nav_labValues);

        findViewById(R.id.question_nav_labValues).setOnClickListener(this);
        findViewById(R.id.quizz_nav_labValues).setOnClickListener(this);
        findViewById(R.id.my_progress_nav_labValues).setOnClickListener(this);
        findViewById(R.id.my_history_nav_labValues).setOnClickListener(this);
        findViewById(R.id.profile_setting_nav_labValues).setOnClickListener(this);
        findViewById(R.id.support_nav_labValues).setOnClickListener(this);
        labValuesButton = (Button) findViewById(R.id.labvalues_nav_lab);
        labValuesButton.setOnClickListener(this);
        findViewById(R.id.app_web_url_lab).setOnClickListener(this);
        mnemonicsButton = (Button) findViewById(R.id.mnemonics_nav_labValues);
        mnemonicsButton.setOnClickListener(this);
        dashboardButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        loginNavButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        findViewById(R.id.image_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities.shareApp(LabValues.this);
            }
        });
        // Online pages when connected, bundled assets otherwise
        String url;
        // For example, "app_url" online loads the site root and highlights the dashboard button,
        // while offline it gets labvalue.html, since only "Mnemonices" has its own asset.
        if (AppUtilities.isNetworkAvailable(this)) {
            if (this.getIntent().getStringExtra("text").equals("Mnemonices")) {
                mnemonicsButton.setBackgroundResource(R.color.blue);
                heading.setText("Mnemonics");
                url = "https://studyguide.example/mnemonics/";
            } else if(this.getIntent().getStringExtra("text").equals("app_url")) {
                dashboardButton.setBackgroundResource(R.color.blue);
                heading.setText("Nclex Success");
                url = "https://studyguide.example/";
            } else {
                labValuesButton.setBackgroundResource(R.color.blue);
                heading.setText("LAB VALUES");
                url = "https://studyguide.example/lab-values/";
            }
        } else {
            if(this.getIntent().getStringExtra("text").equals("Mnemonices")) {
                mnemonicsButton.setBackgroundResource(R.color.blue);
                heading.setText("Mnemonics");
                url = "file:///android_asset/mnemonics.html";
            } else {
                dashboardButton.setBackgroundResource(R.color.blue);
                heading.setText("LAB VALUES");
                url = "file:///android_asset/labvalue.html";
            }
        }
        loadPage(url);
        // When logged in, show logout and the stored name and email and hide both login controls;
        // otherwise do the reverse and show the app icon.
        if(!AppUtilities.getStringPref("user_id","",this).equals("")){
            logoutButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.INVISIBLE);
            loginNavButton.setVisibility(View.INVISIBLE);
            userName.setText(AppUtilities.getStringPref("user_first_name","",this));
            userEmail.setText(AppUtilities.getStringPref("user_email","",this));
        }else{
            loginButton.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.INVISIBLE);
            loginNavButton.setVisibility(View.VISIBLE);
            userImage.setImageResource(R.drawable.appicon);
        }
        // For fb logins profile_url holds Base64 image data decoded locally; for other logins it
        // is a URL fetched by Picasso, with the logo as placeholder.
        if(!AppUtilities.getStringPref("profile_url","",this).equals("")){
            if(AppUtilities.getStringPref("user_social_remark","",this).equals("fb")){
                String profileImageData = AppUtilities.getStringPref("profile_url","",this);
                userImage.setImageBitmap(AppUtilities.decodeBase64Bitmap(profileImageData));
            }else {
                RequestCreator creator = Picasso.get().load(AppUtilities.getStringPref("profile_url","",LabValues.this));
                creator.placeholder(R.drawable.logo);
                creator.into(userImage);
            }
        }
        // A remark of "na" forces the app icon and overrides any image set above, because this
        // check runs last.
        if(AppUtilities.getStringPref("user_social_remark","",this).equals("na")) {
            userImage.setImageResource(R.drawable.appicon);
        }
    }

    /**
     * Forwards to the WebView; onCreate calls it once with the chosen page.
     */
    public void loadPage(String url) {
        this.webView.loadUrl(url);
    }
}
