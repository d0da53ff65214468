package compat;

import android.app.NotificationChannel;

abstract public class ChannelFactory {
    /**
     * Same as new NotificationChannel(id, name, importance); this constructor needs API 26.
     */
    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
