package com.ixvoza.easyrider.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.fragment.app.FragmentActivity;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;

import java.util.List;

public class SimChangeHandler {

    /**
     * Compares the serials of the SIM cards in slots 1 and 2 with SIM_SERIAL_1 and SIM_SERIAL_2.
     * While both stored values are empty (first run, or after a login reset them) the current
     * serials are stored. Otherwise any difference sets FORCE_LOGIN with the SIM change message and,
     * when an activity is in front, runs LoginHandler.forceLogin at once. Does nothing without the
     * READ_PHONE_STATE permission; a missing SIM, or a serial the platform does not reveal, reads
     * as "".
     */
    public static void checkSimCardChanges() {
        if (!Util.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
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

    private static String orEmpty(String serial) {
        return serial != null ? serial : "";
    }
}
