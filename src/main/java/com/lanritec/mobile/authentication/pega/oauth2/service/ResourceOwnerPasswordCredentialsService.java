/*
 * Adds first-time token acquisition with a user name and password to the base service. obtainToken
 * checks the credentials and the client, requests a token from the grant and saves it. Later
 * renewals use the inherited refreshToken, which needs the refresh token saved here.
 */
package com.lanritec.mobile.authentication.pega.oauth2.service;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.authentication.pega.CookieHelper;
import com.lanritec.mobile.authentication.pega.OAuth2Exception;
import com.lanritec.mobile.authentication.pega.oauth2.client.OAuth2Client;
import com.lanritec.mobile.authentication.pega.oauth2.grant.ResourceOwnerPasswordCredentialsGrant;
import com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2Token;
import com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2TokensRepository;
import com.lanritec.mobile.commons.Credentials;

/**
 * OAuth2 service using the resource owner password credentials grant.
 *
 */
public class ResourceOwnerPasswordCredentialsService
    extends OAuth2ServiceImpl<ResourceOwnerPasswordCredentialsGrant>
{
    private static final String TAG = ResourceOwnerPasswordCredentialsService.class.getSimpleName();

    public ResourceOwnerPasswordCredentialsService(final OAuth2TokensRepository tokensRepository,
        final ResourceOwnerPasswordCredentialsGrant oAuth2Grant, final CookieHelper cookieHelper)
    {
        super(tokensRepository, oAuth2Grant, cookieHelper);
    }

    /**
     * Unlike refreshToken, none of the failures here erases a token that is already stored; that
     * token is replaced only when a new one is saved.
     */
    public void obtainToken(final Credentials credentials) throws OAuth2Exception
    {
        // Only null values are rejected; an empty user name or password passes this check and goes
        // to the grant.
        if (credentials == null || credentials.getUsername() == null || credentials.getPassword() == null)
        {
            ALog.e(TAG, "Cannot perform obtainToken operation, because credentials are not provided.");
            throw new OAuth2Exception(OAuth2Exception.CodeDescription.AUTHENTICATION_ERROR);
        }

        OAuth2Client oAuth2Client = getOAuth2Client();
        if (oAuth2Client == null)
        {
            ALog.e(TAG, "Cannot perform obtainToken operation, because oAuth2Client is null");
            throw new OAuth2Exception(OAuth2Exception.CodeDescription.AUTHENTICATION_ERROR);
        }

        // Exceptions from the grant propagate unchanged. The token is saved under the type the
        // grant set on it.
        OAuth2Token oAuth2Token = oAuth2Grant.requestToken(oAuth2Client, credentials);
        saveToken(oAuth2Token);
    }
}
