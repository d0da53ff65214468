/*
 * Wraps the channel-taking Notification.Builder constructor, returning a builder for the given
 * context and channel id.
 */
package com.ixvoza.easyrider;

import android.app.Notification;
import android.content.Context;

abstract public class NotificationHelper {
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
