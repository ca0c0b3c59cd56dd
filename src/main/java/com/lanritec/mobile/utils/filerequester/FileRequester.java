/*
 * Singleton factory for FileRequestBuilder objects. Each builder gets the injected Context, the
 * asset path "/android_asset/" and the user agent provider.
 */
package com.lanritec.mobile.utils.filerequester;

import android.content.Context;
import android.webkit.CookieSyncManager;

import com.lanritec.mobile.utils.useragent.UserAgentProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FileRequester {
    private Context context;
    private UserAgentProvider userAgentProvider;

    @Inject
    public FileRequester(Context context, UserAgentProvider userAgentProvider) {
        this.context = context;
        this.userAgentProvider = userAgentProvider;

        // Runs once, when the singleton is constructed.
        CookieSyncManager.createInstance(context);
    }

    public FileRequestBuilder getBuilder() {
        return new FileRequestBuilder(context, "/android_asset/", userAgentProvider);
    }
}
