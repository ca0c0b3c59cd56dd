/*
 * Holds one search category: its display name, the class id that remote records are matched on, a
 * data page name, the record properties that supply a result's title, subtitle and handle, an
 * action string, and an icon. Values come directly, through a mask that blanks chosen arguments,
 * or from a configuration JSON object. The icon is decoded from Base64 text only when no bitmap is
 * given.
 */
package com.lanritec.mobile.nativesearch.data;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class SearchCategory {

    private final String name;
    private final String id;
    private final String sourcePage;
    private final String titleSource;
    private final String subtitleSource;
    private final String handleSource;
    private final String actionString;
    private final String iconBase64;
    /**
     * Not final because the constructor may fill it from iconBase64.
     */
    private Bitmap icon;

    /**
     * Search category with the properties used to build {@link SearchItem}s from remote results.
     *
     * @param name shown as the page title
     * @param id   category class that remote results are matched against
     */
    public SearchCategory(String name, String id, String sourcePage, String titleSource, String subtitleSource, String handleSource, String actionString, String iconBase64, Bitmap icon) {
        this.name = name;
        this.id = id;
        this.sourcePage = sourcePage;
        this.titleSource = titleSource;
        this.subtitleSource = subtitleSource;
        this.handleSource = handleSource;
        this.actionString = actionString;
        this.iconBase64 = iconBase64;
        this.icon = icon;
        // A given bitmap wins; otherwise non-blank Base64 is decoded, and blank text or a failed
        // decode leaves the icon null.
        if (this.icon == null && !StringsKt.isBlank((CharSequence) this.iconBase64))
            this.icon = SearchCategoryKt.toBitmap(this.iconBase64);
    }

    // Each set bit in mask replaces the matching argument with its default value
    public SearchCategory(String name, String id, String sourcePage, String titleSource, String subtitleSource, String handleSource, String actionString, String iconBase64, Bitmap icon, int mask, DefaultConstructorMarker classMarker) {
        // Bit 1 is never tested, so name always passes through; bits 2 to 256 cover id to icon in
        // order, giving empty strings for text and null for the icon. Example: mask 6 blanks id
        // and sourcePage.
        this(
                name,
                ((mask & 2) != 0 ? "" : id),
                ((mask & 4) != 0 ? "" : sourcePage),
                ((mask & 8) != 0 ? "" : titleSource),
                ((mask & 16) != 0 ? "" : subtitleSource),
                ((mask & 32) != 0 ? "" : handleSource),
                ((mask & 64) != 0 ? "" : actionString),
                ((mask & 128) != 0 ? "" : iconBase64),
                ((mask & 256) != 0 ? null : icon));
    }

    public SearchCategory(JSONObject data) {
        // Absent keys read as empty strings; the handle source is always pzInsKey, and mask 256
        // leaves the icon to be decoded from pyCategoryIcon.
        this(data.optString("pyCategoryDisplayName"),
                data.optString("pyCategoryClass"),
                data.optString("pyDataPageName"),
                data.optString("pyTitleSourceProperty"),
                data.optString("pyDescriptionSourceProperty"),
                "pzInsKey",
                data.optString("pyActionString"),
                data.optString("pyCategoryIcon"),
                null, 256, null);
    }

    public final String getActionString() {
        return this.actionString;
    }

    public final String getHandleSource() {
        return this.handleSource;
    }

    public final Bitmap getIcon() {
        return this.icon;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSourcePage() {
        return this.sourcePage;
    }

    public final String getSubtitleSource() {
        return this.subtitleSource;
    }

    public final String getTitleSource() {
        return this.titleSource;
    }
}
