/*
 * Checks the image question screen against pictures served by the test API: the question picture
 * and its zoom viewer, answer marking, the explanation with its picture, and the result page after
 * the last question. MediaHost builds the quiz and polls for pictures, because they load
 * asynchronously and an immediate assert would race the load. The @Before turns off Robolectric's
 * lenient bitmap decoding, so a picture counts as shown only when a real file was fetched and
 * decoded.
 */
package com.alleren.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alleren.app.R;
import com.alleren.app.TestSupport;
import com.alleren.app.activities.QuizActivity;
import com.alleren.app.model.Quiz;
import com.alleren.app.model.UserProfile;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

/** Image (ImagesQuizFragment): its picture, the zoom viewer, one right option, the explanation's image. */
@RunWith(RobolectricTestRunner.class)
public class ImageQuizTest extends QuizTestBase {

    /** As on a device, a picture not in the download folder decodes to nothing (not a stand-in bitmap). */
    @Before
    public void missingFilesDecodeToNothing() {
        // With invalid image data refused, ShadowBitmapFactory yields nothing for a missing file,
        // so showsServedPicture cannot pass on a placeholder bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    @Test
    public void pictureZoomsAndAWrongPickShowsTheExplanationWithItsImage() throws Exception {
        QuizActivity quiz = MediaHost.start("image", 1);
        Quiz question = MediaHost.current();
        assertEquals(question.getImageUrl(), MediaHost.text(quiz, R.id.question_images));
        assertEquals("1/1", MediaHost.text(quiz, R.id.questionCount_images));
        assertEquals(question.getNote(), MediaHost.text(quiz, R.id.hintTV_imagesQuiz));
        ImageView picture = quiz.findViewById(R.id.image_imagesQuiz);
        // The picture path is read from getAuthor, and the view's tag carries the same path, which
        // ties the view to this question.
        assertTrue(question.getAuthor().endsWith("/uploads/injection_angle.png"));
        assertEquals(question.getAuthor(), picture.getTag());
        MediaHost.waitUntil(() -> MediaHost.showsServedPicture(picture));

        // Tapping the picture opens the zoom panel with the same path; OK later hides the panel as
        // INVISIBLE, not GONE.
        picture.performClick();
        MediaHost.idle();
        ImageView zoom = quiz.findViewById(R.id.photo_shower_images);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.linear_photo_shower_images).getVisibility());
        assertEquals(question.getAuthor(), zoom.getTag());
        MediaHost.waitUntil(() -> MediaHost.showsServedPicture(zoom));
        MediaHost.click(quiz, R.id.ok_photo_shower_images);
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.linear_photo_shower_images).getVisibility());

        RadioGroup options = quiz.findViewById(R.id.radio_group_images);
        int right = MediaHost.right(question);
        // Takes the option after the right one, wrapping round. For example, with three options
        // and the right one at 2, wrong is (2 + 1) % 3 = 0, so it differs from right whenever
        // there are at least two options.
        int wrong = (right + 1) % options.getChildCount();
        ((RadioButton) options.getChildAt(wrong)).setChecked(true);
        MediaHost.click(quiz, R.id.answer_images_quiz);
        assertEquals(MediaHost.SALMON, MediaHost.colour(options.getChildAt(wrong)));
        assertEquals(MediaHost.GREEN, MediaHost.colour(options.getChildAt(right)));
        assertFalse(options.getChildAt(right).isEnabled());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.rel_imagesQuiz).getVisibility());
        String explanation = question.getExplanation();
        // Only the explanation text before its first '<' is expected in the message, while
        // correct_imageView must still show a served picture.
        assertEquals(explanation.substring(0, explanation.indexOf('<')), MediaHost.text(quiz, R.id.correct_message_images));
        ImageView explanationImage = quiz.findViewById(R.id.correct_imageView);
        MediaHost.waitUntil(() -> MediaHost.showsServedPicture(explanationImage));
        UserProfile record = MediaHost.assertFirstRecord(question.getTitle(), false);
        // The record's tags hold one entry per option, with "1" at the ticked index.
        assertEquals("1", record.getTags().get(wrong));

        // The arrow collapses the explanation, hiding both its text and its picture as GONE.
        MediaHost.click(quiz, R.id.arrow_images);
        assertEquals(View.GONE, quiz.findViewById(R.id.correct_message_images).getVisibility());
        assertEquals(View.GONE, explanationImage.getVisibility());

        MediaHost.click(quiz, R.id.images_next);
        MediaHost.assertResultPage(quiz);
    }

    @Test
    public void theRightPickScoresOnceAndNoPickIsRefused() throws Exception {
        QuizActivity quiz = MediaHost.start("image", 2);
        MediaHost.click(quiz, R.id.answer_images_quiz);
        assertEquals("Please select at least one answer", MediaHost.alertText());
        assertTrue(MediaHost.session().resultList.isEmpty());

        // answerRight returns the right option's index, which assertKeptOnBack expects to be still
        // ticked after Next and Back.
        int right = MediaHost.answerRight(quiz, R.id.radio_group_images, R.id.answer_images_quiz);
        MediaHost.assertKeptOnBack(quiz, R.id.images_next, R.id.back_images_quiz, R.id.radio_group_images, right);
    }

    @Test
    public void aPictureOutsideUploadsOpensAndAnExplanationWithoutTagsShows() throws Exception {
        // Installs PicassoProvider under the app's authority so Picasso can start up for a picture
        // that does not come from uploads.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.alleren.app.com.squareup.picasso");
        // A plain two-option question whose image is swapped for a media path outside uploads; the
        // zoom viewer must still open for it.
        String question = new JSONObject(KindsHost.question("71", "image", "A*", "B"))
                .put("image", TestSupport.startApiStandIn() + "/media/pulse.png").toString();
        QuizActivity quiz = KindsHost.host(new JSONArray("[" + question + "]"));
        MediaHost.click(quiz, R.id.image_imagesQuiz);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.linear_photo_shower_images).getVisibility());

        MediaHost.click(quiz, R.id.ok_photo_shower_images);
        ((RadioButton) ((RadioGroup) quiz.findViewById(R.id.radio_group_images)).getChildAt(0)).setChecked(true);
        MediaHost.click(quiz, R.id.answer_images_quiz);
        // This explanation has no '<', so it is shown whole instead of being cut.
        assertEquals("Because 71", MediaHost.text(quiz, R.id.correct_message_images));
    }
}
