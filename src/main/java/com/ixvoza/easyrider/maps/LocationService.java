/*
 * Wraps the fused location provider so callers receive plain latitude and longitude pairs through
 * a listener. start() checks that the device has a location feature and asks for location
 * permissions through PermissionsUtil. Once they are granted, the instance is marked running and
 * high-accuracy updates are registered at intervalMillis, or every 2000 ms when it is null. Each
 * non-empty result hands its first fix to the listener given at construction. With a null interval
 * the instance stops itself after that first batch, giving a single reading. stop() unregisters
 * the callback and clears the running flag that start and stop both check.
 */
package com.ixvoza.easyrider.maps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.ixvoza.easyrider.R;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.activities.PermissionsUtil;
import com.ixvoza.easyrider.service.TypedCallBackListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A simple service which uses Google Play Services location APIs to request location
 * updates at regular intervals.
 */
public class LocationService
{
    /**
     * Tag to distinguish log messages
     */
    private static final String TAG = LocationService.class.getSimpleName();
    /**
     * two seconds
     */
    private static final Long DEFAULT_INTERVAL_MILLIS = 2000L;

    /**
     * Location object to handle the callback
     */
    public static class Location
    {
        /** Latitude of the current location */
        private double latitude;
        /** Longitude of the current location */
        private double longitude;

        /**
         * Leaves both coordinates at 0.0 until the setters are called.
         */
        public Location() {}

        public Location(double latitude, double longitude)
        {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() { return latitude; }
        public double getLongitude() { return longitude; }

        public void setLatitude(double value) { latitude = value; }
        public void setLongitude(double value) { longitude = value; }
    }

    /**
     * Name of the instance for tag purpose
     */
    private String name;
    /**
     * Becomes true only on the permission-granted path and false in stop(). Between start() and
     * the grant it is still false, so a second start() in that window asks for permissions again.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Field initializers run before the constructor body, so the context is picked once per
     * instance. It is the current activity when there is one, otherwise the application context,
     * and it is used for the client, resources and the permission check.
     */
    private Context context = GlobalVariables.getCurrentActivity() != null ? GlobalVariables.getCurrentActivity() : GlobalVariables.getAppContext();
    /**
     * Null selects single-reading mode: updates are requested at the 2000 ms default, and the
     * callback stops the service after the first non-empty result.
     */
    private Long intervalMillis;
    private FusedLocationProviderClient locationProviderClient;
    private LocationCallback locationCallback;

    /**
     * Creates a new instance by name
     * @param name the tag name
     */
    public LocationService(String name, final Long intervalMillis, TypedCallBackListener<Location> resultListener)
    {
        this.name = name;
        this.intervalMillis = intervalMillis;
        locationProviderClient = LocationServices.getFusedLocationProviderClient(context);

        /*
        The callback to deliver location results
         */
        locationCallback = new LocationCallback()
        {
            @Override
            public void onLocationResult(LocationResult locationResult)
            {
                if(locationResult != null)
                {
                    List<android.location.Location> locationList = locationResult.getLocations();
                    if(!locationList.isEmpty())
                    {
                        //use the first location.
                        Iterator<android.location.Location> iterator = locationList.iterator();
                        if(iterator.hasNext())
                        {
                            android.location.Location location = iterator.next();
                            createLogText("location[Longitude,Latitude,Accuracy]:"
                                +location.getLongitude()+","+location.getLatitude()+","+location.getAccuracy());
                            // Only latitude and longitude reach the listener; the accuracy value
                            // goes into the text built above and nowhere else.
                            resultListener.callback(new LocationService.Location(location.getLatitude(), location.getLongitude()));
                        }

                        // Single-reading mode: the registration is removed after the first
                        // non-empty batch. stop() returns at once if the instance is no longer
                        // running.
                        if(intervalMillis == null)
                        {
                            stop();
                        }
                    }
                }
            }
        };
    }

    /**
     * Prefixes the instance name and a space when a name is set; for example, name "trip" and
     * value "x" give "trip x".
     */
    private String createLogText(String value)
    {
        StringBuilder sb = new StringBuilder();

        if(name != null)
        {
            sb.append(name+" ");
        }

        sb.append(value);
        return sb.toString();
    }

    /**
     * Reached from the permission handler's onGranted. It sets the flag before registering, so
     * isRunning() is already true while updates start.
     */
    private void someLocationPermissionGranted()
    {
        if(!isRunning())
        {
            running.set(true);
        }
        watchLocation();
    }

    /**
     * Start watching the location with specific parameters
     */
    @SuppressLint("MissingPermission")
    private void watchLocation()
    {
        // Setting the minimum update interval to the same value keeps updates from arriving faster
        // than the requested rate. Both are 2000 ms when intervalMillis is null.
        LocationRequest locationRequest = new LocationRequest.Builder(intervalMillis != null ? intervalMillis : DEFAULT_INTERVAL_MILLIS)
                .setMinUpdateIntervalMillis(intervalMillis != null ? intervalMillis : DEFAULT_INTERVAL_MILLIS)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .build();
        // Looper.myLooper() is the looper of the calling thread, so location results are delivered
        // on whichever thread runs onGranted.
        locationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Is the service running?
     * @return true if location updates are being watched
     */
    public boolean isRunning()
    {
        return running.get();
    }

    /**
     * Starts the service
     * @return true if the permission check for starting was initiated
     */
    public boolean start()
    {
        // True means the permission request was started, not that updates are flowing. It stays
        // false when already running or when the device lacks a location feature.
        boolean rc = false;

        if(!isRunning())
        {
            if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION))
            {
                PermissionsUtil.Options options =
                        new PermissionsUtil.Options()
                                .setRationaleDialogTitle(context.getResources().getString(R.string.permission_rationale))
                                .sendDontAskAgainToSettings(false)
                                .setCreateNewTask(true);


                // The singleton is copied into an ArrayList because Collections.singleton is
                // immutable and coarse location may be appended below.
                List<String> permissionsList = new ArrayList<>(Collections.singleton(Manifest.permission.ACCESS_FINE_LOCATION));

                String rationale = context.getResources().getString(R.string.permission_location_rationale_text);

                // On API level S (Android 12) and later, coarse location is requested alongside
                // fine, and a different rationale text is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                {
                    permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    rationale = context.getResources().getString(R.string.permission_location_rationale_text_android12);
                }


                // The outcome arrives later through the handler, so start() returns before any
                // permission decision.
                PermissionsUtil.check(context,
                        permissionsList.toArray(new String[permissionsList.size()]),
                        rationale,
                        options,
                        new PermissionHandler()
                        {
                            @Override
                            public void onGranted()
                            {
                                someLocationPermissionGranted();
                            }
                            
                            @Override
                            public void onDenied(Context context, ArrayList<String> deniedPermissions)
                            {
                                // Uses the context passed to onDenied rather than the field. The
                                // running flag stays false, so start() can be called again.
                                Toast.makeText(context,
                                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S? R.string.permission_denied_android12: R.string.permission_denied,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                );

                rc =true;
            }
        }

        return rc;
    }

    /**
     * Stops the service
     */
    public void stop()
    {
        // A stop before any grant, or a repeated stop, does nothing.
        if(!isRunning())
        {
            return;
        }

        // Removal is matched by the same callback object that watchLocation registered.
        locationProviderClient.removeLocationUpdates(locationCallback);

        running.set(false);
    }
}
