/*
 * Runs a single quiz question from the shared AppSession list. It builds one radio button per
 * choice and loads the question image from a local file derived from its URL, or through Picasso
 * when no such file decodes. Answering grades the pick, colours the choices, appends a record to
 * resultList, marks the question published and may bump AppConstants.correctCount. A question that
 * is already published reopens in review mode with its stored pick shown. Back, Next, Skip and
 * Answer change currentIndex and hand the new position to the activity, or open ResultPage at the
 * end. onPause saves the list and the index to preferences, or blanks them when
 * AppConstants.clearSaved is set.
 */
package com.alleren.app.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alleren.app.R;
import com.alleren.app.activities.QuizActivity;
import com.alleren.app.activities.ResultPage;
import com.alleren.app.handlers.HtmlTagHandler;
import com.alleren.app.model.Quiz;
import com.alleren.app.model.UserProfile;
import com.alleren.app.session.AppSession;
import com.alleren.app.utilities.AppConstants;
import com.alleren.app.utilities.AppUtilities;
import com.alleren.app.utilities.TouchImageView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

/**
 * Shows one question at a time from the shared session list. Position comes from
 * AppConstants.currentIndex and total from AppConstants.totalQuestions; navigation goes back through
 * QuizActivity.showQuestion.
 */
public class ImagesQuizFragment extends Fragment implements OnClickListener {
    private Button backButton;
    private View rootView;
    private TextView questionCountText;
    private TextView questionText;
    private ImageView quizImage;
    private Button answerButton;
    private RadioGroup optionsGroup;
    Button nextButton;
    LinearLayout bottomLayout;
    private Button skipButton;
    private TextView correctMessage;
    private TextView arrowView;
    private RelativeLayout explanationLayout;
    /**
     * One "1"/"0" flag per choice, rebuilt from scratch on every saveAnswer call.
     */
    private ArrayList<String> answerFlags;
    /**
     * Process-wide session singleton; quizzes, skippedQuizzes and resultList live there, so edits
     * outlive this fragment instance.
     */
    private AppSession quizData = AppSession.getInstance();
    /**
     * Assigned from quizData.quizzes in onCreateView, so it is the same list object and publish
     * flags set through either name are seen through both.
     */
    private ArrayList<Quiz> quizList;
    private UserProfile answerRecord = new UserProfile();
    private TextView hintText;
    private ImageView correctImage;
    private LinearLayout photoLayout;
    private Button okPhotoButton;
    private TouchImageView photoShower;
    /**
     * Set only in onCreateView when the index is the final one; goToNextQuestion uses it to choose
     * between the result page and the next index.
     */
    private boolean isLastQuestion;
	/**
	 * Stays null unless the image URL splits into exactly two parts and the derived local file
	 * decodes.
	 */
	Bitmap cachedBitmap;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Creates the radio button for the choice at the given index.
     *
     * @return RadioButton.
     */
    private RadioButton createOptionButton(int i) {
        RadioButton button = new RadioButton(getActivity());
        // The id equals the choice index, so getCheckedRadioButtonId doubles as the selected
        // choice index in onClick and showAnswerResult.
        button.setId(i);
        button.setTextColor(Color.BLACK);
        button.setText(quizList.get(AppConstants.currentIndex).getChoices()
                .get(i).getText());
        return button;
    }

