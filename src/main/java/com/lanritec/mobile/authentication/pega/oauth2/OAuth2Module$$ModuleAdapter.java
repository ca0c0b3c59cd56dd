/*
 * Registers each @Provides method of OAuth2Module as a string-keyed binding so the Dagger graph
 * can build the OAuth2 services, grants and executor. getBindings contributes one adapter per
 * provider. When an adapter is resolved, attach looks up the bindings for its method's parameters,
 * getDependencies reports them for validation, and get calls the module method with their values.
 * Because every adapter is declared singleton, the graph calls each module method at most once and
 * reuses the result. The ExecutorService and the named grant take no parameters, so their adapters
 * override only get.
 */
package com.lanritec.mobile.authentication.pega.oauth2;

import com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage;
import com.lanritec.mobile.authentication.oidc.grant.AuthorizationCodeGrant;
import com.lanritec.mobile.authentication.oidc.service.AuthorizationCodeService;
import com.lanritec.mobile.authentication.pega.CookieHelper;
import com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2ClientStorage;
import com.lanritec.mobile.authentication.pega.oauth2.grant.ResourceOwnerPasswordCredentialsGrant;
import com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service;
import com.lanritec.mobile.authentication.pega.oauth2.service.PegaOAuth2Service;
import com.lanritec.mobile.authentication.pega.oauth2.service.ResourceOwnerPasswordCredentialsService;
import com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2TokensRepository;
import dagger.internal.Linker;
import dagger.internal.ProvidesBinding;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

import java.util.Set;
import java.util.concurrent.ExecutorService;

