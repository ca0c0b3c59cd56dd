/*
 * Registers BaseModule's nine provider methods with Dagger 1 as string-keyed bindings, each
 * wrapped in a small adapter class that calls back into the module instance. Dagger links the
 * graph by calling attach on each adapter, which looks up its dependency bindings by key and
 * reports them through getDependencies for validation; only after that does it call get to build a
 * value. Adapters whose provider takes no parameters skip attach entirely. Keys are plain strings,
 * so a binding key and every request for it must match character for character, including the
 * Named qualifier prefix.
 */
package com.lanritec.mobile.di;

import android.content.Context;
import android.webkit.CookieManager;

import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.AlgorithmParameterSpecBuilder;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.Decryptor;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.EncryptedKeyFileStore;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.Encryptor;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.KeyStoreWrapper;
import com.lanritec.mobile.commons.KeyStorage;
import com.lanritec.mobile.utils.android.AndroidVersionInfo;
import com.lanritec.mobile.utils.net.HttpClient;
import com.lanritec.mobile.webview.internal.NetworkChangeDetector;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.security.KeyPairGenerator;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public final class BaseModule$$ModuleAdapter extends ModuleAdapter<BaseModule> {
    /**
     * Members-injection keys for the classes listed in BaseModule's injects attribute.
     */
    private static final String[] INJECTS = new String[] {"members/com.lanritec.mobile.accountmanager.AccountManager","members/com.lanritec.mobile.accountmanager.AccountManagerService","members/com.lanritec.mobile.accountmanager.AccountManagerActivityPlugin","members/com.lanritec.mobile.logger.containerloggers.FileLogger","members/com.lanritec.mobile.utils.filerequester.FileRequestBuilder","members/com.lanritec.mobile.filesystem.FileSystemPathResolver","members/com.lanritec.mobile.logger.Logger","members/com.lanritec.mobile.logger.containerloggers.LogPersistor","members/com.lanritec.mobile.keepalive.KeepAlive","members/com.lanritec.mobile.keepalive.KeepAliveForegroundService","members/com.lanritec.mobile.container.networkstatus.NetworkStatus","members/com.lanritec.mobile.container.networkstatus.NetworkStatusService","members/com.lanritec.mobile.ContainerConfiguration",};
    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {};
    private static final Class<?>[] INCLUDES = new Class<?>[] {};

    public BaseModule$$ModuleAdapter() {
        // Arguments in order: module class, injectable keys, static injections, overrides=false,
        // includes, complete=true, library=true. The library flag lets bindings go unused without
        // a graph validation error.
        super(BaseModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    /**
     * Registration order does not affect lookup, because each adapter resolves its dependencies by
     * key during attach, after all bindings have been contributed.
     */
    @Override public void getBindings(BindingsGroup bindings, BaseModule module) {
        bindings.contributeProvidesBinding("android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
        bindings.contributeProvidesBinding("android.webkit.CookieManager", new ProvideCookieManagerProvidesAdapter(module));
        // The key carries the Named qualifier, so this builder is reachable only by requests that
        // use exactly this qualified key, as ProvideHttpClientProvidesAdapter does.
        bindings.contributeProvidesBinding("@javax.inject.Named(value=sharedBuilder)/com.lanritec.mobile.utils.net.HttpClient$Builder", new ProvideHttpClientBuilderProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.lanritec.mobile.utils.net.HttpClient", new ProvideHttpClientProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.lanritec.mobile.webview.internal.NetworkChangeDetector", new ProvideNetworkChangeListenerProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.lanritec.mobile.commons.KeyStorage", new ProvideKeyStorageProvidesAdapter(module));
        bindings.contributeProvidesBinding("java.security.KeyPairGenerator", new ProvideRSAKeyPairGeneratorProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.lanritec.mobile.accountmanager.keyprovider.keymanagement.AlgorithmParameterSpecBuilder", new ProvideAlgorithmParameterSpecBuilderProvidesAdapter(module));
        bindings.contributeProvidesBinding("org.greenrobot.eventbus.EventBus", new ProvideEventBusProvidesAdapter(module));
    }

    /**
     * Singleton adapter for provideEventBus. The method takes no parameters, so no attach or
     * getDependencies override is needed.
     */
    public static final class ProvideEventBusProvidesAdapter extends ProvidesBinding<EventBus> {
        private final BaseModule module;

        public ProvideEventBusProvidesAdapter(BaseModule module) {
            // The second argument, true, marks the binding as singleton, so the graph calls
            // provideEventBus at most once and reuses the result.
            super("org.greenrobot.eventbus.EventBus", true, "com.lanritec.mobile.di.BaseModule", "provideEventBus");
            this.module = module;
            setLibrary(true);
        }

        @Override public EventBus get() {
            return module.provideEventBus();
        }
    }

    /**
     * Unscoped adapter: each get call creates a new spec builder from the AndroidVersionInfo
     * binding.
     */
    public static final class ProvideAlgorithmParameterSpecBuilderProvidesAdapter extends ProvidesBinding<AlgorithmParameterSpecBuilder> {
        private final BaseModule module;
        /**
         * Set in attach and null until Dagger links this binding, so get must not run before
         * attach.
         */
        private Binding<AndroidVersionInfo> androidVersionInfo;

        public ProvideAlgorithmParameterSpecBuilderProvidesAdapter(BaseModule module) {
            // The value false disables caching, so provideAlgorithmParameterSpecBuilder runs on
            // every request.
            super("com.lanritec.mobile.accountmanager.keyprovider.keymanagement.AlgorithmParameterSpecBuilder", false, "com.lanritec.mobile.di.BaseModule", "provideAlgorithmParameterSpecBuilder");
            this.module = module;
            setLibrary(true);
        }

        @Override @SuppressWarnings("unchecked")
        public void attach(Linker linker) {
            // Requests AndroidVersionInfo by its class-name key and names BaseModule as the
            // requester.
            androidVersionInfo = (Binding<AndroidVersionInfo>) linker.requestBinding("com.lanritec.mobile.utils.android.AndroidVersionInfo", BaseModule.class, getClass().getClassLoader());
        }

        @Override public AlgorithmParameterSpecBuilder get() {
            return module.provideAlgorithmParameterSpecBuilder(androidVersionInfo.get());
        }

        /**
         * Lists the one dependency so Dagger can check that the graph is complete. Nothing goes
         * into injectMembersBindings because the adapter injects no fields.
         */
        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(androidVersionInfo);
        }
    }

    /**
     * Unscoped adapter for provideRSAKeyPairGenerator, so each request gets a fresh
     * KeyPairGenerator, or null when the module returns null.
     */
    public static final class ProvideRSAKeyPairGeneratorProvidesAdapter extends ProvidesBinding<KeyPairGenerator> {
        private final BaseModule module;
        private Binding<AndroidVersionInfo> androidVersionInfo;

        public ProvideRSAKeyPairGeneratorProvidesAdapter(BaseModule module) {
            super("java.security.KeyPairGenerator", false, "com.lanritec.mobile.di.BaseModule", "provideRSAKeyPairGenerator");
            this.module = module;
            setLibrary(true);
        }

        @Override @SuppressWarnings("unchecked")
        public void attach(Linker linker) {
            androidVersionInfo = (Binding<AndroidVersionInfo>) linker.requestBinding("com.lanritec.mobile.utils.android.AndroidVersionInfo", BaseModule.class, getClass().getClassLoader());
        }

        @Override public KeyPairGenerator get() {
            // A null returned by the module is passed straight through to the injection site.
            return module.provideRSAKeyPairGenerator(androidVersionInfo.get());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(androidVersionInfo);
        }
    }

    /**
     * Singleton adapter for provideKeyStorage. Its five dependencies are attached by key and
     * resolved together on the first get call.
     */
    public static final class ProvideKeyStorageProvidesAdapter extends ProvidesBinding<KeyStorage> {
        private final BaseModule module;
        private Binding<AndroidVersionInfo> androidVersionInfo;
        private Binding<Decryptor> decryptor;
        private Binding<Encryptor> encryptor;
        private Binding<KeyStoreWrapper> keyStoreWrapper;
        private Binding<EncryptedKeyFileStore> keyFileStore;

        public ProvideKeyStorageProvidesAdapter(BaseModule module) {
            super("com.lanritec.mobile.commons.KeyStorage", true, "com.lanritec.mobile.di.BaseModule", "provideKeyStorage");
            this.module = module;
            setLibrary(true);
        }

        @Override @SuppressWarnings("unchecked")
        public void attach(Linker linker) {
            // Requests the five dependencies in the same order as the parameters of
            // provideKeyStorage; each key is the fully qualified class name.
            androidVersionInfo = (Binding<AndroidVersionInfo>) linker.requestBinding("com.lanritec.mobile.utils.android.AndroidVersionInfo", BaseModule.class, getClass().getClassLoader());
            decryptor = (Binding<Decryptor>) linker.requestBinding("com.lanritec.mobile.accountmanager.keyprovider.keymanagement.Decryptor", BaseModule.class, getClass().getClassLoader());
            encryptor = (Binding<Encryptor>) linker.requestBinding("com.lanritec.mobile.accountmanager.keyprovider.keymanagement.Encryptor", BaseModule.class, getClass().getClassLoader());
            keyStoreWrapper = (Binding<KeyStoreWrapper>) linker.requestBinding("com.lanritec.mobile.accountmanager.keyprovider.keymanagement.KeyStoreWrapper", BaseModule.class, getClass().getClassLoader());
            keyFileStore = (Binding<EncryptedKeyFileStore>) linker.requestBinding("com.lanritec.mobile.accountmanager.keyprovider.keymanagement.EncryptedKeyFileStore", BaseModule.class, getClass().getClassLoader());
        }

        @Override public KeyStorage get() {
            // All five get calls are evaluated before provideKeyStorage runs, so every dependency
            // is built even when the module takes the pre-4.3 branch and uses none of them. The
            // result is then cached as a singleton.
            return module.provideKeyStorage(androidVersionInfo.get(), decryptor.get(), encryptor.get(), keyStoreWrapper.get(), keyFileStore.get());
        }

        /**
         * Reports all five bindings for graph validation.
         */
        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(androidVersionInfo);
            getBindings.add(decryptor);
            getBindings.add(encryptor);
            getBindings.add(keyStoreWrapper);
            getBindings.add(keyFileStore);
        }
    }

    /**
     * Singleton adapter for provideNetworkChangeListener. Its key is the NetworkChangeDetector
     * type rather than the method name, and the single detector is built from the Context binding.
     */
    public static final class ProvideNetworkChangeListenerProvidesAdapter extends ProvidesBinding<NetworkChangeDetector> {
        private final BaseModule module;
        private Binding<Context> context;

        public ProvideNetworkChangeListenerProvidesAdapter(BaseModule module) {
            super("com.lanritec.mobile.webview.internal.NetworkChangeDetector", true, "com.lanritec.mobile.di.BaseModule", "provideNetworkChangeListener");
            this.module = module;
            setLibrary(true);
        }

        @Override @SuppressWarnings("unchecked")
        public void attach(Linker linker) {
            // Uses the android.content.Context key contributed by
            // ProvideApplicationContextProvidesAdapter.
            context = (Binding<Context>) linker.requestBinding("android.content.Context", BaseModule.class, getClass().getClassLoader());
        }

        @Override public NetworkChangeDetector get() {
            return module.provideNetworkChangeListener(context.get());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(context);
        }
    }

    /**
     * Unscoped adapter: each get call builds a new HttpClient from the singleton named builder.
     */
    public static final class ProvideHttpClientProvidesAdapter extends ProvidesBinding<HttpClient> {
        private final BaseModule module;
        private Binding<HttpClient.Builder> builder;

        public ProvideHttpClientProvidesAdapter(BaseModule module) {
            super("com.lanritec.mobile.utils.net.HttpClient", false, "com.lanritec.mobile.di.BaseModule", "provideHttpClient");
            this.module = module;
            setLibrary(true);
        }

        @Override @SuppressWarnings("unchecked")
        public void attach(Linker linker) {
            // The requested key must equal the one registered in getBindings, Named prefix
            // included, or this dependency cannot be resolved.
            builder = (Binding<HttpClient.Builder>) linker.requestBinding("@javax.inject.Named(value=sharedBuilder)/com.lanritec.mobile.utils.net.HttpClient$Builder", BaseModule.class, getClass().getClassLoader());
        }

        @Override public HttpClient get() {
            return module.provideHttpClient(builder.get());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(builder);
        }
    }

    /**
     * Singleton adapter for the shared builder; every HttpClient request reuses the one builder it
     * returns.
     */
    public static final class ProvideHttpClientBuilderProvidesAdapter extends ProvidesBinding<HttpClient.Builder> {
        private final BaseModule module;

        public ProvideHttpClientBuilderProvidesAdapter(BaseModule module) {
            super("@javax.inject.Named(value=sharedBuilder)/com.lanritec.mobile.utils.net.HttpClient$Builder", true, "com.lanritec.mobile.di.BaseModule", "provideHttpClientBuilder");
            this.module = module;
            setLibrary(true);
        }

        @Override public HttpClient.Builder get() {
            return module.provideHttpClientBuilder();
        }
    }

    /**
     * Singleton adapter that wraps CookieManager.getInstance.
     */
    public static final class ProvideCookieManagerProvidesAdapter extends ProvidesBinding<CookieManager> {
        private final BaseModule module;

        public ProvideCookieManagerProvidesAdapter(BaseModule module) {
            super("android.webkit.CookieManager", true, "com.lanritec.mobile.di.BaseModule", "provideCookieManager");
            this.module = module;
            setLibrary(true);
        }

        @Override public CookieManager get() {
            return module.provideCookieManager();
        }
    }

    /**
     * Singleton adapter that returns the Context passed to the BaseModule constructor. It also
     * feeds the NetworkChangeDetector binding through the Context key.
     */
    public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context> {
        private final BaseModule module;

        public ProvideApplicationContextProvidesAdapter(BaseModule module) {
            super("android.content.Context", true, "com.lanritec.mobile.di.BaseModule", "provideApplicationContext");
            this.module = module;
            setLibrary(true);
        }

        @Override public Context get() {
            return module.provideApplicationContext();
        }
    }
}
