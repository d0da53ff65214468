/*
 * Shows the user's vehicles in two list views: entries that carry an id go to the saved list, and
 * entries without one go to the not-saved list. onCreateView wires the header buttons, caches the
 * GlobalVariables application context and starts a GetVehicle SOAP request. Its result handler
 * splits the response and calls createLists, which builds both adapters and sizes both lists to
 * their full content. Long-pressing a row reveals its action controls and a plain tap hides them.
 * Save and delete send a SetVehicle request, and its handler calls getVehicleData again, so both
 * lists are rebuilt after every change.
 */
package com.ixvoza.easyrider.vehicle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.ErrorScreen;
import com.ixvoza.easyrider.Menu;
import com.ixvoza.easyrider.R;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.adapter.VehicleAdapter;
import com.ixvoza.easyrider.adapter.VehicleSavedAdapter;
import com.ixvoza.easyrider.service.SetVehicleResponse;
import com.ixvoza.easyrider.service.SoapService;
import com.ixvoza.easyrider.service.VehicleTypeInGetVehicle;
import com.ixvoza.easyrider.service.VehicleTypeInSetVehicle;
import com.ixvoza.easyrider.service.XMLRequestParser;

import java.util.ArrayList;

public class Vehicles extends BasicFragment {

    private XMLRequestParser xmlRequestParser;
    private SoapService service;
    private SetVehicleResponse setVehicleResponse;

    private ListView savedListView, notSavedListView;
    private VehicleSavedAdapter savedAdapter;
    private VehicleAdapter notSavedAdapter;
    /**
     * Both lists are replaced with new ones on each GetVehicle result; click handlers read these
     * fields at click time, not when the listener was attached.
     */
    private ArrayList<VehicleTypeInGetVehicle> saved, notSaved;
    private GlobalVariables globalVariables;
    /**
     * Shared by every navigation path here; each click begins its own transaction before storing
     * it in this field.
     */
    private FragmentTransaction transaction;

