/*
 * Robolectric tests drive DashboardActivity through its buttons, drawer entries and dialogs. They
 * check which screen each click starts, what it shows, and what it leaves in preferences and in
 * the AppSession singleton. Static helpers register a user through ApiClient and copy the login
 * preferences, post quiz reports, drop the network and search view trees; LabValuesTest and
 * MyProgressTest reuse them. setUp calls TestSupport.startApiStandIn and replaces the session's
 * history and progress lists before each test, because the singleton outlives any one activity and
 * the assertions count its entries.
 */
package com.alleren.app.dashboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import com.alleren.app.R;
import com.alleren.app.TestSupport;
import com.alleren.app.activities.*;
import com.alleren.app.alarm.ui.dashboard.AlarmDashboardActivity;
import com.alleren.app.fragments.LoginFragment;
import com.alleren.app.model.UserProfile;
import com.alleren.app.session.AppSession;
import com.alleren.app.utilities.ApiClient;
import com.alleren.app.utilities.AppUtilities;
import com.facebook.AccessToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The dashboard: greeting, navigation, history and progress, report queue, rating, logout. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Static so it keeps counting across every signIn call in one run, which gives two sign-ins in
     * the same millisecond different user names.
     */
    private static int counter;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same singleton the activities write to; tests read historyList and progressList from it
     * directly.
     */
    private final AppSession session = AppSession.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.startApiStandIn();
        // Replaced with new lists rather than left as they are, so entries from an earlier test
        // can't reach the size checks here.
        session.historyList = new ArrayList<>();
        session.progressList = new ArrayList<>();
    }

    // ---- helpers of this area's tests

    /** Registers a user (password secret1) and stores what the login screen stores; returns its ID. */
    static String signIn(String remark) throws Exception {
        // Called here as well because the other test classes sign in without running this class's
        // setUp.
        TestSupport.startApiStandIn();
        Context app = RuntimeEnvironment.getApplication();
        // Example: a clock of 5000000123 ms gives 5000000123 % 1000000000 = 123, so the first call
        // is dash123x0; the counter suffix keeps names unique even when the clock value repeats.
        String name = "dash" + System.currentTimeMillis() % 1000000000L + "x" + (counter++);
        // The registration answer carries the new user's ID under resp; if either key is missing,
        // getJSONObject or getString throws JSONException and the test fails at once.
        String id = api("user", "method", "register", "username", name, "password", "secret1", "email",
                name + "@example.com", "social_flag", "0", "social_remark", "na").getJSONObject("resp").getString("ID");
        // Key and value pairs in turn; the loop steps by two, so an odd length would throw
        // ArrayIndexOutOfBoundsException. The remark is the only value the caller picks, such as
        // fb or insta for the logout tests.
        String[] prefs = {"user_id", id, "user_display_name", name, "user_first_name", name,
                "user_email", name + "@example.com", "user_social_remark", remark};
        for (int i = 0; i < prefs.length; i += 2) {
            AppUtilities.saveStringPref(prefs[i], prefs[i + 1], app);
        }
        return id;
    }

    /**
     * Packs the alternating name and value arguments into one JSON object, posts it to the named
     * service's endpoint and returns the parsed answer; callers pass method first to pick the
     * operation.
     */
    static JSONObject api(String service, String... fields) throws Exception {
        JSONObject params = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        return new ApiClient("https://api.example/services/" + service + ".php")
                .sendRequest(params, RuntimeEnvironment.getApplication());
    }

    /** One quiz's answer records in a category: "1" right, "0" wrong. */
    static ArrayList<UserProfile> records(String category, String... right) {
        // Each record reuses UserProfile's fields: city holds the 1-based question number, name
        // the category ID, phone the category, zip a fixed 1 and address the right or wrong flag.
        // Example: records("Cardiac", "1", "0") gives records numbered 1 and 2, one right and one
        // wrong, which scores 50%.
        ArrayList<UserProfile> list = new ArrayList<>();
        for (int i = 0; i < right.length; i++) {
            UserProfile p = new UserProfile();
            p.setCity(String.valueOf(i + 1));
            p.setName("id-" + category);
            p.setPhone(category);
            p.setZip("1");
            p.setAddress(right[i]);
            list.add(p);
        }
        return list;
    }

    static void report(String userId, ArrayList<UserProfile> records) throws Exception {
        // Sends one quiz's records as a Gson JSON array. Each call counts as one quiz, so two
        // reports in one category give two history rows but a single progress category.
        api("report", "method", "quizReport", "user_id", userId, "report", new Gson().toJson(records));
    }

    static ConnectivityManager network(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    static void offline(Context context) {
        // A null active network is what the screens treat as no connection; tests that come back
        // online save the NetworkInfo first and put it back afterwards.
        shadowOf(network(context)).setActiveNetworkInfo(null);
    }

    static String dialogText(int id) {
        // Reads a text view of whichever dialog was shown last, so it must run right after the
        // click that opens the dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    static Intent next(Activity activity) {
        // Takes the oldest started activity not yet read, or null when nothing started; the tests
        // use null to show a click was blocked.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOpens(Activity activity, View view, Class<?> screen) {
        view.performClick();
        // If the click started nothing, this fails with a NullPointerException rather than an
        // assertion message.
        assertEquals(screen.getName(), next(activity).getComponent().getClassName());
    }

    /**
     * Searches the view tree depth-first for text views whose text equals the given string
     * exactly; buttons count, since they extend TextView. Used for entries that have a click
     * handler but no id.
     */
    static ArrayList<View> byText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            found.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(byText(((ViewGroup) root).getChildAt(i), text));
        }
        return found;
    }

    /** Confirms logout on the given screen: the login opens in a new task that clears the old one. */
    static void assertLogsOutToANewTask(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // On this dialog cancel_alert is the button that goes ahead with logout; the logout test
        // shows that ok_alert leaves the screen open.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_alert).performClick();
        Intent intent = next(screen);
        assertEquals(Launcher.class.getName(), intent.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masked, so other flags may also be set as long as both task flags are.
        assertEquals(flags, intent.getFlags() & flags);
        // An empty result means the stored user ID was removed or blanked.
        assertEquals("", AppUtilities.getStringPref("user_id", "", screen));
        assertTrue(screen.isFinishing());
    }

    /** A started dashboard, its start's permission request taken off the started list. */
    static DashboardActivity dashboard() {
        // setup runs create, start and resume, and that is when the dashboard reads preferences,
        // starts its loads and asks for permissions.
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(d).clearNextStartedActivities();
        return d;
    }

    // ---- jobs

    @Test
    public void guestSeesWelcomeGuestAndSignInMessages() {
        DashboardActivity d = dashboard();
        assertEquals("Welcome Guest!", ((TextView) d.findViewById(R.id.header_name_dashboard)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.Login_nav_dashboard).getVisibility());
        // isShown rather than getVisibility, so the check also holds when a parent hides the
        // button.
        assertFalse(d.findViewById(R.id.logout_dashboard).isShown());
        // storage permissions are asked through the permissions stand-in
        assertTrue(Arrays.asList(shadowOf(d).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));

        // Each entry needs a signed-in user; for a guest the click must show the matching message
        // and start nothing.
        int[] cases = {R.id.profile_setting_nav_dashboard, R.id.MyProgressBtn_dashboard,
                R.id.my_history_nav_dashboard, R.id.rateus};
        String[] messages = {"Log in or sign up to view profile", "Log in or sign up to view your progress",
                "Log in or sign up to view history", "Login to rate this app"};
        for (int i = 0; i < cases.length; i++) {
            d.findViewById(cases[i]).performClick();
            assertEquals(messages[i], dialogText(R.id.dialogTxt));
            assertNull(next(d));
        }
        // Only the sign-in entry goes through: it opens the launcher and sets login_first, which
        // the logout test ties to the launcher showing the login form.
        assertOpens(d, d.findViewById(R.id.Login_nav_dashboard), Launcher.class);
        assertTrue(AppUtilities.getBooleanPref("login_first", false, app));
    }

    @Test
    public void everyButtonAndDrawerEntryOpensItsScreen() throws Exception {
        signIn("na");
        // A stored rating of 1 turns off the rating gate, so guarded buttons open their screens
        // straight away.
        app.getSharedPreferences("rating", 0).edit().putString("rating", "1").commit();
        DashboardActivity d = dashboard();
        assertEquals(View.VISIBLE, d.findViewById(R.id.logout_dashboard).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.Login_nav_dashboard).getVisibility());

        // Each row holds a view id name or visible text, the expected screen and an optional
        // expected text extra; day marks the question-of-the-day row, which is checked through the
        // boolean day extra instead.
        Object[][] screens = {{"QuizzBtn_dashboard", CategoryList.class}, {"quizz_nav_dashboard", CategoryList.class},
                {"customQuizBtn_dashboard", CustomQuizActivity.class}, {"Custom quiz", CustomQuizActivity.class},
                {"Question of the day", CustomQuizActivity.class, "day"}, {"MyProgressBtn_dashboard", MyProgress.class},
                {"my_progress_nav_dashboard", MyProgress.class}, {"MyHistoryBtn_dashboard", MyHistory.class},
                {"my_history_nav_dashboard", MyHistory.class}, {"profile_setting_nav_dashboard", ProfileActivity.class},
                {"supportBtn_dashboard", Support.class}, {"support_nav_dashboard", Support.class},
                {"Study schedule", AlarmDashboardActivity.class}, {"LabValuesBtn_dashboard", LabValues.class, "LAB VALUES"},
                {"labvalues_nav_dashboard", LabValues.class, "LAB VALUES"}, {"app_web_url_dasboard", LabValues.class, "app_url"},
                {"mnemonicsBtn_dashboard", LabValues.class, "Mnemonices"}, {"mnemonics_nav_dashboard", LabValues.class, "Mnemonices"}};
        for (Object[] s : screens) {
            // an id, or the text of the views whose handler the layout names (android:onClick)
            int id = d.getResources().getIdentifier((String) s[0], "id", d.getPackageName());
            // getIdentifier returns 0 when no id has that name. Every view showing that exact text
            // is then clicked, so an entry shown twice is checked twice.
            ArrayList<View> views = id != 0 ? new ArrayList<>(Arrays.asList(d.findViewById(id)))
                    : byText(d.getWindow().getDecorView(), (String) s[0]);
            assertFalse(views.isEmpty());
            for (View v : views) {
                v.performClick();
                Intent intent = next(d);
                // The row's first element serves as the failure message, naming the entry that
                // went wrong.
                assertEquals(s[0].toString(), ((Class<?>) s[1]).getName(), intent.getComponent().getClassName());
                // Two-element rows check only the screen; longer rows need the text extra to match
                // or, for the day row, the day flag to be true.
                assertTrue(s.length == 2 || s[2].equals(intent.getStringExtra("text")) || intent.getBooleanExtra("day", false));
            }
        }

        d.findViewById(R.id.image_share).performClick();
        // The click starts a chooser whose EXTRA_INTENT holds the share intent, so the shared text
        // is read from that inner intent.
        Intent share = next(d).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("FreeNCLEXApp"));
    }

    @Test
    public void signedInStartLoadsHistoryAndProgressAndOfflineReadsTheCaches() throws Exception {
        String id = signIn("na");
        // Four answers with three right: 3 of 4 = 75, which appears below as the history row's url
        // and as the progress count and percentage.
        report(id, records("Cardiac", "1", "0", "1", "1"));
        DashboardActivity d = dashboard();
        assertEquals("Welcome " + AppUtilities.getStringPref("user_display_name", "", app) + "!",
                ((TextView) d.findViewById(R.id.header_name_dashboard)).getText().toString());
        // The loads finish off the calling thread, so the test polls until each list holds the one
        // quiz.
        TestSupport.waitUntil(() -> session.historyList.size() == 1 && session.progressList.size() == 1);
        assertEquals("Cardiac", session.historyList.get(0).getTitle());
        assertEquals("75", session.historyList.get(0).getUrl());
        // The thumbnail comes from the records' name field, id-Cardiac.
        assertEquals("id-Cardiac", session.historyList.get(0).getThumbnail());
        assertEquals(75, session.progressList.get(0).getCorrectCount());
        assertEquals(75, session.progressList.get(0).getQuestions().get(0).getPercentage());
        String history = AppUtilities.getStringPref("history_list", "", app);
        String progress = AppUtilities.getStringPref("progress_list", "", app);
        // Successful loads also cache both lists as JSON in preferences, and the offline start
        // below reads that cache back.
        assertTrue(history.contains("Cardiac") && progress.contains("Cardiac"));

        // Emptied so that only the offline start can refill them.
        session.historyList = new ArrayList<>();
        session.progressList = new ArrayList<>();
        offline(app);
        // No wait here: the offline start fills the session from the cache during setup, and the
        // Gson forms must equal the cached strings exactly.
        dashboard();
        assertEquals(history, new Gson().toJson(session.historyList));
        assertEquals(progress, new Gson().toJson(session.progressList));
    }

    @Test
    public void historyLoadsOnlineAfterAnOfflineStartWithNothingCached() throws Exception {
        // An offline start with nothing cached must still let a later start load; the null check
        // allows that first start to leave historyList null.
        report(signIn("na"), records("Cardiac", "1", "0"));
        NetworkInfo online = network(app).getActiveNetworkInfo();
        offline(app);
        dashboard();
        // Restores the network saved before going offline.
        shadowOf(network(app)).setActiveNetworkInfo(online);
        dashboard();
        TestSupport.waitUntil(() -> session.historyList != null && session.historyList.size() == 1);
    }

    @Test
    public void queuedOfflineReportsAreSentWhenOnlineAndTheQueueEmptied() throws Exception {
        String id = signIn("na");
        // The offline queue is a JSON array of quizzes, each one an array of answer records, in
        // the same Gson form the reports use.
        ArrayList<ArrayList<UserProfile>> queue = new ArrayList<>();
        queue.add(records("Renal", "1", "1"));
        queue.add(records("Pharmacology", "0", "1"));
        String saved = new Gson().toJson(queue);
        AppUtilities.saveStringPref("quiz_report_list_offline", saved, app);

        NetworkInfo online = network(app).getActiveNetworkInfo();
        offline(app);
        dashboard();
        // While offline, the queue must stay exactly as saved.
        assertEquals(saved, AppUtilities.getStringPref("quiz_report_list_offline", "", app));

        shadowOf(network(app)).setActiveNetworkInfo(online);
        dashboard();
        // Online, the start sends every queued quiz and then empties the preference; polling stops
        // once it is empty.
        TestSupport.waitUntil(() -> AppUtilities.getStringPref("quiz_report_list_offline", "", app).isEmpty());
        // Both queued quizzes now appear in the user's history, so it has two entries.
        assertEquals(2, api("report", "method", "quizHistory", "user_id", id).getJSONArray("resp").length());
    }

    @Test
    public void ratingGateAsksUntilRatedThenOpensDirectly() throws Exception {
        signIn("na");
        DashboardActivity d = dashboard();
        // With no rating stored, a guarded button shows the rating dialog first and starts nothing
        // until the dialog is answered.
        d.findViewById(R.id.MyProgressBtn_dashboard).performClick();
        assertEquals("Like this app?", dialogText(R.id.header_Text));
        assertNull(next(d));
        // cancel_alert skips rating and still opens the screen; the gate comes back on the next
        // guarded click.
        assertOpens(d, ShadowDialog.getLatestDialog().findViewById(R.id.cancel_alert), MyProgress.class);
        d.findViewById(R.id.my_history_nav_dashboard).performClick();
        assertOpens(d, ShadowDialog.getLatestDialog().findViewById(R.id.cancel_alert), MyHistory.class);

        // rate: the store's web page where no app handles market:
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw when nothing resolves the intent. The
        // market URI therefore fails, and the dashboard falls back to the web URL registered here.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.alleren.app");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        d.findViewById(R.id.MyHistoryBtn_dashboard).performClick();
        // ok_alert rates: the store page opens in the browser and rating 1 is stored, which ends
        // the gate.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_alert).performClick();
        assertEquals(web, next(d).getData());
        assertEquals("1", app.getSharedPreferences("rating", 0).getString("rating", ""));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // With resolution checks off, the market URI starts without error, so rateus opens it
        // directly.
        d.findViewById(R.id.rateus).performClick();
        assertEquals("market://details?id=com.alleren.app", next(d).getData().toString());
        // Once rated, both buttons open their screens with no dialog.
        assertOpens(d, d.findViewById(R.id.MyHistoryBtn_dashboard), MyHistory.class);
        assertOpens(d, d.findViewById(R.id.MyProgressBtn_dashboard), MyProgress.class);
    }

    @Test
    public void restoreAndUpgradeExtrasShowTheirConfirmations() {
        // Each extra, set to 1, shows its own confirmation once the dashboard is set up.
        String[][] cases = {{"restore", "Purchase has been restored successfully"},
                {"upgrade", "Purchase is completed successfully"}};
        for (String[] c : cases) {
            Robolectric.buildActivity(DashboardActivity.class,
                    new Intent(app, DashboardActivity.class).putExtra(c[0], "1")).setup();
            assertEquals(c[1], dialogText(R.id.dialogTxt));
        }
    }

    @Test
    public void logoutClearsPrefsSignsOutOfFacebookAndShowsTheLoginForm() throws Exception {
        signIn("fb");
        DashboardActivity d = dashboard();
        // A current access token is set so that logout has one to clear.
        AccessToken.setCurrentAccessToken(new AccessToken("token", app.getString(R.string.facebook_app_id), "1",
                null, null, null, null, null, null, null));

        d.findViewById(R.id.logout_dashboard).performClick();
        assertEquals("Do you want to log out?", dialogText(R.id.dialogTxt));
        // ok_alert only closes the dialog: the screen keeps running and nothing is cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_alert).performClick();
        assertFalse(d.isFinishing());
        d.findViewById(R.id.logout_dashboard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_alert).performClick();

        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("", AppUtilities.getStringPref("user_id", "", app));
        assertTrue(AppUtilities.getBooleanPref("login_first", false, app));
        assertTrue(d.isFinishing());
        Intent intent = next(d);
        assertEquals(Launcher.class.getName(), intent.getComponent().getClassName());
        // TestSupport.signApp is called before the launcher is built from the logout intent; the
        // launcher must then show LoginFragment in its container.
        TestSupport.signApp();
        Launcher launcher = Robolectric.buildActivity(Launcher.class, intent).setup().get();
        assertTrue(launcher.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
    }
}
