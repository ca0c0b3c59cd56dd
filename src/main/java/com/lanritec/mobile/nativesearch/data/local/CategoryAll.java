/*
 * Category titled All whose id, property sources and action string are empty and which has no
 * icon.
 */
package com.lanritec.mobile.nativesearch.data.local;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.lanritec.mobile.nativesearch.data.SearchCategory;

public final class CategoryAll
        extends SearchCategory {
    public static final CategoryAll.Companion Companion = new CategoryAll.Companion((DefaultConstructorMarker) null);

    public CategoryAll() {
        // mask 510 leaves every value but the name at its default
        super("All", null, null, null, null, null, null, null, null, 510, null);
    }

    /**
     * Companion has no members; its marker constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
