/*
 * Shows a screen with an e-mail field, a submit button and a back button, and on submit checks the
 * trimmed address before sending it with a ForgotPasswordTask. The task's onResponse callback
 * turns the JSON reply into an alert dialog. The branch is chosen by which of the keys "status",
 * "error" and "msg" the reply has, tested in that order. A reply with status "1" also swaps the
 * activity's container over to LoginFragment, while back pops the parent fragment manager's back
 * stack.
 */
package com.alleren.app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alleren.app.R;
import com.alleren.app.task.ForgotPasswordTask;
import com.alleren.app.utilities.AppUtilities;

import org.json.JSONObject;

/**
 * Fragment that sends a password reset request for an e-mail address
 */
public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {
    private Button backButton, submitButton;
    private EditText emailField;

    /**
     * Empty public constructor, since the framework recreates fragments through a no-argument
     * constructor.
     */
    public  ForgotPasswordFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root's layout parameters are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_forgot, null);
        emailField=(EditText)view.findViewById(R.id.email_forgot);
        backButton=(Button)view.findViewById(R.id.back_to_login);
        submitButton=(Button)view.findViewById(R.id.submit_forgot);

        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.back_to_login:
                // Returns to the previous screen by popping the back stack rather than creating a
                // new login screen.
                this.getParentFragmentManager().popBackStack();
                break;
            case R.id.submit_forgot:
                // Surrounding spaces are dropped, so input made only of spaces counts as empty
                // below.
                String email = emailField.getText().toString().trim();
                // Emptiness is checked before format, so each of the two cases gets its own dialog
                // text.
                if (email.length() > 0) {
                    if (AppUtilities.isValidEmail(email)) {
                        // The anonymous subclass supplies onResponse to handle the reply, and
                        // execute() starts the request with the activity and address passed here.
                        new ForgotPasswordTask(getActivity(),email) {
                            @Override
                            public void onResponse(JSONObject jobj) {
                                // A reply arriving after the user left this screen has no screen to show on.
                                if (getActivity() == null) {
                                    return;
                                }

                                if (jobj != null) {
                                    // A reply with "status" takes this branch even if it also
                                    // carries "error". The dialog shows only the text before the
                                    // first comma of "msg", titled by whether the status is "1".
                                    if (jobj.has("status")) {


                                        AppUtilities.showAlertDialog(jobj.optString("status").equals("1") ? "Success!" : getString(R.string.alert), jobj.optString("msg").split(",")[0], getActivity());

                                        // Only a status of exactly "1" leaves this screen: the
                                        // container is replaced by a new LoginFragment while the
                                        // dialog is shown.
                                        if (jobj.optString("status").equals("1")) {
                                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                            fragmentTransaction.replace(R.id.container, new LoginFragment());
                                            fragmentTransaction.commit();
                                        }

                                    }

                                    else if (jobj.has("error")) {
                                        Log.e("error","errorlogging");
                                        // Here "msg" is read as "title,body": the part before the
                                        // first comma titles the dialog and the second part is its
                                        // text. A "msg" without a comma is the text, under "Alert".
                                        String msg = jobj.optString("msg");
                                        String title = msg.contains(",") ? msg.split(",")[0] : getString(R.string.alert);
                                        String message = msg.contains(",") ? msg.split(",")[1] : msg;
                                        AppUtilities.showAlertDialog(title, message, getActivity());
                                    }
                                    else if (jobj.has("msg")) {
                                        Log.e("errormsg","msg");
                                        String msg = jobj.optString("msg");
                                        String title = msg.contains(",") ? msg.split(",")[0] : getString(R.string.alert);
                                        String message = msg.contains(",") ? msg.split(",")[1] : msg;
                                        AppUtilities.showAlertDialog(title, message, getActivity());
                                    }



                                } else {
                                    // A null reply still gets an alert, with fixed text, so the
                                    // user learns the request gave no result.
                                    AppUtilities.showAlertDialog(getActivity().getResources().getString(R.string.alert), "Json return null.", getActivity());
                                    Log.e("utilities","..");
                                }


                            }
                        }.execute();


                    } else {
                        AppUtilities.showAlertDialog("Incorrect email", getActivity().getResources().getString(R.string.emailcheck), getActivity());
                    }
                } else {
                    AppUtilities.showAlertDialog("Please enter a valid email address", "Email should not be empty", getActivity());
                }

                break;
        }
    }



}
