// Stand-in for Google Play services location, used because no Play services app exists on the
// host.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {}
}
