/*
 * Recovers a request the base interceptor routes here by refreshing the OAuth2 token through the
 * service, saving the new access token as a cookie and sending the request again with the
 * inherited proceed. Connection failures during the refresh become IOException. Any other OAuth2
 * failure is only logged, and the response first received is returned.
 */
package com.lanritec.mobile.authentication.pega.oauth2.interceptor;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.authentication.oidc.utils.OAuthHttpClientInterceptor;
import com.lanritec.mobile.authentication.pega.OAuth2Exception;
import com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service;
import com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2Token;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network layer handler for ROPC authentication. It refreshes the token and retries the request.
 *
 */
public class RopcHttpClientInterceptor extends OAuthHttpClientInterceptor
{
    private static final String TAG = RopcHttpClientInterceptor.class.getSimpleName();
    
    public RopcHttpClientInterceptor(OAuth2Service oAuth2Service) {
        super(oAuth2Service);
    }
   
    @Override
    protected Response authenticate(final Interceptor.Chain chain, final Response chainResponse)
        throws IOException
    {
        // Starts as the response first received, so a refresh that fails with a non-connection
        // error returns it unchanged.
        Response response = chainResponse;
        
        try
        {
            // The refresh must finish before the token is read, because getOAuth2Token reads the
            // stored token that refreshToken replaces.
            oAuth2Service.refreshToken();
            
            OAuth2Token oAuth2Token = oAuth2Service.getOAuth2Token();
            oAuth2Service.saveTokenAsCookie(oAuth2Token);
            
            response = proceed(chain, chainResponse);
        }
        catch (OAuth2Exception e)
        {
            ALog.d(TAG, "Unable to refresh OAuth2 token", e);
            // Only CONNECTION_ERROR propagates, as an IOException, so the call fails as a network
            // error; authentication errors fall through to the return below.
            if (OAuth2Exception.CodeDescription.CONNECTION_ERROR.equals(e.getCodeDescription()))
                throw new IOException(e);
        }
        
        return response;
    }
}
