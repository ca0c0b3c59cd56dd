package com.lanritec.mobile.container.networkstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Whether the device is online. NetworkStatusService posts it on the event bus whenever the
 * connectivity changes.
 */
@Singleton
public class NetworkStatus {

    private final Context context;

    @Inject
    public NetworkStatus(Context context) {
        this.context = context;
    }

    /**
     * Reads the connectivity on every call, so a posted instance never holds a snapshot. A missing
     * manager or no active network counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
