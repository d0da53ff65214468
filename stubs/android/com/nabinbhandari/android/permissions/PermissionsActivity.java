// Stand-in for the com.nabinbhandari.android:permissions library, which no registry serves.
// A window-less activity started by Permissions.check: it shows the rationale dialog first when
// one is given, asks Android for the permissions not yet granted, reports the outcome to
// the pending PermissionHandler and finishes. It must be declared in the app's manifest.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionsActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 6739;

    /** Not granted when the activity started. */
    private final ArrayList<String> asked = new ArrayList<>();
    /** Of those, the ones Android advised no rationale for before asking: never asked or refused for good. */
    private final ArrayList<String> noRationaleBefore = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (String permission : getIntent().getStringArrayExtra(EXTRA_PERMISSIONS)) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                asked.add(permission);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    noRationaleBefore.add(permission);
                }
            }
        }
        if (asked.isEmpty()) {
            finish();
            Permissions.handler.onGranted();
        } else if (Permissions.rationale != null) {
            new AlertDialog.Builder(this)
                    .setTitle(Permissions.options.rationaleDialogTitle)
                    .setMessage(Permissions.rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> request())
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> deny(asked))
                    .setOnCancelListener(dialog -> deny(asked))
                    .show();
        } else {
            request();
        }
    }

    private void request() {
        ActivityCompat.requestPermissions(this, asked.toArray(new String[0]), REQUEST_CODE);
    }

    private void deny(ArrayList<String> denied) {
        finish();
        Permissions.handler.onDenied(Permissions.context, denied);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            // The request was interrupted.
            deny(asked);
            return;
        }
        ArrayList<String> denied = new ArrayList<>();
        ArrayList<String> justDenied = new ArrayList<>();
        ArrayList<String> blocked = new ArrayList<>();
        ArrayList<String> justBlocked = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
            denied.add(permissions[i]);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                justDenied.add(permissions[i]);
            } else {
                blocked.add(permissions[i]);
                if (!noRationaleBefore.contains(permissions[i])) justBlocked.add(permissions[i]);
            }
        }
        finish();
        PermissionHandler handler = Permissions.handler;
        if (denied.isEmpty()) {
            handler.onGranted();
        } else if (!justBlocked.isEmpty()) {
            handler.onJustBlocked(Permissions.context, justBlocked, denied);
        } else if (!justDenied.isEmpty()) {
            handler.onDenied(Permissions.context, denied);
        } else if (!handler.onBlocked(Permissions.context, blocked)) {
            // Simpler than the library, which first asks in a dialog before opening the settings.
            if (Permissions.options.sendDontAskAgainToSettings) {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
            }
            handler.onDenied(Permissions.context, denied);
        }
    }
}
