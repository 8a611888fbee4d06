/*
 * Chains TestSupport's two setup calls, Launcher's creation and a wall-clock wait, then reports
 * through the two print overloads. The Activity overload starts at the window's decor view, and
 * the View overload walks the tree depth first.
 */
package com.alleren.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleren.app.activities.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The README's start command: opens Launcher under Robolectric (the app's host here) on a fresh
 * install, with the API stand-in running, and prints what the screen shows before and after the
 * splash. Not part of the test suite; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("API stand-in: " + TestSupport.startApiStandIn());
        TestSupport.signApp();
        // setup() takes the activity through create, start and resume, so its first layout is in
        // place before printing.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        print("Launcher opens (splash)", launcher);
        // The deadline is fixed once; the condition only compares the clock with it.
        long splashEnd = System.currentTimeMillis() + 2500;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > splashEnd);
        System.out.println("== The splash is over");
        // Takes the next intent the shadow recorded from startActivity, or null when Launcher
        // started nothing.
        android.content.Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        if (next != null) {
            System.out.println("Launcher started " + next.getComponent().getClassName());
        } else {
            print("Launcher after the splash", launcher);
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title);
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Returning before the recursion skips a hidden view and everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        // EditText is tested before TextView because it is a TextView subclass and would otherwise
        // print without its hint.
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println(indent + name + " [" + field.getText() + "] hint: " + field.getHint());
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text views that aren't clickable are left out, while clickable ones print even
            // with no text.
            if (text.getText().length() > 0 || view.isClickable()) {
                String state = view instanceof Checkable ? (((Checkable) view).isChecked() ? " (on)" : " (off)") : "";
                System.out.println(indent + name + ": " + text.getText() + state);
            }
        } else if (view instanceof ImageView) {
            System.out.println(indent + name + (view.isClickable() ? " (button)" : " (picture)"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the parent's indent, so the output is a flat list rather than an
                // indented tree.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
