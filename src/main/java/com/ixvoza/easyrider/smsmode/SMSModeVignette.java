/*
 * Builds an SMS that buys a road vignette and hands it to the device's messaging app. onCreateView
 * inflates the screen and fills the vehicle, country and county spinners. It wires a chain of
 * selection listeners: picking a vehicle rebuilds the vignette list, and picking a vignette shows
 * or hides the county picker. The buy button asks getSmsText to assemble and validate the message
 * from the current selections. Only a non-null result is passed to sendSMS. Every spinner ends
 * with a placeholder entry whose position equals its adapter's getCount(), and getSmsText reads
 * that position as "nothing chosen".
 */
package com.ixvoza.easyrider.smsmode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.ErrorScreen;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.customspinner.SimpleSpinnerAdapter;
import com.ixvoza.easyrider.customspinner.VehicleSpinnerModel;
import com.ixvoza.easyrider.service.Country;
import com.ixvoza.easyrider.service.ResourceParser;
import com.ixvoza.easyrider.service.VignetteType;

import java.util.ArrayList;

/**
 * A fragment whose views are rebuilt on each onCreateView, while the list fields below persist for
 * the life of the instance.
 */
public class SMSModeVignette extends BasicFragment {

    private TextView btn_back;

    private Spinner spLng;

    private Spinner sp_vehicle_type;

    private Spinner sp_vignette;

    private Spinner sp_county;

    private TextView county_text;

    private TextView buy;

    /**
     * Created once with the fragment and refilled in onCreateView, so its positions match
     * sp_vehicle_type positions.
     */
    private ArrayList<VehicleSpinnerModel> vehicleSpinnerList = new ArrayList();

    /**
     * Replaced with a new list on every vehicle selection, and the vignette listener and
     * getSmsText index it by sp_vignette's position. It must therefore be the same list that backs
     * the adapter currently set on sp_vignette.
     */
    private ArrayList<VignetteType> vignetteSpinnerList = new ArrayList();

    /**
     * Filled in onCreateView from the language-specific array; getSmsText reads the short name
     * from it at spLng's selected position.
     */
    private ArrayList<Country> countries;

    private ImageView btnBackImg;

    private GlobalVariables gV;

    private EditText edit_plate_number;

    private SimpleSpinnerAdapter<VehicleSpinnerModel> adapter;

    private SimpleSpinnerAdapter<VignetteType> vignetteAdapter;

    private SimpleSpinnerAdapter<Country> countryArrayAdapter;

    /**
     * Built over gV.getSmsCounty(), the same list getSmsText indexes, so a county spinner position
     * maps directly to its county key.
     */
    private SimpleSpinnerAdapter<VignetteType> adapterCounty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view lookup below depends on this layout; a missing id yields null and fails later
        // when a listener is set.
        View fragment_sms_mode = inflater.inflate(AppResources.layout.screen_sms_mode_vignette, container, false);
        btnBackImg = fragment_sms_mode.findViewById(AppResources.id.btn_back_img);
        btn_back = fragment_sms_mode.findViewById(AppResources.id.btn_back);
        sp_vehicle_type = fragment_sms_mode.findViewById(AppResources.id.sp_vehicle_type);
        spLng = fragment_sms_mode.findViewById(AppResources.id.sp_cuountry);
        sp_vignette = fragment_sms_mode.findViewById(AppResources.id.sp_vignette);
        buy = fragment_sms_mode.findViewById(AppResources.id.btn_buy);
        sp_county = fragment_sms_mode.findViewById(AppResources.id.sp_county);
        county_text = fragment_sms_mode.findViewById(AppResources.id.text_county);
        edit_plate_number = fragment_sms_mode.findViewById(AppResources.id.edit_plate_number);
        // Casts the application context, so the app's Application class must be GlobalVariables or
        // this line throws ClassCastException.
        gV = ((GlobalVariables) getActivity().getApplicationContext());

        // The county picker starts hidden and is shown only by the vignette listener for regional
        // keys.
        sp_county.setVisibility(View.GONE);
        county_text.setVisibility(View.GONE);

