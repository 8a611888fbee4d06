/*
 * Requests quizQuestions for one category id from category.php; the caller chooses whether the
 * progress dialog shows and handles the reply in onResponse.
 */
package com.alleren.app.task;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the questions of one category from category.php.
 */
public abstract class QuizTask extends ApiTask {
    private String id;

    public QuizTask(Context context, String id, boolean showProgress) {
        super(context, "https://api.example/services/category.php", showProgress);
        this.id = id;
    }

    @Override
    protected void putParams(JSONObject params) throws JSONException {
        params.put("method", "quizQuestions");
        params.put("id", id);
    }
}
