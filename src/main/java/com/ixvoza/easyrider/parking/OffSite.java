/*
 * Lets the user pick one of their registered vehicles and an off-site parking zone, shows the
 * tariff for that pair, and hands the choice to a confirmation screen. onCreateView binds the
 * views and fills both spinners from the shared GlobalVariables application object. Each spinner's
 * selection listener calls updateTarif, which caches the zone code, name and city and sets the
 * tariff label. The buy button checks both spinners, then buyOffSite stores the chosen vehicle in
 * GlobalVariables and pushes OffSiteConfirm with the zone data as arguments. Choosing the first
 * vehicle entry opens AddVehicle instead, and getVehicleList reloads vehicles through a SOAP
 * GetVehicle call.
 */
package com.ixvoza.easyrider.parking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.ErrorScreen;
import com.ixvoza.easyrider.Menu;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.customspinner.VehicleSpinnerAdapter;
import com.ixvoza.easyrider.customspinner.VehicleSpinnerModel;
import com.ixvoza.easyrider.customspinner.ZoneSpinnerAdapter;
import com.ixvoza.easyrider.customspinner.ZoneSpinnerModel;
import com.ixvoza.easyrider.service.SoapService;
import com.ixvoza.easyrider.service.VehicleType;
import com.ixvoza.easyrider.service.VehicleTypeInGetVehicle;
import com.ixvoza.easyrider.service.XMLRequestParser;
import com.ixvoza.easyrider.service.ZoneDetail;
import com.ixvoza.easyrider.vehicle.AddVehicle;

import java.util.ArrayList;

public class OffSite extends BasicFragment implements  View.OnClickListener{

    /**
     * Reused by buyOffSite and the menu button; each use begins a new transaction from the
     * fragment manager.
     */
    private FragmentTransaction transaction;
    private TextView btnBack;
    private ImageView btnBackImg;
    private ImageView hamburger;

    /**
     * zoneTarif shows the tariff text, and its visibility also acts as a flag that the buy button
     * reads.
     */
    private TextView buy, text_zone, text_vehicle_select, zoneTarif;
    private EditText edit_plate_number;
    private VehicleSpinnerAdapter adapter;
    private ZoneSpinnerAdapter zoneAdapter;
    private Spinner vehicleSpinner, zoneSpinner;
    /**
     * Spinner rows in order: an add-vehicle entry, one row per vehicle, then a select placeholder.
     * For n vehicles, row i with 1 ≤ i ≤ n maps to vehicleArrayList index i - 1.
     */
    private ArrayList<VehicleSpinnerModel> vehicleSpinnerModelList = new ArrayList<>();
    /**
     * Parking-capable vehicles, in the same order as rows 1..n of vehicleSpinnerModelList.
     */
    private ArrayList<VehicleTypeInGetVehicle> vehicleArrayList = new ArrayList<>();
    /**
     * Zone rows: one per off-site zone with no leading entry, then a select placeholder, so row i
     * maps straight to zoneDetailList index i.
     */
    private ArrayList<ZoneSpinnerModel> zoneSpinnerModelList = new ArrayList<>();
    private ArrayList<ZoneDetail> zoneDetailList = new ArrayList<>();
    private VehicleSpinnerModel vehicleSpinnerModel, vehicleSpinnerModelSelect;
    private ZoneSpinnerModel zoneSpinnerModel;
    /**
     * Set by updateTarif from the last pair it could look up, and read by buyOffSite. They are
     * null until updateTarif first completes a lookup.
     */
    private String zoneCode, zoneName, city;
    /**
     * Tariff for the selected vehicle's category in the selected zone, or null when the category
     * has no case in updateTarif.
     */
    private Double tarif;

    /**
     * Static, so one reference is shared across instances. It is assigned in onCreateView from the
     * application context, which must happen before either refresh method runs.
     */
    private static GlobalVariables globalVariables;

    /**
     * Only onClick calls this, after the buy checks pass. The selected row is shifted by one to
     * skip the add-vehicle entry, so row 2 gives vehicleArrayList index 1.
     */
    private void buyOffSite() {

        // set offsite params for later
        VehicleTypeInGetVehicle vehicle = vehicleArrayList.get(vehicleSpinner.getSelectedItemPosition() - 1);

        Bundle b = new Bundle();
        // The row's toString is passed as the vehicle label, while the vehicle object itself
        // travels through GlobalVariables rather than the bundle.
        b.putString("vehicle",  vehicleSpinner.getSelectedItem().toString());
        // A hidden zone spinner means no zone applies, so an empty zoneCode is sent and zoneName
        // and city are left out of the bundle.
        if(zoneSpinner.getVisibility()!=View.GONE){
            b.putString("zoneCode", zoneCode);
            b.putString("zoneName", zoneName);
            b.putString("city", city);
        }else{
            b.putString("zoneCode", "");
        }

        globalVariables.setVehicleTypeInGetVehicle(vehicle);

        Fragment fragment = new OffSiteConfirm() ;
        fragment.setArguments(b);

        transaction = getFragmentManager().beginTransaction();
        // add rather than replace keeps this fragment under the confirmation screen, and the
        // back-stack entry lets back return to it.
        transaction.add(AppResources.id.flContent, fragment, OffSiteConfirm.class.getName());
        transaction.addToBackStack(OffSiteConfirm.class.getName());
        transaction.commit();
    }

