/*
 * Confirms the user with the device's own lock screen and reports the outcome as an OnUnlockEvent
 * on the default EventBus. A request made while the container is in the foreground shows the
 * screen at once. A request made in the background is held in lockReason until the container posts
 * its resume event. showLock posts false straight away when it cannot show the screen. Otherwise
 * it posts the launched screen's result when that result returns with LOCK_REQUEST. status reports
 * API support and whether a secure lock is set.
 */
package com.lanritec.mobile.authentication.local;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lanritec.mobile.Container;
import com.lanritec.mobile.activity.runner.ActivityResultHandler;
import com.lanritec.mobile.activity.runner.ActivityRunner;
import com.lanritec.mobile.activity.runner.RequestCodeGenerator;
import com.lanritec.mobile.container.ContainerLifecycleEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Singleton
public class LocalAuthenticator {

  /**
   * Request code that ties the credential screen's result back to the handler registered in
   * showLock.
   */
  private static final int LOCK_REQUEST = RequestCodeGenerator.getRequestCode(LocalAuthenticator.class);

  private final Activity activity;

  private final ActivityRunner activityRunner;

  private final KeyguardManager keyguard;

  private String lockReason;

  @Inject
  LocalAuthenticator(Activity activity, ActivityRunner activityRunner) {
    this.activity = activity;
    this.activityRunner = activityRunner;
    // This value may be null, so both showLock and Status.isConfigured check for null before using
    // it.
    keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
    // The isRegistered check avoids registering this object twice, which EventBus rejects with an
    // exception.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  private void showLock(String reason) {
    // The confirm-credential intent needs API 21 (Lollipop) or later. Below that, or with no
    // keyguard service, subscribers get a failed unlock at once.
    if (keyguard != null && Status.isSupported()) {
      CharSequence title = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
      Intent intent = keyguard.createConfirmDeviceCredentialIntent(title, reason);
      // A null intent means no secure lock is set, so there is nothing to confirm and the unlock
      // is reported as failed.
      if (intent == null) {
        EventBus.getDefault().post(new OnUnlockEvent(false));
      } else {
        activityRunner.startActivity(intent, LOCK_REQUEST, new ActivityResultHandler() {
          @Override
          public void onActivityResult(int requestCode, int resultCode, Intent data) {
              if (requestCode == LOCK_REQUEST) {
                EventBus.getDefault().post(new OnUnlockEvent(resultCode == Activity.RESULT_OK));
              }
          }
        });
      }
    } else {
      EventBus.getDefault().post(new OnUnlockEvent(false));
    }
  }

  public void authenticate(String lockReason) {
    if (Container.isInForeground()) {
      showLock(lockReason);
      // Clearing here also drops any reason held from an earlier background call, since this
      // prompt covers it.
      this.lockReason = null;
    } else if ( this.lockReason == null ) {
      this.lockReason = lockReason;
    }
  }

  @Subscribe
  public void onEventApplicationResume(ContainerLifecycleEvent.OnResume event) {
    if (lockReason != null) {
      showLock(lockReason);
      lockReason = null;
    }
  }

  public Status status() {
    return Status.getStatus(keyguard);
  }

  public enum Status {
    NOT_SUPPORTED, NOT_CONFIGURED, CONFIGURED;

    public static Status getStatus(KeyguardManager keyguard) {
      // Example: an API 23 device with a PIN gives CONFIGURED through isDeviceSecure. An API 19
      // device gives NOT_SUPPORTED, whatever lock it has.
      return !isSupported() ? NOT_SUPPORTED : isConfigured(keyguard) ? CONFIGURED : NOT_CONFIGURED;
    }

    private static boolean isConfigured(KeyguardManager keyguard) {
      if (keyguard == null)
        return false;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        return keyguard.isDeviceSecure();
      else
        return keyguard.isKeyguardSecure();
    }
    
    private static boolean isSupported() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

  }

  public static class OnUnlockEvent {
    private final boolean succeeded;

    OnUnlockEvent(boolean succeeded) {
      this.succeeded = succeeded;
    }

    public boolean isSucceeded() {
      return succeeded;
    }
  }

}
