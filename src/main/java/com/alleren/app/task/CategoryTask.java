/*
 * Fetches quiz categories from the category service on a background thread while a modal progress
 * dialog blocks the screen. onPreExecute shows the dialog, and doInBackground posts a request
 * whose method is "categoryQuizall", recording any exception as a numbered error code.
 * onPostExecute, back on the UI thread, closes the dialog and either toasts the error or hands the
 * response to onResult, which the subclass supplies.
 */
package com.alleren.app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alleren.app.utilities.ApiClient;
import com.alleren.app.utilities.AppUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CategoryTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Starts true and turns false only in onPostExecute, when no error code was recorded.
     */
    private boolean failed = true;

    /**
     * Stays 0 when the request succeeds; the values 101 to 106 name the exception type that
     * stopped it.
     */
    private int errorCode;
    private String errorMessage;

    private JSONObject params = new JSONObject();
    private ApiClient apiClient;

    private JSONObject response;

    public CategoryTask(Context context, String category) {
        this.context = context;
        this.apiClient = new ApiClient("https://api.example/services/category.php");

    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            this.params.put("method", "categoryQuizall");
            Log.e("SubCategoryTask" , this.params.toString());
            response = apiClient.sendRequest(this.params,context);
            // If sendRequest returns null, this call throws NullPointerException, which the last
            // catch records as error 106.
            Log.e("SubCategoryTask" ,""+response.toString());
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
    protected void onPostExecute(Void result) {
        // The dialog was created in onPreExecute, which AsyncTask runs before doInBackground.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        switch (errorCode) {
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
                AppUtilities.showToast(context, errorMessage);
                break;
            default:
                failed = false;
                break;
        }
        if (!failed) {
            onResult(response);
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait while loading....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        super.onPreExecute();
    }

    public abstract void onResult(JSONObject response);

}
