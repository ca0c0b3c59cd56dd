/*
 * Singleton that forwards permission checks, requests and rationale queries to ActivityCompat for
 * the Activity given at construction. PermissionRequestor makes all its activity calls through it.
 */
package com.lanritec.mobile.permission;

import android.app.Activity;
import androidx.core.app.ActivityCompat;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
class ActivityCompatWrapper {
  private final Activity activity;

  @Inject
  ActivityCompatWrapper(Activity activity) {
    this.activity = activity;
  }

  int checkSelfPermission(String permission) {
    return ActivityCompat.checkSelfPermission(activity, permission);
  }

  void requestPermissions(String[] permissions, int requestCode) {
    ActivityCompat.requestPermissions(activity, permissions, requestCode);
  }

  boolean shouldShowRequestPermissionRationale(String permission) {
    return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
  }
}
