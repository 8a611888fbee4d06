/*
 * Builds the multiple-choice screen for the question at AppConstants.currentIndex in AppSession's
 * quizzes list, with one RadioButton per choice. The choices stay disabled until the exhibit
 * detail is opened. Grading compares the checked option with the choices flagged as selected and
 * colours the options. It also marks the question published, appends a record to resultList and
 * may increment correctCount. Every move changes the shared index and then calls
 * QuizActivity.showQuestion, or opens ResultPage after the last question. onPause saves the quiz
 * list and index to preferences under the first question's subtitle, or blanks both when
 * clearSaved is set.
 */
package com.alleren.app.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alleren.app.R;
import com.alleren.app.activities.ExhibitDetail;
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
 * Shows one question per fragment instance. The current index lives in the shared
 * AppConstants.currentIndex and the question list in AppSession, so every move changes that
 * index and asks QuizActivity to show the question again.
 */
public class ExhibitQuizFragment extends Fragment implements View.OnClickListener {

    /**
     * Shared singleton whose quizzes, skippedQuizzes and resultList lists are read and changed in
     * place by this screen.
     */
    private AppSession repository = AppSession.getInstance();
    private TextView questionText;
    private TextView questionCount;
    RadioGroup optionsGroup;
    LinearLayout bottomLayout;

    private Button answerButton,skipButton,backButton;
    private Button nextButton;
    private TextView correctMessage,exhibitButton,arrowButton,hintText;
    private RelativeLayout resultLayout;
    /**
     * Replaced with a fresh object on every saveAnswer call, so it never holds more than the
     * latest record.
     */
    private UserProfile currentAnswer = new UserProfile();
    private ArrayList<String> selectedAnswers;
    private ArrayList<Quiz> questions;
    /**
     * Written by checkAnswer just before it calls saveAnswer, which reads it to fill the
     * correctness field.
     */
    boolean lastAnswerCorrect;
    /**
     * Set only when the shown index is the final one; it makes goToNextQuestion open ResultPage
     * instead of advancing the index.
     */
    private boolean lastQuestion;
    private String logTag = ExhibitQuizFragment.class.toString();
    private View rootView;

    /**
     * The button id equals the choice index i, so getCheckedRadioButtonId returns a position that
     * checkAnswer uses directly into both the choices list and the group's children. For example,
     * the third choice gets id 2.
     */
    private RadioButton createOptionButton(int i){
        RadioButton radioButton = new RadioButton(getActivity());
        radioButton.setId(i);
        radioButton.setTextColor(Color.BLACK);
        radioButton.setText(questions.get(AppConstants.currentIndex).getChoices().get(i).getText());
        return radioButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.exhibit_quiz, null);
        correctMessage = (TextView) rootView.findViewById(R.id.correct_message_exhibit);


        backButton = (Button)rootView.findViewById(R.id.back_exhibit_quiz);
        backButton.setOnClickListener(this);


        arrowButton = (TextView)rootView.findViewById(R.id.arrow_exhibit);
        resultLayout = (RelativeLayout)rootView.findViewById(R.id.rel_exhibit);
        arrowButton.setOnClickListener(this);



        nextButton = (Button)rootView.findViewById(R.id.exhibit_next);
        nextButton.setOnClickListener(this);

        bottomLayout = (LinearLayout)rootView.findViewById(R.id.bottom_layout_exhibit);



        correctMessage = (TextView) rootView.findViewById(R.id.correct_message_exhibit);
        questionText = (TextView) rootView.findViewById(R.id.question_exhibit);
        questionCount = (TextView) rootView.findViewById(R.id.questionCount_exhibit);
        hintText = (TextView) rootView.findViewById(R.id.hintTV_exhibit);
        answerButton = (Button) rootView.findViewById(R.id.answer_exhibit_quiz);
        skipButton = (Button) rootView.findViewById(R.id.skip_exhibit);
        exhibitButton = (TextView) rootView.findViewById(R.id.exhibitbtn);

        optionsGroup = (RadioGroup)rootView.findViewById(R.id.radio_group_exhibit);



