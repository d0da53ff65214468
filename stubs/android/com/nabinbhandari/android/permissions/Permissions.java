// Stand-in for the com.nabinbhandari.android:permissions library, which no registry serves.
// check() calls onGranted at once when Android already grants every permission; otherwise it
// opens PermissionsActivity, which asks Android (after the rationale dialog, when one is given)
// and reports the outcome to the handler. Under Robolectric a test grants
// permissions beforehand with ShadowApplication.grantPermissions to take the direct path.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class Permissions {

    public static class Options {
        String rationaleDialogTitle;
        boolean sendDontAskAgainToSettings = true;
        boolean createNewTask;

        public Options setRationaleDialogTitle(String rationaleDialogTitle) {
            this.rationaleDialogTitle = rationaleDialogTitle;
            return this;
        }

        /** With true, a request refused for good also opens the app's system settings. */
        public Options sendDontAskAgainToSettings(boolean send) {
            this.sendDontAskAgainToSettings = send;
            return this;
        }

        public Options setCreateNewTask(boolean createNewTask) {
            this.createNewTask = createNewTask;
            return this;
        }
    }

    /** The request PermissionsActivity is working on; one at a time, the latest wins. */
    static Context context;
    static String rationale;
    static Options options;
    static PermissionHandler handler;

    public static void check(Context context, String[] permissions, String rationale, Options options, PermissionHandler handler) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            handler.onGranted();
            return;
        }
        Permissions.context = context;
        Permissions.rationale = rationale;
        Permissions.options = options != null ? options : new Options();
        Permissions.handler = handler;
        Intent intent = new Intent(context, PermissionsActivity.class)
                .putExtra(PermissionsActivity.EXTRA_PERMISSIONS, permissions);
        // A context that is not an Activity can start an activity only in a new task.
        if (Permissions.options.createNewTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
