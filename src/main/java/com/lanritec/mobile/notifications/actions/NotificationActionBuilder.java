/*
 * Collects a notification action's fields through chained setters or from a JSON object. build
 * then creates a TextInputNotificationAction when a placeholder was set, and a plain
 * NotificationAction otherwise. Activation mode is always stored as 1 or 0.
 */
package com.lanritec.mobile.notifications.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActionBuilder {
    private int activationMode;
    private String iconName;

    private String identifier;
    private String textInputPlaceholder;
    private String title;

    /**
     * identifier and title are required, and getString throws JSONException when either is
     * missing. activationMode and iconName fall back to an empty string through optString.
     */
    public static NotificationAction fromJSON(JSONObject json) throws JSONException {
        NotificationActionBuilder builder = new NotificationActionBuilder()
            .setIdentifier(json.getString("identifier"))
            .setTitle(json.getString("title"))
            .setActivationMode(json.optString("activationMode"))
            .setIcon(json.optString("iconName"));

        // Only type "textInput" sets a placeholder. optString gives "" when textInputPlaceholder
        // is absent, so such an action still becomes a text input action.
        if (json.has("type") && json.getString("type").equals("textInput")) {
            builder.setTextInputPlaceholder(json.optString("textInputPlaceholder"));
        }

        return builder.build();
    }

    // 1 = background, 0 = foreground
    private NotificationActionBuilder setActivationMode(String activationMode) {
        if ("background".equals(activationMode)) {
            this.activationMode = 1;
        } else {
            this.activationMode = 0;
        }

        return this;
    }

    public NotificationAction build() {
        if (textInputPlaceholder != null) {
            return new TextInputNotificationAction(identifier, title, activationMode, iconName, textInputPlaceholder);
        }

        return new NotificationAction(identifier, title, activationMode, iconName);
    }

    public NotificationActionBuilder setActivationMode(int activationMode) {
        // Any value other than 1, such as 2 or -1, is stored as 0.
        if (activationMode == 1) {
            this.activationMode = 1;
        } else {
            this.activationMode = 0;
        }

        return this;
    }

    public NotificationActionBuilder setIcon(String iconName) {
        this.iconName = iconName;

        return this;
    }

    public NotificationActionBuilder setIdentifier(String identifier) {
        this.identifier = identifier;

        return this;
    }

    public NotificationActionBuilder setTextInputPlaceholder(String textInputPlaceholder) {
        this.textInputPlaceholder = textInputPlaceholder;

        return this;
    }

    public NotificationActionBuilder setTitle(String title) {
        this.title = title;

        return this;
    }

}
