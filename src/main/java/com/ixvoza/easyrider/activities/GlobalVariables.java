/*
 * Application subclass that holds app-wide state for the rest of the code through a static
 * singleton reached with get(). onCreate runs dependency injection, registers the activity
 * tracker, sets the default font, stores the instance and the StateHandler, and starts network
 * monitoring. The static accessors and every method that touches stateHandler therefore work only
 * after onCreate has run. Plain fields cache server responses and user selections in memory, and
 * resetAll clears most of them. The running parking, outage, background flag and last notified
 * parking ID are instead stored and read through StateHandler string keys, and the server value is
 * read back from one.
 */
package com.ixvoza.easyrider.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.maps.LocationService;
import com.ixvoza.easyrider.maps.ZonePolygonHandler;
import com.ixvoza.easyrider.network.NetworkMonitoringUtil;
import com.ixvoza.easyrider.service.AccountType;
import com.ixvoza.easyrider.service.GetParkingHistoryResponse;
import com.ixvoza.easyrider.service.GetVehicleResponse;
import com.ixvoza.easyrider.service.GetVignetteHistoryResponse;
import com.ixvoza.easyrider.service.HighwayVignetteInfo;
import com.ixvoza.easyrider.service.ParkingComfortFeeInfo;
import com.ixvoza.easyrider.service.ParkingStartRequestDetailsType;
import com.ixvoza.easyrider.service.ParkingTicketType;
import com.ixvoza.easyrider.service.ParkingTrxDetailsType;
import com.ixvoza.easyrider.service.ParkingZonesDetailsResponse;
import com.ixvoza.easyrider.service.SetVehicleResponse;
import com.ixvoza.easyrider.service.StartParkingResponse;
import com.ixvoza.easyrider.service.StopParkingResponse;
import com.ixvoza.easyrider.service.SzegedZone;
import com.ixvoza.easyrider.service.UserActionResponse;
import com.ixvoza.easyrider.service.VehicleTypeInGetVehicle;
import com.ixvoza.easyrider.service.VignettePurchaseResponse;
import com.ixvoza.easyrider.service.VignetteType;
import com.ixvoza.easyrider.service.ZoneDetail;
import com.ixvoza.easyrider.type.NextOutage;

import injection.AppInjector;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

@SuppressLint("StaticFieldLeak")
public class GlobalVariables extends MultiDexApplication {

    public static final String sharedPrefName = "com.ixvoza.easyrider";
    public static final String TAG = GlobalVariables.class.getSimpleName();

    public VignettePurchaseResponse vignettePurchaseResponse;
    public Long lastResume = 0L;

    /**
     * Assigned only in onCreate, so get() returns null before that.
     */
    private static GlobalVariables instance;
    /**
     * Created in onCreate; getCurrentActivity and setCurrentActivity throw NullPointerException if
     * called before it.
     */
    private static CustomActivityLifecycleCallbacks customActivityLifecycleCallbacks;
    private static NetworkMonitoringUtil mNetworkMonitoringUtil;

