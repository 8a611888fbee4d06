/*
 * Stand-in for com.nabinbhandari.android.permissions.PermissionHandler (not served by any Maven
 * registry): the callback Permissions.check calls when every permission asked for is granted.
 */
package com.nabinbhandari.android.permissions;

public abstract class PermissionHandler {
    /**
     * The library's handler also offers onDenied; this stub has none.
     */
    public abstract void onGranted();
}
