/*
 * Does all of a quiz's end-of-run bookkeeping in onCreate, before any button is pressed. The score
 * pairs AppConstants.correctCount with the size passed in, and the in-progress preferences for the
 * first quiz in session.quizzes are blanked. The session's resultList is then either handed to
 * QuizReportTask or appended to a JSON queue in preferences, and emptied in both cases. The retry
 * button sets the preference under AppConstants.resetQuizKey and reopens QuizActivity, while done
 * just closes the screen.
 */
package com.alleren.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alleren.app.R;
import com.alleren.app.model.UserProfile;
import com.alleren.app.session.AppSession;
import com.alleren.app.task.QuizReportTask;
import com.alleren.app.utilities.AppConstants;
import com.alleren.app.utilities.AppUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The end of every quiz (int extra "quiz_size"): shows the score, sends the quiz's answer records
 * (or queues them in "quiz_report_list_offline" while offline), keeps the finished quiz from being
 * offered as in progress, and offers to retry the skipped questions.
 */
public class ResultPage extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_page);
        AppSession session = AppSession.getInstance();

        // Without the extra the size is 0, so the text reads for example "Score: 3 / 0".
        int quizSize = getIntent().getIntExtra("quiz_size", 0);
        ((TextView) findViewById(R.id.result_score_text)).setText(
                "Score: " + AppConstants.correctCount + " / " + quizSize);

        // The quiz is over: its screen may have saved it as in progress when it paused, so that
        // save is blanked and no later pause saves it again.
        AppConstants.clearSaved = true;
        // The continue flag and two per-quiz strings are blanked: the quiz id key itself and the
        // id with "quiz_index" appended, so id "q7" clears both "q7" and "q7quiz_index".
        AppUtilities.saveBooleanPref("is_continue", false, this);
        // Only the first quiz's id is used, taken from its subtitle; with no quizzes in the
        // session, nothing per-quiz is cleared.
        if (session.quizzes.size() > 0) {
            String quizId = session.quizzes.get(0).getSubtitle();
            AppUtilities.saveStringPref(quizId, "", this);
            AppUtilities.saveStringPref(quizId + "quiz_index", "", this);
        }

        // A report belongs to a signed-in user; each quiz's records are sent once.
        if (session.resultList.size() > 0
                && !AppUtilities.getStringPref("user_id", "", this).equals("")) {
            // A copy is handed on because resultList is cleared below, right after the task starts
            // or the queue is written.
            ArrayList<UserProfile> records = new ArrayList<>(session.resultList);
            if (AppUtilities.isNetworkAvailable(this)) {
                new QuizReportTask(this, records, false) {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }.execute();
            } else {
                // Offline, the stored value is a JSON list of record lists with one inner list per
                // finished quiz. This quiz's list is appended and the whole queue is written back,
                // so two offline quizzes give [[...],[...]].
                Gson gson = new Gson();
                String saved = AppUtilities.getStringPref("quiz_report_list_offline", "", this);
                ArrayList<ArrayList<UserProfile>> queue = null;
                if (saved.length() > 0) {
                    queue = gson.fromJson(saved, new TypeToken<ArrayList<ArrayList<UserProfile>>>() {
                    }.getType());
                }
                // Covers both an empty preference and JSON that Gson reads as null, starting a
                // fresh queue either way.
                if (queue == null) {
                    queue = new ArrayList<>();
                }
                queue.add(records);
                AppUtilities.saveStringPref("quiz_report_list_offline", gson.toJson(queue), this);
            }
        }
        // Cleared whether or not a report was made, so records of a signed-out run never carry
        // into the next quiz.
        session.resultList.clear();

        Button retryButton = (Button) findViewById(R.id.result_retry_skipped);
        // Visibility is only ever raised here, showing the count, for example "Retry skipped
        // questions (3)". The click listener below is attached either way.
        if (session.skippedQuizzes.size() > 0) {
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setText("Retry skipped questions (" + session.skippedQuizzes.size() + ")");
        }
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before QuizActivity starts, and this screen finishes so it is
                // not left on the back stack.
                AppUtilities.saveBooleanPref(AppConstants.resetQuizKey, true, ResultPage.this);
                startActivity(new Intent(ResultPage.this, QuizActivity.class));
                finish();
            }
        });

        findViewById(R.id.result_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