        questions= repository.quizzes;
        // An index past the end, such as currentIndex 5 with totalQuestions 5, skips building the
        // views and jumps straight to ResultPage. This is where advancing from an already-answered
        // last question ends up.
        if (AppConstants.totalQuestions - 1 < AppConstants.currentIndex) {
            Intent intent = new Intent(getActivity(), ResultPage.class);
            intent.putExtra("quiz_size", questions.size());
            getActivity().startActivity(intent);
            getActivity().finish();


        } else {
            questionText.setText(questions.get(AppConstants.currentIndex).getImageUrl());
            // The counter is one-based: index 0 of 5 questions shows "1/5".
            questionCount.setText(AppConstants.currentIndex+1+ "/" +AppConstants.totalQuestions);
            hintText.setText(questions.get(AppConstants.currentIndex).getNote());
            // Hiding Back on the first question keeps the back handler from decrementing the index
            // below zero.
            if(AppConstants.currentIndex==0){
                backButton.setVisibility(View.INVISIBLE);
            }else {
                backButton.setVisibility(View.VISIBLE);
            }
            // On the final question both the skip and next buttons read "Finish", and lastQuestion
            // routes them to the result page.
            if(AppConstants.totalQuestions-1==AppConstants.currentIndex){
                skipButton.setText("Finish");
                nextButton.setText("Finish");
                lastQuestion=true;
            }

            for(int i=0; i < questions.get(AppConstants.currentIndex).getChoices().size(); i++){
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 15, 0, 0);
                optionsGroup.addView(createOptionButton(i), params);
            }

            // Every option starts disabled; only the exhibit button's handler enables them.
            for (int i = 0; i < optionsGroup.getChildCount(); i++) {
                optionsGroup.getChildAt(i).setEnabled(false);
            }

            // A question answered earlier is redrawn in its graded state from the stored answer,
            // without recording it again.
            if(repository.quizzes.get(AppConstants.currentIndex).isPublished()){
                checkAnswer();
            }

