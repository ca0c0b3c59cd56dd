/*
 * Notification action that also carries a text input placeholder. A null placeholder becomes "",
 * so getPlaceholder never returns null and a persisted action keeps its type on restore.
 */
package com.lanritec.mobile.notifications.actions;

public class TextInputNotificationAction extends NotificationAction {
    private String placeholder;

    TextInputNotificationAction(String identifier, String title, int activationMode, String iconName,
            String textInputPlaceholder) {

        super(identifier, title, activationMode, iconName);

        if (textInputPlaceholder == null) {
            placeholder = "";
        } else {
            placeholder = textInputPlaceholder;
        }
    }

    public String getPlaceholder() {
        return placeholder;
    }
}
