/*
 * Fetches the token owner's claims from the user info endpoint in the container settings, sending
 * a bearer header. The response becomes a result: the parsed JSON object, UNAUTHENTICATED, an
 * unexpected response, or a network error.
 */
package com.lanritec.mobile.authentication.oidc.request;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.authentication.AuthenticatorResult;
import com.lanritec.mobile.authentication.pega.PegaAuthenticatorResult;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server's user info endpoint who the token's user is; the JSON object is the result's data.
 */
public class UserInfoRequestHandler {

    private static final String TAG = UserInfoRequestHandler.class.getSimpleName();

    private final OkHttpClient httpClient = new OkHttpClient();

    @Inject
    public UserInfoRequestHandler() {
    }

    public PegaAuthenticatorResult handle(String accessToken) {
        Request request = new Request.Builder()
                .url(ContainerSettings.oAuth2Configuration().getUserInfoEndpoint())
                .header("Authorization", "Bearer " + accessToken)
                .build();
        // execute blocks the calling thread until the response arrives; try-with-resources closes
        // the response.
        try (Response response = httpClient.newCall(request).execute()) {
            // The 401 check comes before isSuccessful, so a rejected token reads as
            // UNAUTHENTICATED instead of a generic server error.
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                return new PegaAuthenticatorResult(AuthenticatorResult.UNAUTHENTICATED);
            }
            if (!response.isSuccessful()) {
                return new PegaAuthenticatorResult(AuthenticatorResult.UNEXPECTED_SERVER_RESPONSE, response.code());
            }
            // The whole body must be one JSON object; an array or plain text falls to the
            // JSONException branch.
            return new PegaAuthenticatorResult(new JSONObject(response.body().string()));
        } catch (IOException e) {
            ALog.e(TAG, "Cannot reach the user info endpoint", e);
            return new PegaAuthenticatorResult(AuthenticatorResult.NETWORK_ERROR);
        } catch (JSONException e) {
            // Keeps the parse error's message as the result's detail in place of a status code.
            return new PegaAuthenticatorResult(AuthenticatorResult.UNEXPECTED_SERVER_RESPONSE, e.getMessage());
        }
    }
}
