/*
 * Builds the app's main dashboard screen: onCreate initializes the Facebook SDK, asks for storage
 * permissions, resends quiz reports queued in preferences while offline, then calls initViews to
 * bind every button. initViews reads stored preferences to choose a signed-in or guest layout, and
 * for a signed-in user calls loadHistory and loadProgress. Those two fill the shared AppSession
 * lists from network tasks and cache the results as JSON preferences, or read the cached JSON back
 * when there is no network. onClick dispatches the buttons; the history and progress screens are
 * gated by a "rating" flag that showRatingDialog and openPlayStore manage. Logging out clears
 * preferences and restarts at Launcher.
 */
package com.alleren.app.activities;

import android.Manifest;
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

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.alleren.app.R;
import com.alleren.app.alarm.ui.dashboard.AlarmDashboardActivity;
import com.alleren.app.model.Article;
import com.alleren.app.model.CategoryProgress;
import com.alleren.app.model.QuizSummary;
import com.alleren.app.model.UserProfile;
import com.alleren.app.session.AppSession;
import com.alleren.app.task.QuizHistoryTask;
import com.alleren.app.task.QuizProgressTask;
import com.alleren.app.task.QuizReportTask;
import com.alleren.app.utilities.AppConstants;
import com.alleren.app.utilities.AppUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every view that initViews registers with
 * setOnClickListener(this); the share image and the View-taking public methods are handled
 * separately.
 */
