/*
 * Builds, posts and cancels the app's ongoing service notifications through one lazily created
 * shared instance. On Android O and later, the constructor registers two channels: a
 * high-importance vibrating one and a low-importance silent one. It records their IDs in a map,
 * which the Oreo-plus builder looks up by ChannelType. createNotification(title, text, type) wraps
 * a launch intent for ParkApp in a PendingIntent and passes it to the general overload. That
 * overload sets vibration and priority per notification before O, and relies on channels from O
 * on. sendNotif and clearNotification post or cancel by ID and mirror this in the stored
 * "ACTIVE_NOTIF" flag.
 */
package com.ixvoza.easyrider;

import android.app.ActivityOptions;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.activities.ParkApp;

import java.util.HashMap;
import java.util.Map;

public class NotificationHandler {


    private final String TAG = NotificationHandler.class.getSimpleName();

    public static final String DEFAULT_CHANNEL_ID = "hu.verisis.callforwarding.DEFAULT";
    public static final String SILENT_CHANNEL_ID = "hu.verisis.callforwarding.SILENT";

    /**
     * All-zero delays and durations, so the device never vibrates.
     */
    private static final long[] NO_VIBRATION_PATTERN = new long[]{0, 0, 0, 0, 0};
    /**
     * Android patterns alternate off and on times in milliseconds: start at once, buzz 250, pause
     * 250, buzz 250.
     */
    private static final long[] DEFAULT_VIBRATION_PATTERN = new long[]{0,250,250,250};

    /**
     * Selects channel, vibration and priority; in both switches any type other than SILENT falls
     * to the DEFAULT branch.
     */
    public enum ChannelType {
        DEFAULT(0), SILENT(1);

        public int value;
        ChannelType(int value) {
            this.value = value;
        }
    }

    private static NotificationHandler INSTANCE = null;
    private NotificationManager notificationManager;
    /**
     * Filled only by createChannel, so it stays empty before Oreo; that path uses the ID constants
     * directly instead.
     */
    private final Map<ChannelType, String> channels = new HashMap<>();

    /**
     * Channels exist only from API 26, so older devices register none; createChannel needs
     * GlobalVariables.getAppContext() to be usable at first get().
     */
    private NotificationHandler() {
        if (!beforeOreo()) {
            createChannel(ChannelType.DEFAULT);
            createChannel(ChannelType.SILENT);
        }

    }

    /**
     * The first call builds the instance and, on Oreo and later, registers both channels; later
     * calls return that same instance.
     */
    public static final NotificationHandler get() {
        if (INSTANCE == null) {
            INSTANCE = new NotificationHandler();
        }
        return INSTANCE;
    }


    /**
     * Cancelling an ID that is not shown still resets the stored flag to false.
     */
    public void clearNotification(int notificationId) {
        getManager().cancel(notificationId);
        StateHandler.get().store("ACTIVE_NOTIF", false, false);
    }

    /**
     * This method creates a notification that opens the app when tapped.
     *
     * @param title   Notification title.
     * @param text    Notification text.
     * @param channelType The channel which belongs the notification to
     * @return The Notification.
     */
    public Notification createNotification(String title, String text, ChannelType channelType) {
        Intent notificationIntent = new Intent(GlobalVariables.getAppContext(), ParkApp.class);
        ActivityOptions options = ActivityOptions.makeBasic();
        // From API 34, this opts the PendingIntent in to starting the activity from the
        // background; older versions lack the option.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            options.setPendingIntentCreatorBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses and updates one
        // PendingIntent rather than creating a new one each time.
        PendingIntent intent = PendingIntent.getActivity(GlobalVariables.getAppContext(), 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT, options.toBundle());

        return createNotification(intent, title, text, R.mipmap.laucher_one_easy_rider_squareified, channelType);
    }

    public NotificationManager getManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) GlobalVariables.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * The flag is set to true after notify, whatever the user's notification settings.
     */
    public void sendNotif(int id, Notification notification) {
        getManager().notify(id, notification);
        StateHandler.get().store("ACTIVE_NOTIF", true, false);
    }


    /**
     * Can return null on API 33 and later when notifications are disabled, so callers must check
     * before sendNotif.
     */
    public Notification createNotification(PendingIntent intent, String title, String text, Integer iconId, ChannelType channelType) {
        Notification notification;
        if (beforeOreo()) {
            NotificationCompat.Builder builder;
            // Before Oreo the builder's channel ID has no effect, so vibration and priority must
            // be set on each notification.
            switch (channelType) {
                case SILENT:
                    builder = new NotificationCompat.Builder(GlobalVariables.getAppContext(), SILENT_CHANNEL_ID);
                    builder.setVibrate(NO_VIBRATION_PATTERN);
                    builder.setPriority(NotificationCompat.PRIORITY_LOW);
                    break;
                default:
                    builder = new NotificationCompat.Builder(GlobalVariables.getAppContext(), DEFAULT_CHANNEL_ID);
                    builder.setVibrate(DEFAULT_VIBRATION_PATTERN );
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setSmallIcon(iconId);
            builder.setCategory(Notification.CATEGORY_SERVICE);
            // Ongoing and not auto-cancelled: tapping opens the app without removing it, and
            // clearNotification is the way to remove it.
            builder.setOngoing(true);
            builder.setAutoCancel(false);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setColor(Color.parseColor("#ffffff"));
            builder.setContentIntent(intent);
            notification = builder.build();
        } else if (afterAndroid12()) {
            if (getManager().areNotificationsEnabled()) {
                notification = createNotificationForOreoPlus(intent, title, text, iconId, channelType);
            } else {
                notification = null;
            }
        } else {
            notification = createNotificationForOreoPlus(intent, title, text, iconId, channelType);
        }
        return notification;
    }


    private boolean afterAndroid12() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    private boolean beforeOreo() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /**
     * Android keeps the importance and vibration settings of an existing channel ID, so changes
     * here do not reach devices that already created it.
     */
    private void createChannel(ChannelType channelType) {
        NotificationChannel channel;
        switch (channelType) {
            case SILENT:
                channel = new NotificationChannel(SILENT_CHANNEL_ID, "SILENT CHANNEL", NotificationManager.IMPORTANCE_LOW);
                channel.setVibrationPattern(NO_VIBRATION_PATTERN );
                channel.enableVibration(false);
                channels.put(channelType, SILENT_CHANNEL_ID);
                break;
            default:
                channel = new NotificationChannel(DEFAULT_CHANNEL_ID, "DEFAULT CHANNEL", NotificationManager.IMPORTANCE_HIGH);
                channel.setVibrationPattern(DEFAULT_VIBRATION_PATTERN );
                channel.enableVibration(true);
                channels.put(channelType, DEFAULT_CHANNEL_ID);
                break;
        }
        getManager().createNotificationChannel(channel);
    }

    private Notification createNotificationForOreoPlus(PendingIntent intent, String title, String text, Integer iconId, ChannelType channelType) {
        NoOpHelper.doNothing();
        // Relies on the constructor having mapped this type; on Oreo and later both types are
        // always registered.
        Notification.Builder builder = NotificationHelper.createBuilder(GlobalVariables.getAppContext(), channels.get(channelType));
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setSmallIcon(iconId);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setColor(Color.parseColor("#ffffff")); // white color
        builder.setContentIntent(intent);
        return builder.build();
    }
}
