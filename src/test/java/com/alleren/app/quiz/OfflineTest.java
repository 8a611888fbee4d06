/*
 * Exercises offline play against the test API. The first test taps the first category, waits until
 * the quiz database holds quizzes 1 to 3 and AppSession.idsList is empty, checks the media in
 * nclex_folder, then goes offline and reopens quiz 1. The second runs FileDownloadTask directly on
 * one missing file and one present file. The third opens, while offline, a quiz that was never
 * cached. QuizFlow.reset in @Before clears the shared session and records the network that
 * setOnline restores.
 */
package com.alleren.app.quiz;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;

import com.alleren.app.R;
import com.alleren.app.TestSupport;
import com.alleren.app.activities.CustomQuizActivity;
import com.alleren.app.activities.QuizActivity;
import com.alleren.app.database.QuizDatabase;
import com.alleren.app.session.AppSession;
import com.alleren.app.task.FileDownloadTask;
import com.alleren.app.utilities.ApiClient;
import com.alleren.app.utilities.AppConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** A quiz fetched online is cached with its media and plays offline; one never cached says so. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends QuizTestBase {

    @Before
    public void setUp() throws Exception {
        QuizFlow.reset();
    }

    @Test
    public void fetchedQuizzesAreCachedWithTheirMediaAndPlayOffline() throws Exception {
        QuizFlow.startQuiz(QuizFlow.tap(QuizFlow.categories(), 0));
        QuizDatabase database = new QuizDatabase(QuizFlow.app());
        TestSupport.waitUntil(() -> database.hasQuiz("1") && database.hasQuiz("2") && database.hasQuiz("3"));
        // An empty idsList is the signal this test waits for before checking the media, so the
        // file checks below do not race the downloads.
        TestSupport.waitUntil(() -> AppSession.getInstance().idsList.isEmpty());
        File folder = new File(Environment.getExternalStorageDirectory(), "nclex_folder");
        for (String media : Arrays.asList("lung_sound.wav", "exhibit_labs.png", "exhibit_medications.png",
                "pulse_carotid.png", "injection_angle.png")) {
            // Each file must exist and have content; File.length returns 0 for a missing file, so
            // this check also fails when a file is absent.
            assertTrue(media, new File(folder, media).length() > 0);
        }

        QuizFlow.setOnline(false);
        // Emptying the session's quizzes means the questions can come only from what was cached,
        // not from memory.
        AppSession.getInstance().quizzes = new ArrayList<>();
        QuizActivity quiz = QuizFlow.startQuiz(new Intent(QuizFlow.app(), QuizActivity.class).putExtra("id", "1")).get();
        // All seven questions of quiz 1 come back in stored order, and the first one opens in the
        // single-choice fragment.
        assertEquals(Arrays.asList("101", "102", "103", "104", "105", "106", "107"), QuizFlow.ids());
        assertEquals(7, AppConstants.totalQuestions);
        assertEquals(QuizFlow.kind("single"), QuizFlow.fragment(quiz).getClass());
    }

    @Test
    public void aFailedDownloadIsReportedAndTheFilesAfterItStillArrive() {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(ApiClient.resolve("https://api.example/uploads/gone.png"),
                ApiClient.resolve("https://api.example/uploads/pulse_pedal.png")));
        // A one-element array, because the anonymous class below cannot assign a local variable.
        JSONObject[] finished = new JSONObject[1];
        new FileDownloadTask(QuizFlow.app(), urls) {
            @Override
            public void onDownloadFinished(JSONObject response) {
                finished[0] = response;
            }
        }.execute();
        TestSupport.waitUntil(() -> finished[0] != null);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "nclex_folder/pulse_pedal.png").length() > 0);
        // The missing file is reported as failed, yet the file listed after it was still saved.
        assertEquals("failed", finished[0].optString("download"));
    }

    @Test
    public void aQuizNeverCachedIsNotPlayedAndTheDrawerStillServes() throws Exception {
        QuizFlow.setOnline(false);
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class,
                new Intent(QuizFlow.app(), QuizActivity.class).putExtra("id", "3")).setup().get();
        AlertDialog incomplete = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The Quiz is not completely downloaded. To Download the complete Quiz you need to go online.",
                QuizFlow.text(incomplete.findViewById(android.R.id.message)));

        // The drawer's Support offline alerts on this screen; its question entry opens the question of the day.
        quiz.findViewById(R.id.support_nav_quiz_activity).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Failed to connect to internet.", QuizFlow.text(alert.findViewById(R.id.dialogTxt)));
        // The alert's context wraps the quiz activity itself, not the application.
        assertSame(quiz, ((ContextWrapper) alert.getContext()).getBaseContext());
        quiz.findViewById(R.id.question_nav_quiz_activity).performClick();
        assertTrue(QuizFlow.started(quiz, CustomQuizActivity.class).getBooleanExtra("day", false));

        // Confirming the incomplete-download dialog finishes the quiz screen once the looper has
        // run.
        incomplete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        QuizFlow.idle();
        assertTrue(quiz.isFinishing());
    }
}
