/*
 * Dagger module that exposes one Activity instance to the listed classes. It declares addsTo
 * BaseModule, so it is meant to extend a graph that already holds BaseModule's bindings, such as
 * one extended through ContainerInjector.addModule.
 */
package com.lanritec.mobile.di;

import android.app.Activity;

import com.lanritec.mobile.HybridActivityPlugin;
import com.lanritec.mobile.activity.ContainerDelegate;
import com.lanritec.mobile.activity.runner.ActivityRunner;
import com.lanritec.mobile.backaction.BackAction;
import com.lanritec.mobile.bridge.LaunchboxEvents;
import com.lanritec.mobile.closewindow.CloseWindowListener;
import com.lanritec.mobile.container.ContainerPlugin;
import com.lanritec.mobile.container.DeviceIdResolver;
import com.lanritec.mobile.fakemenu.FakeMenuController;
import com.lanritec.mobile.permission.PermissionRequestor;
import com.lanritec.mobile.plugin.internal.JavaScriptPluginRegistryImpl;
import com.lanritec.mobile.webview.HybridWebView;
import com.lanritec.mobile.webview.internal.WebViewLoadGuard;
import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(
    injects = {
        BackAction.class,
        ContainerPlugin.class,
        HybridWebView.class,
        LaunchboxEvents.class,
        JavaScriptPluginRegistryImpl.class,
        WebViewLoadGuard.class,
        ContainerDelegate.class,
        PermissionRequestor.class,
        DeviceIdResolver.class,
        ActivityRunner.class,
        CloseWindowListener.class,
        FakeMenuController.class,
        HybridActivityPlugin.class
    },
    addsTo = BaseModule.class,
    library = true
)
public class BaseActivityModule {

    // The Activity given at construction. The module keeps a strong reference to it for as long as
    // any graph holding this module is reachable.
    private final Activity activity;

    public BaseActivityModule(Activity activity) {
        this.activity = activity;
    }

    // Singleton scope is per graph, so a graph extended with a new BaseActivityModule returns that
    // module's Activity rather than an earlier one.
    @Singleton
    @Provides
    Activity provideActivity() {
        return activity;
    }
}
