/*
 * These tests cover the countdown of a quiz started with the "time" extra. The test drives the
 * main looper's clock with idleFor instead of waiting in real time. After about a minute the quiz
 * opens ResultPage once and finishes. A quiz that already ended before time runs out must not open
 * a second result page when the clock later passes zero.
 */
package com.alleren.app.quiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alleren.app.R;
import com.alleren.app.activities.QuizActivity;
import com.alleren.app.activities.ResultPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** A quiz with "time" counts down and opens the result page at zero, once. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest extends QuizTestBase {

    @Before
    public void setUp() throws Exception {
        QuizFlow.reset();
    }

    private static ActivityController<QuizActivity> timedQuiz() {
        // As the assertions below show, "time" 1 gives a countdown of about sixty seconds for quiz
        // id "3".
        return QuizFlow.startQuiz(new Intent(QuizFlow.app(), QuizActivity.class).putExtra("id", "3").putExtra("time", 1));
    }

    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void countsDownAndOpensTheResultPageAtZeroOnce() throws Exception {
        QuizActivity quiz = timedQuiz().get();
        TextView timer = quiz.findViewById(R.id.timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        pass(30);
        // Either 29 or 30 may show, depending on when the first tick landed.
        assertTrue(timer.getText().toString().matches("00:(29|30)"));
        assertNull(QuizFlow.started(quiz, ResultPage.class));
        // 61 seconds have now passed in all, past the full minute.
        pass(31);
        Intent result = QuizFlow.started(quiz, ResultPage.class);
        assertNotNull(result);
        assertEquals(2, result.getIntExtra("quiz_size", 0));
        assertEquals("00:00", timer.getText().toString());
        assertTrue(quiz.isFinishing());
        // getNextStartedActivity consumed the first intent. A null later on means no second
        // ResultPage was started.
        pass(120);
        assertNull(QuizFlow.started(quiz, ResultPage.class));
    }

    @Test
    public void aQuizEndedInTimeOpensNoSecondResultPage() throws Exception {
        ActivityController<QuizActivity> controller = timedQuiz();
        QuizActivity quiz = controller.get();
        // Showing index 2, past this quiz's two questions, ends it early and opens the result
        // page.
        quiz.showQuestion(quiz, 2);
        assertNotNull(QuizFlow.started(quiz, ResultPage.class));
        // After teardown, the pending countdown must not start another ResultPage.
        controller.pause().stop().destroy();
        pass(120);
        assertNull(QuizFlow.started(quiz, ResultPage.class));
    }
}
