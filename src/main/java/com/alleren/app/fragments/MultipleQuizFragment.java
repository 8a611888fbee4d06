/*
 * Shows one multiple-answer quiz question as a column of checkboxes, then grades the checked
 * boxes, reveals the explanation and records the outcome. The question comes from the shared
 * AppSession quiz list at the static AppConstants.currentIndex. onCreateView builds one checkbox
 * per choice, and the click handlers move that index and ask QuizActivity to show the next
 * question, or open ResultPage after the last one. showResult compares each choice's isSelected
 * flag with checkedStates; the first time a question is graded it marks it published, adds a
 * record to the session's resultList and may raise the shared correct count. onPause saves the
 * whole quiz list as JSON plus the current index to string preferences keyed by the first quiz's
 * subtitle, or blanks both when AppConstants.clearSaved is set.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.HashMap;

public class MultipleQuizFragment extends Fragment implements View.OnClickListener {
    private ArrayList<Quiz> questions;
    private TextView questionText, hintText;
    private TextView arrowIcon, questionCounter;
    private TextView correctMessage;
    private CheckBox currentCheckBox;
    private RelativeLayout explanationLayout;
    private LinearLayout optionsLayout;
    private Button skipButton, answerButton, nextButton, backButton;
    private ArrayList<String> selectedValues;
    /**
     * Maps each option's position, which is also its checkbox id, to whether it is checked;
     * createOptionCheckBox fills it with false and the checkbox listeners keep it current.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    private AppSession quizSession = AppSession.getInstance();
    private UserProfile resultRecord = new UserProfile();
    private LinearLayout bottomLayout;
    /**
     * Starts true and only ever turns false, when a correct option is found unchecked or a wrong
     * one checked.
     */
    private boolean allCorrect = true;
    /**
     * Set by any check change, unchecking included, so toggling one box and back still lets the
     * answer button grade the question.
     */
    private boolean answerSelected;
    /**
     * True only when currentIndex equals totalQuestions - 1; makes advanceQuiz open ResultPage
     * instead of showing another question.
     */
    private boolean isLastQuestion;
    /**
     * Comma-joined checked positions that showResult stores as the quiz's correct answer, so a
     * later visit can restore the same checks.
     */
    private String selectedIds = "";

    /**
     * Freezes the options and grades the current question; needs the checkboxes already added to
     * optionsLayout in choice order.
     */
    public void showResult() {
        skipButton.setEnabled(false);
        for (int i = 0; i < questions.get(AppConstants.currentIndex).getChoices().size(); i++) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(i);
            checkBox.setEnabled(false);
        }
        if (quizSession.quizzes.get(AppConstants.currentIndex).isPublished()) {
            explanationLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.INVISIBLE);

            Log.e("VALUE", "" + quizSession.quizzes.get(AppConstants.currentIndex).getCorrectAnswer().split(","));
            // For a published quiz the stored field holds checked positions, so "0,2" re-checks
            // the first and third boxes.
            String[] savedPositions = quizSession.quizzes.get(AppConstants.currentIndex).getCorrectAnswer().split(",");

            // setChecked fires each box's listener, which refills checkedStates; onCreateView
            // reset it to all false, so without this the grading below would see nothing checked.
            for (int i = 0; i < questions.get(AppConstants.currentIndex).getChoices().size(); i++) {
                for (int j = 0; j < savedPositions.length; j++) {
                    CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(i);
                    checkBox.setEnabled(false);
                    if (savedPositions[j].equals(String.valueOf(i)))
                        checkBox.setChecked(true);
                }
            }
        } else {
            // Example: with boxes 0 and 2 checked, the loop builds "0", then "0,2".
            for (int i = 0; i < checkedStates.size(); i++) {
                if (checkedStates.get(i)) {
                    if (i == 0)
                        selectedIds = String.valueOf(i);
                    else
                        selectedIds = selectedIds + "," + String.valueOf(i);
                }
            }
            quizSession.quizzes.get(AppConstants.currentIndex).setCorrectAnswer(selectedIds);
        }
        // Correct choices turn green whether or not they were checked; wrongly checked ones turn
        // salmon; unchecked wrong ones stay plain.
        for (int i = 0; i < questions.get(AppConstants.currentIndex).getChoices().size(); i++) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(i);
            // Option order matches the child order of optionsLayout because onCreateView adds one checkbox
            // per option in that order.
            if (questions.get(AppConstants.currentIndex).getChoices().get(i).isSelected()) {
                checkBox.setBackgroundColor(getResources().getColor(R.color.green));
                if (!checkedStates.get(i)) {
                    allCorrect = false;
                }
            } else if (checkedStates.get(i)) {
                checkBox.setBackgroundColor(getResources().getColor(R.color.salmon));
                allCorrect = false;
            }
        }

        Log.e("VALUE cssscc", "" + quizSession.quizzes.get(AppConstants.currentIndex).isPublished());

        if (!quizSession.quizzes.get(AppConstants.currentIndex).isPublished()) // If answer is not checked for this question then save and count correct answers
        {
            // Marking published before saving means a later showResult for this question, for
            // example after going back, takes the restore branch and adds no second record or
            // count.
            quizSession.quizzes.get(AppConstants.currentIndex).setPublished(true);
            saveResult();        // save result
            if (allCorrect) AppConstants.correctCount++;    // increase correct answer counter

        }
        // The explanation is parsed as HTML so markup in it is rendered.
        correctMessage.setText(Html.fromHtml(questions.get(AppConstants.currentIndex).getExplanation()));
    }

    /**
     * Builds the checkbox for one choice and uses its position as the view id, which lets the
     * shared listener key checkedStates by buttonView.getId().
     */
    private CheckBox createOptionCheckBox(int position) {
        currentCheckBox = new CheckBox(getActivity());
        currentCheckBox.setId(position);
        currentCheckBox.setTextColor(Color.BLACK);
        currentCheckBox.setText(questions.get(AppConstants.currentIndex).getChoices().get(position).getText());
        // Each new box starts unchecked, so showResult can read this entry even if the user never
        // touches the box.
        checkedStates.put(position, false);
        currentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                answerSelected = true;
                checkedStates.put(buttonView.getId(), isChecked);
            }
        });
        return currentCheckBox;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the screen for currentIndex, or leaves for ResultPage when the index is past the
        // last question.
        View rootView = inflater.inflate(R.layout.multiple_quiz, null);
        nextButton = (Button) rootView.findViewById(R.id.multiple_next);
        nextButton.setOnClickListener(this);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout_multiple);
        correctMessage = (TextView) rootView.findViewById(R.id.correct_message_multiple);
        backButton = (Button) rootView.findViewById(R.id.back_multiple_quiz);
        backButton.setOnClickListener(this);
        optionsLayout = (LinearLayout) rootView.findViewById(R.id.multiple_layout);
        questionText = (TextView) rootView.findViewById(R.id.question_multiple);
        hintText = (TextView) rootView.findViewById(R.id.hintTV_multiple);
        questionCounter = (TextView) rootView.findViewById(R.id.questionCount_multiple);
        skipButton = (Button) rootView.findViewById(R.id.skip_multiple);
        answerButton = (Button) rootView.findViewById(R.id.answer_multiple_quiz);
        questions = quizSession.quizzes;
        Log.e("LAST VALUE IS :", AppConstants.currentIndex + " :  " + AppConstants.totalQuestions);
        // Example: with 5 questions, totalQuestions - 1 is 4, so index 5 opens the result page and
        // finishes the activity.
        if (AppConstants.totalQuestions - 1 < AppConstants.currentIndex) // display result card
        {
            Intent it = new Intent(getActivity(), ResultPage.class);
            it.putExtra("quiz_size", questions.size());
            getActivity().startActivity(it);
            getActivity().finish();
        } else {
            arrowIcon = (TextView) rootView.findViewById(R.id.arrow_multiple);
            explanationLayout = (RelativeLayout) rootView.findViewById(R.id.rel_multiple);
            arrowIcon.setOnClickListener(this);

            // The question text is taken from getImageUrl.
            questionText.setText(questions.get(AppConstants.currentIndex).getImageUrl());
            // displaying current question number out of total number of questions
            questionCounter.setText(((AppConstants.currentIndex) + 1) + "/" + AppConstants.totalQuestions);
            hintText.setText(questions.get(AppConstants.currentIndex).getNote()); // show hint message
            // The first question has nothing to step back to, so its back button is hidden.
            if (AppConstants.currentIndex == 0)
                backButton.setVisibility(View.INVISIBLE);
            else
                backButton.setVisibility(View.VISIBLE);

            Log.e("Value of list is :" + (AppConstants.totalQuestions - 1), "  :" + AppConstants.currentIndex);
            // On the last question both buttons read "Finish" and isLastQuestion routes
            // advanceQuiz to the result page.
            if ((AppConstants.totalQuestions - 1) == AppConstants.currentIndex) {
                Log.e("Value of list is :" + (AppConstants.totalQuestions - 1), "ENTER  :" + AppConstants.currentIndex);
                skipButton.setText("Finish");
                nextButton.setText("Finish");
                isLastQuestion = true;
            }
            for (int i = 0; i < questions.get(AppConstants.currentIndex).getChoices().size(); i++) {
                // RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so it fits this
                // variable; each box gets a 15-pixel top margin.
                LinearLayout.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 15, 0, 0);
                CheckBox checkBox = createOptionCheckBox(i);
                optionsLayout.addView(checkBox, layoutParams);
            }
            skipButton.setOnClickListener(this);
            answerButton.setOnClickListener(this);

            // This must come after the checkboxes are added, because showResult reads them
            // by child position.
            if (quizSession.quizzes.get(AppConstants.currentIndex).isPublished()) // if answer is already attempted for this
            {
                showResult();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

        // The arrow toggles the explanation text; the other buttons move currentIndex and redraw
        // through QuizActivity.showQuestion.
        switch (v.getId()) {
            case R.id.arrow_multiple:
                if (correctMessage.getVisibility() == View.VISIBLE) {
                    arrowIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
                    correctMessage.setVisibility(View.GONE);
                } else {
                    arrowIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    correctMessage.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.back_multiple_quiz:
                // Stepping back also drops the returned-to question's skipped entry, if it has one.
                AppConstants.currentIndex--;
                if (quizSession.skippedQuizzes.size() - 1 >= 0)
                    quizSession.skippedQuizzes.remove(questions.get(AppConstants.currentIndex));
                ((QuizActivity) getActivity()).showQuestion(getActivity(), AppConstants.currentIndex);
                break;
            case R.id.answer_multiple_quiz:
                // A graded question's answer button only moves forward; an ungraded one needs at
                // least one check change before it is graded in place.
                if (quizSession.quizzes.get(AppConstants.currentIndex).isPublished()) { // if answer is already attempted for this
                    Log.e("", "ENTER");
                    AppConstants.currentIndex++;
                } else {
                    if (answerSelected) {
                        // After grading, the bottom bar is hidden and only the next button stays,
                        // so the user reads the result before moving on.
                        explanationLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        showResult();   // update UI i.e. freeze checkboxes, highlight wrong and correct answer
                        return;
                    } else {
                        AppUtilities.showAlertDialog("Warning", "Please select at least one answer", getActivity());
                        return;
                    }
                }
                ((QuizActivity) getActivity()).showQuestion(getActivity(), AppConstants.currentIndex);        // display next question
                break;

            case R.id.multiple_next:
                // Restores the bottom bar before leaving, in case the same fragment is shown
                // again.
                bottomLayout.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                advanceQuiz();
                return;
            case R.id.skip_multiple:
                // The skipped question is recorded before advancing; on the last question
                // advanceQuiz opens ResultPage instead.
                if (AppConstants.currentIndex < questions.size()) {
                    Log.e("FINISH", "skip_multiple" + isLastQuestion);
                    quizSession.skippedQuizzes.add(questions.get(AppConstants.currentIndex));
                    advanceQuiz();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Requires a non-empty quiz list, because both branches key the preferences by the first
        // quiz's subtitle.
        if (AppConstants.clearSaved)    // if quiz is over
        {
            AppUtilities.saveStringPref(quizSession.quizzes.get(0).getSubtitle(), "", getActivity());
            AppUtilities.saveStringPref(quizSession.quizzes.get(0).getSubtitle() + "quiz_index", "", getActivity());
        } else {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // The JSON holds each quiz's published flag and stored answer, so a resumed quiz shows
            // graded questions as already answered.
            String json = gson.toJson(quizSession.quizzes);
            // saving current position on Quiz session so that user could start from that position later
            AppUtilities.saveStringPref(quizSession.quizzes.get(0).getSubtitle(), json, getActivity());
            AppUtilities.saveStringPref(quizSession.quizzes.get(0).getSubtitle() + "quiz_index", AppConstants.currentIndex + "", getActivity());
            Log.e("Multiple", "position is :" + AppConstants.currentIndex);
            Log.e("Multiple", "QUIZ ID IS :" + quizSession.quizzes.get(0).getSubtitle());
        }
        Log.e("Multiple", ":  onPause");
    }

    /**
     * Either opens ResultPage with the quiz size and finishes the activity, or moves to the next
     * index and asks QuizActivity to show it.
     */
    public void advanceQuiz() {
        if (isLastQuestion) {
            Intent it = new Intent(getActivity(), ResultPage.class);
            it.putExtra("quiz_size", questions.size());
            getActivity().startActivity(it);
            getActivity().finish();
        } else {
            AppConstants.currentIndex += 1;
            ((QuizActivity) getActivity()).showQuestion(getActivity(), AppConstants.currentIndex);
        }
    }

    /**
     * Builds one result record for the current question from its title, subtitle, category and
     * level, with "1" or "0" for whether all answers were right.
     */
    public void saveResult() {
        resultRecord = new UserProfile();
        resultRecord.setCity(questions.get(AppConstants.currentIndex).getTitle());
        resultRecord.setName(questions.get(AppConstants.currentIndex).getSubtitle());
        resultRecord.setPhone(questions.get(AppConstants.currentIndex).getCategory());
        resultRecord.setEmail(questions.get(AppConstants.currentIndex).getLevel());
        resultRecord.setNote("");
        resultRecord.setZip("1");
        if (allCorrect)
            resultRecord.setAddress("1");
        else
            resultRecord.setAddress("0");

        selectedValues = new ArrayList<String>();
        // One tag per option in order, e.g. three options with only the second checked give "0",
        // "1", "0".
        for (int i = 0; i < questions.get(AppConstants.currentIndex).getChoices().size(); i++) {
            if (checkedStates.get(i))
                selectedValues.add("1");
            else
                selectedValues.add("0");
        }
        resultRecord.setTags(selectedValues);
        quizSession.resultList.add(resultRecord);
    }
}
