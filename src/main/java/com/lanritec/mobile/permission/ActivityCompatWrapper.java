package com.lanritec.mobile.permission;

import android.app.Activity;
import android.support.v4.app.a_2;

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
    return a_2.b(activity, permission);
  }

  void requestPermissions(String[] permissions, int requestCode) {
    a_2.a(activity, permissions, requestCode);
  }

  boolean shouldShowRequestPermissionRationale(String permission) {
    return a_2.a(activity, permission);
  }
}
