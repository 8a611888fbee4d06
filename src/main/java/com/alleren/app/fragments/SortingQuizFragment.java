/*
 * Runs one ordering question drawn from session.quizzes at the shared static index
 * AppConstants.currentIndex. onCreateView either sends the user to ResultPage once the index
 * passes the last question, or fills the views, builds the reference order from the quiz's choices
 * and shows it reversed in a draggable list. Answering calls showResult, which stores the user's
 * order as indices into that reference, colours each row, records a UserProfile in
 * session.resultList and marks the quiz published so later visits replay the stored order.
 * Navigation goes back through QuizActivity.showQuestion, and onPause persists the whole set.
 */
package com.alleren.app.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alleren.app.R;
import com.alleren.app.activities.QuizActivity;
import com.alleren.app.activities.ResultPage;
import com.alleren.app.adapters.SortingAdapter;
import com.alleren.app.session.AppSession;
import com.alleren.app.model.Quiz;
import com.alleren.app.model.UserProfile;
import com.alleren.app.utilities.AppConstants;
import com.alleren.app.utilities.AppUtilities;
import com.alleren.app.utilities.DynamicListView;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Shows one ordering question, the quiz at AppConstants.currentIndex in session.quizzes. The
 * user drags rows into order. A quiz's choices list is taken as the correct order, and each row is
 * graded against it.
 */
public class SortingQuizFragment extends Fragment implements View.OnClickListener {

