/*
 * Singleton variant of the password-credentials service that stores its tokens under a separate
 * client type, reads its client from a client storage instead of the container configuration, and
 * never writes a cookie. Because the cookie method does nothing, the cookie helper given to the
 * base class is null.
 */
package com.lanritec.mobile.authentication.pega.oauth2.service;

import com.lanritec.mobile.authentication.pega.oauth2.client.OAuth2Client;
import com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2ClientStorage;
import com.lanritec.mobile.authentication.pega.oauth2.grant.ResourceOwnerPasswordCredentialsGrant;
import com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2Token;
import com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2TokensRepository;

import javax.inject.Singleton;

@Singleton
public class PegaOAuth2Service
    extends ResourceOwnerPasswordCredentialsService
{
    private final PegaOAuth2ClientStorage clientStorage;

    public PegaOAuth2Service(final OAuth2TokensRepository tokensRepository,
        final ResourceOwnerPasswordCredentialsGrant oAuth2Grant, final PegaOAuth2ClientStorage clientStorage)
    {
        // A null cookie helper works here only because saveTokenAsCookie is overridden below, and
        // that method is the base class's only user of the helper.
        super(tokensRepository, oAuth2Grant, null);

        this.clientStorage = clientStorage;
    }
    
    @Override
    public OAuth2Client getOAuth2Client()
    {
        // If the storage returns null, both refreshToken and obtainToken fail with
        // AUTHENTICATION_ERROR, and refreshToken also erases the stored token.
        return clientStorage.find();
    }
    
    @Override
    protected String getOAuth2ClientType()
    {
        return "PEGA_OAUTH2";
    }

    /**
     * Writes to the same client storage that getOAuth2Client reads from.
     */
    public void saveClient(final OAuth2Client oAuth2Client)
    {
        clientStorage.save(oAuth2Client);
    }

    @Override
    public void saveTokenAsCookie(final OAuth2Token oAuth2Token)
    {
        // do not save in cookie
    }
}
