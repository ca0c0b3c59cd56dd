package com.lanritec.mobile.authentication.pega.oauth2;

import android.os.Bundle;

import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.authentication.oidc.interceptor.AuthorizationCodeHttpClientInterceptor;
import com.lanritec.mobile.authentication.pega.oauth2.interceptor.RopcHttpClientInterceptor;
import com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service;
import com.lanritec.mobile.browserrequestor.ChallengeResolver;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.utils.net.HttpClient;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * This plugin can require some authentication in order to interact with
 * pega.
 * <p/>
 * The authentication is done through OAuth2 interceptors added to the shared http client builder.
 */
public class OAuth2ActivityPlugin extends ActivityPlugin {

    /**
     * Filled only when OAuth2 is enabled; stays null otherwise, so nothing may read these fields
     * unless onCreate took the enabled branch.
     */
    @Inject
    @Named("sharedBuilder")
    HttpClient.Builder httpClientBuilder;
    @Inject
    OAuth2Service oAuth2Service;
    @Inject
    ChallengeResolver challengeResolver;

    public OAuth2ActivityPlugin(ActivityPluginContext context) {
        super(context);

        // The module is registered in the constructor so that the inject call in onCreate can
        // resolve the OAuth2 bindings.
        ContainerInjector.getInstance().addModule(new OAuth2Module());
    }

    /**
     * The Activity is being created.
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down then this
     *                           Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        final ContainerSettings.OAuth2Configuration oAuth2Config = ContainerSettings.oAuth2Configuration();
        final boolean enabled = oAuth2Config.isEnabled();
        if (enabled) {
            // Injection happens only when OAuth2 is enabled, so a disabled configuration never
            // builds the services or the executor.
            ContainerInjector.getInstance().inject(this);

            // Exactly one interceptor is added, chosen by the same flag that OAuth2Module uses to
            // pick the OAuth2Service, so the interceptor and the service always agree on the grant
            // type.
            if (oAuth2Config.isAuthorizationCodeOn()) {
                // The interceptor goes onto the shared builder, so every client built from it
                // afterwards carries it; clients built earlier do not.
                httpClientBuilder.addInterceptor(new AuthorizationCodeHttpClientInterceptor(oAuth2Service, challengeResolver));
            } else {
                // create and add the interceptor
                httpClientBuilder.addInterceptor(new RopcHttpClientInterceptor(oAuth2Service));
            }
        }
    }

}
