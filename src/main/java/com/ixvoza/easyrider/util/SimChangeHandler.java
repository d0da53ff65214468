package com.ixvoza.easyrider.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.activities.PermissionsUtil;
import com.nabinbhandari.android.permissions.PermissionHandler;

import java.util.ArrayList;
import java.util.List;

public class SimChangeHandler {

    /**
     * Compares the serials of the SIM cards in slots 1 and 2 with SIM_SERIAL_1 and SIM_SERIAL_2.
     * While both stored values are empty (first run, or after a login reset them) the current
     * serials are stored. Otherwise any difference sets FORCE_LOGIN with the SIM change message and,
     * when an activity is in front, runs LoginHandler.forceLogin at once. Without the
     * READ_PHONE_STATE permission it asks for it instead, unless it was denied before; a missing
     * SIM, or a serial the platform does not reveal, reads as "".
     */
    public static void checkSimCardChanges() {
        if (!Util.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
            askPermission();
            return;
        }
        Context context = GlobalVariables.getAppContext();
        String serial1 = "";
        String serial2 = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                List<SubscriptionInfo> subscriptions = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
                if (subscriptions != null) {
                    for (SubscriptionInfo subscription : subscriptions) {
                        if (subscription.getSimSlotIndex() == 0) {
                            serial1 = orEmpty(subscription.getIccId());
                        } else if (subscription.getSimSlotIndex() == 1) {
                            serial2 = orEmpty(subscription.getIccId());
                        }
                    }
                }
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                serial1 = orEmpty(telephonyManager.getSimSerialNumber());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        StateHandler stateHandler = StateHandler.get();
        String storedSerial1 = stateHandler.read("SIM_SERIAL_1", "");
        String storedSerial2 = stateHandler.read("SIM_SERIAL_2", "");
        if (storedSerial1.isEmpty() && storedSerial2.isEmpty()) {
            stateHandler.store("SIM_SERIAL_1", serial1, true)
                    .store("SIM_SERIAL_2", serial2, true).commit();
        } else if (!storedSerial1.equals(serial1) || !storedSerial2.equals(serial2)) {
            stateHandler.store("FORCE_LOGIN", Boolean.TRUE, true)
                    .store("FORCE_LOGIN_MESSAGE", context.getResources().getString(AppResources.string.logout_sim_change_reason), true).commit();
            Activity activity = GlobalVariables.getCurrentActivity();
            if (activity instanceof FragmentActivity) {
                LoginHandler.forceLogin((FragmentActivity) activity);
            }
        }
    }

    /** Asks as Maps asks for location; once granted the check runs, a denial is stored and shown. */
    private static void askPermission() {
        final StateHandler stateHandler = StateHandler.get();
        Activity activity = GlobalVariables.getCurrentActivity();
        if (activity == null || !stateHandler.read("PHONE_STATE_PERMISSION_GRANTED", true)) {
            return;
        }
        PermissionsUtil.Options options = new PermissionsUtil.Options()
                .setRationaleDialogTitle(activity.getResources().getString(AppResources.string.permission_rationale))
                .sendDontAskAgainToSettings(false)
                .setCreateNewTask(false);
        PermissionsUtil.check(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, activity.getResources().getString(AppResources.string.permission_phone_state_rationale_text), options, new PermissionHandler() {
            @Override
            public void onGranted() {
                stateHandler.store("PHONE_STATE_PERMISSION_GRANTED", true, false);
                checkSimCardChanges();
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                stateHandler.store("PHONE_STATE_PERMISSION_GRANTED", false, false);
                Toast.makeText(context, AppResources.string.permission_phone_state_denied, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static String orEmpty(String serial) {
        return serial != null ? serial : "";
    }
}
