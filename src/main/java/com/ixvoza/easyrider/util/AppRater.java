package com.ixvoza.easyrider.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.StateHandler;

public class AppRater {

    /**
     * Set once the user has rated or chosen "no thanks"; the prompt is then never shown again.
     */
    private static final String RATE_DONT_SHOW_AGAIN = "RATE_DONT_SHOW_AGAIN";

    /**
     * Shows the rate prompt when shouldRate is true (set after a successful purchase) and the user
     * has not opted out. Returns the new shouldRate, which is false: a prompt is shown at most once
     * per purchase.
     */
    public static Boolean app_launched(Context context, Boolean shouldRate) {
        StateHandler stateHandler = StateHandler.get();
        if (Boolean.TRUE.equals(shouldRate) && !stateHandler.read(RATE_DONT_SHOW_AGAIN, false)) {
            showRateDialog(context, stateHandler);
        }
        return false;
    }

    /**
     * rate_dialog: button1 opens the store page, button2 is "remind me later" (just closes) and
     * button3 is "no thanks".
     */
    private static void showRateDialog(final Context context, final StateHandler stateHandler) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(AppResources.layout.rate_dialog);

        dialog.findViewById(AppResources.id.button1).setOnClickListener(v -> {
            stateHandler.store(RATE_DONT_SHOW_AGAIN, true, false);
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
            dialog.dismiss();
        });
        dialog.findViewById(AppResources.id.button2).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(AppResources.id.button3).setOnClickListener(v -> {
            stateHandler.store(RATE_DONT_SHOW_AGAIN, true, false);
            dialog.dismiss();
        });
        dialog.show();
    }
}
