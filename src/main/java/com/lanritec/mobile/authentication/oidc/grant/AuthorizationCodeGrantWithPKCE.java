/*
 * Builds the browser authorization address for an authorization-code flow with PKCE, and later the
 * forms for the token requests. createAuthorizationUri makes a random verifier and state and
 * stores them in the key storage. isStateValid compares the redirect's state with the stored one,
 * getRequestTokenParameters reads the verifier back, and terminateSession removes both. The token
 * request must therefore come after createAuthorizationUri and before terminateSession. Only one
 * flow can be pending, because a new flow overwrites the keys.
 */
package com.lanritec.mobile.authentication.oidc.grant;

import static com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.AUTHORIZATION_CODE;
import static com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.CLIENT_ID;
import static com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.CODE_CHALLENGE;
import static com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.CODE_CHALLENGE_METHOD;
import static com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.CODE_VERIFIER;
import static com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.GRANT_TYPE;
import static com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.REDIRECT_URI;
import static com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.REFRESH_TOKEN;
import static com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.RESPONSE_TYPE;
import static com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.SCOPE;
import static com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.STATE;

import android.net.Uri;
import android.util.Base64;

import com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage;
import com.lanritec.mobile.authentication.pega.oauth2.client.OAuth2Client;
import com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.KeyValue;
import com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2Token;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Authorization code with PKCE (S256). The flow's verifier and state stay in the key storage
 * while the browser is open.
 */
public class AuthorizationCodeGrantWithPKCE extends AuthorizationCodeGrant {

    private static final String VERIFIER_KEY = "OIDC_CODE_VERIFIER";
    private static final String STATE_KEY = "OIDC_STATE";
    /**
     * Uses the URL-safe alphabet with no line breaks and no '=' padding, so the strings can go
     * straight into query parameters.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private final SharedPreferencesKeyStorage keyStorage;

    public AuthorizationCodeGrantWithPKCE(SharedPreferencesKeyStorage keyStorage) {
        this.keyStorage = keyStorage;
    }

    /**
     * Encodes length random bytes, where every 3 bytes become 4 characters: 32 bytes give 43
     * characters and 16 bytes give 22.
     */
    private static String random(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, FLAGS);
    }

    /**
     * Computes the S256 challenge as SHA-256 of the verifier's ASCII bytes, encoded the same way;
     * the 32-byte digest always gives 43 characters.
     */
    private static String challenge(String verifier) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256")
                    .digest(verifier.getBytes(StandardCharsets.US_ASCII)), FLAGS);
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is required on every Java platform, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Uri createAuthorizationUri(OAuth2Client oAuth2Client) {
        String verifier = random(32);
        String state = random(16);
        // Both values are stored before the address is returned, so they outlive the activity
        // while the browser is open.
        keyStorage.storeKey(VERIFIER_KEY, verifier);
        keyStorage.storeKey(STATE_KEY, state);
        Uri.Builder uri = Uri.parse(oAuth2Client.getAuthorizationEndpoint().toString()).buildUpon()
                .appendQueryParameter(RESPONSE_TYPE.getParameterName(), "code")
                .appendQueryParameter(CLIENT_ID.getParameterName(), oAuth2Client.getClientId())
                .appendQueryParameter(REDIRECT_URI.getParameterName(), oAuth2Client.getRedirectUri().toString())
                .appendQueryParameter(STATE.getParameterName(), state)
                .appendQueryParameter(CODE_CHALLENGE.getParameterName(), challenge(verifier))
                .appendQueryParameter(CODE_CHALLENGE_METHOD.getParameterName(), "S256");
        // Scope is optional; when the client has none, the parameter is left out instead of being
        // sent empty.
        if (oAuth2Client.getScope() != null) {
            uri.appendQueryParameter(SCOPE.getParameterName(), oAuth2Client.getScope());
        }
        return uri.build();
    }

    @Override
    public boolean isStateValid(String state) {
        String expected = keyStorage.getKey(STATE_KEY);
        // Fails when no flow is pending (nothing is stored) and when the redirect brings a null
        // state, so a response is accepted only for the flow begun here.
        return expected != null && expected.equals(state);
    }

    @Override
    public void terminateSession() {
        keyStorage.removeKey(VERIFIER_KEY);
        keyStorage.removeKey(STATE_KEY);
    }

    @Override
    protected List<KeyValue> getRequestTokenParameters(OAuth2Client oAuth2Client, String authorizationCode) {
        List<KeyValue> parameters = new ArrayList<>();
        parameters.add(GRANT_TYPE.withValue("authorization_code"));
        parameters.add(AUTHORIZATION_CODE.withValue(authorizationCode));
        parameters.add(REDIRECT_URI.withValue(oAuth2Client.getRedirectUri().toString()));
        parameters.add(CLIENT_ID.withValue(oAuth2Client.getClientId()));
        // Sends the verifier whose hash went out as the challenge, which lets the server tie this
        // code to this flow.
        parameters.add(CODE_VERIFIER.withValue(keyStorage.getKey(VERIFIER_KEY)));
        return parameters;
    }

    @Override
    protected List<KeyValue> getRefreshTokenParameters(OAuth2Client oAuth2Client, OAuth2Token oldToken) {
        // A refresh needs no verifier, only the client id and the old token's refresh token.
        List<KeyValue> parameters = new ArrayList<>();
        parameters.add(GRANT_TYPE.withValue("refresh_token"));
        parameters.add(CLIENT_ID.withValue(oAuth2Client.getClientId()));
        parameters.add(REFRESH_TOKEN.withValue(oldToken.getRefreshToken()));
        return parameters;
    }
}
