/*
 * Fragment screen where the user picks a vehicle and either a parking duration or a ticket for the
 * current zone, then starts or stops a parking through SOAP calls. onCreateView restores the
 * user's earlier choices from StateHandler under "PARK_HERE_DATA", and onDestroyView stores them
 * back. In between, listeners keep the shared ParkHereData up to date. The zone parameters held in
 * GlobalVariables drive three things: the operating-hours and free-time texts, the fees shown, and
 * whether the ticket spinner or the duration field is visible. The start button builds a
 * ParkingStartRequestDetailsType, stores it globally, and sends StartParking. If a start response
 * with RESULT_OK is already held, it stops that parking through hasRunningParking instead.
 */
package com.ixvoza.easyrider.parking;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixvoza.easyrider.Menu;
import com.ixvoza.easyrider.R;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.activities.ParkApp;
import com.ixvoza.easyrider.customspinner.VehicleSpinnerAdapter;
import com.ixvoza.easyrider.customspinner.VehicleSpinnerModel;
import com.ixvoza.easyrider.dialog.CustomizableAlertDialog;
import com.ixvoza.easyrider.service.ParkingStartRequestDetailsType;
import com.ixvoza.easyrider.service.ParkingTicketType;
import com.ixvoza.easyrider.service.SoapService;
import com.ixvoza.easyrider.service.SzegedZone;
import com.ixvoza.easyrider.service.VehicleType;
import com.ixvoza.easyrider.service.VehicleTypeInGetVehicle;
import com.ixvoza.easyrider.service.XMLRequestParser;
import com.ixvoza.easyrider.service.ZoneDetail;
import com.ixvoza.easyrider.service.ZoneParam;
import com.ixvoza.easyrider.type.ParkHereData;
import com.ixvoza.easyrider.util.Util;
import com.ixvoza.easyrider.vehicle.AddVehicle;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class represents the screen for selecting a vehicle, and some other parking details.
 * E.g. hiding the duration time text for fixed ticket zones and some additional information.
 */
public class ParkHereDetails extends BasicFragment {

    private ImageView btnCloseImg;
    private ImageView btnHamburger;
    private TextView zoneCode;
    private TextView btnBackMap, startParking;
    private ImageView btnCloseX;

    /**
     * Label and field for free-length parking; in fix ticket zones both are hidden.
     */
    private TextView time_duration;
    private TextView ticket_type;

    /**
     * Ticket chooser, shown only in fix ticket zones; its entries are either the SzegedZone list
     * or the single uzemzarasList entry.
     */
    private Spinner sp_ticket_type;
    private XMLRequestParser xmlRequestParser;
    private MainScreen mainScreen;
    private GlobalVariables globalVariables;
    /**
     * Kept as a field so the unknown-result handler's supplier and the location-consent dialog
     * callbacks can reach the same request after it is built.
     */
    private SoapService service;
    private FragmentTransaction transaction;
    /**
     * Holds the screen's selections (vehicle position, ticket position, length, auto-renewal,
     * store-location flag); listeners write to it and it is saved to StateHandler.
     */
    private ParkHereData parkHereData;
    /**
     * The start button treats a vehicle selection equal to adapter.getCount() as the placeholder
     * row, meaning no vehicle is chosen.
     */
    private VehicleSpinnerAdapter adapter;
    /**
     * zoneCodeStringSzeged is set by the ticket spinner listener; zoneCodeString is the code
     * actually sent when parking starts.
     */
    private String zoneCodeString, zoneCodeStringSzeged;
    private VehicleType vehicleType;
    /**
     * Length sent with the start request; it is recomputed at start only for zones that are not
     * fix ticket zones, otherwise the value restored in onCreateView is sent.
     */
    private String parkingLength;
    /**
     * ZoneDetail of the ticket chosen in the SzegedZone spinner; it supplies the minimum cost and
     * minimum length shown.
     */
    private ZoneDetail szegedZone;

    private TextView text_free_parking, text_min_park_period;
    private TextView text_parking_fee_rate;
    private TextView text_transaction_fee;
    private TextView text_period;
    private SwitchCompat autoRenewalSwitch;
    private SwitchCompat storeParkingLocationSwitch;
    private LinearLayout layoutAutoRenewal;
    /**
     * Restored from ParkHereData; when true the duration field starts disabled and empty.
     */
    private boolean autoRenewal = false;
    private EditText editText_time_duration;
    /**
     * Spinner positions restored from ParkHereData; they default to 0 when no state was stored.
     */
    private int ticketType, selectedVehicle;
    /**
     * True when the current zone's code appears in the SzegedZone list; it stops the vehicle
     * listener from overwriting the fee that the ticket listener shows.
     */
    private boolean szegedi = false;
    private StateHandler stateHandler;


