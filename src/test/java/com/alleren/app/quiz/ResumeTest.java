/*
 * Leaving a quiz partway through and coming back is checked end to end. A category tap starts
 * QuizActivity, the test moves it to the third question and destroys it, then reads the saved
 * index from preferences. With the session's quizzes emptied, a second tap starts nothing and
 * shows a dialog instead. That dialog's positive button starts a fresh QuizActivity, which must
 * open at index 2 with the same question order and fragment kind.
 */
package com.alleren.app.quiz;

import static org.junit.Assert.*;

import android.app.AlertDialog;

import com.alleren.app.activities.CategoryList;
import com.alleren.app.activities.QuizActivity;
import com.alleren.app.session.AppSession;
import com.alleren.app.utilities.AppConstants;
import com.alleren.app.utilities.AppUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Leaving a quiz midway saves it; Continue starts again at the saved question. */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest extends QuizTestBase {

    @Before
    public void setUp() throws Exception {
        QuizFlow.reset();
    }

    @Test
    public void leavingMidwaySavesTheQuizAndContinueStartsAtTheSavedQuestion() throws Exception {
        CategoryList list = QuizFlow.categories();
        ActivityController<QuizActivity> first = QuizFlow.startQuiz(QuizFlow.tap(list, 1));
        QuizActivity quiz = first.get();
        ArrayList<String> order = QuizFlow.ids();
        // The index is set by hand as well as passed to showQuestion, so the state saved on
        // teardown sees question 2 either way.
        AppConstants.currentIndex = 2;
        quiz.showQuestion(quiz, 2);
        QuizFlow.idle();
        // Tearing the activity down through destroy is what writes the index. The assert below
        // reads it back as "2" under the "2quiz_index" key.
        first.pause().stop().destroy();
        assertEquals("2", AppUtilities.getStringPref("2quiz_index", "", list));

        AppSession session = AppSession.getInstance();
        // With no quizzes loaded, the tap below returns no intent and an alert is shown. Its
        // positive button then starts QuizActivity.
        session.quizzes = new ArrayList<>();
        assertNull(QuizFlow.tap(list, 1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        QuizFlow.idle();
        QuizActivity resumed = QuizFlow.startQuiz(QuizFlow.started(list, QuizActivity.class)).get();
        assertEquals(2, AppConstants.currentIndex);
        // The resumed quiz must present the questions in the order the first run had.
        assertEquals(order, QuizFlow.ids());
        // The fragment on screen must be the kind that QuizFlow.kind maps the third question's
        // level to.
        assertEquals(QuizFlow.kind(session.quizzes.get(2).getLevel()), QuizFlow.fragment(resumed).getClass());
        // The saved quiz is taken once: the keys are blank until the resumed quiz pauses again.
        assertEquals("", AppUtilities.getStringPref("2quiz_index", "", list));
    }
}
