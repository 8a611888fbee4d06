/*
 * Fills Support's four fields, clicks Send and unwraps the chooser to check the e-mail intent it
 * wraps, then clicks Cancel.
 */
package com.alleren.app.dashboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.widget.*;

import com.alleren.app.R;
import com.alleren.app.activities.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Support: the e-mail built from the form, and Cancel. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void sendOpensEmailChooserWithTheFieldsAndCancelCloses() {
        Support support = Robolectric.buildActivity(Support.class).setup().get();
        ((EditText) support.findViewById(R.id.to_email)).setText("help@example.com");
        ((EditText) support.findViewById(R.id.cc_email)).setText("me@example.com");
        ((EditText) support.findViewById(R.id.subject_email)).setText("Login trouble");
        ((EditText) support.findViewById(R.id.message_email)).setText("I can't sign in.");
        support.findViewById(R.id.send_email).performClick();

        // Send starts a chooser, not the e-mail intent itself, and the real intent travels in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The message/rfc822 type limits the chooser to e-mail apps.
        assertEquals("message/rfc822", email.getType());
        // The To and CC fields each become a one-entry string array, exactly as typed.
        assertArrayEquals(new String[]{"help@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"me@example.com"}, email.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Login trouble", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I can't sign in.", email.getStringExtra(Intent.EXTRA_TEXT));

        support.findViewById(R.id.cancel_email).performClick();
        // isFinishing shows that Cancel called finish() instead of starting anything.
        assertTrue(support.isFinishing());
    }
}