    /**
     * Rebuilds the vehicle spinner from the cached GetVehicle response, keeping vehicles whose
     * service type is ALL or contains PARKING. With no cached response the spinner holds only the
     * add-vehicle and select entries. Both fields get new lists rather than being cleared, so
     * repeated calls do not duplicate rows.
     */
    private void refreshVehicleList(){
        vehicleArrayList = new ArrayList<>();
        vehicleSpinnerModelList = new ArrayList<>();

        if(globalVariables.getGetVehicleResponse() != null ) {
            for (VehicleTypeInGetVehicle vehicle : globalVariables.getGetVehicleResponse().getVehicleList()) {
                if (vehicle.getServiceType().equals("ALL") || vehicle.getServiceType().contains("PARKING"))
                    vehicleArrayList.add(vehicle);
            }
        }

        vehicleSpinnerModel =
                new VehicleSpinnerModel(this.getResources().getString(AppResources.string.text_add_vehicle_sp),null);
        vehicleSpinnerModelList.add(vehicleSpinnerModel);

        // A category outside the six handled here leaves the row's image and category as the
        // no-argument constructor set them.
        for (VehicleType vehicle : vehicleArrayList) {
            vehicleSpinnerModel = new VehicleSpinnerModel();

            vehicleSpinnerModel.setText(vehicle.getCountryCode() + "  " + vehicle.getLicensePlateNumber());

            if (vehicle.getCategory().equals("CAR")) {
                vehicleSpinnerModel.setImg(AppResources.drawable.car_outline);
                vehicleSpinnerModel.setCategory("CAR");
            }
            if (vehicle.getCategory().equals("BUS")) {
                vehicleSpinnerModel.setImg(AppResources.drawable.bus_outline);
                vehicleSpinnerModel.setCategory("BUS");
            }
            if (vehicle.getCategory().equals("MOTOR")) {
                vehicleSpinnerModel.setImg(AppResources.drawable.motor);
                vehicleSpinnerModel.setCategory("MOTOR");
            }
            if (vehicle.getCategory().equals("VAN")) {
                vehicleSpinnerModel.setImg(AppResources.drawable.transfer_van);
                vehicleSpinnerModel.setCategory("VAN");
            }
            if (vehicle.getCategory().equals("TRUCK")) {
                vehicleSpinnerModel.setImg(AppResources.drawable.truck);
                vehicleSpinnerModel.setCategory("TRUCK");
            }
            if (vehicle.getCategory().equals("TRAIL")) {
                vehicleSpinnerModel.setImg(AppResources.drawable.trail);
                vehicleSpinnerModel.setCategory("TRAIL");
            }
            vehicleSpinnerModelList.add(vehicleSpinnerModel);

        }

        vehicleSpinnerModelSelect = new VehicleSpinnerModel(this.getResources().getString(AppResources.string.text_select), null);
        vehicleSpinnerModelList.add(vehicleSpinnerModelSelect);

        adapter = new VehicleSpinnerAdapter(getActivity(), AppResources.layout.spinner_row,
                AppResources.layout.spinner_dropdown_row,  AppResources.id.vehicledata, vehicleSpinnerModelList);
        vehicleSpinner.setAdapter(adapter);

        // When a SetVehicle response is cached, its plate is matched to preselect that row. i + 1
        // skips the add-vehicle entry, and if several vehicles share the plate the last one wins.
        // Otherwise the selection goes to the position adapter.getCount() returns.
        if (globalVariables.getSetVehicleResponse() != null) {
            for (int i=0;i<=vehicleArrayList.size() - 1;i++){
                if (vehicleArrayList.get(i).getLicensePlateNumber()
                        .equals(globalVariables.getSetVehicleResponse().getVehicle().getLicensePlateNumber())){
                    vehicleSpinner.setSelection(i + 1);
                }
            }
        } else {
            vehicleSpinner.setSelection(adapter.getCount());
        }
    }

