// Stand-in for Google Play services maps, used because no Play services app exists on the host.
// Only the bounding box is kept; see Projection for how it is worked out.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
