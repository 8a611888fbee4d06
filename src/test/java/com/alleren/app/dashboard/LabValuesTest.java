/*
 * Robolectric tests open LabValues with a text extra that picks the page. They check the URL its
 * WebView loaded, the heading and the highlighted drawer entry, both online and with no active
 * network. open and assertPage build the screen and clear its started list. The offline test also
 * reads the bundled assets, and the logout test checks cookies, preferences and the launcher
 * intent, using DashboardTest's network and sign-in helpers.
 */
package com.alleren.app.dashboard;

import static com.alleren.app.dashboard.DashboardTest.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.*;

import com.alleren.app.R;
import com.alleren.app.activities.*;
import com.alleren.app.utilities.AppUtilities;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Lab values, mnemonics and the app page: the page loaded online and offline, and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class LabValuesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private LabValues open(String text) {
        LabValues screen = Robolectric.buildActivity(LabValues.class,
                new Intent(app, LabValues.class).putExtra("text", text)).setup().get();
        // Cleared so that next() in a test sees only the activities its own clicks start.
        shadowOf(screen).clearNextStartedActivities();
        return screen;
    }

    /** Checks the loaded page, the heading and that the given drawer entry is highlighted. */
    private void assertPage(String text, String url, String heading, int highlighted) {
        LabValues screen = open(text);
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.webviewlabValues)).getLastLoadedUrl());
        assertEquals(heading, ((TextView) screen.findViewById(R.id.heading_lab_values)).getText().toString());
        // A highlighted entry has a plain ColorDrawable background; any other background type
        // makes the cast throw.
        assertEquals(app.getColor(R.color.blue),
                ((ColorDrawable) screen.findViewById(highlighted).getBackground()).getColor());
    }

    @Test
    public void onlineLoadsTheSitePages() {
        assertPage("LAB VALUES", "https://studyguide.example/lab-values/", "LAB VALUES", R.id.labvalues_nav_lab);
        assertPage("Mnemonices", "https://studyguide.example/mnemonics/", "Mnemonics", R.id.mnemonics_nav_labValues);
        // app_url maps to the site's home page and highlights the dashboard entry.
        assertPage("app_url", "https://studyguide.example/", "Nclex Success", R.id.dashboard_nav_labValues);
    }

    @Test
    public void offlineLoadsTheBundledPages() throws Exception {
        DashboardTest.offline(app);
        // Offline, the lab values page highlights the dashboard entry rather than
        // labvalues_nav_lab, unlike the online case.
        assertPage("LAB VALUES", "file:///android_asset/labvalue.html", "LAB VALUES", R.id.dashboard_nav_labValues);
        assertPage("Mnemonices", "file:///android_asset/mnemonics.html", "Mnemonics", R.id.mnemonics_nav_labValues);
        assertTrue(asset("labvalue.html").contains("Potassium"));
        assertTrue(asset("mnemonics.html").contains("MONA"));
    }

    @Test
    public void logoutClearsPrefsAndInstagramCookies() throws Exception {
        DashboardTest.signIn("insta");
        // A cookie is set before logout, so its absence afterwards shows that logout cleared it.
        CookieManager.getInstance().setCookie("https://api.instagram.com", "sessionid=abc");
        LabValues screen = open("Mnemonices");

        screen.findViewById(R.id.logout_labValues).performClick();
        // This screen confirms through a platform AlertDialog's positive button, not the custom
        // dialog the dashboard uses.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper, which the cookie and launcher checks depend on.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(CookieManager.getInstance().getCookie("https://api.instagram.com"));
        assertEquals("", AppUtilities.getStringPref("user_id", "", app));
        assertTrue(AppUtilities.getBooleanPref("login_first", false, app));
        Intent launcher = next(screen);
        assertEquals(Launcher.class.getName(), launcher.getComponent().getClassName());
        // Exact equality, unlike the masked check in DashboardTest, so no other flag may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, launcher.getFlags());
        assertTrue(screen.isFinishing());
    }

    private String asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            // The \A delimiter matches only at the start of input, so next returns the whole file
            // as one token; an empty asset makes next throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
