/*
 * Lets Dagger's runtime build the application manager service. attach resolves one binding for
 * each of the five constructor dependencies by key. getDependencies reports those bindings so the
 * graph can be linked and validated. get pulls one instance from each binding and passes them to
 * the constructor.
 */
package com.lanritec.mobile.applicationmanager;

import android.app.Activity;

import com.lanritec.mobile.applicationmanager.appcache.hcappcache.HCAppCache;
import com.lanritec.mobile.applicationmanager.impl.ApplicationsList;
import com.lanritec.mobile.applicationmanager.webview.WebViewManager;
import com.lanritec.mobile.authentication.pega.CookieHelper;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Dagger binding that constructs {@link ApplicationManagerService} from its injected dependencies.
 */
public final class ApplicationManagerService$$InjectAdapter extends Binding<ApplicationManagerService>
{
    private Binding<Activity> activity;
    private Binding<HCAppCache> appCache;
    private Binding<WebViewManager> webViewManager;
    private Binding<ApplicationsList> applicationsList;
    private Binding<CookieHelper> cookieHelper;

    public ApplicationManagerService$$InjectAdapter()
    {
        // Registers both the provide key and the members-injection key for the service. The true
        // flag marks the binding as a singleton, which matches the @Singleton annotation on the
        // service class.
        super("com.lanritec.mobile.applicationmanager.ApplicationManagerService", "members/com.lanritec.mobile.applicationmanager.ApplicationManagerService", true, ApplicationManagerService.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker)
    {
        // Each key is a fully qualified type name. The service class is passed as the requester so
        // that a missing binding can be traced back to it. This adapter's class loader is used to
        // load the requested types.
        activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ApplicationManagerService.class, getClass().getClassLoader());
        appCache = (Binding<HCAppCache>) linker.requestBinding("com.lanritec.mobile.applicationmanager.appcache.hcappcache.HCAppCache", ApplicationManagerService.class, getClass().getClassLoader());
        webViewManager = (Binding<WebViewManager>) linker.requestBinding("com.lanritec.mobile.applicationmanager.webview.WebViewManager", ApplicationManagerService.class, getClass().getClassLoader());
        applicationsList = (Binding<ApplicationsList>) linker.requestBinding("com.lanritec.mobile.applicationmanager.impl.ApplicationsList", ApplicationManagerService.class, getClass().getClassLoader());
        cookieHelper = (Binding<CookieHelper>) linker.requestBinding("com.lanritec.mobile.authentication.pega.CookieHelper", ApplicationManagerService.class, getClass().getClassLoader());
    }

    @Override
    public ApplicationManagerService get()
    {
        // attach must have run first, because every binding field is null until then. The argument
        // order matches the service constructor's parameter list.
        return new ApplicationManagerService(activity.get(), appCache.get(), webViewManager.get(), applicationsList.get(), cookieHelper.get());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // All five bindings go into getBindings because they are constructor arguments. The
        // service needs no members injection, so the second set is left empty.
        getBindings.add(activity);
        getBindings.add(appCache);
        getBindings.add(webViewManager);
        getBindings.add(applicationsList);
        getBindings.add(cookieHelper);
    }
}
