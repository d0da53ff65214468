/*
 * Hosts the app's screens as fragments in one content container, picks the first screen from the
 * login state, and drives the slide-up panel that shows a running parking. onCreate registers two
 * listeners on the shared StateHandler: one for the running-parking key and one for the
 * connectivity key. It then feeds network LiveData into the connectivity key and, for a logged-in
 * user in online mode with no outage, starts the startup loaders. Server calls go through
 * SoapService with per-result handlers. getParkingHistory finds the running parking and drives the
 * panel. zoneDetailsRefresh chains request, decompression, parsing and polygon drawing, with one
 * retry. onDestroy tears down the shared state unless recreateActivity flagged a restart.
 */
package com.ixvoza.easyrider.activities;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.ixvoza.easyrider.Const;
import com.ixvoza.easyrider.CustomerCare;
import com.ixvoza.easyrider.ErrorScreen;
import com.ixvoza.easyrider.FAQ;
import com.ixvoza.easyrider.LanguageSelector;
import com.ixvoza.easyrider.MainScreen;
import com.ixvoza.easyrider.Menu2;
import com.ixvoza.easyrider.NotificationHandler;
import com.ixvoza.easyrider.OutageHandler;
import com.ixvoza.easyrider.ParkAppMain;
import com.ixvoza.easyrider.R;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.TransactionManager;
import com.ixvoza.easyrider.authentication.Login;
import com.ixvoza.easyrider.highway.EVignette;
import com.ixvoza.easyrider.highway.EVignetteHistory;
import com.ixvoza.easyrider.maps.LocationService;
import com.ixvoza.easyrider.maps.Maps;
import com.ixvoza.easyrider.maps.ZoneDrawList;
import com.ixvoza.easyrider.maps.ZonePolygonHandler;
import com.ixvoza.easyrider.network.NetworkStateManager;
import com.ixvoza.easyrider.parking.OffSite;
import com.ixvoza.easyrider.parking.ParkHereDetails;
import com.ixvoza.easyrider.parking.ParkingFeeCalculator;
import com.ixvoza.easyrider.parking.ParkingHistory;
import com.ixvoza.easyrider.parking.ParkingStopped;
import com.ixvoza.easyrider.parking.ZoneUpdateInfo;
import com.ixvoza.easyrider.parking.polling.RunningParkingTimerManager;
import com.ixvoza.easyrider.service.CallBackListener;
import com.ixvoza.easyrider.service.JSONParse;
import com.ixvoza.easyrider.service.ParkingDetailsType;
import com.ixvoza.easyrider.service.ParkingTrxDetailsType;
import com.ixvoza.easyrider.service.SoapService;
import com.ixvoza.easyrider.service.StartParkingResponse;
import com.ixvoza.easyrider.service.TypedCallBackListener;
import com.ixvoza.easyrider.service.XMLRequestParser;
import com.ixvoza.easyrider.service.exceptions.ExceptionWithResponseBase;
import com.ixvoza.easyrider.smsmode.SMSModeConfirm;
import com.ixvoza.easyrider.util.Decompress;
import com.ixvoza.easyrider.util.LoginHandler;
import com.ixvoza.easyrider.util.SimChangeHandler;
import com.ixvoza.easyrider.util.Util;
import com.ixvoza.easyrider.vehicle.AddVehicle;
import com.ixvoza.easyrider.vehicle.Vehicles;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ParkApp extends AppCompatActivity {
    private static final String TAG = "ParkApp";
    /**
     * Milliseconds since the epoch, as the end times it is compared with, taken once when this
     * instance is created and never updated afterwards.
     */
    Long tsLong = System.currentTimeMillis();

    /**
     * Shared key-value store read and written by string keys. Assigned in onCreate, and reassigned
     * in basicData if it is still null there.
     */
    StateHandler stateHandler;
    /**
     * The Application object cast to GlobalVariables. It holds the cached server responses, the
     * running parking and flags such as SMS mode and exception state.
     */
    GlobalVariables globalVariables;

    /**
     * Status string that getParkingHistory compares with each transaction's status to pick the
     * running parking.
     */
    public static final String _RUNNING = "RUNNING";

    // Slide up SlidingDrawer
    private SlidingDrawer slidingDrawer;
    /**
     * Arrow on the drawer handle. The open and close listeners set in parkingInProgress switch it
     * between the up and down images.
     */
    private ImageView slideHandleButton;
    /**
     * Assigned in parkingInProgress before setParkingLocationBtnVisibility reads it, so that
     * method must not be called before parkingInProgress has run once.
     */
    private LinearLayout parkingLocationLine;

    /**
     * Singleton taken in onCreate. The RUNNING_PARKING listener starts it with the new response
     * and stops it when the value becomes null.
     */
    private RunningParkingTimerManager runningParkingTimerManager;

    /**
     * Replaced with a new instance before most requests are built, so each request is built by a
     * parser bound to this activity.
     */
    private XMLRequestParser xmlRequestParser;
    String requestXml;
    /**
     * Last SoapService built here. parkingStop's unknown-result handler receives a supplier lambda
     * that reads this field when it runs, not when the handler map is built.
     */
    private SoapService service;
    /**
     * True between onPause and onResume. While it is true, the connectivity listener does not push
     * the SMS-mode confirmation fragment.
     */
    private boolean inBackground = false;

    private ImageView img_vehicle;

    /**
     * Keeps the registered listeners so unregisterChangeListeners can detach them from the
     * StateHandler, which survives a recreation of the activity.
     */
    private final List<StateHandler.ChangeListener<?>> listeners = new ArrayList<>();

    /**
     * Turns the connectivity LiveData boolean into the CONNECTIVITY_STATE key: CONNECTED when
     * online, null otherwise. The connectivity listener treats anything but CONNECTED as offline.
     */
    private final Observer<Boolean> activeNetworkStateObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isConnected) {
            stateHandler.store(
                    "CONNECTIVITY_STATE",
                    isConnected ? NetworkInfo.State.CONNECTED : null, false);
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the stateHandler field is not set yet and the singleton is read
        // directly. The stored LANG value, or "HU" when none is stored, is applied to the
        // ViewPump-wrapped context.
        super.attachBaseContext(Util.setLanguage(ViewPumpContextWrapper.wrap(newBase), StateHandler.get().read("LANG", "HU")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity registers itself as the current activity before super.onCreate and before
        // any other setup.
        GlobalVariables.setCurrentActivity(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_app);

        globalVariables = (GlobalVariables) getApplication().getApplicationContext();
        stateHandler = StateHandler.get();

        // Listeners are attached before the network observer starts storing CONNECTIVITY_STATE, so
        // connectivity values stored by the observer reach the SMS-mode handling.
        registerChangeListeners();

        runningParkingTimerManager = RunningParkingTimerManager.get();

        NetworkStateManager
                .getInstance()
                .getNetworkConnectivityStatus()
                .observe(this, activeNetworkStateObserver);

        // The drawer stays hidden until a running parking is found and parkingInProgress or
        // parkOpen shows it.
        slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
        slidingDrawer.setVisibility(View.GONE);

        Window window = getWindow();
        // Combines drawing of the system bar backgrounds with a translucent status bar. The soft
        // keyboard pans the window instead of resizing it.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        xmlRequestParser = new XMLRequestParser(this);

        // The first screen is MainScreen when logged in. Otherwise it is Login once isRe is set
        // (languageCallBack sets it after a language is chosen), and LanguageSelector before that.
        // Each fragment is tagged with its class name so findFragmentByTag can find it later.
        if (Util.isLoggedIn()) {
            MainScreen mainScreen = new MainScreen();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.flContent, mainScreen, MainScreen.class.getName());
            fragmentTransaction.commit();
        } else if (globalVariables.isRe()) {
            Login login = new Login();
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.flContent, login, Login.class.getName()).commit();
        } else {
            LanguageSelector languageSelector = new LanguageSelector();
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.flContent, languageSelector, LanguageSelector.class.getName()).commit();
        }

        // Startup loading runs only for a logged-in user in online mode, and only when
        // examineOutage returns false.
        if (!globalVariables.isSmsMode() && Util.isLoggedIn()) {
            if (!OutageHandler.examineOutage()) {
                new ParkAppMain(getApplicationContext()).execute();
                // Checks the stored policy version against the current one. Example: stored 3 and
                // current 4 logs the user out. Stored 0 (never saved) stores 4. Stored 4 does
                // nothing. ZoneDrawList is started in every case, including after logout was
                // called.
                new JSONParse(getApplicationContext(), new CallBackListener() {
                    @Override
                    public void callback(String callBack) {
                        int parkVersion = stateHandler.read("ecfPolicyVersionNo", 0);
                        if (parkVersion > 0 && parkVersion < globalVariables.getEcfProlicyVersionNo()) {
                            logout();
                        } else if (parkVersion == 0) {
                            stateHandler.store("ecfPolicyVersionNo", globalVariables.getEcfProlicyVersionNo(), false);
                        }

                        new ZoneDrawList(getApplicationContext().getApplicationContext()).execute();
                    }
                }).execute();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops queued SOAP requests so none of them runs against a destroyed activity.
        SoapService.clearQueue();

        // basically, the StateHandler should only be destroyed when the application closes
        if (stateHandler.read("RECREATE_ACTIVITY", false)) {
            // The recreation flag is one-shot: it is cleared here, so the next destroy that is not
            // a recreation resets everything.
            stateHandler.store("RECREATE_ACTIVITY", false, false);
        } else {
            // Full teardown for a real close: global values reset, listeners detached and the
            // shared StateHandler destroyed.
            globalVariables.resetAll();
            unregisterChangeListeners();
            stateHandler.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent so onResume reads the notification extras of the latest launch
        // rather than the first one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only re-checks the outage state here; the returned value is not used.
        OutageHandler.examineOutage();
        inBackground = false;
        try {
            // A notification arrives in one of two forms. A "Notification" extra holds a JSON
            // string that is uppercased as a whole, keys and values. Otherwise, when
            // "NotificationCode" is present, every extra is copied with an uppercased key and its
            // value unchanged. The extra is removed afterwards so the same notification is not
            // handled again on the next resume. Extras with neither key pass null to setJson.
            if (getIntent().getExtras() != null) { // NotificationCode, Notification
                com.ixvoza.easyrider.firebase.NotificationHandler notificationHandler =
                        new com.ixvoza.easyrider.firebase.NotificationHandler(ParkApp.this);
                JSONObject json;
                if (getIntent().getExtras().get("Notification") != null) {
                    json = new JSONObject(getIntent().getExtras().get("Notification").toString().toUpperCase());
                    getIntent().removeExtra("Notification");
                } else if (getIntent().getExtras().get("NotificationCode") != null) {
                    json = new JSONObject();
                    for (String key : getIntent().getExtras().keySet()) {
                        Object value = getIntent().getExtras().get(key);
                        json.put(key.toUpperCase(), value);
                    }
                    getIntent().removeExtra("NotificationCode");
                } else {
                    json = null;
                }
                notificationHandler.setJson(json);
            }
        } catch (Exception e) {
            // A malformed payload, such as invalid JSON, is only logged; resume continues.
            e.printStackTrace();
        }

        // A pending forced login takes precedence over the SIM-change check and the
        // LOGIN_IN_PROGRESS reset.
        if (stateHandler.read("FORCE_LOGIN", false)) {
            LoginHandler.forceLogin(ParkApp.this);
        } else if (Util.isLoggedIn()) {
            SimChangeHandler.checkSimCardChanges();
            // Once a logged-in user reaches onResume, any in-progress login flag left over is
            // cleared.
            if (stateHandler.read("LOGIN_IN_PROGRESS", false)) {
                stateHandler.store("LOGIN_IN_PROGRESS", false, false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        inBackground = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //Get last fragment (backstack)
    private FragmentManager.BackStackEntry getLastBackstackEntry() {
        // Returns null on an empty back stack, otherwise the top entry. Example: with 3 entries it
        // returns the entry at index 2.
        FragmentManager fm = getSupportFragmentManager();
        int backStackEntryCount = fm.getBackStackEntryCount();
        if (backStackEntryCount == 0 /*empty*/) {
            return null;
        }
        int position = Math.max(fm.getBackStackEntryCount() - 1, 0);
        return fm.getBackStackEntryAt(position);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed completely while an exception screen is on.
        if (globalVariables.isExceptionOn()) {
            return;
        }
        // Each known fragment found by tag requests its own pop, so two such fragments present at
        // once give two pops. MainScreen only has its hamburger menu reset, and AddVehicle runs
        // its own popBackStack.
        MainScreen mainScreen = (MainScreen) getSupportFragmentManager().findFragmentByTag(MainScreen.class.getName());
        if (mainScreen != null) {
            mainScreen.hamburgerReset();
        }
        EVignette eVignette = (EVignette) getSupportFragmentManager().findFragmentByTag(EVignette.class.getName());
        if (eVignette != null) {
            getSupportFragmentManager().popBackStack();
        }
        OffSite offSite = (OffSite) getSupportFragmentManager().findFragmentByTag(OffSite.class.getName());
        if (offSite != null) {
            getSupportFragmentManager().popBackStack();
        }
        EVignetteHistory eVignetteHistory = (EVignetteHistory) getSupportFragmentManager().findFragmentByTag(EVignetteHistory.class.getName());
        if (eVignetteHistory != null) {
            getSupportFragmentManager().popBackStack();
        }

        Maps fragmentMaps = (Maps) getSupportFragmentManager().findFragmentByTag(Maps.class.getName());
        if (fragmentMaps != null) {
            getSupportFragmentManager().popBackStack();
        }

        Vehicles fragmentVehicles = (Vehicles) getSupportFragmentManager().findFragmentByTag(Vehicles.class.getName());
        if (fragmentVehicles != null) {
            getSupportFragmentManager().popBackStack();
        }

        ParkHereDetails parkHereDetails = (ParkHereDetails) getSupportFragmentManager().findFragmentByTag(ParkHereDetails.class.getName());
        if (parkHereDetails != null) {
            getSupportFragmentManager().popBackStack();
        }

        ParkingHistory parkingHistory = (ParkingHistory) getSupportFragmentManager().findFragmentByTag(ParkingHistory.class.getName());
        if (parkingHistory != null) {
            getSupportFragmentManager().popBackStack();
        }

        AddVehicle addVehicle = (AddVehicle) getSupportFragmentManager().findFragmentByTag(AddVehicle.class.getName());
        if (addVehicle != null) {
            addVehicle.popBackStack();
        }

        CustomerCare customerCare = (CustomerCare) getSupportFragmentManager().findFragmentByTag(CustomerCare.class.getName());
        if (customerCare != null) {
            getSupportFragmentManager().popBackStack();
        }

        FAQ faq = (FAQ) getSupportFragmentManager().findFragmentByTag(FAQ.class.getName());
        if (faq != null) {
            getSupportFragmentManager().popBackStack();
        }

        Menu2 menu2 = (Menu2) getSupportFragmentManager().findFragmentByTag(Menu2.class.getName());
        if (menu2 != null) {
            getSupportFragmentManager().popBackStack();
        }

        // popBackStack only queues the pop, so this count still includes the pops requested above.
        // Default back handling therefore runs only when the stack was already empty. Below
        // Android R it also requires this activity to be the task root.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (isTaskRoot()) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    public void logout() {
        // Logout is delegated to TransactionManager. The policy-version checks also call this
        // method.
        new TransactionManager(this).logOut();
    }

    //--------------------------------------MAIN FRAGMENT-----------------------------------------

    public void showParkingLocation() {
        // Opens the saved parking location via Util.openLocation. When none is stored, a long
        // toast says so instead.
        LocationService.Location savedLocation = (LocationService.Location) stateHandler.read("PARKING_LOCATION");
        if (savedLocation != null) {
            Util.openLocation(savedLocation, this);
        } else {
            Toast.makeText(this, this.getResources().getString(R.string.toast_no_saved_parking_location),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True from 03:00 onwards on the given day. Example: 02:59 gives false and 03:00 gives true. A
     * null calendar gives false.
     */
    private boolean isAfter3AM(Calendar c) {
        if (c == null)
            return false;
        return c.get(Calendar.HOUR_OF_DAY) >= 3;
    }

    /**
     * Loads vehicles and parking history for a logged-in user who is online and not on an
     * exception screen. It runs nothing in SMS mode.
     */
    public void basicData() {
        if (!globalVariables.isSmsMode()) {
            if (stateHandler == null) {
                stateHandler = StateHandler.get();
            }

            if (globalVariables == null) {
                globalVariables = (GlobalVariables) getApplication().getApplicationContext();
            }

            if (!globalVariables.isSmsMode() && Util.isLoggedIn() && !globalVariables.isExceptionOn()) {
                // 24*60*60*1000 = 86,400,000 ms, which fits in an int. When lastTimeRan is within
                // the last day the loads use async true on a new thread. Otherwise, including the
                // default -1, they execute synchronously.
                long oneDayAgoMillis = System.currentTimeMillis() - (24 * 60 * 60 * 1000);
                long lastTimeRan = stateHandler.read("lastTimeRan", -1L);
                try {

                    if (lastTimeRan > oneDayAgoMillis) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // With async true, getVehicleList and getParkingHistory only
                                // construct the SoapService and skip executeSoapService.
                                getVehicleList(true, false);
                                getParkingHistory(true, null);
                            }
                        }).start();
                    } else {
                        getVehicleList(false, false);
                        getParkingHistory(false, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Fills the running-parking panel and binds its buttons. It touches views, so callers run it
     * on the UI thread through runOnUiThread or a posted Handler. It closes the drawer first, so a
     * refresh always leaves the panel collapsed.
     */
    private void parkingInProgress(boolean isVisible) {
        slidingDrawer.close();

        TextView runningParkingHeader = (TextView) findViewById(R.id.runningParkingHeader);

        slideHandleButton = (ImageView) findViewById(R.id.btn_arrow);
        slideHandleButton.setBackgroundResource(R.drawable.arrow_up_white);

        parkingLocationLine = findViewById(R.id.parkingLocationLine);

        TextView parkingLocationButton = findViewById(R.id.btn_parking_location);

        TextView parkingStopButton = (TextView) findViewById(R.id.btn_parking_stop);

        TextView zone = (TextView) findViewById(R.id.zone);
        TextView textCity = (TextView) findViewById(R.id.text_city);
        TextView textPlateNumber = (TextView) findViewById(R.id.text_plate_number);
        img_vehicle = (ImageView) findViewById(R.id.img_vehicle);

        TextView textCost = (TextView) findViewById(R.id.text_cost);
        TextView expectedTimeTextView = (TextView) findViewById(R.id.text_expected);
        TextView text_expected_time = (TextView) findViewById(R.id.text_expected_time);

        TextView estimatedFee = findViewById(R.id.text_estimated_fee);

        if (!isVisible) {
            slidingDrawer.setVisibility(View.GONE);
        } else {
            // The drawer becomes visible only while IS_MAIN_SCREEN is set; on other screens it
            // keeps its current visibility.
            if (isMainScreen()) {
                slidingDrawer.setVisibility(View.VISIBLE);
            }
            String parkingId = globalVariables.getRunningParkingTrxId();
            if (parkingId != null) {
                // Records the running transaction id through setAlreadyNotifiedInside whenever the
                // panel is shown.
                globalVariables.setAlreadyNotifiedInside(parkingId);

            }
        }
        runningParkingHeader.setText(getResources().getString(R.string.text_parkinginprogress));


        if (globalVariables.getRunningParking() != null && globalVariables.getRunningParking().getParkingTrxDetails() != null
                && globalVariables.getRunningParking().getParkingTrxDetails().getParkingDetails() != null) {
            ParkingDetailsType parkingDetails = globalVariables.getRunningParking().getParkingTrxDetails().getParkingDetails();


            // Maps the vehicle category to an icon. An unlisted category leaves the previous
            // background in place.
            if (parkingDetails.getVehicle().getCategory().equals("CAR")) {
                img_vehicle.setBackgroundResource(R.drawable.car_outline);
            }
            if (parkingDetails.getVehicle().getCategory().equals("BUS")) {
                img_vehicle.setBackgroundResource(R.drawable.bus_outline);
            }
            if (parkingDetails.getVehicle().getCategory().equals("MOTOR")) {
                img_vehicle.setBackgroundResource(R.drawable.motor);
            }
            if (parkingDetails.getVehicle().getCategory().equals("VAN")) {
                img_vehicle.setBackgroundResource(R.drawable.transfer_van);
            }
            if (parkingDetails.getVehicle().getCategory().equals("TRUCK")) {
                img_vehicle.setBackgroundResource(R.drawable.truck);
            }
            if (parkingDetails.getVehicle().getCategory().equals("TRAIL")) {
                img_vehicle.setBackgroundResource(R.drawable.trail);
            }


            // Rate shown is tariff times multiplier, rounded to an int. Example: 450 × 1.5 =
            // 675.0, shown as "675" followed by the text_ft_h2 string.
            textCost.setText((int) Math.round(parkingDetails.getZoneInfo().getZoneTarif() * parkingDetails.getZoneInfo().getZoneTarifMultiplier()) + " " + getResources().getString(R.string.text_ft_h2));

            zone.setText(getResources().getString(R.string.zone) + " " + parkingDetails.getZoneInfo().getZoneCode());
            textCity.setText(parkingDetails.getZoneInfo().getZoneName());
            textPlateNumber.setText(parkingDetails.getVehicle().getCountryCode() + "   " + parkingDetails.getVehicle().getLicensePlateNumber());

            if (parkingDetails.getStartTime() != null) {
                // Start time is formatted with the device locale's display language. When the
                // start time is missing, only the label is shown.
                text_expected_time.setText(getResources().getString(R.string.text_parking_started) + " " + globalVariables.dateFormatter(parkingDetails.getStartTime().getTime(), Locale.getDefault().getDisplayLanguage()));
            } else {
                text_expected_time.setText(getResources().getString(R.string.text_parking_started));
            }

            if (parkingDetails.getExpectedEndTime() != null) {

                boolean isRecurring = parkingDetails.isIsRecurring();


                // A recurring parking shows the recurringTime label before the end time; otherwise
                // the expectedEndTime label is used.
                expectedTimeTextView.setText((isRecurring ? getResources().getString(R.string.recurringTime) : getResources().getString(R.string.expectedEndTime)) + " " + globalVariables.dateFormatter(parkingDetails.getExpectedEndTime().getTime(), Locale.getDefault().getDisplayLanguage()));
            } else {
                expectedTimeTextView.setText(getResources().getString(R.string.expectedEndTime));
            }

        } else {
            // Without parking details, both time lines show only their labels.
            text_expected_time.setText(getResources().getString(R.string.text_parking_started));
            expectedTimeTextView.setText(getResources().getString(R.string.expectedEndTime));
        }

        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {

                slideHandleButton.setBackgroundResource(R.drawable.arrow_down_white);
                // The estimated fee is recomputed each time the drawer opens, not while it stays
                // open.
                estimatedFee.setText(getResources().getString(R.string.text_estimated_fee, String.valueOf(ParkingFeeCalculator.getCurrentParkingFee())));
            }
        });


        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                slideHandleButton.setBackgroundResource(R.drawable.arrow_up_white);
            }
        });


        parkingStopButton.setOnClickListener(v -> parkingStop());

        // Drawer height depends on whether a parking location is saved. The location button itself
        // is always shown.
        setParkingLocationBtnVisibility((StateHandler.get().read("PARKING_LOCATION") != null));
        parkingLocationButton.setVisibility(View.VISIBLE);
        parkingLocationButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        parkingLocationButton.setTextColor(Color.parseColor("#42A5F5"));
        parkingLocationButton.setClickable(true);
        parkingLocationButton.setOnClickListener(v -> showParkingLocation());
    }

    private boolean isMainScreen() {
        // Reads the IS_MAIN_SCREEN flag, defaulting to false when unset.
        return stateHandler.read("IS_MAIN_SCREEN", false);
    }

    public void zoneDetailsRefresh(TypedCallBackListener<Boolean> listener) {
        // Public entry point; starts with retry index 0.
        zoneDetailsRefresh(0, listener);
    }

    /**
     * Sends GetParkingZonesDetails with the last known zone update time, then decompresses the
     * report, parses it, checks the policy version and redraws the zones. The listener gets true
     * when the zones changed, null when nothing changed or the step was skipped, and false on
     * failure; false is retried once through handleRefreshResult. In SMS mode nothing runs and the
     * listener is never called.
     */
    private void zoneDetailsRefresh(int retInd, TypedCallBackListener<Boolean> listener) {
        if (!globalVariables.isSmsMode()) {

            try {
                xmlRequestParser = new XMLRequestParser(this);

                ZoneUpdateInfo zoneUpdateInfo = (ZoneUpdateInfo) stateHandler.read("ZONE_UPDATE_INFO", null);
                String zoneLastUpdate = String.valueOf(DEFAULT_ZONES_LAST_UPDATE_TIME);

                if (zoneUpdateInfo != null && zoneUpdateInfo.getZoneLastUpdate() != null)
                    zoneLastUpdate = String.valueOf(zoneUpdateInfo.getZoneLastUpdate());

                requestXml = xmlRequestParser.getParkingZonesDetails(zoneLastUpdate);
                SoapService.executeSoapService(new SoapService(
                        requestXml,
                        ParkApp.this,
                        "GetParkingZonesDetails",
                        SoapService.ResultHandler.create(
                                new SoapService.ResultHandler(SoapService.RESULT_OK, o -> {
                                    try {
                                        // A response without report content has nothing to apply
                                        // and reports null.
                                        if (globalVariables.getParkingZonesDetailsResponse().getReportContent() != null) {
                                            new Decompress(ParkApp.this, new CallBackListener() {
                                                @Override
                                                public void callback(String callBack) {
                                                    try {
                                                        // Decompression that does not answer "OK" shows a
                                                        // no-server-response error and reports null, so it
                                                        // is not retried.
                                                        if (callBack != null && callBack.equals("OK")) {
                                                            new JSONParse(getApplicationContext(), new CallBackListener() {
                                                                @Override
                                                                public void callback(String callBack) {
                                                                    try {
                                                                        int parkVersion = stateHandler.read("ecfPolicyVersionNo", 0);
                                                                        // A newer policy version logs the user out and
                                                                        // returns without calling the listener.
                                                                        if (parkVersion > 0 && parkVersion < globalVariables.getEcfProlicyVersionNo()) {
                                                                            logout();
                                                                            return;
                                                                        } else if (parkVersion == 0) {
                                                                            stateHandler.store("ecfPolicyVersionNo", globalVariables.getEcfProlicyVersionNo(), false);
                                                                        }
                                                                        new ZoneDrawList(getApplicationContext(), new TypedCallBackListener<Map<String, List<ZonePolygonHandler>>>() {
                                                                            @Override
                                                                            public void callback(Map<String, List<ZonePolygonHandler>> val) {
                                                                                try {
                                                                                    if (val != null) {
                                                                                        ZoneUpdateInfo zoneUpdateInfo = (ZoneUpdateInfo) stateHandler.read("ZONE_UPDATE_INFO", null);
                                                                                        if (zoneUpdateInfo == null) {
                                                                                            handleRefreshResult(retInd, listener, false);
                                                                                        } else {
                                                                                            // The update timestamp and ZONE_DETAILS_SAVED must
                                                                                            // both be set; otherwise the result is false and a
                                                                                            // retry follows.
                                                                                            if (zoneUpdateInfo.getUpdateTimestamp() != null && stateHandler.read("ZONE_DETAILS_SAVED", false)) {
                                                                                                Long zoneLastUpdate = zoneUpdateInfo.getZoneLastUpdate() != null ? zoneUpdateInfo.getZoneLastUpdate() : DEFAULT_ZONES_LAST_UPDATE_TIME;
                                                                                                Long updateZoneTimeStamp = zoneUpdateInfo.getUpdateTimestamp();

                                                                                                // Example: a stored last update of 1000 and an
                                                                                                // update timestamp of 2000 go on to the hash check.
                                                                                                // Equal or newer stored values report null.
                                                                                                if (zoneLastUpdate < updateZoneTimeStamp) {
                                                                                                    Integer onRefreshZonesDetailsHashCode = zoneUpdateInfo.getZonesDetailsHashCode();

                                                                                                    // unchanged zone details: no hash update
                                                                                                    boolean zoneDetailsUnchanged = onRefreshZonesDetailsHashCode != null
                                                                                                            && (globalVariables.getZoneDetailArrayList() == null
                                                                                                            || onRefreshZonesDetailsHashCode.equals(globalVariables.getZoneDetailArrayList().hashCode()));
                                                                                                    // A stored hash of null always counts as changed. A
                                                                                                    // null zone list with a stored hash counts as
                                                                                                    // unchanged.
                                                                                                    if (zoneDetailsUnchanged) {
                                                                                                        handleRefreshResult(retInd, listener, null);
                                                                                                    } else {


                                                                                                        // Saves the new list hash and the response time in
                                                                                                        // seconds, then reports true.
                                                                                                        zoneUpdateInfo.setZonesDetailsHashCode(globalVariables.getZoneDetailArrayList().hashCode());
                                                                                                        zoneUpdateInfo.setZoneLastUpdate(globalVariables.getParkingZonesDetailsResponse().getTimestamp().getTimeInMillis() / 1000);

                                                                                                        stateHandler.store("ZONE_UPDATE_INFO", zoneUpdateInfo, false);
                                                                                                        handleRefreshResult(retInd, listener, true);

                                                                                                    }

                                                                                                } else {
                                                                                                    //no update
                                                                                                    handleRefreshResult(retInd, listener, null);
                                                                                                }
                                                                                            } else {
                                                                                                handleRefreshResult(retInd, listener, false);
                                                                                            }
                                                                                        }
                                                                                    } else {
                                                                                        handleRefreshResult(retInd, listener, false);
                                                                                    }
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                    handleRefreshResult(retInd, listener, false);
                                                                                }
                                                                            }
                                                                        }).execute();

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                        handleRefreshResult(retInd, listener, false);
                                                                    }

                                                                }
                                                            }).execute();
                                                        } else {
                                                            //skip refresh
                                                            ErrorScreen.createError(getResources().getString(R.string.noServerResponse));

                                                            handleRefreshResult(retInd, listener, null);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        handleRefreshResult(retInd, listener, false);
                                                    }
                                                }
                                            }).execute();

                                        } else {
                                            //no update
                                            handleRefreshResult(retInd, listener, null);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        handleRefreshResult(retInd, listener, false);
                                    }
                                }))));
            } catch (Exception e) {
                e.printStackTrace();
                handleRefreshResult(retInd, listener, false);
            }
        }
    }

    /**
     * At most one retry. Example: a failure at retInd 0 retries with retInd 1, and a failure at
     * retInd 1 hands false to the listener.
     */
    private static final int ZONE_REFRESH_MAX_RETRY = 1;
    /**
     * Fallback last-update value, in seconds, sent when no zone update info is stored.
     */
    static final Long DEFAULT_ZONES_LAST_UPDATE_TIME = 1473408922L;

    final void handleRefreshResult(int retInd, TypedCallBackListener<Boolean> listener, Boolean result) {
        // Only a false result is retried. True and null go straight to the listener.
        if (retInd < ZONE_REFRESH_MAX_RETRY && result != null && result == false)
            zoneDetailsRefresh(retInd + 1, listener);
        else
            listener.callback(result);
    }

    public void getVehicleList(Boolean async, boolean isForceRefresh) {
        // A cached vehicle response is reused unless isForceRefresh is set. The request has no
        // result handlers.
        if (globalVariables.getGetVehicleResponse() == null || isForceRefresh) {
            xmlRequestParser = new XMLRequestParser(this);
            requestXml = xmlRequestParser.getVehicleXml();
            service = new SoapService(requestXml, ParkApp.this, "GetVehicle", null, async);

            if (!async) {
                SoapService.executeSoapService(service);
            }
        }
    }

    /**
     * Always refetches the history. On RESULT_OK it rebuilds the running parking from the list and
     * updates the panel, then calls callBackListener with null if one was given.
     */
    public void getParkingHistory(Boolean async, CallBackListener callBackListener) {
        xmlRequestParser = new XMLRequestParser(this);
        requestXml = xmlRequestParser.getGetParkingHistory(false);


        service = new SoapService(requestXml, ParkApp.this, "GetParkingHistory", SoapService.ResultHandler.create(new SoapService.ResultHandler(SoapService.RESULT_OK, o -> {
            //refresh running parking data
            ParkingTrxDetailsType parkingTrxDetailsType = null;

            // Takes the first RUNNING transaction outside fix-ticket zones whose charge end or end
            // time lies after tsLong. tsLong is the activity's creation time, not the time of the
            // response.
            for (ParkingTrxDetailsType pth : globalVariables.getGetParkingHistoryResponse().getParkingTrxList()) {
                if (pth.getParkingDetails().getStatus().equals(_RUNNING) && !pth.getParkingDetails().getZoneInfo().isIsFixTicketZone()) {
                    boolean isNotEnd = pth.getParkingDetails().getChargeEndTime() != null && pth.getParkingDetails().getChargeEndTime().getTimeInMillis() > tsLong;
                    boolean isEndTime = pth.getParkingDetails().getEndTime() != null && pth.getParkingDetails().getEndTime().getTimeInMillis() > tsLong;
                    if (isNotEnd || isEndTime) {
                        parkingTrxDetailsType = pth;
                        break;
                    }
                }
            }
            StartParkingResponse runningParking = null;
            if (parkingTrxDetailsType != null) {
                // The found transaction is wrapped in a StartParkingResponse. When none matches,
                // the running parking is set to null.
                runningParking = new StartParkingResponse();
                runningParking.setParkingTrxDetails(parkingTrxDetailsType);
            }
            globalVariables.setRunningParking(runningParking);
            if (globalVariables.getRunningParking() != null) {
                // Layout change
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parkingInProgress(true);
                    }
                });
            } else {
                // Without a running parking, the notified marker is cleared and the panel is
                // hidden.
                globalVariables.setAlreadyNotifiedInside(null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        slidingDrawer.setVisibility(View.GONE);
                    }
                });
            }

            String parkingId = globalVariables.getRunningParkingTrxId();
            if (parkingId != null) {
                if (!globalVariables.isAlreadyNotifiedInside(parkingId)) {
                    globalVariables.setAlreadyNotifiedInside(parkingId);
                }
            }

            if (callBackListener != null) {
                callBackListener.callback(null);
            }
        })), async);

        if (!async) {
            SoapService.executeSoapService(service);
        }
    }

    private void registerChangeListeners() {
        // When the running parking is cleared, the fee calculator and timer stop, and the app
        // notification is cleared if ACTIVE_NOTIF is set. When a parking is set, both start, the
        // panel fill is posted, and the notification is created only if none is active.
        StateHandler.ChangeListener<?> runningParkingChangeListener = stateHandler.watchKeyChange("RUNNING_PARKING", (StartParkingResponse response) -> {
            if (response == null) {
                ParkingFeeCalculator.stop();
                runningParkingTimerManager.stop();

                boolean hasActiveNotifs = stateHandler.read("ACTIVE_NOTIF", Boolean.FALSE);
                if (hasActiveNotifs) {
                    NotificationHandler.get().clearNotification(Const.APP_NOTIF_ID);
                }
            } else {
                ParkingFeeCalculator.start();
                runningParkingTimerManager.start(response);
                // The Handler is bound to the current thread's looper, so the panel fill runs
                // after the current work on that thread.
                new Handler().post(() -> parkingInProgress(true));

                boolean hasActiveNotifs = stateHandler.read("ACTIVE_NOTIF", Boolean.FALSE);
                if (!hasActiveNotifs) {
                    ParkingFeeCalculator.updateNotif(true);
                }
            }
        });

        // For a logged-in user, going offline pushes SMSModeConfirm onto the back stack unless the
        // activity is in the background. Coming back online pops it and hides it. SMS mode is set
        // to the inverse of connectivity in every case, logged in or not.
        StateHandler.ChangeListener<?> connectivityChangeListener = stateHandler.watchKeyChange("CONNECTIVITY_STATE", (NetworkInfo.State state) -> {
            boolean isConnected = state == NetworkInfo.State.CONNECTED;
            if (Util.isLoggedIn()) {
                if (!isConnected) {
                    SMSModeConfirm smsModeConfirm = new SMSModeConfirm();
                    if (!inBackground) {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.success_container, smsModeConfirm, SMSModeConfirm.class.getName());
                        fragmentTransaction.addToBackStack(SMSModeConfirm.class.getName());
                        fragmentTransaction.commit();
                    }
                } else {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    SMSModeConfirm smsModeConfirmFromFragmentManager = (SMSModeConfirm) fragmentManager.findFragmentByTag(SMSModeConfirm.class.getName());
                    if (smsModeConfirmFromFragmentManager != null) {
                        fragmentManager.popBackStack();
                        Util.showOrHideFragment(this, smsModeConfirmFromFragmentManager, false);
                    }
                }
            }
            globalVariables.setSmsMode(!isConnected);
        }, true);

        // Both listeners are kept for unregisterChangeListeners.
        listeners.add(runningParkingChangeListener);
        listeners.add(connectivityChangeListener);
    }

    private void setParkingLocationBtnVisibility(boolean visible) {
        // Expanded height is 450 dp with the location line shown and 400 dp without it. Example:
        // at density 2.0, 450 dp becomes 900 px.
        parkingLocationLine.setVisibility(visible ? View.VISIBLE : View.GONE);

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, visible ? 450 : 400, metrics);

        slidingDrawer.getLayoutParams().height = height;
    }

    private void unregisterChangeListeners() {
        // The list is not cleared, so a later call removes the same listeners again. onDestroy
        // skips this call after recreateActivity.
        for (StateHandler.ChangeListener<?> l : listeners) {
            stateHandler.removeChangeListener(l);
        }
    }

    public void openDrawer() {
        // Opens the drawer without changing its visibility.
        slidingDrawer.open();
    }

    public void parkOpen() {
        // Shows the drawer in its collapsed state.
        slidingDrawer.setVisibility(View.VISIBLE);
        slidingDrawer.close();
    }

    public void parkCloser() {
        // Hides the drawer.
        slidingDrawer.setVisibility(View.GONE);
    }

    /**
     * Pops two back-stack entries, stores the transaction for reuse and opens Maps with parkAgain
     * true as a new back-stack entry.
     */
    public void startAgainParking(ParkingTrxDetailsType parkingTrxDetailsType) {
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().popBackStack();

        globalVariables.setParkAgainData(parkingTrxDetailsType);

        Fragment maps = Fragment.instantiate(this, Maps.class.getName());
        Bundle mapBundle = new Bundle();
        mapBundle.putBoolean("parkAgain", true);
        maps.setArguments(mapBundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.flContent, maps, Maps.class.getName());
        fragmentTransaction.addToBackStack(Maps.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Stops the running parking. Each outcome gets its own handler, and the saved parking location
     * is removed before the request is sent, whatever the result.
     */
    public void parkingStop() {

        xmlRequestParser = new XMLRequestParser(this);
        String stopParkingXml = xmlRequestParser.getStopParking(false, globalVariables.getRunningParking());

        TypedCallBackListener<Object> onSuccess = v -> {
            // Fragment transactions after the state is saved throw IllegalStateException, so the
            // pop is skipped in that case.
            if (!getSupportFragmentManager().isStateSaved()) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                }
            }

        };


        TypedCallBackListener<Object> onClientError = v -> {
            // Only the PARKING_STOP_CANCEL_SUCCESS result code clears the running parking here.
            // Every error hides the drawer on the UI thread and clears the start response.
            if (v instanceof ExceptionWithResponseBase) {
                Integer resCode = ((ExceptionWithResponseBase) v).getResult().getResultCode();
                if (resCode == SoapService.PARKING_STOP_CANCEL_SUCCESS) {

                    globalVariables.setRunningParking(null);

                }
            }
            runOnUiThread(() -> slidingDrawer.setVisibility(View.GONE));
            globalVariables.setStartParkingResponse(null);
        };

        // Bound to RESULT_OK below. It clears the running parking and adds ParkingStopped on top
        // of the content, unless the state is already saved.
        TypedCallBackListener<Object> onInvalidParkingID = v -> {
            // end the running parking on the client side and show the ParkingStopped screen
            globalVariables.setRunningParking(null);

            if (!getSupportFragmentManager().isStateSaved()) {
                ParkingStopped ps = new ParkingStopped();

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.flContent, ps, ParkingStopped.class.getName());

                fragmentTransaction.addToBackStack(ParkingStopped.class.getName());

                fragmentTransaction.commit();
            }
        };
        // The unknown-result handler uses the discount text of the previous stop response, if any.
        // It reads service through the supplier, which points to the request assigned just below.
        Map<Integer, SoapService.ResultHandler> handlerMap = SoapService.ResultHandler.create(
                onSuccess,
                onClientError,
                new SoapService.ResultHandler(SoapService.RESULT_OK, onInvalidParkingID),
                SoapService.ResultHandler.createUnknownResultHandlerWithOverriddenNotifText(
                        globalVariables.getStopParkingResponse() != null ? globalVariables.getStopParkingResponse().getDiscountNotifText() : null, () -> service));

        service = new SoapService(stopParkingXml, ParkApp.this, "StopParking", handlerMap);

        globalVariables.removeParkingLocation();

        SoapService.executeSoapService(service);

    }

    public void languageCallBack() {
        // Restarts the activity so the chosen language is applied through attachBaseContext.
        // onCreate picks Login instead of LanguageSelector for a user who is not logged in once
        // setRe(true) has been called.
        recreateActivity();
        globalVariables.setRe(true);
        Fragment languageSelector = getSupportFragmentManager().findFragmentByTag(LanguageSelector.class.getName());
        if (languageSelector != null) {
            getSupportFragmentManager().beginTransaction().remove(languageSelector).commit();
        }
    }

    public void recreateActivity() {
        // The flag tells onDestroy to keep the global values and the StateHandler. The listeners
        // are detached here because onDestroy skips that step when the flag is set. The same
        // intent is relaunched with no transition animation.
        stateHandler.store("RECREATE_ACTIVITY", true, false);
        unregisterChangeListeners();
        finishAffinity();
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }
}
