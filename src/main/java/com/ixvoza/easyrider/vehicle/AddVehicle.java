/*
 * Shows a form for adding a vehicle, or for editing the one held in the shared GlobalVariables
 * edit state, and saves it through the SetVehicle SOAP call. onCreateView wires the views and
 * fills the type and country spinners. When an edit is in progress it also pre-fills the form from
 * that state. The save button normalises the plate, builds a VehicleTypeInSetVehicle, serialises
 * it with XMLRequestParser and sends it. On success the edit state is cleared, and backLogic
 * reloads the vehicle list of whichever known screen is on the fragment stack, unwinds the stack
 * to it, and falls back to MainScreen when none is found.
 */
package com.ixvoza.easyrider.vehicle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.ErrorScreen;
import com.ixvoza.easyrider.MainScreen;
import com.ixvoza.easyrider.Menu;
import com.ixvoza.easyrider.R;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.activities.ParkApp;
import com.ixvoza.easyrider.authentication.Authentication;
import com.ixvoza.easyrider.customspinner.SimpleSpinnerAdapter;
import com.ixvoza.easyrider.customspinner.SpinnerModel;
import com.ixvoza.easyrider.customspinner.VehicleTypeAdapter;
import com.ixvoza.easyrider.highway.EVignette;
import com.ixvoza.easyrider.parking.OffSite;
import com.ixvoza.easyrider.parking.ParkHere;
import com.ixvoza.easyrider.parking.ParkHereDetails;
import com.ixvoza.easyrider.service.Country;
import com.ixvoza.easyrider.service.ResourceParser;
import com.ixvoza.easyrider.service.SoapService;
import com.ixvoza.easyrider.service.TypedCallBackListener;
import com.ixvoza.easyrider.service.VehicleTypeInSetVehicle;
import com.ixvoza.easyrider.service.XMLRequestParser;
import com.ixvoza.easyrider.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

public class AddVehicle extends BasicFragment {

    //elements
    private Spinner spType, spCountry;
    private TextView btnSave;
    private EditText plateNumber;
    private ArrayList<Country> countries;

    /**
     * Read from the "caller" argument in onCreateView and null when there are no arguments;
     * popBackStack compares it with the Authentication class name to decide whether MainScreen
     * must be shown.
     */
    private String caller;
    /**
     * Both are rebuilt on every save click, so they only hold the request of the latest attempt.
     */
    private XMLRequestParser xmlRequestParser;
    private VehicleTypeInSetVehicle vehicleType;
    private ImageView btnBackImg, hamburger;
    /**
     * Static, so every instance shares it; it is assigned in onCreateView and again on each save
     * click, and backLogic and the success callback read it.
     */
    private static GlobalVariables globalVariables;
    private static final String TAG = "AddVehicle";

    /**
     * Registers backLogic as the back-press handler, so the system back key follows the same path
     * as the back arrow; the listener backLogic returns is dropped here.
     */
    public AddVehicle() {
        setOnBackPressedListener(() -> backLogic());
    }

    // Normalises a plate number: upper case, no spaces, accents folded except for Ö, Ő, Ü and Ű
    private String plateNumberCheck(String input) {
        // toUpperCase runs first so lower-case accented letters are folded as well, and the final
        // filter drops every remaining character outside the allowed set, so "ő-12" becomes "Ő12".
        return input
                .toUpperCase()
                .replace(" ", "")
                .replace("Í", "I")
                .replace("Á", "A")
                .replace("É", "E")
                .replace("Ú", "U")
                .replace("Ó", "O")
                .replaceAll("[^A-Z0-9ÖŐÜŰ]", "");
    }

