/*
 * Registers a new account with the user service on a background thread while a non-cancelable
 * progress dialog is shown. The constructor stores the email, username, password and the social
 * flag and remark. doInBackground sends them as a "register" request and turns any exception into
 * an error code and message. onPostExecute dismisses the dialog and either toasts the message or
 * calls the subclass's onResult with the reply.
 */
package com.alleren.app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alleren.app.session.AppSession;
import com.alleren.app.utilities.ApiClient;
import com.alleren.app.utilities.AppUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RegisterTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Cleared only when onPostExecute sees errorCode still at 0; until then onResult is withheld.
     */
    private boolean failed = true;

    private int errorCode;
    private String errorMessage;

    private JSONObject params = new JSONObject();
    private ApiClient apiClient;
    String email;
    String username;
    String password;

    private String socialRemark;

    private String socialFlag;

    private JSONObject response;

    public RegisterTask(Context context , String email, String username, String password,String social_flag,String social_remark) {
        // The returned instance is not kept, so this call matters only for whatever getInstance
        // does on its own.
        AppSession.getInstance();
        this.context = context;
        this.socialFlag= social_flag;
        this.socialRemark= social_remark;
        this.email = email;
        this.username = username;
        this.password = password;
        this.apiClient = new ApiClient("https://api.example/services/user.php");

    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            this.params.put("method", "register");
            this.params.put("username", username);
            this.params.put("password", password);
            this.params.put("email", email);
            // The social flag and remark are sent exactly as passed in; a null one drops its key
            // from the request, as JSONObject.put does with null values.
            this.params.put("social_flag", socialFlag);
            this.params.put("social_remark", socialRemark);
            // Reached only if every put above succeeded; a JSONException skips the request and
            // records code 101.
            response = apiClient.sendRequest(this.params,context);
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
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Codes 101 to 106 all lead to the same toast; any other value, including the 0 left by
        // success, lets onResult run.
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
