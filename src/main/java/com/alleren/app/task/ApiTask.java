/*
 * Runs one service call as an AsyncTask. onPreExecute shows the dialog on the UI thread, and
 * doInBackground has the subclass fill the request through putParams and sends it with ApiClient.
 * onPostExecute then closes the dialog and routes the outcome. Subclasses supply the fields and
 * the reply handling; an errorCode left at 0 is what marks success.
 */
package com.alleren.app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alleren.app.utilities.ApiClient;
import com.alleren.app.utilities.AppUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request to a service off the UI thread, optionally behind a non-cancelable progress
 * dialog, and hands the reply to onResponse only when no exception was caught. Codes 101 to 106
 * mark the failures, whose message shows as a toast.
 */
public abstract class ApiTask extends AsyncTask<Void, Void, Void> {

    protected Context context;
    private ProgressDialog progressDialog;
    private boolean showProgress;

    /**
     * Zero means no exception was caught; any other value is one of the codes set in
     * doInBackground.
     */
    private int errorCode;
    private String errorMessage;

    private ApiClient apiClient;
    /**
     * Stays null when the call failed, which is why onResponse is called only on success.
     */
    private JSONObject response;

    public ApiTask(Context context, String url, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
        this.apiClient = new ApiClient(url);
    }

    /** Puts the request's fields, "method" among them, into params. */
    protected abstract void putParams(JSONObject params) throws JSONException;

    public abstract void onResponse(JSONObject response);

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            JSONObject params = new JSONObject();
            putParams(params);
            response = apiClient.sendRequest(params, context);
        } catch (JSONException je) {
            errorCode = 101;
            errorMessage = je.getMessage();
        } catch (HttpHostConnectException hce) {
            errorCode = 102;
            errorMessage = hce.getMessage();
        } catch (ConnectTimeoutException cte) {
            errorCode = 103;
            errorMessage = cte.getMessage();
        } catch (ClientProtocolException cpe) {
            errorCode = 104;
            errorMessage = cpe.getMessage();
        } catch (IOException ioe) {
            errorCode = 105;
            errorMessage = ioe.getMessage();
        } catch (Exception e) {
            errorCode = 106;
            errorMessage = e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait while loading....");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        // Dismissed before the outcome is handled, so the non-cancelable dialog never stays up
        // after a failure.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (errorCode == 0) {
            onResponse(response);
        } else {
            AppUtilities.showToast(context, errorMessage);
        }
        super.onPostExecute(result);
    }
}
