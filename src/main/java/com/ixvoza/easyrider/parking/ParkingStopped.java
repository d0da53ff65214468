/*
 * Fragment that shows the summary of a stopped parking, read from the stop-parking response stored
 * in the application-wide GlobalVariables: zone, city, cost, end time, plate number and a vehicle
 * icon. The OK button does one of two things, chosen by the "newParking" argument. When it is set,
 * the button sends a StartParking SOAP request built from the last stored start request; on
 * success it shows ParkingStarted in place of this screen and rebuilds MainScreen. Otherwise it
 * pops fragments and closes the parking screen. The stop response must be stored in
 * GlobalVariables before this fragment is shown.
 */
package com.ixvoza.easyrider.parking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.MainScreen;
import com.ixvoza.easyrider.R;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.activities.ParkApp;
import com.ixvoza.easyrider.service.CostInfoTypeInParking;
import com.ixvoza.easyrider.service.ParkingDetailsType;
import com.ixvoza.easyrider.service.ParkingTrxDetailsStopType;
import com.ixvoza.easyrider.service.SoapService;
import com.ixvoza.easyrider.service.VehicleType;
import com.ixvoza.easyrider.service.XMLRequestParser;
import com.ixvoza.easyrider.service.ZoneInfoType;
import com.ixvoza.easyrider.util.Util;

import java.util.Locale;