    /**
     * Rebuilds both zone lists, so a rebuilt screen lists each zone once.
     */
    private void refreshZoneList(){
        zoneDetailList = new ArrayList<>();
        zoneSpinnerModelList = new ArrayList<>();
        if (globalVariables.getZoneDetailArrayList()!=null) {
            for (ZoneDetail zoneDetail : globalVariables.getZoneDetailArrayList()) {
                // Only zones whose type is exactly "offsite" are listed; a null zone list leaves
                // just the select entry.
                if (zoneDetail.getZoneType().equals("offsite")) {
                    zoneDetailList.add(zoneDetail);
                }
            }
        }

        for (ZoneDetail zoneDetail : zoneDetailList) {
            zoneSpinnerModel = new ZoneSpinnerModel();

            zoneSpinnerModel.setZoneID(zoneDetail.getZoneParam().getZoneCode());
            zoneSpinnerModel.setZoneName(zoneDetail.getZoneName());
            zoneSpinnerModelList.add(zoneSpinnerModel);
        }

        ZoneSpinnerModel selectModel = new ZoneSpinnerModel(this.getResources().getString(AppResources.string.text_select));
        zoneSpinnerModelList.add(selectModel);

        zoneAdapter = new ZoneSpinnerAdapter(getActivity(), AppResources.layout.spinner_zone_row,
                AppResources.layout.spinner_zone_dropdown_row,  AppResources.id.zonedata, zoneSpinnerModelList);
        zoneSpinner.setAdapter(zoneAdapter);

        zoneSpinner.setSelection(zoneAdapter.getCount());
    }

