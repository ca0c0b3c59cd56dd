/*
 * Stand-in for Google Play Services' GoogleApiClient, which no registry serves. There is no Play
 * Services process to bind to: connect() tells the callbacks on the main looper that the client is
 * connected, or that it failed when GooglePlayServicesUtil says Play Services are not available;
 * disconnect() before then cancels it.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.registerConnectionCallbacks(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.registerConnectionFailedListener(listener);
            return this;
        }

        /**
         * The api argument is ignored here; the real Builder records each added API, and its
         * build() rejects a builder that has none.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks = new CopyOnWriteArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new CopyOnWriteArrayList<>();
    private volatile boolean connected;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable connecting = new Runnable() {
        @Override
        public void run() {
            int availability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            // The real client binds to the Play Services process; here, only the availability
            // check decides between the connection callbacks and the failure listeners.
            connected = availability == 0;
            if (connected) {
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            } else {
                for (OnConnectionFailedListener listener : failedListeners) {
                    listener.onConnectionFailed(new ConnectionResult(availability));
                }
            }
        }
    };

    private GoogleApiClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        handler.post(connecting);
    }

    /**
     * Also cancels a connection still in progress.
     */
    public void disconnect() {
        handler.removeCallbacks(connecting);
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks callback) {
        callbacks.add(callback);
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callback) {
        callbacks.remove(callback);
    }

    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.add(listener);
    }

    public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callback) {
        return callbacks.contains(callback);
    }

    public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
        return failedListeners.contains(listener);
    }
}
