/*
 * Home screen with a menu button and three entry points: e-vignette, parking and off-site parking.
 * Each entry checks GlobalVariables.isSmsMode to choose the normal screen or its SMS-mode variant.
 * It then attaches the listener from backLogic and replaces the main content with that screen on
 * the back stack. onResume refreshes account and zone data unless the resume follows menu
 * navigation. onResume and onPause set and clear the stored IS_MAIN_SCREEN flag around the time
 * the screen is visible.
 */
package com.ixvoza.easyrider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.activities.ParkApp;
import com.ixvoza.easyrider.highway.EVignette;
import com.ixvoza.easyrider.maps.Maps;
import com.ixvoza.easyrider.parking.OffSite;
import com.ixvoza.easyrider.parking.ParkingHistoryUpdater;
import com.ixvoza.easyrider.service.CallBackListener;
import com.ixvoza.easyrider.service.TypedCallBackListener;
import com.ixvoza.easyrider.smsmode.SMSModeParking;
import com.ixvoza.easyrider.smsmode.SMSModeVignette;
import com.ixvoza.easyrider.util.AppRater;
import com.ixvoza.easyrider.util.Util;

public class MainScreen extends BasicFragment implements ParkingHistoryUpdater {

    private static int MIN_RESUME_DIFF_MS = 5000;

    /**
     * Shared by all click handlers; each handler begins a new transaction before using it.
     */
    private FragmentTransaction transaction;

    private ImageView hamburger;
    private Fragment maps;
    private ImageView logo;
    private Menu menu;
    private EVignette eVignette;
    private OffSite offSite;
    private SMSModeVignette smsModeVignette;
    private SMSModeParking smsModeParking;

    private GlobalVariables globalVariables;
    private static final String TAG = "MainScreen";

