/*
 * Base for OAuth2 grant types that obtain or refresh tokens at a client's token endpoint. A
 * subclass only supplies the form parameters for each case. refreshToken and requestToken wrap
 * those parameters in a one-off OAuth2Request whose failure handler maps HTTP error codes to
 * OAuth2Exception codes. The request then posts the form and parses the token. The type label
 * given to the constructor is stamped on every token this grant returns.
 */
package com.lanritec.mobile.authentication.pega.oauth2.grant;

import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;
import static java.net.HttpURLConnection.HTTP_UNAVAILABLE;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.authentication.pega.OAuth2Exception;
import com.lanritec.mobile.authentication.pega.oauth2.client.OAuth2Client;
import com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.KeyValue;
import com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2Token;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public abstract class OAuth2Grant<T> {
    private static final String TAG = OAuth2Grant.class.getSimpleName();
    /**
     * One HTTP client per grant instance, reused by every request that grant makes.
     */
    private final OkHttpClient httpClient = new OkHttpClient();

    private final String oAuth2Type;

    protected OAuth2Grant(String oAuth2Type) {
        this.oAuth2Type = oAuth2Type;
    }

    protected abstract List<KeyValue> getRefreshTokenParameters(OAuth2Client oAuth2Client, OAuth2Token oldToken);

    protected abstract List<KeyValue> getRequestTokenParameters(OAuth2Client oAuth2Client, T credentials);

    /**
     * Runs the request synchronously and blocks the calling thread until the server answers. On
     * Android it therefore must not run on the main thread.
     */
    public OAuth2Token refreshToken(OAuth2Client oAuth2Client, OAuth2Token oldToken) throws OAuth2Exception {
        ALog.d(TAG, "Performing refresh token request to OAuth2 server: " + oAuth2Client.getTokenEndpoint());
        return new OAuth2Request(httpClient, oAuth2Client.getTokenEndpoint(), oAuth2Type) {
            @Override
            OAuth2Exception handleFailureResponse(Response response) {
                // For a refresh, 400 is read as an expired refresh token and 401 as rejected
                // authentication. 404 and 503 count as connection problems, and any other error
                // code as a server error.
                switch (response.code()) {
                    case HTTP_NOT_FOUND:
                    case HTTP_UNAVAILABLE:
                        return new OAuth2Exception(OAuth2Exception.CodeDescription.CONNECTION_ERROR);
                    case HTTP_BAD_REQUEST:
                        return new OAuth2Exception(OAuth2Exception.CodeDescription.REFRESH_TOKEN_EXPIRED_ERROR);
                    case HTTP_UNAUTHORIZED:
                        return new OAuth2Exception(OAuth2Exception.CodeDescription.AUTHENTICATION_ERROR);
                    default:
                        return new OAuth2Exception(OAuth2Exception.CodeDescription.SERVER_ERROR);
                }
            }
        }.execute(getRefreshTokenParameters(oAuth2Client, oldToken));
    }

    public OAuth2Token requestToken(OAuth2Client oAuth2Client, T credentials) throws OAuth2Exception {
        ALog.d(TAG, "Performing obtain token request to OAuth2 server: " + oAuth2Client.getTokenEndpoint());
        return new OAuth2Request(httpClient, oAuth2Client.getTokenEndpoint(), oAuth2Type) {
            @Override
            OAuth2Exception handleFailureResponse(Response response) {
                // Unlike in a refresh, 400 here is treated the same as 401, as an authentication
                // error. 404 and 503 still map to connection errors.
                switch (response.code()) {
                    case HTTP_NOT_FOUND:
                    case HTTP_UNAVAILABLE:
                        return new OAuth2Exception(OAuth2Exception.CodeDescription.CONNECTION_ERROR);
                    case HTTP_BAD_REQUEST:
                    case HTTP_UNAUTHORIZED:
                        return new OAuth2Exception(OAuth2Exception.CodeDescription.AUTHENTICATION_ERROR);
                    default:
                        return new OAuth2Exception(OAuth2Exception.CodeDescription.SERVER_ERROR);
                }
            }
        }.execute(getRequestTokenParameters(oAuth2Client, credentials));
    }
}
