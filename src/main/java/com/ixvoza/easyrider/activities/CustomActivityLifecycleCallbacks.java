/*
 * Tracks the most recently active Activity. It records the activity on create, start, resume and
 * pause, and on stop drops it only if it is still the one recorded. GlobalVariables registers one
 * instance and exposes the result through its static getCurrentActivity.
 */
package com.ixvoza.easyrider.activities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class CustomActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "CustomActivityLifecycleCallbacks";
    /**
     * Null before the first activity callback and again after the tracked activity stops, so
     * callers of getCurrentActivity must handle null.
     */
    private Activity currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        currentActivity = activity;
        Log.d(TAG, "activity created: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only clear the reference if the stopped activity is still the tracked one
        if (currentActivity == activity) {
            // When moving from activity A to B, B starts and resumes before A stops. Without the
            // identity check above, A's stop would wipe out the reference to B.
            currentActivity = null;
            Log.d(TAG, "activity stopped: " + activity.getLocalClassName());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
