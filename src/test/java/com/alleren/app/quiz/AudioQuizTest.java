/*
 * Robolectric tests of the audio question inside QuizActivity, hosted by MediaHost. Every
 * MediaPlayer reports a 3-second clip. play() taps Play and waits for a new buffering dialog to
 * open and close, and then the main looper's clock is moved forward to pause, resume or finish the
 * clip. The options stay disabled until playback reaches its end. Answering, scoring, Next and
 * Back go through the shared MediaHost helpers, and AppConstants counters and the session's result
 * list carry the score between steps.
 */
package com.alleren.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.alleren.app.R;
import com.alleren.app.TestSupport;
import com.alleren.app.activities.QuizActivity;
import com.alleren.app.model.Quiz;
import com.alleren.app.model.UserProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** Audio (AudioQuizFragment): the clip downloads, plays to its end, and only then can be answered. */
@RunWith(RobolectricTestRunner.class)
public class AudioQuizTest extends QuizTestBase {

    @Before
    public void threeSecondClip() {
        // Each source reports 3000 ms, so the seek bar's max is 3000 and more than 3 seconds of
        // looper time reaches the clip's end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** Taps Play and waits until the download is in and the clip plays; returns the options. */
    private static RadioGroup play(QuizActivity quiz) {
        // Keeping the previous dialog stops an old ProgressDialog from satisfying the wait, so
        // each play() proves that a new buffering started.
        Object before = ShadowDialog.getLatestDialog();
        quiz.findViewById(R.id.play_audio).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog() != before);
        ProgressDialog buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Buffering...", shadowOf(buffering).getMessage().toString());
        // The buffering dialog is dismissed when the download ends, whether it succeeded or
        // failed.
        TestSupport.waitUntil(() -> !buffering.isShowing());
        MediaHost.idle();
        return quiz.findViewById(R.id.radio_group_audio);
    }

    @Test
    public void theClipDownloadsPlaysAndOnlyItsEndUnlocksTheOptions() throws Exception {
        QuizActivity quiz = MediaHost.start("audio", 1);
        Quiz question = MediaHost.current();
        // The question text is read from getImageUrl, the field this question type shows as its
        // text.
        assertEquals(question.getImageUrl(), MediaHost.text(quiz, R.id.question_audio));
        assertEquals("1/1", MediaHost.text(quiz, R.id.questionCount_audio));
        assertEquals(question.getNote(), MediaHost.text(quiz, R.id.hintTV_audio));
        RadioGroup options = quiz.findViewById(R.id.radio_group_audio);
        assertEquals(3, options.getChildCount());
        // Before playback no option can be picked.
        assertFalse(options.getChildAt(0).isEnabled());

        options = play(quiz);
        File clip = new File(quiz.getExternalFilesDir(null), "temp.mp3");
        // The saved temp.mp3 must match the served file byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/server/uploads/lung_sound.wav").toPath()),
                Files.readAllBytes(clip.toPath())));
        SeekBar seek = quiz.findViewById(R.id.seek_play_audio);
        assertEquals(3000, seek.getMax());
        assertFalse(options.getChildAt(0).isEnabled());

        // Pause holds the position; Play resumes the same clip without a new download.
        MediaHost.click(quiz, R.id.play_audio);
        // The first Play click already started playback, so this click paused it; the progress is
        // recorded at the pause.
        int paused = seek.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds of clock time with the player paused must leave the progress unchanged.
        assertEquals(paused, seek.getProgress());
        assertFalse(options.getChildAt(0).isEnabled());
        MediaHost.click(quiz, R.id.play_audio);
        // Resuming continues from the paused point, so progress grows past it without another
        // download.
        assertTrue(seek.getProgress() > paused);
        // Three more seconds carry the 3000 ms clip past its end, which is what enables the
        // options.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < options.getChildCount(); i++) {
            assertTrue(options.getChildAt(i).isEnabled());
        }

        int right = MediaHost.right(question);
        // Picks the option after the right one, wrapping around: right 2 gives wrong 0.
        int wrong = (right + 1) % 3;
        ((RadioButton) options.getChildAt(wrong)).setChecked(true);
        MediaHost.click(quiz, R.id.answerBtnAudio);
        assertEquals(MediaHost.SALMON, MediaHost.colour(options.getChildAt(wrong)));
        assertEquals(MediaHost.GREEN, MediaHost.colour(options.getChildAt(right)));
        // After answering, the clip cannot be played again.
        assertFalse(quiz.findViewById(R.id.play_audio).isEnabled());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.rel_audio).getVisibility());
        assertEquals(question.getExplanation(), MediaHost.text(quiz, R.id.correct_message));
        UserProfile record = MediaHost.assertFirstRecord(question.getTitle(), false);
        // The record's tags hold "1" at the index that was picked.
        assertEquals("1", record.getTags().get(wrong));

        // With a single question, Next leads to the result page.
        MediaHost.click(quiz, R.id.audio_next);
        MediaHost.assertResultPage(quiz);
    }

    @Test
    public void theRightPickScoresOnceAndNoPickIsRefused() throws Exception {
        // Two copies give a second question, which assertKeptOnBack needs for Next and Back.
        QuizActivity quiz = MediaHost.start("audio", 2);
        play(quiz);
        // Four seconds pass the 3-second clip, so the options are enabled before answering.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        MediaHost.click(quiz, R.id.answerBtnAudio);
        assertEquals("Please select at least one answer", MediaHost.alertText());

        int right = MediaHost.answerRight(quiz, R.id.radio_group_audio, R.id.answerBtnAudio);
        MediaHost.assertKeptOnBack(quiz, R.id.audio_next, R.id.back_audio_quiz, R.id.radio_group_audio, right);
    }

    @Test
    public void playStartsAfreshAfterLeavingAndAfterAFailedDownload() throws Exception {
        QuizActivity quiz = MediaHost.start("audio", 1);
        play(quiz);
        MediaHost.click(quiz, R.id.play_audio);
        // The user leaves the paused clip and comes back.
        ReflectionHelpers.callInstanceMethod(Activity.class, quiz, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, quiz, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        // play() waits for a new buffering dialog, so this proves that Play downloads again after
        // the return.
        RadioGroup options = play(quiz);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(options.getChildAt(0).isEnabled());

        // Playing it again while the server no longer has it: the buffering ends, the heard clip stays answerable.
        MediaHost.current().setDate(MediaHost.current().getDate() + ".gone");
        // play() still returns because it waits only for the buffering dialog to close, which also
        // happens when the download fails.
        play(quiz);
        assertTrue(options.getChildAt(0).isEnabled());
    }

    @Test
    public void offlinePlayDownloadsNothing() throws Exception {
        QuizActivity quiz = MediaHost.start("audio", 1);
        ConnectivityManager connectivity = (ConnectivityManager) quiz.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MediaHost.click(quiz, R.id.play_audio);
        assertEquals("Failed to connect to internet.", ShadowToast.getTextOfLatestToast());
        // Offline, no temp file is written and the options stay locked.
        assertFalse(new File(quiz.getExternalFilesDir(null), "temp.mp3").exists());
        assertFalse(((RadioGroup) quiz.findViewById(R.id.radio_group_audio)).getChildAt(0).isEnabled());
    }
}
