/*
 * Sends user.php a register call that carries the social sign-in fields next to the usual
 * credentials, behind the progress dialog; the caller supplies onResponse.
 */
package com.alleren.app.task;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers, or signs in again, a user who came through a social sign-in, with user.php's
 * register call.
 */
public abstract class InstaRegisterTask extends ApiTask {
    private String email;
    private String username;
    private String password;
    private String socialFlag;
    private String socialRemark;

    public InstaRegisterTask(Context context, String email, String username, String password, String socialFlag, String socialRemark) {
        super(context, "https://api.example/services/user.php", true);
        this.email = email;
        this.username = username;
        this.password = password;
        this.socialFlag = socialFlag;
        this.socialRemark = socialRemark;
    }

    @Override
    protected void putParams(JSONObject params) throws JSONException {
        // All five values are stored as given. JSONObject.put with a null value removes the key,
        // so a null field is simply absent from the request rather than sent as text.
        params.put("method", "register");
        params.put("username", username);
        params.put("password", password);
        params.put("email", email);
        params.put("social_flag", socialFlag);
        params.put("social_remark", socialRemark);
    }
}
