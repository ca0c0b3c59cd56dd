/*
 * Persists a client registration across launches and rebuilds it later. The secret goes to the
 * secure key storage and every other kept field goes to the shared-preferences storage, each under
 * a fixed key. find reads back the same keys that save writes. Only the name, id, secret, scope
 * and the token and authorization endpoints are kept.
 */
package com.lanritec.mobile.authentication.pega.oauth2.client;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.KeyException;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.PrivateKeyDeletedException;
import com.lanritec.mobile.commons.KeyStorage;

import javax.inject.Inject;

import okhttp3.HttpUrl;

public class PegaOAuth2ClientStorage {
    private static final String TAG = PegaOAuth2ClientStorage.class.getSimpleName();
    private final KeyStorage secureKeyStorage;
    private final SharedPreferencesKeyStorage preferencesKeyStorage;

    @Inject
    public PegaOAuth2ClientStorage(KeyStorage secureKeyStorage, SharedPreferencesKeyStorage preferencesKeyStorage) {
        this.secureKeyStorage = secureKeyStorage;
        this.preferencesKeyStorage = preferencesKeyStorage;
    }

    /**
     * Returns null when the client id, secret or token URL is missing, or when reading fails with
     * PrivateKeyDeletedException. The name, scope and authorization URL may be absent. The rebuilt
     * client uses the six-argument constructor, so its redirect URI, user-info and revocation
     * endpoints are null.
     */
    public OAuth2Client find() {
        try {
            String clientName = preferencesKeyStorage.getKey("PEGA_CLIENT_NAME");
            String clientId = preferencesKeyStorage.getKey("PEGA_CLIENT_ID");
            String clientSecret = secureKeyStorage.getKey("PEGA_CLIENT_SECRET");
            String tokenEndpoint = preferencesKeyStorage.getKey("PEGA_CLIENT_TOKEN_URL");
            String authorizationEndpoint = preferencesKeyStorage.getKey("PEGA_CLIENT_AUTHORIZATION_URL");
            String scope = preferencesKeyStorage.getKey("PEGA_SCOPE");

            if (clientId == null || clientSecret == null || tokenEndpoint == null) {
                ALog.d(TAG, "Unable to construct OAuth2 client");
                return null;
            }

            // HttpUrl.parse returns null for a malformed string. A stored but unparsable URL
            // therefore yields a client with a null endpoint rather than a null result.
            return new OAuth2Client(clientName,
                                    clientId,
                                    clientSecret,
                                    HttpUrl.parse(tokenEndpoint),
                                    authorizationEndpoint == null ? null : HttpUrl.parse(authorizationEndpoint),
                                    scope);
        } catch (PrivateKeyDeletedException e) {
            ALog.e(TAG, "Unable to find OAuth2 client", e);
            return null;
        }
    }

    /**
     * A KeyException is logged and swallowed, so callers cannot tell whether the write succeeded.
     * If a write fails partway, the keys stored before it stay written.
     */
    public void save(OAuth2Client client) {
        try {
            preferencesKeyStorage.storeKey("PEGA_CLIENT_NAME", client.getClientName());
            preferencesKeyStorage.storeKey("PEGA_CLIENT_ID", client.getClientId());
            secureKeyStorage.storeKey("PEGA_CLIENT_SECRET", client.getClientSecret());

            // A null endpoint is skipped rather than written, so whatever was stored under that
            // key earlier is not overwritten by this call.
            if (client.getTokenEndpoint() != null)
                preferencesKeyStorage.storeKey("PEGA_CLIENT_TOKEN_URL", client.getTokenEndpoint().toString());
            if (client.getAuthorizationEndpoint() != null)
                preferencesKeyStorage.storeKey("PEGA_CLIENT_AUTHORIZATION_URL", client.getAuthorizationEndpoint().toString());
            preferencesKeyStorage.storeKey("PEGA_SCOPE", client.getScope());
        } catch (KeyException e) {
            ALog.e(TAG, "Unable to store OAuth2 client:", e);
        }
    }
}
