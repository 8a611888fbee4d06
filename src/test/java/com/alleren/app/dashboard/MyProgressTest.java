/*
 * Robolectric tests open MyProgress and MyHistory the way a user does. Reports are posted for a
 * signed-in user, the dashboard starts and finishes its loads, and the screen is built from the
 * intent its button starts. The tests check the counts, the animated overall score and the list
 * rows worked out from those reports, along with the alert shown with no progress, the drawer
 * entries and logout. setUp stores a rating so the dashboard's rating gate never sits between the
 * click and the started intent.
 */
package com.alleren.app.dashboard;

import static com.alleren.app.dashboard.DashboardTest.next;
import static com.alleren.app.dashboard.DashboardTest.records;
import static com.alleren.app.dashboard.DashboardTest.report;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.alleren.app.R;
import com.alleren.app.TestSupport;
import com.alleren.app.activities.*;
import com.alleren.app.utilities.AppUtilities;

import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** My progress and my history, from what the dashboard loaded from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyProgressTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        app.getSharedPreferences("rating", 0).edit().putString("rating", "1").commit();
    }

    /** Starts the dashboard, waits for its loads, and opens the screen behind the given button. */
    private <T extends Activity> T openFromDashboard(int button, Class<T> screen) {
        DashboardActivity d = DashboardTest.dashboard();
        // The dashboard caches both lists only after its loads finish, so non-empty preferences
        // mean the screens have data to show.
        TestSupport.waitUntil(() -> !AppUtilities.getStringPref("progress_list", "", app).isEmpty()
                && !AppUtilities.getStringPref("history_list", "", app).isEmpty());
        d.findViewById(button).performClick();
        Intent intent = next(d);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the captured intent so the screen gets the same extras the dashboard sent.
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(opened).clearNextStartedActivities();
        return opened;
    }

    private static String text(Object in, int id) {
        // Accepts a row view or an activity, since both look views up by id.
        View v = in instanceof View ? ((View) in).findViewById(id) : ((Activity) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    @Test
    public void showsCategoryCountsOverallScoreCountingUpAndOneRowPerCategory() throws Exception {
        String id = DashboardTest.signIn("na");
        report(id, records("Cardiac", "1", "0"));
        report(id, records("Cardiac", "1", "1"));
        // Ten answers with seven right: 70%.
        report(id, records("Renal", "1", "1", "1", "1", "1", "1", "1", "0", "0", "0"));
        report(id, records("Pharmacology", "1", "0", "0"));
        MyProgress screen = openFromDashboard(R.id.MyProgressBtn_dashboard, MyProgress.class);

        // Cardiac 75%, Renal 70% (good), Pharmacology 33%; overall (50 + 100 + 70 + 33) / 4
        assertEquals("2", text(screen, R.id.best_category_progress));
        assertEquals("1", text(screen, R.id.bad_category_progress));
        assertEquals("3", text(screen, R.id.participated_category_progress));
        ProgressBar wheel = screen.findViewById(R.id.progressWheel_progress);
        // The wheel counts up over time: after 300 ms it sits between 0 and 63, and three more
        // seconds let it reach 63 and the label settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(wheel.getProgress() > 0 && wheel.getProgress() < 63);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(63, wheel.getProgress());
        assertEquals("63%", text(screen, R.id.overal_score_progress));

        ListView list = screen.findViewById(R.id.history_progress);
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        // One row per category, in the order the reports were sent, each with its category
        // percentage.
        String[][] rows = {{"Cardiac", "75%"}, {"Renal", "70%"}, {"Pharmacology", "33%"}};
        for (int i = 0; i < rows.length; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(rows[i][0], text(row, R.id.category_name_progress_row));
            assertEquals(rows[i][1], text(row, R.id.score_progress_row));
        }
    }

    @Test
    public void withoutProgressTheOopsAlertClosesTheScreen() {
        // Built without a dashboard run, so there is no progress to show.
        MyProgress screen = Robolectric.buildActivity(MyProgress.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("Oops!"));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted, so the looper must run before the screen counts as
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void drawerQuestionOfTheDayAndOfflineSupport() {
        Activity lab = Robolectric.buildActivity(LabValues.class,
                new Intent(app, LabValues.class).putExtra("text", "LAB VALUES")).setup().get();
        MyProgress screen = Robolectric.buildActivity(MyProgress.class).setup().get();
        for (Activity a : new Activity[]{lab, screen}) {
            // Each screen has its own id for the question-of-the-day entry, and both must start
            // the daily custom quiz.
            a.findViewById(a == lab ? R.id.question_nav_labValues : R.id.question_nav_progress).performClick();
            Intent daily = next(a);
            assertEquals(CustomQuizActivity.class.getName(), daily.getComponent().getClassName());
            assertTrue(daily.getBooleanExtra("day", false));
        }

        DashboardTest.offline(app);
        // Offline, support shows a connection error instead of starting a screen.
        screen.findViewById(R.id.support_nav_progress).performClick();
        assertEquals("Failed to connect to internet.", DashboardTest.dialogText(R.id.dialogTxt));
        assertNull(next(screen));
    }

    @Test
    public void logoutOpensTheLoginInANewTask() throws Exception {
        DashboardTest.signIn("na");
        MyProgress screen = Robolectric.buildActivity(MyProgress.class).setup().get();
        // Uses the shared check: cancel_alert confirms, and the launcher starts in a new task that
        // clears the old one.
        DashboardTest.assertLogsOutToANewTask(screen, R.id.logout_progress);
    }

    @Test
    public void historyListsOneRowPerPastQuiz() throws Exception {
        String id = DashboardTest.signIn("na");
        report(id, records("Cardiac", "1", "0"));
        report(id, records("Renal", "1", "1", "1", "0"));
        MyHistory screen = openFromDashboard(R.id.MyHistoryBtn_dashboard, MyHistory.class);

        ListView list = screen.findViewById(R.id.history_list);
        assertEquals(2, list.getAdapter().getCount());
        // Newest quiz first: Renal with 3 of 4 = 75%, then Cardiac with 1 of 2 = 50%.
        String[][] rows = {{"Renal", "75%"}, {"Cardiac", "50%"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], text(row, R.id.quiz_name_history_row));
            assertEquals(rows[i][1], text(row, R.id.percentage_history_row));
            // Each row shows its time as date and time to the second.
            assertTrue(text(row, R.id.time_history_row).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
    }
}
