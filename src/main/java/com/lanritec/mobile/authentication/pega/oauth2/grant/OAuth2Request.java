/*
 * Performs one synchronous POST to a token endpoint and turns the reply into an OAuth2Token or an
 * OAuth2Exception. execute builds a form-encoded body from the parameter list and sends it. Any
 * non-2xx response goes to the subclass's handleFailureResponse, whose result execute throws. A
 * 2xx body is parsed as JSON. Network and read errors become connection errors, and malformed JSON
 * becomes a server error.
 */
package com.lanritec.mobile.authentication.pega.oauth2.grant;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.authentication.pega.OAuth2Exception;
import com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.KeyValue;
import com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2Token;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class OAuth2Request {
    private static final String TAG = OAuth2Request.class.getSimpleName();
    private final OkHttpClient httpClient;
    private final String oAuth2Type;

    private final HttpUrl tokenEndpoint;

    /**
     * Returns the exception rather than throwing it, so execute controls the throw. It only sees
     * responses whose code is outside 200 to 299.
     */
    abstract OAuth2Exception handleFailureResponse(Response response);

    OAuth2Request(OkHttpClient httpClient, HttpUrl tokenEndpoint, String oAuth2Type) {
        this.httpClient = httpClient;
        this.oAuth2Type = oAuth2Type;
        this.tokenEndpoint = tokenEndpoint;
    }

    private Request buildRequest(List<KeyValue> parameters) {
        return new Request.Builder()
                          .header("Content-Type", "application/x-www-form-urlencoded")
                          .url(tokenEndpoint)
                          .post(buildRequestBody(parameters))
                          .build();
    }

    private FormBody buildRequestBody(List<KeyValue> parameters) {
        FormBody.Builder builder = new FormBody.Builder();

        // Parameters keep list order; a parameter with a null value is left out.
        for (KeyValue parameter : parameters)
            if (parameter.getValue() != null)
                builder.add(parameter.getKey(), parameter.getValue());

        return builder.build();
    }

    private OAuth2Token handleSuccessResponse(Response response) throws OAuth2Exception, IOException {

        ResponseBody body = response.body();
        if (body == null) {
            ALog.e(TAG, "Cannot parse OAuth2 server response, because response body is null.");
            throw new OAuth2Exception(OAuth2Exception.CodeDescription.SERVER_ERROR);
        }

        try {
            // body.string reads the whole stream. An IOException here propagates to execute and is
            // reported as a connection error.
            JSONObject jsonObject = new JSONObject(body.string());

            String accessToken = jsonObject.getString("access_token");
            // Only refresh_token is optional, and optString gives an empty string when it is
            // absent. A missing access_token, expires_in or token_type raises JSONException
            // instead. For example, {"access_token":"a","expires_in":3600,"token_type":"bearer"}
            // yields a token whose refresh token is "".
            String refreshToken = jsonObject.optString("refresh_token");
            int expiresIn = jsonObject.getInt("expires_in");
            String tokenType = jsonObject.getString("token_type");

            return new OAuth2Token(oAuth2Type, accessToken, refreshToken, expiresIn, tokenType);
        } catch (JSONException e) {
            ALog.e(TAG, "Cannot parse OAuth2 server response.", e);
            throw new OAuth2Exception(OAuth2Exception.CodeDescription.SERVER_ERROR);
        }
    }

    protected OAuth2Token execute(List<KeyValue> parameters) throws OAuth2Exception {
        try {
            Request request = buildRequest(parameters);
            // Blocks until the server responds or the client's timeouts expire.
            Response response = httpClient.newCall(request).execute();

            if (!response.isSuccessful()) {
                ALog.d(TAG, "Got error response while performing OAuth2 operation. Code: " + response.code());
                throw handleFailureResponse(response);
            } else {
                return handleSuccessResponse(response);
            }
        } catch (IOException e) {
            // Covers failures to connect or send, as well as failures while reading a successful
            // response body.
            ALog.e(TAG, "Connection error has occurred while retrieving OAuth2 tokens.", e);
            throw new OAuth2Exception(OAuth2Exception.CodeDescription.CONNECTION_ERROR);
        }
    }
}
