/*
 * These Robolectric tests cover the single-choice question screen, plus KindsHost, which the other
 * quiz tests share. KindsHost builds question JSON, parses it into the AppSession singleton and
 * starts QuizActivity with the "list" extra. It also offers click, idle, colour and touch helpers.
 * Every host() call clears the session's skipped and result lists and zeroes
 * AppConstants.correctCount, so tests share those statics but not their contents. The pinch and
 * drag helpers feed synthetic MotionEvents. The button() helper finds whichever question kind's
 * button is on screen.
 */
package com.alleren.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alleren.app.R;
import com.alleren.app.TestSupport;
import com.alleren.app.activities.QuizActivity;
import com.alleren.app.activities.ResultPage;
import com.alleren.app.model.Quiz;
import com.alleren.app.model.UserProfile;
import com.alleren.app.session.AppSession;
import com.alleren.app.utilities.AppConstants;
import com.alleren.app.utilities.CategoryParser;
import com.alleren.app.utilities.TouchImageView;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/** Single choice (QuizFragment): its rule, colours, record, score, picture choices and zoom viewer. */
@RunWith(RobolectricTestRunner.class)
public class SingleChoiceTest extends QuizTestBase {

    @Test
    public void rightPickIsGreenRecordedAndCountedOnce() throws Exception {
        // A trailing "*" marks the right option: "Dose" in question 11 and "Route" in question 12.
        QuizActivity quiz = KindsHost.start(KindsHost.question("11", "single", "Dose*", "Route", "Time"),
                KindsHost.question("12", "single", "Dose", "Route*", "Time"));
        Quiz first = KindsHost.current();
        assertEquals(first.getImageUrl(), KindsHost.text(quiz, R.id.question_general));
        assertEquals("1/2", KindsHost.text(quiz, R.id.questionCount_general));
        assertEquals(first.getNote(), KindsHost.text(quiz, R.id.hintTV_general));

        // Answering with nothing picked only shows the alert. No record is added.
        KindsHost.click(quiz, R.id.answer_general_quiz);
        assertEquals("Please select at least one answer", KindsHost.alertText());
        assertTrue(KindsHost.session().resultList.isEmpty());

        // The right option's position comes from the parsed model rather than being assumed. Both
        // index 0 and index 1 are handled.
        int right = first.getChoices().get(0).isSelected() ? 0 : 1;
        RadioGroup choices = quiz.findViewById(R.id.radio_group_general);
        ((RadioButton) choices.getChildAt(right)).setChecked(true);
        KindsHost.click(quiz, R.id.answer_general_quiz);
        // After Answer, the picked button turns GREEN, the other choices and Skip are disabled,
        // and the explanation and Next are shown.
        assertEquals(KindsHost.GREEN, KindsHost.colour(choices.getChildAt(right)));
        assertFalse(choices.getChildAt(2).isEnabled());
        assertFalse(quiz.findViewById(R.id.skip_general).isEnabled());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.rel_general).getVisibility());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.general_next).getVisibility());
        UserProfile record = KindsHost.assertFirstRecord(first.getTitle(), true);
        // Tags hold "1" at the picked position and "0" elsewhere. For right == 0 that gives
        // ["1","0","0"].
        assertEquals(right == 0 ? Arrays.asList("1", "0", "0") : Arrays.asList("0", "1", "0"), record.getTags());

        // Next, then Back: the answered question comes back locked with its pick, counted once.
        KindsHost.click(quiz, R.id.general_next);
        assertEquals(1, AppConstants.currentIndex);
        // Going back re-shows the answered question. It must stay locked with its pick and must
        // not add a second record or a second point.
        KindsHost.click(quiz, R.id.back_general_quiz);
        choices = quiz.findViewById(R.id.radio_group_general);
        assertTrue(((RadioButton) choices.getChildAt(right)).isChecked());
        assertFalse(choices.getChildAt(right).isEnabled());
        assertEquals(KindsHost.GREEN, KindsHost.colour(choices.getChildAt(right)));
        assertEquals(1, KindsHost.session().resultList.size());
        assertEquals(1, AppConstants.correctCount);
    }

    @Test
    public void wrongPickIsSalmonAndTheRightOneGreenThenFinish() throws Exception {
        // With a single question, Back is hidden and Next reads "Finish".
        QuizActivity quiz = KindsHost.start(KindsHost.question("13", "single", "Dose", "Route*", "Time"));
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.back_general_quiz).getVisibility());
        assertEquals("Finish", KindsHost.text(quiz, R.id.general_next));
        RadioGroup choices = quiz.findViewById(R.id.radio_group_general);
        ((RadioButton) choices.getChildAt(2)).setChecked(true);
        KindsHost.click(quiz, R.id.answer_general_quiz);
        // A wrong pick turns salmon, and the right option, "Route" at index 1, is coloured green
        // beside it.
        assertEquals(KindsHost.SALMON, KindsHost.colour(choices.getChildAt(2)));
        assertEquals(KindsHost.GREEN, KindsHost.colour(choices.getChildAt(1)));
        // The record's address is "0" for a wrong answer. The model's correct answer for this
        // question is the string "2".
        assertEquals("0", KindsHost.session().resultList.get(0).getAddress());
        assertEquals("2", KindsHost.current().getCorrectAnswer());
        assertEquals(0, AppConstants.correctCount);

        // Finish on the last question opens ResultPage and finishes the quiz.
        KindsHost.click(quiz, R.id.general_next);
        KindsHost.assertResultPage(quiz);
    }

    @Test
    public void pictureChoicesOpenTheZoomViewer() throws Exception {
        String origin = TestSupport.startApiStandIn();
        QuizActivity quiz = KindsHost.start(KindsHost.question("14", "single",
                "Carotid*|" + origin + "/uploads/pulse_carotid.png", "Radial|" + origin + "/uploads/pulse_radial.png"));
        LinearLayout images = quiz.findViewById(R.id.general_layout_images);
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(2, images.getChildCount());
        assertEquals(2, ((RadioGroup) quiz.findViewById(R.id.radio_group_general)).getChildCount());

        // Tapping a picture opens the viewer over the header. The viewer's tag carries that
        // option's URL.
        images.getChildAt(1).performClick();
        KindsHost.idle();
        TouchImageView viewer = quiz.findViewById(R.id.photo_shower);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.linear_photo_shower).getVisibility());
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.realtive_images_header).getVisibility());
        assertEquals(origin + "/uploads/pulse_radial.png", viewer.getTag());
        // The picture loads asynchronously, so the test polls until the viewer has a drawable
        // before measuring it.
        TestSupport.waitUntil(() -> viewer.getDrawable() != null);

        // Two fingers spread apart zoom the picture in.
        float before = viewer.getImageMatrix().mapRadius(100f);
        KindsHost.pinch(viewer);
        assertTrue(viewer.getImageMatrix().mapRadius(100f) > before * 1.2f);

        // The OK button closes the viewer and shows the header again.
        KindsHost.click(quiz, R.id.ok_photo_shower);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.realtive_images_header).getVisibility());
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.linear_photo_shower).getVisibility());

        ((RadioButton) ((RadioGroup) quiz.findViewById(R.id.radio_group_general)).getChildAt(1)).setChecked(true);
        KindsHost.click(quiz, R.id.answer_general_quiz);
        // When options have pictures, the right and wrong colours land on the image views.
        assertEquals(KindsHost.SALMON, KindsHost.colour(images.getChildAt(1)));
        assertEquals(KindsHost.GREEN, KindsHost.colour(images.getChildAt(0)));
    }

    @Test
    public void skipAndBackAcrossTheFourKinds() throws Exception {
        // There is one question of each of the four kinds, and each kind has its own skip and back
        // button ids.
        QuizActivity quiz = KindsHost.start(KindsHost.question("51", "single", "A*", "B"),
                KindsHost.question("52", "multiple", "A*", "B"), KindsHost.question("53", "sort_answer", "A", "B"),
                KindsHost.question("54", "free_answer", "A"));
        int[] skips = {R.id.skip_general, R.id.skip_multiple, R.id.skip_sorting, R.id.skip_fill_ups};
        int[] backs = {R.id.back_general_quiz, R.id.back_multiple_quiz, R.id.back_sorting_quiz, R.id.back_fill_ups_quiz};
        // Each skip moves currentIndex on by one and appends the skipped question at position step
        // - 1.
        for (int step = 1; step <= 3; step++) {
            Quiz skipped = KindsHost.current();
            KindsHost.button(quiz, skips).performClick();
            KindsHost.idle();
            assertEquals(step, AppConstants.currentIndex);
            assertEquals(skipped, KindsHost.session().skippedQuizzes.get(step - 1));
        }
        // On the last question the skip button reads "Finish". The loop stops before pressing it.
        assertEquals("Finish", ((Button) KindsHost.button(quiz, skips)).getText().toString());
        // Each back step drops the latest skip, so after going back to index step the list holds
        // step entries.
        for (int step = 2; step >= 0; step--) {
            KindsHost.button(quiz, backs).performClick();
            KindsHost.idle();
            assertEquals(step, AppConstants.currentIndex);
            assertEquals(step, KindsHost.session().skippedQuizzes.size());
        }
        // At index 0 the shown kind's back button is invisible. The other kinds' buttons are not
        // in the view tree, so they are null.
        for (int back : backs) {
            View view = quiz.findViewById(back);
            assertTrue(view == null || view.getVisibility() == View.INVISIBLE);
        }
        // Skipping alone records no answer.
        assertTrue(KindsHost.session().resultList.isEmpty());
    }

    @Test
    public void backToAnAnsweredQuestionKeepsTheEarlierSkip() throws Exception {
        // PicassoProvider is registered under the app's authority before any of the
        // picture-loading kinds is shown.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.alleren.app.com.squareup.picasso");
        // The third question's kind varies. Each pass starts a fresh host, so passes don't share
        // skip lists.
        for (String kind : new String[] {"single", "exhibit", "free_answer", "audio", "image", "sort_answer"}) {
            QuizActivity quiz = KindsHost.start(KindsHost.question("61", "single", "A*", "B"),
                    KindsHost.question("62", "single", "A*", "B"), KindsHost.question("63", kind, "A*", "B"));
            // Sorting by title gives the three questions a fixed order. Index 0 is then re-shown
            // to match it.
            KindsHost.session().quizzes.sort(Comparator.comparing(Quiz::getTitle));
            quiz.showQuestion(quiz, 0);
            KindsHost.idle();
            Quiz skipped = KindsHost.current();
            // The steps are: skip the first question, answer the second, go on to the third, then
            // press that kind's back button.
            KindsHost.click(quiz, R.id.skip_general);
            ((RadioButton) ((RadioGroup) quiz.findViewById(R.id.radio_group_general)).getChildAt(0)).setChecked(true);
            KindsHost.click(quiz, R.id.answer_general_quiz);
            KindsHost.click(quiz, R.id.general_next);
            KindsHost.button(quiz, R.id.back_general_quiz, R.id.back_exhibit_quiz, R.id.back_fill_ups_quiz, R.id.back_audio_quiz,
                    R.id.back_images_quiz, R.id.back_sorting_quiz).performClick();
            KindsHost.idle();
            // Returning to the answered second question must leave the earlier skip of the first
            // untouched. The kind is the failure message.
            assertEquals(kind, Collections.singletonList(skipped), KindsHost.session().skippedQuizzes);
        }
    }
}

