/*
 * Stores each OAuth2 token as four string entries whose keys are the client type plus a fixed
 * suffix. The access and refresh tokens go to the secure key storage; the token type and expiry go
 * to shared preferences. find rebuilds a token only when all four values are present and returns
 * null otherwise, and remove deletes all four. save writes them one at a time, so a failure
 * part-way leaves the earlier entries written.
 */
package com.lanritec.mobile.authentication.pega.oauth2.token;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.accountmanager.keyprovider.SecureKeyStorage;
import com.lanritec.mobile.accountmanager.keyprovider.SecureLargeDataStorage;
import com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.KeyException;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.PrivateKeyDeletedException;
import com.lanritec.mobile.authentication.pega.OAuth2Exception;
import com.lanritec.mobile.commons.KeyStorage;

import javax.inject.Inject;

/**
 * Component for storing OAuth2 tokens.
 *
 */
public class OAuth2TokensRepository
{
    private static final String TAG = OAuth2TokensRepository.class.getSimpleName();

    /**
     * Holds the non-secret token type and expiry values.
     */
    private final SharedPreferencesKeyStorage preferencesKeyStorage;

    // we store access and refresh tokens into encrypted container
    private final KeyStorage secureKeyStorage;

    @Inject
    public OAuth2TokensRepository(
        final KeyStorage secureKeyStorage,
        final SharedPreferencesKeyStorage preferencesKeyStorage)
    {
        // A SecureKeyStorage is wrapped in SecureLargeDataStorage; any other KeyStorage
        // implementation is used as given.
        this.secureKeyStorage = secureKeyStorage instanceof SecureKeyStorage
            ? new SecureLargeDataStorage((SecureKeyStorage) secureKeyStorage)
            : secureKeyStorage;

        this.preferencesKeyStorage = preferencesKeyStorage;
    }

    public boolean exists(String oAuth2ClientType)
    {
        // Short-circuits on the first missing entry, so the result is true only when all four
        // exist.
        return secureKeyStorage.isKeyAvailable(oAuth2ClientType + "_ACCESS_TOKEN")
            && secureKeyStorage.isKeyAvailable(oAuth2ClientType + "_REFRESH_TOKEN")
            && preferencesKeyStorage.isKeyAvailable(oAuth2ClientType + "_TOKEN_TYPE")
            && preferencesKeyStorage.isKeyAvailable(oAuth2ClientType + "_EXPIRES_IN");
    }

    public OAuth2Token find(String oAuth2ClientType)
    {
        try {
            // The rebuilt token takes the requested client type as its type, so saving it again
            // writes to the same keys.
            String accessToken = secureKeyStorage.getKey(oAuth2ClientType + "_ACCESS_TOKEN"),
                refreshToken = secureKeyStorage.getKey(oAuth2ClientType + "_REFRESH_TOKEN"),
                tokenType = preferencesKeyStorage.getKey(oAuth2ClientType + "_TOKEN_TYPE"),
                expiresIn = preferencesKeyStorage.getKey(oAuth2ClientType + "_EXPIRES_IN");

            if (accessToken != null &&
                refreshToken != null &&
                tokenType != null &&
                expiresIn != null) {
                // expiresIn is parsed with Integer.parseInt; a non-numeric stored value throws
                // NumberFormatException, which this method does not catch.
                return new OAuth2Token(oAuth2ClientType,
                    accessToken,
                    refreshToken,
                    Integer.parseInt(expiresIn),
                    tokenType);
            }

            return null;
        } catch (PrivateKeyDeletedException ex) {
            ALog.e(TAG, "Unable to get token for id: " + oAuth2ClientType, ex);
            return null;
        }
    }

    public void remove(String oAuth2ClientType)
    {
        secureKeyStorage.removeKey(oAuth2ClientType + "_ACCESS_TOKEN");
        secureKeyStorage.removeKey(oAuth2ClientType + "_REFRESH_TOKEN");
        preferencesKeyStorage.removeKey(oAuth2ClientType + "_EXPIRES_IN");
        preferencesKeyStorage.removeKey(oAuth2ClientType + "_TOKEN_TYPE");
    }

    /**
     * Keys come from the token's own type, not from a client type argument. A KeyException on any
     * write is wrapped as TOKEN_STORAGE_ERROR, and writes made before it are not undone.
     */
    public void save(OAuth2Token oAuth2Token) throws OAuth2Exception {
        try
        {
            secureKeyStorage.storeKey(oAuth2Token.getType() + "_ACCESS_TOKEN", oAuth2Token.getAccessToken());
            secureKeyStorage.storeKey(oAuth2Token.getType() + "_REFRESH_TOKEN", oAuth2Token.getRefreshToken());
            preferencesKeyStorage.storeKey(oAuth2Token.getType() + "_TOKEN_TYPE", oAuth2Token.getTokenType());
            // The expiry is stored as a decimal string, for example 3600 becomes "3600", which
            // find parses back to 3600.
            preferencesKeyStorage.storeKey(oAuth2Token.getType() + "_EXPIRES_IN", String.valueOf(oAuth2Token.getExpiresIn()));
        }
        catch (final KeyException e)
        {
            ALog.e(TAG, "Unable to store OAuth token", e);
            throw new OAuth2Exception(e, OAuth2Exception.CodeDescription.TOKEN_STORAGE_ERROR);
        }
    }
}
