// Stand-in for Google Play services maps, used because no Play services app exists on the host.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
