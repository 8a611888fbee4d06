/*
 * Exchanges an Instagram authorization code for the signed-in user's details, then passes the
 * username on and opens the dashboard. doInBackground posts the code to the token endpoint, parses
 * the JSON reply and keeps the username in a field, while the profile picture URL goes straight to
 * preferences. onPostExecute runs on the UI thread and reads that field: if it is still null it
 * shows a failure toast, otherwise it starts an InstaRegisterTask whose onResponse copies the
 * returned profile into preferences. The context must be an Activity, since it is cast and
 * finished on success.
 */
package com.alleren.app.api.instagram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.alleren.app.activities.DashboardActivity;
import com.alleren.app.config.ApiConfig;
import com.alleren.app.task.InstaRegisterTask;
import com.alleren.app.utilities.ApiClient;
import com.alleren.app.utilities.AppUtilities;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccessTokenTask extends AsyncTask<Void, Void, Void> {
    private String logTag = "GetAccessToken";
    private String tokenUrl;
    private String authCode;
    /**
     * Stays null unless the token reply is read and its user object parsed; onPostExecute uses it
     * as the success flag.
     */
    private String username;
    private Context context;

    public AccessTokenTask(String authCode, Context context) {
        this.authCode = authCode;
        this.context = context;
        // Built once per task; doInBackground opens its connection to this URL and then sends the
        // same client and redirect parameters again, plus the code, in the POST body.
        this.tokenUrl = ApiClient.resolve("https://api.instagram.com/oauth/access_token?client_id=YOUR_INSTAGRAM_CLIENT_ID&client_secret=YOUR_INSTAGRAM_CLIENT_SECRET&redirect_uri=" + ApiConfig.INSTAGRAM_REDIRECT_URI + "&grant_type=authorization_code");
    }

    /**
     * Reads the whole stream as text, joining lines with no separator because readLine drops the
     * line breaks; if any read fails it prints the trace and returns null.
     */
    public static String readStream(InputStream is) {
        try {
            StringBuffer sb = new StringBuffer();
            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                sb.append(line);
            }
            r.close();

            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;

    }

    @Override
    protected Void doInBackground(Void... url) {
        try {
            URL siteURL = new URL(this.tokenUrl);
            // the query holds the client secret, so only host and path are logged
            Log.i(this.logTag, "Opening Token URL " + siteURL.getHost() + siteURL.getPath());
            HttpURLConnection connection = (HttpURLConnection) siteURL.openConnection();
            // The method and setDoOutput must be set before getOutputStream opens the connection,
            // or the form body cannot be written.
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            // The authorization code is the only per-task value in the body; the other parameters
            // repeat the token URL's query.
            String request = "client_id=YOUR_INSTAGRAM_CLIENT_ID&client_secret=YOUR_INSTAGRAM_CLIENT_SECRET&grant_type=authorization_code&redirect_uri=" + ApiConfig.INSTAGRAM_REDIRECT_URI + "&code=" + this.authCode;
            writer.write(request);

            writer.flush();
            // Closing the writer sends the body; getInputStream then waits for the reply and
            // throws on an HTTP error status, which the catch below absorbs.
            writer.close();
            // we get the input stream
            String response = readStream(connection.getInputStream());
            connection.disconnect();

            // A reply that is not a JSON object, or one without a user object, throws here or on
            // the next line and lands in the catch, leaving username null.
            JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
            this.username = json.getJSONObject("user").getString("username");
            // the full response holds the access token, so only the user part is logged
            Log.e("", "Insta" + json.getJSONObject("user").toString());
            // Username is already set at this point, so if profile_picture is missing the
            // exception is caught and registration still goes ahead.
            AppUtilities.saveStringPref("profile_url", json.getJSONObject("user").getString("profile_picture"), this.context);
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Null means the request, the read or the parse failed in doInBackground.
        if (this.username == null) {
            AppUtilities.showToast(this.context, "Instagram sign-in failed");
            return;
        }

        // The username is the only value taken from the Instagram reply; the other arguments are
        // constants.
        new InstaRegisterTask(this.context, "", this.username, "", "2", "insta") {

            @Override
            public void onResponse(JSONObject response) {

                // Replies are checked in the order resp, msg, error; a resp whose status is not 1
                // is ignored with no message shown.
                if (response.has("resp")) {
                    if (response.optInt("status") == 1) {

                        try {
                            JSONObject jsonObject = response.getJSONObject("resp");
                            AppUtilities.saveStringPref("user_id", jsonObject.getString("ID"), AccessTokenTask.this.context);
                            AppUtilities.saveStringPref("user_nice_name", jsonObject.getString("user_nicename"), AccessTokenTask.this.context);
                            AppUtilities.saveStringPref("user_email", jsonObject.getString("user_email"), AccessTokenTask.this.context);
                            AppUtilities.saveStringPref("user_url", jsonObject.getString("user_url"), AccessTokenTask.this.context);
                            AppUtilities.saveStringPref("user_registered", jsonObject.getString("user_registered"), AccessTokenTask.this.context);
                            AppUtilities.saveStringPref("user_activation_key", jsonObject.getString("user_activation_key"), AccessTokenTask.this.context);
                            AppUtilities.saveStringPref("user_status", jsonObject.getString("user_status"), AccessTokenTask.this.context);
                            AppUtilities.saveStringPref("user_display_name", jsonObject.getString("display_name"), AccessTokenTask.this.context);
                            AppUtilities.saveStringPref("user_social_flag", jsonObject.getString("user_social_flag"), AccessTokenTask.this.context);
                            AppUtilities.saveStringPref("user_social_remark", jsonObject.getString("user_social_remark"), AccessTokenTask.this.context);
                            AppUtilities.saveStringPref("user_paid", jsonObject.getString("user_paid"), AccessTokenTask.this.context);
                            // A display name "Ann Lee Smith" gives first name "Ann" and last name
                            // "Lee"; "Ann" alone gives an empty last name; an empty name gives
                            // first name "" because split returns one empty element.
                            String fullname = jsonObject.getString("display_name");
                            String[] nameParts = fullname.split(" ");
                            if (nameParts.length > 1) {
                                AppUtilities.saveStringPref("user_first_name", nameParts[0], AccessTokenTask.this.context);
                                AppUtilities.saveStringPref("user_last_name", nameParts[1], AccessTokenTask.this.context);
                            } else {
                                AppUtilities.saveStringPref("user_first_name", nameParts[0], AccessTokenTask.this.context);
                                AppUtilities.saveStringPref("user_last_name", "", AccessTokenTask.this.context);

                            }
                            // All preferences are written before the dashboard starts, so it can
                            // read them; finishing the context closes the sign-in activity that
                            // created this task.
                            Intent intent = new Intent(AccessTokenTask.this.context, DashboardActivity.class);
                            AccessTokenTask.this.context.startActivity(intent);
                            ((Activity) AccessTokenTask.this.context).finish();
                            AppUtilities.showToast(AccessTokenTask.this.context, "Welcome !" + jsonObject.getString("display_name"));

                        } catch (JSONException e) {
                            // A missing field stops the copy part-way: keys saved before it stay
                            // saved, and there is no navigation or welcome toast.
                            e.printStackTrace();
                        }

                    }
                } else if (response.has("msg")) {

                    AppUtilities.showToast(AccessTokenTask.this.context, response.optString("msg"));
                } else if (response.has("error")) {
                    AppUtilities.showToast(AccessTokenTask.this.context, response.optString("error"));
                }
            }
        }.execute();
        super.onPostExecute(result);
    }

}