public final class OAuth2Module$$ModuleAdapter extends ModuleAdapter<OAuth2Module> {
    /**
     * The members keys of the types this module may field-inject. They match the injects list of
     * the module annotation.
     */
    private static final String[] INJECTS = { "members/com.lanritec.mobile.authentication.pega.oauth2.OAuth2ActivityPlugin", "members/com.lanritec.mobile.authentication.pega.oauth2.OAuth2JavascriptPlugin", "members/com.lanritec.mobile.authentication.pega.oauth2.service.ResourceOwnerPasswordCredentialsService", };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public OAuth2Module$$ModuleAdapter() {
        // The arguments are the injectable types, no static injections, overrides false, no
        // includes, complete true and library true. Library true stops bindings that nothing here
        // uses from failing graph validation.
        super(OAuth2Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public void getBindings(BindingsGroup bindings, OAuth2Module module) {
        // Each key string must exactly match the key a consumer requests, including any qualifier
        // prefix. A misspelt key leaves that dependency unresolved when the graph is linked.
        bindings.contributeProvidesBinding("java.util.concurrent.ExecutorService", new ProvideExecutorServiceProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service", new ProvideOAuth2ServiceProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.lanritec.mobile.authentication.pega.oauth2.service.ResourceOwnerPasswordCredentialsService", new ProvideResourceOwnerPasswordCredentialsServiceProvidesAdapter(module));
        // The Named EXTERNAL_OAUTH2 prefix makes this grant available only to injection points
        // carrying that qualifier.
        bindings.contributeProvidesBinding("@javax.inject.Named(value=EXTERNAL_OAUTH2)/com.lanritec.mobile.authentication.pega.oauth2.grant.ResourceOwnerPasswordCredentialsGrant", new ProvideResourceOwnerPasswordCredentialsGrantProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.lanritec.mobile.authentication.pega.oauth2.service.PegaOAuth2Service", new ProvidePegaOAuth2ServiceProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.lanritec.mobile.authentication.oidc.grant.AuthorizationCodeGrant", new ProvideAuthorizationCodeGrantProvidesAdapter(module));
    }

    @Override
    public OAuth2Module newModule() {
        return new OAuth2Module();
    }

    /**
     * Creates single thread executor
     */
    public static final class ProvideExecutorServiceProvidesAdapter extends ProvidesBinding<ExecutorService> {
        private final OAuth2Module module;

        public ProvideExecutorServiceProvidesAdapter(OAuth2Module module) {
            // True declares a singleton binding, matching @Singleton on provideExecutorService.
            // The last two strings name the module and method for error messages.
            super("java.util.concurrent.ExecutorService", true, "com.lanritec.mobile.authentication.pega.oauth2.OAuth2Module", "provideExecutorService");
            this.module = module;
            // Library marking exempts this binding from unused-binding checks.
            setLibrary(true);
        }

        @Override
        public ExecutorService get() {
            return module.provideExecutorService();
        }

    }

    /**
     * Returns the authorization code or the password credentials service, depending on the configured grant
     */
    public static final class ProvideOAuth2ServiceProvidesAdapter extends ProvidesBinding<OAuth2Service> {
        /**
         * Both candidate services are resolved from the graph. AuthorizationCodeService has no
         * provider among this module's bindings.
         */
        private Binding<AuthorizationCodeService> authorizationCodeService;
        private Binding<ResourceOwnerPasswordCredentialsService> resourceOwnerPasswordCredentialsService;
        private final OAuth2Module module;

        public ProvideOAuth2ServiceProvidesAdapter(OAuth2Module module) {
            super("com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service", true, "com.lanritec.mobile.authentication.pega.oauth2.OAuth2Module", "provideOAuth2Service");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            authorizationCodeService = (Binding<AuthorizationCodeService>) linker.requestBinding("com.lanritec.mobile.authentication.oidc.service.AuthorizationCodeService", OAuth2Module.class, getClass().getClassLoader());
            resourceOwnerPasswordCredentialsService = (Binding<ResourceOwnerPasswordCredentialsService>) linker.requestBinding("com.lanritec.mobile.authentication.pega.oauth2.service.ResourceOwnerPasswordCredentialsService", OAuth2Module.class, getClass().getClassLoader());
        }

        @Override
        public OAuth2Service get() {
            // Both services are obtained before the module picks one. Both are therefore
            // constructed even though only one is returned.
            return module.provideOAuth2Service(authorizationCodeService.get(), resourceOwnerPasswordCredentialsService.get());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // These go into the get set because they are passed as method arguments rather than
            // injected into fields.
            getBindings.add(authorizationCodeService);
            getBindings.add(resourceOwnerPasswordCredentialsService);
        }

    }

    public static final class ProvideResourceOwnerPasswordCredentialsServiceProvidesAdapter extends ProvidesBinding<ResourceOwnerPasswordCredentialsService> {
        private Binding<OAuth2TokensRepository> tokensRepository;
        private Binding<CookieHelper> cookieHelper;
        private final OAuth2Module module;

        public ProvideResourceOwnerPasswordCredentialsServiceProvidesAdapter(OAuth2Module module) {
            super("com.lanritec.mobile.authentication.pega.oauth2.service.ResourceOwnerPasswordCredentialsService", true, "com.lanritec.mobile.authentication.pega.oauth2.OAuth2Module", "provideResourceOwnerPasswordCredentialsService");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            tokensRepository = (Binding<OAuth2TokensRepository>) linker.requestBinding("com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2TokensRepository", OAuth2Module.class, getClass().getClassLoader());
            cookieHelper = (Binding<CookieHelper>) linker.requestBinding("com.lanritec.mobile.authentication.pega.CookieHelper", OAuth2Module.class, getClass().getClassLoader());
        }

        @Override
        public ResourceOwnerPasswordCredentialsService get() {
            // Repository and cookie helper are fetched at call time. The module method builds its
            // own grant instead of requesting the named EXTERNAL_OAUTH2 binding.
            return module.provideResourceOwnerPasswordCredentialsService(tokensRepository.get(), cookieHelper.get());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(tokensRepository);
            getBindings.add(cookieHelper);
        }

    }

    public static final class ProvideResourceOwnerPasswordCredentialsGrantProvidesAdapter extends ProvidesBinding<ResourceOwnerPasswordCredentialsGrant> {
        private final OAuth2Module module;

        public ProvideResourceOwnerPasswordCredentialsGrantProvidesAdapter(OAuth2Module module) {
            // Requesting this key without the EXTERNAL_OAUTH2 qualifier finds nothing, since that
            // prefix is part of the key.
            super("@javax.inject.Named(value=EXTERNAL_OAUTH2)/com.lanritec.mobile.authentication.pega.oauth2.grant.ResourceOwnerPasswordCredentialsGrant", true, "com.lanritec.mobile.authentication.pega.oauth2.OAuth2Module", "provideResourceOwnerPasswordCredentialsGrant");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public ResourceOwnerPasswordCredentialsGrant get() {
            // No parameters, so this adapter needs no attach or getDependencies override.
            return module.provideResourceOwnerPasswordCredentialsGrant();
        }

    }

    public static final class ProvidePegaOAuth2ServiceProvidesAdapter extends ProvidesBinding<PegaOAuth2Service> {
        private Binding<OAuth2TokensRepository> tokensRepository;
        private Binding<PegaOAuth2ClientStorage> clientStorage;
        private final OAuth2Module module;

        public ProvidePegaOAuth2ServiceProvidesAdapter(OAuth2Module module) {
            super("com.lanritec.mobile.authentication.pega.oauth2.service.PegaOAuth2Service", true, "com.lanritec.mobile.authentication.pega.oauth2.OAuth2Module", "providePegaOAuth2Service");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            tokensRepository = (Binding<OAuth2TokensRepository>) linker.requestBinding("com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2TokensRepository", OAuth2Module.class, getClass().getClassLoader());
            clientStorage = (Binding<PegaOAuth2ClientStorage>) linker.requestBinding("com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2ClientStorage", OAuth2Module.class, getClass().getClassLoader());
        }

        @Override
        public PegaOAuth2Service get() {
            // Uses the token repository shared with the password-credentials service, plus the
            // client storage, to build the service with a PEGA_OAUTH2 grant.
            return module.providePegaOAuth2Service(tokensRepository.get(), clientStorage.get());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(tokensRepository);
            getBindings.add(clientStorage);
        }

    }

    public static final class ProvideAuthorizationCodeGrantProvidesAdapter extends ProvidesBinding<AuthorizationCodeGrant> {
        private Binding<SharedPreferencesKeyStorage> preferencesKeyStorage;
        private final OAuth2Module module;

        public ProvideAuthorizationCodeGrantProvidesAdapter(OAuth2Module module) {
            super("com.lanritec.mobile.authentication.oidc.grant.AuthorizationCodeGrant", true, "com.lanritec.mobile.authentication.pega.oauth2.OAuth2Module", "provideAuthorizationCodeGrant");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // The key storage is the only input the authorization code grant needs.
            preferencesKeyStorage = (Binding<SharedPreferencesKeyStorage>) linker.requestBinding("com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage", OAuth2Module.class, getClass().getClassLoader());
        }

        @Override
        public AuthorizationCodeGrant get() {
            // Returns the PKCE grant built by the module, exposed under the plain
            // AuthorizationCodeGrant type.
            return module.provideAuthorizationCodeGrant(preferencesKeyStorage.get());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(preferencesKeyStorage);
        }

    }

}
