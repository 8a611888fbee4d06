/*
 * Builds the screen for the question at AppConstants.currentIndex in the session's quiz list, with
 * one radio button per choice. When the first choice has a title, it also adds a row of choice
 * images, loaded from local storage or over the network. showResult grades the question by
 * colouring the picked and correct choices. On the first grading it also stores the pick in the
 * quiz, adds a UserProfile entry to resultList, marks the quiz published and counts a correct
 * answer. Moving between questions changes the class-wide index and asks QuizActivity to show the
 * new question, or opens ResultPage past the last one; onPause saves the list and index in
 * preferences.
 */
package com.alleren.app.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.alleren.app.model.Quiz;
import com.alleren.app.model.UserProfile;
import com.alleren.app.session.AppSession;
import com.alleren.app.utilities.AppConstants;
import com.alleren.app.utilities.AppUtilities;
import com.alleren.app.utilities.TouchImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import com.google.gson.Gson;

/**
 * Fragment showing one general quiz question with its choices
 *
 */
public class QuizFragment extends Fragment implements View.OnClickListener {
    private TextView questionView, questionCountView, hintView;
    private Button answerButton;
    RelativeLayout imageHeader;
    LinearLayout photoShowerLayout;
    private Button skipButton;
    Button nextButton;
    private Button backButton;
    Button photoOkButton;


    private LinearLayout imagesLayout;
    private RadioGroup choicesGroup;
    LinearLayout bottomLayout;

    TouchImageView photoShower;
    private RelativeLayout explanationLayout;


    /**
     * isLastQuestion is set while building the view when the index is the final one, and makes
     * goToNextQuestion open the results; hasImages tells showResult that imagesLayout holds one
     * image per choice at the same positions.
     */
    private boolean isLastQuestion, hasImages;
    /**
     * Assigned the session's own quiz list in onCreateView, so changes made through this reference
     * and through quizSession.quizzes are the same.
     */
    private ArrayList<Quiz> questions;
    /**
     * One "1" or "0" flag per choice, rebuilt by saveAnswer for each graded question.
     */
    private ArrayList<String> selectedFlags = new ArrayList<>();
    private TextView arrowView;
    private TextView correctMessageView;
    private AppSession    quizSession = AppSession.getInstance();
    /**
     * Replaced by saveAnswer before being added to the session's resultList, so each graded
     * question gets its own object.
     */
    private UserProfile currentAnswer = new UserProfile();
    /**
     * Set by showResult before it calls saveAnswer, which reads it to fill the correct flag.
     */
    boolean lastAnswerCorrect;

    public QuizFragment() {

    }

    /**
     * The button id is the choice position, so getCheckedRadioButtonId returns the choice index
     * (id 2 for the third choice); showResult relies on this.
     */
    private RadioButton createRadioButton(int position) {
        RadioButton rdbtn = new RadioButton(getActivity());
        rdbtn.setId(position);
        rdbtn.setTextColor(Color.BLACK);
        rdbtn.setText(questions.get(AppConstants.currentIndex).getChoices().get(position).getText());
        return rdbtn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.general_quiz, null);

        backButton = (Button) view.findViewById(R.id.back_general_quiz);
        backButton.setOnClickListener(this);

        arrowView = (TextView) view.findViewById(R.id.arrow_general);
        explanationLayout =(RelativeLayout) view.findViewById(R.id.rel_general);
        arrowView.setOnClickListener(this);
        nextButton=(Button)view.findViewById(R.id.general_next);
        nextButton.setOnClickListener(this);
        bottomLayout=(LinearLayout)view.findViewById(R.id.bottom_layout_general);
        correctMessageView = (TextView) view.findViewById(R.id.correct_message_general);
        imagesLayout = (LinearLayout) view.findViewById(R.id.general_layout_images);
        photoShowerLayout = (LinearLayout) view.findViewById(R.id.linear_photo_shower);
        imageHeader=(RelativeLayout)view.findViewById(R.id.realtive_images_header);
        photoOkButton = (Button) view.findViewById(R.id.ok_photo_shower);

