/*
 * Robolectric tests of CategoryList. QuizFlow opens the list, taps rows and reports the intent
 * each row started, or null if a dialog came first. The category ids and the list are cached in
 * shared preferences, and an offline list reads that cache. Saved progress is kept under the
 * category id and under the id plus "quiz_index". A tap on such a row asks whether to continue
 * before starting QuizActivity. The shared AppSession and AppConstants fields are changed directly
 * to force the reload and resume cases.
 */
package com.alleren.app.quiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.alleren.app.R;
import com.alleren.app.activities.CategoryList;
import com.alleren.app.activities.CustomQuizActivity;
import com.alleren.app.activities.QuizActivity;
import com.alleren.app.session.AppSession;
import com.alleren.app.utilities.AppConstants;
import com.alleren.app.utilities.AppUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The category list: online from the stand-in and cached, offline from the cache, the resume question. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListTest extends QuizTestBase {
    /**
     * The categories in the order the server returns them, which is the order the rows show.
     */
    private static final List<String> NAMES = Arrays.asList("Pharmacology", "Fundamentals", "Maternity");

    @Before
    public void setUp() throws Exception {
        QuizFlow.reset();
    }

    /**
     * Each row's view is built from the adapter and its category_row_name text read, so no layout
     * pass is needed.
     */
    private static List<String> rows(CategoryList list) {
        ListView rows = list.findViewById(R.id.sub_categoryLV);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            names.add(QuizFlow.text(rows.getAdapter().getView(i, null, rows).findViewById(R.id.category_row_name)));
        }
        return names;
    }

    @Test
    public void onlineListsAndCachesTheCategoriesAndARowOpensItsQuiz() throws Exception {
        CategoryList list = QuizFlow.categories();
        assertEquals(NAMES, rows(list));
        // Loading the list online stores the category ids as a JSON array.
        assertEquals("[\"1\",\"2\",\"3\"]", AppUtilities.getStringPref("ids", "", list));

        // clearSaved is set so the test can show that opening a quiz resets it.
        AppConstants.clearSaved = true;
        Intent quiz = QuizFlow.tap(list, 1);
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("2", quiz.getStringExtra("id"));
        // The tapped category's id becomes the current quiz.
        assertEquals("2", AppUtilities.getStringPref(AppConstants.currentQuizKey, "", list));
        assertFalse(AppConstants.clearSaved);

        // Offline, a new list comes from that cache; with no cache it says so and closes.
        AppSession.getInstance().categories = new ArrayList<>();
        QuizFlow.setOnline(false);
        assertEquals(NAMES, rows(Robolectric.buildActivity(CategoryList.class).setup().get()));
        // Blanking the cached list leaves nothing to show offline.
        AppUtilities.saveStringPref("category_list", "", list);
        CategoryList empty = Robolectric.buildActivity(CategoryList.class).setup().get();
        assertEquals("Failed to connect to internet.", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void savedProgressAsksFirstAndStartOverBlanksIt() throws Exception {
        CategoryList list = QuizFlow.categories();
        // Progress saved for category 1 at question index 3 makes its row ask before starting.
        AppUtilities.saveStringPref("1", "[]", list);
        AppUtilities.saveStringPref("1quiz_index", "3", list);

        // A null result means the dialog opened and no quiz started.
        assertNull(QuizFlow.tap(list, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Continue", QuizFlow.text(dialog.getButton(AlertDialog.BUTTON_POSITIVE)));
        assertEquals("Cancel", QuizFlow.text(dialog.getButton(AlertDialog.BUTTON_NEUTRAL)));
        // The neutral button is Cancel: it starts nothing and leaves the saved progress alone.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        QuizFlow.idle();
        assertNull(shadowOf(list).getNextStartedActivity());

        QuizFlow.tap(list, 0);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Start-Over", QuizFlow.text(dialog.getButton(AlertDialog.BUTTON_NEGATIVE)));
        // Start-Over blanks both progress prefs and starts quiz 1 from the beginning.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        QuizFlow.idle();
        assertEquals("1", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
        assertEquals("", AppUtilities.getStringPref("1quiz_index", "", list));
        assertEquals("", AppUtilities.getStringPref("1", "", list));

        // Back from quiz 1 (is_continue): its row asks first, another row starts at once.
        AppUtilities.saveBooleanPref("is_continue", true, list);
        // is_continue together with current quiz "1" marks a return from quiz 1.
        AppUtilities.saveStringPref(AppConstants.currentQuizKey, "1", list);
        assertNull(QuizFlow.tap(list, 0));
        assertEquals("Continue", QuizFlow.text(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)));
        // A different row has no saved progress, so it starts at once and becomes the current
        // quiz.
        assertEquals("3", QuizFlow.tap(list, 2).getStringExtra("id"));
        assertEquals("3", AppUtilities.getStringPref(AppConstants.currentQuizKey, "", list));
    }

    @Test
    public void logoutOpensTheLauncherInANewClearedTask() throws Exception {
        // The flags must be exactly these two, so the launcher opens in a new task with the old
        // one cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                QuizFlow.logOut(QuizFlow.categories(), R.id.logout_sub_category).getFlags());
    }

    @Test
    public void drawerQuestionOfTheDayOpensTheDailyQuestion() throws Exception {
        CategoryList list = QuizFlow.categories();
        list.findViewById(R.id.question_nav_sub_category).performClick();
        // The daily question is CustomQuizActivity started with "day" set to true.
        assertTrue(QuizFlow.started(list, CustomQuizActivity.class).getBooleanExtra("day", false));
    }
}
