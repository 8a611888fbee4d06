/*
 * Entry activity that picks the first fragment shown in its container: LoginFragment when a user
 * id is stored or the login_first flag is set, otherwise LauncherFragment. When opened from an
 * alarm, it marks the Alarm carried in the intent as opened. It forwards activity results to the
 * current fragment and sends Back to the home screen. Each create also logs a Base64 SHA digest of
 * every signing certificate.
 */
package com.alleren.app.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alleren.app.R;
import com.alleren.app.data.model.Alarm;
import com.alleren.app.fragments.LauncherFragment;
import com.alleren.app.fragments.LoginFragment;
import com.alleren.app.utilities.AppUtilities;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Launcher extends AppCompatActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for activities started by the container's fragment are handed to it directly,
        // then passed on to the default handling.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back opens the device home screen instead of finishing, so this activity stays in its
        // task.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.alleren.app.R.layout.activity_launcher);

        Intent alarmAction = this.getIntent();
        if (alarmAction.hasExtra(Alarm.ALARM_INTENT_KEY)) {
            Alarm alarm = alarmAction.getParcelableExtra(Alarm.ALARM_INTENT_KEY);
            if (alarm != null) {
                alarm.setOpened(true);
            }
        }

        // Runs only on a fresh start; after recreation the FragmentManager restores the existing
        // fragment, and adding another would stack a second one in the container.
        if (savedInstanceState == null) {
            if (!AppUtilities.getStringPref("user_id", "", this).equals("")) {
                Log.d("savedinstance if null", "..");
                getSupportFragmentManager().beginTransaction().add(com.alleren.app.R.id.container, new LoginFragment()).commit();
            } else if (AppUtilities.getBooleanPref("login_first", false, this)) {
                Log.d("savedinstance else if n", "..");
                getSupportFragmentManager().beginTransaction().add(com.alleren.app.R.id.container, new LoginFragment()).commit();
            } else {
                Log.d("savedinstance else null", "..");
                getSupportFragmentManager().beginTransaction().add(com.alleren.app.R.id.container, new LauncherFragment()).commit();
            }
        }

        // Logs the hash of each signing certificate
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" resolves to SHA-1 in the standard providers, and Base64.DEFAULT ends each
                // logged value with a newline.
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(signature.toByteArray());
                Log.e("KeyHash RN:", Base64.encodeToString(digest.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
        }
    }
}
