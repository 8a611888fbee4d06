/*
 * Builds the forgot_password request for user.php from the email given. The class stays abstract
 * because the caller supplies onResponse, and the progress dialog is always shown.
 */
package com.alleren.app.task;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks user.php to reset the password of the account with this email.
 */
public abstract class ForgotPasswordTask extends ApiTask {
    private String email;

    public ForgotPasswordTask(Context context, String email) {
        super(context, "https://api.example/services/user.php", true);
        this.email = email;
    }

    @Override
    protected void putParams(JSONObject params) throws JSONException {
        params.put("method", "forgot_password");
        params.put("email", email);
    }
}
