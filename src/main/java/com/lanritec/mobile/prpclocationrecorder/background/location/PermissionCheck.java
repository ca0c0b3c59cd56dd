/*
 * Reports whether the app holds location permission, and requires both the fine and the coarse
 * permission to be granted.
 */
package com.lanritec.mobile.prpclocationrecorder.background.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;

import javax.inject.Inject;

public class PermissionCheck {

  private Context context;

  @Inject
  public PermissionCheck(Context context) {
    this.context = context;
  }

  public boolean locationPermissionGranted() {
    int fine = ActivityCompat
        .checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

    int coarse = ActivityCompat.checkSelfPermission(context,
        Manifest.permission.ACCESS_COARSE_LOCATION);

    // If only coarse is granted, fine differs from PERMISSION_GRANTED and the result is false.
    return (fine == PackageManager.PERMISSION_GRANTED) && (coarse == PackageManager.PERMISSION_GRANTED);
  }

}
