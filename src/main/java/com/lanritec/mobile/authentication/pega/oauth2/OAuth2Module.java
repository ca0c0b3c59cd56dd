/*
 * Defines the singleton providers for OAuth2 authentication: the grant objects, the services built
 * on them, a background executor, and the OAuth2Service the plugins use. provideOAuth2Service
 * reads the container settings when it runs and returns either the authorization code service or
 * the resource owner password credentials service. The two plugins are injected from this module
 * and pick their matching interceptor or listener from the same setting.
 */
package com.lanritec.mobile.authentication.pega.oauth2;

import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage;
import com.lanritec.mobile.authentication.oidc.grant.AuthorizationCodeGrant;
import com.lanritec.mobile.authentication.oidc.grant.AuthorizationCodeGrantWithPKCE;
import com.lanritec.mobile.authentication.oidc.service.AuthorizationCodeService;
import com.lanritec.mobile.authentication.pega.CookieHelper;
import com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2ClientStorage;
import com.lanritec.mobile.authentication.pega.oauth2.grant.ResourceOwnerPasswordCredentialsGrant;
import com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service;
import com.lanritec.mobile.authentication.pega.oauth2.service.PegaOAuth2Service;
import com.lanritec.mobile.authentication.pega.oauth2.service.ResourceOwnerPasswordCredentialsService;
import com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2TokensRepository;
import com.lanritec.mobile.di.BaseActivityModule;
import dagger.Module;
import dagger.Provides;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * addsTo BaseActivityModule means dependencies not provided here, such as the token repository and
 * cookie helper, are looked up in that base graph. library true allows providers that no injection
 * point uses.
 */
@Module(
        injects = {
                OAuth2ActivityPlugin.class,
                OAuth2JavascriptPlugin.class,
                ResourceOwnerPasswordCredentialsService.class
        }, addsTo = BaseActivityModule.class, library = true)
public class OAuth2Module {

    @Provides
    @Singleton
    AuthorizationCodeGrant provideAuthorizationCodeGrant(SharedPreferencesKeyStorage preferencesKeyStorage) {
        // Any consumer of AuthorizationCodeGrant receives the PKCE variant backed by the
        // shared-preferences key storage.
        return new AuthorizationCodeGrantWithPKCE(preferencesKeyStorage);
    }

    @Provides
    @Singleton
    ExecutorService provideExecutorService() {
        // One worker thread, so tasks submitted by the listeners run one at a time in submission
        // order. Being a singleton, the executor is shared by every consumer in the graph.
        return Executors.newSingleThreadExecutor();
    }

    @Provides
    @Singleton
    OAuth2Service provideOAuth2Service(AuthorizationCodeService authorizationCodeService, ResourceOwnerPasswordCredentialsService resourceOwnerPasswordCredentialsService) {
        // Read once, because the result is a singleton. Changing the setting after the first
        // injection does not switch the service already handed out.
        boolean useAuthorizationCode = ContainerSettings.oAuth2Configuration().isAuthorizationCodeOn();
        return useAuthorizationCode ? authorizationCodeService : resourceOwnerPasswordCredentialsService;
    }

    @Provides
    @Singleton
    PegaOAuth2Service providePegaOAuth2Service(OAuth2TokensRepository oAuth2TokensRepository, PegaOAuth2ClientStorage clientStorage) {
        // This grant is built inline with the PEGA_OAUTH2 label and is separate from the
        // EXTERNAL_OAUTH2 grants below.
        ResourceOwnerPasswordCredentialsGrant grant = new ResourceOwnerPasswordCredentialsGrant("PEGA_OAUTH2");
        return new PegaOAuth2Service(oAuth2TokensRepository, grant, clientStorage);
    }

    @Provides
    @Named("EXTERNAL_OAUTH2")
    @Singleton
    ResourceOwnerPasswordCredentialsGrant provideResourceOwnerPasswordCredentialsGrant() {
        return new ResourceOwnerPasswordCredentialsGrant("EXTERNAL_OAUTH2");
    }

    @Provides
    @Singleton
    ResourceOwnerPasswordCredentialsService provideResourceOwnerPasswordCredentialsService(OAuth2TokensRepository oAuth2TokensRepository, CookieHelper cookieHelper) {
        // This creates a new grant rather than reusing the named EXTERNAL_OAUTH2 singleton, so the
        // service and that binding hold two distinct grant objects with the same label.
        ResourceOwnerPasswordCredentialsGrant grant = new ResourceOwnerPasswordCredentialsGrant("EXTERNAL_OAUTH2");
        return new ResourceOwnerPasswordCredentialsService(oAuth2TokensRepository, grant, cookieHelper);
    }

}
