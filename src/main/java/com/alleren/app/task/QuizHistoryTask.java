/*
 * Asks report.php for quizHistory with no progress dialog. The user id is read from preferences
 * inside putParams on the worker thread, so it is the value stored when the task runs.
 */
package com.alleren.app.task;

import android.content.Context;

import com.alleren.app.utilities.AppUtilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the signed-in user's past quizzes from report.php.
 */
public abstract class QuizHistoryTask extends ApiTask {

    public QuizHistoryTask(Context context) {
        super(context, "https://api.example/services/report.php", false);
    }

    @Override
    protected void putParams(JSONObject params) throws JSONException {
        params.put("method", "quizHistory");
        params.put("user_id", AppUtilities.getStringPref("user_id", "", context));
    }
}
