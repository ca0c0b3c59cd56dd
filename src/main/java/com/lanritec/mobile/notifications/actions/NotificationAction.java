/*
 * Holds one notification action's identifier, title, activation mode and optional icon name; the
 * fields are set only through the package-private constructor.
 */
package com.lanritec.mobile.notifications.actions;

import android.content.res.Resources;

public class NotificationAction {
    private int activationMode;
    private String iconName;
    private String identifier;
    private String title;

    NotificationAction(String identifier, String title, int activationMode, String iconName) {
        this.identifier = identifier;
        this.title = title;
        this.iconName = iconName;
        this.activationMode = activationMode;
    }

    public int getActivationMode() {
        return activationMode;
    }

    public String getIconName() {
        return iconName;
    }

    public int getIconResourceId() {
        // Resolves the name against the android package's drawables. getIdentifier returns 0 when
        // nothing matches, so a null or unknown name keeps this default info icon.
        int resId = android.R.drawable.ic_menu_info_details;
        if (iconName != null) {
            int found = Resources.getSystem().getIdentifier(iconName, "drawable", "android");
            if (found > 0) {
                resId = found;
            }
        }

        return resId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }
}
