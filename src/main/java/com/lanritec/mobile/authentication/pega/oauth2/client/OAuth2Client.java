/*
 * Holds one OAuth2 client registration: its name, id, secret, scope, redirect URI and the server
 * endpoints it talks to. Values are set once through the constructors and then only read back
 * through getters. The grant classes read the token endpoint, client id, secret and scope from it,
 * and the storage class writes it out and rebuilds it. Any field may be null, depending on which
 * constructor built the instance.
 */
package com.lanritec.mobile.authentication.pega.oauth2.client;

import android.net.Uri;

import com.lanritec.mobile.ContainerSettings;

import okhttp3.HttpUrl;

public class OAuth2Client {
    private final String clientName;
    private final String clientId;
    private final String clientSecret;

    private final HttpUrl authorizationEndpoint;
    private final HttpUrl tokenEndpoint;
    private final HttpUrl userInfoEndpoint;
    private final HttpUrl tokenRevocationEndpoint;

    private final String scope;
    private final Uri redirectUri;

    /**
     * Builds a client from container settings. The client name is not part of that configuration,
     * so it is left null. The redirect URI and the user-info and revocation endpoints are copied
     * over.
     */
    public OAuth2Client(ContainerSettings.OAuth2Configuration oAuth2Configuration) {
        this(null,
             oAuth2Configuration.getClientId(),
             oAuth2Configuration.getClientSecret(),
             oAuth2Configuration.getTokenEndpoint(),
             oAuth2Configuration.getAuthorizationEndpoint(),
             oAuth2Configuration.getScope(),
             oAuth2Configuration.getRedirectUri(),
             oAuth2Configuration.getUserInfoEndpoint(),
             oAuth2Configuration.getTokenRevocationEndpoint());
    }

    /**
     * Used when rebuilding a client from stored values. The token endpoint comes before the
     * authorization endpoint in the argument list. The redirect URI and the user-info and
     * revocation endpoints end up null.
     */
    public OAuth2Client(String clientName, String clientId, String clientSecret, HttpUrl tokenEndpoint, HttpUrl authorizationEndpoint, String scope) {
        this(clientName, clientId, clientSecret, tokenEndpoint, authorizationEndpoint, scope, null, null, null);
    }

    /**
     * Both public constructors delegate here. It only assigns fields and does no null or format
     * checks.
     */
    private OAuth2Client(String clientName,
                         String clientId,
                         String clientSecret,
                         HttpUrl tokenEndpoint,
                         HttpUrl authorizationEndpoint,
                         String scope,
                         Uri redirectUri,
                         HttpUrl userInfoEndpoint,
                         HttpUrl tokenRevocationEndpoint) {
        this.clientName = clientName;
        this.clientId = clientId;
        this.clientSecret = clientSecret;

        this.authorizationEndpoint = authorizationEndpoint;
        this.tokenEndpoint = tokenEndpoint;

        this.scope = scope;
        this.redirectUri = redirectUri;

        this.userInfoEndpoint = userInfoEndpoint;
        this.tokenRevocationEndpoint = tokenRevocationEndpoint;
    }

    public HttpUrl getAuthorizationEndpoint() {
        return authorizationEndpoint;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public Uri getRedirectUri() {
        return redirectUri;
    }

    public String getScope() {
        return scope;
    }

    public HttpUrl getTokenEndpoint() {
        return tokenEndpoint;
    }

    public HttpUrl getUserInfoEndpoint() {
        return userInfoEndpoint;
    }

    public HttpUrl getTokenRevocationEndpoint() {
        return tokenRevocationEndpoint;
    }
}
