/*
 * Reads the search configuration JSON: the minimum phrase length for going online, a default icon
 * decoded from Base64, and the categories. Each object in pyCategories becomes a SearchCategory
 * that is kept in a list in JSON order and also indexed by id in an insertion-ordered map, which
 * RemoteItemsParser uses to match remote records.
 */
package com.lanritec.mobile.nativesearch.data.local;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;
import kotlin.sequences.SequencesKt;

import android.graphics.Bitmap;

import com.lanritec.mobile.nativesearch.data.SearchCategory;
import com.lanritec.mobile.nativesearch.data.SearchCategoryKt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchConfiguration {

    public static final SearchConfiguration.Companion Companion = new SearchConfiguration.Companion((DefaultConstructorMarker) null);
    private final int minimumPhraseLengthToOnline;
    private final Bitmap defaultIcon;
    private final Map<String, SearchCategory> categoryById;
    private final List<SearchCategory> categories;

    public final List<SearchCategory> getCategories() {
        return this.categories;
    }

    public final Map<String, SearchCategory> getCategoryById() {
        return this.categoryById;
    }

    public final Bitmap getDefaultIcon() {
        return this.defaultIcon;
    }

    public final int getMinimumPhraseLengthToOnline() {
        return this.minimumPhraseLengthToOnline;
    }

    public SearchConfiguration(JSONObject config) {
        // Gives 3 when the key is absent or cannot be read as a number.
        this.minimumPhraseLengthToOnline = config.optInt("pyMinimumPhraseLengthToOnline", 3);
        String defaultIconBase64 = config.optString("pyDefaultIcon");
        // An absent key reads as an empty string, which toBitmap turns into a null icon.
        this.defaultIcon = SearchCategoryKt.toBitmap(defaultIconBase64);
        // Created before the category walk because its onEach step writes into this map.
        this.categoryById = new LinkedHashMap<>();
        JSONArray categoriesJson = config.optJSONArray("pyCategories");
        List<SearchCategory> categoryList;
        if (categoriesJson != null) {
            // Parses every category and indexes it by id
            categoryList = SequencesKt.toList(SequencesKt.onEach(SequencesKt.map(CollectionsKt.asSequence(RangesKt.until(0, categoriesJson.length())), new Function1() {
                public Object invoke(Object index) {
                    return this.invoke(((Number) index).intValue());
                }

                public final SearchCategory invoke(int it) {
                    JSONObject jsonCategory = categoriesJson.optJSONObject(it);
                    return new SearchCategory(jsonCategory);
                }
            }), new Function1() {
                public Object invoke(Object category) {
                    this.invoke((SearchCategory) category);
                    return Unit.INSTANCE;
                }

                // Runs as toList pulls each element of the lazy sequence, so the map fills in
                // index order; when two categories share an id, the later one replaces the earlier
                // in the map while both stay in the list.
                public final void invoke(SearchCategory it) {
                    getCategoryById().put(it.getId(), it);
                }
            }));
        } else {
            // Without pyCategories both the list and the map stay empty.
            categoryList = CollectionsKt.emptyList();
        }

        this.categories = categoryList;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