public class DashboardActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView userImage;
    private TextView userName, userEmail, headerName;
    private DrawerLayout drawerLayout;
    private Button logoutButton, loginNavButton, rateUsButton, dashboardNavButton;
    /**
     * Singleton session shared with the rest of the app; this activity replaces historyList and
     * progressList and clears categories on logout and on back.
     */
    private AppSession session = AppSession.getInstance();
    /**
     * Queued quiz reports read from the "quiz_report_list_offline" preference in onCreate; each
     * inner list is the payload of one QuizReportTask, and the list shrinks from the front as
     * responses arrive.
     */
    private ArrayList<ArrayList<UserProfile>> offlineReports;
    /**
     * Loop counter for starting one upload task per queued report; it is reset to 0 before the
     * loop.
     */
    private int offlineIndex = 0;
    /**
     * Set by onClick just before showRatingDialog so that dismissing that dialog knows whether to
     * open MyHistory or MyProgress; each branch sets one true and the other false.
     */
    private boolean progressFlag, historyFlag;

    /**
     * Shows a non-cancelable dialog from alert_dialog3 with a visible header; back and outside
     * taps are blocked, so the cancel_alert view is the only way to close it. Title and message
     * are applied only when the message is non-empty, otherwise the layout's own text stays.
     */
    public static void showMessageDialog(String title, String message, Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog3);
        dialog.setCancelable(false);

        final TextView messageText = (TextView) dialog
                .findViewById(R.id.dialogTxt);
        final TextView headerText = (TextView) dialog
                .findViewById(R.id.header_Text);
        messageText.setTextColor(Color.BLACK);
        headerText.setTextColor(Color.BLACK);
        if (message != null && message.length() > 0) {
            messageText.setText(message);
            headerText.setText(title);
        }
        TextView textView = (TextView) dialog.findViewById(R.id.cancel_alert);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same dialog as showMessageDialog, except the header view is hidden, so only the message is
     * visible even though the title is still written into the header.
     */
    public static void showInfoDialog(String title, String message, Context activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog3);
        dialog.setCancelable(false);
        final TextView messageText = (TextView) dialog
                .findViewById(R.id.dialogTxt);
        final TextView headerText = (TextView) dialog
                .findViewById(R.id.header_Text);
        headerText.setVisibility(View.GONE);
        messageText.setTextColor(Color.BLACK);
        headerText.setTextColor(Color.BLACK);
        if (message != null && message.length() > 0) {
            messageText.setText(message);
            headerText.setText(title);
        }
        TextView cancel_alert = (TextView) dialog
                .findViewById(R.id.cancel_alert);
        cancel_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Online, starts an asynchronous QuizHistoryTask and fills session.historyList in its
     * callback; offline, rebuilds the list at once from the "history_list" preference. The online
     * path returns before the data arrives, so callers see the old list until onResponse runs.
     */
    public void loadHistory() {
        if (AppUtilities.isNetworkAvailable(this)) {
            new QuizHistoryTask(this) {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response != null && response.length() > 0) {
                            // Only a response whose "status" is "1" changes anything; any other
                            // status, an empty object or null leaves the previous list and cache
                            // untouched.
                            if (response.optString("status").equals("1")) {
                                JSONArray jsonArray = response.getJSONArray("resp");
                                // Clearing before the loop keeps repeated loads from appending
                                // duplicates to the shared list.
                                session.historyList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Article quiz = new Article();
                                    JSONObject quizObj = jsonArray.getJSONObject(i);
                                    // Article fields are reused for history data: create_time goes
                                    // to description, percentage to url, quiz_name to title and
                                    // quiz_id to thumbnail.
                                    quiz.setDescription(quizObj.optString("create_time"));
                                    quiz.setUrl(quizObj.optString("percentage"));
                                    quiz.setTitle(quizObj.optString("quiz_name"));
                                    quiz.setThumbnail(quizObj.optString("quiz_id"));
                                    session.historyList.add(quiz);
                                }
                                // The whole list is cached as JSON so the offline branch below can
                                // restore it.
                                AppUtilities.saveStringPref("history_list", new Gson().toJson(session.historyList), DashboardActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        // An exception after the clear leaves session.historyList with only the
                        // entries parsed so far, and the cached preference is not rewritten.
                        e.printStackTrace();
                    }
                }
            }.execute();
        } else {
            Gson gson = new Gson();
            String json = AppUtilities.getStringPref("history_list", "[]", DashboardActivity.this);
            Type type = new TypeToken<ArrayList<Article>>() {
            }.getType();
            // When no history was ever cached, the "[]" default gives an empty list, so a later
            // online load can clear and refill it.
            session.historyList = gson.fromJson(json, type);
        }
    }

    /**
     * Online, a QuizProgressTask builds one QuizSummary from the first element of "resp" and
     * stores it as the one-element session.progressList; offline, the list comes from the
     * "progress_list" preference.
     */
    public void loadProgress() {
        if (AppUtilities.isNetworkAvailable(DashboardActivity.this)) {
            new QuizProgressTask(DashboardActivity.this) {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response != null && response.length() > 0) {
                            if (response.optString("status").equals("1")) {
                                JSONArray respArray = response.getJSONArray("resp");
                                // An empty "resp" array skips both the session update and the
                                // cache write.
                                if (respArray.length() > 0) {
                                    JSONObject respObj = respArray.getJSONObject(0);
                                    QuizSummary myProgress = new QuizSummary();
                                    ArrayList<QuizSummary> myProgressDatas = new ArrayList<>();
                                    int overallDivideBy = respObj.getInt("overall_divideby");
                                    // Average per category by integer division, with a zero
                                    // divisor giving 0 instead of an ArithmeticException; for
                                    // example overall_score 250 over overall_divideby 3 stores 83.
                                    myProgress.setCorrectCount(overallDivideBy == 0 ? 0 : respObj.getInt("overall_score") / overallDivideBy);
                                    // The category count, not a question count, is what goes into
                                    // totalQuestions.
                                    myProgress.setTotalQuestions(respObj.getInt("category_count"));
                                    JSONArray jsonArray = respObj.getJSONArray("stat_data");
                                    if (jsonArray != null) {
                                        ArrayList<CategoryProgress> progressList = new ArrayList<>();
                                        // Each "stat_data" entry becomes one CategoryProgress.
                                        // "percentage" uses optInt and defaults to 0, but
                                        // "divideby" and "total_score" use getInt, so a missing
                                        // one throws JSONException and aborts the update before
                                        // session.progressList is replaced.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            CategoryProgress progress = new CategoryProgress();
                                            progress.setCategoryName(jsonObject.optString("category_name"));
                                            progress.setPercentage(jsonObject.optInt("percentage"));
                                            progress.setDivideBy(jsonObject.getInt("divideby"));
                                            progress.setTotalScore(jsonObject.getInt("total_score"));
                                            progressList.add(progress);
                                        }
                                        myProgress.setQuestions(progressList);
                                        Log.e("Progreess", "Progreess " + progressList.size());
                                        myProgressDatas.add(myProgress);
                                        Log.e("Progreess", "myProgressDatas " + myProgressDatas.size());
                                        // The session list is swapped only after every category
                                        // parsed, so other readers never see a half-built summary.
                                        session.progressList = myProgressDatas;
                                    }
                                    // Caches whatever session.progressList holds at this point for
                                    // the offline branch.
                                    AppUtilities.saveStringPref("progress_list", new Gson().toJson(session.progressList), DashboardActivity.this);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught here; a parse failure leaves the session
                        // list and the cache unchanged.
                        e.printStackTrace();
                    }
                }
            }.execute();

        } else {
            Gson gson = new Gson();
            // Unlike history, the default here is an empty string, which is why an empty cache
            // gives null rather than an empty list.
            String json = AppUtilities.getStringPref("progress_list", "", DashboardActivity.this);
            Type type = new TypeToken<ArrayList<QuizSummary>>() {
            }.getType();
            // Gson returns null for an empty string, so an empty cache yields a null progress list.
            session.progressList = gson.fromJson(json, type);
        }
    }

    /**
     * Marks the user as having rated by writing "1" under "rating" in the "rating"
     * SharedPreferences, then opens this package's store page. The onClick gates for history and
     * progress read that same key, so after this call those screens open without the rating
     * prompt. The store URI is built from context.getPackageName().
     */
    public void openPlayStore(String app_url, String packageName, Context context) {

        Log.d("rating", "rating");
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE).edit();
        editor.putString("rating", "1");
        // commit writes synchronously, so the value is already stored when it is read back for
        // logging and when the next click checks it.
        editor.commit();
        Log.d("playstorerating", "..playstorerating");
        Log.d("editor", "editor");
        final String rate = getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE)
                .getString("rating", "");
        Log.d("rate", ".." + rate);

        Log.d("playstorepackagename", ".." + context.getPackageName());
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store activity off the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        Log.d("playstore", "..");

        try {
            // If no app handles the market: scheme, ActivityNotFoundException triggers a fallback
            // to the web store page with the same id.
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }

    }

    /**
     * Must run after setContentView, since every findViewById here resolves against the dashboard
     * layout; onCreate calls it last.
     */
    public void initViews() {
        userImage = findViewById(R.id.user_image_dashboard);
        userName = findViewById(R.id.user_name_dashboard);
        userEmail = findViewById(R.id.email_dashboard);
        headerName = findViewById(R.id.header_name_dashboard);
        drawerLayout = findViewById(R.id.dashboard_drawer_layout);
        logoutButton = findViewById(R.id.logout_dashboard);
        loginNavButton = findViewById(R.id.Login_nav_dashboard);
        rateUsButton = findViewById(R.id.rateus);
        findViewById(R.id.menuBtn_dashboard).setOnClickListener(this);
        findViewById(R.id.supportBtn_dashboard).setOnClickListener(this);
        findViewById(R.id.mnemonicsBtn_dashboard).setOnClickListener(this);
        findViewById(R.id.QuizzBtn_dashboard).setOnClickListener(this);
        findViewById(R.id.customQuizBtn_dashboard).setOnClickListener(this);
        findViewById(R.id.MyHistoryBtn_dashboard).setOnClickListener(this);
        findViewById(R.id.MyProgressBtn_dashboard).setOnClickListener(this);
        findViewById(R.id.LabValuesBtn_dashboard).setOnClickListener(this);
        findViewById(R.id.quizz_nav_dashboard).setOnClickListener(this);
        findViewById(R.id.my_progress_nav_dashboard).setOnClickListener(this);
        findViewById(R.id.my_history_nav_dashboard).setOnClickListener(this);
        findViewById(R.id.mnemonics_nav_dashboard).setOnClickListener(this);
        findViewById(R.id.profile_setting_nav_dashboard).setOnClickListener(this);
        findViewById(R.id.support_nav_dashboard).setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
        dashboardNavButton = findViewById(R.id.dashboard_nav_dashboard);
        // The dashboard entry in the drawer is highlighted to mark the current screen.
        dashboardNavButton.setBackgroundResource(R.color.blue);
        dashboardNavButton.setOnClickListener(this);
        findViewById(R.id.labvalues_nav_dashboard).setOnClickListener(this);
        findViewById(R.id.app_web_url_dasboard).setOnClickListener(this);
        // Sharing has its own listener rather than going through onClick.
        findViewById(R.id.image_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities.shareApp(DashboardActivity.this);
            }
        });
        // A "restore" or "upgrade" extra of "1" (any case) shows a purchase confirmation; any
        // other value is only logged, and a missing extra does nothing.
        String restoreExtra = getIntent().getStringExtra("restore");
        if (restoreExtra != null) {
            if (restoreExtra.equalsIgnoreCase("1")) {
                Log.d("reestore", "restore");
                showInfoDialog("", "Purchase has been restored successfully", this);
            } else
                Log.d("reestore not", "restore");
        }

        String upgradeExtra = getIntent().getStringExtra("upgrade");
        if (upgradeExtra != null) {
            if (upgradeExtra.equalsIgnoreCase("1")) {
                Log.d("upgrade", "upgrade");
                showInfoDialog("", "Purchase is completed successfully", this);
            } else
                Log.d("upgraded not", "upgrade");
        }
        logoutButton.setOnClickListener(this);
        loginNavButton.setOnClickListener(this);
        // The greeting falls back to "Guest" when no display name is stored.
        headerName.setText("Welcome " + AppUtilities.getStringPref("user_display_name", "Guest", DashboardActivity.this) + "!");

        // A non-empty stored user_id counts as signed in: name and email are shown and history and
        // progress start loading. Guests get the login entry, and the logout button is made
        // INVISIBLE, so it keeps its space in the layout, while the login entry is GONE for
        // signed-in users.
        if (!AppUtilities.getStringPref("user_id", "", DashboardActivity.this).equals("")) {
            logoutButton.setVisibility(View.VISIBLE);
            loginNavButton.setVisibility(View.GONE);
            userName.setText(AppUtilities.getStringPref("user_first_name", "", DashboardActivity.this));
            userEmail.setText(AppUtilities.getStringPref("user_email", "", DashboardActivity.this));
            loadHistory();
            loadProgress();
        } else {
            loginNavButton.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.INVISIBLE);
            userImage.setImageResource(R.drawable.appicon);
            userEmail.setVisibility(View.INVISIBLE);
        }

        if (!AppUtilities.getStringPref("profile_url", "", DashboardActivity.this).equals("")) {
            // Facebook profile pictures are loaded through AppUtilities.decodeBase64Bitmap. All
            // other URLs go through Picasso with the app icon set on the request.
            if (AppUtilities.getStringPref("user_social_remark", "", DashboardActivity.this).equals("fb")) {
                // For the "fb" remark, the stored profile_url value is handed to
                // AppUtilities.decodeBase64Bitmap rather than being loaded as a URL.
                String profileImageData = AppUtilities.getStringPref("profile_url", "", DashboardActivity.this);
                userImage.setImageBitmap(AppUtilities.decodeBase64Bitmap(profileImageData));
            } else {
                RequestCreator creator = Picasso.get().load(AppUtilities.getStringPref("profile_url", "", DashboardActivity.this));
                creator.placeholder(R.drawable.appicon);
                creator.into(userImage);
            }
        }
        // Checked after the profile image branch so that an "na" remark overrides any picture set
        // above with appicon.
        if (AppUtilities.getStringPref("user_social_remark", "", DashboardActivity.this).equals("na")) {
            userImage.setImageResource(R.drawable.appicon);
        }
    }

    /**
     * Builds the logout confirmation from alert_dialog_logout. Here the cancel_alert view performs
     * the logout and the ok_alert view only dismisses; the dialog uses this activity as its
     * context.
     */
    public void showLogoutDialog(String title, String message, final Activity activity) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_logout);
        dialog.setCancelable(false);

        TextView messageText = (TextView) dialog
                .findViewById(R.id.dialogTxt);
        TextView headerText = (TextView) dialog
                .findViewById(R.id.header_Text);
        headerText.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        headerText.setTextColor(Color.BLACK);
        messageText.setTextColor(Color.BLACK);
        messageText.setText(message);
        headerText.setText(title);
        TextView logoutText = (TextView) dialog
                .findViewById(R.id.cancel_alert);

        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("ok", "..");

                // Social sign-out depends on the stored social remark: "fb" logs out through the
                // Facebook SDK LoginManager, and "insta" clears WebView cookies.
                if (AppUtilities.getStringPref("user_social_remark", "", DashboardActivity.this).equals("fb")) {
                    LoginManager.getInstance().logOut();
                }
                if (AppUtilities.getStringPref("user_social_remark", "", DashboardActivity.this).equals("insta")) {
                    CookieManager.getInstance().removeAllCookie();
                }
                // Cookies are cleared either when the stored social remark is "insta" or when the
                // AppConstants.cookiesKey flag is set, so either marker on its own is enough.
                if (AppUtilities.getBooleanPref(AppConstants.cookiesKey, false, DashboardActivity.this)) {
                    CookieManager.getInstance().removeAllCookie();
                }

                // The session categories and all preferences are cleared first; login_first and
                // user_login are written afterwards so that clearPreferences does not wipe them.
                session.categories.clear();
                AppUtilities.clearPreferences(DashboardActivity.this);
                AppUtilities.saveBooleanPref("login_first", true, DashboardActivity.this);
                AppUtilities.saveBooleanPref("user_login", false, DashboardActivity.this);
                Intent i = new Intent(DashboardActivity.this, Launcher.class);
                // NEW_TASK with CLEAR_TASK discards this task's back stack, so back from Launcher
                // cannot return to signed-in screens; finish() also ends this activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                dialog.dismiss();
                DashboardActivity.this.finish();

            }
        });

        TextView dismissText = (TextView) dialog
                .findViewById(R.id.ok_alert);
        dismissText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //For show the Alert dilogue
    public void showRatingDialog(String title, String message, Context context) {
        // Rating prompt from alert_dialog_rating. The cancel_alert view dismisses it and still
        // continues to the screen chosen by historyFlag or progressFlag; the ok_alert view opens
        // the store instead, which also stores the rating flag, and does not open either screen.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog_rating);
        dialog.setCancelable(false);

        final TextView messageText = dialog
                .findViewById(R.id.dialogTxt);
        final TextView headerText = dialog
                .findViewById(R.id.header_Text);
        messageText.setTextColor(Color.BLACK);
        headerText.setTextColor(Color.BLACK);
        if (message != null && message.length() > 0) {
            messageText.setText(message);
            headerText.setText(title);
        }
        TextView textView = dialog.findViewById(R.id.cancel_alert);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // historyFlag is tested first, and onClick always sets the two flags as opposites,
                // so at most one screen opens.
                if (historyFlag) {
                    Log.d("historyflag##", ".." + historyFlag);
                    startActivity(new Intent(DashboardActivity.this, MyHistory.class));

                } else if (progressFlag) {
                    Log.d("progreesflag##", ".." + progressFlag);
                    startActivity(new Intent(DashboardActivity.this, MyProgress.class));

                }

            }
        });

        TextView textViewok = dialog.findViewById(R.id.ok_alert);
        textViewok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openPlayStore(null, null, getApplicationContext());
            }
        });
        dialog.show();
    }

    /**
     * StudySchedual and setStudySchedual both open AlarmDashboardActivity; their public void
     * (View) signature is the form a layout onClick attribute requires.
     */
    public void StudySchedual(View view) {
        startActivity(new Intent(getApplicationContext(), AlarmDashboardActivity.class));
    }

    //Build Custom Quiz
    public void buildCustomQuiz(View view) {
        // Opens the custom quiz screen with no extra, unlike questionOfDay and dailyQuestion,
        // which both pass "day" as true.
        startActivity(new Intent(getApplicationContext(), CustomQuizActivity.class));
    }

    public void questionOfDay(View view) {

        startActivity(new Intent(getApplicationContext(), CustomQuizActivity.class).putExtra("day", true));
    }

    public void setStudySchedual(View view) {

        startActivity(new Intent(getApplicationContext(), AlarmDashboardActivity.class));
    }

    public void dailyQuestion(View view) {
        startActivity(new Intent(getApplicationContext(), CustomQuizActivity.class).putExtra("day", true));
    }

    @Override
    public void onBackPressed() {
        session.categories.clear();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialized before the layout is inflated and before any
        // LoginManager use in the logout flow.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.dashboard);
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // No rationale or options are passed, and the granted callback is empty, so the permission
        // result does not change the flow of this screen.
        Permissions.check(this, perms, null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                // nothing to do once granted
            }
        });

        // The offline queue is sent only when it is non-empty and the network is up; otherwise it
        // stays stored for a later launch.
        if (!AppUtilities.getStringPref("quiz_report_list_offline", "", DashboardActivity.this).equals("")) {
            if (AppUtilities.isNetworkAvailable(DashboardActivity.this)) {

                offlineReports = new Gson().fromJson(AppUtilities.getStringPref("quiz_report_list_offline", "", DashboardActivity.this), new TypeToken<ArrayList<ArrayList<UserProfile>>>() {
                }.getType());
                Log.e("SAVED list size is", "DASHBOARD SIZE : : " + offlineReports.size());
                offlineIndex = 0;
                // All tasks are started in this loop without waiting for one another. Each
                // non-null response removes element 0 whichever report it belongs to, so it is the
                // number of non-null responses that decides how many entries drop. With 3 queued
                // reports and 3 non-null replies the list empties and the preference is reset to
                // "". A null response removes nothing, and the shortened list itself is never
                // written back.
                for (; offlineIndex < offlineReports.size(); offlineIndex++) {
                    new QuizReportTask(DashboardActivity.this, offlineReports.get(offlineIndex), true) {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                offlineReports.remove(0);
                                if (offlineReports.size() == 0 || offlineReports == null) {
                                    AppUtilities.saveStringPref("quiz_report_list_offline", "", DashboardActivity.this);
                                    Log.e("SAVED ", " NEW LIST");
                                }
                            }
                        }
                    }.execute();
                }

            }
        }

        // Views are bound after the offline upload tasks are started, so initViews runs on every
        // create whether or not a queue existed.
        initViews();
    }


    /**
     * Dispatches on the clicked view's id; an id without a case does nothing. Several ids share
     * behaviour, for example the Mnemonics button and drawer entry, or the quiz button and drawer
     * entry.
     */
    @Override
    public void onClick(View view) {

        Intent i;
        String storedRating;


        switch (view.getId()) {
            case R.id.quizz_nav_dashboard:
                startActivity(new Intent(DashboardActivity.this, CategoryList.class));
                // The drawer is closed after starting the next screen, so it is shut when the user
                // comes back.
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.dashboard_nav_dashboard:
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.labvalues_nav_dashboard:
                i = new Intent(DashboardActivity.this, LabValues.class);
                // LabValues is reused for three screens, chosen by the "text" extra: "LAB VALUES",
                // "Mnemonices" or "app_url".
                i.putExtra("text", "LAB VALUES");
                startActivity(i);
                break;

            case R.id.profile_setting_nav_dashboard:
                // The profile is available only with a stored user_id; guests get an info dialog
                // instead.
                if (!AppUtilities.getStringPref("user_id", "", DashboardActivity.this).equals("")) {
                    i = new Intent(DashboardActivity.this, ProfileActivity.class);
                    startActivity(i);
                } else {
                    showInfoDialog("", "Log in or sign up to view profile", DashboardActivity.this);
                }
                break;
            case R.id.support_nav_dashboard:
                // The drawer's support entry reports being offline with an alert dialog, while the
                // support button below uses a toast.
                if (AppUtilities.isNetworkAvailable(DashboardActivity.this)) {
                    i = new Intent(DashboardActivity.this, Support.class);
                    startActivity(i);
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    AppUtilities.showAlertDialog(getResources().getString(R.string.alert), "Failed to connect to internet.", DashboardActivity.this);

                }
                break;

            case R.id.app_web_url_dasboard:
                if (AppUtilities.isNetworkAvailable(DashboardActivity.this)) {
                    i = new Intent(DashboardActivity.this, LabValues.class);
                    i.putExtra("text", "app_url");
                    startActivity(i);

                } else {
                    AppUtilities.showAlertDialog(getResources().getString(R.string.alert), "Failed to connect to internet.", DashboardActivity.this);
                }
                break;

            case R.id.logout_dashboard:
                showLogoutDialog("Warning", "Do you want to log out?", DashboardActivity.this);
                break;

            case R.id.rateus:

                if (!AppUtilities.getStringPref("user_id", "", DashboardActivity.this).equals("")) {
                    // Signed-in users go straight to the store, which also sets the rating flag;
                    // guests get a message dialog instead.
                    openPlayStore(null, null, getApplicationContext());
                    i = new Intent(DashboardActivity.this, MyHistory.class);
                    drawerLayout.closeDrawer(Gravity.LEFT);

                }
                else
                    showMessageDialog("", "Login to rate this app", DashboardActivity.this);
                break;
            case R.id.Login_nav_dashboard:
                // login_first is set before Launcher starts, and the dashboard is finished so back
                // does not return to the guest view.
                AppUtilities.saveBooleanPref("login_first", true, DashboardActivity.this);
                startActivity(new Intent(DashboardActivity.this, Launcher.class));
                finish();
                break;

            case R.id.MyProgressBtn_dashboard:
                // Rating gate: a stored "1" opens MyProgress directly. Any other value, including
                // the "" default before the user has rated, sets progressFlag and shows the rating
                // dialog, so dismissing it still reaches MyProgress.
                String rating = getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE)
                        .getString("rating", "");
                Log.d("ratingg nav history", ".progress." + rating);
                if (!AppUtilities.getStringPref("user_id", "", DashboardActivity.this).equals("")) {
                    Log.d("ratingg nav history", ".progress." + rating);
                    if (rating != null) {
                        if (rating.equals("1")) {
                            startActivity(new Intent(DashboardActivity.this, MyProgress.class));
                        } else {
                            historyFlag = false;
                            progressFlag = true;
                            showRatingDialog("Like this app?", " Please take a second to rate us", DashboardActivity.this);
                            drawerLayout.closeDrawer(Gravity.LEFT);
                        }

                    }

                } else
                    showInfoDialog("", "Log in or sign up to view your progress", DashboardActivity.this);
                break;

            case R.id.my_progress_nav_dashboard:

                // Same gate as the progress button above; only the guest message differs.
                storedRating = getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE)
                        .getString("rating", "");
                Log.d("ratingg nav.. history", ".progress." + storedRating);
                if (!AppUtilities.getStringPref("user_id", "", DashboardActivity.this).equals("")) {
                    Log.d("ratingg nav history", ".progress." + storedRating);
                    if (storedRating != null) {
                        if (storedRating.equals("1")) {
                            startActivity(new Intent(DashboardActivity.this, MyProgress.class));
                        } else {
                            historyFlag = false;
                            progressFlag = true;
                            showRatingDialog("Like this app?", " Please take a second to rate us", DashboardActivity.this);
                            Log.d("show utilities alerting", "rating dash");
                            drawerLayout.closeDrawer(Gravity.LEFT);
                        }

                    }

                } else
                    showInfoDialog("", "Log in or sign up to view progress", DashboardActivity.this);
                break;

            case R.id.mnemonicsBtn_dashboard:
                i = new Intent(DashboardActivity.this, LabValues.class);
                i.putExtra("text", "Mnemonices");
                startActivity(i);
                break;
            case R.id.mnemonics_nav_dashboard:
                i = new Intent(DashboardActivity.this, LabValues.class);
                i.putExtra("text", "Mnemonices");
                startActivity(i);
                break;
            case R.id.LabValuesBtn_dashboard:
                i = new Intent(DashboardActivity.this, LabValues.class);
                i.putExtra("text", "LAB VALUES");
                startActivity(i);
                break;

            case R.id.menuBtn_dashboard:
                // The menu button is the only case that opens the drawer; the drawer entries close
                // it.
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.QuizzBtn_dashboard:
                i = new Intent(DashboardActivity.this, CategoryList.class);
                startActivity(i);
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;

            case R.id.customQuizBtn_dashboard:
                i = new Intent(getApplicationContext(), CustomQuizActivity.class);
                startActivity(i);
                break;


            case R.id.my_history_nav_dashboard:

                // History gate: a stored "1" opens MyHistory directly; otherwise historyFlag is
                // set so the rating dialog's dismiss leads to MyHistory.
                storedRating = getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE)
                        .getString("rating", "");
                Log.d("ratingg nav.. history", ".progress." + storedRating);
                if (!AppUtilities.getStringPref("user_id", "", DashboardActivity.this).equals("")) {
                    Log.d("ratingg nav history", ".progress." + storedRating);
                    if (storedRating != null) {
                        if (storedRating.equals("1")) {

                            startActivity(new Intent(DashboardActivity.this, MyHistory.class));

                        } else {

                            historyFlag = true;
                            progressFlag = false;
                            showRatingDialog("Like this app?", " Please take a second to rate us", DashboardActivity.this);
                            Log.d("show utilities alerting", "rating dash");
                            drawerLayout.closeDrawer(Gravity.LEFT);

                        }

                    }
                } else
                    showInfoDialog("", "Log in or sign up to view history", DashboardActivity.this);
                break;

            case R.id.MyHistoryBtn_dashboard:

                // Same history gate for the dashboard button, and the same guest message as the
                // drawer entry.
                String historyRating = getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE)
                        .getString("rating", "");
                Log.d("ratingg nav history", ".historuy." + historyRating);
                if (!AppUtilities.getStringPref("user_id", "", DashboardActivity.this).equals("")) {
                    Log.d("ratingg nav history", ".progress." + historyRating);
                    if (historyRating != null) {
                        if (historyRating.equals("1")) {
                            startActivity(new Intent(DashboardActivity.this, MyHistory.class));
                        } else {
                            historyFlag = true;
                            progressFlag = false;
                            showRatingDialog("Like this app?", " Please take a second to rate us", DashboardActivity.this);
                            drawerLayout.closeDrawer(Gravity.LEFT);
                        }

                    }

                } else
                    showInfoDialog("", "Log in or sign up to view history", DashboardActivity.this);
                break;

            case R.id.supportBtn_dashboard:
                // Offline, a toast is shown instead of starting Support.
                if (AppUtilities.isNetworkAvailable(DashboardActivity.this)) {
                    i = new Intent(DashboardActivity.this, Support.class);
                    startActivity(i);
                } else {
                    AppUtilities.showToast(DashboardActivity.this, "Failed to connect to internet.");

                }
                break;

        }
    }
}