    public void hamburgerReset() {
        if (hamburger != null) {
            hamburger.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_main, container, false);

        // The application context is cast to GlobalVariables, which holds the SMS-mode,
        // menu-navigation and rating state used below.
        globalVariables = ((GlobalVariables) getActivity().getApplicationContext());
        // AppRater receives the current rating flag, and its result replaces that flag.
        globalVariables.setShouldRate(AppRater.app_launched(getContext(), globalVariables.getShouldRate()));

        TextView eVignetteButton = (TextView) view.findViewById(R.id.btn_e_vignette);
        hamburger = (ImageView) view.findViewById(R.id.btn_hamburger);
        TextView parking = (TextView) view.findViewById(R.id.btn_parking);
        TextView offsite = (TextView) view.findViewById(R.id.btn_off_site_parking);
        logo = (ImageView) view.findViewById(R.id.imageView2);


        // With inScaled set to false, the logo is decoded at its stored pixel size without density
        // scaling.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.one_logo, options);
        logo.setImageBitmap(bitmap);

        eVignetteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses a fragment already registered under its class-name tag, or creates one.
                // Either way, a fresh back listener is set, and the same tag names the replace and
                // the back-stack entry so later lookups find it.
                if(!globalVariables.isSmsMode()) {
                        eVignette = (EVignette) getParentFragmentManager().findFragmentByTag(EVignette.class.getName());
                    if (eVignette == null) {
                        eVignette = new EVignette();
                    }
                    eVignette.setOnBackPressedListener(backLogic(getActivity()));
                    transaction = getParentFragmentManager().beginTransaction();
                    transaction.replace(R.id.flContent, eVignette, EVignette.class.getName());
                    transaction.addToBackStack(EVignette.class.getName());
                    transaction.commit();
                } else  {
                    smsModeVignette = (SMSModeVignette) getParentFragmentManager().findFragmentByTag(SMSModeVignette.class.getName());
                    if (smsModeVignette == null) {
                        smsModeVignette = new SMSModeVignette();
                    }
                    smsModeVignette.setOnBackPressedListener(backLogic(getActivity()));
                    transaction = getParentFragmentManager().beginTransaction();
                    transaction.replace(R.id.flContent, smsModeVignette, SMSModeVignette.class.getName());
                    transaction.addToBackStack(SMSModeVignette.class.getName());
                    transaction.commit();
                }
            }
        });

        hamburger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden while the menu is open; hamburgerReset shows it again.
                hamburger.setVisibility(View.GONE);
                // Reuses a Menu found under its class-name tag, or creates a new one. The replace
                // goes on the back stack so that back closes the menu.
                menu = (Menu) getParentFragmentManager().findFragmentByTag(Menu.class.getName());
                if (menu == null) {
                    menu = new Menu();
                }
                FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.exit_to_right, R.anim.slide_from_left, R.anim.exit_to_left);
                fragmentTransaction.replace(R.id.menu_container, menu);
                fragmentTransaction.addToBackStack(Menu.class.getName());
                fragmentTransaction.commit();
            }
        });

        parking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!globalVariables.isSmsMode()) {
                    // Unlike the other entries, the map screen is created anew on every click
                    // instead of being looked up by tag.
                    maps = Fragment.instantiate(getActivity(), Maps.class.getName());
                    ((Maps) maps).setOnBackPressedListener(backLogic(getActivity()));
                    transaction = getParentFragmentManager().beginTransaction();
                    transaction.replace(R.id.flContent, maps, Maps.class.getName());
                    transaction.addToBackStack(Maps.class.getName());
                    transaction.commit();
                } else {
                    smsModeParking = (SMSModeParking) getParentFragmentManager().findFragmentByTag(SMSModeParking.class.getName());
                    if (smsModeParking == null) {
                        smsModeParking = new SMSModeParking();
                    }
                    smsModeParking.setOnBackPressedListener(backLogic(getActivity()));
                    transaction = getParentFragmentManager().beginTransaction();
                    transaction.replace(R.id.flContent, smsModeParking, SMSModeParking.class.getName());
                    transaction.addToBackStack(SMSModeParking.class.getName());
                    transaction.commit();
                }
            }
        });

        offsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Off-site parking follows the same reuse-by-tag pattern as the e-vignette entry.
                if (!globalVariables.isSmsMode()) {
                    offSite = (OffSite) getParentFragmentManager().findFragmentByTag(OffSite.class.getName());
                    if (offSite == null) {
                        offSite = new OffSite();
                    }
                    offSite.setOnBackPressedListener(backLogic(getActivity()));
                    transaction = getParentFragmentManager().beginTransaction();
                    transaction.replace(R.id.flContent, offSite, OffSite.class.getName());
                    transaction.addToBackStack(OffSite.class.getName());
                    transaction.commit();
                } else {
                    smsModeParking = (SMSModeParking) getParentFragmentManager().findFragmentByTag(SMSModeParking.class.getName());
                    if (smsModeParking == null) {
                        smsModeParking = new SMSModeParking();
                    }
                    smsModeParking.setOnBackPressedListener(backLogic(getActivity()));
                    transaction = getParentFragmentManager().beginTransaction();
                    transaction.replace(R.id.flContent, smsModeParking, SMSModeParking.class.getName());
                    transaction.addToBackStack(SMSModeParking.class.getName());
                    transaction.commit();
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks the ParkApp activity to run parkCloser, then marks the main screen as no longer shown.
     */
    @Override
    public void onPause() {
        super.onPause();

        ((ParkApp) getActivity()).parkCloser();

        StateHandler.get().store("IS_MAIN_SCREEN", false, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applies the same window settings as FAQ.onDestroy: drawing behind the system bars, a
        // translucent status bar and cleared system UI visibility flags.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(0);

        // A resume that follows menu navigation skips the refresh, and because the flag is cleared
        // below, only that one resume is skipped. For example, a flag of true means no refresh and
        // no lastResume update, and the flag is set to false; the next resume then refreshes.
        if (!globalVariables.isMenuNavigation()) {
            // Data is refreshed only when the user is logged in and examineOutage returns false.
            // The refresh calls basicData, zoneDetailsRefresh and ParkAppMain in that order.
            if (Util.isLoggedIn() && !OutageHandler.examineOutage()) {
                // Only an explicit false from the zone refresh shows an error; null and true are
                // ignored.
                TypedCallBackListener<Boolean> callBackListener = (success) -> {
                    if (success != null) {
                        if (!success) {
                            ErrorScreen.createError(getResources().getString(R.string.errorZonesRefresh));
                        }
                    }
                };
                ((ParkApp) getActivity()).basicData();
                ((ParkApp) getActivity()).zoneDetailsRefresh(callBackListener);
                new ParkAppMain(getActivity().getApplicationContext()).execute();
            }
            // Stamped on every resume that does not follow menu navigation, whether or not the
            // refresh ran.
            globalVariables.lastResume = System.currentTimeMillis();
        }
        globalVariables.setMenuNavigation(false);
        // Paired with the false stored in onPause.
        StateHandler.get().store("IS_MAIN_SCREEN", true, false);
    }

    /**
     * Fulfils ParkingHistoryUpdater by delegating to ParkApp.getParkingHistory with true and the
     * given callback.
     */
    @Override
    public void requestParkingHistory(CallBackListener callback) {
        ((ParkApp) getActivity()).getParkingHistory(true, callback);
    }
}
