/*
 * Describes ServiceModule to Dagger 1's object graph: the single injection target TrackerService,
 * and one keyed binding per provider method that calls straight into the module instance.
 * getBindings receives that instance, which the caller builds because newModule cannot make one.
 * Each binding's singleton flag matches the @Singleton marks on ServiceModule, so MessageSender,
 * GoogleApiClient and Timer are made once per graph and the rest anew on every request.
 */
package com.lanritec.mobile.prpclocationrecorder.background;

import android.content.Context;
import android.os.Messenger;
import android.os.PowerManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.MessageSender;

import java.util.Timer;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

/**
 * The module adapter for {@link ServiceModule}: its injects and one binding per provider method.
 */
public final class ServiceModule$$ModuleAdapter extends ModuleAdapter<ServiceModule> {
    /**
     * A member-injection key is "members/" followed by the class name; this entry names the same
     * class as ServiceModule's injects.
     */
    private static final String[] INJECTS = { "members/com.lanritec.mobile.prpclocationrecorder.background.TrackerService" };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public ServiceModule$$ModuleAdapter() {
        // Arguments follow ServiceModule's annotation: no overrides, no includes, and complete and
        // library both true.
        super(ServiceModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public void getBindings(BindingsGroup bindings, final ServiceModule module) {
        // Keys are fully qualified type names and must match the requested type; an injected
        // Context is looked up under android.content.Context.
        bindings.contributeProvidesBinding("android.content.Context", new Provider<Context>("android.content.Context", false, "provideContext") {
            @Override
            public Context get() {
                return module.provideContext();
            }
        });
        bindings.contributeProvidesBinding("android.os.Messenger", new Provider<Messenger>("android.os.Messenger", false, "provideMessenger") {
            @Override
            public Messenger get() {
                return module.provideMessenger();
            }
        });
        String sender = "com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.MessageSender";
        // true makes this binding a singleton, in line with @Singleton on provideMessageSender.
        bindings.contributeProvidesBinding(sender, new Provider<MessageSender>(sender, true, "provideMessageSender") {
            @Override
            public MessageSender get() {
                return module.provideMessageSender();
            }
        });
        bindings.contributeProvidesBinding("android.os.PowerManager", new Provider<PowerManager>("android.os.PowerManager", false, "providePowerManager") {
            @Override
            public PowerManager get() {
                return module.providePowerManager();
            }
        });
        String client = "com.google.android.gms.common.api.GoogleApiClient";
        bindings.contributeProvidesBinding(client, new Provider<GoogleApiClient>(client, true, "provideGoogleApiClient") {
            @Override
            public GoogleApiClient get() {
                return module.provideGoogleApiClient();
            }
        });
        String fused = "com.google.android.gms.location.FusedLocationProviderClient";
        // false: unlike GoogleApiClient, each request asks LocationServices for a client again.
        bindings.contributeProvidesBinding(fused, new Provider<FusedLocationProviderClient>(fused, false, "provideFusedLocationProviderClient") {
            @Override
            public FusedLocationProviderClient get() {
                return module.provideFusedLocationProviderClient();
            }
        });
        bindings.contributeProvidesBinding("java.util.Timer", new Provider<Timer>("java.util.Timer", true, "provideTimer") {
            @Override
            public Timer get() {
                return module.provideTimer();
            }
        });
    }

    @Override
    public ServiceModule newModule() {
        // ServiceModule's only constructor takes the TrackerService, so the graph must be given a
        // module instance.
        throw new UnsupportedOperationException("ServiceModule takes its service");
    }

    /**
     * A provider method's binding, which needs nothing from the graph.
     */
    private abstract static class Provider<T> extends ProvidesBinding<T> {
        /**
         * No attach or dependency methods are overridden, since none of the provider methods takes
         * parameters.
         */
        Provider(String key, boolean singleton, String method) {
            super(key, singleton, "com.lanritec.mobile.prpclocationrecorder.background.ServiceModule", method);
            // Marks the binding as library, so a binding that nothing injects is not reported as
            // unused.
            setLibrary(true);
        }
    }
}