/** Hosts the question fragments as the app does: QuizActivity started with the "list" extra. */
class KindsHost {
    /**
     * These are the ARGB background colours for a right and a wrong single choice. colour()
     * compares them with ColorDrawable.getColor.
     */
    static final int GREEN = 0xFF66BB6A;
    static final int SALMON = 0xFFFA8072;

    static AppSession session() {
        return AppSession.getInstance();
    }

    /** One question in the data file's shape: "text*" is a right option, "text|url" has a picture. */
    static String question(String id, String type, String... options) throws Exception {
        // Each option splits on "|". The "*" is stripped into "correct", and "image" is empty when
        // there is no "|". For example, "Carotid*|u" becomes text "Carotid", correct true, image
        // "u".
        JSONArray list = new JSONArray();
        for (String option : options) {
            String[] parts = option.split("\\|");
            list.put(new JSONObject().put("text", parts[0].replace("*", "")).put("correct", parts[0].endsWith("*"))
                    .put("image", parts.length > 1 ? parts[1] : ""));
        }
        // The id also fills the question, hint, tag and explanation text. quiz_id and category are
        // always "3".
        return new JSONObject().put("id", id).put("quiz_id", "3").put("type", type).put("question", "Question " + id)
                .put("hint", "Hint " + id).put("tag", "tag" + id).put("category", "3")
                .put("explanation", "Because " + id).put("options", list).toString();
    }

