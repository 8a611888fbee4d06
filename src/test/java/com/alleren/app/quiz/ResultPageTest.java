/*
 * Checks ResultPage after a quiz: the score line, the report sent for a signed-in user or queued
 * while offline, and the replay of skipped questions. The answer helper adds records to
 * AppSession.resultList in the shape the fragments keep, so the page can be opened without playing
 * every question. history asks the report service for a user's quiz history, and queue reads the
 * offline queue preference. Both are read only after the page has run.
 */
package com.alleren.app.quiz;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.alleren.app.R;
import com.alleren.app.TestSupport;
import com.alleren.app.activities.CategoryList;
import com.alleren.app.activities.QuizActivity;
import com.alleren.app.activities.ResultPage;
import com.alleren.app.model.Quiz;
import com.alleren.app.model.UserProfile;
import com.alleren.app.session.AppSession;
import com.alleren.app.utilities.ApiClient;
import com.alleren.app.utilities.AppConstants;
import com.alleren.app.utilities.AppUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/** The result page: score, report sent or queued offline, no Continue for a finished quiz, retry skipped. */
@RunWith(RobolectricTestRunner.class)
public class ResultPageTest extends QuizTestBase {
    /**
     * The shared singleton, cleared by QuizFlow.reset before each test.
     */
    private final AppSession session = AppSession.getInstance();

    @Before
    public void setUp() throws Exception {
        QuizFlow.reset();
    }

    /** The answer record a question's fragment keeps. */
    private void answer(Quiz question, boolean right) {
        // city holds the question id, name its subtitle, phone its category, and address is "1" or
        // "0" for right or wrong.
        UserProfile record = new UserProfile();
        record.setCity(question.getTitle());
        record.setName(question.getSubtitle());
        record.setPhone(question.getCategory());
        record.setZip("1");
        record.setAddress(right ? "1" : "0");
        session.resultList.add(record);
    }

    private static ResultPage result(Intent intent) {
        return Robolectric.buildActivity(ResultPage.class, intent).setup().get();
    }

    private static JSONArray history(String userId) {
        try {
            return new ApiClient("https://api.example/services/report.php").sendRequest(new JSONObject()
                    .put("method", "quizHistory").put("user_id", userId), QuizFlow.app()).getJSONArray("resp");
        } catch (Exception e) {
            // Rethrown unchecked so that history can be called inside lambdas.
            throw new AssertionError(e);
        }
    }

    private static String queue() {
        return AppUtilities.getStringPref("quiz_report_list_offline", "", QuizFlow.app());
    }

    @Test
    public void showsTheScoreSendsTheReportAndTheQuizIsNoLongerInProgress() throws Exception {
        String user = QuizFlow.signIn("result" + System.nanoTime());
        CategoryList list = QuizFlow.categories();
        // Row 2 opens the quiz that is reported below as Maternity, whose saved index is kept
        // under 3quiz_index.
        ActivityController<QuizActivity> controller = QuizFlow.startQuiz(QuizFlow.tap(list, 2));
        QuizActivity quiz = controller.get();
        answer(session.quizzes.get(0), true);
        answer(session.quizzes.get(1), false);
        // One right out of two answered gives the "1 / 2" score and the 50 percent expected below.
        AppConstants.correctCount = 1;
        // Marked as in progress, so the test can see the finished quiz stop being offered as
        // Continue.
        AppUtilities.saveBooleanPref("is_continue", true, quiz);

        // The last question ends the quiz: its screen pauses (saving itself) before the result opens.
        AppConstants.currentIndex = 2;
        quiz.showQuestion(quiz, 2);
        // The result intent is taken before pause and stop, and the stop is when the quiz screen
        // saves its index under 3quiz_index.
        Intent end = QuizFlow.started(quiz, ResultPage.class);
        controller.pause().stop();
        assertFalse(AppUtilities.getStringPref("3quiz_index", "", quiz).isEmpty());
        ResultPage page = result(end);
        controller.destroy();

        assertEquals("Score: 1 / 2", QuizFlow.text(page, R.id.result_score_text));
        assertEquals(View.GONE, page.findViewById(R.id.result_retry_skipped).getVisibility());
        // The report arrives in the background, so the test waits for exactly one history entry;
        // by then resultList must also be empty.
        TestSupport.waitUntil(() -> history(user).length() == 1);
        JSONObject entry = history(user).getJSONObject(0);
        assertEquals("Maternity", entry.getString("quiz_name"));
        assertEquals(50, entry.getInt("percentage"));
        assertTrue(session.resultList.isEmpty());

        // Not offered as Continue: the row starts the quiz at once.
        assertEquals(QuizActivity.class.getName(), QuizFlow.tap(list, 2).getComponent().getClassName());
    }

