/*
 * Robolectric tests of the exhibit question in QuizActivity and its ExhibitDetail screen, plus
 * MediaHost, the helper that both media test classes use. MediaHost.start fetches category 1's
 * questions through ApiClient, keeps those of one type, each repeated copies times, and hands them
 * to KindsHost's host. The tests then click through the quiz. right(), answerRight() and
 * assertKeptOnBack() check colours, the session's result list and the static AppConstants
 * counters, so they assume the counts start from zero in each test.
 */
package com.alleren.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alleren.app.R;
import com.alleren.app.TestSupport;
import com.alleren.app.activities.ExhibitDetail;
import com.alleren.app.activities.QuizActivity;
import com.alleren.app.model.Quiz;
import com.alleren.app.model.UserProfile;
import com.alleren.app.utilities.ApiClient;
import com.alleren.app.utilities.AppConstants;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Exhibit (ExhibitQuizFragment, ExhibitDetail): the exhibit unlocks the options; one right option. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitQuizTest extends QuizTestBase {

    @Test
    public void exhibitShowsOneTabAndPicturePerExhibitThenAWrongPickIsMarked() throws Exception {
        QuizActivity quiz = MediaHost.start("exhibit", 1);
        Quiz question = MediaHost.current();
        assertEquals(question.getImageUrl(), MediaHost.text(quiz, R.id.question_exhibit));
        assertEquals("1/1", MediaHost.text(quiz, R.id.questionCount_exhibit));
        assertEquals(question.getNote(), MediaHost.text(quiz, R.id.hintTV_exhibit));
        RadioGroup options = quiz.findViewById(R.id.radio_group_exhibit);
        assertEquals(3, options.getChildCount());
        // Options are locked until the exhibit has been opened.
        assertFalse(options.getChildAt(0).isEnabled());

        MediaHost.click(quiz, R.id.exhibitbtn);
        // Opening the exhibit unlocks the options at once and starts ExhibitDetail.
        assertTrue(options.getChildAt(0).isEnabled());
        Intent opened = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ExhibitDetail.class.getName(), opened.getComponent().getClassName());

        // Building ExhibitDetail with the started intent gives it the extras that the quiz passed.
        ExhibitDetail detail = Robolectric.buildActivity(ExhibitDetail.class, opened).setup().get();
        LinearLayout tabs = detail.findViewById(R.id.layout_exhibit_detail);
        // One tab per exhibit: this question has two.
        assertEquals(2, tabs.getChildCount());
        assertEquals("Lab results", ((Button) tabs.getChildAt(0)).getText().toString());
        assertEquals("Medications", ((Button) tabs.getChildAt(1)).getText().toString());
        // The selected tab is opaque white.
        assertEquals(0xFFFFFFFF, MediaHost.colour(tabs.getChildAt(0)));
        ImageView picture = detail.findViewById(R.id.images_tab);
        View spinner = detail.findViewById(R.id.progress_bar);
        // The tab counts as loaded only when the spinner is gone and the picture is a served one,
        // not a placeholder.
        MediaHost.waitUntil(() -> spinner.getVisibility() == View.GONE && MediaHost.showsServedPicture(picture));
        tabs.getChildAt(1).performClick();
        assertEquals(0xFFFFFFFF, MediaHost.colour(tabs.getChildAt(1)));
        // Selecting the second tab turns it white and returns the first tab to the other colour.
        assertEquals(0xFF2F4672, MediaHost.colour(tabs.getChildAt(0)));
        // The spinner shows again while the second tab's picture loads.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        MediaHost.waitUntil(() -> spinner.getVisibility() == View.GONE);
        // A failed picture load would have shown a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.ok_exhibit_detail).performClick();
        assertTrue(detail.isFinishing());

        int right = MediaHost.right(question);
        int wrong = (right + 1) % 3;
        ((RadioButton) options.getChildAt(wrong)).setChecked(true);
        MediaHost.click(quiz, R.id.answer_exhibit_quiz);
        assertEquals(MediaHost.SALMON, MediaHost.colour(options.getChildAt(wrong)));
        assertEquals(MediaHost.GREEN, MediaHost.colour(options.getChildAt(right)));
        // After answering, even the right option is disabled.
        assertFalse(options.getChildAt(right).isEnabled());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.rel_exhibit).getVisibility());
        assertEquals(question.getExplanation(), MediaHost.text(quiz, R.id.correct_message_exhibit));
        UserProfile record = MediaHost.assertFirstRecord(question.getTitle(), false);
        // The record's name comes from the question's subtitle.
        assertEquals(question.getSubtitle(), record.getName());
        assertEquals("1", record.getTags().get(wrong));
        // The question's correct answer is now the picked index as text: wrong 0 gives "0".
        assertEquals("" + wrong, question.getCorrectAnswer());

        // The only question shows Finish instead of Next.
        assertEquals("Finish", MediaHost.text(quiz, R.id.exhibit_next));
        MediaHost.click(quiz, R.id.exhibit_next);
        MediaHost.assertResultPage(quiz);
    }

    @Test
    public void theRightPickScoresOnceAndNoPickIsRefused() throws Exception {
        QuizActivity quiz = MediaHost.start("exhibit", 2);
        // Answering before opening the exhibit with no pick is refused and records nothing.
        MediaHost.click(quiz, R.id.answer_exhibit_quiz);
        assertEquals("Please select at least one answer", MediaHost.alertText());
        assertTrue(MediaHost.session().resultList.isEmpty());

        MediaHost.click(quiz, R.id.exhibitbtn);
        int right = MediaHost.answerRight(quiz, R.id.radio_group_exhibit, R.id.answer_exhibit_quiz);
        // After a right answer, Skip is disabled.
        assertFalse(quiz.findViewById(R.id.skip_exhibit).isEnabled());
        MediaHost.assertKeptOnBack(quiz, R.id.exhibit_next, R.id.back_exhibit_quiz, R.id.radio_group_exhibit, right);
    }
}

