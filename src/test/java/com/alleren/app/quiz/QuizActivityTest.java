/*
 * Tests QuizActivity against the categories and quizzes served by the test API; QuizFlow holds the
 * helpers shared by the quiz-flow tests in this package. QuizFlow.reset starts the API, empties
 * AppSession's lists, zeroes the AppConstants counters and records the active network so setOnline
 * can restore it. It must run before any test that reads those statics. categories, tap and
 * startQuiz follow the user's path: load the category list, tap a row to get the started intent,
 * then build QuizActivity from it and wait until a fragment is attached.
 */
package com.alleren.app.quiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alleren.app.R;
import com.alleren.app.TestSupport;
import com.alleren.app.activities.CategoryList;
import com.alleren.app.activities.Launcher;
import com.alleren.app.activities.QuizActivity;
import com.alleren.app.activities.ResultPage;
import com.alleren.app.model.Quiz;
import com.alleren.app.session.AppSession;
import com.alleren.app.utilities.ApiClient;
import com.alleren.app.utilities.AppConstants;
import com.alleren.app.utilities.AppUtilities;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

/** QuizActivity's flow: the category's questions from the stand-in, one fragment per kind, the end. */
@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest extends QuizTestBase {

    @Before
    public void setUp() throws Exception {
        QuizFlow.reset();
    }

    @Test
    public void showsEachQuestionInTheFragmentOfItsKindThenTheResultPage() throws Exception {
        QuizActivity quiz = QuizFlow.startQuiz(QuizFlow.tap(QuizFlow.categories(), 0)).get();
        AppSession session = AppSession.getInstance();
        assertEquals("Pharmacology", QuizFlow.text(quiz, R.id.question_heading_quizActivity));
        assertEquals(7, AppConstants.totalQuestions);
        assertEquals(0, AppConstants.currentIndex);
        // currentIndex is kept equal to the index passed, and the looper is idled so the fragment
        // transaction is committed before its class is checked against the question's level.
        for (int i = 0; i < 7; i++) {
            AppConstants.currentIndex = i;
            quiz.showQuestion(quiz, i);
            QuizFlow.idle();
            assertEquals(QuizFlow.kind(session.quizzes.get(i).getLevel()), QuizFlow.fragment(quiz).getClass());
        }
        // Index 7 is one past the last of seven questions, so instead of a fragment ResultPage
        // starts with quiz_size 7 and the quiz finishes.
        quiz.showQuestion(quiz, 7);
        assertEquals(7, QuizFlow.started(quiz, ResultPage.class).getIntExtra("quiz_size", 0));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void aListQuizWithNoQuizLeftToSaveStaysOpen() throws Exception {
        Intent maternity = new Intent(QuizFlow.app(), QuizActivity.class).putExtra("id", "3");
        // Quiz 3 is opened once normally first; the list start that follows must not finish and
        // must show its two questions.
        QuizFlow.startQuiz(maternity);
        QuizActivity quiz = QuizFlow.startQuiz(new Intent(maternity).putExtra("list", "yes")).get();
        assertFalse(quiz.isFinishing());
        assertEquals(2, AppConstants.totalQuestions);
    }

    @Test
    public void logoutOpensTheLauncherInANewClearedTask() throws Exception {
        QuizActivity quiz = QuizFlow.startQuiz(new Intent(QuizFlow.app(), QuizActivity.class).putExtra("id", "3")).get();
        // Logout must start Launcher in a fresh task with the back stack cleared, so both flags
        // are required together.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                QuizFlow.logOut(quiz, R.id.logout_quiz_activity).getFlags());
    }
}

/** What the quiz-flow tests share: a fresh session, the network switch, the category list, a quiz. */
final class QuizFlow {
    /**
     * The network info captured by reset, before any test turns the network off, so that
     * setOnline(true) can put the same object back.
     */
    private static NetworkInfo network;

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void reset() throws Exception {
        TestSupport.startApiStandIn();
        AppSession s = AppSession.getInstance();
        s.quizzes = new ArrayList<>();
        s.skippedQuizzes.clear();
        s.resultList.clear();
        s.categories = new ArrayList<>();
        s.idsList.clear();
        AppConstants.currentIndex = 0;
        AppConstants.correctCount = 0;
        AppConstants.clearSaved = false;
        network = app().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
    }

    static void setOnline(boolean online) {
        // Offline is modelled as no active network info at all, that is, null.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online ? network : null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** A user registered on the stand-in, signed in; returns its id. */
    static String signIn(String name) throws Exception {
        // Registers through the user service with a fixed password and saves the returned ID as
        // user_id; callers keep the names unique by appending nanoTime.
        JSONObject params = new JSONObject().put("method", "register").put("username", name)
                .put("email", name + "@example.com").put("password", "secret1");
        String id = new ApiClient("https://api.example/services/user.php").sendRequest(params, app())
                .getJSONObject("resp").getString("ID");
        AppUtilities.saveStringPref("user_id", id, app());
        return id;
    }

    /** The category list, its rows loaded. */
    static CategoryList categories() {
        CategoryList list = Robolectric.buildActivity(CategoryList.class).setup().get();
        ListView rows = list.findViewById(R.id.sub_categoryLV);
        // The list's adapter is filled asynchronously, so this waits for at least one row before
        // returning.
        TestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        return list;
    }

    /** Taps a row of the list; returns what it started (null when a dialog asks first). */
    static Intent tap(CategoryList list, int position) {
        ListView rows = list.findViewById(R.id.sub_categoryLV);
        // Builds the row's view through the adapter and clicks it as the ListView would, then
        // idles so that any activity started is recorded.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        idle();
        return shadowOf(list).getNextStartedActivity();
    }

    static ActivityController<QuizActivity> startQuiz(Intent intent) {
        assertNotNull(intent);
        ActivityController<QuizActivity> quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup();
        // setup runs the activity through resume, but the question fragment arrives later, so the
        // controller is returned only once quiz_container holds a fragment.
        TestSupport.waitUntil(() -> fragment(quiz.get()) != null);
        return quiz;
    }

    /** The question ids of the current question list, in its order. */
    static ArrayList<String> ids() {
        ArrayList<String> ids = new ArrayList<>();
        for (Quiz question : AppSession.getInstance().quizzes) {
            ids.add(question.getTitle());
        }
        return ids;
    }

    static Fragment fragment(QuizActivity quiz) {
        return quiz.getSupportFragmentManager().findFragmentById(R.id.quiz_container);
    }

    /** The fragment that shows a question of that level. */
    static Class<?> kind(String level) throws ClassNotFoundException {
        // Maps a level to a fragment class by name. An unknown level gets null from the map, which
        // yields a class name ending in nullFragment that Class.forName rejects.
        return Class.forName("com.alleren.app.fragments." + Map.of("single", "Quiz", "multiple", "MultipleQuiz",
                "sort_answer", "SortingQuiz", "free_answer", "FillUpsQuiz", "exhibit", "ExhibitQuiz",
                "audio", "AudioQuiz", "image", "ImagesQuiz").get(level) + "Fragment");
    }

    /** Confirms the screen's logout dialog; returns the Launcher intent it started. */
    static Intent logOut(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // In the logout dialog, the confirming button has the id cancel_alert.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_alert).performClick();
        return started(screen, Launcher.class);
    }

    /** The next activity of class cls that activity started, null if none. */
    static Intent started(Activity activity, Class<?> cls) {
        Intent next;
        // Drains the queue of started activities until one of class cls turns up; intents of other
        // classes are consumed along the way and lost.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(cls.getName()));
        return next;
    }
}
