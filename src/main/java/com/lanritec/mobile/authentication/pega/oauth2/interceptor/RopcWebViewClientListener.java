/*
 * Answers a WebView HTTP authentication challenge by refreshing the OAuth2 token as a task on the
 * supplied executor. The calling thread waits for that task, saves the resulting access token as a
 * cookie through the service, and lets the request proceed. The refresh and the token read run
 * inside one task, in that order, so the token handed back is the one the refresh just stored.
 */
package com.lanritec.mobile.authentication.pega.oauth2.interceptor;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.authentication.pega.OAuth2Exception;
import com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service;
import com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2Token;
import com.lanritec.mobile.webview.WebViewClientListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class RopcWebViewClientListener extends WebViewClientListener
{
    private final static String TAG = RopcWebViewClientListener.class.getSimpleName();
    
    private final OAuth2Service oAuth2Service;
    private final ExecutorService executorService;
    
    public RopcWebViewClientListener(final OAuth2Service oAuth2Service, final ExecutorService executorService)
    {
        this.oAuth2Service = oAuth2Service;
        this.executorService = executorService;
    }
    
    @Override
    public boolean onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler,
        final String host, final String realm)
    {
        // The executor moves the refresh work off the calling thread, but get() below still blocks
        // that thread until the refresh completes or fails.
        Future<OAuth2Token> tokenFuture = executorService.submit(new RefreshTokenCallable());
        
        try
        {
            // An OAuth2Exception thrown by RefreshTokenCallable.call() arrives here wrapped in an
            // ExecutionException.
            OAuth2Token oAuth2Token = tokenFuture.get();
            oAuth2Service.saveTokenAsCookie(oAuth2Token);
        }
        catch (InterruptedException | ExecutionException e)
        {
            ALog.e(TAG, "Unable to authenticate a request with a refresh token", e);
            // On failure the handler is neither told to proceed nor cancelled; the method just
            // reports false.
            return false;
        }
        
        // Proceeds with null user name and password, so the only authentication added for the
        // retried request is the cookie saved above.
        handler.proceed(null, null);
        return true;
    }
    
    /**
     * Refreshes first and then reads the stored token, so the value returned reflects the refresh
     * that call() just performed.
     */
    private class RefreshTokenCallable
        implements Callable<OAuth2Token>
    {
        @Override
        public OAuth2Token call()
        throws OAuth2Exception
        {
            oAuth2Service.refreshToken();
            return oAuth2Service.getOAuth2Token();
        }
    }
}
