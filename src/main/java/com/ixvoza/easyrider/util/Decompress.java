package com.ixvoza.easyrider.util;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvoza.easyrider.Const;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.parking.ZoneUpdateInfo;
import com.ixvoza.easyrider.service.CallBackListener;
import com.ixvoza.easyrider.service.ParkingZonesDetailsResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.ZipInputStream;

/**
 * Background task that unzips the ReportContent of the last GetParkingZonesDetails response into
 * the private file zones.json (read later by JSONParse), then records ZONE_DETAILS_SAVED and the
 * update timestamp in ZONE_UPDATE_INFO. The listener gets "OK" on success and null otherwise.
 */
public class Decompress extends AsyncTask<Void, Void, String> {

    private static final String TAG = "Decompress";
    private static final String FILE_NAME = "zones.json";

    private final Context context;
    private final CallBackListener mListener;

    public Decompress(Context context, CallBackListener listener) {
        this.context = context;
        this.mListener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Held for the unzip, the save and the state writes, so JSONParse never reads a half-done
        // update. saveFileAndDeleteOldOneIfFailed takes the same (reentrant) lock again.
        ReentrantReadWriteLock lock = FileHandler.getLockOrCreate(FILE_NAME);
        lock.writeLock().lock();
        try {
            ParkingZonesDetailsResponse response = GlobalVariables.get().getParkingZonesDetailsResponse();

            // All entries of the zip joined in order, as FileHandler.readContentAsBytes does with
            // no entry name.
            byte[] json;
            try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(response.getReportContent()));
                 ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[1024];
                while (zis.getNextEntry() != null) {
                    int length;
                    while ((length = zis.read(buffer)) != -1) {
                        bos.write(buffer, 0, length);
                    }
                }
                json = bos.toByteArray();
            }
            if (json.length == 0 || !FileHandler.saveFileAndDeleteOldOneIfFailed(context, FILE_NAME, json)) {
                return null;
            }

            // UpdateTimeStamp is epoch seconds, like zoneLastUpdate that ParkApp compares it with.
            StateHandler stateHandler = StateHandler.get();
            ZoneUpdateInfo zoneUpdateInfo = stateHandler.read(Const.ZONE_UPDATE_INFO, null);
            if (zoneUpdateInfo == null) {
                zoneUpdateInfo = new ZoneUpdateInfo();
            }
            zoneUpdateInfo.setUpdateTimestamp(Long.valueOf(response.getUpdateTimeStamp()));
            stateHandler.store(Const.ZONE_DETAILS_SAVED, true, true)
                    .store(Const.ZONE_UPDATE_INFO, zoneUpdateInfo, true)
                    .commit();
            return "OK";
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        mListener.callback(result);
    }
}
