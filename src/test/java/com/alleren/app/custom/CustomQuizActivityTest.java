package com.alleren.app.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alleren.app.R;
import com.alleren.app.TestSupport;
import com.alleren.app.activities.CategoryList;
import com.alleren.app.activities.CustomQuizActivity;
import com.alleren.app.activities.DashboardActivity;
import com.alleren.app.activities.LabValues;
import com.alleren.app.activities.Launcher;
import com.alleren.app.activities.MyHistory;
import com.alleren.app.activities.MyProgress;
import com.alleren.app.activities.ProfileActivity;
import com.alleren.app.activities.QuizActivity;
import com.alleren.app.activities.Support;
import com.alleren.app.alarm.ui.dashboard.AlarmDashboardActivity;
import com.alleren.app.model.Quiz;
import com.alleren.app.session.AppSession;
import com.alleren.app.utilities.AppConstants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The custom quiz built from the stand-in's categories, the question of the day and the
 * custom screen's drawer. The stand-in has Pharmacology (id 1, questions 101-107), Fundamentals
 * (2, 201-204) and Maternity (3, 301-302).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomQuizActivityTest {

    /**
     * The app's "MYFILE" preferences. Tests use them to set up the signed-in user and saved quiz
     * progress, and to check what logout and the login entry leave behind.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.startApiStandIn();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MYFILE", 0);
    }

    @Test
    public void customQuizStartsWithTheCheckedQuestionsThatCountAndThatTime() {
        CustomQuizActivity activity = openLoaded(new Intent());
        // Fundamentals adds 4 questions and Maternity adds 2, so there are 6 in all. That total is
        // the question seek bar's maximum.
        toggle(activity, "Fundamentals", 4);
        toggle(activity, "Maternity", 6);
        SeekBar questions = activity.findViewById(R.id.questionSeekbar);
        SeekBar time = activity.findViewById(R.id.timeSeekbar);
        assertEquals(6, questions.getMax());
        questions.setProgress(5);
        time.setProgress(12);
        assertEquals("Total Questions will be 5", text(activity, R.id.questionCountTxt));
        assertEquals("Total time will be 12 mins", text(activity, R.id.timeTxt));

        click(activity, "Start");

        Intent quiz = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(5, quiz.getIntExtra("questions", -1));
        assertEquals(12, quiz.getIntExtra("time", -1));
        assertEquals("yes", quiz.getStringExtra("list"));
        // The intent carries the id "1" here, while the checked categories are 2 and 3.
        assertEquals("1", quiz.getStringExtra("id"));
        // The session list holds exactly the questions of the two checked categories.
        assertEquals(new TreeSet<>(Arrays.asList("201", "202", "203", "204", "301", "302")), titles());
        // Starting a custom quiz must leave AppConstants.clearSaved false.
        assertFalse(AppConstants.clearSaved);
    }

    @Test
    public void aSecondCustomQuizFromTheSameScreenDrawsOnTheWholeSelection() {
        CustomQuizActivity activity = openLoaded(new Intent());
        toggle(activity, "Fundamentals", 4);
        toggle(activity, "Maternity", 6);
        // Clearing idsList between loading and starting checks that the start does not depend on
        // that list.
        AppSession.getInstance().idsList.clear();
        for (int count : new int[] {3, 6}) {
            ((SeekBar) activity.findViewById(R.id.questionSeekbar)).setProgress(count);
            click(activity, "Start");
            // Each started quiz is opened and then backed out of. For both starts, the total
            // equals the chosen count, so the second start still draws from all 6 selected
            // questions.
            Robolectric.buildActivity(QuizActivity.class, shadowOf(activity).getNextStartedActivity())
                    .setup().get().onBackPressed();
            assertEquals(count, AppConstants.totalQuestions);
        }
    }

    @Test
    public void uncheckingRemovesOnlyThatCategorysQuestions() {
        CustomQuizActivity activity = openLoaded(new Intent());
        // Pharmacology brings 7 questions and Fundamentals adds 4, for 11. Unchecking Pharmacology
        // leaves exactly Fundamentals' 4.
        toggle(activity, "Pharmacology", 7);
        toggle(activity, "Fundamentals", 11);
        toggle(activity, "Pharmacology", 4);
        assertEquals(new TreeSet<>(Arrays.asList("201", "202", "203", "204")), titles());
        assertEquals(4, ((SeekBar) activity.findViewById(R.id.questionSeekbar)).getMax());
        // idsList keeps every loaded category's id whatever is checked.
        assertEquals(Arrays.asList("1", "2", "3"), AppSession.getInstance().idsList);
    }

    @Test
    public void nothingCheckedAsksForACategory() {
        // a question left from an earlier quiz is no selection
        AppSession.getInstance().quizzes.add(new Quiz());
        CustomQuizActivity activity = openLoaded(new Intent());
        // The size of 2 after checking shows that the left-over question was dropped when the
        // screen loaded. Unchecking then brings the count to 0.
        toggle(activity, "Maternity", 2);
        toggle(activity, "Maternity", 0);

        click(activity, "Start");

        assertEquals("Please Select At Least One Category", ShadowToast.getTextOfLatestToast());
        // With nothing checked, only the toast appears and no quiz is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void questionOfTheDayStartsARandomCategoryWithOneQuestionAndFiveMinutes() {
        for (String id : new String[] {"1", "2", "3"}) {
            // Every category gets saved progress, so that the test can see the picked one's
            // progress wiped.
            prefs.edit().putString(id, "saved").putString(id + "quiz_index", "2").commit();
        }
        CustomQuizActivity activity = Robolectric.buildActivity(CustomQuizActivity.class,
                new Intent().putExtra("day", true)).setup().get();
        // In question-of-the-day mode the screen never shows its layout. It picks a category,
        // starts the quiz and finishes.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mainLayout).getVisibility());

        TestSupport.waitUntil(activity::isFinishing);

        Intent quiz = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(1, quiz.getIntExtra("questions", -1));
        assertEquals(5, quiz.getIntExtra("time", -1));
        assertFalse(quiz.hasExtra("list"));
        String id = quiz.getStringExtra("id");
        List<String> names = Arrays.asList("Pharmacology", "Fundamentals", "Maternity");
        // Category ids are 1 to 3 in the order Pharmacology, Fundamentals, Maternity, so the id
        // minus 1 indexes the names list.
        assertEquals(names.get(Integer.parseInt(id) - 1), AppConstants.selectedCategoryName);
        // The picked category's saved progress and question index are reset to "", not removed.
        assertEquals("", prefs.getString(id, null));
        assertEquals("", prefs.getString(id + "quiz_index", null));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        signIn();
        // A stored rating means the rating prompt is skipped, so every entry opens directly.
        RuntimeEnvironment.getApplication().getSharedPreferences("rating", 0).edit()
                .putString("rating", "1").commit();
        CustomQuizActivity activity = openLoaded(new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logout_dashboard).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.Login_nav_dashboard).getVisibility());
        assertEquals("Ann", text(activity, R.id.user_name_dashboard));
        DrawerLayout drawer = activity.findViewById(R.id.dashboard_drawer_layout);
        activity.findViewById(R.id.menuBtn_dashboard).performClick();
        // nothing draws under Robolectric, and drawing (computeScroll) is what slides the drawer
        for (int i = 0; i < 40 && !drawer.isDrawerOpen(Gravity.LEFT); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        assertOpens(activity, R.id.quizz_nav_dashboard, CategoryList.class);
        // Lab values, mnemonics and the app website all open LabValues. Only the "text" extra
        // tells them apart.
        assertEquals("LAB VALUES", assertOpens(activity, R.id.labvalues_nav_dashboard, LabValues.class)
                .getStringExtra("text"));
        assertEquals("Mnemonices", assertOpens(activity, R.id.mnemonics_nav_dashboard, LabValues.class)
                .getStringExtra("text"));
        assertEquals("app_url", assertOpens(activity, R.id.app_web_url_dasboard, LabValues.class)
                .getStringExtra("text"));
        assertOpens(activity, R.id.support_nav_dashboard, Support.class);
        assertOpens(activity, R.id.profile_setting_nav_dashboard, ProfileActivity.class);
        assertOpens(activity, R.id.my_progress_nav_dashboard, MyProgress.class);
        assertOpens(activity, R.id.my_history_nav_dashboard, MyHistory.class);
        // "Build custom quiz" reopens this screen without the day extra, while "Question of the
        // day" sets it to true.
        assertFalse(assertOpens(activity, "Build custom quiz", CustomQuizActivity.class).hasExtra("day"));
        assertTrue(assertOpens(activity, "Question of the day", CustomQuizActivity.class)
                .getBooleanExtra("day", false));
        assertOpens(activity, "Study schedule", AlarmDashboardActivity.class);

        activity.findViewById(R.id.rateus).performClick();
        assertEquals("market://details?id=com.alleren.app",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.image_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // Going to the dashboard also finishes this screen.
        assertOpens(activity, R.id.dashboard_nav_dashboard, DashboardActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerGatesGuestsOfflineAndTheUnrated() {
        CustomQuizActivity guest = openLoaded(new Intent());
        assertEquals(View.VISIBLE, guest.findViewById(R.id.Login_nav_dashboard).getVisibility());
        assertEquals(View.INVISIBLE, guest.findViewById(R.id.logout_dashboard).getVisibility());
        assertDialog(guest, R.id.profile_setting_nav_dashboard, "Log in or sign up to view profile");
        assertDialog(guest, R.id.my_history_nav_dashboard, "Log in or sign up to view history");
        assertDialog(guest, R.id.my_progress_nav_dashboard, "Log in or sign up to view progress");
        assertDialog(guest, R.id.rateus, "Login to rate this app");
        // None of the gated entries started a screen. They only showed their dialogs.
        assertNull(shadowOf(guest).getNextStartedActivity());
        assertOpens(guest, R.id.Login_nav_dashboard, Launcher.class);
        // The login entry records login_first before opening the Launcher.
        assertTrue(prefs.getBoolean("login_first", false));

        signIn();
        CustomQuizActivity user = openLoaded(new Intent());
        // not rated yet: the rating prompt comes first, and "Not now" goes on to the screen
        Dialog rating = assertDialog(user, R.id.my_progress_nav_dashboard, " Please take a second to rate us");
        rating.findViewById(R.id.cancel_alert).performClick();
        assertEquals(MyProgress.class.getName(),
                shadowOf(user).getNextStartedActivity().getComponent().getClassName());

        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                user.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the support and website entries show the offline dialog instead
        // of opening.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertDialog(user, R.id.support_nav_dashboard, "Failed to connect to internet.");
        assertDialog(user, R.id.app_web_url_dasboard, "Failed to connect to internet.");
        assertNull(shadowOf(user).getNextStartedActivity());
    }

    @Test
    public void logoutClearsTheUserAndReturnsToLauncher() {
        signIn();
        prefs.edit().putString("user_social_remark", "insta").commit();
        CustomQuizActivity activity = openLoaded(new Intent());

        Dialog confirm = assertDialog(activity, R.id.logout_dashboard, "Do you want to log out?");
        confirm.findViewById(R.id.cancel_alert).performClick();

        Intent launcher = shadowOf(activity).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), launcher.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, launcher.getFlags());
        assertTrue(activity.isFinishing());
        // Logout removes user_id, sets login_first, clears user_login and empties the session's
        // categories.
        assertNull(prefs.getString("user_id", null));
        assertTrue(prefs.getBoolean("login_first", false));
        assertFalse(prefs.getBoolean("user_login", true));
        assertTrue(AppSession.getInstance().categories.isEmpty());
    }

    private void signIn() {
        // The user is written to the same "MYFILE" preferences that the screen reads, before the
        // screen is built.
        prefs.edit().putString("user_id", "7").putString("user_first_name", "Ann")
                .putString("user_email", "ann@example.com").putBoolean("user_login", true).commit();
    }

    private static CustomQuizActivity openLoaded(Intent intent) {
        CustomQuizActivity activity = Robolectric.buildActivity(CustomQuizActivity.class, intent).setup().get();
        LinearLayout boxes = activity.findViewById(R.id.checkboxLayout);
        TestSupport.waitUntil(() -> boxes.getChildCount() == 3);
        return activity;
    }

    /** Taps the category's check box and waits for its questions to be added or removed. */
    private static void toggle(Activity activity, String category, int expectedCount) {
        // Each child of the layout is a TableRow whose first child is the category's CheckBox. An
        // unknown category name fails the test.
        LinearLayout boxes = activity.findViewById(R.id.checkboxLayout);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) ((TableRow) boxes.getChildAt(i)).getChildAt(0);
            if (box.getText().toString().equals(category)) {
                box.performClick();
                // The wait ends when the count text reaches the expected total. For example,
                // Fundamentals alone gives "Question Count 1-4".
                TestSupport.waitUntil(() -> text(activity, R.id.countTxtView)
                        .equals("Question Count 1-" + expectedCount));
                assertEquals(expectedCount, AppSession.getInstance().quizzes.size());
                return;
            }
        }
        throw new AssertionError("no check box " + category);
    }

    private static TreeSet<String> titles() {
        TreeSet<String> titles = new TreeSet<>();
        for (Quiz quiz : new ArrayList<>(AppSession.getInstance().quizzes)) {
            titles.add(quiz.getTitle());
        }
        return titles;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, String label) {
        // The search starts from the window's decor view, so labels inside the drawer are found
        // too.
        byText(activity.getWindow().getDecorView(), label).performClick();
    }

    private static View byText(View view, String label) {
        // Depth-first search that returns the first view in child order whose text equals the
        // label, or null if there is none.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent assertOpens(Activity activity, int id, Class<?> screen) {
        activity.findViewById(id).performClick();
        // Shared by both overloads. It takes the next started intent from Robolectric's queue, so
        // each call consumes one started screen.
        return assertStarted(activity, screen);
    }

    private static Intent assertOpens(Activity activity, String label, Class<?> screen) {
        click(activity, label);
        return assertStarted(activity, screen);
    }

    private static Intent assertStarted(Activity activity, Class<?> screen) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private static Dialog assertDialog(Activity activity, int id, String message) {
        activity.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The latest dialog must be showing, and its dialogTxt view must hold the expected
        // message. The dialog is returned so that the caller can press its buttons.
        assertEquals(message, ((TextView) dialog.findViewById(R.id.dialogTxt)).getText().toString());
        return dialog;
    }
}
