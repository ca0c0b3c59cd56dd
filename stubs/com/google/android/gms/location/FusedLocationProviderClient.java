/*
 * Stand-in for Google Play Services' FusedLocationProviderClient, which no registry serves. It
 * hands the work on to android.location.LocationManager as FusedLocationProviderApi does: each fix
 * reaches the callback as a LocationResult, and the provider being disabled or enabled as a
 * LocationAvailability. Its calls give a completed Task, failed when the platform refuses.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        try {
            LocationServices.FusedLocationApi.request(context, callback, request, new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                }

                @Override
                public void onProviderEnabled(String provider) {
                    callback.onLocationAvailability(new LocationAvailability(true));
                }

                @Override
                public void onProviderDisabled(String provider) {
                    callback.onLocationAvailability(new LocationAvailability(false));
                }
            }, looper);
            // The task is complete on return here; Play Services completes it later.
            return new Task<>(null, null);
        } catch (RuntimeException e) {
            return new Task<>(null, e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationServices.FusedLocationApi.remove(context, callback);
        return new Task<>(null, null);
    }
}