        photoShower = (TouchImageView) view.findViewById(R.id.photo_shower);
        questionView = (TextView) view.findViewById(R.id.question_general);
        hintView = (TextView) view.findViewById(R.id.hintTV_general);
        questionCountView = (TextView) view.findViewById(R.id.questionCount_general);
        answerButton = (Button) view.findViewById(R.id.answer_general_quiz);
        skipButton = (Button) view.findViewById(R.id.skip_general);
        choicesGroup = (RadioGroup) view.findViewById(R.id.radio_group_general);
        skipButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        photoOkButton.setOnClickListener(this);
        photoShower.setOnClickListener(this);
        photoShowerLayout.setOnClickListener(this);
        imageHeader.setOnClickListener(this);
        questions = quizSession.quizzes;

        Log.e("LAST VALUE IS :", AppConstants.currentIndex + " :  "+AppConstants.totalQuestions);
        // An index past the last question, e.g. 5 with 5 questions, means the quiz is over, so the
        // results page opens instead of a question being built.
        if (AppConstants.totalQuestions - 1 < AppConstants.currentIndex) {

            Intent intent = new Intent(getActivity(), ResultPage.class);
            intent.putExtra("quiz_size", questions.size());
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {

            // The question text is taken from getImageUrl() of the current quiz, and getNote()
            // supplies the hint.
            questionView.setText(questions.get(AppConstants.currentIndex).getImageUrl());
            // The counter is one-based: index 0 of 10 shows "1/10".
            questionCountView.setText(AppConstants.currentIndex + 1 + "/" + AppConstants.totalQuestions);
            hintView.setText(questions.get(AppConstants.currentIndex).getNote());

            // Back is hidden at index 0, where the back case would otherwise read position -1.
            if (AppConstants.currentIndex == 0)
                backButton.setVisibility(View.INVISIBLE);
            else {
                backButton.setVisibility(View.VISIBLE);
            }

            Log.e("Value of list is :" + (AppConstants.totalQuestions - 1), "  :" + AppConstants.currentIndex);
            // On the final question both skip and next read "Finish", and goToNextQuestion opens
            // the results instead of advancing.
            if (AppConstants.totalQuestions - 1 == AppConstants.currentIndex) {

                Log.e("Value of list is :" + (AppConstants.totalQuestions - 1), "ENTER  :" + AppConstants.currentIndex);
                isLastQuestion = true;
                skipButton.setText("Finish");
                nextButton.setText("Finish");

            }
            // Any exception while building the choices is caught and printed, and views added
            // before it stay on screen.
            try {
                // A non-empty title on the first choice makes the whole question an image
                // question.
                if (questions.get(AppConstants.currentIndex).getChoices().get(0).getTitle().length() > 0) {
                    hasImages = true;
                    imagesLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < questions.get(AppConstants.currentIndex).getChoices().size(); i++) {

                        ImageView imageView = new ImageView(getActivity());

                        imageView.setTag(questions.get(AppConstants.currentIndex).getChoices().get(i).getTitle());
                        if (questions.get(AppConstants.currentIndex).getChoices().get(i).getTitle().length() > 0) {
                            // The local file name is the part of the title after "uploads" once
                            // every "/" is removed, e.g. "a/uploads/b.png" becomes "auploadsb.png"
                            // and then "b.png", read from the local quiz folder.
                            Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/nclex_folder/" + questions.get(AppConstants.currentIndex).getChoices().get(i).getTitle().replace("/", "").split("uploads")[1]);
                             /* If the bitmap is not null then adding to the imageview otherwise from the network */
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            } else if (AppUtilities.isNetworkAvailable(getActivity())) {
                                RequestCreator requestCreator = Picasso.get().load(questions.get(AppConstants.currentIndex).getChoices().get(i).getTitle());
                                requestCreator.error(R.drawable.ic_launcher);
                                requestCreator.into(imageView);
                            } else {
                                AppUtilities.showToast(getActivity(), "Failed to connect to internet.");
                            }
                        } else
                            Log.e("URL", "is " + questions.get(AppConstants.currentIndex));
                        // Images are a fixed 250 by 250 with a top margin of 15, and each radio
                        // row below uses the same height and margin, so row i and image i take the
                        // same vertical space.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(250, 250);
                        layoutParams.setMargins(0, 15, 0, 0);
                        imageView.setLayoutParams(layoutParams);
                        imagesLayout.addView(imageView);

                        LinearLayout.LayoutParams radioLayoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 250);
                        radioLayoutParams.setMargins(0, 15, 0, 0);
                        choicesGroup.addView(createRadioButton(i), radioLayoutParams);

                        /* on Clicked event for images. Loading the bitmap from the sdcard is exists otherwise from network */
                        imageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The tag holds this choice's title, set when the view was
                                // created, so the listener needs no loop index.
                                String imageTag = imageView.getTag().toString();
                                photoShower.setTag(imageTag);
                                Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/nclex_folder/" + imageTag.replace("/", "").split("uploads")[1]);

                                if (bitmap != null) {
                                    photoShower.setImageBitmap(bitmap);
                                } else if (AppUtilities.isNetworkAvailable(getActivity())) {
                                    RequestCreator requestCreator = Picasso.get().load(imageTag);
                                    requestCreator.error(R.drawable.ic_launcher);
                                    requestCreator.into(photoShower);
                                } else {
                                    AppUtilities.showToast(getActivity(), "Failed to connect to internet.");
                                }

                                // The viewer layer stays shown and the image header hidden until
                                // OK closes it.
                                photoShowerLayout.setVisibility(View.VISIBLE);
                                imageHeader.setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                } else {
                    /***
                     * Choices view
                     */
                    for (int i = 0; i < questions.get(AppConstants.currentIndex).getChoices().size(); i++) {

                        // Text-only choices wrap their content instead of using the fixed image
                        // height.
                        LinearLayout.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 15, 0, 0);
                        choicesGroup.addView(createRadioButton(i), layoutParams);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A question graded earlier, e.g. after going back or reloading saved progress, is
            // redrawn in its graded state straight away.
            if (quizSession.quizzes.get(AppConstants.currentIndex).isPublished())
                showResult();
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Toggles the explanation text and flips the arrow icon between right (hidden) and
            // down (shown).
            case R.id.arrow_general:
                if (correctMessageView.getVisibility() == View.VISIBLE) {
                    arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
                    correctMessageView.setVisibility(View.GONE);
                } else {
                    arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    correctMessageView.setVisibility(View.VISIBLE);
                }


                break;
            case R.id.answer_general_quiz:
                // An already graded question is not graded again; answer just moves to the next
                // index.
                if (quizSession.quizzes.get(AppConstants.currentIndex).isPublished()) {
                    AppConstants.currentIndex++;
                    ((QuizActivity) getActivity()).showQuestion(getActivity(), AppConstants.currentIndex);
                } else {
                    // getCheckedRadioButtonId is -1 when nothing is picked, so a negative id means
                    // no choice.
                    if (choicesGroup.getCheckedRadioButtonId() >= 0) {
                        // The explanation and the next button take the place of the bottom bar,
                        // and next later restores it.
                        explanationLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        showResult();
                    } else {
                        AppUtilities.showAlertDialog("Warning", "Please select at least one answer", getActivity());
                    }
                }
                break;
            case R.id.skip_general:
                // A skipped question is recorded in skippedQuizzes so that back can remove it again.
                if (AppConstants.currentIndex < questions.size()) {
                    Log.e("FINISH", "skip_general" + isLastQuestion);
                    // goToNextQuestion opens the results instead when this is the last question.
                    quizSession.skippedQuizzes.add(questions.get(AppConstants.currentIndex));
                    goToNextQuestion();

                }
                break;
            case R.id.ok_photo_shower:
                // Closes the enlarged image and brings the image header back.
                imageHeader.setVisibility(View.VISIBLE);
                photoShowerLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.general_next:
                // Undoes the layout change made when answering, then advances or finishes.
                bottomLayout.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                goToNextQuestion();
                break;

            case R.id.back_general_quiz:

                // The returned-to question's skippedQuizzes entry is dropped only when it has one; the
                // index always goes back by one.
                if (quizSession.skippedQuizzes.size() - 1 >= 0) {
                    quizSession.skippedQuizzes.remove(questions.get(AppConstants.currentIndex - 1));
                }
                // Steps back one and rebuilds through QuizActivity; if that question was graded,
                // its published flag makes it reappear graded.
                AppConstants.currentIndex--;
                ((QuizActivity) getActivity()).showQuestion(getActivity(), AppConstants.currentIndex);

                break;


        }
    }

