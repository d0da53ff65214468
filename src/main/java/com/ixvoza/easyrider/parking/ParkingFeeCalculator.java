/*
 * Tracks the fee of the parking session currently running in GlobalVariables. start() reads the
 * transaction's details into a RunningParkingInfo, stores it in StateHandler under
 * "RUNNING_PARKING_INFO" and posts an ongoing notification; stop() clears the flag, the
 * notification and the stored info. getCurrentParkingFee() first checks whether the app's
 * transaction has been removed or replaced, restarting or stopping tracking to match, then turns
 * the minutes elapsed since the stored start time into a fee. Every member is static, so the
 * running flag and the stored info are shared by all callers.
 */
package com.ixvoza.easyrider.parking;

import android.app.Notification;
import android.util.Log;

import com.ixvoza.easyrider.NotificationHandler;
import com.ixvoza.easyrider.R;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.service.ParkingDetailsType;
import com.ixvoza.easyrider.service.ParkingTrxDetailsType;
import com.ixvoza.easyrider.service.SzegedZone;
import com.ixvoza.easyrider.service.ZoneDetail;
import com.ixvoza.easyrider.util.Util;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public class ParkingFeeCalculator {

    private static final String TAG = ParkingFeeCalculator.class.getSimpleName();
    /**
     * One id is used by start(), stop() and updateNotif(), so they all post, replace or clear the
     * same notification.
     */
    private static final int NOTIF_ID = 1234;
    /**
     * True between start() and stop(); start() uses it to choose between restarting a changed
     * transaction and beginning fresh.
     */
    private static AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Snapshot of one transaction as read by readParkingInfo. The trx id, plate and zone code are
     * compared with the app's current parking to detect changes, and the fee fields feed
     * calcParkingFee.
     */
    public static class RunningParkingInfo {
        private String lpn;
        private boolean isRecurring;
        private String zoneCode;
        private Calendar parkingStartTime;
        private Calendar expectedEndTime;
        private long parkingFeePerHour;
        private long transactionFee;
        private long minParkingFee;
        private long minParkingLength;
        private String parkingTrxId;

        public Calendar getExpectedEndTime() {
            return expectedEndTime;
        }

        public String getLpn() {
            return lpn;
        }

        public long getMinParkingFee() {
            return minParkingFee;
        }

        public long getMinParkingLength() {
            return minParkingLength;
        }

        public long getParkingFeePerHour() {
            return parkingFeePerHour;
        }

        public Calendar getParkingStartTime() {
            return parkingStartTime;
        }

        public String getParkingTrxId() {
            return parkingTrxId;
        }

        public String getZoneCode() {
            return zoneCode;
        }

        public long getTransactionFee() {
            return transactionFee;
        }

        public boolean isIsRecurring() {
            return isRecurring;
        }

        public void setExpectedEndTime(Calendar expectedEndTime) {
            this.expectedEndTime = expectedEndTime;
        }

        public void setIsRecurring(boolean isRecurring) {
            this.isRecurring = isRecurring;
        }

        public void setLpn(String lpn) {
            this.lpn = lpn;
        }

        public void setMinParkingFee(long minParkingFee) {
            this.minParkingFee = minParkingFee;
        }

        public void setMinParkingLength(long minParkingLength) {
            this.minParkingLength = minParkingLength;
        }

        public void setParkingFeePerHour(long parkingFeePerHour) {
            this.parkingFeePerHour = parkingFeePerHour;
        }

        public void setParkingStartTime(Calendar parkingStartTime) {
            this.parkingStartTime = parkingStartTime;
        }

        public void setParkingTrxId(String parkingTrxId) {
            this.parkingTrxId = parkingTrxId;
        }

        public void setTransactionFee(long transactionFee) {
            this.transactionFee = transactionFee;
        }

        public void setZoneCode(String zoneCode) {
            this.zoneCode = zoneCode;
        }
    }

    /**
     * Fee = minimum fee while within the minimum length, otherwise hours times the hourly fee
     * rounded down, plus the transaction fee in both cases. With a 15-minute minimum costing 100,
     * 300 per hour and a 50 transaction fee: 10 min gives 150, and 90 min gives 1.5 × 300 = 450 +
     * 50 = 500. Returns 0 with no stored info or on any exception.
     */
    private static long calcParkingFee(final long parkingLengthInMinutes)
    {
        final RunningParkingInfo info = (RunningParkingInfo)StateHandler.get().read("RUNNING_PARKING_INFO", null);
        if( info == null )
            return 0;

        try
        {
            Log.v(TAG, "parking length in minutes: " + parkingLengthInMinutes);

            //below one minute there is no fee at all, not even the transaction fee
            if( parkingLengthInMinutes < 1 )
                return 0;

            long parkingFee;
            // The boundary is inclusive: exactly the minimum length still costs the minimum fee.
            // When no zone matched, the minimum length is 0, so every length of at least one
            // minute is charged per hour.
            if( parkingLengthInMinutes <= info.getMinParkingLength() )
            {
                parkingFee = info.getMinParkingFee();
            }
            else
            {
                //parking fee is calculated per hour
                final double parkingLengthInhours = parkingLengthInMinutes / 60.0;
                parkingFee = (long)Math.floor(parkingLengthInhours * info.getParkingFeePerHour());
            }

            //add transaction fee
            parkingFee += info.getTransactionFee();

            return parkingFee;
        }
        catch (Exception e)
        {
            Log.e(TAG, "Calculating current parking fee failed: " + e.getMessage());
        }

        return 0;
    }

    /**
     * Whole minutes since the stored start time, rounded down: 125 s gives 2.08, which becomes 2.
     * A start time in the future gives a negative value, which calcParkingFee treats as under one
     * minute.
     */
    private static long calcParkingLengthInMinutes()
    {
        final RunningParkingInfo info = (RunningParkingInfo)StateHandler.get().read("RUNNING_PARKING_INFO", null);
        // The start time is missing when reading the zone info failed.
        if( info == null || info.getParkingStartTime() == null )
            return 0L;

        final long currentUTCime = Util.getCurrentTime().getMillis();
        final long startTime = info.getParkingStartTime().getTime().getTime();
        final double parkingLengthInSeconds = (currentUTCime - startTime)/1000.0;

        return (long)Math.floor(parkingLengthInSeconds / 60.0);
    }

    /**
     * Changes are handled before the fee is calculated, so the fee is based on the info that is
     * stored after any restart. After REMOVED, stop() has cleared the info, so the calculation
     * below returns 0.
     */
    public static long getCurrentParkingFee()
    {
        final RunningParkingInfo info = (RunningParkingInfo)StateHandler.get().read("RUNNING_PARKING_INFO", null);
        if( info == null )
            return 0;

        final ParkingTrxChangeType changeType = getRunningParkingStatus();

        switch (changeType)
        {
            case CHANGED_BUT_SAME_LOCATION:
                handleChangedRunningParking(false);
                break;

            case CHANGED:
                handleChangedRunningParking(true);
                break;

            case REMOVED:
                stop();
                break;
        }

        final long parkingLengthInMinutes = calcParkingLengthInMinutes();

        return calcParkingFee(parkingLengthInMinutes);
    }

    /**
     * Returns null if any link from the running parking to its vehicle is missing, so callers can
     * compare it without null checks.
     */
    private static String getRunningParkingLpn()
    {
        final GlobalVariables app = GlobalVariables.get();
        if( app.getRunningParking() == null || app.getRunningParking().getParkingTrxDetails() == null ||
                app.getRunningParking().getParkingTrxDetails().getParkingDetails() == null ||
                app.getRunningParking().getParkingTrxDetails().getParkingDetails().getVehicle() == null)
        {
            return null;
        }

        return app.getRunningParking().getParkingTrxDetails().getParkingDetails().
                getVehicle().getLicensePlateNumber();
    }

    private enum ParkingTrxChangeType
    {
        REMOVED,
        CHANGED,
        CHANGED_BUT_SAME_LOCATION,
        NOT_CHANGED
    }

    /**
     * REMOVED: info is still stored, but the app no longer has a running trx id. CHANGED: the ids
     * differ and the plate or zone differs too. CHANGED_BUT_SAME_LOCATION: the ids differ but the
     * plate and zone match. With no stored info the result is always NOT_CHANGED.
     */
    private static ParkingTrxChangeType getRunningParkingStatus()
    {
        final GlobalVariables app = GlobalVariables.get();
        final RunningParkingInfo info = getStoredRunningParkingInfo();
        if( info != null && app.getRunningParkingTrxId() == null )
            return ParkingTrxChangeType.REMOVED;

        if( info != null && app.getRunningParkingTrxId() != null &&
                !info.getParkingTrxId().equals(app.getRunningParkingTrxId()) )
        {
            if( isParkingLpnChanged() || isParkingZoneCodeChanged() )
                return ParkingTrxChangeType.CHANGED;

            //parking trx changed but it still on the same location
            return ParkingTrxChangeType.CHANGED_BUT_SAME_LOCATION;
        }

        return ParkingTrxChangeType.NOT_CHANGED;
    }

    /**
     * Same null-safe walk as getRunningParkingLpn, ending at the zone code.
     */
    private static String getRunningParkingZoneCode()
    {
        final GlobalVariables app = GlobalVariables.get();
        if( app.getRunningParking() == null || app.getRunningParking().getParkingTrxDetails() == null ||
                app.getRunningParking().getParkingTrxDetails().getParkingDetails() == null ||
                app.getRunningParking().getParkingTrxDetails().getParkingDetails().
                getZoneInfo() == null)
        {
            return null;
        }

        return app.getRunningParking().getParkingTrxDetails().getParkingDetails().
                getZoneInfo().getZoneCode();
    }

    private static RunningParkingInfo getStoredRunningParkingInfo()
    {
        return (RunningParkingInfo)StateHandler.get().read("RUNNING_PARKING_INFO");
    }

    /**
     * stop() must come first: it clears the running flag, so start() takes its fresh path and
     * reads the new transaction instead of re-entering its change check.
     */
    private static void handleChangedRunningParking(boolean shouldRemoveParkingLocation)
    {
        //stop parking fee calculation of the current running parking
        stop();

        //remove parking location only when the parking changed to another zone
        if(shouldRemoveParkingLocation)
        {
            GlobalVariables.get().removeParkingLocation();
        }

        //start parking fee calculation of the current running parking
        start();
    }

    /**
     * Called only after getRunningParkingStatus has found stored info. A null stored plate never
     * counts as a change, while a stored plate against a missing current one does.
     */
    private static boolean isParkingLpnChanged()
    {
        final RunningParkingInfo info = getStoredRunningParkingInfo();
        final String storedLpn = info.getLpn();
        final String currentLpn = getRunningParkingLpn();

        return storedLpn != null && !storedLpn.equals(currentLpn);
    }

    private static boolean isParkingZoneCodeChanged()
    {
        final RunningParkingInfo info = getStoredRunningParkingInfo();
        final String storedZoneCode = info.getZoneCode();
        final String currentZoneCode = getRunningParkingZoneCode();

        return storedZoneCode != null && !storedZoneCode.equals(currentZoneCode);
    }

    public static boolean isRunning()
    {
        return running.get();
    }

    /**
     * Fills a RunningParkingInfo from the server's transaction details plus the zone tables in
     * GlobalVariables. Returns null if either argument or the parking details are missing.
     */
    private static RunningParkingInfo readParkingInfo(GlobalVariables app, ParkingTrxDetailsType parkingDetailsResult)
    {
        if( parkingDetailsResult == null || app == null )
            return null;

        final ParkingDetailsType parkingDetails = parkingDetailsResult.getParkingDetails();

        if( parkingDetails == null )
            return null;

        final RunningParkingInfo info = new RunningParkingInfo();
        // Zone code, plate and the recurring flag are set outside the try block, so they survive a
        // failure in it, and so does the trx id set after it.
        final String zoneCode = parkingDetails.getZoneInfo().getZoneCode();
        info.setZoneCode(zoneCode);
        info.setLpn(parkingDetails.getVehicle().getLicensePlateNumber());
        info.setIsRecurring(parkingDetails.isIsRecurring());

        try
        {
            //put eligible zoneCodes into a Set
            Set<String> szegedFTVZoneCodes = new HashSet<String>();
            // The zones in this set use the ticket comfort fee; every other zone uses the
            // start-stop comfort fee.
            for(SzegedZone szegedZone : app.getSzegedZoneDetail())
            {
                szegedFTVZoneCodes.add(szegedZone.getZoneCode());
            }

            // Each time is given the Budapest time zone and replaced by Util's adjusted millis
            // only when that call returns non-null.
            final Calendar parkingStartTime = parkingDetails.getStartTime();
            parkingStartTime.setTimeZone(TimeZone.getTimeZone("Europe/Budapest"));
            final Long parkingStartTimeInUTM = Util.adjustTimeInMillisWithTimeZone(parkingStartTime.getTimeInMillis(),
                    TimeZone.getTimeZone("Europe/Budapest"));
            if( parkingStartTimeInUTM != null )
                parkingStartTime.setTimeInMillis(parkingStartTimeInUTM);
            info.setParkingStartTime(parkingStartTime);

            final Calendar expectedEndTime = parkingDetails.getExpectedEndTime();
            expectedEndTime.setTimeZone(TimeZone.getTimeZone("Europe/Budapest"));
            final Long expectedEndTimeInUTM = Util.adjustTimeInMillisWithTimeZone(expectedEndTime.getTimeInMillis(),
                    TimeZone.getTimeZone("Europe/Budapest"));
            if( expectedEndTimeInUTM != null )
                expectedEndTime.setTimeInMillis(expectedEndTimeInUTM);
            info.setExpectedEndTime(expectedEndTime);

            // Hourly fee = tariff × multiplier, rounded to the nearest unit; for example, 265 ×
            // 1.5 = 397.5 gives 398.
            info.setParkingFeePerHour(
                    Math.round(
                            parkingDetails.getZoneInfo().getZoneTarif() *
                                    parkingDetails.getZoneInfo().getZoneTarifMultiplier()));

            //getting minimum parking fee, minimum parking length and transaction fee for the matching zone
            for (ZoneDetail zoneDetail : app.getZoneDetailArrayList()) {
                // Only the first zone detail with a matching code is used. If none matches, the
                // minimum length, minimum fee and transaction fee all stay 0.
                if (zoneCode.equals(zoneDetail.getZoneParam().getZoneCode())) {
                    // The values arrive as decimal strings and are cut to whole numbers, so "15.0"
                    // becomes 15. A missing value gives 0.
                    final long minParkingLength = zoneDetail.getZoneParam().getMinimumLength() != null
                            ? (long) Double.parseDouble(zoneDetail.getZoneParam().getMinimumLength()) : 0;
                    info.setMinParkingLength(minParkingLength);
                    final long minParkingFee = zoneDetail.getZoneParam().getMinimumCost() != null
                            ? (long) Double.parseDouble(zoneDetail.getZoneParam().getMinimumCost()) : 0;
                    info.setMinParkingFee(minParkingFee);

                    long transactionFee = szegedFTVZoneCodes.contains(zoneCode)
                            ? (long)Double.parseDouble(app.getParkingComfortFeeInfo().getTicketParkingComfortFee())
                            : (long)Double.parseDouble(app.getParkingComfortFeeInfo().getStartStopParkingComfortFee());
                    info.setTransactionFee(transactionFee);

                    break;
                }
            }
        }
        catch (Exception e)
        {
            // Any failure in this block, including a non-numeric fee string, leaves every later
            // field at its default; a start time that is still null makes the elapsed time, and so
            // the fee, 0.
            Log.w(TAG, String.format("Error while reading zone info (%s): %s", zoneCode, e.getMessage()));
        }

        info.setParkingTrxId(parkingDetailsResult.getNMFRId());

        return info;
    }

    /**
     * When tracking is already running, returns true only if it restarted because the transaction
     * changed, and false otherwise. Otherwise it needs app.getRunningParking() to be non-null, and
     * it stores fresh info and posts the notification.
     */
    public static boolean start()
    {
        if(running.get())
        {
            switch (getRunningParkingStatus())
            {
                case CHANGED_BUT_SAME_LOCATION:
                    handleChangedRunningParking(false);
                    return true;

                case CHANGED:
                    handleChangedRunningParking(true);
                    return true;

                default:
                    return false;
            }
        }

        final GlobalVariables app = GlobalVariables.get();

        Log.v(TAG, String.format("Starting new parking fee calculation for trx with '%s' id...",
                app.getRunningParkingTrxId()));

        running.set(true);

        final RunningParkingInfo runningParkingInfo = readParkingInfo(app, app.getRunningParking().getParkingTrxDetails());

        // The info must be stored first, because createNotification reads it back from
        // StateHandler.
        storeRunningParkingInfo(runningParkingInfo);

        //display the parking notification
        Notification notif = createNotification(false);

        if(notif!=null)
            NotificationHandler.get().sendNotif(NOTIF_ID, notif);

        return true;
    }

    /**
     * Does nothing if tracking is not running. Otherwise it clears the flag, the notification and
     * the stored info, after which getCurrentParkingFee returns 0.
     */
    public static void stop()
    {
        if(!running.get())
            return;

        running.set(false);

        NotificationHandler.get().clearNotification(NOTIF_ID);

        storeRunningParkingInfo(null);
    }

    /**
     * Stores the running parking info; null clears it.
     */
    private static void storeRunningParkingInfo(final RunningParkingInfo parkingInfo)
    {
        StateHandler.get().store("RUNNING_PARKING_INFO", parkingInfo, false);
    }

    /**
     * Builds the title and body from the stored info and the current activity's string resources.
     * The silent flag picks the SILENT channel over the DEFAULT one. Returns null when no info is
     * stored.
     */
    private static Notification createNotification(final boolean silent)
    {
        final RunningParkingInfo info = getStoredRunningParkingInfo();
        if( info == null )
            return null;

        final String parkingInProgress = String.format("%s",
                GlobalVariables.getCurrentActivity().getResources().getString(R.string.text_parkinginprogress));

        // Recurring parkings get the recurring label in parentheses after the in-progress text.
        String title = info.isIsRecurring()
                ? parkingInProgress + " (" + String.format("%s",
                GlobalVariables.getCurrentActivity().getResources().getString(R.string.text_recurring)) + ")"
                : parkingInProgress;
        String msg = String.format("%s %s",
                GlobalVariables.getCurrentActivity().getResources().getString(R.string.zone), info.getZoneCode());

        return NotificationHandler.get().createNotification(title, msg, silent ? NotificationHandler.ChannelType.SILENT : NotificationHandler.ChannelType.DEFAULT);
    }

    /**
     * Reposts under the same id used by start(), and does nothing when no parking info is stored.
     */
    public static void updateNotif(boolean silent)
    {
        Notification notif = ParkingFeeCalculator.createNotification(silent);

        if(notif!=null)
            NotificationHandler.get().sendNotif(NOTIF_ID, notif);
    }
}
