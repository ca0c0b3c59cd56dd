/*
 * Stand-in for Google Play Services' OnFailureListener, which no registry serves.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
