package com.lanritec.mobile.authentication.pega.oauth2.service;

import com.lanritec.mobile.authentication.pega.OAuth2Exception;
import com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2Token;

/**
 * OAuth2 token management interface.
 *
 */
public interface OAuth2Service
{ 
    /**
     * Checks if token is available for a given service.
     * 
     * @return <code>true</code> if token is available, <code>false</code> otherwise
     */
    boolean isTokenAvailable();
    
    /**
     * Refreshes a token.
     * 
     * @throws OAuth2Exception error while refreshing oauth2 token
     */
    void refreshToken()
    throws OAuth2Exception;
    
    /**
     * Returns a valid OAuth2Token object.
     * 
     * @return OAuth2Token object or <code>null</code> if a token does not exists
     */
    OAuth2Token getOAuth2Token();
    
    /**
     * Saves the given token to cookie.
     * 
     * @param oAuth2Token OAuth2Token object
     */
    void saveTokenAsCookie(final OAuth2Token oAuth2Token);
}
