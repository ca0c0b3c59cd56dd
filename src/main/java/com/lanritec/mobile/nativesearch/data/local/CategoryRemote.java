/*
 * Fixed category for remote results that reads title, subtitle and handle from pyResult
 * properties.
 */
package com.lanritec.mobile.nativesearch.data.local;

import android.graphics.Bitmap;

import com.lanritec.mobile.nativesearch.data.SearchCategory;

public final class CategoryRemote extends SearchCategory {
    /**
     * 196 is 4 + 64 + 128; with empty Base64 text the icon is just defaultIcon, possibly null.
     */
    public CategoryRemote(Bitmap defaultIcon) {
        // mask 196 leaves sourcePage, actionString and iconBase64 at their defaults
        super("RemoteResult",
                "Embed-Rule-Search-RemoteResult",
                null,
                "pyResultTitle",
                "pyResultDescription",
                "pyResultHandle",
                null, null,
                defaultIcon, 196, null);
    }
}
