// Stand-in for the com.nabinbhandari.android:permissions library, which no registry serves.
// Permissions.check reports the outcome of a permission request to one of these callbacks.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    /** Every permission asked for is granted. */
    public abstract void onGranted();

    /** Some permissions were refused; deniedPermissions lists them all. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {}

    /**
     * All refused permissions had already been refused for good before this request, so Android
     * showed no dialog. Returning false lets Permissions go on to onDenied.
     */
    public boolean onBlocked(Context context, ArrayList<String> blockedList) {
        return false;
    }

    /** The user has just chosen "don't ask again" for justBlockedList. */
    public void onJustBlocked(Context context, ArrayList<String> justBlockedList, ArrayList<String> deniedPermissions) {
        onDenied(context, deniedPermissions);
    }
}
