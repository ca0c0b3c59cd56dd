/*
 * Describes SearchModule to Dagger's runtime: the two classes it supplies member injection for,
 * that it declares no static injections or included modules, and how to create the module
 * instance.
 */
package com.lanritec.mobile.nativesearch;

import dagger.internal.ModuleAdapter;

public final class SearchModule$$ModuleAdapter extends ModuleAdapter<SearchModule> {
    private static final String[] INJECTS = { "members/com.lanritec.mobile.nativesearch.SearchActivityPlugin", "members/com.lanritec.mobile.nativesearch.SearchPlugin" };
    private static final Class<?>[] STATIC_INJECTIONS = {};
    private static final Class<?>[] INCLUDES = {};

    public SearchModule$$ModuleAdapter() {
        super(SearchModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public SearchModule newModule() {
        return new SearchModule();
    }
}
