/*
 * Screen for starting a parking session in the current zone, which is read from GlobalVariables.
 * onCreateView builds a vehicle spinner from the stored GetVehicle response, plus either a
 * ticket-type spinner (fixed-ticket zones) or a duration field. The start button puts vehicle,
 * zone code and length into a ParkingStartRequestDetailsType kept in GlobalVariables. It then
 * sends a StartParking SOAP request, or a StopParking request first when a running parking exists.
 * Form state lives in a ParkHereData stored under "PARK_HERE_DATA" in StateHandler. A watcher
 * restores the widgets from that key and is removed again in onDestroyView.
 */
package com.ixvoza.easyrider.parking;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.ErrorScreen;
import com.ixvoza.easyrider.MainScreen;
import com.ixvoza.easyrider.R;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.activities.ParkApp;
import com.ixvoza.easyrider.customspinner.VehicleSpinnerAdapter;
import com.ixvoza.easyrider.customspinner.VehicleSpinnerModel;
import com.ixvoza.easyrider.dialog.CustomizableAlertDialog;
import com.ixvoza.easyrider.maps.Maps;
import com.ixvoza.easyrider.service.ParkingStartRequestDetailsType;
import com.ixvoza.easyrider.service.ParkingTicketType;
import com.ixvoza.easyrider.service.SoapService;
import com.ixvoza.easyrider.service.SzegedZone;
import com.ixvoza.easyrider.service.TypedCallBackListener;
import com.ixvoza.easyrider.service.VehicleType;
import com.ixvoza.easyrider.service.VehicleTypeInGetVehicle;
import com.ixvoza.easyrider.service.XMLRequestParser;
import com.ixvoza.easyrider.service.exceptions.ExceptionWithResponseBase;
import com.ixvoza.easyrider.type.ParkHereData;
import com.ixvoza.easyrider.type.ResponseWrapperType;
import com.ixvoza.easyrider.util.Util;
import com.ixvoza.easyrider.vehicle.AddVehicle;

import java.util.ArrayList;

public class ParkHere extends BasicFragment {

    private static final String TAG = "ParkHere";
    private ImageView btnCloseImg;
    /**
     * Display models for the vehicle spinner, rebuilt by refreshVehicleList: the add-vehicle entry
     * first, one entry per element of vehicleArrayList, then the select entry last.
     */
    private ArrayList<VehicleSpinnerModel> vehicleSpinnerModelList = new ArrayList<VehicleSpinnerModel>();
    private VehicleSpinnerModel vehicleSpinnerModel, vehicleSpinnerModelSelect;
    private TextView zoneCode;
    private Spinner vehicleSpinner;
    private Spinner sp_ticket_type;
    private TextView zoneDetail, startParking, time_duration;
    private TextView ticket_type;
    private FragmentTransaction transaction;
    private SwitchCompat autoRenewalSwitch;
    private SwitchCompat storeParkingLocationSwitch;
    private LinearLayout layoutAutoRenewal;
    private VehicleType vehicleType;
    private SoapService service;
    private XMLRequestParser xmlRequestParser;
    private MainScreen mainScreen;
    private EditText editText_time_duration;
    private String parkingLength = null;
    private GlobalVariables globalVariables;
    /**
     * Only vehicles whose service type is "ALL" or contains "PARKING". Element i appears at
     * spinner position i + 1, which is why the start button subtracts 1 from the stored selection.
     */
    private ArrayList<VehicleTypeInGetVehicle> vehicleArrayList = new ArrayList<>();
    private VehicleSpinnerAdapter adapter;
    private StateHandler stateHandler;
    private StateHandler.ChangeListener<ParkHereData> changeListener;
    private ParkHereData parkHereData;
    /**
     * zoneCodeString is the code actually sent. zoneCodeStringSzeged follows the ticket-type
     * spinner and replaces zoneCodeString at start only when the zone's city equals SZEGED.
     */
    private String zoneCodeString, zoneCodeStringSzeged;
    /**
     * Single-entry ticket list used in fixed-ticket zones that are not in the Szeged zone list; it
     * is cleared and refilled on each view creation.
     */
    ArrayList<ParkingTicketType> uzemzarasList = new ArrayList<>();

