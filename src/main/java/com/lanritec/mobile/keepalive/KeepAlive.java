package com.lanritec.mobile.keepalive;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the app's process alive in the background, for example while another activity runs for a
 * result, by running KeepAliveForegroundService with its notification.
 */
@Singleton
public class KeepAlive {

    private final Context context;

    @Inject
    public KeepAlive(Context context) {
        this.context = context;
    }

    public void startKeepAlive() {
        // Both texts are null, so the app's name shows, and the timeout of -1 means it stays until
        // stopKeepAlive.
        startKeepAlive(null, null, -1);
    }

    /**
     * A null message or title shows the app's name; a timeout of -1 keeps it alive until
     * stopKeepAlive, any other value stops it after that many milliseconds.
     */
    public void startKeepAlive(String message, String title, long timeout) {
        Intent intent = new Intent(context, KeepAliveForegroundService.class)
                .putExtra(KeepAliveForegroundService.EXTRA_MESSAGE, message)
                .putExtra(KeepAliveForegroundService.EXTRA_TITLE, title)
                .putExtra(KeepAliveForegroundService.EXTRA_TIMEOUT, timeout);
        // From Android O the service must be started this way, and it must call startForeground
        // soon after, which onStartCommand does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * With transition the notification stays until the user dismisses it.
     */
    public void stopKeepAlive(boolean transition) {
        Intent intent = new Intent(context, KeepAliveForegroundService.class)
                .setAction(KeepAliveForegroundService.ACTION_STOP)
                .putExtra(KeepAliveForegroundService.EXTRA_TRANSITION, transition);
        // The stop goes through onStartCommand as ACTION_STOP, not through stopService, so the
        // transition flag reaches it.
        context.startService(intent);
    }
}
