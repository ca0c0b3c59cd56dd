/*
 * Obtains a push registration token for a web application and records which applications have
 * registered while the process runs. register first looks for a token cached in shared preferences
 * that matches the current app version. If the application is already in the registered set, or a
 * cached token exists, the callback receives it at once. Otherwise registerInBackground asks
 * Firebase Messaging for a token asynchronously and marks the application registered when the
 * token arrives. Results reach the caller through the Callback interface.
 */
package com.lanritec.mobile.notifications.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.notifications.NotificationException;
import com.lanritec.mobile.notifications.Utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PushNotificationService {

  private Context context;
  /**
   * Kept in memory only, so the set starts empty in every process; the synchronized wrapper
   * serializes concurrent adds, removes and lookups.
   */
  private Set<String> registeredForPushNotificationsApplications =
      Collections.synchronizedSet(new HashSet<String>());

  @Inject
  public PushNotificationService(Context context) {
    this.context = context;
  }

  /**
   * A stored id counts only if the version saved with it equals Utils.getAppVersion. A missing
   * version reads as Integer.MIN_VALUE, so an id saved without a version, or under an older app
   * version, is reported as null and the caller must fetch a new token.
   */
  public String getRegistrationId(Context context) throws NotificationException {
    final SharedPreferences registrationPrefs =
        context.getSharedPreferences("hc_push_notifications", Context.MODE_PRIVATE);
    String registrationId = registrationPrefs.getString("registration_id", null);
    if (registrationId == null
        || registrationPrefs.getInt("app_version", Integer.MIN_VALUE) != Utils.getAppVersion(context)) {
      return null;
    }

    return registrationId;
  }

  public boolean isWebApplicationRegistered(String applicationId) {
    return registeredForPushNotificationsApplications.contains(applicationId);
  }

  /**
   * An application already in the set gets the cached id even when that id is null. A cached id
   * that is not null is passed to the callback and the application is then marked registered. With
   * no usable cached id, a fresh token is requested.
   */
  public void register(final String applicationId, final Callback callback) {
    String registrationId = null;

    try {
      registrationId = getRegistrationId(context);

      if (isWebApplicationRegistered(applicationId)) {
        callback.onSuccess(registrationId);
        return;
      }
    } catch (NotificationException ne) {
      callback.onFailure(ne);
    }

    if (registrationId != null) {
      callback.onSuccess(registrationId);
      setWebApplicationRegistered(applicationId);
    } else {
      registerInBackground(callback, applicationId);
    }
  }

  /**
   * An IllegalStateException from getInstance and a null instance are both reported as
   * NotificationPermissionError, and in both cases no token request is made.
   */
  protected void registerInBackground(final Callback callback, final String applicationId) {
    FirebaseApp firebase;
    try {
      firebase = FirebaseApp.getInstance();
    } catch (IllegalStateException exception) {
      callback.onFailure(
          new NotificationException(
              "NotificationPermissionError",
              "Firebase is not initialized"));
      ALog.e(
          "PushNotificationService",
          "Unable to register for push notifications, Firebase is not initialized.",
          exception);
      return;
    }

    if (firebase == null) {
      callback.onFailure(
          new NotificationException(
              "NotificationPermissionError",
              "Firebase is not initialized"));
      return;
    }

    // getToken completes asynchronously; on success the application is marked registered before
    // the callback runs, and on failure the registered set is left unchanged.
    final Task<String> tokenTask = FirebaseMessaging.getInstance().getToken();
    tokenTask.addOnSuccessListener(
        new OnSuccessListener<String>() {
          @Override
          public void onSuccess(String token) {
            ALog.i("PushNotificationService", "Token received manually");
            setWebApplicationRegistered(applicationId);
            callback.onSuccess(token);
          }
        });

    tokenTask.addOnFailureListener(
        new OnFailureListener() {
          @Override
          public void onFailure(Exception e) {
            ALog.d("PushNotificationService", "Push token not returned by the server", e);
            callback.onFailure(
                new NotificationException(
                    "NotificationRegistrationError",
                    "Push token not returned by the server. Exception was thrown."));
          }
        });
  }

  public void setWebApplicationRegistered(String applicationId) {
    registeredForPushNotificationsApplications.add(applicationId);
  }

  public void setWebApplicationUnregistered(String applicationId) {
    registeredForPushNotificationsApplications.remove(applicationId);
  }

  /**
   * Receives either a token or the error that prevented getting one.
   */
  public interface Callback {
    void onSuccess(String registrationId);

    void onFailure(NotificationException e);
  }
}
