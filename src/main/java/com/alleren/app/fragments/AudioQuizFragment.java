/*
 * Shows one listening question: the quiz at the shared AppConstants.currentIndex in the AppSession
 * quiz list, with one radio button per choice. Tapping play downloads the clip at the question's
 * getDate() URL to a fixed file, plays it with MediaPlayer, and moves a seek bar every 100 ms
 * through a self-reposting Runnable. The options become selectable only once the clip has played
 * to the end. The answer button colours the right and wrong choices and records a result entry
 * once per question. Back, skip and next move the shared index and ask the host QuizActivity to
 * show the question at that index, or open ResultPage after the last one. onPause saves progress
 * to preferences and frees the player.
 */
package com.alleren.app.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.alleren.app.R;
import com.alleren.app.activities.QuizActivity;
import com.alleren.app.activities.ResultPage;
import com.alleren.app.session.AppSession;
import com.alleren.app.model.Quiz;
import com.alleren.app.model.UserProfile;
import com.alleren.app.utilities.AppConstants;
import com.alleren.app.utilities.AppUtilities;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

public class AudioQuizFragment extends Fragment implements View.OnClickListener {

    /**
     * Each child's id equals its choice index, so a checked id also serves as the child index and
     * the choice index.
     */
    private RadioGroup optionGroup;
    private TextView questionCountView;
    Button nextButton;
    private Button skipButton;
    private Button playButton;
    private SeekBar seekBar;
    private Button answerButton;
    private TextView questionView;
    private View rootView;
    private TextView arrowView;
    private MediaPlayer mediaPlayer;
    /**
     * isIdle and isPlaying form three play states: idle means the next tap downloads, not idle and
     * not playing means the next tap resumes, and playing means the next tap pauses.
     */
    private boolean isIdle = true;
    private boolean isPlaying;
    private RelativeLayout explanationLayout;
    private ArrayList<Quiz> questions;
    private Button backButton;
    private TextView hintView;
    private UserProfile currentAnswer;
    private ArrayList<String> answerFlags;
    private TextView correctMessageView;
    LinearLayout bottomLayout;
    private boolean isLastQuestion;
    private AppSession repository = AppSession.getInstance();
    boolean answeredCorrectly;
    /**
     * Positions and durations are in milliseconds and are cast to int when fed to the seek bar.
     */
    private double currentPosition;
    private double duration;
    /**
     * The handler is created together with the fragment, so progressUpdater runs on that thread.
     */
    private Handler handler = new Handler();
    ProgressDialog bufferDialog;
    /**
     * Set once a clip has played to the end; onError uses it to decide whether the options may be
     * re-enabled.
     */
    boolean completed;

    public AudioQuizFragment() {
    }

    /**
     * The id is the choice index, which showAnswer and saveAnswer rely on to map the checked
     * button back to a choice.
     */
    private RadioButton createOptionButton(int id) {
        RadioButton radioButton = new RadioButton(getActivity());
        radioButton.setId(id);
        radioButton.setTextColor(Color.BLACK);
        radioButton.setText(questions.get(AppConstants.currentIndex).getChoices().get(id).getText());
        return radioButton;
    }

    /**
     * On the last question this opens ResultPage with the quiz size and finishes the host.
     * Otherwise it advances the shared index and asks the host, which must be a QuizActivity, to
     * show that question.
     */
    public void goToNext() {
        if (isLastQuestion) {
            Intent showResult = new Intent(getActivity(), ResultPage.class);
            showResult.putExtra("quiz_size", questions.size());
            getActivity().startActivity(showResult);
            getActivity().finish();
        } else {
            AppConstants.currentIndex++;
            ((QuizActivity) getActivity()).showQuestion(getActivity(),
                    AppConstants.currentIndex);
        }
    }

