/*
 * Posts one quiz's answer records as a single Gson-made JSON string in the report field, together
 * with the stored user id.
 */
package com.alleren.app.task;

import android.content.Context;

import com.alleren.app.model.UserProfile;
import com.alleren.app.utilities.AppUtilities;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the answer records of one finished quiz to report.php. A batch replayed from the offline
 * queue goes without a progress dialog.
 */
public abstract class QuizReportTask extends ApiTask {
    /**
     * The caller's list itself is kept, not a copy, and is serialized only when the task runs, so
     * changes made to it before then are sent.
     */
    private ArrayList<UserProfile> records;

    public QuizReportTask(Context context, ArrayList<UserProfile> records, boolean fromOfflineQueue) {
        super(context, "https://api.example/services/report.php", !fromOfflineQueue);
        this.records = records;
    }

    @Override
    protected void putParams(JSONObject params) throws JSONException {
        params.put("method", "quizReport");
        params.put("user_id", AppUtilities.getStringPref("user_id", "", context));
        params.put("report", new Gson().toJson(records));
    }
}
