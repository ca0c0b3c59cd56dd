/*
 * Holds one search result's title, description, instance key and category; equality and hashing
 * use only the instance key, so items with the same key count as duplicates in sets and maps even
 * when other fields differ.
 */
package com.lanritec.mobile.nativesearch.data;

public class SearchItem {
    private final String title;
    private final String description;
    private final String insKey;
    private final SearchCategory category;

    public SearchItem(String title, String description, String insKey, SearchCategory category) {
        this.title = title;
        this.description = description;
        this.insKey = insKey;
        this.category = category;
    }

    public boolean equals(Object other) {
        // A RemoteItem, which adds no equals of its own, equals a plain SearchItem with the same
        // key.
        return other != null && other instanceof SearchItem && this.insKey.equals(((SearchItem) other).insKey);
    }

    public final SearchCategory getCategory() {
        return this.category;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getInsKey() {
        return this.insKey;
    }

    public final String getTitle() {
        return this.title;
    }

    public int hashCode() {
        return this.insKey.hashCode();
    }

    public String toString() {
        return "SearchItem(title=" + this.title + ", description=" + this.description + ", insKey=" + this.insKey + ", category=" + this.category + ")";
    }
}