    /* will be called when the app is going to background */
    @Override
    public void onPause() {
        super.onPause();

        // Progress is stored under the first quiz's subtitle: the serialized list under the
        // subtitle itself and the index under the subtitle plus "quiz_index". With AppConstants.clearSaved
        // set, both keys are overwritten with empty strings.
        if (!AppConstants.clearSaved) {
            if (quizSession.quizzes.size() > 0) {
                Gson gson = new Gson();
                // Gson turns the whole list into one JSON string, e.g. for a subtitle "S" the list
                // goes under "S" and the index under "Squiz_index".
                String listString = gson.toJson(quizSession.quizzes);
                AppUtilities.saveStringPref(quizSession.quizzes.get(0).getSubtitle(), listString, getActivity());
                AppUtilities.saveStringPref(quizSession.quizzes.get(0).getSubtitle() + "quiz_index", "" + AppConstants.currentIndex, getActivity());
                Log.e("General", "position is :" + AppConstants.currentIndex);
                Log.e("General", "QUIZ ID IS :" + quizSession.quizzes.get(0).getSubtitle());
            }
        } else {
            AppUtilities.saveStringPref(quizSession.quizzes.get(0).getSubtitle(), "", getActivity());
            AppUtilities.saveStringPref(quizSession.quizzes.get(0).getSubtitle() + "quiz_index", "", getActivity());
        }

        Log.e("General", ":  onPause");
    }

