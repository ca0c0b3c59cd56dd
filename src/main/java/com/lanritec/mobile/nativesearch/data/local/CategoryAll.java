package com.lanritec.mobile.nativesearch.data.local;

import a.d.b.Marker;

import com.lanritec.mobile.nativesearch.data.SearchCategory;

public final class CategoryAll
        extends SearchCategory {
    public static final CategoryAll.Companion Companion = new CategoryAll.Companion((Marker) null);

    /**
     * 510 sets bits 2 to 256, so id and all the sources become "" and the icon becomes null.
     */
    public CategoryAll() {
        // mask 510 leaves every value but the name at its default
        super("All", null, null, null, null, null, null, null, null, 510, null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(Marker $constructor_marker) {
            this();
        }
    }
}
