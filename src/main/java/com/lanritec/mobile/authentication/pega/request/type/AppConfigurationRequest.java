/*
 * Requests the mobile app configuration. It posts the OAuth2 client fields from its base class
 * when they apply, plus an error-details flag and, if asked at construction, an offline flag.
 */
package com.lanritec.mobile.authentication.pega.request.type;

import com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2IdGenerator;
import com.lanritec.mobile.authentication.pega.oauth2.service.PegaOAuth2Service;
import com.lanritec.mobile.utils.filerequester.FileRequester;

import java.util.Map;

public class AppConfigurationRequest extends OAuth2AwareRequest {
    private boolean wantOffline;

    public AppConfigurationRequest(FileRequester fileRequester, PegaOAuth2Service pegaOAuth2Service, PegaOAuth2IdGenerator pegaOAuth2IdGenerator, String url, boolean wantOffline) {
        super(fileRequester, pegaOAuth2Service, pegaOAuth2IdGenerator, url);
        this.wantOffline = wantOffline;
    }

    @Override
    public Map<String, String> postParameters() {
        Map<String, String> postParameters = super.postParameters();
        // Because this entry is always added, the post map is never empty and this request and its
        // subclasses always send post parameters.
        postParameters.put("SendErrorDetails", "true");
        if (this.wantOffline) {
            postParameters.put("wantOffline", "true");
        }
        return postParameters;
    }
}
