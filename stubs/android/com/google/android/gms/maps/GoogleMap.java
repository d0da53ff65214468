// Stand-in for Google Play services maps, used because no Play services app exists on the host.
// Nothing is drawn: the map keeps what the app sets (camera, map type, polygons, settings,
// listeners) and a test or phone driver plays the user's part through performClick and
// performCameraGesture. getLastInstance returns the map made last by a MapView.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private static GoogleMap lastInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    /** Polygons on the map, in the order added; Polygon.remove takes them out. */
    private final List<Polygon> polygons = new ArrayList<>();
    /** A fresh map shows the whole world around (0, 0). */
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean indoorEnabled = true;
    private boolean myLocationEnabled;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnMapClickListener onMapClickListener;

    GoogleMap() {
        lastInstance = this;
    }

    /** The map made last by a MapView, or null before any. */
    public static GoogleMap getLastInstance() {
        return lastInstance;
    }

    public UiSettings getUiSettings() { return uiSettings; }

    public void setIndoorEnabled(boolean enabled) { indoorEnabled = enabled; }
    public boolean isIndoorEnabled() { return indoorEnabled; }

    /** Only shows or hides the blue dot on a real map; the stand-in just keeps the flag. */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMapType(int type) { mapType = type; }
    public int getMapType() { return mapType; }

    public CameraPosition getCameraPosition() { return cameraPosition; }

    public Projection getProjection() { return new Projection(cameraPosition); }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) { onCameraIdleListener = listener; }
    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) { onCameraMoveStartedListener = listener; }
    public void setOnMapClickListener(OnMapClickListener listener) { onMapClickListener = listener; }

    /**
     * The camera jumps at once, as on a real map; the move-started (developer animation) and idle
     * events follow on the main looper.
     */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
        handler.post(() -> {
            moveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            cameraIdle();
        });
    }

    /**
     * The animation takes no time: on the main looper the move starts, the camera lands, the
     * callback's onFinish runs and then the idle event, in the order a real map reports them.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        handler.post(() -> {
            moveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            cameraPosition = update.apply(cameraPosition);
            if (callback != null) {
                callback.onFinish();
            }
            cameraIdle();
        });
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    /** Stand-in only: the polygons now on the map. */
    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    /** Stand-in only: a user tap on the map at the given point, handed to the map click listener. */
    public void performClick(LatLng point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    /**
     * Stand-in only: a user drag or pinch that ends at the given camera. Runs at once: move started
     * (gesture, with the camera still where it was), the camera lands, then the idle event.
     */
    public void performCameraGesture(CameraUpdate update) {
        moveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        cameraPosition = update.apply(cameraPosition);
        cameraIdle();
    }

    private void moveStarted(int reason) {
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(reason);
        }
    }

    private void cameraIdle() {
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }
}