    /**
     * Written by showAnswerResult before it calls saveAnswer, which reads it to fill the
     * correctness flag.
     */
    boolean lastAnswerCorrect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.images_quiz, null);
        backButton = rootView.findViewById(R.id.back_images_quiz);

        backButton.setOnClickListener(this);
        nextButton = rootView.findViewById(R.id.images_next);
        nextButton.setOnClickListener(this);
        bottomLayout = rootView.findViewById(R.id.bottom_layout_images);
        correctMessage = rootView.findViewById(R.id.correct_message_images);
        photoLayout = rootView.findViewById(R.id.linear_photo_shower_images);
        okPhotoButton = rootView.findViewById(R.id.ok_photo_shower_images);
        photoShower = rootView.findViewById(R.id.photo_shower_images);
        questionText = rootView.findViewById(R.id.question_images);
        questionCountText = rootView.findViewById(R.id.questionCount_images);
        hintText = rootView.findViewById(R.id.hintTV_imagesQuiz);
        quizImage = rootView.findViewById(R.id.image_imagesQuiz);
        optionsGroup = rootView
                .findViewById(R.id.radio_group_images);
        skipButton = rootView.findViewById(R.id.skip_images);
        answerButton = rootView
                .findViewById(R.id.answer_images_quiz);
        correctImage = rootView.findViewById(R.id.correct_imageView);
        okPhotoButton.setOnClickListener(this);
        photoShower.setOnClickListener(this);
        quizImage.setOnClickListener(this);

        // From here on every lookup uses AppConstants.currentIndex, so the index must be set
        // before this view is created.
        quizList = quizData.quizzes;
        Log.e("LAST VALUE IS :", AppConstants.currentIndex + " :  " + AppConstants.totalQuestions);
        // An index past the last question ends the quiz. For example, with totalQuestions 10 and
        // currentIndex 10 the result page opens instead of a question.
        if (AppConstants.totalQuestions - 1 < AppConstants.currentIndex) {
            Intent intent = new Intent(getActivity(), ResultPage.class);
            intent.putExtra("quiz_size", quizList.size());
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {
            arrowView = rootView.findViewById(R.id.arrow_images);
            explanationLayout = rootView.findViewById(R.id.rel_imagesQuiz);
            arrowView.setOnClickListener(this);
            // The visible question text is taken from the quiz's getImageUrl value; the image
            // itself comes from getAuthor.
            questionText.setText(quizList.get(AppConstants.currentIndex)
                    .getImageUrl());
            // Shown one-based, e.g. currentIndex 0 with totalQuestions 10 reads "1/10".
            questionCountText.setText((AppConstants.currentIndex + 1) + "/"
                    + AppConstants.totalQuestions);
            hintText.setText(quizList.get(AppConstants.currentIndex).getNote());
            // The first question has no earlier index to step back to, so Back is hidden there.
            if (AppConstants.currentIndex == 0) {
                backButton.setVisibility(View.INVISIBLE);
            }
            else {
                backButton.setVisibility(View.VISIBLE);
            }
            Log.e("Value of list is :" + (AppConstants.totalQuestions - 1), "  :" + (AppConstants.currentIndex));
            // On the final index, e.g. 9 of 10, both Skip and Next read "Finish" and later lead to
            // the result page instead of index 10.
            if ((AppConstants.totalQuestions - 1) == (AppConstants.currentIndex)) {
                Log.e("Value of list is :" + (AppConstants.totalQuestions - 1), "ENTER  :" + (AppConstants.currentIndex));
                skipButton.setText("Finish");
                nextButton.setText("Finish");
                isLastQuestion = true;
            }
            if (quizList.get(AppConstants.currentIndex).getAuthor() != null) {

                // Slashes are stripped before splitting on "uploads", e.g. "a/uploads/x/y.png"
                // becomes "auploadsxy.png" and splits to ["a", "xy.png"], so "xy.png" is looked up
                // in the local folder.
                String[] splitUrl = quizList.get(AppConstants.currentIndex).getAuthor().replace("/", "").split("uploads");
                // The URL is kept on the view so a tap on the image can reopen it full size.
                quizImage.setTag(quizList.get(AppConstants.currentIndex).getAuthor());
                if (splitUrl.length == 2)
                    cachedBitmap = BitmapFactory.decodeFile("/sdcard/nclex_folder/" + splitUrl[1]);
                if (cachedBitmap != null) {
                    quizImage.setImageBitmap(cachedBitmap);
                } else {
                	// Picasso is only tried with a network; otherwise a toast is shown and the
                	// image view keeps whatever it had.
                	if(AppUtilities.isNetworkAvailable(getActivity())){
						try {
							RequestCreator creator = Picasso.get()
									.load(quizList.get(AppConstants.currentIndex).getAuthor());
							creator.placeholder(R.drawable.ic_launcher);
							creator.into(quizImage);
						} catch (IllegalArgumentException e) {
							Log.e("", e.toString());
						}
						Log.e("IMAGE PATH :", quizList.get(AppConstants.currentIndex).getAuthor());
					}else{
						AppUtilities.showToast(getActivity(), "Failed to connect to internet.");
					}
                }
            }
            for (int i = 0; i < quizList.get(AppConstants.currentIndex)
                    .getChoices().size(); i++) {

                // Each option gets full width and a 15-pixel top margin inside the radio group.
                LinearLayout.LayoutParams buttonLP = new RadioGroup.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                buttonLP.setMargins(0, 15, 0, 0);
                RadioButton button = createOptionButton(i);
                optionsGroup.addView(button, buttonLP);
            }

            // A question already published is shown in review mode straight away, with the choices
            // locked.
            if (quizData.quizzes.get(AppConstants.currentIndex).isPublished()) {
                showAnswerResult();
            }

            // These two listeners are only attached when a question is shown, not on the path that
            // opens the result page.
            skipButton.setOnClickListener(this);
            answerButton.setOnClickListener(this);
        }
        return rootView;
    }

    /**
     * Handles every tap registered with this fragment, keyed by view id.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_images_quiz:
                // Going back drops the returned-to question's skipped entry, when one exists.
                AppConstants.currentIndex--;
                if ((quizData.skippedQuizzes.size() - 1) >= 0)
                    quizData.skippedQuizzes.remove(quizList.get(AppConstants.currentIndex));
                ((QuizActivity) getActivity()).showQuestion(getActivity(),
                        (AppConstants.currentIndex));

                break;

            case R.id.answer_images_quiz:
                if (quizData.quizzes.get(AppConstants.currentIndex)
                        .isPublished()) {
                    // On an already answered question Answer acts as a forward step with no
                    // grading and no Finish check.
                    AppConstants.currentIndex++;
                    ((QuizActivity) getActivity()).showQuestion(getActivity(),
                            (AppConstants.currentIndex));
                } else if (optionsGroup.getCheckedRadioButtonId() >= 0) {
                    // The bottom bar is swapped for Next until Next is tapped, which restores the
                    // bar before moving on.
                    explanationLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.VISIBLE);

                    showAnswerResult();

                } else {
                    AppUtilities
                            .showAlertDialog("Warning",
                                    "Please select at least one answer",
                                    getActivity());
                }
                break;
            case R.id.arrow_images:
                // Toggles the explanation text and image together; the arrow points right when
                // collapsed and down when expanded.
                if (correctMessage.getVisibility() == View.VISIBLE) {
                    arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.right_arrow, 0);
                    correctMessage.setVisibility(View.GONE);
                    correctImage.setVisibility(View.GONE);
                } else {
                    arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    correctMessage.setVisibility(View.VISIBLE);
                    correctImage.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.images_next:
                bottomLayout.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                // A StringIndexOutOfBoundsException while moving on is printed instead of ending
                // the tap handler abruptly.
                try {
                    goToNextQuestion();
                } catch (StringIndexOutOfBoundsException x) {
                    x.printStackTrace();
                }
                break;
            case R.id.skip_images:
                // The skipped quiz is recorded before advancing; on the final question
                // goToNextQuestion opens the results instead.
                if (AppConstants.currentIndex < quizList.size()) {
                    Log.e("FINISH", "skip_images" + isLastQuestion);
                    quizData.skippedQuizzes.add(quizList.get(AppConstants.currentIndex));
                    goToNextQuestion();
                }
                break;
            case R.id.ok_photo_shower_images:
                // OK closes the full-screen photo overlay opened by tapping the question image.
                photoLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.image_imagesQuiz:
                // Reads the URL stored on the image view in onCreateView and repeats the same
                // local-file-then-network lookup for the overlay.
                String imageUrl = quizImage.getTag().toString();
                photoShower.setTag(imageUrl);
                String[] splitUrl = imageUrl.replace("/", "").split("uploads");
                Bitmap cachedImage = splitUrl.length == 2 ? BitmapFactory.decodeFile("/sdcard/nclex_folder/" + splitUrl[1]) : null;
                if (cachedImage != null) {
                    photoShower.setImageBitmap(cachedImage);
                } else {
                	if(AppUtilities.isNetworkAvailable(getActivity())){
						RequestCreator creator = Picasso.get().load(imageUrl);
						creator.placeholder(R.drawable.ic_launcher);
						creator.into(photoShower);
					}else{
						AppUtilities.showToast(getActivity(), "Failed to connect to internet.");
					}
                }
                // The overlay is shown even when neither source loads, in which case it keeps its
                // previous content.
                photoLayout.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Either ends the quiz, opening ResultPage with the list size and finishing the activity, or
     * advances the index by one and asks QuizActivity to show it.
     */
    public void goToNextQuestion() {
        if (isLastQuestion) {
            Intent intent = new Intent(getActivity(), ResultPage.class);
            intent.putExtra("quiz_size", quizList.size());
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {
            AppConstants.currentIndex++;
            ((QuizActivity) getActivity()).showQuestion(getActivity(),
                    (AppConstants.currentIndex));

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both preference keys derive from the first quiz's subtitle, e.g. subtitle "S" gives keys
        // "S" and "Squiz_index", so the list must hold at least one quiz here.
        if (!AppConstants.clearSaved) {
            Gson gson = new Gson();
            // The whole shared list is stored as JSON and the index as decimal text.
            String quizzesJson = gson.toJson(quizData.quizzes);
            AppUtilities.saveStringPref(quizData.quizzes.get(0).getSubtitle(), quizzesJson, getActivity());
            AppUtilities.saveStringPref((quizData.quizzes.get(0).getSubtitle() + "quiz_index"), AppConstants.currentIndex + "", getActivity());
            Log.e("ImagesQuiz", "position is :" + AppConstants.currentIndex);
            Log.e("ImagesQuiz", "QUIZ ID IS :" + quizData.quizzes.get(0).getSubtitle());
        } else {
            // With clearSaved set, both keys are overwritten with empty strings rather than
            // removed.
            AppUtilities.saveStringPref(quizData.quizzes.get(0).getSubtitle(), "", getActivity());
            AppUtilities.saveStringPref((quizData.quizzes.get(0).getSubtitle() + "quiz_index"), "", getActivity());
        }
        Log.e("ImagesQuiz", ":  onPause");
    }

    /**
     * Builds an answer record from the UserProfile fields. Address "1" or "0" holds correctness,
     * and tags hold one flag per choice. For example, 4 choices with selectedIndex 2 give
     * ["0","0","1","0"].
     */
    public void saveAnswer(int selectedIndex) {
        // A fresh record is made per call and appended to resultList; showAnswerResult only calls
        // this for unpublished questions, giving one record per answered question.
        answerRecord = new UserProfile();
        answerRecord.setCity(quizList.get(AppConstants.currentIndex).getTitle());
        answerRecord.setName(quizList.get(AppConstants.currentIndex).getSubtitle());
        answerRecord.setEmail(quizList.get(AppConstants.currentIndex).getTag());
        answerRecord.setPhone(quizList.get(AppConstants.currentIndex).getCategory());
        answerRecord.setNote("");
        // Zip is always "1" and note always empty in these records.
        answerRecord.setZip("1");
        if (lastAnswerCorrect)
            answerRecord.setAddress("1");
        else {
            answerRecord.setAddress("0");
        }
        answerFlags = new ArrayList<String>();
        for (int i = 0; i < quizList.get(AppConstants.currentIndex).getChoices().size(); i++) {
            if (i == selectedIndex) {
                answerFlags.add("1");
            } else {
                answerFlags.add("0");
            }
        }
        answerRecord.setTags(answerFlags);
        quizData.resultList.add(answerRecord);

    }

    /**
     * Locks Skip and every choice, then grades. In review mode it re-checks the index stored
     * earlier through setCorrectAnswer; otherwise it stores the current pick there. A green
     * background marks the picked choice if its isSelected flag is set. Otherwise the pick turns
     * salmon and every choice with isSelected turns green. For an unpublished question it then
     * saves the answer, publishes it and counts a correct pick, so each question is scored once.
     * Finally it fills the explanation views.
     */
    public void showAnswerResult() {
        int selectedAnswerIndex;
        skipButton.setEnabled(false);
        for (int i = 0; i < optionsGroup.getChildCount(); i++) {
            optionsGroup.getChildAt(i).setEnabled(false);
        }
        if (quizData.quizzes.get(AppConstants.currentIndex).isPublished()) {
            bottomLayout.setVisibility(View.VISIBLE);
            explanationLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            // The stored answer is the user's own earlier pick, e.g. picking choice 2 stores "2"
            // and a later visit re-checks child 2.
            selectedAnswerIndex = Integer.parseInt(quizData.quizzes.get(AppConstants.currentIndex).getCorrectAnswer());
            ((RadioButton) optionsGroup.getChildAt(selectedAnswerIndex)).setChecked(true);
        } else {
            selectedAnswerIndex = optionsGroup.getCheckedRadioButtonId();
            quizData.quizzes.get(AppConstants.currentIndex).setCorrectAnswer((selectedAnswerIndex + ""));
        }
        if (quizList.get(AppConstants.currentIndex).getChoices().get(selectedAnswerIndex).isSelected()) {
            optionsGroup.getChildAt(selectedAnswerIndex).setBackgroundColor(
                    getResources().getColor(R.color.green));
            lastAnswerCorrect = true;
        } else {
            lastAnswerCorrect = false;
            optionsGroup.getChildAt(selectedAnswerIndex).setBackgroundColor(
                    getResources().getColor(R.color.salmon));
            for (int i = 0; i < optionsGroup.getChildCount(); i++) {
                if (quizList.get(AppConstants.currentIndex).getChoices().get(i).isSelected()) {
                    optionsGroup.getChildAt(i).setBackgroundColor(
                            getResources().getColor(R.color.green));
                }
            }
        }
        if (!quizData.quizzes.get(AppConstants.currentIndex).isPublished()) {
            saveAnswer(selectedAnswerIndex);
            // Publishing here is what makes later visits open in review mode and keeps
            // correctCount from being bumped twice.
            quizData.quizzes.get(AppConstants.currentIndex).setPublished(true);
            if (lastAnswerCorrect)
                AppConstants.correctCount++;
        }
        String msg = quizList.get(AppConstants.currentIndex).getExplanation();
        HtmlTagHandler imageGetter = new HtmlTagHandler(correctMessage,
                getActivity(), correctImage);
        Html.fromHtml(quizList.get(AppConstants.currentIndex)
                        .getExplanation().replace("\n", ""), imageGetter,
                null);
        // ending the string before the html tags, if it has any
        correctMessage.setText(quizList.get(AppConstants.currentIndex)
                .getExplanation().substring(0, msg.contains("<") ? msg.indexOf("<") : msg.length()));
    }
}
