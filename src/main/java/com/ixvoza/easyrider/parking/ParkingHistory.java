/*
 * Shows the user's parking history as an expandable list, newest transaction first, and works out
 * which parking is still running. Opening the view starts a GetParkingHistory SOAP request. On
 * success, the handler reads the response stored in GlobalVariables, sorts it and binds it to the
 * list. It then stores the running parking back into GlobalVariables and calls the optional
 * listener. Other code can repeat the refresh through ParkingHistoryUpdater, and onResume and
 * onDestroy switch the status bar styling on and off.
 */
package com.ixvoza.easyrider.parking;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.Menu;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.adapter.MyExpandableListAdapter;
import com.ixvoza.easyrider.service.CallBackListener;
import com.ixvoza.easyrider.service.GetParkingHistoryResponse;
import com.ixvoza.easyrider.service.ParkingTrxDetailsType;
import com.ixvoza.easyrider.service.SoapService;
import com.ixvoza.easyrider.service.StartParkingResponse;
import com.ixvoza.easyrider.service.XMLRequestParser;

import java.util.Collections;
import java.util.Comparator;

public class ParkingHistory extends BasicFragment implements ParkingHistoryUpdater {
    public static final String _RUNNING = "RUNNING";
    /**
     * Captured once when the fragment is created; setRunningParking compares end times against
     * this value in milliseconds, not against the time the response arrives.
     */
    Long tsLong = System.currentTimeMillis();
    private FragmentTransaction transaction;
    private ExpandableListView expListView;
    private MyExpandableListAdapter listAdapter;

    private ImageView btnCloseImg;

    private ImageView btnHamburger;
    /**
     * Application-wide state shared with other screens; it holds the history response, the running
     * parking and the notified-transaction marker.
     */
    private GlobalVariables globalVariables;
    /**
     * Kept from onCreateView because the SOAP handler later builds the list adapter with it,
     * outside any view callback.
     */
    Context context;

    /**
     * Shows the hamburger button again after the menu click has hidden it.
     */
    public void hamburgerReset(){
        btnHamburger.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.screen_new_history, container, false);
        context = getContext();

        btnCloseImg = view.findViewById(AppResources.id.btn_back_img);
        btnHamburger = view.findViewById(AppResources.id.btn_hamburger);
        expListView = view.findViewById(AppResources.id.lvExp);

        globalVariables = (GlobalVariables) getActivity().getApplicationContext();
        // Loads the history as soon as the view exists; no one waits on this first load, so no
        // listener is passed.
        parkingHistoryUpdate(null);

