/*
 * Waits two seconds on a background thread and then, on the UI thread, passes onResult a JSON
 * object holding "splash": "over"; an interrupted sleep just ends the wait early.
 */
package com.alleren.app.task;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SplashTask extends AsyncTask<Void, Void, Void> {
    public SplashTask() {

    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("splash" , "over");
            // onResult runs inside the try, so it is skipped if building the object throws.
            onResult(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onPostExecute(result);
    }

    public abstract void onResult(JSONObject response);

}
