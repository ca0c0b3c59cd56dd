/*
 * Exposes PegaAuthenticator to JavaScript running in a WebView. Each @JavascriptInterface method
 * treats its argument as a map and reads the fields it needs on the calling thread. It then starts
 * a ParallelAsyncTask whose background work calls the authenticator and reports back through the
 * JavaScriptCallback. The authenticator arrives by injection from the constructor, and the plugin
 * registry taken from the context decides whether offline support is requested. Login state checks
 * turn the authenticator's results into a true or false answer, while the other operations pass
 * their results to JavaScriptPluginResultsHandler.
 */
package com.lanritec.mobile.authentication.pega;

import android.webkit.JavascriptInterface;

import com.lanritec.mobile.authentication.utils.JavaScriptPluginResultsHandler;
import com.lanritec.mobile.commons.Credentials;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.plugin.JavaScriptPluginRegistry;
import com.lanritec.mobile.utils.concurrency.ParallelAsyncTask;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class PegaAuthenticatorPlugin extends JavaScriptPlugin
{
    /**
     * Package-private so the inject adapter can assign it directly; it stays null until the
     * constructor's inject call returns.
     */
    @Inject
    PegaAuthenticator authenticator;
    private JavaScriptPluginRegistry javaScriptPluginRegistry;

    public PegaAuthenticatorPlugin(JavaScriptPluginContext context)
    {
        super(context);

        // The container only injects members of this class and never builds it, so injection has
        // to run here; without this call authenticator would stay null.
        ContainerInjector.getInstance().inject(this);
        javaScriptPluginRegistry = context.getPluginRegistry();
    }

    @Override
    public void appendJavascript(JavaScriptAppender appender)
    {
        // No code appending is required.
    }

    @JavascriptInterface
    public void isLoggedIn(Object data, final JavaScriptCallback callback)
    {
        Map<String, Object> map = asMap(data);

        final String url = (String)map.get("url");
        final PegaActivity pegaActivity = PegaActivity.parseLoginActivity(map.get("loginActivity"));
        // Evaluated now, on the calling thread, so the task uses the registry state as it was when
        // the call arrived.
        final boolean wantOffline = wantOffline();

        new IsLoggedInTask(callback, url, pegaActivity, wantOffline).executeParallel();
    }

    private class IsLoggedInTask extends ParallelAsyncTask<Void, Void, Void>
    {
        private final JavaScriptCallback callback;
        private final String url;
        private final PegaActivity pegaActivity;
        private final boolean wantOffline;

        private IsLoggedInTask(JavaScriptCallback callback, String url, PegaActivity pegaActivity, boolean wantOffline)
        {
            this.callback = callback;
            this.url = url;
            this.pegaActivity = pegaActivity;
            this.wantOffline = wantOffline;
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            PegaAuthenticatorResult result = authenticator.isLoggedIn(url, pegaActivity, wantOffline);

            // SUCCESS answers true, with the result data sent as configuration. The five states
            // that mean there is no usable session answer onSuccess with false, so JavaScript
            // receives them as an ordinary logged-out reply. Any other type goes to onFailure. For
            // example, ACCOUNT_LOCKED yields {result: false}.
            switch (result.getType())
            {
                case SUCCESS:
                    callback.call("onSuccess", createIsLoggedInData(true, result.getData()));
                    break;
                case UNAUTHENTICATED:
                case CHANGE_PASSWORD_REQUIRED:
                case CAPTCHA_REQUIRED:
                case ACCOUNT_LOCKED:
                case ACCOUNT_DISABLED:
                    callback.call("onSuccess", createIsLoggedInData(false, null));
                    break;
                default:
                    callback.call("onFailure", JavaScriptPluginResultsHandler.createErrorData(result));
                    break;
            }

            return null;
        }
    }

    @JavascriptInterface
    public void logIn(Object data, final JavaScriptCallback callback)
    {
        Map<String, Object> map = asMap(data);
        // Credentials are parsed from the raw argument rather than from the map view of it.
        final Credentials credentials = Credentials.parse(data);
        final String url = (String)map.get("url");
        final PegaActivity pegaActivity = PegaActivity.parseLoginActivity(map.get("loginActivity"));
        final boolean wantOffline = wantOffline();

        new ParallelAsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... voids)
            {
                PegaAuthenticatorResult result = authenticator.logIn(url, credentials, pegaActivity, wantOffline);
                JavaScriptPluginResultsHandler.handleResult(result, callback);
                return null;
            }
        }.executeParallel();
    }

    @JavascriptInterface
    public void logOff(Object data, final JavaScriptCallback callback)
    {
        Map<String, Object> map = asMap(data);
        final String url = (String)map.get("url");

        new ParallelAsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... voids)
            {
                PegaAuthenticatorResult result = authenticator.logOff(url);
                JavaScriptPluginResultsHandler.handleResult(result, callback);

                return null;
            }
        }.executeParallel();
    }

    @JavascriptInterface
    public void changePassword(Object data, final JavaScriptCallback callback)
    {
        Map<String, Object> map = asMap(data);
        final String url = (String)map.get("url");
        final String currentPassword = (String)map.get("currentPassword");
        final String newPassword = (String)map.get("newPassword");
        final String newPasswordConfirm = (String)map.get("newPasswordConfirm");

        new ParallelAsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... voids)
            {
                PegaAuthenticatorResult result = authenticator.changePassword(url, currentPassword, newPassword, newPasswordConfirm);
                JavaScriptPluginResultsHandler.handleResult(result, callback);

                return null;
            }
        }.executeParallel();
    }

    /**
     * Unchecked cast: an argument that is not a Map fails with ClassCastException, and any missing
     * key later reads as null.
     */
    private static Map<String, Object> asMap(Object data)
    {
        return (Map<String, Object>)data;
    }

    /**
     * Builds the isLoggedIn reply. result is always present, and configuration is added only when
     * non-null, so a null configuration leaves the key out instead of setting it to null.
     */
    private Map<String, Object> createIsLoggedInData(boolean result, Object requestConfiguration)
    {
        Map<String, Object> data = new HashMap<>();

        data.put("result", result);
        if (requestConfiguration != null)
        {
            data.put("configuration", requestConfiguration);
        }

        return data;
    }

    /**
     * Offline handling is requested only when the registry holds a plugin named PRPCClientStore;
     * the answer is worked out again on each call.
     */
    private boolean wantOffline()
    {
        return this.javaScriptPluginRegistry.getPlugin("PRPCClientStore") != null;
    }

    @Override
    public String getName()
    {
        return "PegaAuthenticator";
    }
}