    /**
     * Compared with the zone's city at start to decide whether the ticket spinner's zone code is
     * sent.
     */
    public static final String SZEGED = "SZEGED";
    /**
     * Set in onCreateView when the current zone code equals the code of any entry in the Szeged
     * zone list.
     */
    private boolean szegedi = false;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screen_parking_zone, container, false);
        // A fresh ParkHereData on every view creation; earlier values come back only through the
        // StateHandler watcher registered at the end of this method.
        parkHereData = new ParkHereData();
        globalVariables = (GlobalVariables) getActivity().getApplicationContext();
        stateHandler = StateHandler.get();
        btnCloseImg = (ImageView) v.findViewById(R.id.btn_close);
        zoneCode = (TextView) v.findViewById(R.id.text_zone_code_detail);
        vehicleSpinner = (Spinner) v.findViewById(R.id.vehicle_spinner);
        zoneDetail = (TextView) v.findViewById(R.id.btn_zone_details);
        startParking = (TextView) v.findViewById(R.id.btn_start_parking);
        time_duration = (TextView) v.findViewById(R.id.time_duration);
        editText_time_duration = (EditText) v.findViewById(R.id.editText_time_duration);
        sp_ticket_type = (Spinner) v.findViewById(R.id.sp_ticket_type);
        ticket_type = (TextView) v.findViewById(R.id.ticket_type);
        layoutAutoRenewal = (LinearLayout) v.findViewById(R.id.auto_renewal_switch);
        autoRenewalSwitch = (SwitchCompat) v.findViewById(R.id.sspAutoRenewal);
        storeParkingLocationSwitch =  (SwitchCompat) v.findViewById(R.id.sspStoreParkingLocation);

        // The label reads "<zone text> <code>". The start button's fallback splits this text on
        // spaces and takes token 1, so the zone text must stay a single word followed by one space
        // and the code.
        if(globalVariables.getZoneDetail() != null)
            zoneCode.setText(getResources().getText(R.string.zone) + " "
                    + globalVariables.getZoneDetail().getZoneParam().getZoneCode());

        // Hides the soft keyboard once the duration field loses focus, provided the fragment is
        // still attached to an activity.
        editText_time_duration.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && getActivity() != null ) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });

        // Fixed-ticket zones choose a ticket type instead of typing a duration, so the duration
        // label and field are hidden.
        if(globalVariables.getZoneDetail() != null && globalVariables.getZoneDetail().isFixTicketZone()) {
            sp_ticket_type.setVisibility(View.VISIBLE);
            ticket_type.setVisibility(View.VISIBLE);
            time_duration.setVisibility(View.GONE);
            editText_time_duration.setVisibility(View.GONE);
            szegedi = false;
            // The loop has no break; any matching code sets the flag, and it is reset to false
            // first on each view creation.
            for (SzegedZone zone : globalVariables.getSzegedZoneDetail()){
                if(zone.getZoneCode().equals(globalVariables.getZoneDetail().getZoneParam().getZoneCode()))
                    szegedi = true;
            }

            if (szegedi) {
                // The adapter wraps the Szeged zone list itself, so spinner position p maps to
                // getSzegedZoneDetail().get(p) in the listener below.
                ArrayAdapter<SzegedZone> ticketTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, globalVariables.getSzegedZoneDetail());
                sp_ticket_type.setAdapter(ticketTypeAdapter);

                sp_ticket_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Keeps the position in the shared form state and takes the zone code of
                        // the chosen Szeged zone as the candidate code for start.
                        parkHereData.setTicketTypeSelection(sp_ticket_type.getSelectedItemPosition());
                        zoneCodeStringSzeged = globalVariables.getSzegedZoneDetail().get(sp_ticket_type.getSelectedItemPosition()).getZoneCode();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            } else {
                uzemzarasList.clear();
                // The only entry carries the current zone's code, so position 0 always yields that
                // code below.
                uzemzarasList.add(new ParkingTicketType("key", getResources().getString(R.string.untilTheEndOfPeriod), globalVariables.getZoneDetail().getZoneParam().getZoneCode()));
                ArrayAdapter<ParkingTicketType> ticketTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, uzemzarasList);
                sp_ticket_type.setAdapter(ticketTypeAdapter);

                sp_ticket_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        parkHereData.setTicketTypeSelection(sp_ticket_type.getSelectedItemPosition());
                        // Both codes end up as the current zone's code here; at start
                        // zoneCodeString is used unless the city is SZEGED.
                        zoneCodeStringSzeged = uzemzarasList.get(sp_ticket_type.getSelectedItemPosition()).getZoneCode();
                        zoneCodeString = globalVariables.getZoneDetail().getZoneParam().getZoneCode() ;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }
        else{
            // Duration zones: the ticket-type widgets are hidden and the duration field is shown.
            sp_ticket_type.setVisibility(View.GONE);
            ticket_type.setVisibility(View.GONE);
            time_duration.setVisibility(View.VISIBLE);
            editText_time_duration.setVisibility(View.VISIBLE);
        }

        // Must run before the selection code below, which reads vehicleArrayList and the adapter
        // this call creates.
        refreshVehicleList();

        // Spinner entry 0 is "add vehicle", so vehicle i sits at position i + 1; the last entry is "select".
        if(globalVariables.getParkAgainData() != null)
        {
            // Example: if the park-again plate matches vehicleArrayList element 2, position 3 is
            // selected. With no break, a later match of the same plate wins.
            for (int i = 0; i <= vehicleArrayList.size()-1; i++) {
                if(vehicleArrayList.get(i).getLicensePlateNumber().equals(globalVariables.getParkAgainData().getParkingDetails().getVehicle().getLicensePlateNumber()))
                    vehicleSpinner.setSelection(i+1);
            }
        }
        else
            vehicleSpinner.setSelection(adapter.getCount());

        // Position 0 opens the add-vehicle screen. Every other position is stored as the chosen
        // vehicle, including the trailing select entry.
        vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // After adding the AddVehicle screen to the back stack, the selection is reset to
                // adapter.getCount(). That is the value the start button treats as "no vehicle".
                if (vehicleSpinner.getSelectedItemPosition() == 0) {
                    AddVehicle newVehicle = new AddVehicle();
                    FragmentTransaction addVehicleTransaction = getParentFragmentManager().beginTransaction();
                    addVehicleTransaction.add(R.id.flContent, newVehicle, AddVehicle.class.getName());
                    addVehicleTransaction.addToBackStack(AddVehicle.class.getName());
                    addVehicleTransaction.commit();
                    vehicleSpinner.setSelection(adapter.getCount());
                }else{
                    // The raw spinner position is stored, one higher than the vehicleArrayList
                    // index; for example, position 1 means element 0.
                    parkHereData.setVehicleSelection(vehicleSpinner.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Auto-renewal clears and disables the duration field and records the flag in the form
        // state.
        autoRenewalSwitch.setOnCheckedChangeListener((buttonView,checked) -> {
            setDurationTimeTextDisabled(checked);
            parkHereData.setAutoRenewal(checked);
        });

        // Only records the choice; the location itself is stored or removed when the start button
        // is pressed.
        storeParkingLocationSwitch.setOnCheckedChangeListener((buttonView,checked) -> {
            parkHereData.setStoreParkingLocation(checked);
        });

        zoneDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The duration is computed by Util from the typed text and the auto-renewal flag,
                // then the form state is stored under "PARK_HERE_DATA". The watcher at the end of
                // onCreateView reacts to stores under that key.
                String finalTime = Util.getParkingTimeDuration(editText_time_duration.getText().toString(), autoRenewalSwitch.isChecked());
                parkHereData.setParkingLength(finalTime);
                stateHandler.store("PARK_HERE_DATA", parkHereData, false);
                transaction = getParentFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_up, R.anim.slide_from_up, R.anim.slide_from_down);
                transaction.add(R.id.flContent, new ParkHereDetails(), ParkHereDetails.class.getName());
                transaction.addToBackStack(ParkHereDetails.class.getName());
                transaction.commit();

            }
        });
        // Hides the keyboard, then removes the fragment registered under this class name from the
        // activity's fragment manager.
        btnCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null )
                {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                ParkHere fragmentToRemove = (ParkHere)getActivity().getSupportFragmentManager()
                        .findFragmentByTag(ParkHere.class.getName());

                if (fragmentToRemove != null) {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(fragmentToRemove).commit();
                }
            }
        });

        startParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position adapter.getCount() is the "nothing chosen" value set by default and
                // after add-vehicle, so any other position counts as a vehicle choice.
                if (vehicleSpinner.getSelectedItemPosition() != adapter.getCount()) {
                    parkHereData.setParkingLength(editText_time_duration.getText().toString());

                    // Duration zones convert the typed text through Util and send the zone's own
                    // code. In fixed-ticket zones parkingLength is not assigned here, so it keeps
                    // its previous value, which is null on the first press.
                    if(!globalVariables.getZoneDetail().isFixTicketZone()) {
                        parkingLength = Util.getParkingTimeDuration(parkHereData.getParkingLength(), parkHereData.isAutoRenewal());
                        zoneCodeString = globalVariables.getZoneDetail().getZoneParam().getZoneCode();
                    }else{
                        // For Szeged the code chosen in the ticket spinner is sent. For other
                        // fixed-ticket zones zoneCodeString keeps what the ticket listener set.
                        if(globalVariables.getZoneDetail().getZoneParam().getCity().equals(SZEGED))
                            zoneCodeString = zoneCodeStringSzeged;
                    }
                    parkHereData.setParkingLength(parkingLength);
                    // Converts the spinner position back to a list index; for example, position 1
                    // gives element 0.
                    vehicleType = vehicleArrayList.get(parkHereData.getVehicleSelection() - 1);
                    ParkingStartRequestDetailsType data = new ParkingStartRequestDetailsType();
                    data.setVehicle(vehicleType);
                    data.setParkingLength(parkHereData.getParkingLength());

                    // Fall back to the zone code shown in the "<zone> <code>" label.
                    if(zoneCodeString == null || zoneCodeString.equals("") || zoneCodeString.equals(" ") || zoneCodeString.contains(" "))
                        zoneCodeString = zoneCode.getText().toString().split(" ")[1];
                    data.setZoneCode(zoneCodeString);
                    // The request below reads vehicle, zone code and length back from this global
                    // copy. The copy stays available after this screen closes.
                    globalVariables.setParkingStartRequestDetailsType(data);
                    // With a running parking that has a result, only the stop request is sent here
                    // and no StartParking request is made.
                    if (globalVariables.getRunningParking() != null && globalVariables.getRunningParking().getResult() != null){
                        hasRunningParking();
                    } else {
                        xmlRequestParser = new XMLRequestParser(getActivity());
                        String parkingRequest = xmlRequestParser.getStartParking(globalVariables.getParkingStartRequestDetailsType().getVehicle(), globalVariables.getParkingStartRequestDetailsType().getZoneCode(), globalVariables.getParkingStartRequestDetailsType().getParkingLength(), null);
                        // Stops the fee calculator and re-enables menu navigation. When the result
                        // is a ResponseWrapperType and the fragment is attached with a non-empty
                        // back stack, it pops one entry.
                        TypedCallBackListener ServiceStarted = result -> {
                            ParkingFeeCalculator.stop();
                            globalVariables.setMenuNavigation(true);
                            if (result instanceof ResponseWrapperType) {
                                if (getActivity() != null && !getParentFragmentManager().isDestroyed() && getParentFragmentManager().getBackStackEntryCount() > 0) {
                                    getParentFragmentManager().popBackStack();
                                }
                            }
                        };
                        // The running parking is set from the start response before the attachment
                        // check, so global state is updated even when the screens cannot be
                        // changed.
                        TypedCallBackListener successListener = result -> {

                            globalVariables.setRunningParking(globalVariables.getStartParkingResponse());
                            // The screens below are changed only while this one is attached.
                            if (getActivity() == null) {
                                return;
                            }

                            // The map, this screen and the parking history, when present, are each
                            // removed in their own transaction before the started screen is shown.
                            Maps parkingMaps = (Maps) getActivity().getSupportFragmentManager().findFragmentByTag(Maps.class.getName());
                            if (parkingMaps != null){
                                transaction = getParentFragmentManager().beginTransaction();
                                transaction.remove(parkingMaps).commit();
                            }

                            ParkHere fragmentToRemove = (ParkHere)getActivity().getSupportFragmentManager()
                                    .findFragmentByTag(ParkHere.class.getName());
                            if (fragmentToRemove != null) {
                                transaction = getParentFragmentManager().beginTransaction();
                                transaction.remove(fragmentToRemove).commit();
                            }

                            ParkingHistory parkingHistory = (ParkingHistory) getActivity().getSupportFragmentManager()
                                    .findFragmentByTag(ParkingHistory.class.getName());
                            if (parkingHistory != null) {
                                transaction = getParentFragmentManager().beginTransaction();
                                transaction.remove(parkingHistory).commit();
                            }

                            // The started screen goes into success_container, not flContent, and
                            // gets its own back stack entry.
                            ParkingStarted parkingStartedSuccess = new ParkingStarted();
                            transaction = getParentFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_up, R.anim.slide_from_up, R.anim.slide_from_down);
                            transaction.replace(R.id.success_container, parkingStartedSuccess, ParkingStarted.class.getName());
                            transaction.addToBackStack(ParkingStarted.class.getName());
                            transaction.commit();

                            // A found MainScreen is removed and replaced in flContent by a new
                            // instance. The transaction begun just below is committed only in that
                            // case.
                            mainScreen = (MainScreen) getParentFragmentManager().findFragmentByTag(MainScreen.class.getName());
                            transaction = getParentFragmentManager().beginTransaction();
                            if(mainScreen != null) {
                                transaction.remove(mainScreen).commit();

                                mainScreen = new MainScreen();
                                transaction = getParentFragmentManager().beginTransaction();
                                transaction.replace(R.id.flContent, mainScreen,
                                        MainScreen.class.getName());
                                transaction.commit();
                            }
                        };
                        // Registered for RESULT_TIMEOUT; the cast requires the result to be an
                        // ExceptionWithResponseBase. Menu navigation stays disabled.
                        TypedCallBackListener failureListener = result -> {
                            globalVariables.setMenuNavigation(false);
                            ErrorScreen.createError(((ExceptionWithResponseBase) result).getMessage());
                        };

                        // The service is kept in a field so that the unknown-result handler's
                        // supplier can reach it. The notification text is read from the start
                        // response present when the service is built, not from the response to
                        // this request.
                        service = new SoapService(parkingRequest, getActivity(), "StartParking", SoapService.ResultHandler.create(
                                ServiceStarted, null,
                                new SoapService.ResultHandler(SoapService.RESULT_OK, successListener),
                                new SoapService.ResultHandler(SoapService.RESULT_TIMEOUT, failureListener),
                                SoapService.ResultHandler.createUnknownResultHandlerWithOverriddenNotifText(
                                        globalVariables.getStartParkingResponse() != null ? globalVariables.getStartParkingResponse().getDiscountNotifText() : null, () -> service
                                )));

                        // When location storing is on, the request is sent only after the user
                        // answers the dialog; either button sends it.
                        if(parkHereData.isStoreParkingLocation()) {
                            String alertMessage = getResources().getString(R.string.permission_store_parking_location_text);
                            // On API level S and newer without fine-location permission, the
                            // dialog adds an extra explanatory paragraph.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !Util.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                alertMessage += "\n\n" + getResources().getString(R.string.permission_store_parking_location_text_addition_android12);
                            }
                            CustomizableAlertDialog.show(
                                    alertMessage,
                                    getResources().getString(R.string.text_allow),
                                    getResources().getString(R.string.text_not_allow),
                                    v -> {
                                        globalVariables.storeParkingLocation();
                                        SoapService.executeSoapService(service);
                                    },
                                    v -> {
                                        // Declining clears any stored location and turns the
                                        // switch and the form flag off before sending.
                                        globalVariables.removeParkingLocation();
                                        storeParkingLocationSwitch.setChecked(false);
                                        parkHereData.setStoreParkingLocation(false);
                                        SoapService.executeSoapService(service);
                                    }
                            );
                        } else {
                            // Without the option, any stored location is cleared before the
                            // request is sent.
                            globalVariables.removeParkingLocation();
                            SoapService.executeSoapService(service);
                        }
                    }
                } else {
                    // Shown when the selection is still at the "nothing chosen" position.
                    ErrorScreen.createError(getResources().getString(R.string.VehicleSelectAlert));

                }

            }
        });
        // The listener is kept so that onDestroyView can unregister it. Without that it would keep
        // writing to views of a destroyed layout.
        changeListener = stateHandler.watchKeyChange("PARK_HERE_DATA", data -> {
            if (data != null) {
                vehicleSpinner.setSelection(data.getVehicleSelection());
                if(data.getParkingLength() != null) {
                    String parkingLength = "";
                    try {
                        // Only positive whole numbers are kept; for example, "30" stays, while "0"
                        // and "abc" become an empty string. The stored object itself is changed as
                        // well.
                        if (Long.parseLong(data.getParkingLength()) > 0) {
                            parkingLength = data.getParkingLength();
                        }
                    } catch (Exception e) {
                        // An unparsable duration leaves the field empty.
                    }
                    data.setParkingLength(parkingLength);
                    editText_time_duration.setText(data.getParkingLength());
                }

                // setChecked fires the switch listeners when the state changes, so auto-renewal
                // also re-applies the field's enabled state and the form flags.
                autoRenewalSwitch.setChecked(data.isAutoRenewal());
                storeParkingLocationSwitch.setChecked(data.isStoreParkingLocation());
            }
        });
        return v;
    }

    /**
     * Sends StopParking for the response of the earlier start and, on success, shows the stopped
     * screen with the "newParking" argument. It also asks the host activity, which must be a
     * ParkApp, to refresh the parking history.
     */
    private void hasRunningParking(){
        ParkApp parkApp = (ParkApp) getActivity();
        parkApp.getParkingHistory(false, null);
        xmlRequestParser = new XMLRequestParser(getActivity().getApplicationContext());
        String parkingRequest = xmlRequestParser.getStopParking(false, globalVariables.getStartParkingResponse());
        // On RESULT_OK the running parking is cleared and the stopped screen is added over
        // flContent with a back stack entry. The park-again data is then dropped.
        TypedCallBackListener StopServiceStarted = result -> {
            globalVariables.setRunningParking(null);
            Fragment fragment = new ParkingStopped();
            Bundle args = new Bundle();
            args.putBoolean("newParking", true);
            fragment.setArguments(args);
            transaction = getParentFragmentManager().beginTransaction();
            transaction.add(R.id.flContent, fragment,
                    ParkingStopped.class.getName());
            transaction.addToBackStack(ParkingStopped.class.getName());
            transaction.commit();
            globalVariables.setParkAgainData(null);
        };
        // For PARKING_STOP_CANCEL_SUCCESS the running parking is cleared and the stop response's
        // notification text is shown, which requires that response to be set by then.
        TypedCallBackListener StopFailureListener = result -> {
            globalVariables.setRunningParking(null);

            ErrorScreen.createError(globalVariables.getStopParkingResponse().getDiscountNotifText());
        };
        service = new SoapService(parkingRequest, getActivity(), "StopParking", SoapService.ResultHandler.create(
                new SoapService.ResultHandler(SoapService.RESULT_OK, StopServiceStarted),
                new SoapService.ResultHandler(SoapService.PARKING_STOP_CANCEL_SUCCESS, StopFailureListener),
                SoapService.ResultHandler.createUnknownResultHandlerWithOverriddenNotifText(
                        globalVariables.getStopParkingResponse() != null ? globalVariables.getStopParkingResponse().getDiscountNotifText() : null, () -> service
                )));
        // Any stored parking location is cleared before the stop request is sent.
        globalVariables.removeParkingLocation();
        SoapService.executeSoapService(service);
    }

    /**
     * Disabling empties the field and greys it; enabling restores input and a white background but
     * leaves the field empty.
     */
    private void setDurationTimeTextDisabled(boolean isDisabled) {
        if (isDisabled) {
            editText_time_duration.setText(null);
            editText_time_duration.setEnabled(false);
            editText_time_duration.setClickable(false);
            editText_time_duration.setBackgroundColor(getResources().getColor(R.color.colorDisabled));
        } else {
            editText_time_duration.setEnabled(true);
            editText_time_duration.setClickable(true);
            editText_time_duration.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
    }
    /**
     * Requests the vehicle list again. On RESULT_OK the spinner is rebuilt from
     * globalVariables.getGetVehicleResponse(), and the callback's result argument is not read.
     */
    public void getVehicleList()
    {
        String getVehicleRequest = new XMLRequestParser(getActivity()).getVehicleXml();
        TypedCallBackListener vehicleList = result -> {
            refreshVehicleList();
        };

        SoapService vehicleService = new SoapService(getVehicleRequest, getActivity(), "GetVehicle", SoapService.ResultHandler.create(
                new SoapService.ResultHandler(SoapService.RESULT_OK, vehicleList)));
        SoapService.executeSoapService(vehicleService);
    }
    private void refreshVehicleList()
    {
        // New list objects on every call, so the spinner positions always match the freshly built
        // adapter.
        vehicleArrayList = new ArrayList<>();
        vehicleSpinnerModelList = new ArrayList<>();
        if (globalVariables.getGetVehicleResponse() != null) {
            for (VehicleTypeInGetVehicle vehicle : globalVariables.getGetVehicleResponse().getVehicleList()) {
                // Example: a vehicle with service type "ALL" is listed, and so is any type
                // containing "PARKING"; others are skipped.
                if (vehicle.getServiceType().equals("ALL") || vehicle.getServiceType().contains("PARKING"))
                    vehicleArrayList.add(vehicle);
            }
        }
        vehicleSpinnerModel = new VehicleSpinnerModel(getResources().getString(R.string.text_add_vehicle_sp), null);
        vehicleSpinnerModelList.add(vehicleSpinnerModel);
        for (VehicleTypeInGetVehicle vehicle : vehicleArrayList)
        {
            vehicleSpinnerModel = new VehicleSpinnerModel();
            vehicleSpinnerModel.setText(vehicle.getCountryCode() + "  " + vehicle.getLicensePlateNumber());
            // A category that matches none of these checks leaves the model without an image or
            // category, but it is still listed.
            if (vehicle.getCategory().equals("CAR")) {
                vehicleSpinnerModel.setImg(R.drawable.car_outline);
                vehicleSpinnerModel.setCategory("CAR");
            }
            if (vehicle.getCategory().equals("BUS")) {
                vehicleSpinnerModel.setImg(R.drawable.bus_outline);
                vehicleSpinnerModel.setCategory("BUS");
            }
            if (vehicle.getCategory().equals("MOTOR")) {
                vehicleSpinnerModel.setImg(R.drawable.motor);
                vehicleSpinnerModel.setCategory("MOTOR");
            }
            if (vehicle.getCategory().equals("VAN")) {
                vehicleSpinnerModel.setImg(R.drawable.transfer_van);
                vehicleSpinnerModel.setCategory("VAN");
            }
            if (vehicle.getCategory().equals("TRUCK")) {
                vehicleSpinnerModel.setImg(R.drawable.truck);
                vehicleSpinnerModel.setCategory("TRUCK");
            }
            if (vehicle.getCategory().equals("TRAIL"))
            {
                vehicleSpinnerModel.setImg(R.drawable.trail);
                vehicleSpinnerModel.setCategory("TRAIL");
            }

            vehicleSpinnerModelList.add(vehicleSpinnerModel);
        }
        // The select entry closes the list, so the adapter holds vehicles + 2 entries; for
        // example, 3 vehicles give positions 0 to 4.
        vehicleSpinnerModelSelect = new VehicleSpinnerModel(getResources().getString(R.string.text_select), null);
        vehicleSpinnerModelList.add(vehicleSpinnerModelSelect);
        adapter = new VehicleSpinnerAdapter(getActivity(), R.layout.spinner_row, R.layout.spinner_dropdown_row, R.id.vehicledata, vehicleSpinnerModelList);
        vehicleSpinner.setAdapter(adapter);
        // When a SetVehicle response is present, the vehicle with that plate is selected at its
        // list index + 1. Otherwise the "nothing chosen" value is used.
        if ((globalVariables.getSetVehicleResponse() != null))
        {
            for (int i = 0; i <= vehicleArrayList.size()-1; i++) {
                if(vehicleArrayList.get(i).getLicensePlateNumber().equals(globalVariables.getSetVehicleResponse().getVehicle().getLicensePlateNumber()))
                    vehicleSpinner.setSelection(i+1);
            }
        }
        else
            vehicleSpinner.setSelection(adapter.getCount());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the SetVehicle response stops the next opening of this screen from preselecting
        // that vehicle.
        globalVariables.setSetVehicleResponse(null);
        if (changeListener != null) {
            stateHandler.removeChangeListener(changeListener);
            changeListener = null;
        }
    }
}