    private ImageView btnBack, btn_edit, btn_delete, btnHamburger, save_btn;
    private TextView newVehicle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_vehicles, container, false);

        newVehicle = (TextView) view.findViewById(R.id.btn_add_new_vehicle);
        btnHamburger = (ImageView) view.findViewById(R.id.btn_hamburger);
        btnBack = (ImageView) view.findViewById(R.id.btn_back_img);
        notSavedListView = (ListView) view.findViewById(R.id.not_saved_vehicle);
        savedListView = (ListView) view.findViewById(R.id.saved_vehicle);

        btnHamburger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hidden while the menu is shown; hamburgerReset is what makes it visible again.
                btnHamburger.setVisibility(View.INVISIBLE);

                Menu menu = new Menu();
                transaction = getParentFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.exit_to_right, R.anim.slide_from_left,
                        R.anim.exit_to_left);
                transaction.replace(R.id.menu_container, menu, Menu.class.getName());
                transaction.addToBackStack(Menu.class.getName());
                transaction.commit();
            }
        });

        newVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears any vehicle left by an earlier edit, whereas editVehicle stores the
                // chosen one before opening the same AddVehicle screen.
                globalVariables.setVehicleTypeInGetVehicle(null);

                AddVehicle addVehicle = new AddVehicle();
                transaction = getParentFragmentManager().beginTransaction ();
                // Uses add rather than replace, so this fragment stays underneath and the back
                // stack entry returns to it.
                transaction.add(R.id.flContent, addVehicle, AddVehicle .class.getName());
                transaction.addToBackStack(AddVehicle.class.getName());
                transaction.commit();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getParentFragmentManager().popBackStack();
            }
        });

        // The GetVehicle result handler, the new-vehicle click and editVehicle all read this
        // field, so it is set here before the first request starts.
        globalVariables = (GlobalVariables) getActivity().getApplicationContext();
        getVehicleData();
        hamburgerReset();
        return view;
    }

    /**
     * Runs from the GetVehicle result handler each time data arrives, so each refresh creates new
     * adapters over the freshly split lists.
     */
    private void createLists() {
        savedAdapter = new VehicleSavedAdapter(getActivity(), saved);
        savedListView.setAdapter(savedAdapter);

        savedListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {

                // A long press reveals the row's delete and edit controls; the plain item click
                // further down hides the same eight views again.
                view.findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
                view.findViewById(R.id.save_list_text).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btn_edit).setVisibility(View.VISIBLE);
                view.findViewById(R.id.text_edit).setVisibility(View.VISIBLE);
                view.findViewById(R.id.edit_btn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.save_btn_nolist).setVisibility(View.VISIBLE);
                view.findViewById(R.id.save_list_delete_louch).setVisibility(View.VISIBLE);
                view.findViewById(R.id.save_list_edit_touch).setVisibility(View.VISIBLE);

                TextView save_delete = (TextView) view.findViewById(R.id.save_list_delete_louch);
                // Listeners are attached on every long press; setOnClickListener replaces the
                // previous one, so repeated long presses do not stack handlers.
                save_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveOrDeleteVehicle(position, true, saved);
                    }
                });

                TextView save_edit = (TextView) view.findViewById(R.id.save_list_edit_touch);
                save_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editVehicle(saved.get(position));
                    }
                });

                // Returning true consumes the long press, so the plain item click that hides the
                // controls does not also fire.
                return true;
            }
        });

        savedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.findViewById(R.id.btn_delete).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.save_list_text).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.save_btn_nolist).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.btn_edit).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.text_edit).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.edit_btn).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.save_list_delete_louch).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.save_list_edit_touch).setVisibility(View.INVISIBLE);
            }
        });

        notSavedAdapter = new VehicleAdapter(getActivity(), notSaved);
        notSavedListView.setAdapter(notSavedAdapter);

        notSavedListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                view.findViewById(R.id.save_btn_nolist).setVisibility(View.VISIBLE);
                // Unsaved rows get only the save control, which sends the entry with the delete
                // flag off.
                view.findViewById(R.id.save_list).setVisibility(View.VISIBLE);
                view.findViewById(R.id.save_list_text).setVisibility(View.VISIBLE);
                view.findViewById(R.id.unsave_list_save_touch).setVisibility(View.VISIBLE);

                TextView save_save = (TextView) view.findViewById(R.id.unsave_list_save_touch);
                save_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveOrDeleteVehicle(position, false, notSaved);
                    }
                });

                return true;
            }
        });

        notSavedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.findViewById(R.id.save_btn_nolist).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.save_list).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.save_list_text).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.unsave_list_save_touch).setVisibility(View.INVISIBLE);
            }
        });

        // Both lists are resized to show all their rows at once instead of scrolling inside
        // themselves.
        setListViewHeightBasedOnItems(savedListView);
        setListViewHeightBasedOnItems(notSavedListView);
    }

    private void editVehicle(VehicleTypeInGetVehicle vehicle){

        globalVariables.setVehicleTypeInGetVehicle(vehicle);

        AddVehicle addVehicle = new AddVehicle();
        transaction = getParentFragmentManager().beginTransaction ();
        transaction.add(R.id.flContent, addVehicle, AddVehicle .class.getName());
        transaction.addToBackStack(AddVehicle .class.getName());
        transaction.commit();
    }

    /**
     * Copies the row at position from the given list into a SetVehicle request; delete picks
     * between deleting a saved entry and saving an unsaved one.
     */
    private void saveOrDeleteVehicle(int position, final boolean delete, ArrayList<VehicleTypeInGetVehicle> list){
        xmlRequestParser = new XMLRequestParser(getActivity());
        setVehicleResponse = new SetVehicleResponse();
        globalVariables = (GlobalVariables)getActivity().getApplicationContext();

        VehicleTypeInSetVehicle vehicle = new VehicleTypeInSetVehicle();

        // Unsaved rows are exactly those with a null id, so saving one sends a request without an
        // id.
        if (list.get(position).getId() != null){
            vehicle.setId(list.get(position).getId());
        }
        vehicle.setLicensePlateNumber(list.get(position).getLicensePlateNumber());
        vehicle.setCategory(list.get(position).getCategory());
        vehicle.setCountryCode(list.get(position).getCountryCode());
        vehicle.setServiceType(list.get(position).getServiceType());

        // The delete flag is set only for deletions; for a save it keeps whatever default
        // VehicleTypeInSetVehicle gives it.
        if (delete){
            vehicle.setIsDelete(delete);
        }

        String requestXml = xmlRequestParser.setVehicleXml(vehicle);

        // The handler's argument is ignored; after the message it calls getVehicleData, so the row
        // moves between lists only once the fresh GetVehicle answer arrives.
        service = new SoapService(requestXml, getActivity(), "SetVehicle", SoapService.ResultHandler.create(ignore -> {
            if (!delete) {
                ErrorScreen.createError(getResources().getString(R.string.text_succes_save));
            }else{
                // Only the delete branch clears the stored SetVehicle response.
                globalVariables.setSetVehicleResponse(null);
                ErrorScreen.createError(getResources().getString(R.string.text_succes_delete));
            }
            getVehicleData();
        }));

        SoapService.executeSoapService(service);
    }

    /**
     * Sets the list view's height to the sum of its rows, dividers and vertical padding. Returns
     * false and leaves the height untouched when no adapter is set.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        Adapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Passing null as the recycled view makes the adapter build a new row for each
                // position, so every row is measured on its own.
                View item = listAdapter.getView(itemPos, null, listView);


                // Rows are measured with a width bound of 500 dp turned into pixels; at density
                // 2.0 the bound is 1000 px, and the height is left unconstrained so each row
                // reports its natural height.
                float px = 500 * (listView.getResources().getDisplayMetrics().density);
                item.measure(View.MeasureSpec.makeMeasureSpec((int) px, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    Math.max(0, numberOfItems - 1);

            // Get padding
            int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Three rows of 120 px, 2 px dividers and 8 px top and bottom padding give 360 + 4 +
            // 16 = 380 px; an empty list gets only its padding.
            params.height = totalItemsHeight + totalDividersHeight + totalPadding;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }

    /**
     * Starts with fresh lists on every answer, so a refresh rebuilds both lists rather than
     * appending to old ones, and the rows shown until then keep their lists.
     */
    public void getVehicleData () {
        // The handler ignores its argument and reads the parsed answer from
        // globalVariables.getGetVehicleResponse().
        xmlRequestParser = new XMLRequestParser(getActivity());
        String vehicleXml = xmlRequestParser.getVehicleXml();

        service = new SoapService(vehicleXml, getActivity(), "GetVehicle", SoapService.ResultHandler.create(ignore -> {
            saved = new ArrayList<>();
            notSaved = new ArrayList<>();
            for (VehicleTypeInGetVehicle vehicle: globalVariables.getGetVehicleResponse().getVehicleList())
            {
                // The id alone decides the list: a non-null id means saved, anything else goes to
                // the not-saved list.
                if (vehicle.getId() != null){
                    saved.add(vehicle);
                }
                else{
                    notSaved.add(vehicle);
                }
            }
            createLists();
        }));

        SoapService.executeSoapService(service);
    }

    /**
     * Called at the end of onCreateView to undo the hiding done when the menu opens.
     */
    public void hamburgerReset(){
        btnHamburger.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

}
