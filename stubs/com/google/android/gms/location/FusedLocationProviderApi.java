/*
 * Stand-in for Google Play Services' FusedLocationProviderApi, which no registry serves. It hands
 * the work on to the device's android.location.LocationManager: the last fix of GPS, else of the
 * network; updates from the provider that the request's priority asks for.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("MissingPermission")
public class FusedLocationProviderApi {

    private final Map<Object, android.location.LocationListener> listeners = new ConcurrentHashMap<>();

    static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    static Location lastLocation(Context context) {
        Location gps = locationManager(context).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : locationManager(context).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Priority 100 asks GPS, 102 the network, any other an enabled provider.
     */
    static String provider(LocationManager manager, int priority) {
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            return LocationManager.GPS_PROVIDER;
        }
        if (priority == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY) {
            return LocationManager.NETWORK_PROVIDER;
        }
        List<String> enabled = manager.getProviders(true);
        return enabled.isEmpty() ? LocationManager.PASSIVE_PROVIDER : enabled.get(0);
    }

    /**
     * Listens for the key's updates through the platform listener; an earlier one is replaced.
     */
    void request(Context context, Object key, LocationRequest request, android.location.LocationListener listener, Looper looper) {
        remove(context, key);
        listeners.put(key, listener);
        LocationManager manager = locationManager(context);
        // Fixes come no oftener than the interval here; Play Services goes down to the fastest
        // interval.
        manager.requestLocationUpdates(provider(manager, request.getPriority()), request.getInterval(),
                request.getSmallestDisplacement(), listener, looper != null ? looper : Looper.getMainLooper());
    }

    void remove(Context context, Object key) {
        android.location.LocationListener listener = listeners.remove(key);
        if (listener != null) {
            locationManager(context).removeUpdates(listener);
        }
    }

    public Location getLastLocation(GoogleApiClient client) {
        return lastLocation(client.getContext());
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        // Fixes come on the main looper here; Play Services uses the calling thread's looper.
        request(client.getContext(), listener, request, new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        }, null);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        remove(client.getContext(), listener);
    }
}
