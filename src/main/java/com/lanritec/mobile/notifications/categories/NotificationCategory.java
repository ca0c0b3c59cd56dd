/*
 * Represents one notification category as an identifier plus an ordered list of actions. It is
 * built from JSON or from SharedPreferences entries and written back with
 * persistInSharedPreferences. Every path goes through the nested Builder, whose addAction drops
 * text input actions below Android N, so stored indexes count only the kept actions. Stored keys
 * take the form <identifier>_action_count and <identifier>_action_item<i>_<field>.
 */
package com.lanritec.mobile.notifications.categories;

import android.content.SharedPreferences;
import android.os.Build;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.notifications.actions.NotificationAction;
import com.lanritec.mobile.notifications.actions.NotificationActionBuilder;
import com.lanritec.mobile.notifications.actions.TextInputNotificationAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCategory {
    private List<NotificationAction> actions = new ArrayList<>();
    private String identifier;

    private NotificationCategory() {
    }

    /**
     * identifier is required and throws JSONException when missing. actions is optional; without
     * it the category has no actions.
     */
    public static NotificationCategory fromJSON(JSONObject categoryJson) throws JSONException {
        Builder builder = new Builder();
        builder.setIdentifier(categoryJson.getString("identifier"));

        if (categoryJson.has("actions")) {
            JSONArray actionsJson = categoryJson.getJSONArray("actions");

            for (int i = 0; i < actionsJson.length(); i++) {
                JSONObject actionJson = actionsJson.getJSONObject(i);

                NotificationAction action = NotificationActionBuilder.fromJSON(actionJson);
                builder.addAction(action);
            }
        }

        return builder.build();
    }

    public static NotificationCategory fromSharedPreferences(SharedPreferences prefs, String categoryName) {
        Builder builder = new Builder().setIdentifier(categoryName);

        // A category that was never stored reads a count of 0, so the result is an empty category
        // with the given identifier rather than null.
        int actionCount = prefs.getInt(categoryName + "_action_count", 0);

        for (int i = 0; i < actionCount; i++) {
            // A placeholder key exists only for text input actions, so build restores the same
            // action type. For example, category "reply" item 0 reads its title from
            // "reply_action_item0_title".
            NotificationAction action = new NotificationActionBuilder()
                .setIdentifier(prefs.getString(categoryName + "_action_item" + i + "_identifier", null))
                .setTitle(prefs.getString(categoryName + "_action_item" + i + "_title", null))
                .setActivationMode(prefs.getInt(categoryName + "_action_item" + i + "_activation_mode", 0))
                .setIcon(prefs.getString(categoryName + "_action_item" + i + "_icon_name", null))
                .setTextInputPlaceholder(prefs.getString(categoryName + "_action_item" + i +
                        "_text_input_placeholder", null))
                .build();

            builder.addAction(action);
        }

        return builder.build();
    }

    public NotificationAction getAction(String identifier) {
        for (NotificationAction action : actions) {
            // Returns the first action with a matching identifier, or null. identifier must not be
            // null, since equals is called on it.
            if (identifier.equals(action.getIdentifier())) {
                return action;
            }
        }

        return null;
    }

    public List<NotificationAction> getActions() {
        return actions;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void persistInSharedPreferences(SharedPreferences.Editor editor, boolean apply) {
        // Only count items are read back, so leftover items from a longer earlier list are ignored
        // on restore.
        editor.putInt(identifier + "_action_count", actions.size());

        for (int i = 0; i < actions.size(); i++) {
            NotificationAction action = actions.get(i);
            editor.putString(identifier + "_action_item" + i + "_identifier", action.getIdentifier());
            editor.putString(identifier + "_action_item" + i + "_title", action.getTitle());

            editor.putInt(identifier + "_action_item" + i + "_activation_mode", action.getActivationMode());
            editor.putString(identifier + "_action_item" + i + "_icon_name", action.getIconName());

            if (action instanceof TextInputNotificationAction) {
                TextInputNotificationAction textInputAction = (TextInputNotificationAction) action;
                editor.putString(identifier + "_action_item" + i + "_text_input_placeholder",
                    textInputAction.getPlaceholder());
            } else {
                // Clearing the key stops an earlier text input action stored at the same index
                // from turning this plain action into one on restore.
                editor.remove(identifier + "_action_item" + i + "_text_input_placeholder");
            }
        }

        // With apply false the caller owns the editor and must apply it, as
        // NotificationCategories.addCategory does after adding the name set.
        if (apply) {
            editor.apply();
        }
    }

    public static class Builder {
        /**
         * Every call to build returns this same instance, so actions added after build still
         * change the built category.
         */
        private NotificationCategory category = new NotificationCategory();

        public Builder addAction(NotificationAction action) {
            // Log a message if TextInputNotificationAction is added on unsupported platform
            if (action instanceof TextInputNotificationAction && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                ALog.d("NotificationCategory", "Unable to register TextInputNotificationAction on devices prior " +
                    "Android Nougat (7.0)");
            } else {
                category.actions.add(action);
            }

            return this;
        }

        public NotificationCategory build() {
            return this.category;
        }

        public Builder setIdentifier(String categoryName) {
            category.identifier = categoryName;

            return this;
        }
    }
}
