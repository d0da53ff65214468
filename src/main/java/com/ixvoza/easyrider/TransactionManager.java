/*
 * Removes the app's screen fragments and handles logout for one FragmentActivity. fragmentRemover
 * finds each known fragment by a tag equal to its class name and, for each one present, pops a
 * back-stack entry and removes it. logOut stops the parking fee calculator when the stored
 * ACTIVE_NOTIF flag is true, sends a UserAction SOAP request for the stored MSISDN, clears the
 * fragments, overwrites the account and SIM values, resets a flag on GlobalVariables and shows
 * LanguageSelector in the content frame.
 */
package com.ixvoza.easyrider;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.highway.EVignette;
import com.ixvoza.easyrider.highway.EVignetteHistory;
import com.ixvoza.easyrider.maps.Maps;
import com.ixvoza.easyrider.parking.OffSite;
import com.ixvoza.easyrider.parking.ParkHere;
import com.ixvoza.easyrider.parking.ParkHereDetails;
import com.ixvoza.easyrider.parking.ParkingFeeCalculator;
import com.ixvoza.easyrider.parking.ParkingHistory;
import com.ixvoza.easyrider.service.SoapService;
import com.ixvoza.easyrider.service.XMLRequestParser;
import com.ixvoza.easyrider.vehicle.Vehicles;

public class TransactionManager {
    private Vehicles vehiclesFragment;
    private CustomerCare customerCareFragment;
    private EVignetteHistory eVignetteHistory;
    private EVignette eVignette;
    private ParkHereDetails parkHereDetailsFragment;
    private ParkingHistory parkingHistory;
    private StateHandler stateHandler;
    private ParkHere parkHereFragment;
    private Maps maps;
    private FragmentActivity activity;
    private Menu2 menu2Fragment;
    private OffSite offSite;
    private FragmentTransaction transaction;
    private GlobalVariables globalVariables;

    /**
     * The application context must be a GlobalVariables instance, or the cast throws
     * ClassCastException.
     */
    public TransactionManager(FragmentActivity activity) {
        this.activity = activity;
        this.stateHandler = StateHandler.get();
        this.globalVariables = (GlobalVariables) activity.getApplicationContext();
    }

    /**
     * Pops one back-stack entry, then removes the fragment in a separate committed transaction.
     */
    private void transactionRemove(Fragment fragment) {
        activity.getSupportFragmentManager().popBackStack();
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /**
     * Lookup depends on each fragment having been added with its class name as tag; a fragment not
     * found stays null and is skipped.
     */
    public void fragmentRemover() {
        eVignette = (EVignette) activity.getSupportFragmentManager().findFragmentByTag(EVignette.class.getName());
        offSite = (OffSite) activity.getSupportFragmentManager().findFragmentByTag(OffSite.class.getName());
        eVignetteHistory = (EVignetteHistory) activity.getSupportFragmentManager().findFragmentByTag(EVignetteHistory.class.getName());
        vehiclesFragment = (Vehicles) activity.getSupportFragmentManager().findFragmentByTag(Vehicles.class.getName());
        customerCareFragment = (CustomerCare) activity.getSupportFragmentManager().findFragmentByTag(CustomerCare.class.getName());
        parkHereDetailsFragment = (ParkHereDetails) activity.getSupportFragmentManager().findFragmentByTag(ParkHereDetails.class.getName());
        parkHereFragment = (ParkHere) activity.getSupportFragmentManager().findFragmentByTag(ParkHere.class.getName());
        parkingHistory = (ParkingHistory) activity.getSupportFragmentManager().findFragmentByTag(ParkingHistory.class.getName());
        maps = (Maps) activity.getSupportFragmentManager().findFragmentByTag(Maps.class.getName());
        menu2Fragment = (Menu2) activity.getSupportFragmentManager().findFragmentByTag(Menu2.class.getName());
        // Each fragment found costs one more back-stack pop, so finding three fragments pops three
        // entries.
        if (maps != null) {
            transactionRemove(maps);
        }
        if (parkingHistory != null) {
            transactionRemove(parkingHistory);
        }
        if (vehiclesFragment != null) {
            transactionRemove(vehiclesFragment);
        }
        if (customerCareFragment != null) {
            transactionRemove(customerCareFragment);
        }
        if (eVignetteHistory != null) {
            transactionRemove(eVignetteHistory);
        }
        if (eVignette != null) {
            transactionRemove(eVignette);
        }
        if (offSite != null) {
            transactionRemove(offSite);
        }
        if (parkHereDetailsFragment != null) {
            transactionRemove(parkHereDetailsFragment);
        }
        if (parkHereFragment != null) {
            transactionRemove(parkHereFragment);
        }
        if (menu2Fragment != null) {
            transactionRemove(menu2Fragment);
        }
    }

    public void logOut() {
        // A missing flag reads as false, so the calculator is stopped only when the flag was
        // stored as true.
        boolean isInit = StateHandler.get().read("ACTIVE_NOTIF", false);
        if (isInit) {
            ParkingFeeCalculator.stop();
        }
        XMLRequestParser xmlRequestParser = new XMLRequestParser(activity.getApplicationContext());
        // A missing MSISDN sends an empty string.
        String userActionXMLRequest = xmlRequestParser.getUserActionXml(stateHandler.read("MSISDN", ""), true);
        SoapService soapService_UserAction = new SoapService(userActionXMLRequest, activity.getApplicationContext(), "UserAction", null);
        SoapService.executeSoapService(soapService_UserAction);

        // With the pops in fragmentRemover, logout pops one more entry than the number of
        // fragments found.
        activity.getSupportFragmentManager().popBackStack();
        fragmentRemover();
        // Each store commits at once with a placeholder or empty value rather than removing the
        // key.
        stateHandler.store("AccountId", "noAccId", false);
        stateHandler.store("SIM_SERIAL_1", "", false);
        stateHandler.store("SIM_SERIAL_2", "", false);
        // Taken again from the activity, as the field is cleared below.
        globalVariables = (GlobalVariables) activity.getApplicationContext();
        globalVariables.setRe(false);
        globalVariables = null;

        LanguageSelector languageSelector = new LanguageSelector();

        // Replaces whatever is in flContent with a new LanguageSelector tagged by its class name.
        transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flContent, languageSelector, LanguageSelector.class.getName()).commit();
    }

}
