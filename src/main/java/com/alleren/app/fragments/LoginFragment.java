/*
 * Login screen that checks the entered username and password and runs a LoginTask when a network
 * is available. On a successful reply the user fields go into preferences, user_login is set and
 * the dashboard opens. A stored user_login flag sends the user to the dashboard as soon as the
 * view is created. Other buttons open forgot-password or registration inside the container on the
 * back stack, or start the Instagram OAuth activity.
 */
package com.alleren.app.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alleren.app.R;
import com.alleren.app.activities.DashboardActivity;
import com.alleren.app.api.instagram.InstagramOAuth;
import com.alleren.app.task.LoginTask;
import com.alleren.app.utilities.AppUtilities;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener {
    	private EditText usernameField, passwordField;
	Button forgotButton;

	/**
	 * Fields are trimmed, so whitespace-only input counts as empty; the username is checked first
	 * and only the first failing field gets a dialog.
	 */
	private boolean validateInput() {
		if (usernameField.getText().toString().trim().length() <= 0) {
			AppUtilities.showAlertDialog(
					"Please enter username",
							"Username should not be empty",
							getActivity());
			return false;
		} else if (passwordField.getText().toString().trim() == null
				|| passwordField.getText().toString().trim().length() <= 0) {
			AppUtilities.showAlertDialog(
					"Please enter password",
							getActivity().getResources().getString(R.string.pass_check),
							getActivity());
			return false;
		} else {
            Log.e("else", "else log");
			return true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// inflate layout of fragment
		View v = inflater.inflate(R.layout.fragment_login, container, false);
		usernameField = v.findViewById(R.id.username);
		passwordField = v.findViewById(R.id.password);
		forgotButton = v.findViewById(R.id.forgotBtn);

		v.findViewById(R.id.sign_up).setOnClickListener(this);
		v.findViewById(R.id.loginBtn).setOnClickListener(this);
		v.findViewById(R.id.insta_login).setOnClickListener(this);
		// The flag is written by handleLoginResponse after a successful login, so a returning user
		// skips this screen and the activity finishes.
		boolean isLoggedIn = AppUtilities.getBooleanPref("user_login", false, getActivity());
		if (isLoggedIn) {
			Intent intent = new Intent(getActivity(), DashboardActivity.class);
			getActivity().startActivity(intent);
			getActivity().finish();
		}
		// Forgot-password replaces the container content and is added to the back stack, but only
		// when a network is available.
		forgotButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppUtilities.isNetworkAvailable(getActivity())) {
					FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
					FragmentTransaction ft = mFragmentManager.beginTransaction();
					ft.replace(R.id.container, new ForgotPasswordFragment());
					ft.addToBackStack("");
					ft.commit();
				} else {
					AppUtilities.showToast(getActivity(), "Failed to connect to internet.");
				}
			}
		});

		return v;
	}

	@Override
	public void onClick(View v) {
		// Cases ending in break fall through to the shared addToBackStack and commit below; cases
		// that return build no transaction.
		int id = v.getId();
		FragmentManager mFragmentManager ;
		FragmentTransaction ft;
		switch (id) {
        case R.id.forgotBtn:
            if (AppUtilities.isNetworkAvailable(getActivity())) {
                mFragmentManager = getActivity().getSupportFragmentManager();
                ft = mFragmentManager.beginTransaction();
                ft.replace(R.id.container, new ForgotPasswordFragment());
            }
            else {
                AppUtilities.showToast(getActivity(), "Failed to connect to internet.");
                return;
            }
            break;

        case R.id.loginBtn:
            if (AppUtilities.isNetworkAvailable(getActivity())) {
                if (validateInput()) {
                    // The task is subclassed inline so its reply is routed to handleLoginResponse
                    // on this fragment.
                    LoginTask login = new LoginTask(getActivity(), usernameField.getText().toString(), passwordField.getText().toString()) {
                        @SuppressLint("StaticFieldLeak")
                        @Override
                        public void onResponse(JSONObject jsonObj) {
                            // A reply arriving after the user left this screen has no screen to show on.
                            if (getActivity() == null) {
                                return;
                            }
                            handleLoginResponse(jsonObj);
                        }
                    };
                    login.execute();
                }
            }
            else {

                AppUtilities.showAlertDialog(
                        getActivity().getResources().getString(R.string.alert),
                        "Failed to connect to internet.",
                        getActivity());
            }
            // No fragment transaction is built for login, so it returns before the shared commit.
            return;


        case R.id.insta_login:
            startActivity(new Intent(getActivity(), InstagramOAuth.class));
            return;

        case R.id.sign_up:
            mFragmentManager = getActivity().getSupportFragmentManager();
            ft = mFragmentManager.beginTransaction();
            // Registration is added, not replaced, so the login view stays underneath and Back
            // pops the registration screen off.
            ft.add(R.id.container, new RegisterFragment());
            break;

        default:
            return;
		}

		ft.addToBackStack("");
		ft.commit();
	}

	/**
	 * Method to handle login response
	 * @param jsonObj JSONObject.
	 */
	public void handleLoginResponse(JSONObject jsonObj) {
		// A reply with "resp" and status 1 counts as success; "resp" with any other status shows
		// nothing; without "resp", a dialog shows "msg" if present, else "error".
		if (jsonObj.has("resp")) {
			if (jsonObj.optInt("status") == 1) {
				try {
					// Any missing key throws JSONException, which is only printed; fields saved
					// before it stay saved and user_login is set only after all eleven reads
					// succeed.
					JSONObject responseObj = jsonObj.getJSONObject("resp");
					AppUtilities.saveStringPref("user_id", responseObj.getString("ID"),getActivity());
					AppUtilities.saveStringPref("user_nice_name", responseObj.getString("user_nicename"),getActivity());
					AppUtilities.saveStringPref("user_email", responseObj.getString("user_email"),getActivity());
					AppUtilities.saveStringPref("user_url", responseObj.getString("user_url"),getActivity());
					AppUtilities.saveStringPref("user_registered", responseObj.getString("user_registered"),getActivity());
					AppUtilities.saveStringPref("user_activation_key", responseObj.getString("user_activation_key"),getActivity());
					AppUtilities.saveStringPref("user_status", responseObj.getString("user_status"),getActivity());
					AppUtilities.saveStringPref("user_display_name", responseObj.getString("display_name"),getActivity());
					AppUtilities.saveStringPref("user_social_flag", responseObj.getString("user_social_flag"),getActivity());
					AppUtilities.saveStringPref("user_social_remark", responseObj.getString("user_social_remark"),getActivity());
					AppUtilities.saveStringPref("user_paid", responseObj.getString("user_paid"),getActivity());
					AppUtilities.saveBooleanPref("user_login", true, getActivity());
					String fullName = responseObj.getString("display_name");
					// Examples: "Ann Lee" stores first "Ann" and last "Lee"; "Ann Marie Lee"
					// splits into three, storing first "Ann" and an empty last name; "Ann" stores
					// first "Ann" and an empty last name.
					String[] nameArr = fullName.split(" ");
					if (fullName.contains(" ")) {
														AppUtilities.saveStringPref("user_first_name", nameArr[0],getActivity());
						if (nameArr.length == 2) {
														AppUtilities.saveStringPref("user_last_name",nameArr[1],getActivity());
						} else {
														AppUtilities.saveStringPref("user_last_name", "", getActivity());
						}
					} else {
												AppUtilities.saveStringPref("user_first_name",nameArr[0],getActivity());
												AppUtilities.saveStringPref("user_last_name", "", getActivity());
					}
					Intent intent = new Intent(getActivity(),
							DashboardActivity.class);
					getActivity().startActivity(intent);
					getActivity().finish();
					// The welcome toast is raised after finish was requested, still using the same
					// activity reference.
					AppUtilities.showToast(getActivity(),"Welcome! " + responseObj.getString("display_name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (jsonObj.has("msg")|| jsonObj.has("error")) {
				AppUtilities.showAlertDialog("Wrong Username or password",
						jsonObj.optString(jsonObj.has("msg") ? "msg" : "error"),
								getActivity());
			}
		}

	}

}
