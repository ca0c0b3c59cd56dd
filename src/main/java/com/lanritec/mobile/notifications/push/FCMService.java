/*
 * Receives Firebase Cloud Messaging callbacks and turns each data message into either a system
 * notification or an in-app event. onMessageReceived first makes sure the injected fields are
 * filled, parses the data map into a PushNotificationEntity, then picks a path. A push that is not
 * silent goes to the notification tray when the app is not in the foreground or no web view is
 * available for the target application. Any other push is forwarded through
 * NotificationService.sendEvent. onNewToken hands a refreshed token to a new thread, which stores
 * it through Utils.
 */
package com.lanritec.mobile.notifications.push;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Notification;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.notifications.NotificationEvent;
import com.lanritec.mobile.notifications.NotificationException;
import com.lanritec.mobile.notifications.NotificationService;
import com.lanritec.mobile.notifications.NotificationBroadcastReceiver;
import com.lanritec.mobile.notifications.Utils;
import com.lanritec.mobile.utils.concurrency.DispatchQueue;

import java.util.Map;

import javax.inject.Inject;

public final class FCMService extends FirebaseMessagingService {

  public static final Companion Companion = new Companion(null);

  /**
   * Filled by prepareDagger; onMessageReceived dereferences both fields, so they must be set
   * before any message is handled.
   */
  @Inject public ContainerConfiguration configuration;
  @Inject public NotificationService notificationService;

  /**
   * Only notificationService is checked, so once it has been injected, later messages on the same
   * service instance skip prepareGraph.
   */
  private void prepareDagger() {
    if (notificationService == null) {
      NotificationBroadcastReceiver.prepareGraph(this, this);
    }
  }

  /**
   * Only a content-available value of exactly 1 counts as silent; a missing key reads as 0 and so
   * counts as non-silent.
   */
  private boolean shouldBeSilent(PushNotificationEntity entity) {
    return entity.getContentAvailable() == 1;
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {

    // Throws at once on a null message, before any injection or parsing happens.
    Intrinsics.checkParameterIsNotNull(remoteMessage, "remoteMessage");
    prepareDagger();
    Map<String, String> data = remoteMessage.getData();
    Intrinsics.checkExpressionValueIsNotNull(data, "data");
    // An empty data map skips parsing and only logs a warning; the notification part further down
    // is still logged either way.
    if (!data.isEmpty()) {
      PushNotificationEntity pushNotification = PushNotificationEntity.fromMap(data);
      // fromMap returns null when the payload key is missing or its JSON cannot be parsed; such a
      // message is dropped here with no further logging.
      if (pushNotification == null) {
        return;
      }

      // The id is the title joined to the message, so two pushes with the same text share an id.
      // String concatenation turns a null title into the text "null", so no title with message "x"
      // gives "nullx".
      String notificationId = pushNotification.getTitle() + pushNotification.getMessage();
      // Read from the top-level payload key xi-name and null when absent; it selects which web
      // view must be available for the push to go out as an event.
      String applicationId = pushNotification.getCustomField("xi-name");

      // Non-silent pushes become system notifications unless the target web view is in the
      // foreground; everything else is delivered as an event.
      if (!shouldBeSilent(pushNotification)
          && (!Utils.isApplicationInForeground()
              || !notificationService.isWebViewAvailable(applicationId))) {

        // A missing title falls back to the configured app name, and the raw category name is
        // resolved through notificationService before it is passed on.
        Notification notification =
            Utils.buildNotification(
                getApplicationContext(),
                notificationId,
                (pushNotification.getTitle() != null
                    ? pushNotification.getTitle()
                    : configuration.getAppName()),
                pushNotification.getMessage(),
                0,
                null,
                pushNotification.getSound(),
                pushNotification.getCustomFields(),
                notificationService.getCategory(pushNotification.getCategory()),
                pushNotification.getActionsFields());

        // False both for a null message, when there is no c2dm object, and for the empty string
        // getMessage returns when the message key is absent.
        boolean hasNotificationMessage =
            pushNotification.getMessage() != null && pushNotification.getMessage().length() > 0;
        notificationService.showNotification(
            notificationId, notification, pushNotification.getSound(), hasNotificationMessage);
      } else {
        // Silent pushes, and pushes whose target web view is available while the app is in front,
        // are passed on with every parsed field, including contentAvailable, rather than being
        // displayed.
        NotificationEvent.OnNotification event =
            NotificationEvent.createOnNotificationEvent(
                notificationId,
                NotificationEvent.Type.PUSH,
                pushNotification.getTitle(),
                pushNotification.getMessage(),
                null,
                pushNotification.getSound(),
                0,
                pushNotification.getCategory(),
                pushNotification.getContentAvailable(),
                pushNotification.getCustomFields(),
                pushNotification.getActionsFields(),
                null);
        notificationService.sendEvent(event);
      }

      ALog.d("FCMService", "Push notification received with payload: " + pushNotification.getPayload());
    } else {
      ALog.w("FCMService", "GCM intent does not contain any extended data");
    }

    // The notification part of the message is only logged; what gets shown depends entirely on the
    // data map handled above.
    RemoteMessage.Notification notification = remoteMessage.getNotification();
    if (notification != null) {
      Intrinsics.checkExpressionValueIsNotNull(notification, "notification");
      Log.d("FCMService", "Message Notification Body: " + notification.getBody());
    }
  }

  @Override
  public void onNewToken(final String token) {
    // A null token throws through Intrinsics.throwNpe before anything is logged or stored.
    if (token == null) {
      Intrinsics.throwNpe();
    }
    Log.d("FCMService", "Refreshed token: " + token);
    // Storing runs on a new thread, so onNewToken returns at once; a NotificationException from
    // storage is logged and the token is not stored again.
    DispatchQueue.runAsynchronouslyOnNewThread(
        new Runnable() {
          public final void run() {
            try {
              ALog.i("FCMService", "RegistrationID refreshed");
              Utils.storeRegistrationId(FCMService.this, token);
            } catch (NotificationException exception) {
              ALog.d("FCMService", "Storing token failed", exception);
            }
          }
        });
  }

  /**
   * Has no members; the constructor that takes a DefaultConstructorMarker only delegates to the
   * private one.
   */
  public static final class Companion {
    private Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
