/*
 * Parses the JSON string stored under the payload key of a push data map and exposes its fields.
 * The custom fields are a copy of the whole payload with its c2dm object removed. Title, message,
 * sound, category and content-available are read from that removed c2dm object, and the actions
 * come from its actions entry.
 */
package com.lanritec.mobile.notifications.push;

import com.lanritec.commontools.androidlogger.ALog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationEntity {

  private JSONObject fullPayload;
  private JSONObject c2mdJson;
  private JSONObject customFieldsJson;
  private JSONObject actionsJson;

  public static PushNotificationEntity fromMap(Map<String, String> data) {
    final PushNotificationEntity pushNotification = new PushNotificationEntity();

    if (data.containsKey("payload")) {
      try {
        pushNotification.fullPayload = new JSONObject(data.get("payload"));
        // Parsing the string again gives an independent copy, so removing c2dm on the next line
        // leaves fullPayload intact.
        pushNotification.customFieldsJson = new JSONObject(pushNotification.fullPayload.toString());
        // remove returns the value it took out, so c2mdJson is null when the payload has no c2dm
        // key, and every getter below then returns its default.
        pushNotification.c2mdJson =
            (JSONObject) pushNotification.customFieldsJson.remove("c2dm");
        pushNotification.actionsJson =
            pushNotification.c2mdJson != null
                ? pushNotification.c2mdJson.optJSONObject("actions")
                : null;
      } catch (JSONException je) {
        ALog.w("PushNotificationEntity", "Cannot parse push notification's payload.", je);
        return null;
      }

    } else {
      ALog.e("PushNotificationEntity", "Push notification bundle does not contain payload.");
      return null;
    }

    return pushNotification;
  }

  public JSONObject getPayload() {
    return fullPayload;
  }

  public String getCustomField(String key) {
    return customFieldsJson != null ? customFieldsJson.optString(key, null) : null;
  }

  public JSONObject getActionsFields() {
    return actionsJson;
  }

  public JSONObject getCustomFields() {
    return customFieldsJson;
  }

  public String getTitle() {
    return c2mdJson != null ? c2mdJson.optString("title", null) : null;
  }

  /**
   * Returns null only when there is no c2dm object; a c2dm object without a message key yields the
   * empty string.
   */
  public String getMessage() {
    String message = null;
    if (c2mdJson != null) {
      message = c2mdJson.optString("message", null);
      if (message == null) {
        message = "";
      }
    }
    return message;
  }

  public String getSound() {
    return c2mdJson != null ? c2mdJson.optString("sound", null) : null;
  }

  /**
   * A missing key gives 0, which FCMService treats as non-silent.
   */
  public int getContentAvailable() {
    return c2mdJson != null ? c2mdJson.optInt("content-available", 0) : 0;
  }

  public String getCategory() {
    return c2mdJson != null ? c2mdJson.optString("category", null) : null;
  }
}
