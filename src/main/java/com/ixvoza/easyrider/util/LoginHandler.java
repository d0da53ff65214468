/*
 * Sends the user back to the login screen. It stops the parking fee calculator when a notification
 * is active, clears the fragment back stack, shows any pending force-login message, and puts a
 * fresh Login fragment in the content frame. The account id, both SIM serials and the force-login
 * values are then reset, whether or not the fragment changes could be made.
 */
package com.ixvoza.easyrider.util;

import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.authentication.Login;
import com.ixvoza.easyrider.parking.ParkingFeeCalculator;

public class LoginHandler {

    public static void forceLogin(FragmentActivity fragmentActivity) {
        if (StateHandler.get().read("ACTIVE_NOTIF", Boolean.FALSE)) {
            ParkingFeeCalculator.stop();
        }
        Login loginFragment = new Login();
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // popBackStack only enqueues the pop, so the entry count does not shrink while this loop
        // runs.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
            Fragment fragment = fragmentManager.getFragments().get(i);
            // Transactions are skipped once the activity state is saved, because committing then
            // throws IllegalStateException.
            if (!fragmentManager.isStateSaved()) {
                fragmentManager.popBackStack();
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
        }
        if (!fragmentManager.isStateSaved()) {
            String message = StateHandler.get().read("FORCE_LOGIN_MESSAGE", null);
            if (message != null) {
                Toast.makeText(fragmentActivity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
            fragmentManager.beginTransaction().replace(AppResources.id.flContent, loginFragment).commit();
        }
        // Runs whatever the checks above returned, and commits all five values in one batch.
        StateHandler.get().store("AccountId", "noAccId", true)
                .store("SIM_SERIAL_1", "", true)
                .store("SIM_SERIAL_2", "", true)
                .store("FORCE_LOGIN", null, true)
                .store("FORCE_LOGIN_MESSAGE", null, true).commit();
    }
}
