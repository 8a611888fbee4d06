/*
 * These tests cover Launcher's start-up. On a fresh install it shows LauncherFragment as a splash,
 * then swaps the login form into the same container after at least two seconds without starting
 * another activity. When stored preferences mark a user as signed in, it goes straight to
 * DashboardActivity and finishes. Leaving during the splash must stop it from starting anything
 * afterwards.
 */
package com.alleren.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alleren.app.R;
import com.alleren.app.TestSupport;
import com.alleren.app.activities.DashboardActivity;
import com.alleren.app.activities.Launcher;
import com.alleren.app.fragments.LauncherFragment;
import com.alleren.app.utilities.AppUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Launcher's start: the splash on a fresh install, the dashboard for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() {
        TestSupport.signApp();
    }

    @Test
    public void freshInstallShowsSplashThenLoginForm() {
        // Wall time is measured because waitUntil polls in real time, and the splash must last at
        // least 2000 ms.
        long start = System.currentTimeMillis();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertTrue(launcher.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LauncherFragment);
        // The login form's button is absent while the splash is showing.
        assertNull(launcher.findViewById(R.id.loginBtn));

        TestSupport.waitUntil(() -> launcher.findViewById(R.id.loginBtn) != null);
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals("", ((TextView) launcher.findViewById(R.id.username)).getText().toString());
        assertEquals("", ((TextView) launcher.findViewById(R.id.password)).getText().toString());
        assertEquals("Login", text(launcher, R.id.loginBtn));
        assertEquals("Sign up", text(launcher, R.id.sign_up));
        assertEquals("Forgot password", text(launcher, R.id.forgotBtn));
        // The form replaces the splash inside Launcher, so no activity is started.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void storedSignedInUserGoesStraightToDashboard() {
        // A user_id together with user_login true is what sends Launcher straight to the
        // dashboard.
        AppUtilities.saveStringPref("user_id", "7", RuntimeEnvironment.getApplication());
        AppUtilities.saveBooleanPref("user_login", true, RuntimeEnvironment.getApplication());

        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void leavingDuringTheSplashEndsIt() throws Exception {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        // The destroy happens while the splash delay is pending. The pending background work then
        // runs, and nothing may start afterwards.
        controller.pause().stop().destroy();
        TestSupport.finishBackgroundWork();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    private static String text(Launcher launcher, int id) {
        return ((TextView) launcher.findViewById(id)).getText().toString();
    }
}
