/*
 * Dagger module added onto the client store graph to inject the two search plugins.
 */
package com.lanritec.mobile.nativesearch;

@dagger.Module(
        addsTo = com.lanritec.mobile.prpcclientstore.Module.class,
        injects = {
                SearchActivityPlugin.class,
                SearchPlugin.class,
        },
        library = true
)
class SearchModule {

}
