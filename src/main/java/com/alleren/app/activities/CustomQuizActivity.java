/*
 * Lets the user build a quiz from chosen categories, and also hosts a navigation drawer. onCreate
 * binds the views, wires the drawer and starts an async CategoryTask. Its callback rebuilds the
 * category list in the AppSession singleton, saves it to preferences and adds one checkbox per
 * category. Each check or uncheck runs a QuizTask whose questions are added to or removed from a
 * shared pool, which resizes the question slider. startQuiz hands that pool to AppSession and
 * opens QuizActivity with the two slider values. When the intent carries "day" = true, the form
 * stays hidden and a one-question quiz from a random category starts once the categories arrive.
 */
package com.alleren.app.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.CompoundButtonCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.login.LoginManager;
import com.alleren.app.R;
import com.alleren.app.alarm.ui.dashboard.AlarmDashboardActivity;
import com.alleren.app.session.AppSession;
import com.alleren.app.model.PostalAddress;
import com.alleren.app.model.Quiz;
import com.alleren.app.task.CategoryTask;
import com.alleren.app.task.QuizTask;
import com.alleren.app.utilities.AppConstants;
import com.alleren.app.utilities.AppUtilities;
import com.alleren.app.utilities.CategoryParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so every drawer item registered with `this` in setupNavigation
 * lands in the single onClick switch keyed by view id. The share, dashboard and menu views get
 * their own anonymous listeners instead.
 */
