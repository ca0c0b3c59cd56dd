/*
 * Stand-in for Google Play Services' OnCompleteListener, which no registry serves.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
