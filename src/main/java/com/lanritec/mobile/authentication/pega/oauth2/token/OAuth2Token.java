/*
 * Immutable holder for one token response and the client type it is filed under; the constructor
 * stores the five values as given, and each getter returns one of them unchanged.
 */
package com.lanritec.mobile.authentication.pega.oauth2.token;

/**
 * A token from an OAuth 2 server, under the client type it is stored by.
 */
public class OAuth2Token {
    private final String type;
    private final String accessToken;
    private final String refreshToken;
    /**
     * The lifetime count is kept exactly as received, and nothing here records when the token was
     * issued, so this count alone does not give an expiry moment.
     */
    private final int expiresIn;
    private final String tokenType;

    public OAuth2Token(String type, String accessToken, String refreshToken, int expiresIn, String tokenType) {
        this.type = type;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
        this.tokenType = tokenType;
    }

    public String getType() {
        return type;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getTokenType() {
        return tokenType;
    }
}
