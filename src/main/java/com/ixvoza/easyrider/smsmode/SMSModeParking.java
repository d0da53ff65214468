/*
 * Builds a parking SMS from form input and hands it to the device's messaging app. onCreateView
 * fills the vehicle-type spinner with labelled category codes and loads the country list in
 * Hungarian or English, based on the stored "LANG" value. It also wires the back and buy buttons.
 * On buy, getSmsText checks zone, plate and vehicle type, showing an ErrorScreen message and
 * returning null on a failed check. Otherwise the zone is appended to a fixed number prefix, and
 * sendSMS opens an smsto: intent with the text prefilled.
 */
package com.ixvoza.easyrider.smsmode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.ErrorScreen;
import com.ixvoza.easyrider.R;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.customspinner.SimpleSpinnerAdapter;
import com.ixvoza.easyrider.customspinner.VehicleSpinnerModel;
import com.ixvoza.easyrider.service.Country;
import com.ixvoza.easyrider.service.ResourceParser;

import java.util.ArrayList;

public class SMSModeParking extends BasicFragment {

    private Spinner sp_vehicle_type;
    private Spinner spLng;
    private GlobalVariables globalVariables;
    private ArrayList<Country> countries;
    /**
     * Its count doubles as the placeholder position that means no vehicle type is chosen.
     */
    private SimpleSpinnerAdapter<VehicleSpinnerModel> adapter;
    private ArrayList<VehicleSpinnerModel> vehicleSpinnerList = new ArrayList<>();
    private EditText edit_plate_number, edit_parking_zone, edit_duration;
    private TextView parking_time;

    /**
     * Returns " PLATE COUNTRY CATEGORY", each part led by a space, or null when a check fails;
     * e.g. plate "abc 123" with Car selected gives " ABC123 <country short name> SZ".
     */
    private String getSmsText() {
        String text = "";

        //check TextBox
        if (edit_parking_zone.getText().length() != 0) {
            // A non-empty zone that is not exactly four characters returns null without showing an
            // error, so the buy click does nothing.
            if (edit_parking_zone.getText().length() == 4) {
                if (edit_plate_number.getText().length() != 0) {
                    String newPlateNumber = " " + plateNumberCheck(edit_plate_number.getText().toString());
                    text += newPlateNumber;
                    text += " " + countries.get(spLng.getSelectedItemPosition()).getsName();
                } else {
                    ErrorScreen.createError(getResources().getString(R.string.no_plateNumber));
                    return null;
                }
                //check Spinner
                if (sp_vehicle_type.getSelectedItemPosition() != adapter.getCount()) {
                    text += " " + vehicleSpinnerList.get(sp_vehicle_type.getSelectedItemPosition()).getCategory();
                } else {
                    ErrorScreen.createError(getResources().getString(R.string.chooseVehicleType));
                    return null;
                }
            } else {
                return null;
            }
        } else {
            ErrorScreen.createError(getResources().getString(R.string.no_zone));
            return null;
        }
        return text;
    }

    /**
     * Upper-cases the plate, drops spaces, maps Í Á É Ú Ó to plain letters, then deletes
     * everything except A–Z, 0–9 and Ö Ő Ü Ű; e.g. "ab-12 é" becomes "AB-12É", then "AB-12E", then
     * "AB12E".
     */
    private String plateNumberCheck(String plateNumber){
        String newPlate = plateNumber.toUpperCase(); //nagybetűssé alakít
        newPlate = newPlate.replace(" ", "");
        newPlate = newPlate.replace("Í", "I");
        newPlate = newPlate.replace("Á", "A");
        newPlate = newPlate.replace("É", "E");
        newPlate = newPlate.replace("Ú", "U");
        newPlate = newPlate.replace("Ó", "O");
        newPlate = newPlate.replaceAll("[^A-Z0-9ÖŐÜŰ]", "");
        return newPlate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.screen_sms_mode_parking, container, false);

