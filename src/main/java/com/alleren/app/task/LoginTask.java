/*
 * Sends the login method with the username and password to user.php behind a progress dialog. The
 * caller's onResponse reads the reply, and a failed send only shows a toast.
 */
package com.alleren.app.task;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a user in through user.php.
 */
public abstract class LoginTask extends ApiTask {
    private String username;
    private String password;

    public LoginTask(Context context, String username, String password) {
        super(context, "https://api.example/services/user.php", true);
        this.username = username;
        this.password = password;
    }

    @Override
    protected void putParams(JSONObject params) throws JSONException {
        params.put("method", "login");
        params.put("username", username);
        params.put("password", password);
    }
}