    /**
     * A tap while idle starts a download, a tap while paused resumes, and a tap while playing
     * pauses.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isPlaying) {
                if (isIdle) {
                    // A zero-length URL makes the tap do nothing; without network only a toast is
                    // shown.
                    if (questions.get(AppConstants.currentIndex).getDate().length() > 0) {
                        if (AppUtilities.isNetworkAvailable(getActivity())) {
                            downloadAndPlay(questions.get(AppConstants.currentIndex).getDate());
                        } else {
                            AppUtilities.showToast(getActivity(), "Failed to connect to internet.");
                        }
                    }
                } else {
                    // start is skipped if the player is already running, and the updater is posted
                    // again because the pause branch removed it.
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                    playButton.setBackgroundResource(R.drawable.img_btn_pause);
                    currentPosition = mediaPlayer.getCurrentPosition();
                    Log.e("HASNI ", "Player" + currentPosition);
                    seekBar.setProgress((int) currentPosition);
                    handler.postDelayed(progressUpdater, 100);
                    isPlaying = true;
                }
            } else {
                // The updater is removed first so the seek bar stops moving while paused.
                handler.removeCallbacks(progressUpdater);
                playButton.setBackgroundResource(R.drawable.img_btn_play_pressed);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                isPlaying = false;
            }
        }
    };

    public void downloadAndPlay(String url) {


        // Every question downloads to the same temp.mp3 in the app's external files directory,
        // replacing the previous clip.
        final String directory = getActivity().getExternalFilesDir(null).getAbsolutePath();


        PRDownloader.download(url, directory, "temp.mp3")
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        // The dialog cannot be dismissed by the user; it stays up until the
                        // download completes or fails.
                        bufferDialog = new ProgressDialog(getActivity());
                        bufferDialog.setMessage("Buffering...");
                        bufferDialog.setCancelable(false);
                        bufferDialog.show();
                        // Options stay disabled from the download onward; only onCompletion turns
                        // them back on, or a failed download once the clip has been heard.
                        for (int i = 0; i < optionGroup.getChildCount(); i++) {
                            optionGroup.getChildAt(i).setEnabled(false);
                        }

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {

                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Closes the buffering dialog before the player is set up.
                        if (bufferDialog.isShowing()) {

                            bufferDialog.cancel();
                        }
                        try {


                            // The old player is released before it is replaced, so its native
                            // resources are not held twice.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(directory + "/temp.mp3");
                            // Preparation runs asynchronously; playback starts only in onPrepared.
                            mediaPlayer.prepareAsync();

                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    AudioQuizFragment.this.mediaPlayer = mediaPlayer;
                                    mediaPlayer.start();
                                    isPlaying = true;


                                    duration = mediaPlayer.getDuration();
                                    Log.e("HASNI ", "final time" + duration);

                                    // With the maximum set to the duration in ms, progress matches
                                    // player positions: a 30-second clip gives a max of 30000, and
                                    // at 12.5 s the progress is 12500.
                                    seekBar.setMax((int) duration);

                                    playButton.setBackgroundResource(R.drawable.img_btn_pause);
                                    // No longer idle, so later taps pause and resume this player
                                    // instead of downloading again.
                                    isIdle = false;
                                    currentPosition = mediaPlayer.getCurrentPosition();
                                    seekBar.setProgress((int) currentPosition);
                                    Log.e("media first", "yes" + currentPosition);

                                    handler.postDelayed(progressUpdater, 100);

                                }
                            });

                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    AudioQuizFragment.this.mediaPlayer = mediaPlayer;
                                    completed = true;

                                    Log.e("HASNI", "last");

                                    handler.removeCallbacks(progressUpdater);
                                    isIdle = true;
                                    isPlaying = false;
                                    mediaPlayer.stop();
                                    mediaPlayer.reset();
                                    playButton.setBackgroundResource(R.drawable.img_btn_play);
                                    for (int i = 0; i < optionGroup.getChildCount(); i++) {
                                        optionGroup.getChildAt(i).setEnabled(true);
                                    }

                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Error error) {
                        // The options are enabled only if some clip has already finished in this
                        // fragment.
                        bufferDialog.cancel();
                        for (int i = 0; i < optionGroup.getChildCount(); i++) {
                            optionGroup.getChildAt(i).setEnabled(completed);
                        }
                    }
                });
    }

    /**
     * Reposts itself every 100 ms while a player exists; it stops when its callbacks are removed
     * or when onPause sets the player to null.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int) currentPosition);
                Log.e("Debut", "Duration Runnable" + currentPosition);
                handler.postDelayed(this, 100);
            }
        }
    };


    /**
     * Builds a UserProfile as the answer record: city holds the title, name the subtitle, email
     * the tag, phone the category, zip is "1", and address is "1" or "0" from answeredCorrectly,
     * which showAnswer must set first. Tags get one flag per choice; with four choices and checked
     * = 2, the flags are "0","0","1","0". The record is appended to the shared resultList.
     */
    public void saveAnswer(int checked) {
        currentAnswer = new UserProfile();
        currentAnswer.setCity(questions.get(AppConstants.currentIndex).getTitle());
        currentAnswer.setName(questions.get(AppConstants.currentIndex).getSubtitle());
        currentAnswer.setEmail(questions.get(AppConstants.currentIndex).getTag());
        currentAnswer.setPhone(questions.get(AppConstants.currentIndex).getCategory());
        currentAnswer.setNote("");
        currentAnswer.setZip("1");
        if (answeredCorrectly) {
            currentAnswer.setAddress("1"); // user correct
        } else {
            currentAnswer.setAddress("0"); // user incorrect
        }
        answerFlags = new ArrayList<String>();
        for (int i = 0; i < questions.get(AppConstants.currentIndex).getChoices().size(); i++) {
            if (i == checked) {
                answerFlags.add("1"); // user selected option
            } else {
                answerFlags.add("0"); // user did not select option
            }
        }
        currentAnswer.setTags(answerFlags);
        repository.resultList.add(currentAnswer);
    }

