/*
 * Plays a two-question multiple-choice quiz whose first two options are the right ones, and checks
 * marking, the stored record and the score. answer ticks the given option indexes in
 * multiple_layout, taps Answer, and returns the layout so that colours and enabled states can be
 * read. The second test uses both questions, one tick too few and then one too many, and ends on
 * the result page.
 */
package com.alleren.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.alleren.app.R;
import com.alleren.app.activities.QuizActivity;
import com.alleren.app.model.UserProfile;
import com.alleren.app.utilities.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Multiple choice (MultipleQuizFragment): right only when exactly the right options are ticked. */
@RunWith(RobolectricTestRunner.class)
public class MultipleChoiceTest extends QuizTestBase {

    private static QuizActivity start() throws Exception {
        // The options marked "*" are the ones these tests treat as right: ticking 0 and 1 scores.
        return KindsHost.start(KindsHost.question("21", "multiple", "Nausea*", "Halos*", "Hypertension"),
                KindsHost.question("22", "multiple", "Nausea*", "Halos*", "Hypertension"));
    }

    /** Ticks the given options of the question on screen and taps Answer; returns the options. */
    private static LinearLayout answer(QuizActivity quiz, int... ticks) {
        LinearLayout options = quiz.findViewById(R.id.multiple_layout);
        for (int tick : ticks) {
            ((CheckBox) options.getChildAt(tick)).setChecked(true);
        }
        KindsHost.click(quiz, R.id.answer_multiple_quiz);
        return options;
    }

    @Test
    public void exactlyTheRightOptionsScoreOnceAndComeBackTicked() throws Exception {
        QuizActivity quiz = start();
        assertEquals(KindsHost.current().getImageUrl(), KindsHost.text(quiz, R.id.question_multiple));
        assertEquals("1/2", KindsHost.text(quiz, R.id.questionCount_multiple));
        assertEquals(KindsHost.current().getNote(), KindsHost.text(quiz, R.id.hintTV_multiple));
        // Tapping Answer with nothing ticked only raises the alert; the ticks and the real answer
        // follow on the same question.
        KindsHost.click(quiz, R.id.answer_multiple_quiz);
        assertEquals("Please select at least one answer", KindsHost.alertText());

        LinearLayout options = answer(quiz, 0, 1);
        assertEquals(KindsHost.GREEN, KindsHost.colour(options.getChildAt(0)));
        assertEquals(KindsHost.GREEN, KindsHost.colour(options.getChildAt(1)));
        assertFalse(options.getChildAt(2).isEnabled());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.rel_multiple).getVisibility());
        UserProfile record = KindsHost.assertFirstRecord(KindsHost.current().getTitle(), true);
        // Tags hold one entry per option in order, "1" where ticked, so ticks 0 and 1 give 1, 1,
        // 0.
        assertEquals(Arrays.asList("1", "1", "0"), record.getTags());

        KindsHost.click(quiz, R.id.multiple_next);
        // Back from the second question brings back the ticks and the disabled options, and the
        // answer is not counted a second time.
        KindsHost.click(quiz, R.id.back_multiple_quiz);
        options = quiz.findViewById(R.id.multiple_layout);
        assertTrue(((CheckBox) options.getChildAt(0)).isChecked());
        assertTrue(((CheckBox) options.getChildAt(1)).isChecked());
        assertFalse(((CheckBox) options.getChildAt(2)).isChecked());
        assertFalse(options.getChildAt(0).isEnabled());
        assertEquals(1, KindsHost.session().resultList.size());
        assertEquals(1, AppConstants.correctCount);
    }

    @Test
    public void aMissingOrAnExtraTickIsWrong() throws Exception {
        QuizActivity quiz = start();
        LinearLayout options = answer(quiz, 0);
        // With only option 0 ticked, the unticked right option 1 is still shown green and the
        // record is marked wrong.
        assertEquals(KindsHost.GREEN, KindsHost.colour(options.getChildAt(1)));
        assertEquals("0", KindsHost.session().resultList.get(0).getAddress());

        KindsHost.click(quiz, R.id.multiple_next);
        options = answer(quiz, 0, 1, 2);
        // Ticking all three colours the extra wrong tick salmon; the record has tags 1, 1, 1 and
        // address "0".
        assertEquals(KindsHost.SALMON, KindsHost.colour(options.getChildAt(2)));
        assertEquals("0", KindsHost.session().resultList.get(1).getAddress());
        assertEquals(Arrays.asList("1", "1", "1"), KindsHost.session().resultList.get(1).getTags());
        assertEquals(0, AppConstants.correctCount);

        // Next after the second and last question opens the result page.
        KindsHost.click(quiz, R.id.multiple_next);
        KindsHost.assertResultPage(quiz);
    }
}
