/*
 * Replaces a stored web application's cache by handing the cache store both its current manifest
 * and the newly loaded one; the persisting work and the listener come from the parent task.
 */
package com.lanritec.mobile.applicationmanager.impl;

import android.content.Context;

import com.lanritec.mobile.applicationmanager.appcache.AppCache;

/**
 * Updates an application by replacing its cache with the one of the reloaded manifest.
 */
public class UpdateApplicationTask extends AbstractApplicationPersistTask {

    public UpdateApplicationTask(Context context, PersistentWebApplication webApplication, AppCache appCache, Listener listener) {
        super(context, webApplication, appCache, listener);
    }

    @Override
    protected void proceedTask(AppCache.Listener listener) {
        // The application's id and real URL select the cache; the old manifest goes before
        // appCacheManifest, the reloaded one, and the listener is passed on unchanged.
        appCache.updateApplicationCache(context, webApplication.getId(), webApplication.getRealUrl(),
                webApplication.getCacheManifest(), appCacheManifest, listener);
    }
}
