/*
 * Runs in the foreground with one low-importance notification while KeepAlive wants the process
 * kept. Each start intent replaces the notification's text and its timer. A stop intent, a null
 * intent or the timer ends the service. The handler on the main looper holds the pending timed
 * stop, and every command cancels it first.
 */
package com.lanritec.mobile.keepalive;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.utils.NotificationBuilderFactory;

import javax.inject.Inject;

/**
 * The foreground service behind KeepAlive.
 */
public class KeepAliveForegroundService extends Service {

    static final String ACTION_STOP = "com.lanritec.mobile.keepalive.STOP";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_TIMEOUT = "timeout";
    static final String EXTRA_TRANSITION = "transition";
    private static final String CHANNEL_ID = "keepalive";
    private static final int NOTIFICATION_ID = 1;

    @Inject
    ContainerConfiguration configuration;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable stopper = new Runnable() {
        @Override
        public void run() {
            stop(false);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ContainerInjector.getInstance().inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancelling first means a new start replaces an earlier timeout, and a stop leaves no
        // timer to fire later.
        handler.removeCallbacks(stopper);
        if (intent == null || ACTION_STOP.equals(intent.getAction())) {
            // A null intent is handled as a stop without transition.
            stop(intent != null && intent.getBooleanExtra(EXTRA_TRANSITION, false));
            return START_NOT_STICKY;
        }
        // Notification channels exist only from Android 8. Creating the channel with the same id
        // on each start does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, configuration.getAppName(),
                    NotificationManager.IMPORTANCE_LOW));
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        // After startForegroundService, the service has to call startForeground soon, so this runs
        // on every start command.
        startForeground(NOTIFICATION_ID, NotificationBuilderFactory.getBuilderWithDefaultIcon(this, CHANNEL_ID)
                .setContentTitle(title != null ? title : configuration.getAppName())
                .setContentText(message)
                .build());
        long timeout = intent.getLongExtra(EXTRA_TIMEOUT, -1);
        // -1, the default, sets no timer, and 0 stops on the next turn of the main loop.
        if (timeout >= 0) {
            handler.postDelayed(stopper, timeout);
        }
        return START_NOT_STICKY;
    }

    private void stop(boolean transition) {
        // DETACH leaves the notification for the user to dismiss, and REMOVE takes it away. Before
        // Android 7 the boolean form removes it when it is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(transition ? STOP_FOREGROUND_DETACH : STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(!transition);
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; it cannot be bound.
        return null;
    }
}