        btnHamburger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the button while the menu is open; hamburgerReset makes it visible again.
                btnHamburger.setVisibility(View.INVISIBLE);
                Menu menu = new Menu();
                transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(AppResources.anim.slide_from_right, AppResources.anim.exit_to_right,
                        AppResources.anim.slide_from_left, AppResources.anim.exit_to_left);
                transaction.replace(AppResources.id.menu_container, menu, Menu.class.getName());
                // Pushing the menu onto the back stack lets the back key close it.
                transaction.addToBackStack(Menu.class.getName());
                transaction.commit();
            }

        });

        btnCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BasicFragment.backLogic(getActivity()).doBack();
            }
        });


        return view;
    }


    /**
     * Builds the GetParkingHistory request XML, wraps the success handler and starts the call; the
     * result arrives later in createGetParkingHistoryHandler.
     */
    private void parkingHistoryUpdate(final CallBackListener listener) {
        String soapActionMethodName = "GetParkingHistory";
        SoapService service;
        XMLRequestParser xmlRequestParser = new XMLRequestParser(getActivity());
        String xml;

        xml = xmlRequestParser.getGetParkingHistory(false);
        service = new SoapService(xml, getContext(), soapActionMethodName, SoapService.ResultHandler.create(createGetParkingHistoryHandler(listener)));
        SoapService.executeSoapService(service);

    }

    /**
     * Handles RESULT_OK by reading the response from GlobalVariables, not from the callback
     * argument.
     */
    private SoapService.ResultHandler createGetParkingHistoryHandler(final CallBackListener listener) {
        return new SoapService.ResultHandler(SoapService.RESULT_OK, result -> {
            final GetParkingHistoryResponse getParkingHistoryResponse = globalVariables.getGetParkingHistoryResponse();
            if (getParkingHistoryResponse != null) {



                // Sorts in place with the arguments swapped, so the newest start comes first:
                // starts at 10:00 and 12:00 end up as 12:00, 10:00. setRunningParking depends on
                // this order.
                Collections.sort(getParkingHistoryResponse.getParkingTrxList(),new Comparator<ParkingTrxDetailsType>(){

                    @Override
                    public int compare(ParkingTrxDetailsType t1, ParkingTrxDetailsType t2) {
                        return t2.getTrxStart().compareTo(t1.getTrxStart());
                    }
                });

                expListView.setAdapter(new MyExpandableListAdapter(context, getParkingHistoryResponse.getParkingTrxList()));
            }

            // Runs even when there is no response; setRunningParking then returns at once and
            // leaves the running parking unchanged.
            setRunningParking();


            // Called only after the list and the running parking are updated, so the caller sees
            // the fresh state.
            if(listener != null){
                listener.callback(null);
            }
            String historyTrxID = globalVariables.getRunningParkingTrxId();
            // Marks the running transaction as notified only the first time it is seen.
            if(historyTrxID != null && !globalVariables.isAlreadyNotifiedInside(historyTrxID)) {
                globalVariables.setAlreadyNotifiedInside(historyTrxID);
            }

        });
    }


    /**
     * Picks the first RUNNING transaction outside a fixed-ticket zone whose charge end or end time
     * is later than tsLong. With tsLong = 1000, a charge end of 1500 qualifies. An end time of 900
     * with no charge end does not, because a null time never counts.
     */
    private void setRunningParking() {
        StartParkingResponse parking = null;
        // Without a response the running parking stays as it was, like the list.
        if (globalVariables.getGetParkingHistoryResponse() == null) {
            return;
        }
        for (ParkingTrxDetailsType parkingTrx : globalVariables.getGetParkingHistoryResponse().getParkingTrxList()) {
            if (parkingTrx.getParkingDetails().getStatus().equals(_RUNNING) && !parkingTrx.getParkingDetails().getZoneInfo().isIsFixTicketZone()) {
                boolean isEndPassed = false;
                boolean isChargeEndPassed = false;
                if (parkingTrx.getParkingDetails().getChargeEndTime() != null)
                    if (parkingTrx.getParkingDetails().getChargeEndTime().getTimeInMillis() > tsLong) {
                        isChargeEndPassed = true;
                    }
                if (parkingTrx.getParkingDetails().getEndTime() != null)
                    if (parkingTrx.getParkingDetails().getEndTime().getTimeInMillis() > tsLong) {
                        isEndPassed = true;
                    }
                if (isChargeEndPassed || isEndPassed) {
                    parking = new StartParkingResponse();
                    parking.setParkingTrxDetails(parkingTrx);
                    break;
                } else {
                    parking = null;
                    continue;
                }
            }
        }
        // Stores null when no transaction qualified, which clears any running parking set before.
        globalVariables.setRunningParking(parking);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Restores the translucent status bar and clears the light-bar flags that onResume set.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Swaps the translucent status bar for a solid history-colored one with dark icons while
        // this screen is visible.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(AppResources.color.historyColor));
        // OR-ing keeps the system UI flags already set.
        int systemUiFlags= window.getDecorView().getSystemUiVisibility();
        window.getDecorView().setSystemUiVisibility(systemUiFlags|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    @Override
    public void requestParkingHistory(CallBackListener listener) {
        parkingHistoryUpdate(listener);
    }
}