    /**
     * Looks up the tariff for the selected vehicle's category in the selected zone and records
     * that zone's code, name and city for buyOffSite. Any exception is swallowed. The add-vehicle
     * row gives index -1, the vehicle placeholder gives index n, and the zone placeholder runs one
     * past zoneDetailList. Each of these leaves the label hidden and the zone fields unchanged.
     */
    private void updateTarif() {

        // Hidden first, so a lookup that fails below leaves it hidden.
        zoneTarif.setVisibility(View.INVISIBLE);

        try {
            VehicleTypeInGetVehicle selectedVehicle = vehicleArrayList.get(vehicleSpinner.getSelectedItemPosition() - 1);
            ZoneDetail zoneDetail = zoneDetailList.get(zoneSpinner.getSelectedItemPosition());
            String category = selectedVehicle.getCategory();
            // TRAIL has no case here and falls to default, giving a null tarif.
            switch (category) {
                case "CAR":
                    tarif = zoneDetail.getZoneTarif();
                    break;
                case "BUS":
                    tarif = zoneDetail.getZoneTarifBus();
                    break;
                case "MOTOR":
                    tarif = zoneDetail.getZoneTarifMotor();
                    break;
                case "TRUCK":
                    tarif = zoneDetail.getZoneTarifTruck();
                    break;
                case "VAN":
                    tarif = zoneDetail.getZoneTarifVan();
                    break;
                default:
                    tarif = null;

            }
            zoneCode = zoneDetail.getZoneParam().getZoneCode();
            zoneName = zoneDetail.getZoneName();
            city = zoneDetail.getZoneParam().getCity();

            if(tarif!=null) {
                // The tariff is rounded to a whole number, so 349.6 becomes 350. In this branch
                // the label stays INVISIBLE, which onClick treats as a tariff being available.
                Integer rounded = (int) Math.round(tarif);
                zoneTarif.setText(this.getResources().getString(AppResources.string.text_off_site_tarif) + ": "  + rounded + " " + this.getResources().getString(AppResources.string.text_huf));
            } else {
                zoneTarif.setText(this.getResources().getString(AppResources.string.text_off_site_tarif) + ": N/A");
                // Showing the N/A label is what stops the buy button for this vehicle and zone
                // pair.
                zoneTarif.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the GetVehicle request XML and runs it through SoapService. On RESULT_OK the vehicle
     * spinner is rebuilt from whatever GetVehicle response GlobalVariables then holds.
     */
    public void getVehicleList() {

        XMLRequestParser requestParser = new XMLRequestParser(getActivity());
        String xmlString = requestParser.getVehicleXml();

        SoapService.executeSoapService(new SoapService(xmlString, getActivity(), "GetVehicle",
                SoapService.ResultHandler.create( new SoapService.ResultHandler( SoapService.RESULT_OK, (result)-> {
                    refreshVehicleList();
                }))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View contentView = inflater.inflate(AppResources.layout.screen_off_site_parking, container, false);
        // Must come before refreshVehicleList and refreshZoneList, which both read this reference.
        globalVariables = (GlobalVariables) getActivity().getApplicationContext();
        vehicleSpinnerModelList = new ArrayList<>();
        vehicleArrayList = new ArrayList<>();

        btnBackImg = (ImageView)contentView.findViewById(AppResources.id.btn_back_img);
        btnBack = (TextView)contentView.findViewById(AppResources.id.btn_back);
        hamburger = (ImageView) contentView.findViewById(AppResources.id.btn_hamburger);
        buy = (TextView)contentView.findViewById(AppResources.id.btn_buy);

        text_zone = (TextView)contentView.findViewById(AppResources.id.text_zone);
        text_vehicle_select = (TextView)contentView.findViewById(AppResources.id.text_vehicle_select);
        edit_plate_number = (EditText) contentView.findViewById(AppResources.id.edit_plate_number);
        vehicleSpinner = (Spinner) contentView.findViewById(AppResources.id.vehicle_spinner);
        zoneSpinner = (Spinner) contentView.findViewById(AppResources.id.zone_spinner);
        zoneTarif = (TextView) contentView.findViewById(AppResources.id.text_off_site_tarif);

        btnBackImg.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        hamburger.setOnClickListener(this);
        buy.setOnClickListener(this);

        // The plate field is hidden, so vehicles are chosen only through the spinner.
        edit_plate_number.setVisibility(View.GONE);
        refreshVehicleList();
        refreshZoneList();
        zoneTarif.setVisibility(View.INVISIBLE);

        vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedView, int position, long id) {

                // the first entry opens the add-vehicle screen
                if (vehicleSpinner.getSelectedItemPosition() == 0){
                    // AddVehicle edits the vehicle held here; Buy left the chosen one in it.
                    globalVariables.setVehicleTypeInGetVehicle(null);
                    Fragment fragment = new AddVehicle();
                    Bundle b = new Bundle();
                    b.putString("caller", OffSite.class.getName());
                    fragment.setArguments(b);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(AppResources.id.flContent, fragment, AddVehicle.class.getName());
                    transaction.addToBackStack(AddVehicle.class.getName());
                    transaction.commit();
                    // Moves the selection off row 0 right away, so the add entry does not stay
                    // selected behind AddVehicle.
                    vehicleSpinner.setSelection(adapter.getCount());
                }
                else {
                    // Rows without a category are skipped, leaving the tariff label as it was.
                    if (vehicleSpinnerModelList.get(position).getCategory() != null) {
                        updateTarif();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedView, int position, long id) {
                // Zone changes always recompute, even with no vehicle chosen; updateTarif then
                // fails quietly and the label stays hidden.
                updateTarif();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                zoneTarif.setVisibility(View.INVISIBLE);
            }

        });
        return contentView;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Clears the cached SetVehicle response so the next view of this screen does not preselect
        // that vehicle again.
        globalVariables.setSetVehicleResponse(null);
    }

    /**
     * Restores the menu button that onClick hides when it opens the menu.
     */
    public void hamburgerReset(){
        hamburger.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        int menuContainer = AppResources.id.menu_container;

        if (v.getId() == AppResources.id.btn_back_img || v.getId() == AppResources.id.btn_back){
            backLogic(getActivity()).doBack();
        } else if (v.getId() == AppResources.id.btn_hamburger){
            // The button is hidden while the menu slides into menu_container.
            hamburger.setVisibility(View.INVISIBLE);

            Menu fragment = new Menu();

            transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(
                    AppResources.anim.slide_from_right,
                    AppResources.anim.exit_to_right,
                    AppResources.anim.slide_from_left,
                    AppResources.anim.exit_to_left);
            transaction.replace(menuContainer, fragment, Menu.class.getName());
            transaction.addToBackStack(Menu.class.getName());
            transaction.commit();

        } else if (v.getId() == AppResources.id.btn_buy){
            // Checks run in order: vehicle placeholder, then zone placeholder or an empty zone
            // list, then tariff availability. If the tariff label is visible, the tap does
            // nothing.
            if(vehicleSpinner.getSelectedItemPosition() == adapter.getCount()){
                ErrorScreen.createError(this.getResources().getString(AppResources.string.VehicleSelectAlert));
            } else if(zoneSpinner.getSelectedItemPosition() == zoneAdapter.getCount() || zoneSpinner.getCount()==0){
                ErrorScreen.createError(this.getResources().getString(AppResources.string.chooseZone));
            } else
            // the tarif label is only shown when no tariff is available
            if(zoneTarif.getVisibility() == View.INVISIBLE){
                buyOffSite();
            }
        }
    }
}
