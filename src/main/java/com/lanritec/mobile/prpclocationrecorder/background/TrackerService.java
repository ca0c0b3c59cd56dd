/*
 * Android service that hosts the trackers and takes commands from bound clients. onCreate builds a
 * Dagger ObjectGraph from ServiceModule, injects the fields, restores stored trackers, takes a
 * partial wake lock and moves to the foreground with a notification. Clients bind to the injected
 * Messenger's binder. handleMessage either records the client's reply messenger or parses a
 * CommandMessage and dispatches it to TrackerManager, whose replies go out through MessageSender.
 * START_STICKY and onTaskRemoved both aim to bring the service back after it is killed or its task
 * is removed.
 */
package com.lanritec.mobile.prpclocationrecorder.background;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.SystemClock;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.prpclocationrecorder.background.location.LocationProvider;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.MessageReceiver;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.MessageSender;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message.CommandMessage;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message.TrackerMessage;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore;
import com.lanritec.mobile.utils.NotificationBuilderFactory;
import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TrackerService extends Service implements MessageReceiver {

    private static final String TAG = "TrackerService";

    private static final int NOTIFICATION_ID = 375826184;

    @Inject Messenger localMessenger;
    @Inject MessageSender sender;
    @Inject TrackerManager trackerManager;
    @Inject PowerManager powerManager;
    @Inject LocationProvider locationProvider;
    @Inject TrackerStore trackerStore;
    /**
     * Static, so the graph outlives the service instance; each onCreate replaces it with a new
     * graph.
     */
    static ObjectGraph objectGraph;

    private PowerManager.WakeLock wakeLock;

    private void acquireWakeLock() {
        // A partial wake lock keeps the CPU running with the screen off; it is acquired without a
        // timeout, so it stays held until onDestroy releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TrackerService.class.getSimpleName());
        wakeLock.acquire();
    }

    @TargetApi(26)
    private void createNotificationChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "tracker" must match the one given to the notification builder below;
            // the channel is created only when missing, and only on API 26 and later.
            if (notificationManager.getNotificationChannel("tracker") == null) {
                NotificationChannel channel = new NotificationChannel("tracker", "Tracking", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private Notification getForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        createNotificationChannel(notificationManager);

        // Tapping the notification opens the app's launch activity.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent pi = PendingIntent.getActivity(this, 0, launchIntent, 0);

        return NotificationBuilderFactory.getBuilderWithDefaultIcon(this, "tracker")
                .setContentTitle((CharSequence) "Recording location")
                .setContentText("")
                .setContentIntent(pi)
                .build();
    }

    private void prepareObjectGraph() {
        List<Object> modules = new ArrayList<>();
        modules.add(new ServiceModule(this));
        objectGraph = ObjectGraph.create(modules.toArray());
        // Fills the @Inject fields; anything that uses them must run after this call.
        objectGraph.inject(this);
    }

    @Override
    public void handleMessage(Message message) {
        if (TrackerMessage.Type.fromCode(message.what) == TrackerMessage.Type.INIT_COMMUNICATION) {
            // The handshake only stores where replies go; no command runs and no confirmation is
            // sent.
            sender.setMessenger(message.replyTo);
        } else {
            CommandMessage commandMessage = CommandMessage.parse(message);
            // Each command replaces the reply target, so replies sent afterwards, including late
            // ones from asynchronous listeners, go to whichever messenger arrived most recently.
            sender.setMessenger(commandMessage.getReplyMessenger());
            String trackerId = commandMessage.getTrackerId();

            ALog.d(TAG, "Remote service received message: " + commandMessage);

            switch (commandMessage.getCommand()) {
                case CONFIGURE:
                    trackerManager.configure(trackerId, commandMessage.getCallbackId());
                    break;

                case START:
                    trackerManager.start(trackerId, commandMessage.getCallbackId());
                    break;

                case STOP:
                    trackerManager.stop(trackerId, commandMessage.getCallbackId());
                    break;

                case PAUSE:
                    trackerManager.pause(trackerId, commandMessage.getCallbackId());
                    break;

                case RESUME:
                    trackerManager.resume(trackerId, commandMessage.getCallbackId());
                    break;

                case INVALIDATE:
                    trackerManager.invalidate(trackerId, commandMessage.getCallbackId());
                    break;

                default:
                    // An unknown command gets no confirmation, so the client's callback id is
                    // never answered.
                    ALog.w(TAG, "Invalid command ");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        ALog.d(TAG, "Service bound");
        // Clients reach the service by sending Messages through this binder.
        return localMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because trackerManager and powerManager are null until the graph
        // injects them.
        prepareObjectGraph();
        ALog.d(TAG, "Service created");

        // Restores stored trackers, and those with RECORDING status are started again.
        trackerManager.reviveTrackers();

        acquireWakeLock();
        startForeground(NOTIFICATION_ID, getForegroundNotification());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the lock taken in onCreate, the only place it is acquired.
        wakeLock.release();
    }

    @Override
    public void onRebind(Intent intent) {
        ALog.d(TAG, "Service rebound");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ALog.d(TAG, "Service started");
        // START_STICKY asks the system to recreate the service after killing it; the intent is
        // never read here, so a null intent on such a restart does not matter.
        return START_STICKY;
    }

    // Relaunch the service after it's destroyed via swipe out of the task manager.
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartServiceIntent = new Intent(getApplicationContext(), TrackerService.class);
        restartServiceIntent.setPackage(getPackageName());

        // On KitKat the restart goes through a one-shot alarm one second later.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // Request code 1 and FLAG_ONE_SHOT make this pending intent usable once.
            PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            // ELAPSED_REALTIME does not wake the device, so the restart fires one second from now,
            // or later once the device is awake.
            alarmService.set(
                    AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 1000,
                    restartServicePendingIntent);
        } else {
            // On other versions the service is restarted right away.
            getApplicationContext().startService(restartServiceIntent);
        }
    }
}