public class CustomQuizActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * This is the session singleton. Its quizzes and categories are what startQuiz
     * and the checkbox listeners read.
     */
    private AppSession appState = AppSession.getInstance();
    /**
     * categories is reassigned from CategoryParser several times inside loadCategories.
     * categoryItems is the list that ends up as appState.categories.
     */
    private ArrayList<PostalAddress> categories, categoryItems;
    // Navigation Drawer variables
    private DrawerLayout drawerLayout;
    private Button logoutButton, loginButton, rateUsButton;
    private TextView userNameText, emailText;
    private Button dashboardButton;
    private ImageView menuButton;
    /**
     * Set as a pair by onClick just before showRatingDialog, with one true and the other false.
     * That dialog's cancel_alert handler reads them to decide whether to open MyHistory or
     * MyProgress after it closes.
     */
    private boolean progressFlag, historyFlag;

    SeekBar questionSeekBar, timeSeekBar;
    TextView questionCountText, timeText;
    /**
     * The pool of questions from every checked category. toggleCategory appends to it or removes
     * from it, and appState.quizzes is pointed at this same list object, so a change made through
     * either reference shows in both.
     */
    ArrayList<Quiz> selectedQuestions = new ArrayList<>();
    LinearLayout checkboxLayout, mainLayout;

    TextView countText;

    /**
     * Must run before loadCategories and toggleCategory deliver results, because their callbacks
     * write to checkboxLayout, questionSeekBar and countText. The question slider's maximum is not
     * set here; toggleCategory keeps it equal to the pool size.
     */
    private void initViews() {
        questionSeekBar = findViewById(R.id.questionSeekbar);
        timeSeekBar = findViewById(R.id.timeSeekbar);
        questionCountText = findViewById(R.id.questionCountTxt);
        timeText = findViewById(R.id.timeTxt);
        checkboxLayout = findViewById(R.id.checkboxLayout);
        countText = findViewById(R.id.countTxtView);
        mainLayout = findViewById(R.id.mainLayout);

        // A missing extra and a false extra both leave the form visible. INVISIBLE rather than
        // GONE keeps the layout's space, so nothing reflows before the activity finishes itself in
        // loadCategories.
        if (getIntent().hasExtra("day")){
            if (getIntent().getBooleanExtra("day",false)){
                mainLayout.setVisibility(View.INVISIBLE);
            }
        }
        questionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Because toggleCategory sets the maximum to the pool size, the progress runs from
                // 0 to that size. With a pool of 40 and the thumb at the end, the label reads
                // "Total Questions will be 40".
                questionCountText.setText("Total Questions will be " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress is read unchanged as the "time" extra in startQuiz, so the label
                // shows the exact number of minutes that will be sent.
                timeText.setText("Total time will be " + progress + " mins");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Static, so any Context can show it. setCancelable(false) blocks dismissal by the back key or
     * an outside touch, which leaves the cancel_alert view as the only way to close the dialog.
     */
    public static void showMessageDialog(String title, String msg, Context mContext) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the alert_dialog3 layout's own shape show,
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog3);
        dialog.setCancelable(false);

        TextView dialog_msg = dialog.findViewById(R.id.dialogTxt);
        TextView dialog_header = dialog.findViewById(R.id.header_Text);
        dialog_msg.setTextColor(Color.BLACK);
        dialog_header.setTextColor(Color.BLACK);

        // Title and message are applied together and only when msg is non-empty. A null or empty
        // msg leaves both views with whatever text the layout defines, even if a title was passed.
        if (msg != null && msg.length() > 0) {
            dialog_msg.setText(msg);
            dialog_header.setText(title);
        }
        // confirm cancel
        TextView dialog_ok = dialog.findViewById(R.id.cancel_alert);
        dialog_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });
        dialog.show();
    }

    /**
     * Identical to showMessageDialog except that the header view is GONE. The title is still
     * written to it, but it never appears.
     */
    public static void showMessageDialogNoHeader(String title, String msg, Context mContext) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog3);
        dialog.setCancelable(false);

        TextView dialog_msg = dialog.findViewById(R.id.dialogTxt);
        TextView dialog_header = dialog.findViewById(R.id.header_Text);
        dialog_header.setVisibility(View.GONE);
        dialog_msg.setTextColor(Color.BLACK);
        dialog_header.setTextColor(Color.BLACK);

        if (msg != null && msg.length() > 0) {
            dialog_msg.setText(msg);
            dialog_header.setText(title);
        }
        // confirm cancel
        TextView dialog_ok = dialog.findViewById(R.id.cancel_alert);
        dialog_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });
        dialog.show();
    }

    /**
     * Asynchronous; the pool changes only when onResponse runs. isChecked is captured by the
     * anonymous QuizTask, so each response applies the state the box had when it was toggled.
     * Checking appends every parsed question, even if one with the same title is already present.
     * Unchecking removes each pool entry whose title matches any returned title, ignoring case.
     * For example, if the pool holds "Heart" from one category and "heart" from another,
     * unchecking either category removes both.
     */
    public void toggleCategory(String id, boolean isChecked) {
        QuizTask quizTask = new QuizTask(this, id, true) {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A response without a "resp" array throws JSONException, which the catch
                    // below logs, so the pool, slider and label keep their previous state.
                    JSONArray jaData = jsonObject.getJSONArray("resp");
                    Log.e("isChecked", "is " + isChecked + selectedQuestions.size());
                    ArrayList<Quiz> questions = CategoryParser.parse(jaData);
                    if (isChecked) {
                        selectedQuestions.addAll(questions);
                    } else {
                        // walk backwards so removals do not shift entries not yet visited
                        for (int x = selectedQuestions.size() - 1; x >= 0; x--) {
                            // Each pool entry is compared with the returned titles until the first
                            // match. The break stops the inner loop right after remove(x), so the
                            // same index is never removed twice before x moves on.
                            for (int y = 0; y < questions.size(); y++) {
                                if (selectedQuestions.get(x).getTitle().equalsIgnoreCase(questions.get(y).getTitle())) {
                                    Log.e("yes", "same");
                                    selectedQuestions.remove(x);
                                    break;
                                } else {
                                    Log.e("same", "no");
                                }
                            }
                        }
                    }
                    // Lowering the maximum below the current progress clamps the progress to the
                    // new maximum, so the questions extra in startQuiz can never exceed the pool
                    // size.
                    questionSeekBar.setMax(selectedQuestions.size());
                    // Reassigned after every response, so the session always refers to the current
                    // pool even if startQuiz has not run yet.
                    appState.quizzes = selectedQuestions;
                    Log.e("Size is", "is " + appState.quizzes.size());
                    // Shows the usable range of the slider. For example, two checked categories
                    // with 12 and 13 questions give "Question Count 1-25".
                    countText.setText("Question Count 1-" + selectedQuestions.size());
                } catch (Exception e) {
                    // Any failure is only printed. The checkbox still shows its new state while
                    // the pool keeps the old one.
                    e.printStackTrace();
                }
            }
        };
        quizTask.execute();
    }

    /**
     * Fires an async CategoryTask, and all work happens in onResult. onCreate is the only caller
     * in this class, so the checkbox rows are built once for each activity instance.
     */
    public void loadCategories() {

        CategoryTask categoryTask = new CategoryTask(this, "") {
            @Override
            @SuppressLint("StaticFieldLeak")
            public void onResult(JSONObject jsonObject) {
                try {
                    // A null or empty response skips all the rebuilding and only shows a toast,
                    // leaving the session lists untouched.
                    if (jsonObject != null && jsonObject.length() > 0) {
                        // "category_list" is written three times in this method. Only the last
                        // write, the Gson form of appState.categories, remains when the method
                        // returns.
                        AppUtilities.saveStringPref("category_list", jsonObject.toString(), CustomQuizActivity.this);

                        // Both session lists are emptied before the rebuild, so categories or
                        // questions left from an earlier screen do not mix with this response.
                        appState.categories.clear();
                        appState.quizzes.clear();

                        categories = CategoryParser.parse(jsonObject);
                        Gson gson = new Gson();
                        String json = gson.toJson(categories);
                        AppUtilities.saveStringPref("category_list", json,
                                CustomQuizActivity.this);

                        categories = CategoryParser.parse(jsonObject);
                        // appState.idsList is rebuilt in list order and saved under "ids" as a Gson
                        // array of the getStreet() values.
                        appState.idsList.clear();
                        // A fresh list is filled element by element and later becomes
                        // appState.categories, so the session does not share the parsed list that
                        // the next reassignment of categories replaces.
                        categoryItems = new ArrayList<>();

                        // Keeps categoryItems and appState.idsList in the same order, so the
                        // position of an id in idsList matches the position of its category.
                        for (int i = 0; i < categories.size(); i++) {
                            categoryItems.add(categories.get(i));
                            appState.idsList.add(categories.get(i).getStreet());
                            Log.e("IDS  IS : ", "" + categories.get(i).getStreet());
                        }
                        String jsonIDS = gson.toJson(appState.idsList);
                        AppUtilities.saveStringPref("ids", jsonIDS,
                                CustomQuizActivity.this);

                        categories = CategoryParser.parse(jsonObject);
                        appState.categories = categoryItems;

                        // Builds one TableRow holding one CheckBox for each category. The row and
                        // the checkbox both get the loop index as their id; the listener below
                        // reads it back from the row.
                        for (int i = 0; i < appState.categories.size(); i++) {
                            TableRow row = new TableRow(getApplicationContext());
                            row.setId(i);
                            Log.e("Category ", "id is " + appState.categories.get(i).getCountry());
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            row.setLayoutParams(layoutParams);
                            // Uses the activity as the context so the checkbox is inflated with
                            // the activity theme.
                            CheckBox checkBox = new CheckBox(CustomQuizActivity.this);

                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // The index comes from the row id, which was set to the loop
                                    // position, so it stays valid only while
                                    // appState.categories keeps the order it had when the rows
                                    // were built. Every check or uncheck fetches that category's
                                    // questions again.
                                    toggleCategory(appState.categories.get(row.getId()).getStreet(), isChecked);
                                }
                            });
                            checkBox.setId(i);
                            // The label is the category's getCode() value, while the id passed to
                            // toggleCategory is its getStreet() value.
                            checkBox.setText(appState.categories.get(i).getCode());
                            checkBox.setTextColor(Color.WHITE);
                            // CompoundButton.setButtonTintList exists only from API 21 on, so
                            // older devices get the white tint through CompoundButtonCompat.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                CompoundButtonCompat.setButtonTintList(checkBox,
                                        ColorStateList
                                                .valueOf(getResources().getColor(R.color.white)));
                            } else {
                                checkBox.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                            }
                            row.addView(checkBox);
                            // Rows are appended without removing existing children, which is why a
                            // second call in the same activity would repeat every checkbox.
                            checkboxLayout.addView(row);
                        }
                        // Serializes appState.categories, which by now holds the same entries as
                        // categoryItems, in the same order.
                        String jsonCategoryItems = gson.toJson(appState.categories);
                        AppUtilities.saveStringPref("category_list", jsonCategoryItems,
                                CustomQuizActivity.this);

                        // Daily question: start a one-question quiz from a random category
                        if (getIntent().hasExtra("day")){
                            if (getIntent().getBooleanExtra("day",false)){

                                Random rand = new Random();
                                // nextInt(n) returns 0 to n-1; with 12 categories, index is
                                // between 0 and 11. If the parsed list is empty, nextInt throws
                                // IllegalArgumentException, the outer catch logs it, no quiz
                                // starts and the form stays invisible.
                                int index = rand.nextInt((appState.categories.size()));

                                AppConstants.selectedCategoryName = "";
                                AppConstants.selectedCategoryName = appState.categories
                                        .get(index).getCode();
                                // Set to false before launching, in the same way startQuiz does.
                                AppConstants.clearSaved = false;

                                // Emptying the session list means QuizActivity starts without any
                                // pool left over from checkboxes.
                                appState.quizzes.clear();

                                // Overwrites the two preferences keyed by the chosen category's
                                // getStreet() value and that value plus "quiz_index", the same
                                // pair startQuiz overwrites for its category.
                                AppUtilities
                                        .saveStringPref(
                                                appState.categories
                                                        .get(index).getStreet(),
                                                "", CustomQuizActivity.this);
                                AppUtilities.saveStringPref(appState.categories
                                                .get(index).getStreet() + "quiz_index",
                                        "", CustomQuizActivity.this);

                                Intent quizIntent = new Intent(CustomQuizActivity.this, QuizActivity.class);
                                quizIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                quizIntent.putExtra("id", appState.categories
                                        .get(index).getStreet());
                                // The daily question uses fixed values, one question and 5
                                // minutes, instead of the slider settings. No "list" extra is
                                // sent, unlike startQuiz.
                                quizIntent.putExtra("questions", 1);
                                quizIntent.putExtra("time", 5);
                                startActivity(quizIntent);
                                // Finishing removes this activity, whose form was never shown, so
                                // going back does not land on a blank screen.
                                finish();
                            }
                        }
                    } else {
                        AppUtilities.showToast(CustomQuizActivity.this,
                                "No Sub-Category Found");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        categoryTask.execute();
    }

    /**
     * The title and msg arguments are not read. Before leaving the app it stores "1" under
     * "rating" in the "rating" preference file. onClick checks that value, so once this has run,
     * history and progress open directly without the rating prompt. commit() writes synchronously,
     * so the value is on disk before the store opens; the read-back only feeds a log line.
     */
    public void openPlayStore(String title, String msg, Context mContext) {

        Log.d("rating", "rating");
        Context ctx = getApplicationContext();
        final SharedPreferences prefs = ctx.getSharedPreferences("rating", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String status = "1";
        editor.putString("rating", status);
        editor.commit();
        Log.d("playstorerating", "..playstorerating");
        Log.d("editor", "editor");
        String savedRating = ctx.getSharedPreferences("rating", Context.MODE_PRIVATE).getString("rating", "");
        Log.d("rate", ".." + savedRating);

        final String appPackageName = mContext.getPackageName();
        Log.d("playstorepackagename", ".." + mContext.getPackageName());
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY together with NEW_DOCUMENT and MULTIPLE_TASK opens the store in its own task
        // entry and keeps it off this task's back stack.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        Log.d("playstore", "..");
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Takes a View so it can be used as a click handler, and opens AlarmDashboardActivity on top
     * of this screen.
     */
    public void StudySchedual(View view) {
        Intent intent = new Intent(getApplicationContext(), AlarmDashboardActivity.class);
        startActivity(intent);
    }

    /**
     * Binds the drawer views and routes most items to onClick. Login state is judged only by a
     * non-empty "user_id" preference. When it is set, the logout button, first name and email are
     * shown. Otherwise only the login button is visible and the email view is hidden.
     */
    public void setupNavigation() {
        menuButton = findViewById(R.id.menuBtn_dashboard);
        drawerLayout = findViewById(R.id.dashboard_drawer_layout);
        logoutButton = findViewById(R.id.logout_dashboard);
        loginButton = findViewById(R.id.Login_nav_dashboard);
        rateUsButton = findViewById(R.id.rateus);
        userNameText = findViewById(R.id.user_name_dashboard);
        emailText = findViewById(R.id.email_dashboard);
        drawerLayout = findViewById(R.id.dashboard_drawer_layout);
        logoutButton = findViewById(R.id.logout_dashboard);
        loginButton = findViewById(R.id.Login_nav_dashboard);
        rateUsButton = findViewById(R.id.rateus);

        findViewById(R.id.quizz_nav_dashboard).setOnClickListener(this);
        findViewById(R.id.my_progress_nav_dashboard).setOnClickListener(this);
        findViewById(R.id.my_history_nav_dashboard).setOnClickListener(this);
        findViewById(R.id.mnemonics_nav_dashboard).setOnClickListener(this);
        findViewById(R.id.profile_setting_nav_dashboard).setOnClickListener(this);
        findViewById(R.id.support_nav_dashboard).setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
        findViewById(R.id.image_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities.shareApp(CustomQuizActivity.this);
            }
        });
        dashboardButton = findViewById(R.id.dashboard_nav_dashboard);
        dashboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dashboard opens as a new activity and this one finishes, so going back from
                // the dashboard does not return here.
                startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                finish();
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gravity.LEFT selects the drawer attached to the left edge of
                // dashboard_drawer_layout.
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        findViewById(R.id.labvalues_nav_dashboard).setOnClickListener(this);
        findViewById(R.id.app_web_url_dasboard).setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Reads the same "user_id" key that onClick checks before it allows history, progress,
        // profile and rating.
        if (!AppUtilities.getStringPref("user_id", "", this).equals("")) {
            logoutButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            userNameText.setText(AppUtilities.getStringPref("user_first_name", "", this));
            emailText.setText(AppUtilities.getStringPref("user_email", "", this));
        } else {

            loginButton.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.INVISIBLE);
            emailText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The logout itself is attached to the cancel_alert view, and ok_alert only closes the dialog.
     * Neither tag nor message is checked for null or empty before being set, unlike
     * showMessageDialog.
     */
    public void showLogoutDialog(String tag, String message,
                                 Activity activity) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_logout);
        dialog.setCancelable(false);
        TextView dialog_msg = dialog.findViewById(R.id.dialogTxt);
        TextView dialog_header = dialog.findViewById(R.id.header_Text);
        dialog_header.setVisibility(View.VISIBLE);
        dialog_msg.setVisibility(View.VISIBLE);
        dialog_header.setTextColor(Color.BLACK);
        dialog_msg.setTextColor(Color.BLACK);
        dialog_msg.setText(message);
        dialog_header.setText(tag);
        // confirm cancel
        TextView dialog_ok = dialog.findViewById(R.id.cancel_alert);
        dialog_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("ok", "..");
                // The "user_social_remark" preference picks the sign-out: "fb" logs out of the
                // Facebook SDK, and "insta" clears every WebView cookie. The cookiesKey flag
                // clears the cookies as well.
                if (AppUtilities.getStringPref("user_social_remark", "", CustomQuizActivity.this).equals("fb")) {
                    LoginManager.getInstance().logOut();
                }
                if (AppUtilities.getStringPref("user_social_remark", "", CustomQuizActivity.this).equals("insta")) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                }
                if (AppUtilities.getBooleanPref(AppConstants.cookiesKey, false, CustomQuizActivity.this)) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                }
                // Order matters. clearPreferences wipes everything stored, so login_first and
                // user_login are saved afterwards to be the only values that survive the clear.
                appState.categories.clear();
                AppUtilities.clearPreferences(CustomQuizActivity.this);
                AppUtilities.saveBooleanPref("login_first", true, CustomQuizActivity.this);
                AppUtilities.saveBooleanPref("user_login", false, CustomQuizActivity.this);
                Intent intent = new Intent(CustomQuizActivity.this, Launcher.class);
                // CLEAR_TASK together with NEW_TASK removes the existing activities from the task,
                // so the back key cannot return to signed-in screens after Launcher opens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                dialog.dismiss();
                finish();

            }
        });
        dialog_ok = dialog.findViewById(R.id.ok_alert);
        dialog_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });
        dialog.show();
    }

    /**
     * Both buttons close the dialog. cancel_alert then opens MyHistory or MyProgress according to
     * historyFlag and progressFlag without recording a rating, so the prompt appears again next
     * time. ok_alert only opens the store through openPlayStore, which records the rating, and it
     * opens neither screen.
     */
    public void showRatingDialog(String title, String msg, Context mContext) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog_rating);
        dialog.setCancelable(false);

        TextView dialog_msg = dialog.findViewById(R.id.dialogTxt);
        TextView dialog_header = dialog.findViewById(R.id.header_Text);
        dialog_msg.setTextColor(Color.BLACK);
        dialog_header.setTextColor(Color.BLACK);

        if (msg != null && msg.length() > 0) {
            dialog_msg.setText(msg);
            dialog_header.setText(title);
        }
        // confirm cancel
        TextView dialog_ok = dialog.findViewById(R.id.cancel_alert);
        dialog_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();


                if (historyFlag) {

                    Log.d("historyflag##", ".." + historyFlag);
                    Intent intent = new Intent(CustomQuizActivity.this, MyHistory.class);
                    startActivity(intent);

                } else if (progressFlag) {
                    Log.d("progreesflag##", ".." + progressFlag);
                    Intent intent = new Intent(CustomQuizActivity.this, MyProgress.class);
                    startActivity(intent);

                }
            }
        });
        dialog_ok = dialog.findViewById(R.id.ok_alert);
        dialog_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                openPlayStore(null, null, getApplicationContext());

            }
        });
        dialog.show();
    }

    /**
     * Opens a new instance of this activity with no extras, so its form stays visible and nothing
     * starts on its own.
     */
    public void buildCustomQuiz(View view) {
        Intent customQuiz = new Intent(getApplicationContext(), CustomQuizActivity.class);
        startActivity(customQuiz);
    }

    /**
     * The "day" extra makes the new instance hide its form in initViews and start a random
     * one-question quiz once loadCategories gets a response.
     */
    public void dailyQuestion(View view) {
        Intent intent = new Intent(getApplicationContext(), CustomQuizActivity.class);
        intent.putExtra("day", true);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quizz_nav_dashboard:
                Intent intent = new Intent(CustomQuizActivity.this, CategoryList.class);
                startActivity(intent);

                drawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.my_history_nav_dashboard:
                // openPlayStore stores "1" under this key. Any other value, including the ""
                // default when nothing is stored yet, sends a signed-in user to the rating dialog
                // instead of MyHistory.
                String historyRating = getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE).getString("rating", "");
                Log.d("ratingg nav.. history", ".progress." + historyRating);
                // Users who are not signed in, judged by an empty "user_id", get only a message
                // without a header.
                if (!AppUtilities.getStringPref("user_id", "", this)
                        .equals("")) {
                    Log.d("ratingg nav history", ".progress." + historyRating);
                    if(historyRating != null) {
                        if (historyRating.equals("1")) {
                            Intent myhistory = new Intent(CustomQuizActivity.this, MyHistory.class);
                            startActivity(myhistory);
                        } else {
                            progressFlag = false;
                            historyFlag = true;
                            showRatingDialog("Like this app?", " Please take a second to rate us", CustomQuizActivity.this);
                            Log.d("show utilities alerting", "rating dash");

                            drawerLayout.closeDrawer(Gravity.LEFT);
                        }
                    }
                } else {
                    showMessageDialogNoHeader("", "Log in or sign up to view history", CustomQuizActivity.this);
                }
                break;
            case R.id.my_progress_nav_dashboard:
                String progressRating = getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE).getString("rating", "");
                Log.d("ratingg nav.. history", ".progress." + progressRating);
                if (!AppUtilities.getStringPref("user_id", "", this)
                        .equals("")) {
                    Log.d("ratingg nav history", ".progress." + progressRating);
                    if(progressRating != null) {
                        if (progressRating.equals("1")) {
                            Intent myprogress = new Intent(CustomQuizActivity.this, MyProgress.class);
                            startActivity(myprogress);
                        } else   {
                            // Same gate as history, but the flags make the rating dialog's cancel
                            // button open MyProgress afterwards.
                            progressFlag = true;
                            historyFlag = false;
                            showRatingDialog("Like this app?", " Please take a second to rate us", CustomQuizActivity.this);
                            Log.d("show utilities alerting", "rating dash");
                            drawerLayout.closeDrawer(Gravity.LEFT);
                        }
                    }
                } else {
                    showMessageDialogNoHeader("", "Log in or sign up to view progress", CustomQuizActivity.this);
                }
                break;

            case R.id.mnemonics_nav_dashboard:
                Intent mnemonics = new Intent(CustomQuizActivity.this, LabValues.class);
                mnemonics.putExtra("text", "Mnemonices");
                startActivity(mnemonics);

                break;
            case R.id.Login_nav_dashboard:
                // Sets login_first before opening Launcher and finishes this screen, so going back
                // does not return to the signed-out drawer.
                AppUtilities.saveBooleanPref("login_first", true, CustomQuizActivity.this);
                startActivity(new Intent(this, Launcher.class));

                finish();
                break;
            case R.id.labvalues_nav_dashboard:
                Intent labvalues = new Intent(CustomQuizActivity.this, LabValues.class);
                labvalues.putExtra("text", "LAB VALUES");
                startActivity(labvalues);
                break;
            case R.id.app_web_url_dasboard:
                // Both the web page and the support screen are opened only after a connectivity
                // check; otherwise an alert reports the failure.
                if (AppUtilities.isNetworkAvailable(this)) {
                    Intent app_web_url = new Intent(CustomQuizActivity.this, LabValues.class);
                    app_web_url.putExtra("text", "app_url");
                    startActivity(app_web_url);
                } else {
                    AppUtilities.showAlertDialog(getResources().getString(R.string.alert),
                            "Failed to connect to internet.",
                            CustomQuizActivity.this);
                }
                break;
            case R.id.support_nav_dashboard:
                if (AppUtilities.isNetworkAvailable(this)) {
                    Intent support = new Intent(CustomQuizActivity.this, Support.class);
                    startActivity(support);
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    AppUtilities.showAlertDialog(getResources().getString(R.string.alert),
                            "Failed to connect to internet.",
                            CustomQuizActivity.this);
                }
                break;
            case R.id.profile_setting_nav_dashboard:
                if (!AppUtilities.getStringPref("user_id", "", this)
                        .equals("")) {
                    Intent profile = new Intent(CustomQuizActivity.this, ProfileActivity.class);
                    startActivity(profile);
                } else {
                    showMessageDialogNoHeader("", "Log in or sign up to view profile", CustomQuizActivity.this);
                }
                break;

            case R.id.logout_dashboard:
                showLogoutDialog("Warning", "Do you want to log out?", CustomQuizActivity.this);
                break;
            case R.id.rateus:
                // Rating requires a signed-in user. Opening the store also records the rating
                // flag, which stops the history and progress prompts from appearing later.
                if (!AppUtilities.getStringPref("user_id", "", this)
                        .equals("")) {
                    openPlayStore(null, null, getApplicationContext());
                    Intent myHistory = new Intent(CustomQuizActivity.this, MyHistory.class);
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    showMessageDialog("", "Login to rate this app", CustomQuizActivity.this);
                }
                break;
        }
    }

    /**
     * The call order matters: initViews binds the views that the loadCategories and toggleCategory
     * callbacks write to, and setupNavigation needs the drawer layout from activity_main.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        initViews();
        setupNavigation();
        loadCategories();
    }

    /**
     * Requires a non-empty pool; otherwise it only shows a toast. The "id" extra and the two
     * overwritten preferences always use the first entry of appState.categories, whichever boxes
     * are checked, while the questions themselves travel through appState.quizzes and "list" =
     * "yes". For example, with a pool of 30, the question slider at 10 and the time slider at 15,
     * the quiz gets questions 10 and time 15. A slider never moved sends 0.
     */
    public void startQuiz(View view) {

        // A quiz started from here keeps its trimmed list in appState.quizzes, so the selection is
        // handed over again each time.
        appState.quizzes = selectedQuestions;
        if (appState.quizzes.size() > 0) {
            AppConstants.clearSaved = false;
            AppUtilities.saveStringPref(appState.categories.get(0).getStreet(), "", this);
            AppUtilities.saveStringPref(appState.categories.get(0).getStreet() + "quiz_index",
                    "", this);

            Intent quizIntent = new Intent(this, QuizActivity.class);
            // CLEAR_TASK is set without NEW_TASK, and this activity is not finished, unlike in the
            // daily-question path.
            quizIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            quizIntent.putExtra("id", appState.categories.get(0).getStreet());
            quizIntent.putExtra("questions", questionSeekBar.getProgress());
            quizIntent.putExtra("time", timeSeekBar.getProgress());
            quizIntent.putExtra("list", "yes");
            startActivity(quizIntent);
        } else {
            Toast.makeText(this, "Please Select At Least One Category", Toast.LENGTH_SHORT).show();
        }
    }

}
