// Stand-in for Google Play services maps, used because no Play services app exists on the host.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * There is no screen, so the visible region is worked out from the camera alone: the map is taken
 * to be a portrait view of VIEW_WIDTH_DP x VIEW_HEIGHT_DP centred on the camera target, where a
 * 256 dp tile spans 360 degrees of longitude at zoom 0 and the span halves with each zoom level.
 * The latitude span is the longitude span scaled by the view's aspect and by cos(latitude) (the
 * Mercator stretch at the target). Tilt and bearing are ignored. For example, at zoom 15 and
 * latitude 47.5 the region is about 0.0172 degrees wide and 0.0232 degrees high.
 */
public final class Projection {
    static final double VIEW_WIDTH_DP = 400;
    static final double VIEW_HEIGHT_DP = 800;

    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    public VisibleRegion getVisibleRegion() {
        LatLng target = camera.target;
        double lngSpan = 360 * VIEW_WIDTH_DP / (256 * Math.pow(2, camera.zoom));
        double latSpan = lngSpan * VIEW_HEIGHT_DP / VIEW_WIDTH_DP * Math.cos(Math.toRadians(target.latitude));
        LatLng southwest = new LatLng(target.latitude - latSpan / 2, target.longitude - lngSpan / 2);
        LatLng northeast = new LatLng(target.latitude + latSpan / 2, target.longitude + lngSpan / 2);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
