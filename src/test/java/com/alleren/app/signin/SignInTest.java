package com.alleren.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alleren.app.R;
import com.alleren.app.TestSupport;
import com.alleren.app.activities.DashboardActivity;
import com.alleren.app.activities.Launcher;
import com.alleren.app.api.instagram.InstagramOAuth;
import com.alleren.app.config.ApiConfig;
import com.alleren.app.fragments.ForgotPasswordFragment;
import com.alleren.app.fragments.LoginFragment;
import com.alleren.app.fragments.RegisterFragment;
import com.alleren.app.utilities.ApiClient;
import com.alleren.app.utilities.AppUtilities;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/**
 * Sign-in jobs run from Launcher against the API stand-in: register, log in, forgot password and
 * Instagram, and the checks and reply handling they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The counter is static, so it keeps rising across the fresh instance JUnit makes for each
     * test. Names stay distinct even within one millisecond.
     */
    private static int counter;
    private Context app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startApiStandIn();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signApp();
    }

    // ---- register

    @Test
    public void registerCreatesAccountAndReturnsToLauncher() throws Exception {
        String name = unique("reg");
        Launcher launcher = openRegisterForm();
        fillRegister(launcher, name + "@example.com", name, "abc123", "abc123");
        click(launcher, R.id.sign_up_btn);

        Dialog dialog = awaitAlert();
        assertEquals("Congratulations!", header(dialog));
        // A registered user's first name is stored as the username, and the social remark as "na".
        assertEquals(name, AppUtilities.getStringPref("user_first_name", "", app));
        assertEquals(name + "@example.com", AppUtilities.getStringPref("user_email", "", app));
        assertEquals("na", AppUtilities.getStringPref("user_social_remark", "", app));
        String id = AppUtilities.getStringPref("user_id", "", app);
        assertEquals(id, userApi("method", "login", "username", name, "password", "abc123")
                .getJSONObject("resp").getString("ID"));

        // Closing the congratulations dialog restarts Launcher with upgrade_signup "1" and
        // finishes the current one.
        dialog.findViewById(R.id.cancel_alert).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("upgrade_signup"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void registerWithTakenUsernameShowsStandInMessage() throws Exception {
        String name = unique("taken");
        // The name is registered through the API first, so the form's request hits an existing
        // username.
        register(name, "secret1");
        Launcher launcher = openRegisterForm();
        fillRegister(launcher, "other" + name + "@example.com", name, "abc123", "abc123");
        click(launcher, R.id.sign_up_btn);

        Dialog dialog = awaitAlert();
        assertEquals("Error", header(dialog));
        assertEquals("Username already exists", body(dialog));
        assertFalse(launcher.isFinishing());
        // A failed registration stores no user id.
        assertEquals("", AppUtilities.getStringPref("user_id", "", app));
    }

    @Test
    public void registerChecksStopAtTheFirstFailureWithItsOwnDialog() {
        Launcher launcher = openRegisterForm();
        // The rows follow the order of the checks, and each row fails only at its own check. For
        // example, "abc12 " is six characters but five once its trailing space is trimmed, so it
        // fails the length check. The last row's text carries spaces around it.
        String[][] cases = {
                // email, username, password, confirm, dialog text
                {" ", "ann", "abc123", "abc123", "Email should not be empty"},
                {"ann@", "ann", "abc123", "abc123", "Invalid email please check and try again"},
                {"ann@example.com", " ", "abc123", "abc123", "Username should not be empty"},
                {"ann@example.com", "ann", "", "", "Password should not be empty"},
                {"ann@example.com", "ann", "abc12 ", "abc12 ", "Password should be 6 - 16 characters"},
                {"ann@example.com", "ann", "abc123", " ", "Please enter the same password twice"},
                {"ann@example.com", "ann", "abc123", "abc124", " Please enter the same password twice "},
        };
        for (String[] c : cases) {
            fillRegister(launcher, c[0], c[1], c[2], c[3]);
            click(launcher, R.id.sign_up_btn);
            Dialog dialog = shownAlert();
            assertEquals(c[4], body(dialog));
            dialog.dismiss();
        }
        // No failed check got as far as a request, so no ProgressDialog was ever shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog);
        }
    }

    // ---- log in

    @Test
    public void loginOpensDashboardAndStoresUser() throws Exception {
        String name = unique("login");
        String id = register(name, "secret1");
        // The name as the profile screen changes it comes back with the login.
        userApi("method", "profile", "user_id", id, "display_name", "Ann Lee", "user_specialization", "RN");
        Launcher launcher = openLoginForm();
        type(launcher, R.id.username, name);
        type(launcher, R.id.password, "secret1");
        click(launcher, R.id.loginBtn);

        TestSupport.waitUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertEquals("Welcome! Ann Lee", ShadowToast.getTextOfLatestToast());
        assertEquals(id, AppUtilities.getStringPref("user_id", "", app));
        assertTrue(AppUtilities.getBooleanPref("user_login", false, app));
        assertEquals("Ann", AppUtilities.getStringPref("user_first_name", "", app));
        assertEquals("Lee", AppUtilities.getStringPref("user_last_name", "", app));
    }

    @Test
    public void loginWithWrongPasswordShowsStandInMessage() throws Exception {
        String name = unique("wrong");
        register(name, "secret1");
        Launcher launcher = openLoginForm();
        type(launcher, R.id.username, name);
        type(launcher, R.id.password, "secret2");
        click(launcher, R.id.loginBtn);

        Dialog dialog = awaitAlert();
        assertEquals("Wrong Username or password", header(dialog));
        assertEquals("Invalid username or password", body(dialog));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(AppUtilities.getBooleanPref("user_login", false, app));
    }

    @Test
    public void loginChecksEmptyFieldsAndTheConnection() {
        Launcher launcher = openLoginForm();
        // A username of spaces only counts as empty.
        type(launcher, R.id.username, "  ");
        click(launcher, R.id.loginBtn);
        assertEquals("Username should not be empty", body(shownAlert()));

        type(launcher, R.id.username, "ann");
        type(launcher, R.id.password, " ");
        click(launcher, R.id.loginBtn);
        assertEquals("Password should not be empty", body(shownAlert()));

        type(launcher, R.id.password, "secret1");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the login stops at the connectivity message before any request.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(launcher, R.id.loginBtn);
        assertEquals("Failed to connect to internet.", body(shownAlert()));
    }

    @Test
    public void loginReplyHandling() throws Exception {
        Launcher launcher = openLoginForm();
        // handleLoginResponse is called directly so that crafted replies can be fed to it.
        LoginFragment login = (LoginFragment) launcher.getSupportFragmentManager().findFragmentById(R.id.container);

        // A reply with "resp" but another status is dropped without a word.
        login.handleLoginResponse(new JSONObject("{\"status\":0,\"resp\":{}}"));
        assertNull(ShadowDialog.getLatestDialog());
        // "msg" wins over "error"; either alone is shown.
        login.handleLoginResponse(new JSONObject("{\"msg\":\"from msg\",\"error\":\"from error\"}"));
        assertEquals("from msg", body(shownAlert()));
        login.handleLoginResponse(new JSONObject("{\"error\":\"from error\"}"));
        assertEquals("from error", body(shownAlert()));

        // A name of three parts keeps the first and leaves the last name empty.
        String name = unique("three");
        register(name, "secret1");
        JSONObject reply = userApi("method", "login", "username", name, "password", "secret1");
        // The real login reply is reused with display_name changed. Its three parts keep "Ann" as
        // the first name and leave the last name empty.
        reply.getJSONObject("resp").put("display_name", "Ann B Lee");
        login.handleLoginResponse(reply);
        assertEquals("Ann", AppUtilities.getStringPref("user_first_name", "", app));
        assertEquals("", AppUtilities.getStringPref("user_last_name", "", app));
        assertEquals("Welcome! Ann B Lee", ShadowToast.getTextOfLatestToast());
    }

    // ---- forgot password

    @Test
    public void forgotPasswordSendsResetAndReturnsToLoginForm() throws Exception {
        String name = unique("forgot");
        register(name, "secret1");
        Launcher launcher = openForgotForm();
        // The spaces around the email are accepted, so the address is trimmed before it is checked
        // and sent.
        type(launcher, R.id.email_forgot, " " + name + "@example.com ");
        click(launcher, R.id.submit_forgot);

        Dialog dialog = awaitAlert();
        assertEquals("Success!", header(dialog));
        assertEquals("Check your email for the link to reset your password", body(dialog));
        // A successful reset returns the container to the login form.
        assertTrue(container(launcher) instanceof LoginFragment);
    }

    @Test
    public void forgotPasswordForUnknownEmailShowsError() {
        Launcher launcher = openForgotForm();
        type(launcher, R.id.email_forgot, unique("nobody") + "@example.com");
        click(launcher, R.id.submit_forgot);

        Dialog dialog = awaitAlert();
        assertEquals("Invalid email", header(dialog));
        assertEquals("There is no account with this email address", body(dialog));
        // On failure the user stays on the forgot-password form.
        assertTrue(container(launcher) instanceof ForgotPasswordFragment);
    }

    @Test
    public void forgotPasswordChecksTheEmail() {
        Launcher launcher = openForgotForm();
        type(launcher, R.id.email_forgot, "  ");
        click(launcher, R.id.submit_forgot);
        assertEquals("Email should not be empty", body(shownAlert()));

        // An address with no "@" fails with the header "Incorrect email" and the text of
        // R.string.emailcheck.
        type(launcher, R.id.email_forgot, "ann.example.com");
        click(launcher, R.id.submit_forgot);
        Dialog dialog = shownAlert();
        assertEquals("Incorrect email", header(dialog));
        assertEquals(app.getString(R.string.emailcheck), body(dialog));
        assertTrue(container(launcher) instanceof ForgotPasswordFragment);
    }

    @Test
    public void forgotPasswordMessageWithoutACommaIsShown() throws Exception {
        Launcher launcher = openForgotForm();
        // The one-element array lets the handler lambda read whichever reply the loop set last.
        String[] reply = new String[1];
        // Port 0 binds a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String origin = System.getProperty(ApiClient.ORIGIN_PROPERTY);
        System.setProperty(ApiClient.ORIGIN_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            // Both replies, one with "error" and one with "msg" only, must show the "msg" text.
            for (String r : new String[] {"{\"error\":\"unknown\",\"msg\":\"No account found\"}", "{\"msg\":\"No account found\"}"}) {
                reply[0] = r;
                type(launcher, R.id.email_forgot, "ann@example.com");
                click(launcher, R.id.submit_forgot);
                Dialog dialog = awaitAlert();
                assertEquals("No account found", body(dialog));
                dialog.dismiss();
            }
        } finally {
            System.setProperty(ApiClient.ORIGIN_PROPERTY, origin);
            server.stop(0);
        }
    }

    @Test
    public void repliesArrivingAfterTheUserLeftAreDropped() throws Exception {
        for (int form : new int[] {R.id.forgotBtn, R.id.sign_up, R.id.loginBtn}) {
            // Each pass starts a new Launcher straight on the login form. The sign-up and forgot
            // forms are reached from there.
            AppUtilities.saveBooleanPref("login_first", true, app);
            ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
            Launcher launcher = controller.get();
            if (form != R.id.loginBtn) {
                click(launcher, form);
            }
            // The request waits until the user has left the screen.
            CountDownLatch left = new CountDownLatch(1);
            // This task occupies AsyncTask.SERIAL_EXECUTOR until the latch opens. Work queued on
            // that executor after it waits until the activity is destroyed.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    left.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            });
            String name = unique("left");
            if (form == R.id.forgotBtn) {
                type(launcher, R.id.email_forgot, name + "@example.com");
                click(launcher, R.id.submit_forgot);
            } else if (form == R.id.sign_up) {
                fillRegister(launcher, name + "@example.com", name, "abc123", "abc123");
                click(launcher, R.id.sign_up_btn);
            } else {
                type(launcher, R.id.username, name);
                type(launcher, R.id.password, "abc123");
                click(launcher, R.id.loginBtn);
            }
            // The activity is torn down before the latch opens. The queued work then runs after
            // the user has left.
            controller.pause().stop().destroy();
            left.countDown();
            TestSupport.finishBackgroundWork();
        }
        // None of the three late replies may store a user id.
        assertEquals("", AppUtilities.getStringPref("user_id", "", app));
    }

    // ---- Instagram

    @Test
    public void instagramSignInRegistersAndOpensDashboard() {
        String code = unique("code");
        String first = instagramSignIn(code);
        assertEquals("insta", AppUtilities.getStringPref("user_social_remark", "", app));
        assertEquals("insta_" + code, AppUtilities.getStringPref("user_display_name", "", app));
        assertEquals("Welcome !insta_" + code, ShadowToast.getTextOfLatestToast());
        // The same Instagram user coming again is signed in to the same account.
        assertEquals(first, instagramSignIn(code));
    }

    @Test
    public void instagramTokenFailureIsShownAndSignsNobodyIn() {
        Launcher launcher = openLoginForm();
        click(launcher, R.id.insta_login);
        InstagramOAuth oauth = Robolectric.buildActivity(InstagramOAuth.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        WebView webView = oauth.findViewById(R.id.webview);
        // Instagram can't be reached: the token request goes to a closed port.
        String origin = System.setProperty(ApiClient.ORIGIN_PROPERTY, "http://127.0.0.1:1");
        // This simulates Instagram redirecting to the app's redirect URI with a code.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, ApiConfig.INSTAGRAM_REDIRECT_URI + "?code=c1");
        System.setProperty(ApiClient.ORIGIN_PROPERTY, origin);
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Instagram sign-in failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(oauth).getNextStartedActivity());
        assertEquals("", AppUtilities.getStringPref("user_id", "", app));
    }

    /** Opens InstagramOAuth from the login screen, lets Instagram redirect with code; returns user_id. */
    private String instagramSignIn(String code) {
        Launcher launcher = openLoginForm();
        click(launcher, R.id.insta_login);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(InstagramOAuth.class.getName(), intent.getComponent().getClassName());
        InstagramOAuth oauth = Robolectric.buildActivity(InstagramOAuth.class, intent).setup().get();
        WebView webView = oauth.findViewById(R.id.webview);
        // The OAuth screen first loads Instagram's authorize URL in its WebView.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://api.instagram.com/oauth/authorize/"));

        // The redirect must be intercepted, which makes shouldOverrideUrlLoading return true, and
        // the WebView is then hidden.
        assertTrue(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, ApiConfig.INSTAGRAM_REDIRECT_URI + "?code=" + code));
        assertEquals(View.GONE, webView.getVisibility());
        TestSupport.waitUntil(() -> shadowOf(oauth).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(oauth).getNextStartedActivity().getComponent().getClassName());
        assertTrue(oauth.isFinishing());
        return AppUtilities.getStringPref("user_id", "", app);
    }

    // ---- helpers

    private Launcher openLoginForm() {
        // The flag a former sign-in leaves: Launcher shows the login form without the splash.
        AppUtilities.saveBooleanPref("login_first", true, app);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The idle runs posted main-thread work so the login fragment is in the container before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container(launcher) instanceof LoginFragment);
        return launcher;
    }

    private Launcher openRegisterForm() {
        Launcher launcher = openLoginForm();
        click(launcher, R.id.sign_up);
        assertTrue(container(launcher) instanceof RegisterFragment);
        return launcher;
    }

    private Launcher openForgotForm() {
        Launcher launcher = openLoginForm();
        click(launcher, R.id.forgotBtn);
        assertTrue(container(launcher) instanceof ForgotPasswordFragment);
        return launcher;
    }

    private static Object container(Launcher launcher) {
        return launcher.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void fillRegister(Activity activity, String email, String username, String password, String confirm) {
        type(activity, R.id.email_register, email);
        type(activity, R.id.username_register, username);
        type(activity, R.id.password_register, password);
        type(activity, R.id.confirm_password_sign_up, confirm);
    }

    /**
     * The text is set directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The idle runs posted main-thread work, so a dialog from a local check is showing when
        // click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alert dialog (alert_dialog layout) showing now, or null. */
    private static Dialog shownAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This returns null unless the latest dialog is showing and has dialogTxt. Dismissed
        // dialogs and ProgressDialogs are passed over.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialogTxt) != null ? dialog : null;
    }

    private static Dialog awaitAlert() {
        TestSupport.waitUntil(() -> shownAlert() != null);
        return shownAlert();
    }

    private static String header(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.header_Text)).getText().toString();
    }

    private static String body(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialogTxt)).getText().toString();
    }

    private static String unique(String prefix) {
        // The result is the prefix, the milliseconds mod 10^9, "x" and the counter, for example
        // "reg123456789x0".
        return prefix + System.currentTimeMillis() % 1000000000L + "x" + (counter++);
    }

    /** Registers an account on the stand-in with email name@example.com; returns its ID. */
    private String register(String name, String password) throws Exception {
        // social_flag "0" and social_remark "na" match what a form registration stores.
        JSONObject reply = userApi("method", "register", "username", name, "password", password,
                "email", name + "@example.com", "social_flag", "0", "social_remark", "na");
        return reply.getJSONObject("resp").getString("ID");
    }

    private JSONObject userApi(String... fields) throws Exception {
        JSONObject params = new JSONObject();
        // The fields alternate name and value: ("method","login") becomes {"method":"login"}. An
        // odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        return new ApiClient("https://api.example/services/user.php").sendRequest(params, app);
    }
}
