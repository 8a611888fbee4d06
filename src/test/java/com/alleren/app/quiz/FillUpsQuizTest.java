/*
 * Drives a two-question fill-in quiz through KindsHost and checks how the typed answer is judged
 * and recorded. start sets the category header name before building the quiz, and answer types
 * text into the field and taps Answer. The tests then read the field's colour, the session's
 * resultList and AppConstants.correctCount. Two questions are loaded so that Next leads away from
 * the first question and Back returns to it, which is how the kept state is checked.
 */
package com.alleren.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.alleren.app.R;
import com.alleren.app.activities.QuizActivity;
import com.alleren.app.model.UserProfile;
import com.alleren.app.utilities.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Fill-in (FillUpsQuizFragment): the trimmed text matches the first choice, case ignored. */
@RunWith(RobolectricTestRunner.class)
public class FillUpsQuizTest extends QuizTestBase {

    private static QuizActivity start() throws Exception {
        // Set before KindsHost.start so it is in place when the screen is built; the first test
        // expects exactly this name in the header.
        AppConstants.selectedCategoryName = "Pharmacology";
        return KindsHost.start(KindsHost.question("41", "free_answer", "Vitamin K"),
                KindsHost.question("42", "free_answer", "Vitamin K"));
    }

    private static EditText answer(QuizActivity quiz, String text) {
        EditText input = quiz.findViewById(R.id.fill_ups);
        input.setText(text);
        KindsHost.click(quiz, R.id.answer_fill_ups_quiz);
        return input;
    }

    @Test
    public void matchingTextIsRightAndCountedOnce() throws Exception {
        QuizActivity quiz = start();
        assertEquals("Pharmacology", KindsHost.text(quiz, R.id.category_name_header_fill_ups_quiz));
        assertEquals(KindsHost.current().getImageUrl(), KindsHost.text(quiz, R.id.question_fill_ups));
        assertEquals("1/2", KindsHost.text(quiz, R.id.questionCount_fill_ups));
        // Blank input is refused with an alert and adds no record, so whitespace alone never
        // counts as an answer.
        answer(quiz, "   ");
        assertEquals("Please select at least one answer", KindsHost.alertText());
        assertEquals(0, KindsHost.session().resultList.size());

        // Surrounding spaces and lower case still match "Vitamin K", and the record keeps the
        // trimmed text as its only tag.
        EditText input = answer(quiz, "  vitamin k ");
        assertEquals(KindsHost.GREEN, KindsHost.colour(input));
        assertFalse(input.isEnabled());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.rat_fill_ups).getVisibility());
        UserProfile record = KindsHost.assertFirstRecord(KindsHost.current().getTitle(), true);
        assertEquals(Collections.singletonList("vitamin k"), record.getTags());

        // Next then Back reopens the first question to prove the answer is restored rather than
        // scored again: there is still one record and correctCount stays 1.
        KindsHost.click(quiz, R.id.fill_ups_next);
        KindsHost.click(quiz, R.id.back_fill_ups_quiz);
        input = quiz.findViewById(R.id.fill_ups);
        assertEquals("vitamin k", input.getText().toString());
        assertEquals(KindsHost.GREEN, KindsHost.colour(input));
        assertEquals(1, KindsHost.session().resultList.size());
        assertEquals(1, AppConstants.correctCount);
    }

    @Test
    public void otherTextIsWrong() throws Exception {
        QuizActivity quiz = start();
        EditText input = answer(quiz, "Vitamin C");
        assertEquals(KindsHost.SALMON, KindsHost.colour(input));
        // getAddress holds "0" for a wrong answer and "1" for a right one.
        assertEquals("0", KindsHost.session().resultList.get(0).getAddress());
        assertEquals(0, AppConstants.correctCount);
    }
}
