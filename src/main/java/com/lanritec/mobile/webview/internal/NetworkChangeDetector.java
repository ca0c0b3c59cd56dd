/*
 * Keeps a set of load failure handlers and, while it is not empty, a connectivity broadcast
 * receiver. When a broadcast arrives and NetworkStatus reports offline, each handler is removed
 * and then run once. The receiver is registered with the first handler and unregistered when the
 * last one goes, so each register needs a matching unregister or a network loss.
 */
package com.lanritec.mobile.webview.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lanritec.mobile.container.networkstatus.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the registered load failure handlers when the network goes away while they wait. Listens
 * for connectivity changes only while a handler is registered.
 */
public class NetworkChangeDetector {

    private final Context context;
    private final NetworkStatus networkStatus;
    private final List<WebViewLoadGuard.LoadFailureHandler> handlers = new ArrayList<>();

    /**
     * Iterates over a copy because unregister changes the list during the loop.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isNetworkAvailable()) {
                List<WebViewLoadGuard.LoadFailureHandler> waiting;
                synchronized (handlers) {
                    waiting = new ArrayList<>(handlers);
                }
                for (WebViewLoadGuard.LoadFailureHandler handler : waiting) {
                    // Removed before running, so a handler that registers itself again stays for
                    // the next loss.
                    unregister(handler);
                    handler.run();
                }
            }
        }
    };

    public NetworkChangeDetector(Context context) {
        this.context = context;
        networkStatus = new NetworkStatus(context);
    }

    public boolean isNetworkAvailable() {
        return networkStatus.isOnline();
    }

    public void register(WebViewLoadGuard.LoadFailureHandler handler) {
        synchronized (handlers) {
            // A handler registered twice is kept once, so a single unregister removes it.
            if (handlers.contains(handler)) {
                return;
            }
            handlers.add(handler);
            if (handlers.size() == 1) {
                context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    public void unregister(WebViewLoadGuard.LoadFailureHandler handler) {
        synchronized (handlers) {
            if (handlers.remove(handler) && handlers.isEmpty()) {
                context.unregisterReceiver(receiver);
            }
        }
    }
}
