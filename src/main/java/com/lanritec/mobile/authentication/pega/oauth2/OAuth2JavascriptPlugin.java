package com.lanritec.mobile.authentication.pega.oauth2;

import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.authentication.oidc.interceptor.AuthorizationCodeWebViewClientListener;
import com.lanritec.mobile.authentication.pega.oauth2.interceptor.RopcWebViewClientListener;
import com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service;
import com.lanritec.mobile.browserrequestor.ChallengeResolver;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.webview.WebViewClientListener;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

/**
 * This plugin can require some authentication in order to interact with
 * pega.
 * <p/>
 * The authentication is done through an OAuth2 listener added to the web view.
 */
public class OAuth2JavascriptPlugin extends JavaScriptPlugin {

    /**
     * Left null when OAuth2 is disabled, because injection runs only in the enabled branch of the
     * constructor.
     */
    @Inject
    OAuth2Service oAuth2Service;
    @Inject
    ExecutorService executorService;
    @Inject
    ChallengeResolver challengeResolver;

    public OAuth2JavascriptPlugin(JavaScriptPluginContext javaScriptContext) {
        super(javaScriptContext);

        final ContainerSettings.OAuth2Configuration oAuth2Config = ContainerSettings.oAuth2Configuration();
        final boolean enabled = oAuth2Config.isEnabled();
        if (enabled) {

            // Injection runs in the constructor, so the OAuth2Module must already be registered by
            // the time this plugin is built.
            ContainerInjector.getInstance().inject(this);

            // The listener is chosen by the same authorization-code flag as the OAuth2Service
            // binding; only the password grant listener uses the executor.
            WebViewClientListener listener;
            if (oAuth2Config.isAuthorizationCodeOn()) {
                listener = new AuthorizationCodeWebViewClientListener(challengeResolver);
            } else {
                //We add our listener for OAuth2.
                listener = new RopcWebViewClientListener(oAuth2Service, executorService);
            }
            // The listener is registered once for each plugin instance; constructing the plugin
            // twice adds two listeners.
            javaScriptContext.getWebView().addWebViewClientListener(listener);
        }
    }

    @Override
    public void appendJavascript(JavaScriptAppender javaScriptAppender) {
        //Nothing to append, authentication is handled by the web view client listener.
    }

    @Override
    public String getName() {
        // This name must stay stable because the plugin is identified by it.
        return "OAuth2Plugin";
    }
}
