/*
 * Exposes account operations to JavaScript: each @JavascriptInterface method reads its arguments
 * from the data object and hands them to the injected AccountManagerService. Most methods run
 * their service call inside an Operation passed to answer, which turns the result or an
 * AccountManagerException into one callback. currentAccount calls the service and answers
 * onSuccess directly.
 */
package com.lanritec.mobile.accountmanager;

import android.webkit.JavascriptInterface;

import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;

import java.util.Map;

import javax.inject.Inject;

/**
 * The accounts' JavaScript plugin over AccountManagerService. Each call answers onSuccess, or
 * onFailure with the error's code and description. A call's data is an object with the
 * "identifier", "password", "oldPassword", "newPassword", "name", "value" and "isPublic" it needs;
 * a missing password means the account's stored key.
 */
public class AccountManager extends JavaScriptPlugin {

    /**
     * Filled by the injector in the constructor, before any bridge method can run.
     */
    @Inject
    AccountManagerService accountManagerService;

    public AccountManager(JavaScriptPluginContext context) {
        super(context);
        ContainerInjector.getInstance().inject(this);
    }

    /**
     * Lets each bridge method hand its service call to answer; run may return null for calls with
     * no result.
     */
    private interface Operation {
        Object run() throws AccountManagerException;
    }

    /**
     * Only AccountManagerException becomes onFailure; any other exception propagates out of the
     * bridge method with no callback made.
     */
    private static void answer(JavaScriptCallback callback, Operation operation) {
        try {
            // Service calls without a result return null from run, so their onSuccess carries
            // null.
            callback.call("onSuccess", operation.run());
        } catch (AccountManagerException e) {
            callback.call("onFailure", e.getCallbackError());
        }
    }

    /**
     * Data that is not a Map, null included, gives null for every key; other values go through
     * toString, so a number 5 arrives as "5".
     */
    private static String get(Object data, String key) {
        Object value = data instanceof Map ? ((Map<?, ?>) data).get(key) : null;
        return value == null ? null : value.toString();
    }

    private static boolean isPublic(Object data) {
        // Only a Boolean true counts: a missing key, false or the string "true" all mean not
        // public.
        return data instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) data).get("isPublic"));
    }

    /**
     * Shared listener for open and close that ignores the identifier name passed to it.
     */
    private static final AccountManagerService.OnSuccessListener NO_LISTENER = new AccountManagerService.OnSuccessListener() {
        @Override
        public void onSuccess(String identifierName) {
        }
    };

    @Override
    public void appendJavascript(JavaScriptAppender appender) {
        appender.appendFile("js/accountManager.js", false);
    }

    @Override
    public String getName() {
        return "AccountManager";
    }

    @JavascriptInterface
    public void accountList(Object data, JavaScriptCallback callback) {
        answer(callback, new Operation() {
            @Override
            public Object run() throws AccountManagerException {
                return accountManagerService.accountList();
            }
        });
    }

    /**
     * data is final so the anonymous Operation can read it.
     */
    @JavascriptInterface
    public void addAccount(final Object data, JavaScriptCallback callback) {
        answer(callback, new Operation() {
            @Override
            public Object run() throws AccountManagerException {
                // A missing identifier or password arrives at the service as null.
                accountManagerService.addAccount(get(data, "identifier"), get(data, "password"));
                return null;
            }
        });
    }

    @JavascriptInterface
    public void openAccount(final Object data, JavaScriptCallback callback) {
        answer(callback, new Operation() {
            @Override
            public Object run() throws AccountManagerException {
                accountManagerService.openAccount(get(data, "identifier"), get(data, "password"), NO_LISTENER);
                return null;
            }
        });
    }

    @JavascriptInterface
    public void closeAccount(Object data, JavaScriptCallback callback) {
        answer(callback, new Operation() {
            @Override
            public Object run() throws AccountManagerException {
                // Passes the service's result to onSuccess, unlike openAccount.
                return accountManagerService.closeAccount(NO_LISTENER);
            }
        });
    }

    @JavascriptInterface
    public void removeAccount(final Object data, JavaScriptCallback callback) {
        answer(callback, new Operation() {
            @Override
            public Object run() throws AccountManagerException {
                accountManagerService.removeAccount(get(data, "identifier"));
                return null;
            }
        });
    }

    @JavascriptInterface
    public void changePassword(final Object data, JavaScriptCallback callback) {
        answer(callback, new Operation() {
            @Override
            public Object run() throws AccountManagerException {
                accountManagerService.changePassword(get(data, "identifier"), get(data, "oldPassword"), get(data, "newPassword"));
                return null;
            }
        });
    }

    @JavascriptInterface
    public void currentAccount(Object data, JavaScriptCallback callback) {
        // Called outside answer, so there is no onFailure path here.
        callback.call("onSuccess", accountManagerService.getCurrentAccountIdentifier());
    }

    @JavascriptInterface
    public void getFields(Object data, JavaScriptCallback callback) {
        answer(callback, new Operation() {
            @Override
            public Object run() throws AccountManagerException {
                return accountManagerService.getPrivateAccountData();
            }
        });
    }

    @JavascriptInterface
    public void setField(final Object data, JavaScriptCallback callback) {
        answer(callback, new Operation() {
            @Override
            public Object run() throws AccountManagerException {
                // Answers onSuccess with whatever the service returns for the field.
                return accountManagerService.setField(get(data, "name"), get(data, "value"), isPublic(data));
            }
        });
    }

    @JavascriptInterface
    public void removeField(final Object data, JavaScriptCallback callback) {
        answer(callback, new Operation() {
            @Override
            public Object run() throws AccountManagerException {
                // The same isPublic rule as in setField applies.
                accountManagerService.removeField(get(data, "name"), isPublic(data));
                return null;
            }
        });
    }
}
