package com.ixvoza.easyrider.activities;

import android.content.Context;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

/**
 * App-side entry to the permissions library: check and Options pass straight through to
 * Permissions.check and Permissions.Options.
 */
public class PermissionsUtil {

    /**
     * Calls handler.onGranted when all permissions are granted; otherwise the library asks for
     * them, showing rationale first, and reports the outcome to handler.
     */
    public static void check(Context context, String[] permissions, String rationale, Options options, PermissionHandler handler) {
        Permissions.check(context, permissions, rationale, options.options, handler);
    }

    /**
     * Chainable like Permissions.Options, whose setters it forwards.
     */
    public static class Options {

        private final Permissions.Options options = new Permissions.Options();

        public Options setRationaleDialogTitle(String rationaleDialogTitle) {
            options.setRationaleDialogTitle(rationaleDialogTitle);
            return this;
        }

        public Options sendDontAskAgainToSettings(boolean send) {
            options.sendDontAskAgainToSettings(send);
            return this;
        }

        public Options setCreateNewTask(boolean createNewTask) {
            options.setCreateNewTask(createNewTask);
            return this;
        }
    }
}