public class ParkingStopped extends BasicFragment {
    private TextView zoneData;
    private TextView city;
    private TextView cost;
    private TextView text_purchase_date;
    private TextView ok;
    private TextView plate_number;
    private XMLRequestParser xmlRequestParser;
    private SoapService service;
    private FragmentTransaction transaction;
    private MainScreen mainScreen;
    private ImageView icon;
    private GlobalVariables gV;
    private boolean newParking;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.screen_parking_stopped, container, false);

        // With no arguments bundle, the button takes the close path.
        if(getArguments()!=null)
            newParking=getArguments().getBoolean("newParking");
        else
            newParking=false;

        ok = view.findViewById(R.id.btn_ok_s);
        zoneData = view.findViewById(R.id.text_vignette_type_s);
        city = view.findViewById(R.id.text_parking_city_s);
        cost = view.findViewById(R.id.parking_price_s);
        plate_number = view.findViewById(R.id.text_plate_number_s);
        icon = view.findViewById(R.id.icon);
        text_purchase_date = view.findViewById(R.id.text_purchase_date);
        // The application context is GlobalVariables, which carries request and response objects
        // between screens.
        gV = (GlobalVariables) getActivity().getApplicationContext();
        // Without a stored stop response no listener is attached and no text is set, so the
        // layout's default contents stay visible.
        if (gV != null && gV.getStopParkingResponse()!=null ) {

            if (ok!= null)
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(newParking) {

                            // startnew parking from parking stopped:
                            xmlRequestParser = new XMLRequestParser(getActivity());
                            // Reuses the vehicle, zone code and parking length of the last stored
                            // start request; the fourth argument is passed as null.
                            String requestParameter = xmlRequestParser.getStartParking(gV.getParkingStartRequestDetailsType().getVehicle(), gV.getParkingStartRequestDetailsType().getZoneCode(), gV.getParkingStartRequestDetailsType().getParkingLength(), null);

                            // RESULT_OK goes to the lambda below. Any other result goes to the
                            // unknown-result handler, which gets the discount notification text of
                            // the previous start response if there is one. The handler reads the
                            // service through the supplier, since the field is assigned only once
                            // this constructor returns.
                            service = new SoapService(requestParameter, getActivity(), "StartParking", SoapService.ResultHandler.create(
                                    new SoapService.ResultHandler(SoapService.RESULT_OK, result -> {
                                    // Copies gV's start response into the running parking, which
                                    // the rebuilt MainScreen and ParkingStarted can then read.
                                    gV.setRunningParking(gV.getStartParkingResponse());

                                    // Pops this screen first, so ParkingStarted replaces it in
                                    // success_container instead of stacking above it.
                                    getFragmentManager().popBackStack();

                                    ParkingStarted ps = new ParkingStarted();

                                    transaction = getFragmentManager().beginTransaction();
                                    transaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_up, R.anim.slide_from_up, R.anim.slide_from_down);

                                    transaction.replace(R.id.success_container, ps, ParkingStarted.class.getName());
                                    transaction.addToBackStack(ParkingStarted.class.getName());
                                    transaction.commit();

                                    // If a MainScreen is found by its tag, it is removed and a new
                                    // instance is added under the same tag in flContent. If none
                                    // is found, nothing is rebuilt.
                                    mainScreen = (MainScreen) (getFragmentManager().findFragmentByTag(MainScreen.class.getName()));
                                    transaction = getFragmentManager().beginTransaction();
                                    if (mainScreen != null) {
                                        transaction.remove(mainScreen).commit();

                                        mainScreen = new MainScreen();

                                        transaction = getFragmentManager().beginTransaction();
                                        transaction.replace(R.id.flContent, mainScreen, MainScreen.class.getName());
                                        transaction.commit();
                                    }


                                    // parkCloser runs only when the current activity is a ParkApp,
                                    // and is posted to that activity's UI thread.
                                    if(GlobalVariables.getCurrentActivity() instanceof ParkApp){
                                        GlobalVariables.getCurrentActivity().runOnUiThread(() -> ((ParkApp) GlobalVariables.getCurrentActivity()).parkCloser());
                                    }
                                }),
                                    SoapService.ResultHandler.createUnknownResultHandlerWithOverriddenNotifText(gV.getStartParkingResponse() != null ? gV.getStartParkingResponse().getDiscountNotifText() : null, () -> service)));

                            // The result arrives later in the handlers passed above, not on return
                            // from this call.
                            SoapService.executeSoapService(service);

                        } else {

                            // Menu navigation is cleared before parkCloser runs in the callback.
                            // The activity is taken first: popping detaches this fragment.
                            ParkApp parkApp = (ParkApp) getActivity();
                            Util.removeFragmentsUntilReachSpecifiedFragment(parkApp, "", true, result -> {
                                gV.setMenuNavigation(false);
                                parkApp.parkCloser();

                            });
                        }
                    }
                });

            // Each nested part is checked for null in turn, and a missing part leaves only its own
            // views unfilled.
            ParkingTrxDetailsStopType stopT= gV.getStopParkingResponse().getParkingTrxDetailsStop();
            if(stopT!=null) {

                CostInfoTypeInParking cost_=stopT.getCostInfo();
                // Both amounts are rounded to whole numbers: a parking cost of 249.5 and a comfort
                // fee of 30.2 show as "250 <huf> + 30 <huf> <fee text>".
                if(cost_!=null)
                    this.cost.setText(String.valueOf((int)Math.round(cost_.getParkingCost().doubleValue())) + " " + getResources().getString(R.string.text_huf) + " + " + String.valueOf((int)Math.round(cost_.getComfortFee().doubleValue())) + " " + getResources().getString(R.string.text_huf) + " " + getResources().getString(R.string.text_transaction_fee_low));

                ParkingDetailsType details=stopT.getParkingDetails();
                if(details!=null) {
                    // The end time is formatted with the device language's display name, such as
                    // "English", not its language code.
                    this.text_purchase_date.setText(gV.dateFormatter(details.getEndTime().getTime(), Locale.getDefault().getDisplayLanguage()));

                    ZoneInfoType zi= details.getZoneInfo();
                    if(zi!=null) {
                        zoneData.setText(getResources().getString(R.string.zone) + " " + zi.getZoneCode());
                        city.setText(zi.getZoneName());
                    }

                    VehicleType vT=details.getVehicle();
                    if(vT!=null) {
                        plate_number.setText(vT.getCountryCode()+" "+vT.getLicensePlateNumber());

                        String category = vT.getCategory();

                        // The checks are separate ifs, but the strings differ, so at most one
                        // matches. An unlisted category leaves the layout's own icon background.
                        if (category.equals("CAR"))
                            icon.setBackgroundResource(R.drawable.car_outline);

                        if (category.equals("BUS"))
                            icon.setBackgroundResource(R.drawable.bus_outline);

                        if (category.equals("MOTOR"))
                            icon.setBackgroundResource(R.drawable.motor);

                        if (category.equals("VAN"))
                            icon.setBackgroundResource(R.drawable.transfer_van);

                        if (category.equals("TRUCK"))
                            icon.setBackgroundResource(R.drawable.truck);

                        if (category.equals("TRAIL"))
                            icon.setBackgroundResource(R.drawable.trail);
                    }
                }
            }
        }

        return view;
    }
}