    @Test
    public void offlineEachQuizsRecordsAreQueuedForTheDashboard() throws Exception {
        QuizFlow.signIn("queue" + System.nanoTime());
        QuizFlow.setOnline(false);
        Quiz question = new Quiz();
        question.setTitle("101");
        // Two records go to the first result page and one more to the second, so the queue holds
        // two batches, of sizes 2 and 1.
        answer(question, true);
        answer(question, false);
        Intent end = new Intent(QuizFlow.app(), ResultPage.class).putExtra("quiz_size", 2);
        result(end);
        answer(question, true);
        result(end);

        // The queue preference is a JSON list of record lists, one list per finished quiz, read
        // back with Gson.
        ArrayList<ArrayList<UserProfile>> queued = new Gson().fromJson(queue(),
                new TypeToken<ArrayList<ArrayList<UserProfile>>>() {
                }.getType());
        assertEquals(2, queued.size());
        assertEquals(2, queued.get(0).size());
        assertEquals(1, queued.get(1).size());
        assertEquals("101", queued.get(0).get(0).getCity());

        // A guest's quiz is neither sent nor queued.
        String before = queue();
        // An empty user_id counts as a guest, and the page then neither reports nor adds to the
        // queue.
        AppUtilities.saveStringPref("user_id", "", QuizFlow.app());
        answer(question, true);
        result(end);
        assertEquals(before, queue());
    }

    @Test
    public void retrySkippedReplaysOnlyTheSkippedQuestions() throws Exception {
        QuizActivity quiz = QuizFlow.startQuiz(QuizFlow.tap(QuizFlow.categories(), 0)).get();
        Quiz first = session.quizzes.get(1);
        Quiz second = session.quizzes.get(4);
        // Questions 1 and 4 of seven are marked as skipped, and correctCount 5 gives "Score: 5 /
        // 7".
        session.skippedQuizzes.addAll(Arrays.asList(first, second));
        AppConstants.correctCount = 5;
        quiz.showQuestion(quiz, 7);
        ResultPage page = result(QuizFlow.started(quiz, ResultPage.class));
        assertEquals("Score: 5 / 7", QuizFlow.text(page, R.id.result_score_text));

        View retry = page.findViewById(R.id.result_retry_skipped);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        // Retry stores the reset flag and finishes the page; the replayed quiz clears that flag
        // when it starts.
        assertTrue(AppUtilities.getBooleanPref(AppConstants.resetQuizKey, false, page));
        assertTrue(page.isFinishing());
        QuizActivity replay = QuizFlow.startQuiz(QuizFlow.started(page, QuizActivity.class)).get();
        assertFalse(AppUtilities.getBooleanPref(AppConstants.resetQuizKey, false, replay));
        // The replay holds only the two skipped questions, empties skippedQuizzes, resets the
        // count to 0, and opens on the first question with the fragment of its kind.
        assertEquals(2, session.quizzes.size());
        assertTrue(session.quizzes.containsAll(Arrays.asList(first, second)));
        assertTrue(session.skippedQuizzes.isEmpty());
        assertEquals(2, AppConstants.totalQuestions);
        assertEquals(0, AppConstants.correctCount);
        assertEquals(QuizFlow.kind(session.quizzes.get(0).getLevel()), QuizFlow.fragment(replay).getClass());
    }
}
