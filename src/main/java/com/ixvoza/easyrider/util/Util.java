/*
 * Static helpers for an Android app, covering Calendar and Joda-Time calculations, dp and pixel
 * conversion, recursive view enabling, random numbers, locale switching and fragment back-stack
 * navigation. The fragment helpers all obtain their FragmentManager through getFragmentManager,
 * which falls back to GlobalVariables' current activity when given null. listBackStackEntries
 * returns entry names newest first, and removeFragmentsUntilReachSpecifiedFragment walks that
 * order to decide how many times to pop. Several methods catch exceptions and return null, false
 * or the input unchanged instead of throwing.
 */
package com.ixvoza.easyrider.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.maps.LocationService;
import com.ixvoza.easyrider.service.TypedCallBackListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Util
{

    private static final String TAG = "Util";

    /**
     * Builds a Joda DateTime for the instant in the zone with the same ID and returns its epoch
     * millis. Returns null when anything throws, for example when Joda does not recognise the zone
     * ID.
     */
    public static Long adjustTimeInMillisWithTimeZone(long timeInMillis, TimeZone timeZone) {
        try {
            DateTimeZone dateTimeZone = DateTimeZone.forID(timeZone.getID());
            DateTime dateTime = new DateTime(timeInMillis, dateTimeZone);
            return dateTime.getMillis();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Checks validity for the keywords DAY, WEEK, MONTH and YEAR in that order, and the first
     * match wins. Returns null when either argument is null; if no keyword matches, the end is a
     * copy of the start instant.
     */
    public static Calendar calcValidityEnd(Calendar validityStart, String validity)
    {
        if (validityStart == null) return null;
        if (validity != null)
        {
            // The copy uses the default time zone rather than validityStart's, so the hour, day
            // and month fields set below are in the default zone.
            Calendar validityEnd = Calendar.getInstance(Locale.getDefault());
            validityEnd.setTimeInMillis(validityStart.getTimeInMillis());
            if (validity.contains("DAY"))
            {
                // DAY: the end is 23:59:59 on the same calendar day, so a start at 10:15 gives
                // 23:59:59 that evening.
                validityEnd.set(Calendar.HOUR_OF_DAY, 23);
                validityEnd.set(Calendar.MINUTE, 59);
                validityEnd.set(Calendar.SECOND, 59);
            }
            else if (validity.contains("WEEK"))
            {
                // WEEK: adds nine days before moving to the end of that day, so a start on the 1st
                // ends on the 10th at 23:59:59.
                validityEnd.add(Calendar.DATE, 9);
                validityEnd.set(Calendar.HOUR_OF_DAY, 23);
                validityEnd.set(Calendar.MINUTE, 59);
                validityEnd.set(Calendar.SECOND, 59);
            }
            else if (validity.contains("MONTH"))
            {
                // Calendar.add clamps the day to the length of the new month, so 31 January
                // becomes the last day of February.
                validityEnd.add(Calendar.MONTH, 1);
                if (validityEnd.get(Calendar.MONTH) - validityStart.get(Calendar.MONTH) > 1)
                    validityEnd.add(Calendar.DATE, -1);
                validityEnd.set(Calendar.DAY_OF_MONTH, validityEnd.get(Calendar.DAY_OF_MONTH));
                validityEnd.set(Calendar.HOUR_OF_DAY, 23);
                validityEnd.set(Calendar.MINUTE, 59);
                validityEnd.set(Calendar.SECOND, 59);
            }
            else if (validity.contains("YEAR"))
            {
                // YEAR: after adding a year, the month and day are forced to 31 January, so a
                // start in mid June ends on 31 January of the following year at 23:59:59.
                validityEnd.add(Calendar.YEAR, 1);
                validityEnd.set(Calendar.MONTH, 0);
                validityEnd.set(Calendar.DAY_OF_MONTH, 31);
                validityEnd.set(Calendar.HOUR_OF_DAY, 23);
                validityEnd.set(Calendar.MINUTE, 59);
                validityEnd.set(Calendar.SECOND, 59);
            }

            // MILLISECOND is never reset, so the end keeps the start's millisecond value.
            return validityEnd;
        }
        return null;
    }

    /**
     * densityDpi divided by 160 is the scale factor: at 480 dpi it is 3, so 10 dp becomes 30 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Inverse of convertDpToPixel: at 480 dpi, 30 px becomes 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * The copy has the same time zone and instant as the original, but its other settings, such as
     * first day of week, come from the defaults.
     */
    public static Calendar copyCalendar(Calendar calendar)
    {
        Calendar copy = Calendar.getInstance(calendar.getTimeZone());
        copy.setTimeInMillis(calendar.getTimeInMillis());
        return copy;
    }

    /**
     * Sets the state on the view first, then recurses depth-first into every descendant.
     */
    public static void enableDisableView(View view, boolean enabled)
    {
        view.setEnabled(enabled);

        if (view instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int idx = 0; idx < viewGroup.getChildCount(); idx++)
            {
                enableDisableView(viewGroup.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * The tag looked up is the fully qualified class name, so this finds only fragments added with
     * that exact tag. The cast is unchecked.
     */
    public static <T extends Fragment> T findFragment(FragmentActivity activity, Class<T> clazz)
    {
        FragmentManager fm = getFragmentManager(activity);
        if (fm == null) return null;
        return (T) fm.findFragmentByTag(clazz.getName());
    }

    /**
     * Both bounds are inclusive: for min 3 and max 5, nextInt(3) yields 0 to 2, which shifts to 3
     * to 5. If max is less than min, the bound is zero or negative and nextInt throws
     * IllegalArgumentException.
     */
    public static int generateIntegerBetween(int min, int max)
    {
        Random rand = new SecureRandom();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Follows only the first child at each level, descending while that child is a ViewGroup. On
     * the first leaf it calls findViewById, which on a plain View matches only the view itself, so
     * the result is that leaf or null. An empty group also yields null.
     */
    public static View getChildView(ViewGroup layout, int id)
    {
        if (layout.getChildCount() > 0)
        {
            View view = layout.getChildAt(0);
            if (view instanceof ViewGroup)
            {
                return getChildView((ViewGroup) view, id);
            }
            else
            {
                return view.findViewById(id);
            }
        }
        return null;
    }

    /**
     * Gives the current instant expressed in the Europe/Budapest zone, whatever the device's zone
     * is.
     */
    public static DateTime getCurrentTime() {
        DateTime dateTime = new DateTime();
        dateTime = dateTime.withZone(DateTimeZone.forID("Europe/Budapest"));
        return dateTime;
    }

    public static FragmentManager getFragmentManager(FragmentActivity activity)
    {
        // The fallback cast throws ClassCastException if the current activity is not a
        // FragmentActivity.
        if (activity == null) activity = (FragmentActivity)GlobalVariables.getCurrentActivity();
        if (activity == null) return null;
        return activity.getSupportFragmentManager();
    }

    public static FragmentTransaction getFragmentTransaction(FragmentActivity activity)
    {
        if (activity == null) activity = (FragmentActivity)GlobalVariables.getCurrentActivity();
        FragmentManager fm = getFragmentManager(activity);
        if (fm == null) return null;
        // Returns a new transaction that nothing here commits; the caller has to commit it.
        return fm.beginTransaction();
    }

    public static Fragment getLastFragment(FragmentActivity activity)
    {
        FragmentManager fm = getFragmentManager(activity);
        if (fm == null) return null;
        int ct = fm.getBackStackEntryCount();
        if (ct == 0) return null;
        // Relies on back-stack entries being named with the same tag as their fragment; the
        // topmost entry is at ct - 1.
        return fm.findFragmentByTag(fm.getBackStackEntryAt(ct - 1).getName());
    }

    /**
     * A null or empty input gives "-2" when limited and "-1" otherwise. A parsed value above zero
     * is returned as digits, and anything else gives "-1": "90" gives "90", while "0" and "abc"
     * give "-1" whatever the flag.
     */
    public static String getParkingTimeDuration(String timeDurationStr, boolean isTariffTimeLimitationTypeLimited)
    {
        long timeDuration = 0;
        if (timeDurationStr == null || timeDurationStr.isEmpty())
        {
            return isTariffTimeLimitationTypeLimited ? "-2" : "-1";
        }
        else
        {
            try
            {
                timeDuration = Long.parseLong(timeDurationStr);
            }
            catch (Exception ex)
            {
                // An unparsable duration is treated as zero.
            }
        }
        return timeDuration > 0 ? String.valueOf(timeDuration) : "-1";
    }

    // Get screen metrics of the given activity.
    public static DisplayMetrics getScreenMetrics(Activity activity) {
        if (activity == null) return null;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);
        return metrics;
    }

    public static boolean isLoggedIn() {
        // Counts as logged in whenever the value read for "AccountId" differs from "noAccId", the
        // same string passed as read's second argument.
        return !StateHandler.get().read("AccountId", "noAccId").equals("noAccId");
    }

    public static boolean isPermissionGranted(String permission)
    {
        Context context = GlobalVariables.getAppContext();
        // Checks against the application context, so no activity has to be in front.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void largeLog(String tag, String content) {
        final int maxSize = 4000;
        if(content.length() > maxSize) {
            String chunk = content.substring(0, maxSize);
            Util.largeLog(tag, content.substring(maxSize));
        }
    }

    public static List<String> listBackStackEntries(FragmentActivity activity)
    {
        FragmentManager fm = Util.getFragmentManager(activity);
        if (fm == null) return null;
        int ct = fm.getBackStackEntryCount();
        List<String> ret = new ArrayList<>();
        // Walks from the top of the stack down, so index 0 of the result is the most recently
        // added entry. An empty stack gives an empty list, and a missing FragmentManager gives
        // null.
        for (int idx = ct; idx > 0; idx--)
        {
            FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(idx - 1);
            ret.add(backStackEntry.getName());
        }
        return ret;
    }

    public static void openLocation(LocationService.Location location, Activity activity)
    {
        // Locale.ENGLISH makes %f write a decimal point rather than a comma, with six decimals, so
        // 47.5 becomes 47.500000. The same point appears both as the geo position and as the
        // query.
        String geoUri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f", location.getLatitude(), location.getLongitude(), location.getLatitude(), location.getLongitude());
        Intent locationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
        try
        {
            activity.startActivity(locationIntent);
        }
        catch (Exception ex)
        {
            // Reached when startActivity throws, for instance when no installed app handles the
            // geo URI; the toast is shown on the current activity instead.
            final String toastMsg = GlobalVariables.getAppContext().getResources().getString(AppResources.string.toast_open_saved_parking_location_error);
            Toast.makeText(GlobalVariables.getCurrentActivity(), toastMsg, Toast.LENGTH_LONG).show();
        }
    }

    public static void popBackStack(FragmentActivity activity)
    {
        if (activity == null) return;
        try
        {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null) {
                // Pops synchronously; any exception is printed and swallowed.
                fragmentManager.popBackStackImmediate();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void removeFragmentsUntilReachSpecifiedFragment(FragmentActivity activity, String tag, boolean popAllIfNotFound)
    {
        // Convenience overload with no exception list and no callback.
        Util.removeFragmentsUntilReachSpecifiedFragment(activity, tag, popAllIfNotFound, null, null);
    }

    public static Context setLanguage(Context context, String language)
    {
        Locale locale = new Locale(language);
        // Changes the process-wide default Locale as well as the configuration below.
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);

        Context newContext = context;
        try
        {
            newContext = context.createConfigurationContext(config);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Returns a context carrying the new locale, or the original context if creating the
        // configuration context failed.
        return newContext;
    }

    public static void showOrHideFragment(FragmentActivity activity, Fragment fragment, boolean show)
    {
        if (activity == null) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (show)
        {
            ft.show(fragment);
        }
        else
        {
            ft.hide(fragment);
        }
        // commit schedules the change asynchronously; it is applied on a later pass of the main
        // thread.
        ft.commit();
    }

    public static void removeFragmentsUntilReachSpecifiedFragment(FragmentActivity activity, String tag, boolean popAllIfNotFound, final TypedCallBackListener<Boolean> callBack)
    {
        // Convenience overload with a callback but no exception list.
        removeFragmentsUntilReachSpecifiedFragment(activity, tag, popAllIfNotFound, null, callBack);
    }

    public static void removeFragmentsUntilReachSpecifiedFragment(FragmentActivity activity, String tag, boolean popAllIfNotFound, List<String> exceptions, final TypedCallBackListener<Boolean> callBack)
    {
        FragmentManager fm = Util.getFragmentManager(activity);
        if (fm == null) return;
        List<String> backStackEntries = Util.listBackStackEntries(activity);
        if (backStackEntries == null) return;
        // If the tag is present, one entry is popped for each name listed before it, leaving the
        // tagged entry on top. For a stack A, B, C with C newest, the list is C, B, A, so tag A
        // pops C and B, then reports true.
        if (backStackEntries.contains(tag))
        {
            try
            {
                for (String backStackEntry : backStackEntries)
                {
                    if (backStackEntry.equals(tag)) break;
                    fm.popBackStackImmediate();
                }
                if (callBack != null) callBack.callback(true);
            }
            catch (Exception ex)
            {
                // Any exception while popping reports false, and entries already popped stay
                // popped.
                if (callBack != null)
                {
                    callBack.callback(false);
                }
            }
        }
        else
        {
            try
            {
                if (popAllIfNotFound)
                {
                    for (String backStackEntry : backStackEntries)
                    {
                        // Each pop removes the current top, not the named entry, so exceptions
                        // only lower the number of pops. For C, B, A with B excepted, two pops
                        // remove C and B and leave A.
                        if (exceptions != null && exceptions.contains(backStackEntry)) continue;
                        fm.popBackStackImmediate();
                    }
                }
            }
            catch (Exception ex) {}
            // Always reports false in this branch, because the tag was not found, whether or not
            // anything was popped.
            if (callBack != null) callBack.callback(false);
        }
    }

    /**
     * Hands each entry to the callback newest first. With a null callback the loop has no effect,
     * and without a FragmentManager the callback is never invoked.
     */
    public static void listBackStackEntries(FragmentActivity activity, TypedCallBackListener<FragmentManager.BackStackEntry> callBack)
    {
        FragmentManager fm = Util.getFragmentManager(activity);
        if (fm == null) return;
        int ct = fm.getBackStackEntryCount();
        for (int idx = ct; idx > 0; idx--)
        {
            FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(idx - 1);
            if (callBack != null) callBack.callback(backStackEntry);
        }
    }
}
