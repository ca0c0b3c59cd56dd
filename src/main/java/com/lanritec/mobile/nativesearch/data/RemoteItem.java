/*
 * Search result that also carries the whole remote JSON record it came from. The constructor walks
 * every top-level key and stores its value through map, which recurses so nested objects become
 * maps and arrays become lists; getInfo then exposes plain Java collections. Scalars, including
 * JSONObject.NULL, are stored unchanged.
 */
package com.lanritec.mobile.nativesearch.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteItem
        extends SearchItem {
    private final Map<String, ?> info;

    public RemoteItem(String title, String description, String insKey,
                      SearchCategory category, JSONObject json)
            throws JSONException {
        super(title, description, insKey, category);
        Iterator<String> iterator = json.keys();

        // LinkedHashMap keeps keys in the order the JSON iterator returns them.
        Map<String, Object> values = new LinkedHashMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            values.put(key, map(json.get(key)));
        }
        this.info = values;
    }

    // Converts nested JSON objects and arrays into maps and lists
    private final Object map(Object it) throws JSONException {
        Object value;
        if ((it instanceof JSONObject)) {
            JSONObject object = (JSONObject) it;

            value = toMap(object);
        } else if ((it instanceof JSONArray)) {
            JSONArray array = (JSONArray) it;

            value = toList(array);
        } else {
            value = it;
        }

        return value;
    }

    /**
     * Keeps element order; each element goes back through map, so an array of arrays becomes a
     * list of lists.
     */
    private final List<Object> toList(JSONArray array) throws JSONException {
        List<Object> values = new ArrayList<>();
        for (int it = 0; it < array.length(); it++) {
            values.add(map(array.get(it)));
        }
        return values;

    }

    /**
     * Same walk as the constructor, applied to a nested object; depth follows the JSON nesting.
     */
    private final Map<String, ?> toMap(final JSONObject object) throws JSONException {
        Iterator<String> keys = object.keys();

        Map<String, Object> values = new LinkedHashMap<>();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, map(object.get(key)));
        }
        return values;

    }

    public final Map<String, ?> getInfo() {
        return this.info;
    }
}
