/*
 * Base service that keeps one OAuth2 token per client type in the tokens repository, refreshes it
 * through the grant, and exports its access token as a cookie. Subclasses change the storage key
 * by overriding getOAuth2ClientType and change the client by overriding getOAuth2Client. The
 * public refreshToken checks that a stored token, a non-empty refresh token and a client exist; if
 * any is missing it erases the stored token and throws AUTHENTICATION_ERROR. Otherwise it
 * delegates to the private overload, which asks the grant for a new token and saves it.
 */
package com.lanritec.mobile.authentication.pega.oauth2.service;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.authentication.pega.CookieHelper;
import com.lanritec.mobile.authentication.pega.OAuth2Exception;
import com.lanritec.mobile.authentication.pega.oauth2.client.OAuth2Client;
import com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Grant;
import com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2Token;
import com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2TokensRepository;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class OAuth2ServiceImpl<T extends OAuth2Grant>
    implements OAuth2Service
{   
    private static final String TAG = OAuth2ServiceImpl.class.getSimpleName();
    
    private final OAuth2TokensRepository tokensRepository;
    private final CookieHelper cookieHelper;
    protected final T oAuth2Grant;
    
    protected OAuth2ServiceImpl(final OAuth2TokensRepository tokensRepository, final T oAuth2Grant,
        final CookieHelper cookieHelper)
    {
        this.tokensRepository = tokensRepository;
        this.oAuth2Grant = oAuth2Grant;
        this.cookieHelper = cookieHelper;
    }
    
    /**
     * When the server's response carries an empty refresh token, the old one is kept. For example,
     * old refresh "r1" with a response refresh of "" is saved with "r1"; a response refresh of
     * "r2" replaces it.
     */
    private void refreshToken(final OAuth2Token oAuth2Token, final OAuth2Client oAuth2Client)
        throws OAuth2Exception
    {
        try
        {
            OAuth2Token refreshedToken = oAuth2Grant.refreshToken(oAuth2Client, oAuth2Token);
            
            String oauth2RefreshToken = refreshedToken.getRefreshToken().isEmpty() ?
                oAuth2Token.getRefreshToken() :
                    refreshedToken.getRefreshToken();
            
            // The repository keys the saved entries by the refreshed token's type, so that type
            // must match getOAuth2ClientType() for a later find to see it.
            saveToken(new OAuth2Token(
                refreshedToken.getType(),
                refreshedToken.getAccessToken(),
                oauth2RefreshToken,
                refreshedToken.getExpiresIn(),
                refreshedToken.getTokenType()));
        }
        catch (final OAuth2Exception e)
        {
            ALog.e(TAG, "Cannot perform refreshToken operation. Removing old token from token storage.", e);
            // Connection errors keep the stored token so a later attempt can reuse the same
            // refresh token. Every other failure erases it, including TOKEN_STORAGE_ERROR from
            // saveToken, and in both cases the exception is rethrown.
            if (!OAuth2Exception.CodeDescription.CONNECTION_ERROR.equals(e.getCodeDescription()))
                eraseToken();
            
            throw e;
        }
    }
    
    /**
     * Returns the exception rather than throwing it, so callers write "throw
     * refreshTokenException(...)". The stored token is erased before the caller throws.
     */
    private OAuth2Exception refreshTokenException(final String message)
    {
        ALog.e(TAG, message);
        eraseToken();
        return new OAuth2Exception(OAuth2Exception.CodeDescription.AUTHENTICATION_ERROR);
    }

    public void eraseToken()
    {
        // Removes all four repository entries stored under the current client type.
        tokensRepository.remove(getOAuth2ClientType());
    }
    
    /**
     * Fetches a common client.
     * 
     * @return OAuth2Client object
     */
    public OAuth2Client getOAuth2Client()
    {
        // Builds a new client from the container configuration on every call; a subclass may
        // override this with a lookup that can return null.
        return new OAuth2Client(ContainerSettings.oAuth2Configuration());
    }
    
    protected String getOAuth2ClientType()
    {
        // Prefix for every repository key; with this value the access token is stored under
        // "EXTERNAL_OAUTH2_ACCESS_TOKEN".
        return "EXTERNAL_OAUTH2";
    }
    
    /**
     * Fetches the stored OAuth2Token object.
     * 
     * @return OAuth2Token object or <code>null</code> if a token does not exist
     */
    public OAuth2Token getOAuth2Token()
    {
        return tokensRepository.find(getOAuth2ClientType());
    }

    public boolean isTokenAvailable()
    {
        // True only when all four token entries exist for this client type.
        return tokensRepository.exists(getOAuth2ClientType());
    }

    /**
     * Tries to refresh a token using refresh token and a client credentials.
     * 
     * @throws OAuth2Exception error while refreshing oauth2 token
     */
    public void refreshToken()
        throws OAuth2Exception
    {
        OAuth2Token oAuth2Token = getOAuth2Token();
        if (oAuth2Token == null)
            throw refreshTokenException("Cannot perform refreshToken operation, because oAuth2Token is null");

        // A null and an empty refresh token are both rejected, and either one also erases the
        // stored token.
        if (oAuth2Token.getRefreshToken() == null || oAuth2Token.getRefreshToken().isEmpty())
            throw refreshTokenException("Cannot perform refreshToken operation, because refresh token is null");

        OAuth2Client oAuth2Client = getOAuth2Client();
        // The base getOAuth2Client never returns null because it returns a new object, so this
        // check matters only for overriding subclasses.
        if (oAuth2Client == null)
            throw refreshTokenException("Cannot perform refreshToken operation, because oAuth2Client is null");
        
        refreshToken(oAuth2Token, oAuth2Client);
    }

    protected void saveToken(final OAuth2Token oAuth2Token)
        throws OAuth2Exception
    {
        // Overridable hook; failures come back from the repository as TOKEN_STORAGE_ERROR.
        tokensRepository.save(oAuth2Token);
    }

    @Override
    public void saveTokenAsCookie(final OAuth2Token oAuth2Token)
    {
        String encodedToken;
        
        try
        {
            // The access token is URL-encoded as UTF-8 before it becomes the cookie value.
            encodedToken = URLEncoder.encode(oAuth2Token.getAccessToken(), "UTF-8");
            cookieHelper.setCookie("PegaExtAuth", encodedToken);
        }
        catch (final UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // did, no cookie would be set.
            ALog.wtf(TAG, "Cookie cannot be set due to encoding problems.", e);
        }
    }
}
