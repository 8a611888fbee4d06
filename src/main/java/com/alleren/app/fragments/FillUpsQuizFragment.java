/*
 * Shows a free-text question for the shared AppConstants.currentIndex and grades the trimmed
 * input, ignoring case, against the text of the question's first choice. The user's text is also
 * stored in correctAnswer so a revisit can restore and regrade it. A question is recorded to
 * resultList and counted in correctCount only once, then marked published. Navigation, the skipped
 * list, the result page hand-off and preference saving follow the same steps as the
 * multiple-choice screen.
 */
package com.alleren.app.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Free-text question: the typed text is graded against the text of the first choice. Navigation
 * uses the shared AppConstants.currentIndex and QuizActivity.showQuestion, as
 * ExhibitQuizFragment does.
 */
public class FillUpsQuizFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared singleton whose quizzes, skippedQuizzes and resultList lists are changed in place
     * here.
     */
    private AppSession repository = AppSession.getInstance();
    private TextView questionText, categoryHeader;
    private TextView questionCount;
    private TextView hintText;
    private EditText answerInput;

    LinearLayout bottomLayout;

    private Button answerButton, skipButton,backButton;
    private Button nextButton;
    private TextView correctMessage;
    private TextView arrowButton;
    private RelativeLayout answerLayout;
    private UserProfile currentAnswer = new UserProfile();
    private ArrayList<String> selectedAnswers;

    private ArrayList<Quiz> questions;
    /**
     * Set by checkAnswer before saveAnswer reads it into the record's correctness field.
     */
    boolean answerCorrect;
    /**
     * True only on the final question; it switches goToNextQuestion to opening ResultPage.
     */
    private boolean lastQuestion;
    private String logTag = FillUpsQuizFragment.class.toString();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fill_ups_quiz, null);

        backButton = (Button)v.findViewById(R.id.back_fill_ups_quiz);
        backButton.setOnClickListener(this);

        nextButton = (Button)v.findViewById(R.id.fill_ups_next);
        nextButton.setOnClickListener(this);

        bottomLayout = (LinearLayout)v.findViewById(R.id.bottom_layout_fill_ups);

        correctMessage = (TextView) v.findViewById(R.id.correct_message_fill_ups);
        questionText = (TextView) v.findViewById(R.id.question_fill_ups);
        categoryHeader = (TextView) v.findViewById(R.id.category_name_header_fill_ups_quiz);
        questionCount = (TextView) v.findViewById(R.id.questionCount_fill_ups);
        hintText = (TextView) v.findViewById(R.id.hintTV_fill_ups);
        answerInput = (EditText) v.findViewById(R.id.fill_ups);
        skipButton = (Button) v.findViewById(R.id.skip_fill_ups);
        answerButton = (Button) v.findViewById(R.id.answer_fill_ups_quiz);
        arrowButton = (TextView)v.findViewById(R.id.arrow_fill_ups);
        answerLayout = (RelativeLayout)v.findViewById(R.id.rat_fill_ups);
        arrowButton.setOnClickListener(this);

        // The header shows the category name chosen elsewhere and kept in AppConstants.
        categoryHeader.setText(AppConstants.selectedCategoryName);


        questions = repository.quizzes;
        Log.e("LAST VALUE IS :",AppConstants.currentIndex +" :  "+AppConstants.totalQuestions);
        // An index past the last question, which answering the final, already-graded question
        // produces, goes straight to the result page without filling any views.
        if (AppConstants.totalQuestions - 1 < AppConstants.currentIndex) {
            Intent intent = new Intent(getActivity(), ResultPage.class);
            intent.putExtra("quiz_size", questions.size());
            getActivity().startActivity(intent);
            getActivity().finish();


        } else {

            questionText.setText(questions.get(AppConstants.currentIndex).getImageUrl());
            // listener setup
            answerButton.setOnClickListener(this);
            categoryHeader.setOnClickListener(this);

            // The counter is one-based, so index 2 of 10 displays "3/10".
            questionCount.setText(AppConstants.currentIndex+1+ "/" +AppConstants.totalQuestions);
            hintText.setText(questions.get(AppConstants.currentIndex).getNote());

            // Back is hidden on the first question so the back handler cannot push the index to
            // -1.
            if(AppConstants.currentIndex==0){
                backButton.setVisibility(View.INVISIBLE);
            }else {
                backButton.setVisibility(View.VISIBLE);
            }

            Log.e("Value of list is :"+(AppConstants.totalQuestions-1),"  :"+AppConstants.currentIndex);
            // On the last question the buttons read "Finish" and lastQuestion makes them end the
            // quiz.
            if(AppConstants.totalQuestions-1==AppConstants.currentIndex){
                Log.e("Value of list is :"+(AppConstants.totalQuestions-1),"ENTER  :"+AppConstants.currentIndex);
                skipButton.setText("Finish");
                nextButton.setText("Finish");
                lastQuestion=true;
            }

            skipButton.setOnClickListener(this);

            // A question already answered is shown in its graded, locked state with the bottom bar
            // visible.
            if(repository.quizzes.get(AppConstants.currentIndex).isPublished()){
                checkAnswer();
                bottomLayout.setVisibility(View.VISIBLE);
            }

        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(logTag, ":  onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.answer_fill_ups_quiz:
                // Once published, the answer button only advances the index. On the last question
                // the rebuilt screen then routes to ResultPage.
                if(repository.quizzes.get(AppConstants.currentIndex).isPublished()){
                    ++AppConstants.currentIndex;

                } else{
                    // Input that is empty or only whitespace is rejected with a warning, and the
                    // question stays open.
                    if(answerInput.getText().toString().trim().length()>0){
                        answerLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        checkAnswer();
                        return;

                    }else{
                        AppUtilities.showAlertDialog("Warning", "Please select at least one answer", getActivity());
                        return;
                    }


                }

                ((QuizActivity)getActivity()).showQuestion(getActivity(), AppConstants.currentIndex);
                break;

            case R.id.skip_fill_ups:
                if (AppConstants.currentIndex < questions.size()) {
                    Log.e("FINISH", "skip_fill_ups"+lastQuestion);
                    // The skipped question is recorded in skippedQuizzes before moving on.
                    repository.skippedQuizzes.add(questions.get(AppConstants.currentIndex));
                    goToNextQuestion();
                }

                break;

            case R.id.back_fill_ups_quiz:
                --AppConstants.currentIndex;
                // Only the returned-to question's skipped entry is dropped, if it has one.
                if(repository.skippedQuizzes.size()-1>=0){
                    // Runs after the decrement, so it removes the question being returned to from
                    // the skipped list, matched through equals.
                    repository.skippedQuizzes.remove(questions.get(AppConstants.currentIndex));
                }
                ((QuizActivity)getActivity()).showQuestion(getActivity(), AppConstants.currentIndex);
                break;

            case R.id.fill_ups_next:
                bottomLayout.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                goToNextQuestion();
                break;

                case R.id.arrow_fill_ups:
                    // Toggles the explanation and flips the arrow drawable between right
                    // (collapsed) and down (expanded).
                    if(correctMessage.getVisibility()==View.VISIBLE){
                        arrowButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
                        correctMessage.setVisibility(View.GONE);
                }else{
                    arrowButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    correctMessage.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // State is saved on every pause under the first question's subtitle, with "quiz_index"
        // appended for the position. When clearSaved is set, both values are blanked instead.
        if(!AppConstants.clearSaved){
            Gson gson = new Gson();
        String quizzesJson = gson.toJson(repository.quizzes);
        AppUtilities.saveStringPref(repository.quizzes.get(0).getSubtitle(), quizzesJson, getActivity());
        AppUtilities.saveStringPref(repository.quizzes.get(0).getSubtitle()+"quiz_index",""+AppConstants.currentIndex, getActivity());
        Log.e("FillUps","position is :"+AppConstants.currentIndex );
        Log.e("FillUps","QUIZ ID IS :"+ repository.quizzes.get(0).getSubtitle());
        }
        else{
            AppUtilities.saveStringPref(repository.quizzes.get(0).getSubtitle(), "", getActivity());
            AppUtilities.saveStringPref(repository.quizzes.get(0).getSubtitle()+"quiz_index","", getActivity());
        }
        Log.e("FillUps",":  onPause");
    }

    /**
     * Either ends the quiz on the last question or advances the shared index and asks the activity
     * to show the next one.
     */
    public void goToNextQuestion() {
        if (lastQuestion)
        {
            Intent intent = new Intent(getActivity(), ResultPage.class);
            intent.putExtra("quiz_size", questions.size());
            getActivity().startActivity(intent);
            getActivity().finish();

        } else {
            ++AppConstants.currentIndex;
            ((QuizActivity)getActivity()).showQuestion(getActivity(), AppConstants.currentIndex);
        }

    }

    /**
     * Fills the same record layout as the multiple-choice screen, but the tags list holds a single
     * entry: the trimmed typed answer.
     */
    public void saveAnswer() {
        currentAnswer = new UserProfile();
        currentAnswer.setCity(questions.get(AppConstants.currentIndex).getTitle());
        currentAnswer.setName(questions.get(AppConstants.currentIndex).getSubtitle());
        currentAnswer.setEmail(questions.get(AppConstants.currentIndex).getTag());
        currentAnswer.setPhone(questions.get(AppConstants.currentIndex).getCategory());
        currentAnswer.setNote("");
        currentAnswer.setZip("1");
        if(answerCorrect) {
            currentAnswer.setAddress("1");
        }else{
            currentAnswer.setAddress("0");

        }
        selectedAnswers = new ArrayList<String>();
        selectedAnswers.add(answerInput.getText().toString().trim());

        currentAnswer.setTags(selectedAnswers);
        repository.resultList.add(currentAnswer);
    }

    /**
     * Locks the input and skip button, then restores or stores the answer text before comparing it
     * with the expected one.
     */
    public void checkAnswer() {

        skipButton.setEnabled(false);
        answerInput.setEnabled(false);

        if(repository.quizzes.get(AppConstants.currentIndex).isPublished()){
            answerLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.INVISIBLE);

            // For a published question, correctAnswer holds the user's earlier trimmed input
            // rather than the expected answer. Putting it back in the field lets the comparison
            // below give the same result again.
            answerInput.setText(repository.quizzes.get(AppConstants.currentIndex).getCorrectAnswer());

        } else{

            repository.quizzes.get(AppConstants.currentIndex).setCorrectAnswer(answerInput.getText().toString().trim());

        }

        // Matching trims and ignores case, so typing " Paris " against a first choice of "paris"
        // counts as correct.
        if (answerInput.getText().toString().trim().equalsIgnoreCase(questions.get(AppConstants.currentIndex).getChoices().get(0).getText())) {
            answerInput.setBackgroundColor(getResources().getColor(R.color.green));
            answerCorrect=true;
        } else {
            answerCorrect=false;
            answerInput.setBackgroundColor(getResources().getColor(R.color.salmon));
        }

        // for saving answers
        if(!repository.quizzes.get(AppConstants.currentIndex).isPublished()){
        saveAnswer();
        repository.quizzes.get(AppConstants.currentIndex).setPublished(true);
        if (answerCorrect) {
            AppConstants.correctCount++;
        }

        }

        // The explanation is rendered as HTML, and its img sources are treated as decimal drawable
        // resource ids.
        correctMessage.setText(Html.fromHtml(questions.get(AppConstants.currentIndex).getExplanation(), new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {

                String errorMessage = "Source string not a valid resource ID.";
                Drawable imageDrawable = null;
                RuntimeException error;
                try {

                    // A source that is not an integer throws NumberFormatException, and an unknown
                    // id throws NotFoundException; both are logged below.
                    imageDrawable = getResources().getDrawable(Integer.parseInt(source));

                    imageDrawable.setBounds(0, 0, imageDrawable.getIntrinsicWidth()
                            , imageDrawable.getIntrinsicHeight());
                    return imageDrawable;

                } catch (Resources.NotFoundException nfe) {

                    error = nfe;
                    errorMessage = "Image not found. Check the ID.";
                } catch (NumberFormatException nfexc) {

                    error = nfexc;
                }

                Log.e("log_tag", errorMessage, error);

                // Reached only after an exception, when the drawable is still null, so the image
                // renders without a picture.
                return imageDrawable;
            }
        }, null));
    }

}
