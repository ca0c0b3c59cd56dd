/*
 * Injects its dependencies when the service is created, then registers a receiver for
 * connectivity-change broadcasts and unregisters it when the service is destroyed. Each broadcast
 * reposts the same injected NetworkStatus object as a sticky event. Subscribers therefore read
 * isOnline() themselves, and a subscriber that registers later still receives the last post.
 */
package com.lanritec.mobile.container.networkstatus;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.lanritec.mobile.di.ContainerInjector;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * While it runs, posts the NetworkStatus as a sticky event on each connectivity change.
 */
public class NetworkStatusService extends Service {

    @Inject
    NetworkStatus networkStatus;

    @Inject
    EventBus eventBus;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            eventBus.postSticky(networkStatus);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must happen before registration, because the receiver reads eventBus and
        // networkStatus on its first broadcast.
        ContainerInjector.getInstance().inject(this);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning no binder means the service offers no bound interface.
        return null;
    }
}
