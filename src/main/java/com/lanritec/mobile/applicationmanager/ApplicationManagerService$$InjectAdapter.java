package com.lanritec.mobile.applicationmanager;

import android.app.Activity;

import com.lanritec.mobile.applicationmanager.appcache.hcappcache.HCAppCache;
import com.lanritec.mobile.applicationmanager.impl.ApplicationsList;
import com.lanritec.mobile.applicationmanager.webview.WebViewManager;
import com.lanritec.mobile.authentication.pega.CookieHelper;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Dagger binding that constructs {@link ApplicationManagerService} from its injected dependencies.
 */
public final class ApplicationManagerService$$InjectAdapter extends b_2<ApplicationManagerService>
{
    /**
     * One binding per constructor argument of ApplicationManagerService, filled in by attach
     * before get is called.
     */
    private b_2<Activity> activity;
    private b_2<HCAppCache> appCache;
    private b_2<WebViewManager> webViewManager;
    private b_2<ApplicationsList> applicationsList;
    private b_2<CookieHelper> cookieHelper;

    public ApplicationManagerService$$InjectAdapter()
    {
        // The true argument marks the binding as a singleton, matching the class's @Singleton
        // annotation.
        super("com.lanritec.mobile.applicationmanager.ApplicationManagerService", "members/com.lanritec.mobile.applicationmanager.ApplicationManagerService", true, ApplicationManagerService.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker)
    {
        // Each dependency is looked up by its fully qualified class name, so renaming or moving
        // any of these classes means these strings must change too.
        activity = (b_2<Activity>) linker.a("android.app.Activity", ApplicationManagerService.class, getClass().getClassLoader());
        appCache = (b_2<HCAppCache>) linker.a("com.lanritec.mobile.applicationmanager.appcache.hcappcache.HCAppCache", ApplicationManagerService.class, getClass().getClassLoader());
        webViewManager = (b_2<WebViewManager>) linker.a("com.lanritec.mobile.applicationmanager.webview.WebViewManager", ApplicationManagerService.class, getClass().getClassLoader());
        applicationsList = (b_2<ApplicationsList>) linker.a("com.lanritec.mobile.applicationmanager.impl.ApplicationsList", ApplicationManagerService.class, getClass().getClassLoader());
        cookieHelper = (b_2<CookieHelper>) linker.a("com.lanritec.mobile.authentication.pega.CookieHelper", ApplicationManagerService.class, getClass().getClassLoader());
    }

    @Override
    public ApplicationManagerService get()
    {
        // Argument order must match the ApplicationManagerService constructor.
        return new ApplicationManagerService(activity.get(), appCache.get(), webViewManager.get(), applicationsList.get(), cookieHelper.get());
    }

    /**
     * All five dependencies are constructor bindings; none are reported as member injections.
     */
    @Override
    public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings)
    {
        getBindings.add(activity);
        getBindings.add(appCache);
        getBindings.add(webViewManager);
        getBindings.add(applicationsList);
        getBindings.add(cookieHelper);
    }
}
