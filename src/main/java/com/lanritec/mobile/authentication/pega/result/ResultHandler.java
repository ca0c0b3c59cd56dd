/*
 * Turns login and change-password replies into PegaAuthenticatorResult values. Both reply methods
 * share one body parser and both error methods share one cause classifier, so the two flows map
 * bodies and failures the same way. A login with credentials that succeeds while the OAuth2
 * configuration is enabled and the authorization-code flow is off also requests a token through
 * the password-credentials service. The outcome of that token request never changes the result
 * that is returned.
 */
package com.lanritec.mobile.authentication.pega.result;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.authentication.AuthenticatorResult;
import com.lanritec.mobile.authentication.pega.OAuth2Exception;
import com.lanritec.mobile.authentication.pega.PegaAuthenticatorResult;
import com.lanritec.mobile.authentication.pega.oauth2.service.ResourceOwnerPasswordCredentialsService;
import com.lanritec.mobile.authentication.pega.request.Request;
import com.lanritec.mobile.commons.Credentials;
import com.lanritec.mobile.di.ContainerProvider;
import com.lanritec.mobile.utils.filerequester.AuthenticationFileRequesterException;
import com.lanritec.mobile.utils.filerequester.Result;

import java.io.IOException;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answers: a JSON object is the application's configuration unless its status
 * names another result, such as an account state.
 */
public class ResultHandler {

    private static final String TAG = ResultHandler.class.getSimpleName();

    @Inject
    public ResultHandler() {
    }

    /**
     * The body must be a JSON object. Without a "status" key, the whole object becomes the
     * result's data; with one, the status text must exactly match an AuthenticatorResult constant
     * name, such as "SUCCESS". An unknown name makes valueOf throw IllegalArgumentException; that
     * case, and a body that is not a JSON object, are logged and mapped to
     * UNEXPECTED_SERVER_RESPONSE. A failure while reading the body gives NETWORK_ERROR.
     */
    private PegaAuthenticatorResult handleResponse(Result result) {
        try {
            JSONObject body = new JSONObject(result.readResponseBody());
            String status = body.optString("status", null);
            if (status == null) {
                return new PegaAuthenticatorResult(body);
            }
            return new PegaAuthenticatorResult(AuthenticatorResult.valueOf(status));
        } catch (IOException e) {
            return new PegaAuthenticatorResult(AuthenticatorResult.NETWORK_ERROR);
        } catch (JSONException | IllegalArgumentException e) {
            ALog.e(TAG, "Unexpected server response", e);
            return new PegaAuthenticatorResult(AuthenticatorResult.UNEXPECTED_SERVER_RESPONSE);
        }
    }

    /**
     * The authentication-failure cause is tested before IOException, so a cause that is both maps
     * to UNAUTHENTICATED; any other cause, or no cause, gives UNEXPECTED_SERVER_RESPONSE.
     */
    private PegaAuthenticatorResult handleError(Request.RequestException exception) {
        if (exception.getCause() instanceof AuthenticationFileRequesterException) {
            return new PegaAuthenticatorResult(AuthenticatorResult.UNAUTHENTICATED);
        }
        if (exception.getCause() instanceof IOException) {
            return new PegaAuthenticatorResult(AuthenticatorResult.NETWORK_ERROR);
        }
        return new PegaAuthenticatorResult(AuthenticatorResult.UNEXPECTED_SERVER_RESPONSE);
    }

    /**
     * With OAuth 2's password grant on, a successful login with credentials also obtains the
     * token with them.
     */
    public PegaAuthenticatorResult handleLogInResponse(String url, Result result, Credentials credentials) {
        PegaAuthenticatorResult logInResult = handleResponse(result);
        ContainerSettings.OAuth2Configuration oAuth2Configuration = ContainerSettings.oAuth2Configuration();
        if (credentials != null && logInResult.getType() == AuthenticatorResult.SUCCESS
                && oAuth2Configuration.isEnabled() && !oAuth2Configuration.isAuthorizationCodeOn()) {
            try {
                // The service is looked up only when it is needed. An OAuth2Exception is logged
                // and swallowed, so the login still reports its own result.
                ContainerProvider.get(ResourceOwnerPasswordCredentialsService.class).obtainToken(credentials);
            } catch (OAuth2Exception e) {
                ALog.e(TAG, "Unable to obtain OAuth2 token", e);
            }
        }
        return logInResult;
    }

    public PegaAuthenticatorResult handleLogInError(Request.RequestException exception) {
        return handleError(exception);
    }

    public PegaAuthenticatorResult handleChangePasswordResponse(Result result) {
        return handleResponse(result);
    }

    public PegaAuthenticatorResult handleChangePasswordError(Request.RequestException exception) {
        return handleError(exception);
    }
}
