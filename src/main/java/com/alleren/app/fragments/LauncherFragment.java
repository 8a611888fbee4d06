/*
 * Shows the launcher layout while a SplashTask runs, then routes by the stored "user_id"
 * preference once the task reports back. An empty id adds a LoginFragment on top in
 * R.id.container; any other id starts DashboardActivity and finishes the host activity. The JSON
 * result passed to onResult is not read, so only the preference decides the route.
 */
package com.alleren.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alleren.app.R;
import com.alleren.app.activities.DashboardActivity;
import com.alleren.app.task.SplashTask;
import com.alleren.app.utilities.AppUtilities;

import org.json.JSONObject;

public class LauncherFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_launcher, container, false);
            SplashTask splashTask = new SplashTask() {
                @Override
                public void onResult(JSONObject result) {
                    // Nothing to do once the user has left, or when a restored login form already
                    // covers this screen.
                    if (getActivity() == null || getParentFragmentManager().findFragmentById(R.id.container) != LauncherFragment.this) {
                        return;
                    }
                    // The default of "" means a missing preference and an empty one both lead to
                    // the login form.
                    String userId = AppUtilities.getStringPref("user_id", "", getContext());
                    if (userId.equals("")) {
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.container, new LoginFragment());
                        // commitAllowingStateLoss does not throw if the activity has already saved
                        // its state, whereas commit() would.
                        transaction.commitAllowingStateLoss();
                    } else {
                        Intent intent = new Intent(getActivity(), DashboardActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                }
            };
            splashTask.execute();
            return view;
        }
}
