/*
 * Robolectric tests of ProfileActivity. They sign in through DashboardTest.signIn, build the
 * activity with open(), fill fields with type() and read them with text(), then click Save or the
 * picture button and check toasts, started activities and the server's stored user. The camera and
 * gallery results go back into the activity through receiveResult against the intent that pick()
 * captured. The saved update is confirmed by logging in again with the new password through
 * DashboardTest.api. Sign-in data lives in shared preferences, so each open() sees what earlier
 * steps stored.
 */
package com.alleren.app.dashboard;

import static com.alleren.app.dashboard.DashboardTest.api;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.*;

import com.alleren.app.R;
import com.alleren.app.TestSupport;
import com.alleren.app.activities.*;
import com.alleren.app.utilities.AppUtilities;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;

/** Profile: the stored details, Save's checks and update, and the picture from the camera or the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The application context gives the same preference store the activity reads, so prefs written
     * here are seen by the next open().
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so the views already hold the stored details when the
     * test reads them.
     */
    private ProfileActivity open() {
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks "Camera" (0) or "Gallery" (1) from the picture dialog; returns what that started. */
    private static ShadowActivity.IntentForResult pick(ProfileActivity p, int item) {
        p.findViewById(R.id.edit_profile_image).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The item order matters because callers pass 0 for Camera and 1 for Gallery.
        assertArrayEquals(new CharSequence[]{"Camera", "Gallery"}, dialog.getItems());
        dialog.clickOnItem(item);
        // Taking the next started intent consumes it, so two pick() calls in a row each return
        // their own request.
        return shadowOf(p).getNextStartedActivityForResult();
    }

    @Test
    public void showsStoredDetailsAndSaveChecksWhatTheCodeChecks() throws Exception {
        // The e-mail check below expects the stored first name plus the domain, so the signed-in
        // user must be created with an address of that form.
        DashboardTest.signIn("na");
        ProfileActivity p = open();
        String name = AppUtilities.getStringPref("user_first_name", "", app);
        assertEquals(name, text(p, R.id.first_name_profile));
        assertEquals(name, text(p, R.id.name_profile));
        assertEquals(name + "@example.com", text(p, R.id.email_user_profile));
        assertFalse(p.findViewById(R.id.email_user_profile).isEnabled());
        assertTrue(p.findViewById(R.id.old_password_profile).isEnabled());

        // Each step names a field to fill before clicking Save, or none for the first step, and
        // gives the toast expected. Fields stay filled, so each click fails on the next empty one:
        // after only the specialization is filled, Save asks for the current password. The last
        // step fills the confirm field with "xconfirm_new_password_profile", which differs from
        // "xnew_password_profile", so Save reports the mismatch.
        String[][] steps = {{"", "Please enter specialization"},
                {"Specialization_profile", "Please enter current password"},
                {"old_password_profile", "Please enter new  password"},
                {"new_password_profile", "Please enter confirm  password"},
                {"confirm_new_password_profile", "Password does not matched!"}};
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                // getIdentifier turns the step's field name into its R.id value, and the "x"
                // prefix gives every field a distinct text.
                type(p, p.getResources().getIdentifier(step[0], "id", p.getPackageName()), "x" + step[0]);
            }
            p.findViewById(R.id.save_profile_setting).performClick();
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused saves may start another screen.
        assertNull(shadowOf(p).getNextStartedActivity());

        // accounts of a social sign-in have no password fields to fill
        AppUtilities.saveStringPref("user_social_remark", "insta", app);
        // A fresh activity is needed because the social remark is read when the screen is built;
        // the first activity still has its password fields enabled.
        ProfileActivity social = open();
        assertFalse(social.findViewById(R.id.old_password_profile).isEnabled());
        social.findViewById(R.id.save_profile_setting).performClick();
        assertEquals("Please enter specialization", ShadowToast.getTextOfLatestToast());
        type(social, R.id.Specialization_profile, "Pediatrics");
        social.findViewById(R.id.save_profile_setting).performClick();
        // The update completes asynchronously, so the test polls until the success toast shows
        // instead of reading it right after the click.
        TestSupport.waitUntil(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void saveSendsTheUpdateWithTheCameraPictureAndTheStandInKeepsIt() throws Exception {
        String id = DashboardTest.signIn("na");
        String name = AppUtilities.getStringPref("user_first_name", "", app);
        ProfileActivity p = open();
        ImageView background = p.findViewById(R.id.profile_img_background);
        // Keeping the original drawable lets the later assertNotSame prove that the picture was
        // replaced.
        Drawable before = background.getDrawable();

        // Only the gallery intent's action and data are checked here; no result is sent back for
        // it.
        ShadowActivity.IntentForResult gallery = pick(p, 1);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        ShadowActivity.IntentForResult camera = pick(p, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The photo goes in the "data" extra, the key that an ACTION_IMAGE_CAPTURE thumbnail uses.
        shadowOf(p).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertNotSame(before, background.getDrawable());

        type(p, R.id.Specialization_profile, "Cardiology");
        type(p, R.id.old_password_profile, "secret1");
        type(p, R.id.new_password_profile, "secret2");
        type(p, R.id.confirm_new_password_profile, "secret2");
        p.findViewById(R.id.save_profile_setting).performClick();
        TestSupport.waitUntil(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save moves on to DashboardActivity.
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(p).getNextStartedActivity().getComponent().getClassName());

        // Logging in with the new password proves the password change reached the server, and the
        // response carries the stored user record.
        JSONObject user = api("user", "method", "login", "username", name, "password", "secret2").getJSONObject("resp");
        assertEquals(id, user.getString("ID"));
        assertEquals("Cardiology", user.getString("user_specialization"));
        byte[] image = Base64.decode(user.getString("image"), Base64.DEFAULT);
        // The decoded upload must begin with these two fixed bytes, so an empty or missing image
        // fails here.
        assertEquals((byte) 0xFF, image[0]);
        assertEquals((byte) 0xD8, image[1]);
    }

    @Test
    public void aGalleryFileThatIsNoPictureOrUnwritableStorageLeavesTheScreenWorking() throws Exception {
        // No sign-in here: only picture handling is exercised, and a failed picture must not break
        // the screen.
        ProfileActivity p = open();
        ImageView background = p.findViewById(R.id.profile_img_background);
        Drawable before = background.getDrawable();
        // With invalid image data refused, decoding a file that is not a picture yields no bitmap,
        // as it would on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: no picture, no bitmap
        File notAPicture = File.createTempFile("pick", ".jpg");
        notAPicture.deleteOnExit();
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        // The cursor's DATA column points the picked content Uri at the temp file, which holds no
        // image bytes.
        cursor.setResults(new Object[][]{{notAPicture.getPath()}});
        Uri picked = Uri.parse("content://com.example.gallery/images/1");
        // Binding the cursor to the Uri makes the activity's query for the picked image return
        // that row.
        shadowOf(p.getContentResolver()).setCursor(picked, cursor);
        shadowOf(p).receiveResult(pick(p, 1).intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("This image could not be opened", ShadowToast.getTextOfLatestToast());
        // assertSame: a failed decode keeps the old drawable untouched.
        assertSame(before, background.getDrawable());

        // storage that cannot be written: its folder is a file
        ShadowEnvironment.setExternalStorageDirectory(notAPicture.toPath());
        // With the storage folder set to a plain file, nothing can be created under it, yet the
        // camera picture must still be shown.
        shadowOf(p).receiveResult(pick(p, 0).intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertNotSame(before, background.getDrawable());
    }

    @Test
    public void logoutOpensTheLoginInANewTask() throws Exception {
        DashboardTest.signIn("na");
        // The logout control on this screen is R.id.logout_profile.
        DashboardTest.assertLogsOutToANewTask(open(), R.id.logout_profile);
    }
}