    private TextView questionText, questionCountText, hintText;
    private Button skipButton,backButton, answerButton;
    private DynamicListView sortingList;
    private ArrayList<Quiz> quizzes;
    private ArrayList<String> userAnswers;
    private AppSession session = AppSession.getInstance();
    private  boolean lastQuestion;
    /**
     * Replaced with a fresh record on each saveAnswer call; the previous record stays in
     * session.resultList.
     */
    private UserProfile answerRecord = new UserProfile();
    private TextView arrowView;
    private RelativeLayout explanationLayout;
    Button nextButton;
    private TextView correctMessage;
    LinearLayout bottomLayout;
    boolean hintUsed;
    /**
     * Choice texts in the order of the quiz's choices list, taken as the correct order; stored
     * options are indices into this list.
     */
    private ArrayList<String> correctAnswers = new ArrayList<>();
    /**
     * List handed to showAnswers; it starts as the reversed order and, for a published quiz, is
     * refilled from the stored options.
     */
    private ArrayList<String> displayedAnswers = new ArrayList<>();
    /**
     * Starts true and is set false by any mismatched row in showResult's colouring loop; it
     * decides both correctCount and the record's address.
     */
    private boolean allCorrect = true;
    /**
     * User's order as string indices into correctAnswers; with correct order A, B, C and rows C,
     * A, B it holds "2", "0", "1".
     */
    ArrayList<String> selectedIndices = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sorting_quiz, null);

        backButton = view.findViewById(R.id.back_sorting_quiz);
        backButton.setOnClickListener(this);

        questionText = (TextView) view.findViewById(R.id.question_sorting);
        questionCountText = (TextView) view.findViewById(R.id.questionCount_sorting);
        hintText = (TextView) view.findViewById(R.id.hintTV_sorting);
        skipButton = (Button) view.findViewById(R.id.skip_sorting);
        answerButton = (Button) view.findViewById(R.id.answer_sorting_quiz);
        sortingList = (DynamicListView) view.findViewById(R.id.list1);
        quizzes = session.quizzes;
        Log.e("LAST VALUE IS :", AppConstants.currentIndex + " :  " + AppConstants.totalQuestions);
        // Past the last question the set is finished: with totalQuestions 5, an index of 5 gives 4
        // < 5 and opens ResultPage, passing the number of quizzes as quiz_size; the inflated view
        // is still returned.
        if (AppConstants.totalQuestions - 1 < AppConstants.currentIndex) {
            Intent intent = new Intent(getActivity(), ResultPage.class);
            intent.putExtra("quiz_size", quizzes.size());
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {
            arrowView = (TextView) view.findViewById(R.id.arrow_sorting);
            explanationLayout = (RelativeLayout) view.findViewById(R.id.rel_sorting);
            arrowView.setOnClickListener(this);
            nextButton = (Button) view.findViewById(R.id.sorting_next);
            nextButton.setOnClickListener(this);
            bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout_sorting);
            correctMessage = (TextView) view.findViewById(R.id.correct_message_sorting);
            questionText.setText(quizzes.get(AppConstants.currentIndex).getImageUrl());
            // The counter is one-based, so index 0 of 5 questions reads "1/5".
            questionCountText.setText("" + (AppConstants.currentIndex + 1) + "/" + AppConstants.totalQuestions);
            hintText.setText(quizzes.get(AppConstants.currentIndex).getNote());

            // The back button decrements the index, so it is hidden on the first question, where
            // that would go below 0.
            if (AppConstants.currentIndex == 0) {
                backButton.setVisibility(View.INVISIBLE);
            } else {
                backButton.setVisibility(View.VISIBLE);
            }

            Log.e("Value of list is :" + (AppConstants.totalQuestions - 1), "  :" + AppConstants.currentIndex);
            // On the last question both buttons read Finish, and lastQuestion makes goToNext open
            // ResultPage instead of advancing.
            if (AppConstants.totalQuestions - 1 == AppConstants.currentIndex) {
                Log.e("Value of list is :" + (AppConstants.totalQuestions - 1), "ENTER  :" + AppConstants.currentIndex);
                skipButton.setText("Finish");
                nextButton.setText("Finish");
                lastQuestion = true;
            }
            // Both lists are fields, so they are emptied before being rebuilt whenever the view is
            // created again.
            correctAnswers.clear();
            displayedAnswers.clear();

            for (int i=0; i<quizzes.get(AppConstants.currentIndex).getChoices().size();i++){
                correctAnswers.add(quizzes.get(AppConstants.currentIndex).getChoices().get(i).getText());
                Log.e("VVVVV"+quizzes.get(AppConstants.currentIndex).getChoices().get(i).getText()," : "+i);
            }

            Log.e("mainAnswerList is", "" + correctAnswers.size());
            // With choices A, B, C, last is 2 and the list starts as C, B, A.
            int last = quizzes.get(AppConstants.currentIndex).getChoices().size()-1;

            // Initial order shown to the user is the correct order reversed
            for (int i = last; i >= 0; i--) {
                displayedAnswers.add(quizzes.get(AppConstants.currentIndex).getChoices().get(i).getText());
            }

            skipButton.setOnClickListener(this);
            answerButton.setOnClickListener(this);

            // A published quiz was answered before, so its stored order is replayed with its
            // colours rather than offered for dragging.
            if (session.quizzes.get(AppConstants.currentIndex).isPublished()) {
                Log.e("", "SOLVED ANSWER");
                showResult();
            } else {
                showAnswers(displayedAnswers);
            }
        }
        return view;
    }


    /**
     * Grades the current quiz in one of two ways. For a published quiz it rebuilds the rows from
     * the stored options; otherwise it reads the list's current order into selectedIndices and
     * saves that as the options. Both paths then colour the rows and set the explanation text;
     * only the first grading saves a record and counts toward correctCount.
     */
    public void showResult() {
        // Skip and dragging are turned off, so the graded order cannot change or be skipped
        // afterwards.
        skipButton.setEnabled(false);
        sortingList.setEnabled(false);
        if (session.quizzes.get(AppConstants.currentIndex).isPublished()) {
            explanationLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            displayedAnswers.clear();
            Log.e("GIVEN SIZE OF LIST : ", "" + session.quizzes.get(AppConstants.currentIndex).getOptions().size());
            for (int j = 0; j < session.quizzes.get(AppConstants.currentIndex).getOptions().size(); j++) {
                // Each stored option is an index string, so options "2", "0", "1" over correct
                // order A, B, C rebuild the rows as C, A, B.
                displayedAnswers.add(correctAnswers.get(Integer.parseInt(session.quizzes.get(AppConstants.currentIndex).getOptions().get(j))));
            }
            if (displayedAnswers.size() > 0) {
                showAnswers(displayedAnswers);
            }

        } else {

            for (int j = 0; j < quizzes.get(AppConstants.currentIndex).getChoices().size(); j++) {
                // Each row's text is looked up in correctAnswers; indexOf yields the first match
                // for duplicate texts and -1 for a text not present.
                selectedIndices.add(correctAnswers.indexOf(sortingList.getAdapter().getItem(j))+"");
            }


            // The quiz's options now hold the user's order, which onPause serialises and the
            // published branch reads back.
            session.quizzes.get(AppConstants.currentIndex).setOptions(selectedIndices);

        }
        // Row i is right only if it matches correctAnswers at i: #8FCC85 when it does, #FA8072
        // when not. The loop runs over the stored options' size.
        for (int i = 0; i < session.quizzes.get(AppConstants.currentIndex).getOptions().size(); i++) {
            if (correctAnswers.get(i).equals(sortingList.getAdapter().getItem(i))) {
                colorRow("#8FCC85", i);
            } else {
                colorRow("#FA8072", i);
                allCorrect = false;
            }
        }

        // Grading counts only once: saveAnswer runs after the colouring loop because it reads
        // allCorrect, and setting published afterwards keeps later visits from adding another
        // record or correct count.
        if (!session.quizzes.get(AppConstants.currentIndex).isPublished()) {
            saveAnswer();
            session.quizzes.get(AppConstants.currentIndex).setPublished(true);
            if (allCorrect){
                AppConstants.correctCount++;
            }
        }

        // The explanation is HTML; an img source is read as a numeric drawable resource id and
        // sized to its intrinsic bounds.
        correctMessage.setText(Html.fromHtml(quizzes.get(AppConstants.currentIndex).getExplanation(),
                new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {

                        Drawable d = null;
                        String errString  = "Source string not a valid resource ID.";

                        try{
                            d = getResources().getDrawable(Integer.parseInt(source));
                            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                            return d;
                        }

                        catch (Resources.NotFoundException e) {
                            errString = "Image not found. Check the ID.";
                            Log.e("log_tag", errString, e);
                        }
                        catch (NumberFormatException e) {
                            Log.e("log_tag", errString, e);
                        }
                        // Reached only after a failed parse or lookup, so d is still null here.
                        return d;
                    }
                },
                null));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Skipping pushes the quiz onto skippedQuizzes; going back drops the returned-to quiz from it.
            case R.id.skip_sorting:
                if (AppConstants.currentIndex < quizzes.size()) {
                    Log.e("FINISH", "skip_sorting" + lastQuestion);
                    session.skippedQuizzes.add(quizzes.get(AppConstants.currentIndex));
                    goToNext();
                }
                break;
            case R.id.back_sorting_quiz:
                // The index moves back first, so the quiz removed from skippedQuizzes is the one
                // being returned to; if it is not in the list nothing is removed.
                AppConstants.currentIndex--;
                if ((session.skippedQuizzes.size() - 1) >= 0) {
                    session.skippedQuizzes.remove(quizzes.get(AppConstants.currentIndex));
                }
                ((QuizActivity) getActivity()).showQuestion(getActivity(), AppConstants.currentIndex);
                break;
            case R.id.answer_sorting_quiz:
                // For an already published quiz this button acts as next and only advances the
                // index. Otherwise it reveals the explanation, swaps the bottom bar for the next
                // button and grades, and the break keeps showQuestion from running.
                if (session.quizzes.get(AppConstants.currentIndex).isPublished()) {
                    AppConstants.currentIndex++;
                } else {
                    explanationLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    showResult();
                    break;
                }
                ((QuizActivity) getActivity()).showQuestion(getActivity(), AppConstants.currentIndex);
                break;
            case R.id.arrow_sorting:
                // Toggles the explanation text, switching the arrow icon between right when
                // collapsed and down when shown.
                if (correctMessage.getVisibility() == View.VISIBLE) {
                    arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
                    correctMessage.setVisibility(View.GONE);
                } else {
                    arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    correctMessage.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.sorting_next:
                bottomLayout.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                goToNext();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves every quiz, answers included, as JSON under the first quiz's subtitle, plus the
        // position under that key with "quiz_index" appended, so the set can resume. When
        // AppConstants.clearSaved is set, both are blanked. Both paths need session.quizzes to be non-empty.
        if (!AppConstants.clearSaved) {
            Gson gson = new Gson();
            String answerString = gson.toJson(session.quizzes);
            AppUtilities.saveStringPref(session.quizzes.get(0).getSubtitle(), answerString, getActivity());
            AppUtilities.saveStringPref(session.quizzes.get(0).getSubtitle() + "quiz_index", AppConstants.currentIndex + "", getActivity());
            Log.e("Sorting", "position is :" + AppConstants.currentIndex);
            Log.e("Sorting", "QUIZ ID IS :" + session.quizzes.get(0).getSubtitle());
        } else {
            AppUtilities.saveStringPref(session.quizzes.get(0).getSubtitle(), "", getActivity());
            AppUtilities.saveStringPref(session.quizzes.get(0).getSubtitle() + "quiz_index", "", getActivity());
        }
        Log.e("Sorting", ":  onPause");
    }

    /**
     * answers is whichever list should be displayed. The list view and
     * the adapter both receive this same list.
     */
    public void showAnswers(ArrayList<String> answers) {

        SortingAdapter adapter = new SortingAdapter(getActivity(), R.layout.sorting_row, answers);
        sortingList.setItems(answers);
        sortingList.setAdapter(adapter);
        sortingList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        sortingList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Keep the parent from intercepting touch events while dragging.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Let the parent intercept touch events again.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Each event is passed to the list's own onTouchEvent and reported as consumed, so
                // the list still handles its touches while the parent is held off.
                v.onTouchEvent(event);
                return true;
            }

        });
    }

    /**
     * Colours the row at a given position 100 ms later, on a Handler bound to the calling thread's
     * Looper. getChildAt counts only rows currently attached as children, so position i is the
     * i-th visible row.
     */
    public void colorRow(final String color, final int position) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sortingList.getChildAt(position).setBackgroundColor(Color.parseColor(color));
            }
        }, 100);
    }

    /**
     * On the last question this opens ResultPage with quiz_size and closes the host; otherwise the
     * shared index advances and the host, which must be a QuizActivity for the cast, shows the
     * next question.
     */
    public void goToNext() {
        if (lastQuestion) {
            Intent intent = new Intent(getActivity(), ResultPage.class);
            intent.putExtra("quiz_size", quizzes.size());
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {
            AppConstants.currentIndex++;
            ((QuizActivity) getActivity()).showQuestion(getActivity(), AppConstants.currentIndex);
        }
    }


    /**
     * Builds the answer record in a UserProfile: title, subtitle, tag and category go to city,
     * name, email and phone. Address is "1" when every row was in its right place, otherwise "0".
     */
    public void saveAnswer() {
        answerRecord = new UserProfile();
        answerRecord.setCity(quizzes.get(AppConstants.currentIndex).getTitle());
        answerRecord.setName(quizzes.get(AppConstants.currentIndex).getSubtitle());
        answerRecord.setEmail(quizzes.get(AppConstants.currentIndex).getTag());
        answerRecord.setPhone(quizzes.get(AppConstants.currentIndex).getCategory());
        answerRecord.setNote("");
        // Note is always empty and zip always "1".
        answerRecord.setZip("1");

        if (allCorrect) {
            answerRecord.setAddress("1");
        } else {
            answerRecord.setAddress("0");
        }

        userAnswers = new ArrayList<>();

        // If no order was recorded, one "0" is stored per choice, so three choices give "0", "0",
        // "0".
        if (selectedIndices.size() > 0) {
            userAnswers.addAll(selectedIndices);
        } else {
            for (int i = 0; i < quizzes.get(AppConstants.currentIndex).getChoices().size(); i++) {
                userAnswers.add("0");
            }
        }
        answerRecord.setTags(userAnswers);
        // The record is appended to session.resultList; showResult calls this only for a quiz not
        // yet published.
        session.resultList.add(answerRecord);


    }

}
