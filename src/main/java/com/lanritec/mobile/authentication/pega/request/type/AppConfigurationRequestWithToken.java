/*
 * Adds a bearer token to the configuration request. Each time headers are built, it asks
 * OAuth2Service whether a token is available and, if so, sets the Authorization header from the
 * current access token. Otherwise the inherited headers go out unchanged, without authorization.
 * Post parameters are exactly those of AppConfigurationRequest.
 */
package com.lanritec.mobile.authentication.pega.request.type;

import com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2IdGenerator;
import com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service;
import com.lanritec.mobile.authentication.pega.oauth2.service.PegaOAuth2Service;
import com.lanritec.mobile.utils.filerequester.FileRequester;

import java.util.Map;

public class AppConfigurationRequestWithToken extends AppConfigurationRequest {
    private final OAuth2Service oAuth2Service;

    public AppConfigurationRequestWithToken(FileRequester fileRequester, OAuth2Service oAuth2Service, PegaOAuth2Service pegaOAuth2Service, PegaOAuth2IdGenerator pegaOAuth2IdGenerator, String url, boolean wantOffline) {
        super(fileRequester, pegaOAuth2Service, pegaOAuth2IdGenerator, url, wantOffline);
        this.oAuth2Service = oAuth2Service;
    }

    @Override
    public Map<String, String> headers() {
        Map<String, String> headers = super.headers();
        // The check runs when executeRequest builds the request, so the token sent is the one
        // present then, not at construction.
        if (this.oAuth2Service.isTokenAvailable()) {
            headers.put("Authorization", "Bearer " + this.oAuth2Service.getOAuth2Token().getAccessToken());
        }
        return headers;
    }
}