    static QuizActivity start(String... questions) throws Exception {
        return host(new JSONArray("[" + String.join(",", questions) + "]"));
    }

    /** QuizActivity with "list" over these questions, in a fresh session. */
    static QuizActivity host(JSONArray questions) throws Exception {
        TestSupport.startApiStandIn();
        AppSession session = session();
        // AppSession is a singleton shared by every test, so its quizzes, skips and results are
        // reset before each start.
        session.quizzes = CategoryParser.parse(questions);
        session.skippedQuizzes.clear();
        session.resultList.clear();
        // The single id "3" matches the quiz_id that question() writes.
        session.idsList = new ArrayList<>(Collections.singletonList("3"));
        AppConstants.correctCount = 0;
        AppConstants.clearSaved = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtra("list", true);
        // setup() takes the activity through create, start and resume. The idle after it lets the
        // first fragment commit.
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        idle();
        return quiz;
    }

    static Quiz current() {
        // This depends on currentIndex being within the session's quiz list.
        return session().quizzes.get(AppConstants.currentIndex);
    }

    /** Runs the main looper with the clock moving, so fragment changes and delayed colours land. */
    static void idle() {
        // Advancing the clock by one second runs main-looper tasks posted with delays up to that,
        // not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int colour(View view) {
        // This throws ClassCastException if the view's background is not a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This works only when the latest dialog uses the app's layout with dialogTxt; otherwise
        // findViewById returns null.
        return ((TextView) dialog.findViewById(R.id.dialogTxt)).getText().toString();
    }

