package com.lanritec.mobile.notifications.categories;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This service is managing categories definitions.
 */
@Singleton
public class NotificationCategories {
    protected Map<String, NotificationCategory> categoryMap;

    // A SharedPreferences that will hold the active Categories
    private SharedPreferences prefs;

    /**
     * Default constructor.
     *
     * @param context a Context used to get a reference to the Android SharedPreferences
     */
    @Inject
    public NotificationCategories(Context context) {
        // Category definitions persist across process restarts in this private preferences file.
        // The constructor reloads them immediately.
        this.prefs = context.getSharedPreferences("hc_notification_categories", Context.MODE_PRIVATE);
        this.categoryMap = new HashMap<>();

        restore();
    }

    /**
     * Builds categories from a JSONArray.
     *
     * @param categoriesJson a JSONArray with categories.
     * @return a List of NotificationCategory read from JSONArray.
     * @throws JSONException if input JSON is not valid
     */

    public static List<NotificationCategory> fromJSON(JSONArray categoriesJson) throws JSONException {
        // Fails on the first malformed element, and nothing is returned for the elements before
        // it.
        List<NotificationCategory> result = new ArrayList<>();

        for (int i = 0; i < categoriesJson.length(); i++) {
            JSONObject categoryJson = categoriesJson.getJSONObject(i);
            result.add(NotificationCategory.fromJSON(categoryJson));
        }

        return result;
    }

    /**
     * Add a new category.
     *
     * @param category a new category.
     */
    public synchronized void addCategory(NotificationCategory category) {
        String identifier = category.getIdentifier();
        categoryMap.put(identifier, category);

        SharedPreferences.Editor editor = prefs.edit();
        // apply is false so the category keys and the updated name set are written together in the
        // single apply below.
        category.persistInSharedPreferences(editor, false);

        // Copied because the set returned by getStringSet must not be modified in place.
        Set<String> categories = new HashSet<>(prefs.getStringSet("hc_category_names", Collections.emptySet()));
        categories.add(identifier);
        editor.putStringSet("hc_category_names", categories);

        editor.apply();
    }

    /**
     * Get category by identifier
     *
     * @param identifier an identifier of category to get
     * @return a category
     */
    public NotificationCategory getCategory(String identifier) {
        return categoryMap.get(identifier);
    }

    /**
     * Restores previously registered categories
     */
    public synchronized void restore() {
        // Names whose stored data cannot be rebuilt are skipped. Entries already in the map are
        // kept or overwritten, never cleared.
        Set<String> categoryNames = prefs.getStringSet("hc_category_names", null);

        if (categoryNames != null) {
            for (String identifier : categoryNames) {
                NotificationCategory category = NotificationCategory.fromSharedPreferences(prefs, identifier);

                if (category != null) {
                    categoryMap.put(identifier, category);
                }
            }
        }
    }
}