    @SuppressWarnings("deprecation")
    public void showAnswer() {
        int selectedIndex;
        // Play and skip stay off once the answer is shown.
        playButton.setEnabled(false);
        skipButton.setEnabled(false);
        if (repository.quizzes.get(AppConstants.currentIndex).isPublished()) {
            explanationLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            selectedIndex = Integer.parseInt(repository.quizzes.get(AppConstants.currentIndex).getCorrectAnswer());
            RadioButton radioButton = (RadioButton) optionGroup.getChildAt(selectedIndex);
            radioButton.setChecked(true);
        } else {
            // This is a valid child and choice index because the button ids were set to the choice
            // indices; onClick only calls this path after checking that a button is checked.
            selectedIndex = optionGroup.getCheckedRadioButtonId();
            repository.quizzes.get(AppConstants.currentIndex).setCorrectAnswer("" + selectedIndex);
        }
        // isSelected marks the right choice. A right pick turns green; a wrong pick turns salmon,
        // and every choice marked isSelected turns green.
        if (questions.get(AppConstants.currentIndex).getChoices().get(selectedIndex).isSelected()) {
            optionGroup.getChildAt(selectedIndex).setBackgroundColor(getResources().getColor(R.color.green));
            answeredCorrectly = true;
        } else {
            answeredCorrectly = false;
            optionGroup.getChildAt(selectedIndex).setBackgroundColor(getResources().getColor(R.color.salmon));
            for (int j = 0; j < optionGroup.getChildCount(); j++) {
                if (questions.get(AppConstants.currentIndex).getChoices().get(j).isSelected()) {
                    optionGroup.getChildAt(j).setBackgroundColor(getResources().getColor(R.color.green));
                }
            }
        }
        // Checking published keeps revisits from adding a second result or counting a correct
        // answer twice; answeredCorrectly is already set above, before saveAnswer reads it.
        if (!repository.quizzes.get(AppConstants.currentIndex).isPublished()) {
            // only save if question is being shown for the first time
            repository.quizzes.get(AppConstants.currentIndex).setPublished(true);
            saveAnswer(selectedIndex);
            if (answeredCorrectly) {
                AppConstants.correctCount++;
            }
        }
        // The explanation is rendered as HTML, where each image source must be a numeric drawable
        // resource id; any other source gets a null drawable.
        correctMessageView.setText(Html.fromHtml(questions.get(AppConstants.currentIndex).getExplanation(), new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable d = null;
                try {
                    d = getResources().getDrawable(Integer.parseInt(source));
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    return d;
                } catch (Resources.NotFoundException e) {
                    Log.e("log_tag", "Image not found. Check the ID.", e);
                } catch (NumberFormatException e) {
                    Log.e("log_tag", "Source string not a valid resource ID.", e);
                }
                return d;
            }
        }, null));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance survives configuration changes, so fields such as the player and
        // the play state persist while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.audio_quiz, null);
        backButton = (Button) rootView.findViewById(R.id.back_audio_quiz);
        nextButton = (Button) rootView.findViewById(R.id.audio_next);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout_audio);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        correctMessageView = (TextView) rootView.findViewById(R.id.correct_message);
        playButton = (Button) rootView.findViewById(R.id.play_audio);
        arrowView = (TextView) rootView.findViewById(R.id.arrow_audio);
        explanationLayout = (RelativeLayout) rootView.findViewById(R.id.rel_audio);
        arrowView.setOnClickListener(this);
        // The new player is unprepared and isIdle is still true, so the first play tap downloads
        // before anything plays.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        questionView = (TextView) rootView.findViewById(R.id.question_audio);
        questionCountView = (TextView) rootView.findViewById(R.id.questionCount_audio);
        hintView = (TextView) rootView.findViewById(R.id.hintTV_audio);
        seekBar = (SeekBar) rootView.findViewById(R.id.seek_play_audio);
        answerButton = (Button) rootView.findViewById(R.id.answerBtnAudio);
        skipButton = (Button) rootView.findViewById(R.id.skip_audio);
        optionGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_audio);
        // This is the same list object as repository.quizzes, not a copy.
        questions = repository.quizzes;
        // An index past the last question goes straight to results: with totalQuestions 10 and
        // index 10, 9 < 10 holds.
        if (AppConstants.totalQuestions - 1 < AppConstants.currentIndex) {
            Intent showResult = new Intent(getActivity(), ResultPage.class);
            showResult.putExtra("quiz_size", questions.size());
            getActivity().startActivity(showResult);
            getActivity().finish();
        } else {
            questionView.setText(questions.get(AppConstants.currentIndex).getImageUrl());
            // The count is shown 1-based: index 0 of 5 displays "1/5".
            questionCountView.setText(AppConstants.currentIndex + 1 + "/" + AppConstants.totalQuestions);
            hintView.setText(questions.get(AppConstants.currentIndex).getNote());
            playButton.setOnClickListener(playClickListener);
            skipButton.setOnClickListener(this);
            answerButton.setOnClickListener(this);
            RadioButton radioButton = null;
            if (AppConstants.currentIndex == 0) {
                backButton.setVisibility(View.INVISIBLE);
            } else {
                backButton.setVisibility(View.VISIBLE);
            }
            // On the last question both buttons read Finish, and isLastQuestion makes goToNext
            // open results.
            if (AppConstants.totalQuestions - 1 == AppConstants.currentIndex) {
                skipButton.setText("Finish");
                nextButton.setText("Finish");
                isLastQuestion = true;
            }

            for (int i = 0; i < questions.get(AppConstants.currentIndex).getChoices().size(); i++) {
                LinearLayout.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 15, 0, 0);
                radioButton = createOptionButton(i);
                optionGroup.addView(radioButton, params);
            }

            // The options start disabled and are enabled only by onCompletion, or by onError after
            // an earlier completion.
            for (int i = 0; i < optionGroup.getChildCount(); i++) {
                optionGroup.getChildAt(i).setEnabled(false);
            }

            // A question that was already answered shows its answer at once, without recording
            // anything again.
            if (repository.quizzes.get(AppConstants.currentIndex).isPublished()) {
                showAnswer();
            }
        }
        return rootView;
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View view) {
        // Cases that break fall through to the showQuestion call at the end, which rebuilds at the
        // new index; cases that return leave the view as it is.
        switch (view.getId()) {
            case R.id.answerBtnAudio:
                // On an answered question the answer button just advances, and the rebuild below
                // shows the next question.
                if (repository.quizzes.get(AppConstants.currentIndex).isPublished()) {
                    AppConstants.currentIndex++;
                } else {
                    // -1 means nothing is checked, so the user is warned instead.
                    if (optionGroup.getCheckedRadioButtonId() >= 0) {
                        explanationLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        showAnswer();
                        return;
                    } else {
                        AppUtilities.showAlertDialog("Warning", "Please select at least one answer", getActivity());
                        return;
                    }
                }
                break;
            case R.id.back_audio_quiz:
                Log.d("back", "..");
                Log.d("back_radio", "..");
                // Going back also drops the returned-to question's skipped entry, if it has one,
                // and then rebuilds the view after the switch.
                AppConstants.currentIndex--;
                // The check only tests that the list is non-empty; removal matches the question
                // object by equality.
                if (repository.skippedQuizzes.size() - 1 >= 0) {
                    repository.skippedQuizzes.remove(questions.get(AppConstants.currentIndex));
                }
                break;
            case R.id.audio_next:
                // The bottom bar is restored before moving on; goToNext itself rebuilds the view
                // or opens results.
                bottomLayout.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                goToNext();
                return;
            case R.id.arrow_audio:
                // Toggles the explanation text and flips the arrow icon between right and down.
                if (correctMessageView.getVisibility() == View.VISIBLE) {
                    arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
                    correctMessageView.setVisibility(View.GONE);
                    return;
                } else {
                    arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    correctMessageView.setVisibility(View.VISIBLE);
                    return;
                }
            case R.id.skip_audio:
                // The skipped question is remembered before advancing; on the last question
                // goToNext opens results instead.
                if (AppConstants.currentIndex < questions.size()) {
                    repository.skippedQuizzes.add(questions.get(AppConstants.currentIndex));
                    goToNext();
                    return;
                }
                return;
            default:
                return;
        }
        ((QuizActivity) getActivity()).showQuestion(getActivity(), AppConstants.currentIndex);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the quiz list as JSON, keyed by the first quiz's subtitle, and the index under
        // that key plus "quiz_index". With clearSaved both are overwritten with empty strings.
        // Needs at least one quiz, because it reads get(0).
        if (!AppConstants.clearSaved) {
            String qJson = new Gson().toJson(repository.quizzes);
            AppUtilities.saveStringPref(repository.quizzes.get(0).getSubtitle(), qJson, getActivity());
            AppUtilities.saveStringPref(repository.quizzes.get(0).getSubtitle() + "quiz_index", "" + AppConstants.currentIndex, getActivity());
        } else {
            AppUtilities.saveStringPref(repository.quizzes.get(0).getSubtitle(), "", getActivity());
            AppUtilities.saveStringPref(repository.quizzes.get(0).getSubtitle() + "quiz_index", "", getActivity());
        }

        // Frees the native player. Nulling it also stops progressUpdater, and with the state back
        // at idle the next play tap downloads the clip and creates a new player.
        if (mediaPlayer != null) {
            // reset and then release frees the native player.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isIdle = true;
        isPlaying = false;

    }

}
