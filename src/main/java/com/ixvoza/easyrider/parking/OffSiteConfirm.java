/*
 * Confirms and starts an off-site parking session for the vehicle selected in GlobalVariables and
 * the zone passed in the fragment arguments. onCreateView fills the summary views and wires both
 * buttons. The first tap on btnOk sends a StartParking SOAP request, and its OK handler calls
 * purchased(), which rewrites the screen with the returned transaction details and clears
 * isFirstOk. A later tap on btnOk leaves for MainScreen. Cancel clears the selected vehicle and
 * returns to the previous screen.
 */
package com.ixvoza.easyrider.parking;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.MainScreen;
import com.ixvoza.easyrider.R;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.service.SoapService;
import com.ixvoza.easyrider.service.StartParkingResponse;
import com.ixvoza.easyrider.service.TypedCallBackListener;
import com.ixvoza.easyrider.service.XMLRequestParser;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class OffSiteConfirm extends BasicFragment{

    private XMLRequestParser xmlRequestParser;
    private SoapService service;
    /**
     * Static, so all instances share it; onCreateView assigns it from the application context, and
     * the OK click fetches it again if it is null.
     */
    private static GlobalVariables globalVariables;

    /**
     * Chooses what btnOk does: true sends the StartParking request, false leaves for MainScreen.
     * Only purchased() sets it to false, and each new fragment instance starts with true.
     */
    private Boolean isFirstOk				  = true;

    private TextView btnOk;
    private TextView btnCancel;
    private TextView text_offsite_label;

    private ImageView img_vehicle;

    private LinearLayout buttons;

    private TextView text_zone;
    private TextView text_parking_city;
    private TextView text_parking_price;
    private TextView text_parking_price2;
    private TextView text_start_date;
    private TextView text_expected_time;
    private TextView plate_number;


    private FragmentTransaction transaction;

    /**
     * Built from the fragment arguments in onCreateView; its "zoneCode" entry is shown on screen
     * and also sent in the StartParking request.
     */
    private HashMap<String,String> zone = null;
    String vehicle = null;


    /**
     * Switches the screen from "check order" to "successful parking": btnOk becomes a plain OK,
     * Cancel is removed and isFirstOk is cleared, so the next tap navigates away instead of buying
     * again.
     */
    private void purchased(StartParkingResponse startParkingResponse) {

        isFirstOk = false;

        btnOk.setText(R.string.btn_ok);
        btnCancel.setVisibility(View.GONE);
        text_offsite_label.setText(R.string.text_successful_parking);

        // Without transaction details only the button and label change, and the pre-purchase start
        // time and offsite fee text stay on screen.
        if(startParkingResponse.getParkingTrxDetails() != null)
        {
            text_expected_time.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the old price row's space, so the layout does not
            // shift when the second price line appears.
            text_parking_price.setVisibility(View.INVISIBLE);
            text_parking_price2.setVisibility(View.VISIBLE);
            // Shows parking cost plus comfort fee, each cut to a whole number by intValue(); for
            // example, 412.7 and 30.0 are shown as "412" and "30", joined by " + ".
            text_parking_price2.setText(getResources().getString(R.string.text_fee) + ": " +
                    startParkingResponse.getParkingTrxDetails().getCostInfo().getParkingCost().intValue() + " " +
                    getResources().getString(R.string.text_huf) + " + " +
                    startParkingResponse.getParkingTrxDetails().getCostInfo().getComfortFee().intValue() + " " +
                    getResources().getString(R.string.text_huf));
            // Both times go through globalVariables.dateFormatter with the device's display
            // language, and they replace the local start time set in onCreateView.
            text_start_date.setText(getResources().getString(R.string.paid) + ": " +globalVariables.dateFormatter(startParkingResponse.getParkingTrxDetails().getParkingDetails().getStartTime().getTime(), Locale.getDefault().getDisplayLanguage()));
            text_expected_time.setText(getResources().getString(R.string.may_leave_until) + ": " + globalVariables.dateFormatter(startParkingResponse.getParkingTrxDetails().getParkingDetails().getEndTime().getTime(), Locale.getDefault().getDisplayLanguage()));
            plate_number.setText(startParkingResponse.getParkingTrxDetails().getParkingDetails().getVehicle().getCountryCode() + "   " + startParkingResponse.getParkingTrxDetails().getParkingDetails().getVehicle().getLicensePlateNumber());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screen_bought_offsite, container, false);

        // A new map is built each time the view is created, so values from an earlier view are
        // never reused.
        zone = new HashMap<String, String>();
        vehicle = null;

        // getArguments() must be non-null; the caller supplies "vehicle", "zoneCode", "zoneName"
        // and "city".
        vehicle = getArguments().getString("vehicle");
        zone.put("zoneCode", getArguments().getString("zoneCode"));
        zone.put("zoneName", getArguments().getString("zoneName"));
        zone.put("city", getArguments().getString("city"));

        globalVariables = (GlobalVariables) getActivity().getApplicationContext();

        btnOk = (TextView) v.findViewById(R.id.btn_ok);
        btnCancel = (TextView) v.findViewById(R.id.btn_stop);
        text_offsite_label = (TextView) v.findViewById(R.id.text_succes);

        text_zone = (TextView) v.findViewById(R.id.text_vignette_type);
        text_parking_city = (TextView) v.findViewById(R.id.text_parking_city);
        text_parking_price = (TextView) v.findViewById(R.id.text_parking_price);
        text_parking_price2 = (TextView) v.findViewById(R.id.text_parking_price2);

        text_start_date = (TextView) v.findViewById(R.id.text_start_date);
        text_expected_time = (TextView) v.findViewById(R.id.text_expected_time);

        plate_number = (TextView) v.findViewById(R.id.text_plate_number);

        img_vehicle = (ImageView) v.findViewById(R.id.icon);


        buttons = (LinearLayout) v.findViewById(R.id.linearbutton);

        // The end time only exists after a purchase, so its row stays hidden until purchased()
        // shows it.
        text_expected_time.setVisibility(View.GONE);

        btnOk.setText(getResources().getString(R.string.btn_ok));
        btnCancel.setText(getResources().getString(R.string.btn_cancel));

        btnCancel.setBackground(getContext().getResources().getDrawable(R.drawable.white_button_click));
        btnCancel.setTextColor(Color.BLACK);

        text_parking_price.setText(getResources().getString(R.string.text_offsite_fee));

        text_zone.setText(zone.get("zoneName")+ " - " + zone.get("zoneCode"));
        text_parking_city.setText(zone.get("city"));
        Calendar c = Calendar.getInstance();
        // Before purchase the start time is the device's current time; purchased() replaces it
        // with the server's start time.
        text_start_date.setText(getResources().getString(R.string.text_parking_start) + ": "+ globalVariables.dateFormatter(c.getTime(), Locale.getDefault().getDisplayLanguage()));
        c = Calendar.getInstance();
        text_expected_time.setText("");
        // The plate comes from the vehicle held in GlobalVariables, which is the same object later
        // passed to getStartParking.
        plate_number.setText(globalVariables.getVehicleTypeInGetVehicle().getCountryCode() + "   " + globalVariables.getVehicleTypeInGetVehicle().getLicensePlateNumber());

        // Each category is compared separately and case-sensitively; a category not listed keeps
        // the icon's layout default background.
        if (globalVariables.getVehicleTypeInGetVehicle().getCategory().equals("CAR")) {
            img_vehicle.setBackgroundResource(R.drawable.car_outline);
        }
        if (globalVariables.getVehicleTypeInGetVehicle().getCategory().equals("BUS")) {
            img_vehicle.setBackgroundResource(R.drawable.bus_outline);
        }
        if (globalVariables.getVehicleTypeInGetVehicle().getCategory().equals("MOTOR")) {
            img_vehicle.setBackgroundResource(R.drawable.motor);
        }
        if (globalVariables.getVehicleTypeInGetVehicle().getCategory().equals("VAN")) {
            img_vehicle.setBackgroundResource(R.drawable.transfer_van);
        }
        if (globalVariables.getVehicleTypeInGetVehicle().getCategory().equals("TRUCK")) {
            img_vehicle.setBackgroundResource(R.drawable.truck);
        }
        if (globalVariables.getVehicleTypeInGetVehicle().getCategory().equals("TRAIL")) {
            img_vehicle.setBackgroundResource(R.drawable.trail);
        }



        text_offsite_label.setText(R.string.text_check_order_2);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // First tap: build and send the StartParking request. Nothing on screen changes
                // until the OK handler runs purchased().
                if (isFirstOk) {
                    xmlRequestParser = new XMLRequestParser(getActivity());
                    if (globalVariables == null)
                        globalVariables = (GlobalVariables) getActivity().getApplicationContext();
                    // The two trailing nulls leave the request's optional parameters unset; only
                    // the vehicle and the zone code are sent.
                    String paramValues = xmlRequestParser.getStartParking(globalVariables.getVehicleTypeInGetVehicle(),zone.get("zoneCode"),null,null);
                    // RESULT_OK runs purchased() with the response stored in GlobalVariables. The
                    // fallback handler's notification text is read when the button is tapped, so
                    // it comes from whatever response was stored before this request; the supplier
                    // returns the service field assigned here.
                    service = new SoapService(paramValues, getActivity(), "StartParking",
                            SoapService.ResultHandler.create(new SoapService.ResultHandler(SoapService.RESULT_OK,
                                            (TypedCallBackListener) result -> purchased(globalVariables.getStartParkingResponse())),
                                    SoapService.ResultHandler.createUnknownResultHandlerWithOverriddenNotifText(
                                            globalVariables.getStartParkingResponse() != null
                                                ? globalVariables.getStartParkingResponse().getDiscountNotifText()
                                                : null, () -> service)));
                    SoapService.executeSoapService(service);
                }
                else {
                    // Runs only after a successful purchase. The two pops come before the
                    // MainScreen transaction is built, and the rating flag is set after it.
                    getFragmentManager().popBackStack();
                    getFragmentManager().popBackStack();

                    MainScreen fragment = new MainScreen();
                    transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.flContent, fragment, MainScreen.class.getName());
                    transaction.commit();
                    globalVariables.setShouldRate(true);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the selected vehicle before popping means the earlier screen no longer
                // sees the vehicle chosen for this purchase.
                globalVariables.setVehicleTypeInGetVehicle(null);
                getFragmentManager().popBackStack();
            }
        });
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
