/*
 * Sends a profile update to the user service on a background thread behind a modal progress
 * dialog. The constructor captures the user id, names, specialization, both passwords and the
 * image bytes. doInBackground puts them into one JSON request with method "profile" and maps any
 * exception to an error code from 101 to 106. onPostExecute then closes the dialog and either
 * toasts the error or passes the server's reply to onResult.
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

public abstract class ProfileUpdateTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private ProgressDialog progressDialog;
    /**
     * True until onPostExecute finds no recorded error code, so onResult is skipped on every
     * failure.
     */
    private boolean failed = true;

    /**
     * 0 means the request completed without an exception.
     */
    private int errorCode;
    private String errorMessage;

    private JSONObject params = new JSONObject();
    private ApiClient apiClient;
    String firstName;
    String lastName;
    String specialization;
    String currentPassword;
    String newPassword;
    private byte[] image;
    private JSONObject response;
    String userId;

    public ProfileUpdateTask(Context context ,String userId, String firstName, String lastName, String specialization, String currentPassword, String newPassword, byte[] image) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.specialization = specialization;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
        this.userId = userId;
        this.image = image;
        this.context = context;
        this.apiClient = new ApiClient("https://api.example/services/user.php");
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            this.params.put("method", "profile");
            this.params.put("user_id", userId);
            // First and last name are joined by one space: "Ann" and "Lee" give "Ann Lee", and a
            // null first name gives "null Lee".
            this.params.put("display_name", firstName + " " + lastName);
            this.params.put("user_specialization", specialization);
            // Both the current and the new password go in the same request; a null value leaves
            // its key out, since JSONObject.put with null removes the mapping.
            this.params.put("current_user_pass", currentPassword);
            this.params.put("user_pass", newPassword);
            this.params.put("image", image);
            response = apiClient.sendRequest(this.params,context);
        } catch (JSONException je) {
            errorCode = 101;
            errorMessage = je.getMessage();
        } catch (HttpHostConnectException hce) {
            // Specific network exceptions are caught before their superclass IOException, so a
            // refused connection reports 102 instead of 105.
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
        // progressDialog is non-null here because onPreExecute, which creates it, runs before this
        // method.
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
