/*
 * Stand-in for Google Play Services' OnSuccessListener, which no registry serves.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
