/*
 * Sends a logout request when the account manager reports a close, then removes itself from that
 * manager. The injector fills fileRequester through the no-argument constructor, and init must
 * then supply the service and URL before onClose runs, because onClose reads both.
 */
package com.lanritec.mobile.prpcclientstore.requestorpassivation;

import android.webkit.CookieManager;

import com.lanritec.mobile.accountmanager.AccountManagerListener;
import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.prpcclientstore.control.FileRequesterHelper;
import com.lanritec.mobile.utils.filerequester.FileRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class LogOutAccountManagerListener implements AccountManagerListener
{
    @Inject
    FileRequesterHelper fileRequester;

    private String logOutUrl;
    private AccountManagerService accountManagerService;

    @Inject
    public LogOutAccountManagerListener()
    {
        // constructor used for injection
    }

    public void init(AccountManagerService accountManagerService, String logOutUrl)
    {
        this.accountManagerService = accountManagerService;
        this.logOutUrl = logOutUrl;
    }

    @Override
    public void onClose()
    {
        Map<String, String> headers = new HashMap<String, String>();

        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies stored for the logout URL are sent in a Cookie header, so the request carries
        // the session cookies for that URL.
        String cookies = cookieManager.getCookie(logOutUrl);
        headers.put("Cookie", cookies);

        // The request makes one attempt with no retries, and credentials go out with the first
        // request instead of waiting for a challenge.
        FileRequestBuilder fileRequestBuilder = fileRequester.getRequestBuilder().setUrlString(logOutUrl)
                .setHeaders(headers).setConnectionTimeout(10).setReadTimeout(10).setWriteTimeout(10).setRetries(0)
                .setAuthenticationPreemptive(true);

        // The request runs off the calling thread. Removing the listener right after means a later
        // close event will not send it again.
        new SendingLogoutAsyncTask().execute(fileRequestBuilder);
        accountManagerService.removeListener(this);
    }

    @Override
    public void onOpen()
    {
        // nothing to do
    }
}
