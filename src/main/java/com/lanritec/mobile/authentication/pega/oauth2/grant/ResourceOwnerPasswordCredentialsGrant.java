/*
 * Implements the password grant. The initial request sends the user's username and password, and a
 * refresh sends the stored refresh token. Both go alongside the client's id, secret and scope, and
 * both lists start from the same four common parameters, so a change there affects both flows.
 */
package com.lanritec.mobile.authentication.pega.oauth2.grant;

import static com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.CLIENT_ID;
import static com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.CLIENT_SECRET;
import static com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.GRANT_TYPE;
import static com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.PASSWORD;
import static com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.REFRESH_TOKEN;
import static com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.SCOPE;
import static com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.USERNAME;

import com.lanritec.mobile.authentication.pega.oauth2.client.OAuth2Client;
import com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Parameter.KeyValue;
import com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2Token;
import com.lanritec.mobile.commons.Credentials;

import java.util.ArrayList;
import java.util.List;

public class ResourceOwnerPasswordCredentialsGrant extends OAuth2Grant<Credentials> {
    public ResourceOwnerPasswordCredentialsGrant(String oAuth2Type) {
        super(oAuth2Type);
    }

    /**
     * The order is grant_type, client_id, client_secret, scope, and callers append to the returned
     * mutable list. A client with no scope sends no scope field, because null values are dropped
     * when the body is built.
     */
    private List<KeyValue> getCommonParameters(String grantType, OAuth2Client oAuth2Client) {
        List<KeyValue> parameters = new ArrayList<>();
        parameters.add(GRANT_TYPE.withValue(grantType));
        parameters.add(CLIENT_ID.withValue(oAuth2Client.getClientId()));
        parameters.add(CLIENT_SECRET.withValue(oAuth2Client.getClientSecret()));
        parameters.add(SCOPE.withValue(oAuth2Client.getScope()));
        return parameters;
    }

    @Override
    protected List<KeyValue> getRefreshTokenParameters(OAuth2Client oAuth2Client, OAuth2Token oldToken) {
        // Example body, in this order:
        // grant_type=refresh_token&client_id=app&client_secret=s&scope=openid&refresh_token=r.
        List<KeyValue> parameters = getCommonParameters("refresh_token", oAuth2Client);
        parameters.add(REFRESH_TOKEN.withValue(oldToken.getRefreshToken()));
        return parameters;
    }

    @Override
    protected List<KeyValue> getRequestTokenParameters(OAuth2Client oAuth2Client, Credentials credentials) {
        // grant_type is the literal password, and username and password are appended last, after
        // scope. A null username or password is left out of the body rather than sent empty.
        List<KeyValue> parameters = getCommonParameters("password", oAuth2Client);
        parameters.add(USERNAME.withValue(credentials.getUsername()));
        parameters.add(PASSWORD.withValue(credentials.getPassword()));
        return parameters;
    }
}