        ImageView btnBackImg = (ImageView) inflatedView.findViewById(R.id.btn_back_img);
        TextView btn_back = (TextView) inflatedView.findViewById(R.id.btn_back);
        TextView buy = (TextView) inflatedView.findViewById(R.id.btn_buy);

        edit_plate_number = (EditText) inflatedView.findViewById(R.id.edit_plate_number);
        edit_parking_zone = (EditText) inflatedView.findViewById(R.id.edit_parking_zone);
        edit_duration = (EditText) inflatedView.findViewById(R.id.edit_duration);
        sp_vehicle_type = (Spinner) inflatedView.findViewById(R.id.sp_vehicle_type_park);
        spLng = (Spinner) inflatedView.findViewById(R.id.sp_cuountry_park);
        parking_time = (TextView) inflatedView.findViewById(R.id.parking_time);
        globalVariables = ((GlobalVariables) getActivity().getApplicationContext());

        // Duration input and its label are hidden, and the message built in getSmsText carries no
        // duration.
        edit_duration.setVisibility(View.GONE);
        parking_time.setVisibility(View.GONE);

        //Vehicle Spinner
        vehicleSpinnerList.clear();
        // Each model pairs a label with the category code that getSmsText writes into the message;
        // the last entry is the placeholder.
        vehicleSpinnerList.add(new VehicleSpinnerModel(getResources().getString(R.string.sp_car), null, "SZ")); //  Car
        vehicleSpinnerList.add(new VehicleSpinnerModel(getResources().getString(R.string.sp_motor), null, "M")); // Motor
        vehicleSpinnerList.add(new VehicleSpinnerModel(getResources().getString(R.string.sp_van), null, "T")); // Van
        vehicleSpinnerList.add(new VehicleSpinnerModel(getResources().getString(R.string.sp_truck), null, "NT")); // Truck
        vehicleSpinnerList.add(new VehicleSpinnerModel(getResources().getString(R.string.sp_bus), null, "B")); // Bus
        vehicleSpinnerList.add(new VehicleSpinnerModel(getResources().getString(R.string.text_select), null, "V")); // select


        adapter = new SimpleSpinnerAdapter<>(getContext(),
                R.layout.spinner_item, R.layout.spinner_dropdown_item, R.id.text, vehicleSpinnerList);

        sp_vehicle_type.setAdapter(adapter);
        sp_vehicle_type.setSelection(adapter.getCount());

        //Country spinner
        ResourceParser parser = new ResourceParser();
        // A stored LANG containing "HU" picks the Hungarian country list, and so does a missing
        // value because "HU" is the default. Anything else picks the English list.
        if (StateHandler.get().read("LANG", "HU").contains("HU")) {
            countries = parser.parseStringCountryArray(getActivity(), R.array.Countries);

        } else {
            countries = parser.parseStringCountryArray(getActivity(), R.array.CountriesEn);
        }
        SimpleSpinnerAdapter countryAdapter = new SimpleSpinnerAdapter<>(getContext(),
                R.layout.spinner_item, R.layout.spinner_dropdown_item, R.id.sp_county, countries);

        spLng.setAdapter(countryAdapter);
        spLng.setSelection(75);

        //BtnSetting
        btnBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic(getActivity()).doBack();
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic(getActivity()).doBack();
            }
        });

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSmsText runs twice: first to validate, then again to build the body that is
                // sent.
                if (getSmsText() != null) {
                    // The recipient is the fixed prefix followed by the zone as typed. Reaching
                    // this line means getSmsText has already required the zone to have exactly
                    // four characters.
                    sendSMS("+3670763" + edit_parking_zone.getText(), getSmsText());
                }
            }
        });

        return inflatedView;
    }

    /**
     * Opens the messaging app with number and body filled in, and the user still sends the message
     * there. Any exception, such as no app handling the intent, is shown as a long toast with its
     * message.
     */
    public void sendSMS(String number, String text) {
        try {

            Intent sms_intent = new Intent(Intent.ACTION_VIEW);
            sms_intent.setData(Uri.parse("smsto:" + number));
            sms_intent.putExtra("sms_body", text);
            startActivity(sms_intent);
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
