/*
 * Connects BaseActivityModule to Dagger 1 at runtime. The constructor declares which classes the
 * module can inject, along with its flags, and getBindings registers a single binding that hands
 * out the module's Activity. The adapter keeps no state except the module instance passed into
 * that binding.
 */
package com.lanritec.mobile.di;

import android.app.Activity;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

public final class BaseActivityModule$$ModuleAdapter extends ModuleAdapter<BaseActivityModule> {
    /**
     * Each entry is a members-injection key, the prefix members/ followed by a class name,
     * matching the injects list on BaseActivityModule.
     */
    private static final String[] INJECTS = new String[] {"members/com.lanritec.mobile.backaction.BackAction","members/com.lanritec.mobile.container.ContainerPlugin","members/com.lanritec.mobile.webview.HybridWebView","members/com.lanritec.mobile.bridge.LaunchboxEvents","members/com.lanritec.mobile.plugin.internal.JavaScriptPluginRegistryImpl","members/com.lanritec.mobile.webview.internal.WebViewLoadGuard","members/com.lanritec.mobile.activity.ContainerDelegate","members/com.lanritec.mobile.permission.PermissionRequestor","members/com.lanritec.mobile.container.DeviceIdResolver","members/com.lanritec.mobile.activity.runner.ActivityRunner","members/com.lanritec.mobile.closewindow.CloseWindowListener","members/com.lanritec.mobile.fakemenu.FakeMenuController","members/com.lanritec.mobile.HybridActivityPlugin",};
    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {};
    private static final Class<?>[] INCLUDES = new Class<?>[] {};

    public BaseActivityModule$$ModuleAdapter() {
        // Arguments in order: module class, injectable keys, static injections, overrides=false,
        // includes, complete=true, library=true.
        super(BaseActivityModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override public void getBindings(BindingsGroup bindings, BaseActivityModule module) {
        bindings.contributeProvidesBinding("android.app.Activity", new ProvideActivityProvidesAdapter(module));
    }

    public static final class ProvideActivityProvidesAdapter extends ProvidesBinding<Activity> {
        private final BaseActivityModule module;

        public ProvideActivityProvidesAdapter(BaseActivityModule module) {
            // The value true marks the binding as singleton, so the graph calls provideActivity at
            // most once and reuses the Activity. The last two strings name the module class and
            // the method the binding reads from.
            super("android.app.Activity", true, "com.lanritec.mobile.di.BaseActivityModule", "provideActivity");
            this.module = module;
            setLibrary(true);
        }

        @Override public Activity get() {
            return module.provideActivity();
        }
    }
}