    // Refreshes the vehicle list of the screen that opened this one and navigates back to it
    public TypedCallBackListener<Void> backLogic() {
        // One-element array so the lambda handed to Util can store a callback; the method returns
        // whatever it holds at return time, which is non-null only if that lambda already ran and
        // no known screen was found.
        TypedCallBackListener<Void>[] onStackCleared = new TypedCallBackListener[]{null};
        // Falls back to the globally tracked activity when getActivity() returns null, as it does
        // for a detached fragment.
        FragmentActivity activity = Optional.ofNullable(getActivity())
                .orElse((FragmentActivity) GlobalVariables.getCurrentActivity());
        FragmentManager fragmentManager = Optional.ofNullable(activity)
                .map(FragmentActivity::getSupportFragmentManager)
                .orElse(null);
        // Without a fragment manager nothing can be reloaded or navigated, so the caller gets
        // null.
        if(fragmentManager == null)
            return null;
        // Each known screen found by its class-name tag reloads its vehicle list and becomes the
        // target; the checks run in a fixed order, so when several are present the later one wins:
        // ParkHereDetails, then ParkHere, OffSite, EVignette and Vehicles.
        Vehicles vehicles = (Vehicles) fragmentManager.findFragmentByTag(Vehicles.class.getName());
        String target = "";
        if (vehicles != null) {
            vehicles.getVehicleData();
            target = Vehicles.class.getName();
        }
        EVignette highway = (EVignette) fragmentManager.findFragmentByTag(EVignette.class.getName());
        if (highway != null) {
            highway.getVehicleList();
            target = EVignette.class.getName();
        }
        OffSite offSite = (OffSite) fragmentManager.findFragmentByTag(OffSite.class.getName());
        if (offSite != null) {
            offSite.getVehicleList();
            target = OffSite.class.getName();
        }
        ParkHere parkHere = (ParkHere) fragmentManager.findFragmentByTag(ParkHere.class.getName());
        if (parkHere != null) {
            parkHere.getVehicleList();
            target = ParkHere.class.getName();
        }
        ParkHereDetails parkHereDetails = (ParkHereDetails) fragmentManager.findFragmentByTag(ParkHereDetails.class.getName());
        if (parkHereDetails != null) {
            parkHereDetails.getVehicleList();
            target = ParkHereDetails.class.getName();
        }
        List<String> fragmentClasses = null;
        // For the two parking screens the stack is unwound to the target with false as the flag,
        // and afterwards any AddVehicle fragment still found by its tag is removed directly.
        if(PairListHelper.asList(ParkHere.class.getName(), ParkHereDetails.class.getName()).contains(target)) {
                Util.removeFragmentsUntilReachSpecifiedFragment(activity, target, false, result -> {
                    AddVehicle addVehicleFragment = (AddVehicle) fragmentManager.findFragmentByTag(AddVehicle.class.getName());
                        if (addVehicleFragment != null)
                            fragmentManager.beginTransaction().remove(addVehicleFragment).commit();
                });
        } else if((fragmentClasses=Util.listBackStackEntries(activity))!=null
                    && fragmentClasses.size()==1
                    && fragmentClasses.contains(target)) {
            // When the back stack holds exactly one entry and it is the target, one ordinary back
            // step reaches it.
            BasicFragment.backLogic(activity).doBack();
        } else {
            // Copied into an effectively final local so the lambda below can read it.
            String finalTarget = target;
            Util.removeFragmentsUntilReachSpecifiedFragment(activity, target, true, result -> {
                // An empty target means none of the known screens was on the stack: a fresh
                // MainScreen replaces flContent, and the stored callback reloads the vehicle list
                // on ParkApp once whoever receives it invokes it.
                if(finalTarget.isEmpty()) {
                    onStackCleared[0] = ignore -> ((ParkApp) GlobalVariables.getCurrentActivity()).getVehicleList(false, true);
                    globalVariables.setMenuNavigation(false);
                    MainScreen mainFragment = new MainScreen();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.flContent, mainFragment, MainScreen.class.getName());
                    transaction.commit();
                }
            });
        }
        return onStackCleared[0];
    }

    public String getCaller() {
        return caller;
    }

    /**
     * Shows the menu button again; the hamburger click hides it while the Menu is open.
     */
    public void hamburgerReset(){
        hamburger.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_add_vehicle, container, false);
        // Assigned before any listener below can run, since the edit pre-fill, the save handler
        // and backLogic all read it.
        globalVariables = (GlobalVariables) getActivity().getApplicationContext();
        //init elements
        btnSave = view.findViewById(R.id.btn_save);
        plateNumber = view.findViewById(R.id.plate_number);
        spType = view.findViewById(R.id.car_spinner);
        spCountry = view.findViewById(R.id.sp_cuountry);
        btnBackImg = view.findViewById(R.id.button_back);
        hamburger = view.findViewById(R.id.btn_hamburger);

        Bundle arguments = getArguments();
        if (arguments != null) {
            caller = arguments.getString("caller", null);
        }

        //navigation back to the calling screen
        btnBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backLogic();
            }
        });

        // Opens Menu in menu_container and adds it to the back stack, so back closes it; the
        // button stays invisible until hamburgerReset is called.
        hamburger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hamburger.setVisibility(View.INVISIBLE);
                Menu menu = new Menu();
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.exit_to_right, R.anim.slide_from_left, R.anim.exit_to_left);
                transaction.replace(R.id.menu_container, menu, Menu.class.getName());
                transaction.addToBackStack(Menu.class.getName());
                transaction.commit();
            }
        });

        // These six rows must stay in the same order as carTypeValues and carTypeElements, because
        // the save handler goes from the selected position to a string id, then to its text, then
        // to the code.
        final ArrayList<SpinnerModel> list = new ArrayList<SpinnerModel>();
        list.add(new SpinnerModel(R.string.sp_car, R.drawable.car_outline));
        list.add(new SpinnerModel(R.string.sp_bus, R.drawable.bus_outline));
        list.add(new SpinnerModel(R.string.sp_motor, R.drawable.motor));
        list.add(new SpinnerModel(R.string.sp_van, R.drawable.transfer_van));
        list.add(new SpinnerModel(R.string.sp_truck, R.drawable.truck));
        list.add(new SpinnerModel(R.string.sp_trail, R.drawable.trail));

        //spinner data
        int[] carTypeValues = new int[]{R.string.sp_car, R.string.sp_bus, R.string.sp_motor, R.string.sp_van, R.string.sp_truck, R.string.sp_trail};
        String[] carTypeElements = new String[]{"CAR", "BUS", "MOTOR", "VAN", "TRUCK", "TRAIL"};
        final HashMap<String, String> carTypes = new HashMap<String, String>();

        // count walks carTypeElements in step with carTypeValues, so each localised label maps to
        // its code, for example the sp_van text to "VAN".
        int count = 0;
        for (int s : carTypeValues) {
            carTypes.put(getResources().getString(s), carTypeElements[count++]);
        }


        VehicleTypeAdapter typeAdapter = new VehicleTypeAdapter(getActivity(),
                R.layout.spinner_row, R.layout.spinner_dropdown_row, R.id.vehicledata, list);
        spType.setAdapter(typeAdapter);
        spType.setSelection(0);

        //import countries
        ResourceParser resourceParser = new ResourceParser();
        // The language defaults to "HU" when unset; any value containing "HU" picks the Hungarian
        // country list, and everything else picks the English one.
        String currentLng = StateHandler.get().read("LANG", "HU");
        boolean hungarian = currentLng.contains("HU");
        if (hungarian) {
            countries = resourceParser.parseStringCountryArray(getActivity(), R.array.Countries);
        } else {
            countries = resourceParser.parseStringCountryArray(getActivity(), R.array.CountriesEn);
        }


        SimpleSpinnerAdapter countryAdapter = new SimpleSpinnerAdapter(getContext(), R.layout.spinner_item, R.layout.spinner_dropdown_item, R.id.vehicledata, countries);
        spCountry.setAdapter(countryAdapter);
        // Row 75 is preselected for a new vehicle; the edit pre-fill below may replace it.
        spCountry.setSelection(75);

        //data update on Vehicle Editing
        if (globalVariables.getVehicleTypeInGetVehicle() != null) {
            String type = globalVariables.getVehicleTypeInGetVehicle().getCategory();
            if (globalVariables.getVehicleTypeInGetVehicle().getCategory().contains("CAR"))
                spType.setSelection(0);
            if (globalVariables.getVehicleTypeInGetVehicle().getCategory().contains("BUS"))
                spType.setSelection(1);
            if (globalVariables.getVehicleTypeInGetVehicle().getCategory().contains("MOTOR"))
                spType.setSelection(2);
            if (globalVariables.getVehicleTypeInGetVehicle().getCategory().contains("VAN"))
                spType.setSelection(3);
            if (globalVariables.getVehicleTypeInGetVehicle().getCategory().contains("TRUCK"))
                spType.setSelection(4);
            if (globalVariables.getVehicleTypeInGetVehicle().getCategory().contains("TRAIL"))
                spType.setSelection(5);

            // Selects the country row whose short name equals the stored code; with duplicates the
            // last match wins, and with no match the default row stays.
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getsName().equals(globalVariables.getVehicleTypeInGetVehicle().getCountryCode())) {
                    spCountry.setSelection(i);
                }
            }
            plateNumber.setText(globalVariables.getVehicleTypeInGetVehicle().getLicensePlateNumber());

        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A field that is empty, or that normalises to nothing, is rejected.
                if (plateNumberCheck(plateNumber.getText().toString()).length() != 0) {
                    // globalVariables is reloaded from the activity here, so the edit state read
                    // below is the current one, not the one seen when the view was created.
                    xmlRequestParser = new XMLRequestParser(getActivity());
                    globalVariables = (GlobalVariables) getActivity().getApplicationContext();
                    vehicleType = new VehicleTypeInSetVehicle();

                    // Id and name are copied only when editing, so a new vehicle is sent without
                    // them.
                    if (globalVariables.getVehicleTypeInGetVehicle() != null) {
                        if (globalVariables.getVehicleTypeInGetVehicle().getId() != null)
                            vehicleType.setId(globalVariables.getVehicleTypeInGetVehicle().getId());
                        if (globalVariables.getVehicleTypeInGetVehicle().getName() != null)
                            vehicleType.setName(globalVariables.getVehicleTypeInGetVehicle().getName());
                    }

                    // Normalising the plate: for example, "Ab 123-é" becomes "AB123E".
                    vehicleType.setLicensePlateNumber(plateNumberCheck(plateNumber.getText().toString()));
                    // Maps the selected row back to its code through carTypes; position 4, for
                    // example, gives the sp_truck text and then "TRUCK".
                    vehicleType.setCategory(carTypes.get(getResources().getString(list.get(spType.getSelectedItemPosition()).getTextId())));
                    // The country code is the text before the first " -" in the selected row, so
                    // "AB - Name" gives "AB"; a row without that separator is used whole.
                    String[] text = spCountry.getSelectedItem().toString().split(" \\-", 2);
                    // Only this code is stored; the rest of the row text is discarded.
                    vehicleType.setCountryCode(text[0]);
                    vehicleType.setIsDelete(false);

                    String xmlContent = xmlRequestParser.setVehicleXml(vehicleType);

                    // Only the RESULT_OK outcome has a handler here; the success message is shown
                    // together with the listener backLogic returned.
                    SoapService.executeSoapService(new SoapService(xmlContent, getActivity(), "SetVehicle",
                            SoapService.ResultHandler.create(new SoapService.ResultHandler<Object>(
                                    SoapService.RESULT_OK,
                                    result -> {
                                        // The edit state is cleared before backLogic, so the next
                                        // opening of this screen starts empty. The listener passed
                                        // on may be null. The text is read while still attached.
                                        globalVariables.setVehicleTypeInGetVehicle(null);
                                        String savedText = getResources().getString(R.string.text_succes_save);
                                        TypedCallBackListener<Void> callBackListener = backLogic();

                                        ErrorScreen.createError(savedText,callBackListener);
                                    }
                            ))
                    ));
                } else {
                    ErrorScreen.createError(getResources().getString(R.string.no_plateNumber));
                }

                // Runs on both branches, right after the request is handed to SoapService or the
                // error is shown; the null checks cover a detached fragment and a missing input
                // service.
                if (getActivity() != null) {
                    InputMethodManager inputMethodManagerForHidingKeyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); //hiding keyboard
                    if (inputMethodManagerForHidingKeyboard != null) {
                        inputMethodManagerForHidingKeyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }

        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pops one back stack entry. When this screen was opened from Authentication, it also shows
     * the MainScreen found by tag, or puts a new one into flContent if none exists.
     */
    public void popBackStack() {
        FragmentManager fragmentManager = null;
        try {
            // getActivity() is null once the fragment is detached; the resulting exception is
            // caught, leaving fragmentManager null so the method then does nothing.
            fragmentManager = getActivity().getSupportFragmentManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainScreen mainScreen;
        if (fragmentManager != null) {
            fragmentManager.popBackStack();

            if (Authentication.class.getName().equals(this.getCaller())) {
                mainScreen = (MainScreen) fragmentManager.findFragmentByTag(MainScreen.class.getName());
                if (mainScreen != null) {
                    Util.showOrHideFragment(getActivity(), mainScreen, true);
                } else {
                    mainScreen = new MainScreen();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.flContent, mainScreen, MainScreen.class.getName());
                    transaction.commit();
                }
            }

        }
    }

}
