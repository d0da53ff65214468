/*
 * Turns a push-notification JSON payload into app actions: setJson stores the object and process
 * reads its fields into this instance, then acts on the notification code. A parking-transaction
 * check asks the ParkApp activity for parking history and then looks at the first history entry. A
 * stopped or cancelled parking gets a StopParkingResponse built from that entry and a
 * ParkingStopped fragment shown; any other status opens the drawer after a short delay. A
 * highway-transaction check rebuilds the EVignetteHistory fragment. These two codes need the
 * context to be the ParkApp activity, and the application context must always be GlobalVariables.
 */
package com.ixvoza.easyrider.firebase;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.activities.ParkApp;
import com.ixvoza.easyrider.highway.EVignetteHistory;
import com.ixvoza.easyrider.parking.ParkingStopped;
import com.ixvoza.easyrider.service.CostInfoTypeInParking;
import com.ixvoza.easyrider.service.ParkingDetailsType;
import com.ixvoza.easyrider.service.ParkingTrxDetailsStopType;
import com.ixvoza.easyrider.service.ParkingTrxDetailsType;
import com.ixvoza.easyrider.service.StopParkingResponse;
import com.ixvoza.easyrider.service.VehicleType;
import com.ixvoza.easyrider.service.ZoneInfoType;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHandler {

    private Context context;
    private JSONObject json = null;
    private GlobalVariables globalVars;
    private String refECFId = null;
    private String notificationCode = "";
    private String notifText = "";
    private String version = "";
    private String notificationValue = "";
    private String language = "";
    private FragmentTransaction transaction;
    private String timestamp = "";
    private Boolean isRetryRequest = false;
    private EVignetteHistory eVignetteHistory;

    /**
     * The application context is cast to GlobalVariables, so an application of any other class
     * throws ClassCastException here.
     */
    public NotificationHandler(Context context) {
        this.context = context;
        globalVars = (GlobalVariables) context.getApplicationContext();
    }

    /**
     * Only index 0 of the parking history list is read, so an empty list throws
     * IndexOutOfBoundsException; process catches it as a generic Exception.
     */
    private void checkResult() {
        if (globalVars.getGetParkingHistoryResponse().getParkingTrxList().get(0).getParkingDetails().getStatus().equals("STOPPED") ||
                globalVars.getGetParkingHistoryResponse().getParkingTrxList().get(0).getParkingDetails().getStatus().equals("CANCELLED")) {
            // The stop response copies only zone name, vehicle country code, plate and category,
            // parking cost, comfort fee and end time. It is stored in GlobalVariables before the
            // fragment transaction is committed.
            StopParkingResponse stopParkingResponse = new StopParkingResponse();
            ParkingTrxDetailsStopType parkingTrxDetailsStopType = new ParkingTrxDetailsStopType();
            ParkingDetailsType parkingDetailsType = new ParkingDetailsType();
            ZoneInfoType zoneInfoType = new ZoneInfoType();
            VehicleType vehicleType = new VehicleType();
            CostInfoTypeInParking costInfoTypeInParking = new CostInfoTypeInParking();
            ParkingTrxDetailsType parkingTrxInHistory = globalVars.getParkingHistoryResponse.getParkingTrxList().get(0);
            ParkingDetailsType parkingDetailsInHistory = parkingTrxInHistory.getParkingDetails();

            zoneInfoType.setZoneName(parkingDetailsInHistory.getZoneInfo().getZoneName());
            vehicleType.setCountryCode(parkingDetailsInHistory.getVehicle().getCountryCode());
            vehicleType.setLicensePlateNumber(parkingDetailsInHistory.getVehicle().getLicensePlateNumber());
            vehicleType.setCategory(parkingDetailsInHistory.getVehicle().getCategory());
            costInfoTypeInParking.setParkingCost(parkingTrxInHistory.getCostInfo().getParkingCost());
            costInfoTypeInParking.setComfortFee(parkingTrxInHistory.getCostInfo().getComfortFee());
            Calendar endTime = parkingDetailsInHistory.getEndTime();

            parkingTrxDetailsStopType.setCostInfo(costInfoTypeInParking);
            parkingDetailsType.setZoneInfo(zoneInfoType);
            parkingDetailsType.setVehicle(vehicleType);
            parkingDetailsType.setEndTime(endTime);

            parkingTrxDetailsStopType.setParkingDetails(parkingDetailsType);
            stopParkingResponse.setParkingTrxDetailsStop(parkingTrxDetailsStopType);

            globalVars.setStopParkingResponse(stopParkingResponse);

            ParkingStopped fragment = new ParkingStopped();
            FragmentManager fragmentManager = ((ParkApp) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // add rather than replace puts the fragment over the current content, and the
            // back-stack entry lets Back remove it again.
            fragmentTransaction.add(AppResources.id.flContent, fragment, ParkingStopped.class.getName());
            fragmentTransaction.addToBackStack(ParkingStopped.class.getName());
            fragmentTransaction.commit();
        } else {
            // The no-argument Handler is bound to the calling thread's Looper, and the drawer
            // opens 500 ms later on that thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable(){
                public void run(){
                    ((ParkApp)context).openDrawer();
                }
            }, 500);
        }
    }

    /**
     * NOTIFICATIONCODE, REFECFID and TIMESTAMP are required: if one is missing, JSONObject.get
     * throws, process stops here and setJson prints the error.
     */
    private void process() throws JSONException {
        notificationCode = json.get("NOTIFICATIONCODE").toString();
        refECFId = json.get("REFECFID").toString();
        timestamp = json.get("TIMESTAMP").toString();
        // The optional keys are read in order, and the first missing one skips the rest. For
        // example, a payload without VERSION keeps notifText, while version, notificationValue,
        // isRetryRequest and language keep their earlier values.
        try {
            notifText = json.get("NOTIFTEXT").toString();
            version = json.get("VERSION").toString();
            notificationValue = json.get("NOTIFICATIONVALUE").toString();
            // The comparison ignores case, so "true" and "TRUE" both give true and any other text
            // gives false.
            isRetryRequest = json.get("ISRETRYREQUEST").toString().toUpperCase().equals("TRUE");
            language = json.get("LANGUAGE").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            switch (notificationCode) {
                // These codes are accepted but trigger nothing beyond the refECFId reset below.
                case "PARKING_WILL_STOP":
                case "PARKING_SOPPED":
                case "PARKING_WILL_START":
                case "PARKING_CHARGE_STOPPED":
                    break;
                case "PARKING_TRX_CHECK":
                    ((ParkApp) context).getParkingHistory(false, null);
                    checkResult();
                    break;
                case "HIGHWAY_TRX_CHECK":
                    vignetteUpdate();
                    break;
                default:
                    globalVars.setRefECFId("");
                    break;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This reset is reached only when the three required keys were present, because a missing
        // one throws before the switch.
        globalVars.setRefECFId("");
    }

    private void vignetteUpdate() {
        FragmentActivity parkApp = (ParkApp) context;
        // An existing history fragment found by its tag is removed in its own commit. A fresh
        // instance then replaces the content area with a back-stack entry.
        eVignetteHistory = (EVignetteHistory) parkApp.getSupportFragmentManager().findFragmentByTag(EVignetteHistory.class.getName());
        if (eVignetteHistory != null) {
            parkApp.getSupportFragmentManager().beginTransaction().remove(eVignetteHistory).commit();
        }
        eVignetteHistory = new EVignetteHistory();
        transaction = parkApp.getSupportFragmentManager().beginTransaction();
        transaction.replace(AppResources.id.flContent, eVignetteHistory, EVignetteHistory.class.getName());
        transaction.addToBackStack(EVignetteHistory.class.getName());
        transaction.commit();
    }

    /**
     * This is the entry point: the payload is processed at once, and any exception is printed, not
     * rethrown.
     */
    public void setJson(JSONObject json) {
        try {
            this.json = json;
            process();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
