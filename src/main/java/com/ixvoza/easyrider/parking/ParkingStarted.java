/*
 * Confirms a started parking and lets the user stop it. The view is filled from the
 * StartParkingResponse held in GlobalVariables: zone, city, hourly price, start and end times,
 * plate and a vehicle-category icon. OK closes the screen and hands control back to ParkApp. Stop
 * sends a StopParking SOAP request with separate handlers for back-stack cleanup, errors, success
 * and unknown results. On success, ParkingStopped is stacked on top and the running parking is
 * cleared in the shared state.
 */
package com.ixvoza.easyrider.parking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.activities.ParkApp;
import com.ixvoza.easyrider.service.ParkingDetailsType;
import com.ixvoza.easyrider.service.SoapService;
import com.ixvoza.easyrider.service.TypedCallBackListener;
import com.ixvoza.easyrider.service.XMLRequestParser;
import com.ixvoza.easyrider.service.ZoneInfoType;
import com.ixvoza.easyrider.service.exceptions.ExceptionWithResponseBase;
import com.ixvoza.easyrider.util.AppRater;
import com.ixvoza.easyrider.util.Util;

import java.util.Date;
import java.util.Locale;

public class ParkingStarted extends BasicFragment {

    private TextView ok;
    private TextView stop;
    private GlobalVariables globalVariables;
    /**
     * Kept as a field so the unknown-result handler's supplier can read it after it is assigned.
     */
    private SoapService service;
    private XMLRequestParser xmlRequestParser;

    private TextView succesText;
    private TextView purchase_time;
    private TextView zoneData;
    private TextView city;
    private TextView price;
    private TextView expected_end_time;
    private TextView plate_number;
    private ImageView icon;