    /**
     * Ends the quiz on the last question by opening ResultPage with the list size and finishing
     * the activity; otherwise increments the class-wide index and has QuizActivity show the next
     * question.
     */
    public void goToNextQuestion() {
        /***
         * when it comes to the end of the question, this block of code will be adapted
         */
        if (isLastQuestion) {
            Intent intent = new Intent(getActivity(), ResultPage.class);
            intent.putExtra("quiz_size", questions.size());
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {
            AppConstants.currentIndex++;
            ((QuizActivity) getActivity()).showQuestion(getActivity(), AppConstants.currentIndex);
        }
    }

    /****
     * will be called when user selects the answers for their performances
     */
    public void saveAnswer(int answer) {
        // Copies the current quiz's fields into UserProfile setters as they stand: title to city,
        // subtitle to name, tag to email, category to phone; zip is set to "1" and address gets
        // "1" or "0" from lastAnswerCorrect.
        currentAnswer = new UserProfile();
        /***
         * Just adding data into existing models of java classes.
         */
        currentAnswer.setCity(questions.get(AppConstants.currentIndex).getTitle());
        currentAnswer.setName(questions.get(AppConstants.currentIndex).getSubtitle());
        currentAnswer.setEmail(questions.get(AppConstants.currentIndex).getTag());
        currentAnswer.setPhone(questions.get(AppConstants.currentIndex).getCategory());
        currentAnswer.setNote("");
        currentAnswer.setZip("1");
        if (lastAnswerCorrect)
            currentAnswer.setAddress("1");
        else
            currentAnswer.setAddress("0");

        selectedFlags = new ArrayList<>();
        // One flag per choice with "1" only at the picked position, e.g. answer 2 of 4 choices
        // gives "0","0","1","0".
        for (int i = 0; i < questions.get(AppConstants.currentIndex).getChoices().size(); i++) {
            if (i == answer)
                selectedFlags.add("1");
            else
                selectedFlags.add("0");
        }
        currentAnswer.setTags(selectedFlags);

        // Appended on every call; showResult calls this only while the quiz is unpublished, so
        // each question is recorded once.
        quizSession.resultList.add(currentAnswer);
    }

    /****
     * showing result will be called with the help of this method
     */
    public void showResult() {
        // Skip and all choices are disabled so a graded question cannot be changed.
        skipButton.setEnabled(false);

        for (int i = 0; i < choicesGroup.getChildCount(); i++) {
            choicesGroup.getChildAt(i).setEnabled(false);

        }
        int answer;
        /***
         * When the user's quiz is loaded from saved data
         */
        if (quizSession.quizzes.get(AppConstants.currentIndex).isPublished()) {
            explanationLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            answer = Integer.parseInt(quizSession.quizzes.get(AppConstants.currentIndex).getCorrectAnswer());
            RadioButton rb = (RadioButton) choicesGroup.getChildAt(answer);
            rb.setChecked(true);
        } else {
            // The checked id equals the choice index, which is kept as a string in the quiz for
            // later redraws.
            answer = choicesGroup.getCheckedRadioButtonId();
            quizSession.quizzes.get(AppConstants.currentIndex).setCorrectAnswer(answer + "");
        }

        // isSelected marks a correct choice: a correct pick turns green, a wrong one salmon and
        // every correct choice green, e.g. picking 1 when 3 is correct gives 1 salmon and 3 green;
        // images at those indexes get the same colours.
        if (questions.get(AppConstants.currentIndex).getChoices().get(answer).isSelected()) {
            choicesGroup.getChildAt(answer).setBackgroundColor(getResources().getColor(R.color.green));
            if (hasImages)
                imagesLayout.getChildAt(answer).setBackgroundColor(getResources().getColor(R.color.green));

            lastAnswerCorrect = true;
        } else {
            lastAnswerCorrect = false;
            choicesGroup.getChildAt(answer).setBackgroundColor(getResources().getColor(R.color.salmon));
            if (hasImages)
                imagesLayout.getChildAt(answer).setBackgroundColor(getResources().getColor(R.color.salmon));
            for (int i = 0; i < choicesGroup.getChildCount(); i++) {
                if (questions.get(AppConstants.currentIndex).getChoices().get(i).isSelected()) {
                    choicesGroup.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.green));
                    if (hasImages)
                        imagesLayout.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.green));
                }

            }
        }
        /***
         * Adding to the existing answer into the list so that we don't lose anything at any point.
         */
        if (!quizSession.quizzes.get(AppConstants.currentIndex).isPublished()) {
            saveAnswer(answer);
            quizSession.quizzes.get(AppConstants.currentIndex).setPublished(true);
            if (lastAnswerCorrect)
                AppConstants.correctCount++;
        }


        // The explanation is rendered as HTML, and each img source is read as a drawable resource
        // id.
        correctMessageView.setText(Html.fromHtml(questions.get(AppConstants.currentIndex).getExplanation(), new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                // A source that is not a number, or not a resource, leaves d null, and that null
                // is returned after logging.
                Drawable d = null;

                try {
                    d = getResources().getDrawable(Integer.parseInt(source));
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                } catch (Resources.NotFoundException e) {
                    Log.e("log_tag", "Image not found. Check the ID.", e);
                } catch (NumberFormatException nfe) {
                    Log.e("log_tag", "Source string not a valid resource ID.", nfe);
                }
                return d;
            }

        }, null));
    }
}
