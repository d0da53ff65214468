package com.ixvoza.easyrider.maps;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Keeps the last camera position and map type of the parking map in the private SharedPreferences
 * file PREFS_NAME, so Maps can restore them when the map is ready again.
 */
public class MapStateManager {

    private static final String PREFS_NAME = "mapCameraState";
    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";
    private static final String ZOOM = "zoom";
    private static final String BEARING = "bearing";
    private static final String TILT = "tilt";
    private static final String MAPTYPE = "MAPTYPE";

    private final SharedPreferences mapStatePrefs;

    public MapStateManager(Context context) {
        mapStatePrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Called from onPause, which can run before the map is ready; a null map saves nothing.
     */
    public void saveMapState(GoogleMap map) {
        if (map == null) {
            return;
        }
        CameraPosition position = map.getCameraPosition();
        mapStatePrefs.edit()
                .putFloat(LATITUDE, (float) position.target.latitude)
                .putFloat(LONGITUDE, (float) position.target.longitude)
                .putFloat(ZOOM, position.zoom)
                .putFloat(TILT, position.tilt)
                .putFloat(BEARING, position.bearing)
                .putInt(MAPTYPE, map.getMapType())
                .apply();
    }

    /**
     * Null until a state has been saved.
     */
    public CameraPosition getSavedPosition() {
        if (!mapStatePrefs.contains(LATITUDE)) {
            return null;
        }
        LatLng target = new LatLng(mapStatePrefs.getFloat(LATITUDE, 0), mapStatePrefs.getFloat(LONGITUDE, 0));
        return new CameraPosition(target, mapStatePrefs.getFloat(ZOOM, 0), mapStatePrefs.getFloat(TILT, 0), mapStatePrefs.getFloat(BEARING, 0));
    }

    public int getSavedMapType() {
        return mapStatePrefs.getInt(MAPTYPE, GoogleMap.MAP_TYPE_NORMAL);
    }
}