            // listener setup
            skipButton.setOnClickListener(this);
            exhibitButton.setOnClickListener(this);
            answerButton.setOnClickListener(this);

        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(logTag, ":  onDestroy");
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        Log.e(logTag, ":  onDestroyView");
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        switch(buttonId)
        {
            case R.id.answer_exhibit_quiz:
                // An answered question advances the index directly, bypassing goToNextQuestion. On
                // the last question this leaves the index one past the end, and the next
                // onCreateView then opens ResultPage.
                if(repository.quizzes.get(AppConstants.currentIndex).isPublished()){
                    ++AppConstants.currentIndex;

                } else{

                    // The checked id is -1 when nothing is selected; any other id is a choice
                    // index.
                    if(optionsGroup.getCheckedRadioButtonId()>=0){
                        resultLayout.setVisibility(View.VISIBLE);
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

            case R.id.arrow_exhibit:
                // Toggles the explanation text and swaps the arrow drawable to match: right means
                // collapsed, down means expanded.
                if(correctMessage.getVisibility()==View.VISIBLE){
                    arrowButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
                    correctMessage.setVisibility(View.GONE);
                }else{
                    arrowButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    correctMessage.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.back_exhibit_quiz:
                --AppConstants.currentIndex;
                // Only the returned-to question's skipped entry is dropped, if it has one.
                if(repository.skippedQuizzes.size()-1>=0){
                    // After the decrement, this removes the question being returned to from the
                    // skipped list, matched through the Quiz's equals.
                    repository.skippedQuizzes.remove(questions.get(AppConstants.currentIndex));
                }
                ((QuizActivity)getActivity()).showQuestion(getActivity(), AppConstants.currentIndex);
                break;

            case R.id.exhibit_next:
                // The next button appears only after grading; pressing it restores the bottom bar
                // before moving on.
                bottomLayout.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                goToNextQuestion();
                break;

            case R.id.skip_exhibit:
                // Skipping adds the current question to skippedQuizzes before advancing, so the
                // result page can see what was passed over.
                if(AppConstants.currentIndex < questions.size() ) {
                    Log.e("FINISH", "skip_exhibit"+lastQuestion);
                    repository.skippedQuizzes.add(questions.get(AppConstants.currentIndex));
                    goToNextQuestion();
                }
                break;

            case R.id.exhibitbtn:
                // Opening the exhibit is what unlocks the choices for answering.
                for(int i=0; i<optionsGroup.getChildCount();i++) {
                    optionsGroup.getChildAt(i).setEnabled(true);
                }

                Intent exhibitIntent = new Intent(getActivity(), ExhibitDetail.class);
                // The Quiz is passed whole as an intent extra, which requires this overload's
                // Serializable or Parcelable type.
                exhibitIntent.putExtra("exhibit_item", questions.get(AppConstants.currentIndex));
                getActivity().startActivity(exhibitIntent);


                Log.e("Exhibit CLICKED 1","CLICKED");
                final Thread t = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                            }
                        });


                    }
                });
                t.start();

                break;

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Saving runs on every pause, so leaving mid-quiz keeps the answers, published flags and
        // position for a later resume.
        if(!AppConstants.clearSaved){
            Gson gson = new Gson();
            String quizzesJson = gson.toJson(repository.quizzes);
            // The preference key is the first question's subtitle; the index uses that key with
            // "quiz_index" appended. An empty quizzes list would throw here.
            AppUtilities.saveStringPref(repository.quizzes.get(0).getSubtitle(), quizzesJson, getActivity());
            AppUtilities.saveStringPref(repository.quizzes.get(0).getSubtitle()+"quiz_index",""+AppConstants.currentIndex, getActivity());
            Log.e("Exhibit","position is :"+AppConstants.currentIndex );
            Log.e("Exhibit","QUIZ ID IS :"+ repository.quizzes.get(0).getSubtitle());
        }else{
            AppUtilities.saveStringPref(repository.quizzes.get(0).getSubtitle(), "", getActivity());
            AppUtilities.saveStringPref(repository.quizzes.get(0).getSubtitle()+"quiz_index","", getActivity());
        }
        Log.e("Exhibit",":  onPause");

    }

    public void goToNextQuestion(){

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
     * Stores one answer record for the current question; selectedIndex is the chosen option index.
     */
    public void saveAnswer(int selectedIndex){
        // UserProfile fields hold the record slots: title goes into city, subtitle into name, tag
        // into email and category into phone. Zip is always "1" and address is "1" or "0" for
        // correctness.
        currentAnswer = new UserProfile();
        currentAnswer.setCity(questions.get(AppConstants.currentIndex).getTitle());
        currentAnswer.setName(questions.get(AppConstants.currentIndex).getSubtitle());
        currentAnswer.setEmail(questions.get(AppConstants.currentIndex).getTag());
        currentAnswer.setPhone(questions.get(AppConstants.currentIndex).getCategory());
        currentAnswer.setNote("");
        currentAnswer.setZip("1");
        if(lastAnswerCorrect) {
            currentAnswer.setAddress("1");
        }else{
            currentAnswer.setAddress("0");

        }
        // Tags holds one flag per choice, with "1" only at the chosen index: 4 choices with selectedIndex = 2
        // gives ["0","0","1","0"].
        selectedAnswers = new ArrayList<String>();
        for(int j=0;j<questions.get(AppConstants.currentIndex).getChoices().size();j++){
            if(j==selectedIndex){
                selectedAnswers.add("1");
            }else{
                selectedAnswers.add("0");
            }

        }

        currentAnswer.setTags(selectedAnswers);
        repository.resultList.add(currentAnswer);
    }

    /**
     * Grades the current question in one of two modes. For an unpublished question it reads the
     * user's checked option. For a published question it restores the option saved earlier. Either
     * way it locks the options and skip button.
     */
    public void checkAnswer(){
        int position;
        skipButton.setEnabled(false);
        for(int i=0; i<optionsGroup.getChildCount();i++){
            optionsGroup.getChildAt(i).setEnabled(false);
        }

        if(repository.quizzes.get(AppConstants.currentIndex).isPublished()){
            resultLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            // For published questions, correctAnswer holds the index the user chose, stored as a
            // string in the else branch below. A stored "2" re-checks the third button.
            position = Integer.parseInt(repository.quizzes.get(AppConstants.currentIndex).getCorrectAnswer());
            ((RadioButton)optionsGroup.getChildAt(position)).setChecked(true);
        }else{
            position = optionsGroup.getCheckedRadioButtonId();

            // The chosen index is written back onto the Quiz so a later revisit, or a resumed
            // saved session, can restore it.
            repository.quizzes.get(AppConstants.currentIndex).setCorrectAnswer(""+position);

        }


        // Correctness depends on the chosen choice's isSelected flag. When wrong, the choice is
        // coloured salmon and every flagged choice is coloured green, so more than one green
        // option can appear.
        if(questions.get(AppConstants.currentIndex).getChoices().get(position).isSelected()){
            optionsGroup.getChildAt(position).setBackgroundColor(getResources().getColor(R.color.green));
            lastAnswerCorrect=true;
        }else{
            lastAnswerCorrect=false;
            optionsGroup.getChildAt(position).setBackgroundColor(getResources().getColor(R.color.salmon));

            for(int i=0;i<optionsGroup.getChildCount();i++){
                if(questions.get(AppConstants.currentIndex).getChoices().get(i).isSelected()){
                    optionsGroup.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.green));
                }
            }
        }
        // Flipping published first-time-only keeps revisits from adding duplicate result records
        // or counting a correct answer twice.
        if(!repository.quizzes.get(AppConstants.currentIndex).isPublished()) {
            repository.quizzes.get(AppConstants.currentIndex).setPublished(true);
            saveAnswer(position);
            if(lastAnswerCorrect) {
                AppConstants.correctCount++;
            }
        }
        // The explanation is rendered as HTML into the collapsible message.
        correctMessage.setText(Html.fromHtml(questions.get(AppConstants.currentIndex).getExplanation()));
    }

}
