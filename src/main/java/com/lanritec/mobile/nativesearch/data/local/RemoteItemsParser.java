/*
 * Turns a remote search response into search items; both public parsers read the pxResults array
 * of the JSON given at construction. parseOnlineItems keeps records whose pxObjClass matches the
 * remote category or a configured category, reads their fields through that category's property
 * names, and drops blank titles. parseRecentItems maps every object record to an indexed item
 * found by handle, or else a new remote item, and wraps each in a history entry. The remote
 * category is built once in the constructor with the configuration's default icon, while
 * configured categories are looked up afresh per record.
 */
package com.lanritec.mobile.nativesearch.data.local;

import kotlin.collections.IntIterator;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import android.graphics.Bitmap;

import com.lanritec.mobile.nativesearch.data.RemoteItem;
import com.lanritec.mobile.nativesearch.data.SearchCategory;
import com.lanritec.mobile.nativesearch.data.SearchItem;
import com.lanritec.mobile.nativesearch.data.local.datastore.SearchIndex;
import com.lanritec.mobile.nativesearch.history.HistoryItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteItemsParser {
    public static final RemoteItemsParser.Companion Companion = new RemoteItemsParser.Companion((DefaultConstructorMarker) null);
    private final CategoryRemote categoryRemote;
    private final JSONObject jsonList;
    private final SearchIndex index;

    /**
     * The remote category wins when the id equals its class id; otherwise the id is looked up in
     * the index's current configuration, giving null when there is none or the id is unknown.
     */
    private final SearchCategory findCategory(String categoryId) {
        SearchCategory category;
        if (categoryId.equals(this.categoryRemote.getId())) {
            category = (SearchCategory) this.categoryRemote;
        } else {
            SearchConfiguration configuration = this.index.getConfiguration();
            category = configuration != null ? (SearchCategory) configuration.getCategoryById().get(categoryId) : null;
        }

        return category;
    }

    /**
     * pxObjClass reads as an empty string when absent. Fields come from whatever properties the
     * matched category names, so configured categories always take the handle from pzInsKey.
     */
    private final SearchItem matchByCategory(JSONObject json) throws JSONException {
        String categoryId = json.optString("pxObjClass");
        SearchCategory matchedCategory = this.findCategory(categoryId);
        SearchItem item;
        if (matchedCategory != null) {
            String insHandle = json.optString(matchedCategory.getHandleSource());
            String title = json.optString(matchedCategory.getTitleSource());
            String subtitle = json.optString(matchedCategory.getSubtitleSource());
            item = (SearchItem) (new RemoteItem(title, subtitle, insHandle, matchedCategory, json));
        } else {
            item = null;
        }

        return item;
    }

    /**
     * Returns the indexed item for the handle when one exists; only unknown handles become new
     * remote items. The handle is always read from pyResultHandle.
     */
    private final SearchItem matchByHandle(JSONObject jsonItem) throws JSONException {
        String insHandle = jsonItem.optString(this.categoryRemote.getHandleSource());
        SearchItem item = this.index.findItemByHandle(insHandle);
        if (item == null) {
            CategoryRemote categoryRemote = this.categoryRemote;
            String title = jsonItem.optString(this.categoryRemote.getTitleSource());
            String subtitle = jsonItem.optString(this.categoryRemote.getSubtitleSource());
            item = (SearchItem) (new RemoteItem(title, subtitle, insHandle, categoryRemote, jsonItem));
        }

        return item;

    }

    public final List<SearchItem> parseOnlineItems() throws JSONException {
        JSONArray onlineItemsList = this.jsonList.optJSONArray("pxResults");
        List<SearchItem> result;
        // A missing pxResults and an empty array both give an empty list.
        if (onlineItemsList == null || onlineItemsList.length() < 1) {
            result = CollectionsKt.emptyList();
            return result;
        }

        Iterable<Integer> indices = RangesKt.until(0, onlineItemsList.length());
        List<SearchItem> matchedItems = new ArrayList<>();
        Iterator<Integer> iterator = indices.iterator();

        while (iterator.hasNext()) {
            int it = ((IntIterator) iterator).nextInt();
            JSONObject jsonObject = onlineItemsList.optJSONObject(it);
            SearchItem item = this.matchByCategory(jsonObject);
            // Records whose class matches no category are skipped.
            if (item != null) {
                matchedItems.add(item);
            }
        }


        List<SearchItem> titledItems = new ArrayList<>();


        // Second pass drops items with a blank title, such as those whose title property was
        // absent.
        for (SearchItem item : matchedItems) {
            if (!StringsKt.isBlank((CharSequence) item.getTitle()))
                titledItems.add(item);
        }
        result = titledItems;

        return result;
    }

    public final List<HistoryItem<SearchItem>> parseRecentItems() throws JSONException {
        JSONArray recentItemsList = this.jsonList.optJSONArray("pxResults");
        List<HistoryItem<SearchItem>> result;
        if (recentItemsList != null && recentItemsList.length() >= 1) {

            Iterable<Integer> indices = RangesKt.until(0, recentItemsList.length());
            List<JSONObject> jsonObjects = new ArrayList<>();


            Iterator<Integer> iterator = indices.iterator();
            while (iterator.hasNext()) {
                int it = ((IntIterator) iterator).nextInt();

                JSONObject jsonObject = recentItemsList.optJSONObject(it);


                // optJSONObject gives null for entries that are not objects; those are skipped.
                if (jsonObject != null) jsonObjects.add(jsonObject);
            }

            List<HistoryItem<SearchItem>> historyItems = new ArrayList<>(jsonObjects.size());

            for (JSONObject jsonObject : jsonObjects) {
                SearchItem searchResultItem = this.matchByHandle(jsonObject);
                // Stamped with the parse time, not a time from the record, so entries from one
                // call get nearly equal timestamps.
                historyItems.add(new HistoryItem<>(System.currentTimeMillis(), searchResultItem));
            }

            result = CollectionsKt.toList(historyItems);
        } else {
            result = CollectionsKt.emptyList();
        }

        return result;
    }

    public RemoteItemsParser(JSONObject jsonList, SearchIndex index) {
        this.jsonList = jsonList;
        this.index = index;
        // With no configuration the remote category has no default icon.
        SearchConfiguration configuration = index.getConfiguration();
        Bitmap defaultIcon = configuration != null ? configuration.getDefaultIcon() : null;
        this.categoryRemote = new CategoryRemote(defaultIcon);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
