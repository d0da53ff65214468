// Stand-in phone: plays a person using the app under Robolectric, one text command at a time, and
// answers with what the screen shows. Used by Phone (stdin driver) and by JUnit tests that run
// under RobolectricTestRunner: PhoneSession phone = PhoneSession.start(); phone.run("tap btn_lng_hu").
// Commands: screen | tap <id|text> | press <id|text> (long) | type <id> <text> | pick <id> <position|text> | back |
// wait <seconds> | gps <lat> <lng> | maptap <lat> <lng> | network on|off | sim <serial> | notification <json> |
// notifications | intents | shot <file.png> | start (after the app closed) | help.
// The system's part is played here too: activities the app starts in its own package are launched,
// finished ones are paused, stopped and destroyed; other intents are kept for "intents"; a
// permission request shows Android's dialog (Allow / Don't allow).
package standin.phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.ixvoza.easyrider.activities.ParkApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Unlike Android, nothing moves by itself: looper tasks, activity launches, lifecycle steps and
 * permission dialogs happen only inside run(), waitFor(), settle() and close(), all on the test
 * thread. The activity stack is a single list with no tasks or back-stack rules, so launch modes
 * and intent flags other than single-top are not honoured.
 */
public class PhoneSession {

    /** Thrown for a command the phone cannot carry out; run() prints its message. */
    static class Refused extends RuntimeException {
        Refused(String message) { super(message); }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /** Running activities, the visible one last. */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** The lifecycle state this phone last took each activity to. */
    private final Map<ActivityController<? extends Activity>, Lifecycle.State> states = new HashMap<>();
    private final List<Intent> otherIntents = new ArrayList<>();
    private final List<Supplier<List<String>>> logSources = new ArrayList<>();
    private int toastsSeen;
    /** The permission request whose dialog was shown last. */
    private ShadowActivity.PermissionsRequest prompted;

    /**
     * Grants the permissions a person would allow and launches ParkApp in the current Robolectric
     * test; the phone state permission is left to the app's own request.
     */
    public static PhoneSession start() {
        PhoneSession phone = new PhoneSession();
        phone.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        // A phone has location hardware; Robolectric's package manager reports none by default.
        shadowOf(phone.app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_LOCATION, true);
        phone.launch(new Intent(phone.app, ParkApp.class));
        return phone;
    }

    /** Lines of a server's whole log (e.g. StandInServer::log); lines new since the last command are printed as "[server] ...". */
    public PhoneSession showServerLog(Supplier<List<String>> wholeLog) {
        int[] seen = {wholeLog.get().size()};
        return addLogSource(() -> {
            List<String> all = wholeLog.get();
            List<String> fresh = new ArrayList<>(all.subList(Math.min(seen[0], all.size()), all.size()));
            seen[0] = all.size();
            return fresh;
        });
    }

    /** A source that returns only the lines that are new on each call. */
    public PhoneSession addLogSource(Supplier<List<String>> newLines) {
        logSources.add(newLines);
        return this;
    }

    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Runs one command line and returns what the phone prints for it (the screen after most commands). */
    public String run(String line) {
        StringBuilder out = new StringBuilder();
        String[] w = line.trim().split("\\s+", 2);
        String cmd = w[0];
        String rest = w.length > 1 ? w[1].trim() : "";
        boolean showScreen = true;
        try {
            switch (cmd) {
                case "": case "screen": break;
                case "tap": tap(rest); break;
                case "press": press(rest); break;
                case "type": type(rest); break;
                case "pick": pick(rest); break;
                case "date": date(rest); break;
                case "back": back(); break;
                case "wait": waitFor(Double.parseDouble(rest)); break;
                case "gps": gps(rest); break;
                case "maptap": maptap(rest); break;
                case "network": network(rest); break;
                case "sim": sim(rest); break;
                case "notification": notification(rest); break;
                case "notifications": out.append(notifications()); showScreen = false; break;
                case "intents": out.append(intents()); showScreen = false; break;
                case "shot": out.append(shot(rest)); showScreen = false; break;
                case "start":
                    if (currentActivity() != null) throw new Refused("the app is already open");
                    launch(new Intent(app, ParkApp.class));
                    break;
                case "help": out.append(HELP); showScreen = false; break;
                default: throw new Refused("unknown command '" + cmd + "' (help lists them)");
            }
        } catch (Refused e) {
            out.append("! ").append(e.getMessage()).append('\n');
        } catch (RuntimeException e) {
            out.append("! app error: ").append(e).append('\n');
            for (StackTraceElement s : e.getStackTrace()) {
                if (s.getClassName().startsWith("com.ixvoza")) out.append("!   at ").append(s).append('\n');
            }
        }
        try {
            settle();
        } catch (RuntimeException e) {
            out.append("! app error: ").append(e).append('\n');
        }
        for (Supplier<List<String>> source : logSources) {
            for (String l : source.get()) out.append("[server] ").append(l).append('\n');
        }
        if (showScreen) out.append(screen());
        return out.toString();
    }

