/*
 * Creates notification builders for a given channel with the platform's sync icon already set, so
 * callers only add their own content.
 */
package com.lanritec.mobile.utils;

import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Notification builders that already carry the app's notification icon.
 */
public final class NotificationBuilderFactory {

    private NotificationBuilderFactory() {
    }

    public static NotificationCompat.Builder getBuilderWithDefaultIcon(Context context, String channelId) {
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.stat_notify_sync);
    }
}
