/*
 * Revokes tokens at the revocation endpoint from the container settings by posting form requests,
 * the access token first and then the refresh token. handle turns the outcome into a result:
 * success, an unexpected response carrying its HTTP status, or a network error.
 */
package com.lanritec.mobile.authentication.oidc.request;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.authentication.AuthenticatorResult;
import com.lanritec.mobile.authentication.pega.PegaAuthenticatorResult;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the server's revocation endpoint to forget the access and the refresh token.
 */
public class RevokeTokensRequestHandler {

    private static final String TAG = RevokeTokensRequestHandler.class.getSimpleName();

    private final OkHttpClient httpClient = new OkHttpClient();

    @Inject
    public RevokeTokensRequestHandler() {
    }

    /**
     * Makes one form POST with the token, its type hint and the client id. Any 2xx status counts
     * as success; otherwise the status code is kept in the result. Try-with-resources closes the
     * response.
     */
    private PegaAuthenticatorResult revoke(String token, String tokenTypeHint) throws IOException {
        ContainerSettings.OAuth2Configuration configuration = ContainerSettings.oAuth2Configuration();
        Request request = new Request.Builder()
                .url(configuration.getTokenRevocationEndpoint())
                .post(new FormBody.Builder().add("token", token).add("token_type_hint", tokenTypeHint)
                        .add("client_id", configuration.getClientId()).build())
                .build();
        try (Response response = httpClient.newCall(request).execute()) {
            return response.isSuccessful() ? new PegaAuthenticatorResult(AuthenticatorResult.SUCCESS)
                    : new PegaAuthenticatorResult(AuthenticatorResult.UNEXPECTED_SERVER_RESPONSE, response.code());
        }
    }

    public PegaAuthenticatorResult handle(String accessToken, String refreshToken) {
        try {
            PegaAuthenticatorResult result = revoke(accessToken, "access_token");
            // The refresh token is revoked only after the access token succeeded and only when it
            // is not empty. For example, a 400 on the first call returns that result and skips the
            // second; otherwise the second call's result is returned.
            return result.getType() == AuthenticatorResult.SUCCESS && !refreshToken.isEmpty()
                    ? revoke(refreshToken, "refresh_token") : result;
        } catch (IOException e) {
            ALog.e(TAG, "Cannot reach the revocation endpoint", e);
            return new PegaAuthenticatorResult(AuthenticatorResult.NETWORK_ERROR);
        }
    }
}