    static final String HELP = "commands: screen | tap <id|text> | press <id|text> | type <id> <text> | pick <spinner-id> <position|text> | date <yyyy-mm-dd> | back\n"
            + "  | wait <seconds> | gps <lat> <lng> | maptap <lat> <lng> | network on|off | sim <serial> | notification <json>\n"
            + "  | notifications | intents | shot <file.png> | start | quit\n";

    // ---- the system's part -------------------------------------------------------------------

    public void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    private void launch(Intent intent) {
        ActivityController<? extends Activity> top = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (top != null) moveTo(top, Lifecycle.State.STARTED);
        // Android would also pick the activity through intent resolution and honour flags such as
        // CLEAR_TOP or NEW_TASK; here each intent with a component in the app's package just
        // builds a new instance of that class on top.
        ActivityController<? extends Activity> started = Robolectric.buildActivity(activityClass(intent.getComponent()), intent);
        activities.add(started);
        states.put(started, Lifecycle.State.RESUMED);
        started.setup();
        if (top != null) moveTo(top, Lifecycle.State.CREATED);
    }

    /** Takes an activity down to (or back up to) a lifecycle state: RESUMED, STARTED (paused), CREATED (stopped) or DESTROYED. */
    private void moveTo(ActivityController<? extends Activity> ctl, Lifecycle.State want) {
        Lifecycle.State now = states.get(ctl);
        if (now == want || now == Lifecycle.State.DESTROYED) return;
        states.put(ctl, want);
        if (now.isAtLeast(want)) {
            if (now == Lifecycle.State.RESUMED) ctl.pause();
            if (want != Lifecycle.State.STARTED) ctl.stop();
            if (want == Lifecycle.State.DESTROYED) ctl.destroy();
        } else {
            if (now == Lifecycle.State.CREATED) ctl.restart();
            if (want == Lifecycle.State.RESUMED) ctl.resume();
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(ComponentName component) {
        try {
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main looper, then starts and ends activities as Android would. */
    void settle() {
        // Android keeps delivering launches and finishes until none remain; here settle() gives up
        // after 10 rounds, so a chain of activities that start or finish one another longer than
        // that is left for the next command's settle().
        for (int round = 0; round < 10; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                ComponentName c = next.getComponent();
                Activity top = currentActivity();
                // Android would hand an intent for another package, or an implicit one, to the
                // matching app or a chooser; here it only goes into otherIntents for the "intents"
                // command, so the app never gets an activity result or a return from it.
                if (c == null || !c.getPackageName().equals(app.getPackageName())) {
                    otherIntents.add(next);
                } else if (top != null && !top.isFinishing() && top.getClass().getName().equals(c.getClassName())
                        && ((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || isSingleTop(top))) {
                    ActivityController<? extends Activity> ctl = activities.get(activities.size() - 1);
                    moveTo(ctl, Lifecycle.State.STARTED);
                    ctl.newIntent(next);
                    moveTo(ctl, Lifecycle.State.RESUMED);
                    changed = true;
                } else {
                    launch(next);
                    changed = true;
                }
            }
            for (ActivityController<? extends Activity> ctl : new ArrayList<>(activities)) {
                // When an activity finishes on Android, a result set with setResult reaches the
                // caller's onActivityResult; this loop only destroys the finished activity and
                // resumes the one below, so no result is delivered.
                if (ctl.get().isFinishing()) {
                    activities.remove(ctl);
                    moveTo(ctl, Lifecycle.State.DESTROYED);
                    changed = true;
                }
            }
            if (!activities.isEmpty()) {
                ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
                if (states.get(top) != Lifecycle.State.RESUMED) {
                    moveTo(top, Lifecycle.State.RESUMED);
                    changed = true;
                }
                changed |= askPermissions(top.get());
            }
            if (!changed) return;
        }
    }

    /** Android's dialog for the activity's new permission request: Allow grants, and the activity gets the answer. */
    private boolean askPermissions(Activity a) {
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        if (request == null || request == prompted) return false;
        prompted = request;
        // Android shows one dialog per permission group, each answered on its own; this single
        // dialog grants or denies every requested permission together and calls
        // onRequestPermissionsResult straight from the button's click, not through the framework's
        // dispatch, so fragments that asked get no answer here.
        DialogInterface.OnClickListener answer = (dialog, which) -> {
            boolean allow = which == DialogInterface.BUTTON_POSITIVE;
            if (allow) grant(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        };
        new AlertDialog.Builder(a).setMessage("Allow the app: " + String.join(", ", request.requestedPermissions) + "?")
                .setPositiveButton("Allow", answer).setNegativeButton("Don't allow", answer).setCancelable(false).show();
        return true;
    }

    private boolean isSingleTop(Activity a) {
        try {
            return app.getPackageManager().getActivityInfo(a.getComponentName(), 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (Exception e) {
            return false;
        }
    }

    /** Quits as Android kills a backgrounded app: the activity is paused and stopped, pending writes finish. */
    public void close() {
        // Android may run onSaveInstanceState and may kill the process without further calls; here
        // activities are only paused and stopped, never destroyed, before pending
        // SharedPreferences writes are flushed.
        for (int i = activities.size() - 1; i >= 0; i--) moveTo(activities.get(i), Lifecycle.State.CREATED);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.QueuedWork.waitToFinish();
    }

    // ---- commands ----------------------------------------------------------------------------

    private void tap(String target) {
        // Android delivers a tap as touch events to the deepest view that takes them, so touch
        // listeners and onTouchEvent see it; here the nearest ancestor with a click listener or
        // Checkable gets performClick() directly, and only the found view's enabled state is
        // checked, not its ancestors'.
        View v = find(target, true);
        if (!v.isEnabled()) throw new Refused("'" + target + "' is disabled");
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners() || p instanceof Checkable) {
                p.performClick();
                return;
            }
            if (p.getParent() instanceof AdapterView && !(p.getParent() instanceof Spinner)) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int pos = list.getPositionForView(p);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        v.performClick();
    }

    /** A long press: on a list row the list's long-click listener, otherwise the view's own. */
    private void press(String target) {
        View v = find(target, true);
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getParent() instanceof AdapterView && !(p.getParent() instanceof Spinner)) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int pos = list.getPositionForView(p);
                if (list.getOnItemLongClickListener() == null) throw new Refused("'" + target + "' has no long press");
                list.getOnItemLongClickListener().onItemLongClick(list, p, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        v.performLongClick();
    }

    private void type(String args) {
        String[] a = args.split(" ", 2);
        View v = find(a[0], false);
        if (!(v instanceof TextView)) throw new Refused("'" + a[0] + "' is no text field");
        // A keyboard would send key events and IME actions; setText replaces the whole text in one
        // change, so TextWatchers fire once and no editor action such as Done is sent.
        v.requestFocus();
        ((TextView) v).setText(a.length > 1 ? a[1] : "");
    }

    private void pick(String args) {
        String[] a = args.split(" ", 2);
        View v = find(a[0], false);
        if (!(v instanceof AdapterView)) throw new Refused("'" + a[0] + "' is no spinner");
        AdapterView<?> spinner = (AdapterView<?>) v;
        Adapter adapter = spinner.getAdapter();
        String want = a.length > 1 ? a[1] : "";
        int pos = -1;
        if (want.matches("\\d+") && Integer.parseInt(want) < adapter.getCount()) pos = Integer.parseInt(want);
        List<String> options = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            String text = texts(adapter.getView(i, null, spinner));
            options.add(i + ": " + text);
            if (pos < 0 && (want.equals(String.valueOf(adapter.getItem(i))) || (" " + text + " ").contains(" " + want + " "))) pos = i;
        }
        if (pos < 0) throw new Refused("no option '" + want + "' in " + a[0] + "; options: " + String.join(" | ", options));
        int before = spinner.getSelectedItemPosition();
        spinner.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idle();
        // A spinner tells its listener after the next layout; lay it out if none came.
        if (before != pos && spinner.getOnItemSelectedListener() != null && v.isLayoutRequested()) {
            v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        }
    }

    /** Sets the open date picker to a day it offers; its OK button then confirms it. */
    private void date(String ymd) {
        Dialog d = topDialog();
        if (!(d instanceof android.app.DatePickerDialog)) throw new Refused("no date picker is open");
        String[] a = ymd.split("-");
        int day = Integer.parseInt(a[0]) * 10000 + Integer.parseInt(a[1]) * 100 + Integer.parseInt(a[2]);
        android.widget.DatePicker picker = ((android.app.DatePickerDialog) d).getDatePicker();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(picker.getMinDate());
        int min = c.get(java.util.Calendar.YEAR) * 10000 + (c.get(java.util.Calendar.MONTH) + 1) * 100 + c.get(java.util.Calendar.DAY_OF_MONTH);
        c.setTimeInMillis(picker.getMaxDate());
        int max = c.get(java.util.Calendar.YEAR) * 10000 + (c.get(java.util.Calendar.MONTH) + 1) * 100 + c.get(java.util.Calendar.DAY_OF_MONTH);
        if (day < min || day > max) throw new Refused("the picker offers " + min + " to " + max + " only");
        picker.updateDate(Integer.parseInt(a[0]), Integer.parseInt(a[1]) - 1, Integer.parseInt(a[2]));
    }

    private void back() {
        Dialog d = topDialog();
        if (d != null) {
            d.onBackPressed();
        } else if (currentActivity() != null) {
            currentActivity().onBackPressed();
        } else {
            throw new Refused("the app is closed");
        }
    }

    /** Lets time pass in step with the clock: main looper tasks run as they fall due, background threads work meanwhile. */
    public void waitFor(double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
        }
    }

    private void gps(String args) {
        String[] a = args.split("\\s+");
        // On Android a location fix does not change permissions; this command grants fine and
        // coarse location and switches location and the GPS provider on, so it overrides an
        // earlier "Don't allow" in the dialog.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isLocationEnabled()) shadowOf(lm).setLocationEnabled(true);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(a[0]));
        location.setLongitude(Double.parseDouble(a[1]));
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(location);
    }

    private void maptap(String args) {
        String[] a = args.split("\\s+");
        GoogleMap map = GoogleMap.getLastInstance();
        if (map == null) throw new Refused("no map has been shown yet");
        map.performClick(new LatLng(Double.parseDouble(a[0]), Double.parseDouble(a[1])));
    }

    /** Switches the connection as Android reports it: the active network and the registered callbacks. */
    private void network(String state) {
        boolean on = state.equals("on");
        if (!on && !state.equals("off")) throw new Refused("network on|off");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(on ? info : null);
        shadowOf(cm).setDefaultNetworkActive(on);
        Network network = cm.getActiveNetwork() != null ? cm.getActiveNetwork() : org.robolectric.shadows.ShadowNetwork.newInstance(1);
        // Android calls a network callback only when its NetworkRequest matches, on the callback's
        // own handler; here every registered callback is called at once on this thread, and the
        // connection is always reported as Wi-Fi.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (on) callback.onAvailable(network); else callback.onLost(network);
        }
    }

    /** Puts a SIM card with this serial in slot 1 (the only one), as the subscription service reports it. */
    private void sim(String serial) {
        if (serial.isEmpty()) throw new Refused("sim <serial>");
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setIccId(serial).buildSubscriptionInfo());
    }

    /** A tapped push notification: ParkApp gets it as the "Notification" extra of a new intent, then resumes. */
    private void notification(String json) {
        if (currentActivity() == null) {
            launch(new Intent(app, ParkApp.class).putExtra("Notification", json));
            return;
        }
        // Android delivers a tapped notification's intent by the PendingIntent's flags and the
        // activity's launch mode, usually to ParkApp; here it always goes to onNewIntent of
        // whichever activity is on top, even when that is not ParkApp.
        ActivityController<? extends Activity> ctl = activities.get(activities.size() - 1);
        moveTo(ctl, Lifecycle.State.STARTED);
        ctl.newIntent(new Intent(app, ParkApp.class).putExtra("Notification", json));
        moveTo(ctl, Lifecycle.State.RESUMED);
    }

    private String notifications() {
        StringBuilder sb = new StringBuilder();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            sb.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" | ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        return sb.length() == 0 ? "(no notifications)\n" : sb.toString();
    }

    private String intents() {
        StringBuilder sb = new StringBuilder();
        for (Intent i : otherIntents) {
            sb.append("intent: action=").append(i.getAction()).append(" data=").append(i.getDataString());
            if (i.getComponent() != null) sb.append(" component=").append(i.getComponent().flattenToShortString());
            Bundle extras = i.getExtras();
            if (extras != null) for (String k : extras.keySet()) sb.append(' ').append(k).append('=').append(extras.get(k));
            sb.append('\n');
        }
        otherIntents.clear();
        return sb.length() == 0 ? "(no new intents)\n" : sb.toString();
    }

    /** A PNG where Robolectric draws natively; otherwise the screen text is written to the file. */
    private String shot(String file) {
        Activity a = currentActivity();
        if (a == null) throw new Refused("the app is closed");
        Path path = Paths.get(file.isEmpty() ? "screen.png" : file);
        try {
            if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
                View root = a.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                root.draw(canvas);
                for (Dialog d : shownDialogs()) {
                    View dv = d.getWindow().getDecorView();
                    canvas.save();
                    canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
                    canvas.drawARGB(0x80, 0, 0, 0);
                    dv.draw(canvas);
                    canvas.restore();
                }
                try (OutputStream os = new FileOutputStream(path.toFile())) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
                return "screenshot written to " + path.toAbsolutePath() + "\n";
            }
            Files.write(path, screen().getBytes(StandardCharsets.UTF_8));
            return "no native graphics (start with -Drobolectric.graphicsMode=NATIVE): screen text written to " + path.toAbsolutePath() + "\n";
        } catch (IOException e) {
            throw new Refused("cannot write " + path + ": " + e);
        }
    }

    // ---- reading the screen -------------------------------------------------------------------

    /** The visible views of the current activity, then any open dialogs and the last toast. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = currentActivity();
        if (a == null) {
            sb.append("(the app is closed; 'start' opens it again)\n");
        } else {
            sb.append("== ").append(a.getClass().getSimpleName());
            if (a instanceof FragmentActivity) {
                List<String> names = new ArrayList<>();
                fragments(((FragmentActivity) a).getSupportFragmentManager().getFragments(), names);
                sb.append(" ").append(names);
            }
            sb.append(" ==\n");
            dump(a.getWindow().getDecorView(), 1, sb);
        }
        for (Dialog d : shownDialogs()) {
            sb.append("-- dialog ").append(d.getClass().getSimpleName()).append(" --\n");
            dump(d.getWindow().getDecorView(), 1, sb);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            boolean fresh = ShadowToast.shownToastCount() != toastsSeen;
            toastsSeen = ShadowToast.shownToastCount();
            sb.append(fresh ? "toast: " : "(last toast: ").append(oneLine(toast)).append(fresh ? "\n" : ")\n");
        }
        return sb.toString();
    }

    private static void fragments(List<Fragment> list, List<String> names) {
        for (Fragment f : list) {
            if (!f.isVisible()) continue;
            names.add(f.getClass().getSimpleName());
            fragments(f.getChildFragmentManager().getFragments(), names);
        }
    }

    /** Depth-first; a layout with nothing to show inside (and no click of its own) is left out. */
    private void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        String line = describe(v);
        StringBuilder inside = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), line != null ? depth + 1 : depth, inside);
        }
        boolean emptyLayout = v instanceof ViewGroup && inside.length() == 0 && !v.hasOnClickListeners() && !(v instanceof AdapterView);
        if (line != null && !emptyLayout) sb.append("  ".repeat(depth)).append(line).append('\n');
        sb.append(inside);
    }

    private String describe(View v) {
        String id = idName(v);
        boolean frameworkId = id != null && id.startsWith("android:");
        String text = v instanceof TextView ? oneLine(((TextView) v).getText()) : "";
        boolean show = (id != null && !(frameworkId && !(v instanceof TextView))) || !text.isEmpty()
                || v instanceof EditText || v instanceof Checkable || v instanceof AdapterView || v.hasOnClickListeners();
        if (!show) return null;
        StringBuilder sb = new StringBuilder(id != null ? id : "-").append(' ').append(v.getClass().getSimpleName());
        if (v instanceof TextView) sb.append(" \"").append(text).append('"');
        if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) sb.append(" hint=\"").append(oneLine(((EditText) v).getHint())).append('"');
        if (v instanceof Checkable) sb.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> av = (AdapterView<?>) v;
            sb.append(v instanceof Spinner ? " selected=" + av.getSelectedItemPosition() + "/" : " items=").append(av.getAdapter().getCount());
        }
        if (!v.isEnabled() && (v instanceof TextView || v instanceof Checkable || v.hasOnClickListeners())) sb.append(" [disabled]");
        return sb.toString();
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) return null;
        try {
            String pkg = v.getResources().getResourcePackageName(v.getId());
            String name = v.getResources().getResourceEntryName(v.getId());
            return "android".equals(pkg) ? "android:" + name : name;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String oneLine(CharSequence s) {
        return s == null ? "" : s.toString().replace("\n", " / ").trim();
    }

    private static String texts(View v) {
        if (v instanceof TextView) return oneLine(((TextView) v).getText());
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(t);
            }
        }
        return sb.toString();
    }

    private static List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) shown.add(d);
        return shown;
    }

    private static Dialog topDialog() {
        List<Dialog> shown = shownDialogs();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** The first shown view with that id name, else with exactly that text; open dialogs first, the latest on top. */
    private View find(String target, boolean byText) {
        if (target.isEmpty()) throw new Refused("which view?");
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = shownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) roots.add(dialogs.get(i).getWindow().getDecorView());
        if (currentActivity() != null) roots.add(currentActivity().getWindow().getDecorView());
        for (int pass = 0; pass < (byText ? 2 : 1); pass++) {
            for (View root : roots) {
                View found = search(root, target, pass == 1);
                if (found != null) return found;
            }
        }
        throw new Refused("no visible view '" + target + "'");
    }

    private static View search(View v, String target, boolean byText) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (byText ? v instanceof TextView && oneLine(((TextView) v).getText()).equals(target) : target.equals(idName(v))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = search(((ViewGroup) v).getChildAt(i), target, byText);
                if (found != null) return found;
            }
        }
        return null;
    }
}
