/*
 * Stand-in for com.nabinbhandari.android.permissions.Permissions (the "Android Runtime
 * Permissions" library, not served by any Maven registry): only the member the app calls. It does
 * the real work: checks each permission, calls onGranted when all are granted, and otherwise asks
 * the system for the missing ones from the calling activity.
 */
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class Permissions {
    /** The request code of the system permission request. */
    public static final int REQUEST_CODE = 6739;

    /** The library's options (rationale and settings texts); the app passes none. */
    public static class Options {
    }

    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // If any permission is missing, the handler is never called, even after the user grants
        // it, and the rationale is ignored, unlike the library.
        if (missing.isEmpty()) {
            handler.onGranted();
        } else if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
