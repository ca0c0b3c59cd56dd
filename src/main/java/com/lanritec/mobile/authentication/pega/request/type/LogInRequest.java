/*
 * Login variant of the configuration request. It posts everything AppConfigurationRequest sends
 * and, when both a username and a password are present, adds the username and the Base64-encoded
 * password. Without complete credentials it sends exactly what the plain configuration request
 * sends, including any OAuth2 client fields and the offline flag.
 */
package com.lanritec.mobile.authentication.pega.request.type;

import android.util.Base64;

import com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2IdGenerator;
import com.lanritec.mobile.authentication.pega.oauth2.service.PegaOAuth2Service;
import com.lanritec.mobile.commons.Credentials;
import com.lanritec.mobile.utils.filerequester.FileRequester;

import java.nio.charset.Charset;
import java.util.Map;

public class LogInRequest extends AppConfigurationRequest {
    private final Credentials credentials;

    public LogInRequest(FileRequester fileRequester, PegaOAuth2Service pegaOAuth2Service, PegaOAuth2IdGenerator pegaOAuth2IdGenerator, String url, boolean wantOffline, Credentials credentials) {
        super(fileRequester, pegaOAuth2Service, pegaOAuth2IdGenerator, url, wantOffline);
        this.credentials = credentials;
    }

    private boolean hasCredentials() {
        // Null credentials, or a null username or password, count as absent; empty strings still
        // count as present and are sent.
        return (this.credentials == null || this.credentials.getUsername() == null || this.credentials.getPassword() == null) ? false : true;
    }

    @Override
    public Map<String, String> postParameters() {
        Map<String, String> postParameters = super.postParameters();
        if (hasCredentials()) {
            // With the platform default charset on Android, the password "abc" is sent as "YWJj".
            postParameters.put("UserIdentifier", this.credentials.getUsername());
            // NO_WRAP keeps the encoded password on one line; bytes use the device default charset.
            postParameters.put("Password", Base64.encodeToString(this.credentials.getPassword().getBytes(Charset.defaultCharset()), Base64.NO_WRAP));
        }
        return postParameters;
    }
}