        // Without this clear, a second onCreateView on the same instance would append five more
        // entries to the surviving field list.
        vehicleSpinnerList.clear();
        vehicleSpinnerList.add(new VehicleSpinnerModel(getResources().getString(AppResources.string.sp_sms_car), null, "CAR"));
        vehicleSpinnerList.add(new VehicleSpinnerModel(getResources().getString(AppResources.string.sp_sms_motor), null, "MOTOR"));
        vehicleSpinnerList.add(new VehicleSpinnerModel(getResources().getString(AppResources.string.sp_sms_van), null, "VAN"));
        vehicleSpinnerList.add(new VehicleSpinnerModel(getResources().getString(AppResources.string.sp_sms_trail), null, "TRAIL"));
        // Placeholder entry, kept last so its index (4) matches the position the code treats as
        // "no vehicle chosen".
        vehicleSpinnerList.add(new VehicleSpinnerModel(getResources().getString(AppResources.string.text_select), null, "V"));
        // The image and the text back buttons both run the same back logic for the hosting
        // activity.
        btnBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasicFragment.backLogic(getActivity()).doBack();
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasicFragment.backLogic(getActivity()).doBack();
            }
        });

        adapter =
                new SimpleSpinnerAdapter<VehicleSpinnerModel>(
                        getContext(),
                        AppResources.layout.spinner_item,
                        AppResources.layout.spinner_dropdown_item,
                        AppResources.id.text,
                        vehicleSpinnerList
                );
        sp_vehicle_type.setAdapter(adapter);
        // Selects the placeholder at position adapter.getCount(). That is the same value
        // getSmsText compares against to raise chooseVehicleType.
        sp_vehicle_type.setSelection(adapter.getCount());

        ResourceParser resourceParser = new ResourceParser();

        // Reads the stored "LANG" value with "HU" as the fallback. Any value containing "HU" picks
        // the Countries array, and every other value picks CountriesEn.
        if (StateHandler.get().read("LANG", "HU").contains("HU")) {
            countries = resourceParser.parseStringCountryArray(getActivity(), AppResources.array.Countries);
        } else {
            countries = resourceParser.parseStringCountryArray(getActivity(), AppResources.array.CountriesEn);
        }

        countryArrayAdapter =
                new SimpleSpinnerAdapter<Country>(
                        getContext(),
                        AppResources.layout.spinner_item,
                        AppResources.layout.spinner_dropdown_item,
                        AppResources.id.sp_county,
                        countries
                );
        spLng.setAdapter(countryArrayAdapter);
        // Position 75 (Hungary) is the default here and the country left out in getSmsText; it
        // indexes both country arrays, so Countries and CountriesEn list the same countries in the
        // same order.
        spLng.setSelection(75);

        // Each real vehicle category gets a fresh five-entry list: daily, weekly and monthly keys,
        // one regional or yearly key, then the "V" placeholder. A new adapter is attached each
        // time, and the spinner resets to the placeholder, so an earlier vignette choice never
        // survives a vehicle change.
        sp_vehicle_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Matches on the category string passed to VehicleSpinnerModel, not on the
                // position. Selecting the placeholder "V" matches no branch and leaves sp_vignette
                // unchanged.
                if (vehicleSpinnerList.get(position).getCategory().equals("MOTOR")) {
                    vignetteSpinnerList = new ArrayList();
                    vignetteSpinnerList.add(new VignetteType("D1M napi", getResources().getString(AppResources.string.vignetteTypeMotorDay)));
                    vignetteSpinnerList.add(new VignetteType("D1M heti", getResources().getString(AppResources.string.vignetteTypeMotor)));
                    vignetteSpinnerList.add(new VignetteType("D1M havi", getResources().getString(AppResources.string.vignetteTypeMotorMonth)));
                    vignetteSpinnerList.add(new VignetteType("D1", getResources().getString(AppResources.string.vignetteTypeRegional)));
                    vignetteSpinnerList.add(new VignetteType("V", getResources().getString(AppResources.string.text_select)));

                    vignetteAdapter =
                            new SimpleSpinnerAdapter<VignetteType>(
                                    getContext(),
                                    AppResources.layout.spinner_item,
                                    AppResources.layout.spinner_dropdown_item,
                                    AppResources.id.text,
                                    vignetteSpinnerList
                            );
                    sp_vignette.setAdapter(vignetteAdapter);
                    // Resets to the placeholder so the user must choose a vignette again for the
                    // new vehicle.
                    sp_vignette.setSelection(vignetteAdapter.getCount());
                } else if (vehicleSpinnerList.get(position).getCategory().equals("CAR")) {
                    vignetteSpinnerList = new ArrayList();
                    vignetteSpinnerList.add(new VignetteType("D1 napi", getResources().getString(AppResources.string.vignetteTypeDay)));
                    vignetteSpinnerList.add(new VignetteType("D1 heti", getResources().getString(AppResources.string.vignetteType)));
                    vignetteSpinnerList.add(new VignetteType("D1 havi", getResources().getString(AppResources.string.vignetteTypeMonth)));
                    vignetteSpinnerList.add(new VignetteType("D1", getResources().getString(AppResources.string.vignetteTypeRegional)));
                    vignetteSpinnerList.add(new VignetteType("V", getResources().getString(AppResources.string.text_select)));

                    vignetteAdapter =
                            new SimpleSpinnerAdapter<VignetteType>(
                                    getContext(),
                                    AppResources.layout.spinner_item,
                                    AppResources.layout.spinner_dropdown_item,
                                    AppResources.id.text,
                                    vignetteSpinnerList
                            );
                    sp_vignette.setAdapter(vignetteAdapter);
                    sp_vignette.setSelection(vignetteAdapter.getCount());
                } else if (vehicleSpinnerList.get(position).getCategory().equals("VAN")) {
                    vignetteSpinnerList = new ArrayList();
                    vignetteSpinnerList.add(new VignetteType("D2 napi", getResources().getString(AppResources.string.vignetteVanD)));
                    vignetteSpinnerList.add(new VignetteType("D2 heti", getResources().getString(AppResources.string.vignetteVanW)));
                    vignetteSpinnerList.add(new VignetteType("D2 havi", getResources().getString(AppResources.string.vignetteVanM)));
                    vignetteSpinnerList.add(new VignetteType("D2", getResources().getString(AppResources.string.vignetteVanY)));
                    vignetteSpinnerList.add(new VignetteType("V", getResources().getString(AppResources.string.text_select)));

                    vignetteAdapter =
                            new SimpleSpinnerAdapter<VignetteType>(
                                    getContext(),
                                    AppResources.layout.spinner_item,
                                    AppResources.layout.spinner_dropdown_item,
                                    AppResources.id.text,
                                    vignetteSpinnerList
                            );
                    sp_vignette.setAdapter(vignetteAdapter);
                    sp_vignette.setSelection(vignetteAdapter.getCount());
                } else if (vehicleSpinnerList.get(position).getCategory().equals("TRAIL")) {
                    vignetteSpinnerList = new ArrayList();
                    vignetteSpinnerList.add(new VignetteType("U napi", getResources().getString(AppResources.string.vignetteTrailD)));
                    vignetteSpinnerList.add(new VignetteType("U heti", getResources().getString(AppResources.string.vignetteTrailW)));
                    vignetteSpinnerList.add(new VignetteType("U havi", getResources().getString(AppResources.string.vignetteTrailM)));
                    vignetteSpinnerList.add(new VignetteType("U", getResources().getString(AppResources.string.vignettetTrailY)));
                    vignetteSpinnerList.add(new VignetteType("V", getResources().getString(AppResources.string.text_select)));

                    vignetteAdapter =
                            new SimpleSpinnerAdapter<VignetteType>(
                                    getContext(),
                                    AppResources.layout.spinner_item,
                                    AppResources.layout.spinner_dropdown_item,
                                    AppResources.id.text,
                                    vignetteSpinnerList
                            );
                    sp_vignette.setAdapter(vignetteAdapter);
                    sp_vignette.setSelection(vignetteAdapter.getCount());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The county list comes from the shared GlobalVariables object. The county spinner starts
        // on its placeholder, like the other spinners.
        adapterCounty =
                new SimpleSpinnerAdapter<VignetteType>(
                        getContext(),
                        AppResources.layout.spinner_item,
                        AppResources.layout.spinner_dropdown_item,
                        AppResources.id.text,
                        gV.getSmsCounty()
                );
        sp_county.setAdapter(adapterCounty);
        sp_county.setSelection(adapterCounty.getCount());

        // Shows the county picker for regional keys and hides it for the others. With the car
        // list, selecting index 3 (key "D1") shows it, while index 0 ("D1 napi") hides it.
        sp_vignette.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (vignetteSpinnerList.get(sp_vignette.getSelectedItemPosition()).getKey().equals("D1")
                        || vignetteSpinnerList.get(sp_vignette.getSelectedItemPosition()).getKey().equals("U")
                        || vignetteSpinnerList.get(sp_vignette.getSelectedItemPosition()).getKey().equals("D2")
                        || vignetteSpinnerList.get(sp_vignette.getSelectedItemPosition()).getKey().equals("D1M")) {
                    sp_county.setVisibility(View.VISIBLE);
                    county_text.setVisibility(View.VISIBLE);
                    // Resets the county to its placeholder each time a regional vignette is
                    // picked, so a county chosen for an earlier vignette is not reused silently.
                    sp_county.setSelection(adapterCounty.getCount());
                } else {
                    sp_county.setVisibility(View.GONE);
                    county_text.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // getSmsText shows its own error screen and returns null when a field is missing, so a
        // message is sent only when every required selection is present.
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSmsText() != null) {
                    // The number and the assembled text are only prefilled; the user still sends
                    // the SMS from the messaging app.
                    sendSMS("+36700000000", getSmsText());
                }
            }
        });
        return fragment_sms_mode;
    }

    /**
     * Builds the SMS as "PLATE [country] VIGNETTE [county]" with single spaces. For example, plate
     * "abc 123", a non-75 country, a regional car vignette and a chosen county give "ABC123
     * <sName> D1 <countyKey>". Each missing field shows its own error screen and yields null.
     */
    private String getSmsText() {
        String smsText;
        // An empty plate field skips every other check and goes straight to the no_plateNumber
        // error.
        if (edit_plate_number.getText().length() != 0) {
            // The plate is normalized first, so "abc 123" becomes "ABC123" before any other part
            // is appended.
            smsText = plateNumberCheck(edit_plate_number.getText().toString());
            // Position 75 (Hungary) is the one entry whose short name is not added to the SMS. Any
            // other country appends its getsName() after the plate.
            if (spLng.getSelectedItemPosition() != 75) {
                smsText += " " + countries.get(spLng.getSelectedItemPosition()).getsName();
            }

            // Equal to getCount() means the vehicle placeholder is still selected. In that case
            // vignetteSpinnerList and vignetteAdapter are not read at all.
            if (sp_vehicle_type.getSelectedItemPosition() != adapter.getCount()) {
                // The key is appended before the vignette placeholder check below. When the
                // placeholder is selected, this partial text is discarded because that branch
                // returns null.
                smsText += " " + vignetteSpinnerList.get(sp_vignette.getSelectedItemPosition()).getKey();
                if (sp_vignette.getSelectedItemPosition() != vignetteAdapter.getCount()) {
                    // Regional vignettes also need the county code
                    if (vignetteSpinnerList.get(sp_vignette.getSelectedItemPosition()).getKey().equals("D1")
                            || vignetteSpinnerList.get(sp_vignette.getSelectedItemPosition()).getKey().equals("U")
                            || vignetteSpinnerList.get(sp_vignette.getSelectedItemPosition()).getKey().equals("D2")) {
                        // A county position equal to adapterCounty.getCount() is the placeholder.
                        // Regional vignettes require a real county, so that case returns null
                        // after the chooseCounty error.
                        if (sp_county.getSelectedItemPosition() != adapterCounty.getCount()) {
                            smsText += " " + gV.getSmsCounty().get(sp_county.getSelectedItemPosition()).getKey();
                            return smsText;
                        }else {
                            ErrorScreen.createError(getResources().getString(AppResources.string.chooseCounty));
                            return null;
                        }
                    } else {
                        // Daily, weekly and monthly keys need no county, so the text ends with the
                        // vignette key.
                        return smsText;
                    }
                } else {
                    // No return here; control falls through to the shared null return at the end.
                    ErrorScreen.createError(getResources().getString(AppResources.string.chooseVignetteType));
                }
            } else {
                ErrorScreen.createError(getResources().getString(AppResources.string.chooseVehicleType));
            }
        } else {
            ErrorScreen.createError(getResources().getString(AppResources.string.no_plateNumber));
        }

        // Reached after the plate, vehicle or vignette error screen has already been shown.
        return null;
    }

    /**
     * Normalizes a typed plate into the form used in the SMS.
     */
    private String plateNumberCheck(String plateNumber){
        // Upper-cases with the default locale, then removes spaces and maps Í, Á, É, Ú and Ó to
        // plain letters. Finally it drops every character outside A–Z, 0–9 and Ö, Ő, Ü, Ű. For
        // example, "abc-12 í" becomes "ABC-12Í", then "ABC-12I", then "ABC12I".
        return plateNumber.toUpperCase().replace(" ", "")
                .replace("Í", "I")
                .replace("Á", "A")
                .replace("É", "E")
                .replace("Ú", "U")
                .replace("Ó", "O")
                .replaceAll("[^A-Z0-9ÖŐÜŰ]", "");
    }


    /**
     * Opens the messaging app with the recipient and body prefilled instead of sending directly.
     */
    public void sendSMS(String phoneNumber, String message) {
        try {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            // The smsto: scheme with ACTION_VIEW is resolved by the messaging app, which reads the
            // number from the URI.
            smsIntent.setData(Uri.parse("smsto:" + phoneNumber));
            // The body is passed in the "sms_body" extra, which messaging apps read to prefill the
            // text.
            smsIntent.putExtra("sms_body", message);
            startActivity(smsIntent);
        } catch (Exception e) {
            // Any failure to start the activity, such as no app handling smsto:, is shown to the
            // user as a long toast with the exception message.
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

}