    /**
     * One-entry ticket list used for fix ticket zones that are not in the SzegedZone list.
     */
    ArrayList<ParkingTicketType> uzemzarasList = new ArrayList<ParkingTicketType>();
    /**
     * Spinner rows: index 0 is the add-vehicle row, then one row per vehicle, then the select
     * placeholder, so row i+1 matches vehicleArrayList index i.
     */
    private ArrayList<VehicleSpinnerModel> vehicleSpinnerModelList = new ArrayList<>();
    private ArrayList<VehicleTypeInGetVehicle> vehicleArrayList = new ArrayList<>();
    private VehicleSpinnerModel vehicleSpinnerModel;
    private VehicleSpinnerModel vehicleSpinnerModelSelect;

    private Spinner vehicleSpinner;

    /**
     * Built by appending in onCreateView, so both texts must start empty; freeTime is also reused
     * by the ticket spinner listener.
     */
    private String operationTime = "", freeTime = "";


    /**
     * Saves the screen state when the view goes away, so returning here restores the same choices.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the last added vehicle, so the next refreshVehicleList selects the stored
        // position instead of matching that vehicle's plate.
        globalVariables.setSetVehicleResponse(null);
        // Copies the typed duration into ParkHereData so it is restored on the next visit.
        parkHereData.setParkingLength(editText_time_duration.getText().toString());
        stateHandler.store("PARK_HERE_DATA", parkHereData, false);
    }

    /**
     * Restores saved choices, binds the views, fills the zone texts and both spinners, and
     * registers every listener before returning the inflated layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_parking_zone_detail, container, false);

        // GlobalVariables is the application object; it holds the zone data and the SOAP responses
        // this screen reads.
        globalVariables = (GlobalVariables) getActivity().getApplicationContext();
        stateHandler = StateHandler.get();
        // Null on the first visit, which leaves the positions at 0 and auto-renewal off.
        parkHereData = (ParkHereData) stateHandler.read("PARK_HERE_DATA", null);
        if (parkHereData != null) {
            ticketType = parkHereData.getTicketTypeSelection();
            selectedVehicle = parkHereData.getVehicleSelection();
            autoRenewal = parkHereData.isAutoRenewal();
            parkingLength = Util.getParkingTimeDuration(parkHereData.getParkingLength(), autoRenewal);
        } else {
            parkHereData = new ParkHereData();
        }

        btnCloseImg = view.findViewById(R.id.btn_back_img);
        btnHamburger = view.findViewById(R.id.btn_hamburger);

        zoneCode = view.findViewById(R.id.text_zone_code_detail);

        vehicleSpinner = view.findViewById(R.id.vehicle_spinner);

        btnBackMap = view.findViewById(R.id.btn_back_map);
        startParking = view.findViewById(R.id.bnt_start_parking);
        btnCloseX = view.findViewById(R.id.btn_close);

        time_duration = view.findViewById(R.id.time_duration);
        editText_time_duration = view.findViewById(R.id.editText_time_duration);
        ticket_type = view.findViewById(R.id.ticket_type);
        sp_ticket_type = view.findViewById(R.id.sp_ticket_type);

        text_free_parking = view.findViewById(R.id.text_free_parking);
        text_transaction_fee = view.findViewById(R.id.text_transaction_fee);
        text_parking_fee_rate = view.findViewById(R.id.text_parking_fee_rate);
        text_min_park_period =  view.findViewById(R.id.text_min_park_period);

        text_period = view.findViewById(R.id.text_period);


        layoutAutoRenewal = view.findViewById(R.id.auto_renewal_switch);
        autoRenewalSwitch = view.findViewById(R.id.sspAutoRenewal);
        storeParkingLocationSwitch = view.findViewById(R.id.sspStoreParkingLocation);
        // Both switches are set before their listeners are registered below, so setting them here
        // fires no listener; the disabled state is applied directly instead.
        if (autoRenewal) {
            autoRenewalSwitch.setChecked(true);
            setDurationTimeTextDisabled(true);
        } else {
            // The stored length is shown only when it parses as a positive number, so "60" fills
            // the field and "0" leaves it empty; a non-numeric value would make Long.parseLong
            // throw.
            editText_time_duration.setText(parkingLength != null && Long.parseLong(parkingLength) > 0 ? parkingLength : "");
            parkHereData.setParkingLength(editText_time_duration.getText().toString());
        }
        storeParkingLocationSwitch.setChecked(parkHereData.isStoreParkingLocation());

        String openWorkDays, closeWorkDays;
        String openFreeDays, closeFreeDays;
        String openSundays, closeSundays;

        // Without zone detail, all six times become empty strings rather than null, so the
        // "currently free" case below does not apply.
        if(globalVariables.getZoneDetail() != null) {
            ZoneParam zoneParam = globalVariables.getZoneDetail().getZoneParam();

            openWorkDays = zoneParam.getOperationStartTimeWorkDay();
            closeWorkDays = zoneParam.getOperationEndTimeWorkDay();
            openFreeDays = zoneParam.getOperationStartTimeFreeDay();
            closeFreeDays = zoneParam.getOperationEndTimeFreeDay();
            openSundays = zoneParam.getOperationStartTimeHolidayDay();
            closeSundays = zoneParam.getOperationEndTimeHolidayDay();

            zoneCode.setText(getResources().getString(R.string.zone) + " " + zoneParam.getZoneCode());
        } else {
            openWorkDays = "";
            closeWorkDays = "";
            openFreeDays = "";
            closeFreeDays = "";
            openSundays = "";
            closeSundays = "";
        }

        String strWeekDays = getResources().getString(R.string.text_work_days),
                strFreeDays = getResources().getString(R.string.text_free_day),
                strSaturday = getResources().getString(R.string.text_free_sat),
                strSunday = getResources().getString(R.string.text_free_sun);

        // Stays true while Sunday still needs its own entry; it turns false once a combined
        // free-days entry already covers Sunday.
        boolean sundayIsFree = true;

        // When no operating hours are given at all, both the period text and the free text show
        // the same "currently free" string.
        if (openWorkDays == null && openFreeDays == null && openSundays == null &&
                closeWorkDays == null && closeFreeDays == null && closeSundays == null) {
            operationTime = freeTime = getResources().getString(R.string.Currentlyfree);
        } else {

            // Null opening time marks the whole weekday as free. A 00:00–23:59 range lists the
            // weekday name only as operating. Otherwise both texts get a range, for example open
            // 08:00 and close 18:00 give operation "08:00 - 18:00" and free "18:00 - 08:00". If
            // only the closing time is null, nothing is added.
            if (openWorkDays == null) {
                freeTime += strWeekDays + "\n";
            } else if (closeWorkDays != null) {
                if (openWorkDays.contains("00:00") && closeWorkDays.contains("23:59")) {
                    operationTime += strWeekDays + "\n";
                } else {
                    operationTime += strWeekDays + ": " + openWorkDays + " - " + closeWorkDays + "\n";
                    freeTime += strWeekDays + ": " + closeWorkDays + " - " + openWorkDays + "\n";

                }
            }

            // With no Saturday hours, Sunday decides: if Sunday has no hours either, one combined
            // free-days line covers both and the Sunday entry is skipped; otherwise only Saturday
            // is listed as free.
            if (openFreeDays == null) {
                if (openSundays == null) {
                    sundayIsFree = false;
                    freeTime += strFreeDays;
                } else {
                    freeTime += strSaturday + "\n";
                }
            } else if (closeFreeDays != null) {
                // All-day Saturday operation: when Sunday has exactly the same strings, one
                // combined free-days entry replaces separate Saturday and Sunday entries.
                if (openFreeDays.contains("00:00") && closeFreeDays.contains("23:59")) {
                    if (openSundays != null && closeSundays != null) {
                        if (openSundays.equals(openFreeDays) && closeSundays.equals(closeFreeDays)) {
                            sundayIsFree = false;
                            operationTime += strFreeDays;
                        } else {
                            operationTime += strSaturday + "\n";
                        }
                    } else {
                        operationTime += strSaturday + "\n";
                    }
                } else {
                    // Partial Saturday hours follow the same rule: identical Sunday hours produce
                    // one combined free-days range, otherwise a Saturday-only range.
                    if (openSundays != null && closeSundays != null) {
                        if (openSundays.equals(openFreeDays) && closeSundays.equals(closeFreeDays)) {
                            sundayIsFree = false;
                            operationTime += strFreeDays + ": " + openFreeDays + " - " + closeFreeDays;
                            freeTime += strFreeDays + ": " + closeFreeDays + " - " + openFreeDays;
                        } else {
                            operationTime += strSaturday + ": " + openFreeDays + " - " + closeFreeDays + "\n";
                            freeTime += strSaturday + ": " + closeFreeDays + " - " + openFreeDays + "\n";
                        }
                    } else {
                        operationTime += strSaturday + ": " + openFreeDays + " - " + closeFreeDays + "\n";
                        freeTime += strSaturday + ": " + closeFreeDays + " - " + openFreeDays + "\n";
                    }
                }
            }

            // Sunday is added only when no combined entry covered it. No hours make it free,
            // 00:00–23:59 makes it operating, and any other range goes into both texts reversed as
            // above.
            if (openSundays == null && sundayIsFree) {
                freeTime += strSunday;
            } else if (closeSundays != null && sundayIsFree) {
                if (openSundays.contains("00:00") && closeSundays.contains("23:59")) {
                    operationTime += strSunday;
                } else {
                    if (sundayIsFree) {
                        operationTime += strSunday + ": " + openSundays + " - " + closeSundays;
                        freeTime += strSunday + ": " + closeSundays + " - " + openSundays;
                    }
                }
            }

            // Drops a single trailing newline; the length check keeps a text that is only "\n",
            // while "Sat\n" becomes "Sat".
            if (operationTime.length() >= 2 && operationTime.charAt(operationTime.length() - 1) == '\n')
                operationTime = operationTime.substring(0, operationTime.length() - 1);

            if (freeTime.length() >= 2 && freeTime.charAt(freeTime.length() - 1) == '\n')
                freeTime = freeTime.substring(0, freeTime.length() - 1);
        }

        text_period.setText(operationTime);
        text_free_parking.setText(freeTime);

        // Shows the start/stop comfort fee; in SzegedZone zones the ticket listener replaces it
        // with the ticket comfort fee.
        text_transaction_fee.setText(globalVariables.getParkingComfortFeeInfo().getStartStopParkingComfortFee() + " " + getResources().getString(R.string.text_huf));

        // The minimum length is shown only when the zone defines one; otherwise the layout's
        // default text stays.
        if (globalVariables.getZoneDetail().getZoneParam().getMinimumLength() != null) {
            text_min_park_period.setText(globalVariables.getZoneDetail().getZoneParam().getMinimumLength() + " " + getResources().getString(R.string.text_ora));
        }

        // Fix ticket zones use the ticket spinner instead of a typed duration.
        if (globalVariables.getZoneDetail().isFixTicketZone()) {
            sp_ticket_type.setVisibility(View.VISIBLE);
            ticket_type.setVisibility(View.VISIBLE);

            time_duration.setVisibility(View.GONE);
            editText_time_duration.setVisibility(View.GONE);

            szegedi = false;

            // The loop does not stop at the first match; any matching code sets the flag to true.
            for(SzegedZone zone : globalVariables.getSzegedZoneDetail()) {
                if(zone.getZoneCode().equals(globalVariables.getZoneDetail().getZoneParam().getZoneCode())) {
                    szegedi = true;
                }
            }

            if(szegedi) {
                // ArrayAdapter labels each row with the SzegedZone's toString.
                ArrayAdapter<SzegedZone> ticketTypeAdapter = new ArrayAdapter<SzegedZone>(getActivity(), R.layout.spinner_item, globalVariables.getSzegedZoneDetail());
                sp_ticket_type.setAdapter(ticketTypeAdapter);

                sp_ticket_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        // Stores the chosen ticket position and code, then searches every zone
                        // list in the map for a ZoneDetail with that code; forEach keeps the last
                        // match.
                        parkHereData.setTicketTypeSelection(sp_ticket_type.getSelectedItemPosition());
                        zoneCodeStringSzeged = globalVariables.getSzegedZoneDetail().get(sp_ticket_type.getSelectedItemPosition()).getZoneCode();

                        globalVariables.getZoneForMap().values()
                                .stream()
                                .flatMap(Collection::stream)
                                .filter(zone -> zone.getZoneDetail().getZoneParam().getZoneCode().equals(zoneCodeStringSzeged))
                                .forEach(zone -> szegedZone = zone.getZoneDetail());

                        // Refreshes the fee texts from the selected ticket's zone, which can
                        // differ from the zone opened on the map.
                        text_free_parking.setText(freeTime);
                        text_transaction_fee.setText(globalVariables.getParkingComfortFeeInfo().getTicketParkingComfortFee() + " " + getResources().getString(R.string.text_huf));
                        text_parking_fee_rate.setText(szegedZone.getZoneParam().getMinimumCost() + " " + getResources().getString(R.string.text_huf));
                        if (szegedZone.getZoneParam().getMinimumLength() != null) {
                            text_min_park_period.setText(szegedZone.getZoneParam().getMinimumLength() + " " + getResources().getString(R.string.text_ora));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

            } else {
                // Cleared first so the list never holds more than its one entry, which uses the
                // current zone's code.
                uzemzarasList.clear();
                uzemzarasList.add(new ParkingTicketType("key", getResources().getString(R.string.untilTheEndOfPeriod), globalVariables.getZoneDetail().getZoneParam().getZoneCode()));

                ArrayAdapter<ParkingTicketType> ticketTypeAdapter = new ArrayAdapter<ParkingTicketType>(getActivity(), R.layout.spinner_item, uzemzarasList);
                sp_ticket_type.setAdapter(ticketTypeAdapter);

                sp_ticket_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        // The selected ticket of uzemzarasList carries the zone code.
                        parkHereData.setTicketTypeSelection(sp_ticket_type.getSelectedItemPosition());
                        // With a single entry the position is 0, so this is the current zone's
                        // code.
                        zoneCodeStringSzeged = uzemzarasList.get(sp_ticket_type.getSelectedItemPosition()).getZoneCode();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

            // Restores the saved ticket position once the adapter holds its items.
            sp_ticket_type.setSelection(ticketType);
        } else {
            sp_ticket_type.setVisibility(View.GONE);
            ticket_type.setVisibility(View.GONE);

            time_duration.setVisibility(View.VISIBLE);
            editText_time_duration.setVisibility(View.VISIBLE);
        }

        // Fills the vehicle spinner from the cached GetVehicle response and restores the vehicle
        // selection.
        refreshVehicleList();


        // Opens the Menu fragment into its own container on the back stack and hides the button;
        // hamburgerReset shows it again.
        btnHamburger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnHamburger.setVisibility(View.INVISIBLE);
                Menu menu = new Menu();
                transaction = getParentFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.exit_to_right, R.anim.slide_from_left, R.anim.exit_to_left);
                transaction.replace(R.id.menu_container, menu, Menu.class.getName());
                transaction.addToBackStack(Menu.class.getName());
                transaction.commit();

            }
        });

        // Both close buttons and the back-to-map text pop this screen off the back stack.
        btnCloseX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getParentFragmentManager().popBackStack();
            }
        });

        btnCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getParentFragmentManager().popBackStack();
            }
        });

        btnBackMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getParentFragmentManager().popBackStack();
            }
        });

        // Turning auto-renewal on clears the typed length and its stored value; turning it off
        // re-enables the field, but the old value does not come back.
        autoRenewalSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setDurationTimeTextDisabled(isChecked);
            parkHereData.setAutoRenewal(isChecked);
        });

        storeParkingLocationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            parkHereData.setStoreParkingLocation(isChecked);
        });

        // Checks the vehicle choice, resolves the length and zone code, and then either starts a
        // new parking or stops the one already running.
        startParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Position 0 is the add-vehicle row, so the tap is ignored without a message.
                if (parkHereData.getVehicleSelection() < 1) {
                    return;
                }
                // The placeholder row is selected, so the user is asked to choose a vehicle.
                if (parkHereData.getVehicleSelection() == adapter.getCount()) {
                    ErrorScreen.createError(getResources().getString(R.string.VehicleSelectAlert));

                    return;
                }

                // Three cases. Duration zones recompute the length from the stored length and
                // auto-renewal flag and use the zone's own code. Fix ticket zones whose city is
                // "SZEGED" use the code chosen in the ticket spinner.
                if (!globalVariables.getZoneDetail().isFixTicketZone()) {
                    parkingLength = Util.getParkingTimeDuration(parkHereData.getParkingLength(), parkHereData.isAutoRenewal());
                    zoneCodeString = globalVariables.getZoneDetail().getZoneParam().getZoneCode();
                } else if (globalVariables.getZoneDetail().getZoneParam().getCity().equals("SZEGED")) {
                    zoneCodeString = zoneCodeStringSzeged;
                } else {
                    // Elsewhere the only ticket is for the zone itself.
                    zoneCodeString = globalVariables.getZoneDetail().getZoneParam().getZoneCode();
                }
                // Minus one skips the add-vehicle row, so spinner row 2 sends vehicleArrayList
                // entry 1.
                vehicleType = vehicleArrayList.get(parkHereData.getVehicleSelection() - 1);

                ParkingStartRequestDetailsType parkingStartRequestDetailsType = new ParkingStartRequestDetailsType();
                parkingStartRequestDetailsType.setVehicle(vehicleType);
                parkingStartRequestDetailsType.setParkingLength(parkingLength);
                parkingStartRequestDetailsType.setZoneCode(zoneCodeString);

                // The request XML below is built from this global copy, not from the local object.
                globalVariables.setParkingStartRequestDetailsType(parkingStartRequestDetailsType);

                // A new start is sent only when no start response is held or the held one failed;
                // after a successful start, the same button stops that parking.
                if (globalVariables.getStartParkingResponse() == null || globalVariables.getStartParkingResponse().getResult().getResultCode() != SoapService.RESULT_OK) {
                    xmlRequestParser = new XMLRequestParser(getActivity());
                    String requestXml = xmlRequestParser.getStartParking(globalVariables.getParkingStartRequestDetailsType().getVehicle(), globalVariables.getParkingStartRequestDetailsType().getZoneCode(), globalVariables.getParkingStartRequestDetailsType().getParkingLength(), null);

                    // The service is built here but run only after the location choice below. On
                    // RESULT_OK the success handler clears the saved screen state and marks the
                    // parking as running. It then replaces this screen with ParkingStarted and
                    // recreates MainScreen.
                    service = new SoapService(requestXml, getActivity(), "StartParking",
                            SoapService.ResultHandler.create(new SoapService.ResultHandler(SoapService.RESULT_OK, o -> {
                                        stateHandler.store("PARK_HERE_DATA", null, false);
                                        globalVariables.setRunningParking(globalVariables.getStartParkingResponse());
                                        getParentFragmentManager().popBackStack();
                                        Fragment ps = new ParkingStarted();
                                        transaction = getParentFragmentManager().beginTransaction();
                                        transaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_up, R.anim.slide_from_up, R.anim.slide_from_down);
                                        transaction.replace(R.id.success_container, ps, ParkingStarted.class.getName());
                                        transaction.addToBackStack(ParkingStarted.class.getName());
                                        transaction.commit();
                                        // The MainScreen is rebuilt only if one is found by its
                                        // tag: the old one is removed and a new one put into
                                        // flContent.
                                        mainScreen = (MainScreen) getParentFragmentManager().findFragmentByTag(MainScreen.class.getName());
                                        transaction = getParentFragmentManager().beginTransaction();
                                        if (mainScreen != null) {
                                            transaction.remove(mainScreen).commit();

                                            mainScreen = new MainScreen();
                                            transaction = getParentFragmentManager().beginTransaction();
                                            transaction.replace(R.id.flContent, mainScreen, MainScreen.class.getName());
                                            transaction.commit();
                                        }
                                    }),
                                    SoapService.ResultHandler.createUnknownResultHandlerWithOverriddenNotifText(globalVariables.getStartParkingResponse() != null ? globalVariables.getStartParkingResponse().getDiscountNotifText() : null, () -> service)));

                    // When storing the location is requested, the user must confirm first. On
                    // Android 12 and later, the dialog gets extra text while fine location
                    // permission is missing. Either answer still starts the parking.
                    if (parkHereData.isStoreParkingLocation()) {
                        String permissionStoreParkingLocationText = getResources().getString(R.string.permission_store_parking_location_text);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (!Util.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION")) {
                                permissionStoreParkingLocationText += "\n\n" + getResources().getString(R.string.permission_store_parking_location_text_addition_android12);
                            }
                        }
                        CustomizableAlertDialog.show(
                                permissionStoreParkingLocationText,
                                getResources().getString(R.string.text_allow),
                                getResources().getString(R.string.text_not_allow),
                                v -> {
                                    globalVariables.storeParkingLocation();
                                    SoapService.executeSoapService(service);
                                },
                                v -> {
                                    // Declining removes any stored location, turns the switch off
                                    // and clears the flag before the request runs.
                                    globalVariables.removeParkingLocation();
                                    storeParkingLocationSwitch.setChecked(false);
                                    parkHereData.setStoreParkingLocation(false);
                                    SoapService.executeSoapService(service);
                                }
                        );
                    } else {
                        // Without the switch, any previously stored location is removed before
                        // starting.
                        globalVariables.removeParkingLocation();
                        SoapService.executeSoapService(service);
                    }
                } else {
                    // A start response with RESULT_OK is held, so the running parking is stopped
                    // instead.
                    hasRunningParking();
                }
            }
        });

        // Row 0 opens AddVehicle; the other rows update the fee shown for the vehicle's category.
        vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The add-vehicle and select rows have a null category, so the fee text stays as
                // it was for them.
                VehicleSpinnerModel vehicleModel = vehicleSpinnerModelList.get(position);

                if (position == 0) {
                    // The add form is added over flContent on the back stack, and the spinner
                    // moves to the placeholder so row 0 does not stay selected.
                    AddVehicle addVehicle = new AddVehicle();

                    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    transaction.add(R.id.flContent, addVehicle, AddVehicle.class.getName());
                    transaction.addToBackStack(AddVehicle.class.getName());
                    transaction.commit();

                    vehicleSpinner.setSelection(adapter.getCount());
                }

                // SzegedZone tickets show the ticket's minimum cost, so the per-category tariff is
                // skipped for them.
                if (position >= 0 && !szegedi) {
                    if (vehicleModel.getCategory() != null) {
                        if (vehicleModel.getCategory().equals("CAR")){
                            // Tariffs are rounded to whole numbers, for example 312.6 shows as
                            // 313; categories without a branch here, such as TRAIL, keep the
                            // previous text.
                            text_parking_fee_rate.setText((int) Math.round(globalVariables.getZoneDetail().getZoneTarif()) + " " + getResources().getString(R.string.text_huf));
                        }
                        if (vehicleModel.getCategory().equals("BUS")){
                            text_parking_fee_rate.setText((int) Math.round(globalVariables.getZoneDetail().getZoneTarifBus()) + " " + getResources().getString(R.string.text_huf));

                        }
                        if (vehicleModel.getCategory().equals("MOTOR")){
                            text_parking_fee_rate.setText((int) Math.round(globalVariables.getZoneDetail().getZoneTarifMotor()) + " " + getResources().getString(R.string.text_huf));

                        }
                        if (vehicleModel.getCategory().equals("VAN")){
                            text_parking_fee_rate.setText((int) Math.round(globalVariables.getZoneDetail().getZoneTarifVan()) + " " + getResources().getString(R.string.text_huf));

                        }
                        if (vehicleModel.getCategory().equals("TRUCK")){
                            text_parking_fee_rate.setText((int) Math.round(globalVariables.getZoneDetail().getZoneTarifTruck()) + " " + getResources().getString(R.string.text_huf));

                        }
                    }
                }
                // Reads the spinner's current position rather than the callback's, so after the
                // add-vehicle row it records the placeholder set just above.
                parkHereData.setVehicleSelection(vehicleSpinner.getSelectedItemPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        return view;
    }

    /**
     * Disabling clears the field and the stored length and greys the field out; enabling only
     * makes it editable and white again.
     */
    private void setDurationTimeTextDisabled(boolean disabled) {
        if (disabled) {
            editText_time_duration.setText(null);
            parkHereData.setParkingLength(null);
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
     * Stops the currently running parking and shows the parking stopped screen.
     */
    private void hasRunningParking() {
        // The hosting activity must be a ParkApp; the parking history is reloaded before the stop
        // request is sent.
        ParkApp app = (ParkApp) getActivity();
        app.getParkingHistory(false, null);

        xmlRequestParser = new XMLRequestParser(getActivity().getApplicationContext());
        // The stop request is built from the start response held globally.
        String requestXml = xmlRequestParser.getStopParking(false, globalVariables.getStartParkingResponse());

        // On RESULT_OK the running parking is cleared, ParkingStopped is added over flContent with
        // "newParking" set to true, and the park-again data is reset.
        service = new SoapService(requestXml, getActivity(), "StopParking",
                SoapService.ResultHandler.create(new SoapService.ResultHandler(SoapService.RESULT_OK, o -> {
                                    globalVariables.setRunningParking(null);

                                    Fragment ps = new ParkingStopped();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("newParking", true);
                                    ps.setArguments(bundle);

                                    transaction = getParentFragmentManager().beginTransaction();
                                    transaction.add(R.id.flContent, ps, ParkingStopped.class.getName());
                                    transaction.addToBackStack(ParkingStopped.class.getName());
                                    transaction.commit();
                                    globalVariables.setParkAgainData(null);
                                }),
                        SoapService.ResultHandler.createUnknownResultHandlerWithOverriddenNotifText(globalVariables.getStopParkingResponse() != null ? globalVariables.getStopParkingResponse().getDiscountNotifText() : null, () -> service)));

        // The stored parking location is removed before the request runs, whatever its result.
        globalVariables.removeParkingLocation();

        SoapService.executeSoapService(service);

    }

    /**
     * Requests the vehicle list; on RESULT_OK refreshVehicleList rebuilds the spinner from the
     * GetVehicle response held in GlobalVariables.
     */
    public void getVehicleList() {
        String requestXml = new XMLRequestParser(getActivity()).getVehicleXml();
        SoapService.executeSoapService(new SoapService(requestXml, getActivity(), "GetVehicle",
                SoapService.ResultHandler.create(new SoapService.ResultHandler(SoapService.RESULT_OK, o -> refreshVehicleList()))));
    }

    /**
     * Builds new lists on each call rather than clearing the old ones, then gives the spinner a
     * new adapter.
     */
    private void refreshVehicleList() {
        vehicleArrayList = new ArrayList<>();
        vehicleSpinnerModelList = new ArrayList<>();

        if (globalVariables.getGetVehicleResponse() != null) {
            // Keeps vehicles whose service type is "ALL" or contains "PARKING".
            for (VehicleTypeInGetVehicle vehicle : globalVariables.getGetVehicleResponse().getVehicleList())
                if (vehicle.getServiceType().equals("ALL") || vehicle.getServiceType().contains("PARKING"))
                    vehicleArrayList.add(vehicle);
        }

        // The add-vehicle row always comes first; its null second argument gives it no category.
        vehicleSpinnerModel = new VehicleSpinnerModel(getResources().getString(R.string.text_add_vehicle_sp), null);
        vehicleSpinnerModelList.add(vehicleSpinnerModel);

        for (VehicleType vehicle : vehicleArrayList) {
            vehicleSpinnerModel = new VehicleSpinnerModel();

            // Row label is the country code, two spaces, then the plate number.
            vehicleSpinnerModel.setText(vehicle.getCountryCode() + "  " + vehicle.getLicensePlateNumber());

            // Each known category sets an icon and the category that drives the fee; any other
            // category leaves both unset.
            if (vehicle.getCategory().equals("CAR")){
                vehicleSpinnerModel.setImg(R.drawable.car_outline);
                vehicleSpinnerModel.setCategory("CAR");
            }
            if (vehicle.getCategory().equals("BUS")) {
                vehicleSpinnerModel.setImg(R.drawable.bus_outline);
                vehicleSpinnerModel.setCategory("BUS");
            }
            if (vehicle.getCategory().equals("MOTOR")){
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
            if (vehicle.getCategory().equals("TRAIL")) {
                vehicleSpinnerModel.setImg(R.drawable.trail);
                vehicleSpinnerModel.setCategory("TRAIL");
            }

            vehicleSpinnerModelList.add(vehicleSpinnerModel);

        }

        // The select placeholder always comes last; its position equals the vehicle count plus
        // one.
        vehicleSpinnerModelSelect = new VehicleSpinnerModel(getResources().getString(R.string.text_select), null);
        vehicleSpinnerModelList.add(vehicleSpinnerModelSelect);

        adapter = new VehicleSpinnerAdapter(getActivity(), R.layout.spinner_row, R.layout.spinner_dropdown_row, R.id.vehicledata, vehicleSpinnerModelList);
        vehicleSpinner.setAdapter(adapter);

        // After a vehicle is added, the row whose plate matches it is selected, offset by one for
        // the add row. The loop does not stop at the first match, so the last match wins; for
        // example, a match at index 2 selects row 3.
        if (globalVariables.getSetVehicleResponse() != null) {
            for (int i = 0; i <= vehicleArrayList.size() - 1; i++) {
                if (vehicleArrayList.get(i).getLicensePlateNumber().equals(globalVariables.getSetVehicleResponse().getVehicle().getLicensePlateNumber())) {
                    vehicleSpinner.setSelection(i + 1);
                    parkHereData.setVehicleSelection(i + 1);
                }
            }
        } else {
            // Without a newly added vehicle, the position restored from ParkHereData is used.
            vehicleSpinner.setSelection(selectedVehicle);
            parkHereData.setVehicleSelection(selectedVehicle);
        }
    }

    /**
     * Called from outside this class to show the button again after it was hidden when the menu
     * opened.
     */
    public void hamburgerReset() {
        btnHamburger.setVisibility(View.VISIBLE);
    }
}
