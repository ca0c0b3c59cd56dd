package com.lanritec.mobile.notifications;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * A notification the page hears of: one that fired while it was shown, or one the user acted on.
 */
public class NotificationEvent {

    /**
     * Where a notification comes from; its name is the channel it is posted to.
     */
    public enum Type {
        /**
         * The names are also the channel ids, so renaming one makes a new channel.
         */
        PUSH, LOCAL
    }

    public static Type typeFromString(String type) {
        // An unknown name throws IllegalArgumentException; null gives null.
        return type == null ? null : Type.valueOf(type);
    }

    public static OnNotification createOnNotificationEvent(String id, Type type, String title, String message, Date fireDate,
                                                           String soundName, int repeatInterval, String category,
                                                           int contentAvailable, JSONObject userInfo, JSONObject actionsPayload,
                                                           JSONObject userAction) {
        JSONObject data = new JSONObject();
        try {
            // Null values leave their key out of the data; repeatInterval and contentAvailable are
            // always present.
            data.put("id", id).put("type", type == null ? null : type.toString()).put("title", title).put("message", message)
                    .put("fireDate", fireDate == null ? null : Utils.stringFromDate(fireDate)).put("soundName", soundName)
                    .put("repeatInterval", repeatInterval).put("category", category).put("contentAvailable", contentAvailable)
                    .put("userInfo", userInfo).put("actionsPayload", actionsPayload).put("userAction", userAction);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return new OnNotification(data);
    }

    public static class OnNotification {

        private final JSONObject data;

        OnNotification(JSONObject data) {
            this.data = data;
        }

        /**
         * What the page gets.
         */
        public JSONObject getData() {
            return data;
        }

        /**
         * The web view it is for, its userInfo's "xi-name"; null when it names none.
         */
        public String getWebViewName() {
            JSONObject userInfo = data.optJSONObject("userInfo");
            // The null fallback gives null for a missing key rather than an empty string.
            return userInfo == null ? null : userInfo.optString("xi-name", null);
        }
    }
}