    /** The first answer's record: the question's title, "1" or "0" for right or wrong, and the score it left. */
    static UserProfile assertFirstRecord(String title, boolean right) {
        // It always reads entry 0, so it only holds after the first answer. The city field is the
        // title and the address is "1" or "0".
        UserProfile record = session().resultList.get(0);
        assertEquals(title, record.getCity());
        assertEquals(right ? "1" : "0", record.getAddress());
        assertEquals(right ? 1 : 0, AppConstants.correctCount);
        return record;
    }

    static void assertResultPage(Activity activity) {
        assertTrue("ResultPage opened", QuizFlow.started(activity, ResultPage.class) != null);
        assertTrue(activity.isFinishing());
    }

    /** Two fingers put down near the centre of view and moved apart. */
    static void pinch(View view) {
        // The fingers start 200 px apart, on the view's centre line.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Pointer index 1 is shifted into the action bits, so POINTER_DOWN and POINTER_UP refer to
        // the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x - 100, y, x + 100, y, 1));
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | second, x - 100, y, x + 100, y, 2));
        for (int step = 1; step <= 10; step++) {
            // Each move spreads both fingers by 5 px and adds 10 ms. After 10 steps they are 300
            // px apart, the spread used for the lifts.
            view.dispatchTouchEvent(event(down + step * 10, MotionEvent.ACTION_MOVE, x - 100 - step * 5, y, x + 100 + step * 5, y, 2));
        }
        view.dispatchTouchEvent(event(down + 120, MotionEvent.ACTION_POINTER_UP | second, x - 150, y, x + 150, y, 2));
        view.dispatchTouchEvent(event(down + 130, MotionEvent.ACTION_UP, x - 150, y, x + 150, y, 1));
    }

    private static MotionEvent event(long down, int action, float x0, float y0, float x1, float y1, int pointers) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = i == 0 ? y0 : y1;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The event time is 1 ms after the given time. The rest is metaState 0, precision 1 on
        // both axes, and no device, edge flags, source or flags.
        return MotionEvent.obtain(down, down + 1, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** One finger pressed on row from of list, moved over row to, and lifted. */
    static void drag(android.widget.ListView list, int from, int to) {
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // from and to are child indices of rows on screen. Their centres come from the laid-out
        // child tops.
        float fromY = list.getChildAt(from).getTop() + list.getChildAt(from).getHeight() / 2f;
        float toY = list.getChildAt(to).getTop() + list.getChildAt(to).getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // A single move goes straight to the target row before the finger lifts.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, toY, 0));
        // The idle lets the reorder and any posted redraw land before the caller reads the
        // adapter.
        idle();
    }

    /** Whichever of the four kinds is on screen: its skip (or back) button. */
    static View button(Activity activity, int... ids) {
        for (int id : ids) {
            View view = activity.findViewById(id);
            // isShown requires the view and all its ancestors to be visible, so buttons of hidden
            // fragments are passed over.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no question on screen");
    }
}
