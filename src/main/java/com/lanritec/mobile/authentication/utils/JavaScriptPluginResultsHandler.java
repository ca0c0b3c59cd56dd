package com.lanritec.mobile.authentication.utils;

import com.lanritec.mobile.authentication.AuthenticatorResult;
import com.lanritec.mobile.authentication.pega.PegaAuthenticatorResult;
import com.lanritec.mobile.plugin.JavaScriptCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers a page's callback with an authentication result: onSuccess with its data, or onFailure
 * with its code and description.
 */
public final class JavaScriptPluginResultsHandler {

    private JavaScriptPluginResultsHandler() {
    }

    public static void handleResult(PegaAuthenticatorResult result, JavaScriptCallback callback) {
        // Only SUCCESS answers onSuccess; every other result type, network errors included, goes
        // to onFailure.
        if (result.getType() == AuthenticatorResult.SUCCESS) {
            callback.call("onSuccess", result.getData());
        } else {
            callback.call("onFailure", createErrorData(result));
        }
    }

    /**
     * The result's data, when there is some, follows the description.
     */
    public static Object createErrorData(PegaAuthenticatorResult result) {
        Map<String, Object> error = new HashMap<>();
        error.put("code", result.getType().getCode());
        // With description D and data X the text is "D X", where X is given by its string form.
        // With no data it is just D.
        error.put("description", result.getData() == null ? result.getType().getDescription()
                : result.getType().getDescription() + " " + result.getData());
        return error;
    }
}
