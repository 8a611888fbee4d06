/*
 * These tests cover the ordering question. The options as given in the question are the right
 * order, and the list starts reversed. Rows are moved with KindsHost.drag, then Answer colours
 * each row green if it is in place and salmon if not. It also records each row's original position
 * as the record's tags.
 */
package com.alleren.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.alleren.app.R;
import com.alleren.app.activities.QuizActivity;
import com.alleren.app.model.UserProfile;
import com.alleren.app.utilities.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Ordering (SortingQuizFragment, DynamicListView, SortingAdapter): right only in the choices' order. */
@RunWith(RobolectricTestRunner.class)
public class SortingQuizTest extends QuizTestBase {
    /**
     * Sorting rows use their own green, which differs from KindsHost.GREEN.
     */
    private static final int ROW_GREEN = 0xFF8FCC85;
    private static final int ROW_SALMON = 0xFFFA8072;

    private static QuizActivity start() throws Exception {
        return KindsHost.start(KindsHost.question("31", "sort_answer", "Identify", "Clean", "Inject"),
                KindsHost.question("32", "sort_answer", "Identify", "Clean", "Inject"));
    }

    private static List<Object> rows(ListView list) {
        // This reads the adapter's first three items, which matches the three options each
        // question has.
        return Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1), list.getAdapter().getItem(2));
    }

    @Test
    public void draggedIntoTheRightOrderIsRightAndCountedOnce() throws Exception {
        QuizActivity quiz = start();
        assertEquals(KindsHost.current().getImageUrl(), KindsHost.text(quiz, R.id.question_sorting));
        assertEquals("1/2", KindsHost.text(quiz, R.id.questionCount_sorting));
        ListView list = quiz.findViewById(R.id.list1);
        assertEquals(Arrays.asList("Inject", "Clean", "Identify"), rows(list));

        // Traced: [Inject,Clean,Identify] with 0→2 gives [Clean,Identify,Inject]. Then 0→1 gives
        // [Identify,Clean,Inject].
        KindsHost.drag(list, 0, 2);
        KindsHost.drag(list, 0, 1);
        assertEquals(Arrays.asList("Identify", "Clean", "Inject"), rows(list));
        KindsHost.click(quiz, R.id.answer_sorting_quiz);
        for (int row = 0; row < 3; row++) {
            assertEquals(ROW_GREEN, KindsHost.colour(list.getChildAt(row)));
        }
        assertFalse(list.isEnabled());
        UserProfile record = KindsHost.assertFirstRecord(KindsHost.current().getTitle(), true);
        // The tags list each row's original position in the right order, so the solved list gives
        // ["0","1","2"].
        assertEquals(Arrays.asList("0", "1", "2"), record.getTags());

        KindsHost.click(quiz, R.id.sorting_next);
        KindsHost.click(quiz, R.id.back_sorting_quiz);
        list = quiz.findViewById(R.id.list1);
        assertEquals(Arrays.asList("Identify", "Clean", "Inject"), rows(list));
        // After Next and Back, the order and colours are restored. The answer is still recorded
        // and counted once.
        assertEquals(ROW_GREEN, KindsHost.colour(list.getChildAt(2)));
        assertEquals(1, KindsHost.session().resultList.size());
        assertEquals(1, AppConstants.correctCount);
    }

    @Test
    public void anyRowOutOfPlaceIsWrong() throws Exception {
        QuizActivity quiz = start();
        // Answered untouched, the reversed list has only "Clean" in place. That gives green for
        // row 1 only and tags ["2","1","0"].
        KindsHost.click(quiz, R.id.answer_sorting_quiz);
        ListView list = quiz.findViewById(R.id.list1);
        assertEquals(ROW_SALMON, KindsHost.colour(list.getChildAt(0)));
        assertEquals(ROW_GREEN, KindsHost.colour(list.getChildAt(1)));
        assertEquals(ROW_SALMON, KindsHost.colour(list.getChildAt(2)));
        assertEquals("0", KindsHost.session().resultList.get(0).getAddress());
        assertEquals(Arrays.asList("2", "1", "0"), KindsHost.session().resultList.get(0).getTags());
        assertEquals(0, AppConstants.correctCount);
    }
}
