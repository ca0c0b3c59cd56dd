/*
 * Installs a web application by running the parent task's shared metafile and manifest flow, then
 * saving the listed resources into the AppCache under the application's id and real URL.
 */
package com.lanritec.mobile.applicationmanager.impl;

import android.content.Context;

import com.lanritec.mobile.applicationmanager.appcache.AppCache;

public class InstallApplicationTask extends AbstractApplicationPersistTask {

    public InstallApplicationTask(Context context, PersistentWebApplication webApplication, AppCache appCache, Listener listener) {
        super(context, webApplication, appCache, listener);
    }

    @Override
    protected void proceedTask(AppCache.Listener listener) {
        appCache.saveApplicationCache(context, webApplication.getId(), webApplication.getRealUrl(),
                appCacheManifest, listener);
    }

}
