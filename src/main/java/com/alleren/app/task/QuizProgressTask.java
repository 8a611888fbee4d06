/*
 * Same request shape as the history call but with method quizProgress: no dialog, and the user_id
 * preference is read only when putParams runs in the background.
 */
package com.alleren.app.task;

import android.content.Context;

import com.alleren.app.utilities.AppUtilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the signed-in user's progress per category from report.php.
 */
public abstract class QuizProgressTask extends ApiTask {

    public QuizProgressTask(Context context) {
        super(context, "https://api.example/services/report.php", false);
    }

    @Override
    protected void putParams(JSONObject params) throws JSONException {
        params.put("method", "quizProgress");
        params.put("user_id", AppUtilities.getStringPref("user_id", "", context));
    }
}