    private FragmentTransaction transaction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.screen_parking_started, container, false);
        succesText = view.findViewById(AppResources.id.text_succes);
        ok = view.findViewById(AppResources.id.btn_ok);
        stop = view.findViewById(AppResources.id.btn_stop);
        zoneData = view.findViewById(AppResources.id.text_vignette_type);
        city = view.findViewById(AppResources.id.text_parking_city);
        price = view.findViewById(AppResources.id.text_parking_price);
        purchase_time = view.findViewById(AppResources.id.text_start_date);
        expected_end_time = view.findViewById(AppResources.id.text_expected_time);
        plate_number = view.findViewById(AppResources.id.text_plate_number);
        icon = view.findViewById(AppResources.id.icon);
        succesText.setText(getActivity().getResources().getText(AppResources.string.text_parking_started));


        if (ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes this screen first, then has ParkApp refresh its data and reopen the
                    // parking view before the app rater runs.
                    getParentFragmentManager().popBackStack();
                    ((ParkApp) getActivity()).basicData();
                    ((ParkApp) getActivity()).parkOpen();
                    AppRater.app_launched(getContext(), true);
                }
            });
        }

        globalVariables = (GlobalVariables) getActivity().getApplicationContext();
        // Clears the notified-transaction marker so a new running parking can be marked again by
        // the history handler.
        globalVariables.setAlreadyNotifiedInside(null);

        // Everything below needs a start response; without one, the stop button gets no listener
        // and the fields keep their layout defaults.
        if (globalVariables != null && globalVariables.getStartParkingResponse() != null) {
            if (stop != null) {
                stop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xmlRequestParser = new XMLRequestParser(getActivity());
                        // Builds the StopParking request from the current StartParkingResponse.
                        String xml = xmlRequestParser.getStopParking(false, globalVariables.getStartParkingResponse());
                        String stopParking = "StopParking";
                        // Runs Util helpers that list and then trim the fragment back stack; it is
                        // given first to ResultHandler.create.
                        TypedCallBackListener backStackCleanup = result -> {
                            Util.listBackStackEntries(getActivity());
                            Util.removeFragmentsUntilReachSpecifiedFragment(getActivity(), "", true, null);
                        };
                        // Clears the running parking only for that result code; in every error
                        // case the start response is dropped and ParkApp closes the parking view
                        // on the UI thread.
                        TypedCallBackListener errorHandler = result -> {
                            // result code 5035: the parking is no longer running
                            if (result instanceof ExceptionWithResponseBase
                                    && ((ExceptionWithResponseBase) result).getResult().getResultCode().intValue() == SoapService.PARKING_STOP_CANCEL_SUCCESS) {
                                globalVariables.setRunningParking(null);
                            }
                            globalVariables.setStartParkingResponse(null);
                            if (GlobalVariables.getCurrentActivity() instanceof ParkApp) {
                                GlobalVariables.getCurrentActivity().runOnUiThread(
                                        () -> ((ParkApp) GlobalVariables.getCurrentActivity()).parkCloser());
                            }
                        };
                        // The last handler takes its notification text from the previous stop
                        // response's discount text when one exists. Its supplier reads the service
                        // field when called, after this assignment.
                        service = new SoapService(xml, getActivity(), stopParking, SoapService.ResultHandler.create(
                                backStackCleanup,
                                errorHandler,
                                new SoapService.ResultHandler(SoapService.RESULT_OK, createStopParkingHandler()),
                                SoapService.ResultHandler.createUnknownResultHandlerWithOverriddenNotifText(globalVariables.getStopParkingResponse() != null ? globalVariables.getStopParkingResponse().getDiscountNotifText() : null, () -> service)
                                ));
                        // Removes the stored parking location before the request is sent, whatever
                        // the result.
                        globalVariables.removeParkingLocation();
                        SoapService.executeSoapService(service);

                    }
                });

                // Fixed-ticket zones cannot be stopped, so the button is hidden for them.
                if (globalVariables.getZoneDetail().isFixTicketZone())
                    stop.setVisibility(View.GONE);
                else
                    stop.setVisibility(View.VISIBLE);
            }

            if (globalVariables.getStartParkingResponse().getParkingTrxDetails() != null && globalVariables.getStartParkingResponse().getParkingTrxDetails().getParkingDetails() != null) {
                final ParkingDetailsType parkingDetails = globalVariables.getStartParkingResponse().getParkingTrxDetails().getParkingDetails();
                ZoneInfoType zoneInfoType = parkingDetails.getZoneInfo();

                if (zoneInfoType != null) {

                    zoneData.setText(getResources().getString(AppResources.string.zone) + " " + zoneInfoType.getZoneCode());
                    city.setText(globalVariables.getStartParkingResponse().getParkingTrxDetails().getParkingDetails().getZoneInfo().getZoneName());

                    // Multiplies the tariff by its multiplier and rounds: 300 × 1.5 gives 450,
                    // shown with the per-hour label.
                    long runningPrice = Math.round(zoneInfoType.getZoneTarif() * zoneInfoType.getZoneTarifMultiplier());
                    price.setText(String.valueOf((int) runningPrice) + " " + getResources().getString(AppResources.string.text_ft_h2));
                }

                // Without a start time, only the label is shown; the same holds for the expected
                // end time below.
                if (parkingDetails.getStartTime() != null) {

                    Date purchase = parkingDetails.getStartTime().getTime();
                    purchase_time.setText(getResources().getString(AppResources.string.text_parking_started) + " " + globalVariables.dateFormatter(purchase, Locale.getDefault().getDisplayLanguage()));
                    System.out.println(getResources().getString(AppResources.string.text_parking_started) + " " + globalVariables.dateFormatter(purchase, Locale.getDefault().getDisplayLanguage()));
                }else{
                    purchase_time.setText(getResources().getString(AppResources.string.text_parking_started));
                }
                if (parkingDetails.getExpectedEndTime() != null) {
                    String recurringtime;
                    // Recurring parkings label the end time as a recurring time instead of an
                    // expected end.
                    if (parkingDetails.isIsRecurring())
                        recurringtime = getResources().getString(AppResources.string.recurringTime);
                    else
                        recurringtime = getResources().getString(AppResources.string.expectedEndTime);
                    Date expectedendtime = parkingDetails.getExpectedEndTime().getTime();
                    expected_end_time.setText(recurringtime + " " + globalVariables.dateFormatter(expectedendtime, Locale.getDefault().getDisplayLanguage()));
                } else {
                    expected_end_time.setText(getResources().getString(AppResources.string.expectedEndTime));

                }

                if (parkingDetails.getVehicle() != null) {
                    // Shows the country code and plate number separated by a space.
                    plate_number.setText(globalVariables.getStartParkingResponse().getParkingTrxDetails().getParkingDetails().getVehicle().getCountryCode() + " " + globalVariables.getStartParkingResponse().getParkingTrxDetails().getParkingDetails().getVehicle().getLicensePlateNumber());
                    // Matching is exact and case-sensitive, and an unmatched or missing value keeps
                    // the icon from the layout.
                    String category = String.valueOf(globalVariables.getStartParkingResponse().getParkingTrxDetails().getParkingDetails().getVehicle().getCategory());
                    if (category.equals("CAR")) {
                        icon.setBackgroundResource(AppResources.drawable.car_outline);
                    }
                    if (category.equals("BUS")) {
                        icon.setBackgroundResource(AppResources.drawable.bus_outline);
                    }
                    if (category.equals("MOTOR")) {
                        icon.setBackgroundResource(AppResources.drawable.motor);
                    }
                    if (category.equals("VAN")) {
                        icon.setBackgroundResource(AppResources.drawable.transfer_van);
                    }
                    if (category.equals("TRUCK")) {
                        icon.setBackgroundResource(AppResources.drawable.truck);
                    }
                    if (category.equals("TRAIL")) {
                        icon.setBackgroundResource(AppResources.drawable.trail);
                    }
                }
            }
        }
        return view;
    }

    /**
     * Clears the running parking, then adds ParkingStopped over this fragment in flContent and
     * puts it on the back stack. Because it is added rather than replaced, this screen stays
     * beneath it.
     */
    private TypedCallBackListener createStopParkingHandler() {
        return result -> {
            globalVariables.setRunningParking(null);
            ParkingStopped parkingStopped = new ParkingStopped();
            transaction = getParentFragmentManager().beginTransaction();
            transaction.add(AppResources.id.flContent, parkingStopped, ParkingStopped.class.getName());
            transaction.addToBackStack(ParkingStopped.class.getName());
            transaction.commit();
        };
    }


}
