/*
 * Loads the cached zones.json from app-private storage on a background thread, turns its sections
 * into model objects and stores them on the application's GlobalVariables, then notifies the
 * caller through CallBackListener. doInBackground reads the whole file while holding the read side
 * of the per-file lock from FileHandler and parses it into one JSONObject. It then hands each
 * array or object to a private parse helper and passes the result to the matching setter. The
 * outage fields go through parseOutage and parseDateTime, and OutageHandler.examineOutage runs
 * right after that value is stored. onPostExecute fires the callback on the UI thread whether or
 * not parsing succeeded.
 */
package com.ixvoza.easyrider.service;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvoza.easyrider.OutageHandler;
import com.ixvoza.easyrider.R;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.type.NextOutage;
import com.ixvoza.easyrider.util.FileHandler;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParse extends AsyncTask<String, String, Void> {

    private static final String TAG = "JSONParse";

    /**
     * Notified once, from onPostExecute, after the parse attempt has finished.
     */
    private CallBackListener mListener;

    /**
     * Used to reach the application object that holds the globals, to open the private file and to
     * look up the vignette label strings.
     */
    private Context context;

    /**
     * Both arguments are kept as given. doInBackground ignores its params, so the task can be
     * executed with none.
     */
    public JSONParse(Context context, CallBackListener listener) {
        this.context = context;
        this.mListener = listener;
    }

    /**
     * Reads the stored zones.json and fills the global variables with its content.
     */
    @Override
    protected Void doInBackground(String... params) {

        // The application object must be a GlobalVariables, because every setter below writes onto
        // it.
        GlobalVariables globalVariables = (GlobalVariables) context.getApplicationContext();

        // Taking the read side of this shared lock lets other readers in at the same time and
        // keeps out any holder of the write side.
        ReentrantReadWriteLock lock = FileHandler.getLockOrCreate("zones.json");

        InputStream is;
        lock.readLock().lock();
        try {
            is = new BufferedInputStream(context.openFileInput("zones.json"));
            // available() is used as the file length, so the buffer is sized once and the content
            // is decoded in one go.
            int size = is.available();
            byte[] buffer = new byte[size];
            // An empty file gives an empty buffer, which read would fill with 0 bytes forever.
            while(size > 0 && is.read(buffer) != -1) ;
            is.close();

            // The bytes are decoded as UTF-8 before JSON parsing.
            String json = new String(buffer, StandardCharsets.UTF_8);
            // Each top-level key read below is required. get and getJSONArray throw JSONException
            // on a missing key, which skips every later setter and leaves those globals unchanged.
            JSONObject obj = new JSONObject(json);
            JSONArray zoneDetailArray = obj.getJSONArray("zoneDetail");

            // The helper returns null on any nested JSON error, and that null is stored as it is.
            ArrayList<ZoneDetail> zoneDetailArrayList = parseZoneInformation(zoneDetailArray);
            globalVariables.setZoneDetailArrayList(zoneDetailArrayList);

            JSONArray highwayVignetteInfoArray = obj.getJSONArray("highwayVignetteInfo");
            ArrayList<HighwayVignetteInfo> highwayVignetteInfoArrayList = parseHighwayVignetteInfo(highwayVignetteInfoArray);
            globalVariables.setHighwayVignetteInfoArrayList(highwayVignetteInfoArrayList);

            JSONArray szegedTicketZonesArray = obj.getJSONArray("szegedTicketZones");
            ArrayList<SzegedZone> szegedZoneDetails = parseZoneSzeged(szegedTicketZonesArray);
            globalVariables.setSzegedZoneDetail(szegedZoneDetails);

            globalVariables.setSzegedZoneLabel(obj.get("szegedZoneLabel").toString());
            globalVariables.setParkingComfortFeeInfo(parseParkingComfortFeeInfo(obj.get("parkingComfortFeeInfo")));
            // The version goes through toString and then parseInt, so the JSON may hold it either
            // as a number or as a numeric string.
            globalVariables.setEcfProlicyVersionNo(Integer.parseInt((obj.get("ecfPolicyVersionNo")).toString()));

            // The value is stored before examineOutage is called, so that call runs after the new
            // value is in place. parseOutage yields null when no outage is defined or on any
            // error.
            globalVariables.setNextOutage(parseOutage(obj));
            OutageHandler.examineOutage();

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            // Releasing in finally means a failed open or parse never leaves the read lock held.
            lock.readLock().unlock();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread after doInBackground and always passes an empty string, so the
        // listener cannot tell success from failure by this argument.
        mListener.callback("");
    }

    /**
     * Ebben a fuggvenyben van parszolva a letoltott JSON a megfelelő elemekre majd
     * ZoneDetail objektumkent letarolva visszaadva.
     * @param zoneDetailArray JSON Array - A korábbi JSON termekcsoportjai
     * @return ArrayList<ZoneDetail></> - ZoneDetail objektumokat tartalmazo ArrayList
     */
    private ArrayList<ZoneDetail> parseZoneInformation(JSONArray zoneDetailArray) {
        // A JSONException in any entry discards the whole list and returns null, not the entries
        // parsed so far.
        try {
            ArrayList<ZoneDetail> zoneDetailArrayList = new ArrayList<>();

            for (int i = 0; i < zoneDetailArray.length(); i++){
                ZoneDetail zoneDetail = new ZoneDetail();

                JSONObject jObj = zoneDetailArray.getJSONObject(i);
                zoneDetail.setId(jObj.getString("id"));
                zoneDetail.setZoneName(jObj.getString("zoneName"));
                zoneDetail.setZoneTarif(jObj.getDouble("zoneTarif"));
                zoneDetail.setEstimatedTarif(jObj.getBoolean("isEstimatedTarif"));
                zoneDetail.setFixTicketZone(jObj.getBoolean("isFixTicketZone"));
                // isNull is true both for a missing key and for a JSON null, so either case
                // defaults the type to onsite.
                if(!jObj.isNull("zoneType")) {
                    zoneDetail.setZoneType(jObj.getString("zoneType"));
                } else {
                    zoneDetail.setZoneType("onsite");
                }
                zoneDetail.setZoneTarifBus(jObj.getDouble("zoneTarifBus"));
                zoneDetail.setZoneTarifVan(jObj.getDouble("zoneTarifVan"));
                zoneDetail.setZoneTarifTruck(jObj.getDouble("zoneTarifTruck"));
                zoneDetail.setZoneTarifMotor(jObj.getDouble("zoneTarifMotor"));
                // zoneParams is required for every entry; if it is absent, the whole parse aborts.
                JSONObject zoneParamsJson = jObj.getJSONObject("zoneParams");

                ZoneParam zoneParam = new ZoneParam();
                zoneParam.setParkingOperatorName(zoneParamsJson.getString("parkingOperatorName"));
                zoneParam.setCity(zoneParamsJson.getString("city"));
                JSONObject zoneCodes = zoneParamsJson.getJSONObject("zoneCodes");
                JSONArray zoneCodeArray = zoneCodes.getJSONArray("zoneCode");
                // Only the first zone code is kept. An empty zoneCode array throws, which makes
                // the method return null.
                zoneParam.setZoneCode(zoneCodeArray.getString(0));
                // get throws on a missing key, while a JSON null comes back as JSONObject.NULL,
                // whose equals(null) is true. So each optional parameter below must be present but
                // may be null; when it is null, its setter is skipped and the field keeps its
                // default.
                if(!(zoneParamsJson.get("operationStartTimeWorkDay").equals(null) == true)) {
                    zoneParam.setOperationStartTimeWorkDay(zoneParamsJson.getString("operationStartTimeWorkDay"));
                }
                if(!(zoneParamsJson.get("operationEndTimeWorkDay").equals(null) == true)) {
                    zoneParam.setOperationEndTimeWorkDay(zoneParamsJson.getString("operationEndTimeWorkDay"));
                }
                if(!(zoneParamsJson.get("operationStartTimeFreeDay").equals(null) == true)) {
                    zoneParam.setOperationStartTimeFreeDay(zoneParamsJson.getString("operationStartTimeFreeDay"));
                }
                if(!(zoneParamsJson.get("operationEndTimeFreeDay").equals(null) == true)) {
                    zoneParam.setOperationEndTimeFreeDay(zoneParamsJson.getString("operationEndTimeFreeDay"));
                }
                if(!(zoneParamsJson.get("operationStartTimeHolidayDay").equals(null) == true)) {
                    zoneParam.setOperationStartTimeHolidayDay(zoneParamsJson.getString("operationStartTimeHolidayDay"));
                }
                if(!(zoneParamsJson.get("operationEndTimeHolidayDay").equals(null) == true)) {
                    zoneParam.setOperationEndTimeHolidayDay(zoneParamsJson.getString("operationEndTimeHolidayDay"));
                }
                if(!(zoneParamsJson.get("availableVehicleCategory").equals(null) == true)) {
                    zoneParam.setAvailableVehicleCategory(zoneParamsJson.getString("availableVehicleCategory"));
                }
                if(!(zoneParamsJson.get("minimumCost").equals(null) == true)) {
                    zoneParam.setMinimumCost(zoneParamsJson.getString("minimumCost"));
                }
                if(!(zoneParamsJson.get("minimumLength").equals(null) == true)) {
                    zoneParam.setMinimumLength(zoneParamsJson.getString("minimumLength"));
                }
                if(!(zoneParamsJson.get("maxParkingLength").equals(null) == true)) {
                    zoneParam.setMaxParkingLength(zoneParamsJson.getString("maxParkingLength"));
                }
                if(!(zoneParamsJson.get("maxBillingCost").equals(null) == true)) {
                    zoneParam.setMaxBillingCost(zoneParamsJson.getString("maxBillingCost"));
                }
                if(!(zoneParamsJson.get("maxBillingLength").equals(null) == true)) {
                    zoneParam.setMaxBillingLength(zoneParamsJson.getString("maxBillingLength"));
                }

                // The polygon data follows the same rule: it must be present but may be null.
                if(!(zoneParamsJson.get("zoneDimensions").equals(null))){

                    JSONObject zoneDimensions = zoneParamsJson.getJSONObject("zoneDimensions");
                    JSONArray dimensionArray = zoneDimensions.getJSONArray("dimension");

                    ArrayList<ArrayList<GpsCoord>> dimensionList = new ArrayList<>();
                    // Each dimension becomes one list of coordinates. For example, two dimensions
                    // of four and three points give a list holding lists of sizes 4 and 3.
                    for(int j=0; j< dimensionArray.length(); j++){

                        JSONObject dimension = dimensionArray.getJSONObject(j);
                        JSONArray gpsCoordArray = dimension.getJSONArray("gpsCoord");
                        ArrayList<GpsCoord> gpsList = new ArrayList<>();

                        for(int k=0; k < gpsCoordArray.length(); k++){

                            GpsCoord gpsCoord = new GpsCoord();
                            gpsCoord.setLat(gpsCoordArray.getJSONObject(k).getDouble("lat"));
                            // The longitude is read from the key long.
                            gpsCoord.setLng(gpsCoordArray.getJSONObject(k).getDouble("long"));
                            gpsCoord.setTime(gpsCoordArray.getJSONObject(k).getString("time"));
                            gpsList.add(gpsCoord);
                        }
                        dimensionList.add(gpsList);
                        // The same list is set on every pass, so in the end it holds all
                        // dimensions. With an empty dimension array the setter is never called.
                        zoneParam.setZoneDimensions(dimensionList);
                    }
                }
                zoneDetail.setZoneParam(zoneParam);
                zoneDetailArrayList.add(zoneDetail);
            }
            return zoneDetailArrayList;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Ebben a fuggvenyben van parszolva a letoltott JSON a megfelelő elemekre majd
     * SzegedZone objektumkent letarolva visszaadva.
     *
     * @param szegedTicketZonesArray JSON Array - A korábbi JSON termekcsoportjai
     * @return ArrayList<SzegedZone></> - SzegedZone objektumokat tartalmazo ArrayList
     */
    private ArrayList<SzegedZone> parseZoneSzeged(JSONArray szegedTicketZonesArray) {
        try {
            ArrayList<SzegedZone> zoneSzegedZoneDetailArray = new ArrayList<SzegedZone>();

            // All four keys are required for each ticket zone; a single missing key returns null
            // for the whole array.
            for (int i = 0; i < szegedTicketZonesArray.length(); i++) {
                SzegedZone szegedZone = new SzegedZone();

                JSONObject jObj = szegedTicketZonesArray.getJSONObject(i);
                szegedZone.setTicket(jObj.getString("ticket"));
                szegedZone.setZoneCode(jObj.getString("zoneCode"));
                szegedZone.setDrawing(jObj.getBoolean("isDrawing"));
                szegedZone.setLabel(jObj.getString("label"));

                zoneSzegedZoneDetailArray.add(szegedZone);
            }
            return zoneSzegedZoneDetailArray;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the highway vignette info entries into HighwayVignetteInfo objects.
     *
     * @param highwayVignettInfoArray JSONArray
     * @return ArrayList<HighwayVignetteInfo>, or null on a JSON error
     */
    private ArrayList<HighwayVignetteInfo> parseHighwayVignetteInfo(JSONArray highwayVignettInfoArray) {
        try {
            ArrayList<HighwayVignetteInfo> highwayVignetteInfoArrayList = new ArrayList<HighwayVignetteInfo>();

            for (int i = 0; i < highwayVignettInfoArray.length(); i++){
                HighwayVignetteInfo highwayVignetteInfo = new HighwayVignetteInfo();

                JSONObject jObj = highwayVignettInfoArray.getJSONObject(i);
                highwayVignetteInfo.setVignetteType(jObj.getString("vignetteType"));
                highwayVignetteInfo.setVignettteCategory(jObj.getString("vignettteCategory"));
                // DAY, WEEK and MONTH must match exactly, while any type that contains YEAR gets
                // the regional text. Any other type leaves the text unset.
                if (jObj.getString("vignetteType").equals("DAY")){
                    highwayVignetteInfo.setText(this.context.getResources().getString(R.string.VignetteDaily));
                }
                if (jObj.getString("vignetteType").equals("WEEK")){
                    highwayVignetteInfo.setText(this.context.getResources().getString(R.string.VignetteWeekly));
                }
                if (jObj.getString("vignetteType").equals("MONTH")){
                    highwayVignetteInfo.setText(this.context.getResources().getString(R.string.VignetteMonthly));
                }
                if(jObj.getString("vignetteType").contains("YEAR")){
                    highwayVignetteInfo.setText(this.context.getResources().getString(R.string.VignetteRegional));
                }
                // cost and comfortFee are read as ints; getInt also accepts numeric strings.
                highwayVignetteInfo.setCost(jObj.getInt("cost"));
                highwayVignetteInfo.setComfortFee(jObj.getInt("comfortFee"));

                highwayVignetteInfoArrayList.add(highwayVignetteInfo);
            }
            return highwayVignetteInfoArrayList;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Expects a JSONObject. On a JSON error it still returns the object, with only the fees read
     * before the missing key set and the rest left null.
     */
    private ParkingComfortFeeInfo parseParkingComfortFeeInfo(Object parkingComfortFeeInfoObj){
        ParkingComfortFeeInfo parkingComfortFeeInfo = new ParkingComfortFeeInfo();

        JSONObject jsonObj = (JSONObject) parkingComfortFeeInfoObj;
        try {
            parkingComfortFeeInfo.setStartStopParkingComfortFee(jsonObj.getString("startStopParkingComfortFee"));
            parkingComfortFeeInfo.setTicketParkingComfortFee(jsonObj.getString("ticketParkingComfortFee"));
            parkingComfortFeeInfo.setOffsiteParkingComfortFee(jsonObj.getString("offsiteParkingComfortFee"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parkingComfortFeeInfo;
    }

    /**
     * All six keys are read before the definedness check, so any missing key lands in the catch
     * and yields null.
     */
    private NextOutage parseOutage(JSONObject json) {
        try {
            String startS = json.get("nextOutageStart").toString();
            Date start = parseDateTime(startS);

            String endS = json.get("nextOutageEnd").toString();
            Date end = parseDateTime(endS);

            String message = json.getString("outageMessage");

            String ignoreMinVersion = json.getString("outageIgnoreMinVersionAndroid");

            String url = json.getString("outageUrlAndroid");

            String fallbackUrl = json.getString("outageFallbackUrlAndroid");

            // The check uses the raw strings, not the parsed dates, so start or end can still be
            // null here if their text failed to parse.
            if (!OutageHandler.isOutageDefined(startS, endS, message)) {
                return null;
            }
            return new NextOutage(start, end, message, ignoreMinVersion, url, fallbackUrl);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private Date parseDateTime(String data) {
        // The pattern is a four-digit year, month and day, a literal T, then 24-hour time with
        // seconds and no zone, so the text is read in the default time zone.
        return parseDateTime(data, "yyyy-MM-dd'T'HH:mm:ss");
    }

    private Date parseDateTime(String data, String pattern) {
        // A new formatter is made per call, since SimpleDateFormat instances are not thread-safe
        // and this code runs on a background thread.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
        try {
            // parse reads from the start of the text and ignores anything trailing. Text that does
            // not match is logged, and the method returns null.
            return formatter.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }
}
