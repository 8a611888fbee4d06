/*
 * Sign-up screen that validates its four input fields, then runs a RegisterTask and handles the
 * JSON reply. A reply with "resp" and status "1" stores the account fields as string preferences
 * and shows a success dialog; closing that dialog resets a "rating" preference and restarts
 * Launcher. Replies with "msg" or "error" are shown in an error dialog instead. The field getters
 * look up views in the fragment's root each time, so they only work while the view exists. The
 * login link adds a LoginFragment to R.id.container without removing this fragment.
 */
package com.alleren.app.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alleren.app.R;
import com.alleren.app.activities.Launcher;
import com.alleren.app.task.RegisterTask;
import com.alleren.app.utilities.AppUtilities;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment implements View.OnClickListener {
    /**
     * Checks the fields in a fixed order and stops at the first failure with a dialog. It returns
     * true only when all pass: a non-blank email that AppUtilities.isValidEmail accepts, a
     * non-blank username, a non-blank password of at least 6 characters, a non-blank confirmation,
     * and a confirmation equal to the password.
     */
    private boolean validateInputs() {

        if (getEmailInput().getText().toString().trim().length() <= 0) {
            AppUtilities.showAlertDialog("Please enter email", "Email should not be empty", getActivity());
            return false;
        }
        if (getEmailInput().getText().toString().trim().length() > 0) {
            if (!AppUtilities.isValidEmail(getEmailInput().getText().toString().trim())) {
                showMessageDialog("", "Invalid email please check and try again", getActivity());
                return false;
            }
        }
        if (getUsernameInput().getText().toString().trim().length() <= 0) {
            AppUtilities.showAlertDialog("Please enter username", "Username should not be empty", getActivity());
            return false;
        }
        if (getPasswordInput().getText().toString().trim() != null && getPasswordInput().getText().toString().trim().length() > 0) {
            Log.e("else", "else log");
        } else {
            AppUtilities.showAlertDialog("Please enter password", "Password should not be empty", getActivity());
            return false;
        }

        // Length is counted after trimming, so "  abc  " counts as 3 and is rejected.
        if (getPasswordInput().getText().toString().trim().length() < 6) {
            showMessageDialog("", "Password should be 6 - 16 characters", getActivity());
            return false;
        }
        Log.e("else", "else log");

        if (getConfirmInput().getText().toString().trim() != null && getConfirmInput().getText().toString().trim().length() > 0) {
            Log.e("else", "else log");
        } else {
            AppUtilities.showAlertDialog(" Please confirm password", "Please enter the same password twice", getActivity());
            return false;
        }

        // Both sides are compared as typed, as the password is sent as typed.
        if (!getConfirmInput().getText().toString().equals(getPasswordInput().getText().toString())) {
            AppUtilities.showAlertDialog("Passwords do not match ", " Please enter the same password twice ", getActivity());
            return false;
        }
        Log.e("else", "else log");
        return true;
    }

    /**
     * Each call looks the field up again in the view returned by getView().
     */
    private EditText getEmailInput() {

        EditText editText = (EditText) getView().findViewById(R.id.email_register);
        return editText;
    }

    private EditText getPasswordInput() {

        EditText editText = (EditText) getView().findViewById(R.id.password_register);
        return editText;
    }

    private EditText getUsernameInput() {

        EditText editText = (EditText) getView().findViewById(R.id.username_register);
        return editText;
    }

    private EditText getConfirmInput() {
        EditText editText = (EditText) getView().findViewById(R.id.confirm_password_sign_up);
        return editText;
    }

    /**
     * Shows the alert_dialog layout with the header hidden, so only the message is visible; the
     * dialog can't be cancelled, so the cancel view is the only way to close it.
     */
    public void showMessageDialog(String header, String msg, Context ctx) {

        final Dialog dialog = new Dialog(ctx);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setCancelable(false);

        TextView msgTV = (TextView) dialog.findViewById(R.id.dialogTxt);
        TextView headTV = (TextView) dialog.findViewById(R.id.header_Text);
        headTV.setVisibility(View.GONE);
        // A null or empty message leaves the layout's default texts in place.
        if (msg != null && msg.length() > 0) {
            msgTV.setText(msg);
            headTV.setText(header);
        }
        TextView dialog_cancel = (TextView) dialog.findViewById(R.id.cancel_alert);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same layout as showMessageDialog, but with the header shown and both texts black;
     * closeOnDismiss decides whether closing also leaves for Launcher.
     */
    public void showSignupResultDialog(String header, String msg, Context ctx, final boolean closeOnDismiss) {

        final Dialog dialog = new Dialog(ctx);
        // requestWindowFeature has to come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setCancelable(false);

        TextView msgTV = (TextView) dialog.findViewById(R.id.dialogTxt);
        TextView headTV = (TextView) dialog.findViewById(R.id.header_Text);
        msgTV.setTextColor(Color.BLACK);
        headTV.setTextColor(Color.BLACK);
        if (msg != null && msg.length() > 0) {
            msgTV.setText(msg);
            headTV.setText(header);
        }
        TextView dialog_cancel = (TextView) dialog.findViewById(R.id.cancel_alert);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the success path passes true: the "rating" preference is written as "0"
                // with commit, which writes synchronously, before Launcher starts with
                // upgrade_signup "1" and this activity finishes.
                if (closeOnDismiss) {
                    Log.d("ok signup", "..");
                    Intent launcherIntent = new Intent(getActivity(), Launcher.class);
                    launcherIntent.putExtra("upgrade_signup", "1");
                    SharedPreferences prefs = getActivity().getSharedPreferences("rating", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editPref = prefs.edit();
                    editPref.putString("rating", "0");
                    editPref.commit();
                    getActivity().startActivity(launcherIntent);
                    getActivity().finish();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register, null);
        rootView.findViewById(R.id.sign_up_btn).setOnClickListener(this);
        rootView.findViewById(R.id.login_sign_up).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login_sign_up:
                // The login screen is added on top, so this fragment stays in the container
                // underneath it.
                FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                t.add(R.id.container, new LoginFragment());
                t.commit();
                break;
            case R.id.sign_up_btn:
                if (validateInputs())
                    new RegisterTask(getActivity(), getEmailInput().getText().toString().trim(), getUsernameInput().getText().toString(), getPasswordInput().getText().toString(), "0", "na") {
                        @SuppressLint("StaticFieldLeak")
                        @Override
                        public void onResult(final org.json.JSONObject json) {
                            // A result arriving after the user left this screen has no screen to show on.
                            if (getActivity() == null) {
                                return;
                            }
                            // Replies are checked for "resp", then "msg", then "error"; a reply
                            // with none of these shows nothing.
                            if (json.has("resp")) {
                                // A "resp" reply whose status is not "1" ends here with no dialog.
                                if (!json.optString("status").equals("1")) {
                                    return;
                                }
                                try {
                                    JSONObject jObj = json.getJSONObject("resp");
                                    // getString throws JSONException for a missing key, so one
                                    // absent field skips the remaining saves and the success
                                    // dialog.
                                    AppUtilities.saveStringPref("user_id", jObj.getString("ID"), getActivity());
                                    AppUtilities.saveStringPref("user_nice_name", jObj.getString("user_nicename"), getActivity());
                                    AppUtilities.saveStringPref("user_email", jObj.getString("user_email"), getActivity());
                                    AppUtilities.saveStringPref("user_url", jObj.getString("user_url"), getActivity());
                                    AppUtilities.saveStringPref("user_registered", jObj.getString("user_registered"), getActivity());
                                    AppUtilities.saveStringPref("user_activation_key", jObj.getString("user_activation_key"), getActivity());
                                    AppUtilities.saveStringPref("user_status", jObj.getString("user_status"), getActivity());
                                    AppUtilities.saveStringPref("user_display_name", jObj.getString("display_name"), getActivity());
                                    AppUtilities.saveStringPref("user_social_flag", jObj.getString("user_social_flag"), getActivity());
                                    AppUtilities.saveStringPref("user_social_remark", jObj.getString("user_social_remark"), getActivity());
                                    AppUtilities.saveStringPref("user_paid", jObj.getString("user_paid"), getActivity());
                                    {// Display name contain both first name and last name separated by space
                                        String displayName = jObj.getString("display_name");
                                        // Example: display name "A B" stores "A" as the first
                                        // name; " B" splits into "" and "B", which takes the else
                                        // branch and stores an empty last name.
                                        String[] nameParts = displayName.split(" ");
                                        if (nameParts[0].length() > 0)
                                            AppUtilities.saveStringPref("user_first_name", nameParts[0], getActivity());
                                        else
                                            AppUtilities.saveStringPref("user_last_name", "", getActivity());
                                    }

                                    {
                                        // Redirect to Launcher
                                        showSignupResultDialog("Congratulations!", "You've successfully registered your account", getActivity(), true);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }

                            } else if (json.has("msg")) {
                                try {
                                    String msg = json.getString("msg");
                                    // Both keys are read with getString, so a reply with "msg" but
                                    // no "status" throws and shows no dialog.
                                    String status = json.getString("status");
                                    showSignupResultDialog("Error", msg, getActivity(), false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            } else if (json.has("error")) {
                                // has("error") is true here, so optString returns the stored value
                                // rather than its fallback.
                                showSignupResultDialog("Error!", json.optString("error"), getActivity(), false);
                            }
                        }
                    }.execute();
                break;

        }

    }
}