    /**
     * Obtained from StateHandler.get() in onCreate; every getter or setter that reads or stores a
     * StateHandler key dereferences it.
     */
    private static StateHandler stateHandler;
    private Context context;
    private Boolean inBackground;
    /**
     * Both formatters use the English locale and numeric fields only. They differ only in field
     * order: year first for the first, day first for the second.
     */
    private SimpleDateFormat formatterHun = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.ENGLISH);
    private SimpleDateFormat formatterEng = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);

    public String mobileAppReqId = null;
    private String refECFId = null;
    private NextOutage nextOutage;
    private ParkingTrxDetailsType parkAgainData;

    private ZoneDetail zoneDetail = null;
    private String vignetteCategory = null;
    private String vignetteTypes = null;
    private String FCMToken = null;
    private VehicleTypeInGetVehicle vehicleTypeInGetVehicle = null;
    /**
     * Collections start empty rather than null, so their getters return empty lists until a setter
     * or resetAll replaces them. Setters assign the caller's list reference directly, so later
     * changes to that list show up here.
     */
    private ArrayList<HighwayVignetteInfo> highwayVignetteInfoArrayList = new ArrayList<>();
    private ArrayList<VignetteType> vignetteCategoryType = new ArrayList<>();
    private ArrayList<VignetteType> vignetteType = new ArrayList<>();
    private ArrayList<VignetteType> vignetteTypeYear = new ArrayList<>();
    private ArrayList<ZoneDetail> zoneDetailArrayList = new ArrayList<>();
    private Map<String, List<ZonePolygonHandler>> zoneForMap = new HashMap<>();
    private ArrayList<ParkingTicketType> parkingTicketTypes = new ArrayList<>();
    private ArrayList<VignetteType> smsCounty = new ArrayList<>();
    private ArrayList<SzegedZone> szegedZoneDetail = new ArrayList<>();
    private String szegedZoneLabel;
    /**
     * Starts as an empty AccountType and resetAll replaces it with a new one, so getAccountType
     * returns null only if setAccountType was given null.
     */
    public AccountType accountType = new AccountType();
    public UserActionResponse userActionResponse = null;
    public ParkingZonesDetailsResponse parkingZonesDetailsResponse = null;
    public SetVehicleResponse setVehicleResponse = null;
    public GetVehicleResponse getVehicleResponse = null;
    public GetVignetteHistoryResponse getVignetteHistoryResponse = null;
    public GetParkingHistoryResponse getParkingHistoryResponse = null;
    public StartParkingResponse startParkingResponse = null;
    public StopParkingResponse stopParkingResponse = null;
    public boolean smsMode = false;
    public boolean exceptionOn = false;
    public String newCarPalteNum = null;
    private String responseString = null;
    private ParkingStartRequestDetailsType parkingStartRequestDetailsType = null;
    private boolean re = false;
    private ParkingComfortFeeInfo parkingComfortFeeInfo = null;
    private int ecfProlicyVersionNo = 0;
    private String server = "";
    private Boolean shouldRate = false, menuNavigation = false;

    public static GlobalVariables get() {
        return instance;
    }

    public static Context getAppContext() {
        // The orElse argument dereferences instance before the Optional is checked, so this needs
        // onCreate to have run. It then returns the context field when that is set, otherwise the
        // application context.
        return Optional.ofNullable(get())
            .map(it -> it.context)
            .orElse(instance.getApplicationContext());
    }

    public static Activity getCurrentActivity() {
        return customActivityLifecycleCallbacks.getCurrentActivity();
    }

    public static void setCurrentActivity(Activity activity) {
        // Goes through onActivityCreated with a null bundle, so it overwrites the tracked activity
        // and logs it exactly like a real creation.
        customActivityLifecycleCallbacks.onActivityCreated(activity, null);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached and before onCreate, so classes in
        // secondary dex files can be loaded by the time onCreate executes.
        MultiDex.install(this);
    }

    /**
     * lang must be non-null and match exactly. "magyar" yields the yyyy.MM.dd HH:mm pattern and
     * "English" yields dd.MM.yyyy HH:mm. Any other value, including a case variant such as
     * "english", yields an empty string, and a null lang throws NullPointerException.
     */
    public String dateFormatter(Date date, String lang) {

        if (lang.equals("magyar"))
            return formatterHun.format(date.getTime());
        if (lang.equals("English"))
            return formatterEng.format(date.getTime());
        return "";

    }

    public AccountType getAccountType() {
        return accountType;
    }

    public int getEcfProlicyVersionNo() {
        return ecfProlicyVersionNo;
    }

    public String getFCMToken() {
        return "";
    }

    public GetParkingHistoryResponse getGetParkingHistoryResponse() {
        return getParkingHistoryResponse;
    }

    public GetVehicleResponse getGetVehicleResponse() {
        return getVehicleResponse;
    }

    public GetVignetteHistoryResponse getGetVignetteHistoryResponse() {
        return getVignetteHistoryResponse;
    }

    public ArrayList<HighwayVignetteInfo> getHighwayVignetteInfoArrayList() {
        return highwayVignetteInfoArrayList;
    }

    public String getMobileAppReqId() {
        // Builds the ID as ANDROID_ID, then epoch seconds, then one random digit, then a literal
        // "1". For example, id "abc", seconds 1000 and digit 5 give "abc100051". Each call
        // produces a fresh value.
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // nextInt(8) returns 0 to 7, so SALT is always exactly one digit.
        String SALT = "" + new SecureRandom().nextInt(8);
        return android_id + ts + SALT + "1";
    }

    public String getNewCarPalteNum() {
        return newCarPalteNum;
    }

    public NextOutage getNextOutage() {
        // Reads the StateHandler copy stored by setNextOutage, not the nextOutage field. The cast
        // throws ClassCastException if something other than a NextOutage was stored under OUTAGE.
        return (NextOutage)stateHandler.read("OUTAGE");
    }

    public ParkingTrxDetailsType getParkAgainData() {
        return parkAgainData;
    }

    public ParkingComfortFeeInfo getParkingComfortFeeInfo() {
        return parkingComfortFeeInfo;
    }

    public ParkingStartRequestDetailsType getParkingStartRequestDetailsType() {
        return parkingStartRequestDetailsType;
    }

    public ArrayList<ParkingTicketType> getParkingTicketTypes() {
        return parkingTicketTypes;
    }

    public ParkingZonesDetailsResponse getParkingZonesDetailsResponse() {
        return parkingZonesDetailsResponse;
    }

    public String getRefECFId() {
        return refECFId;
    }

    public String getResponseString() {
        return responseString;
    }

    public StartParkingResponse getRunningParking() {
        // Returns whatever setRunningParking last stored; resetAll stores null here.
        return (StartParkingResponse)stateHandler.read("RUNNING_PARKING");
    }

    public String getRunningParkingTrxId() {
        // Checks each level of the chain for null: returns null when no running parking is stored
        // or it has no transaction details, and otherwise returns that transaction's NMFRId.
        StartParkingResponse startParkingResponse = (StartParkingResponse)stateHandler.read("RUNNING_PARKING");
        if (startParkingResponse == null)
            return null;
        if (startParkingResponse.getParkingTrxDetails() == null)
            return null;
        return startParkingResponse.getParkingTrxDetails().getNMFRId();
    }

    public String getServer() {
        // Each call reloads server from the "Server" key, defaulting to an empty string, unless
        // the field is null. After setServer(null) this keeps returning null, while a non-null
        // value passed to setServer is replaced on the next call.
        if (server != null) {
            server = stateHandler.read("Server", "");
        }
        return server;
    }

    public SetVehicleResponse getSetVehicleResponse() {
        return setVehicleResponse;
    }

    public Boolean getShouldRate() {
        return shouldRate;
    }

    public ArrayList<VignetteType> getSmsCounty() {
        return smsCounty;
    }

    public StartParkingResponse getStartParkingResponse() {
        return startParkingResponse;
    }

    public StopParkingResponse getStopParkingResponse() {
        return stopParkingResponse;
    }

    public ArrayList<SzegedZone> getSzegedZoneDetail() {
        return szegedZoneDetail;
    }

    public String getSzegedZoneLabel() {
        return szegedZoneLabel;
    }

    public UserActionResponse getUserActionResponse() {
        return userActionResponse;
    }

    public VehicleTypeInGetVehicle getVehicleTypeInGetVehicle() {
        return vehicleTypeInGetVehicle;
    }

    public String getVignetteCategory() {
        return vignetteCategory;
    }

    public ArrayList<VignetteType> getVignetteCategoryType() {
        return vignetteCategoryType;
    }

    public VignettePurchaseResponse getVignettePurchaseResponse() {
        return vignettePurchaseResponse;
    }

    public ArrayList<VignetteType> getVignetteType() {
        return vignetteType;
    }

    public ArrayList<VignetteType> getVignetteTypeYear() {
        return vignetteTypeYear;
    }

    public String getVignetteTypes() {
        return vignetteTypes;
    }

    public ZoneDetail getZoneDetail() {
        return zoneDetail;
    }

    public ArrayList<ZoneDetail> getZoneDetailArrayList() {
        return zoneDetailArrayList;
    }

    public Map<String, List<ZonePolygonHandler>> getZoneForMap() {
        return zoneForMap;
    }

    public boolean isAlreadyNotifiedInside(String parkingTrxId) { // returns true when this transaction ID is already stored
        // Only one ID is kept under INOTIF_PARKING_TRX_ID, so only the latest notified transaction
        // is remembered. A null argument compares unequal and returns false.
        String lastParkingTrxId = (String) stateHandler.read("INOTIF_PARKING_TRX_ID", null);
        if (lastParkingTrxId == null)
            return false; // nothing stored yet

        return lastParkingTrxId.equals(parkingTrxId);
    }

    public boolean isExceptionOn() {
        return exceptionOn;
    }

    public boolean isInBackground() {
        // Returns false when setInBackground has never stored a value.
        return stateHandler.read("APP_IN_BACKGROUND", false);
    }

    public Boolean isMenuNavigation() {
        return menuNavigation;
    }

    public boolean isRe() {
        return re;
    }

    public boolean isSmsMode() {
        return smsMode;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Injection runs before the lifecycle callbacks, instance and stateHandler are assigned.
        AppInjector.inject(this);

        // Registered here, before any activity exists, so the first activity is already tracked
        // from its onActivityCreated.
        customActivityLifecycleCallbacks = new CustomActivityLifecycleCallbacks();
        registerActivityLifecycleCallbacks(customActivityLifecycleCallbacks);

        // Sets the default font for all inflated views
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(
            new CalligraphyConfig.Builder()
                .setDefaultFontPath("font/mont_regular.ttf")
                .build()))
            .build());
        // instance and stateHandler are set only here; the static accessors and
        // StateHandler-backed getters need this line to have run.
        instance = this;
        stateHandler = StateHandler.get();
        mNetworkMonitoringUtil = new NetworkMonitoringUtil(getApplicationContext());
        mNetworkMonitoringUtil.checkNetworkState();
        mNetworkMonitoringUtil.registerNetworkCallbackEvents();
    }

    public void removeParkingLocation() {
        // Clears the key that storeParkingLocation writes; it fetches StateHandler.get() directly
        // instead of using the cached field.
        StateHandler.get().store("PARKING_LOCATION", null, false);
    }

    /**
     * Clears session data. In-memory fields go back to null, false or new empty collections, and
     * the running parking and notified transaction ID are cleared through StateHandler. Fields not
     * listed keep their values, for example szegedZoneDetail, szegedZoneLabel,
     * parkingComfortFeeInfo, refECFId, vignettePurchaseResponse, server, shouldRate,
     * menuNavigation, re, and the outage stored under OUTAGE.
     */
    public void resetAll() {
        mobileAppReqId = null;

        zoneDetail = null;
        vignetteCategory = null;
        vignetteTypes = null;
        FCMToken = null;
        vehicleTypeInGetVehicle = null;
        // Replaced with new collections rather than cleared, so lists already handed out by
        // getters keep their contents.
        highwayVignetteInfoArrayList = new ArrayList<>();
        vignetteCategoryType = new ArrayList<>();
        vignetteType = new ArrayList<>();
        vignetteTypeYear = new ArrayList<>();
        zoneDetailArrayList = new ArrayList<>();
        zoneForMap = new HashMap<>();
        parkingTicketTypes = new ArrayList<>();
        smsCounty = new ArrayList<>();
        accountType = new AccountType();
        userActionResponse = null;
        parkingZonesDetailsResponse = null;
        setVehicleResponse = null;
        getVehicleResponse = null;
        getVignetteHistoryResponse = null;
        getParkingHistoryResponse = null;
        startParkingResponse = null;
        stopParkingResponse = null;
        smsMode = false;
        exceptionOn = false;
        newCarPalteNum = null;
        responseString = null;
        parkingStartRequestDetailsType = null;
        parkAgainData = null;
        nextOutage = null;
        // Both go through StateHandler. setAlreadyNotifiedInside(null) takes its clearing branch
        // and never reaches the duplicate check.
        setRunningParking(null);
        setAlreadyNotifiedInside(null);
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    /**
     * Returns false without writing when the ID equals the stored one, so a caller can notify only
     * when this returns true. For example, storing "T1" returns the commit result, passing "T1"
     * again returns false, and "T2" overwrites it. A null argument clears the key.
     */
    public boolean setAlreadyNotifiedInside(String parkingTrxId) {
        if (parkingTrxId == null)
            return stateHandler.store("INOTIF_PARKING_TRX_ID", null, true).commit();

        if (isAlreadyNotifiedInside(parkingTrxId))
            return false;

        return stateHandler.store("INOTIF_PARKING_TRX_ID", parkingTrxId, true).commit();
    }

    public void setEcfProlicyVersionNo(int ecfProlicyVersionNo) {
        this.ecfProlicyVersionNo = ecfProlicyVersionNo;
    }

    public void setExceptionOn(boolean exceptionOn) {
        this.exceptionOn = exceptionOn;
    }

    public void setFCMToken(String FCMToken) {
        this.FCMToken = FCMToken;
    }

    public void setGetParkingHistoryResponse(GetParkingHistoryResponse getParkingHistoryResponse) {
        this.getParkingHistoryResponse = getParkingHistoryResponse;
    }

    public void setGetVehicleResponse(GetVehicleResponse getVehicleResponse) {
        this.getVehicleResponse = getVehicleResponse;
    }

    public void setGetVignetteHistoryResponse(GetVignetteHistoryResponse getVignetteHistoryResponse) {
        this.getVignetteHistoryResponse = getVignetteHistoryResponse;
    }

    public void setHighwayVignetteInfoArrayList(ArrayList<HighwayVignetteInfo> highwayVignetteInfoArrayList) {
        this.highwayVignetteInfoArrayList = highwayVignetteInfoArrayList;
    }

    public void setInBackground(Boolean inBackground) {
        // Stored under APP_IN_BACKGROUND, which is where isInBackground reads it back.
        stateHandler.store("APP_IN_BACKGROUND", inBackground, false);
    }

    public void setMenuNavigation(Boolean menuNavigation) {
        this.menuNavigation = menuNavigation;
    }

    public void setNewCarPalteNum(String newCarPalteNum) {
        this.newCarPalteNum = newCarPalteNum;
    }

    public void setNextOutage(NextOutage nextOutage) {
        this.nextOutage = nextOutage;
        // Written both to the field and under OUTAGE; getNextOutage reads the StateHandler copy.
        stateHandler.store("OUTAGE", nextOutage, false);
    }

    public void setParkAgainData(ParkingTrxDetailsType parkAgainData) {
        this.parkAgainData = parkAgainData;
    }

    public void setParkingComfortFeeInfo(ParkingComfortFeeInfo parkingComfortFeeInfo) {
        this.parkingComfortFeeInfo = parkingComfortFeeInfo;
    }

    public void setParkingStartRequestDetailsType(ParkingStartRequestDetailsType parkingStartRequestDetailsType) {
        this.parkingStartRequestDetailsType = parkingStartRequestDetailsType;
    }

    public void setParkingTicketTypes(ArrayList<ParkingTicketType> parkingTicketTypes) {
        this.parkingTicketTypes = parkingTicketTypes;
    }

    public void setParkingZonesDetailsResponse(ParkingZonesDetailsResponse parkingZonesDetailsResponse) {
        this.parkingZonesDetailsResponse = parkingZonesDetailsResponse;
    }

    public void setRe(boolean re) {
        this.re = re;
    }

    public void setRefECFId(String refECFId) {
        this.refECFId = refECFId;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    public void setRunningParking(StartParkingResponse startParkingResponse) {
        // resetAll passes null here to clear the running parking that getRunningParking and
        // getRunningParkingTrxId read.
        stateHandler.store("RUNNING_PARKING", startParkingResponse, false);
    }

    public void setServer(@Nullable String server) {
        // Setting null here makes getServer stop reloading from the "Server" key.
        this.server = server;
    }

    public void setSetVehicleResponse(SetVehicleResponse setVehicleResponse) {
        this.setVehicleResponse = setVehicleResponse;
    }

    public void setShouldRate(Boolean shouldRate) {
        this.shouldRate = shouldRate;
    }

    public void setSmsCounty(ArrayList<VignetteType> smsCounty) {
        this.smsCounty = smsCounty;
    }

    public void setSmsMode(boolean smsMode) {
        this.smsMode = smsMode;
    }

    public void setStartParkingResponse(StartParkingResponse startParkingResponse) {
        this.startParkingResponse = startParkingResponse;
    }

    public void setStopParkingResponse(StopParkingResponse stopParkingResponse) {
        this.stopParkingResponse = stopParkingResponse;
    }

    public void setSzegedZoneDetail(ArrayList<SzegedZone> szegedZoneDetail) {
        this.szegedZoneDetail = szegedZoneDetail;
    }

    public void setSzegedZoneLabel(String szegedZoneLabel) {
        this.szegedZoneLabel = szegedZoneLabel;
    }

    public void setUserActionResponse(UserActionResponse userActionResponse) {
        this.userActionResponse = userActionResponse;
    }

    public void setVehicleTypeInGetVehicle(VehicleTypeInGetVehicle vehicleTypeInGetVehicle) {
        this.vehicleTypeInGetVehicle = vehicleTypeInGetVehicle;
    }

    public void setVignetteCategory(String vignetteCategory) {
        this.vignetteCategory = vignetteCategory;
    }

    public void setVignetteCategoryType(ArrayList<VignetteType> vignetteCategoryType) {
        this.vignetteCategoryType = vignetteCategoryType;
    }

    public void setVignettePurchaseResponse(VignettePurchaseResponse vignettePurchaseResponse) {
        this.vignettePurchaseResponse = vignettePurchaseResponse;
    }

    public void setVignetteType(ArrayList<VignetteType> vignetteType) {
        this.vignetteType = vignetteType;
    }

    public void setVignetteTypeYear(ArrayList<VignetteType> vignetteTypeYear) {
        this.vignetteTypeYear = vignetteTypeYear;
    }

    public void setVignetteTypes(String vignetteTypes) {
        this.vignetteTypes = vignetteTypes;
    }

    public void setZoneDetail(ZoneDetail zoneDetail) {
        this.zoneDetail = zoneDetail;
    }

    public void setZoneDetailArrayList(ArrayList<ZoneDetail> zoneDetailArrayList) {
        this.zoneDetailArrayList = zoneDetailArrayList;
    }

    public void setZoneForMap(Map<String, List<ZonePolygonHandler>> zoneForMap) {
        this.zoneForMap = zoneForMap;
    }

    @SuppressLint("MissingPermission")
    public void storeParkingLocation() {
        // Each location the service delivers to this callback is logged and written under
        // PARKING_LOCATION, replacing the previous value until removeParkingLocation clears it.
        LocationService locationService = new LocationService("parking", null, location -> {
            Log.d(TAG, "new parking location: " + location.toString());
            StateHandler stateHandler = StateHandler.get();
            stateHandler.store("PARKING_LOCATION", location, false);
        });
        locationService.start();
    }

}