/** Hosts the media kinds as KindsHost does, over the stand-in's questions. */
final class MediaHost extends KindsHost {

    /** The stand-in's question of this kind (category 1), copies times, as QuizTask gets it. */
    static QuizActivity start(String type, int copies) throws Exception {
        // The API must be running before ApiClient sends the request below.
        TestSupport.startApiStandIn();
        // A device creates the manifest's providers at start, Robolectric only on request: Picasso's gives its context.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.alleren.app.com.squareup.picasso");
        JSONArray all = new ApiClient("https://api.example/services/category.php").sendRequest(
                new JSONObject().put("method", "quizQuestions").put("id", "1"),
                RuntimeEnvironment.getApplication()).getJSONArray("resp");
        JSONArray picked = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            // The type test sits in the loop condition, so a question of another type adds no
            // copies; copies 2 adds each matching question twice in a row.
            for (int copy = 0; copy < copies && all.getJSONObject(i).getString("type").equals(type); copy++) {
                picked.put(all.getJSONObject(i));
            }
        }
        return host(picked);
    }

    static int right(Quiz question) {
        // Requires a choice marked selected, since the loop has no other exit; it returns that
        // choice's index.
        for (int i = 0; ; i++) {
            if (question.getChoices().get(i).isSelected()) {
                return i;
            }
        }
    }

    /** Picks the first question's right option and answers: green, recorded right, counted. Returns its index. */
    static int answerRight(QuizActivity quiz, int optionsId, int answerId) {
        RadioGroup options = quiz.findViewById(optionsId);
        // current() gives the question on screen, the first one here.
        int right = right(current());
        ((RadioButton) options.getChildAt(right)).setChecked(true);
        click(quiz, answerId);
        assertEquals(GREEN, colour(options.getChildAt(right)));
        // A right answer is recorded with "1" as its address.
        assertEquals("1", session().resultList.get(0).getAddress());
        // correctCount is static, so 1 holds only if nothing was counted earlier in the test.
        assertEquals(1, AppConstants.correctCount);
        return right;
    }

    /** Next, then Back: the answered question comes back with its pick, green, counted once. */
    static void assertKeptOnBack(QuizActivity quiz, int nextId, int backId, int optionsId, int right) {
        click(quiz, nextId);
        // Next moves the static index to the second question.
        assertEquals(1, AppConstants.currentIndex);
        click(quiz, backId);
        RadioGroup options = quiz.findViewById(optionsId);
        assertTrue(((RadioButton) options.getChildAt(right)).isChecked());
        assertEquals(GREEN, colour(options.getChildAt(right)));
        // Returning to an answered question adds no second record and no second point.
        assertEquals(1, session().resultList.size());
        assertEquals(1, AppConstants.correctCount);
    }

    /** TestSupport.waitUntil with the clock moving too, as Picasso delivers its pictures in delayed batches. */
    static void waitUntil(BooleanSupplier condition) {
        TestSupport.waitUntil(() -> {
            // Each poll moves the main looper's clock 100 ms, so delayed deliveries get their
            // turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The stand-in's pictures are 32 px wide; the app's placeholder icons are not. */
    static boolean showsServedPicture(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A width of 32 tells a served picture apart from the placeholder icons.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 32;
    }
}
