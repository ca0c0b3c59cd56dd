/*
 * Maps each OAuth2 form field to its wire name. withValue pairs a field with a value, producing
 * the KeyValue items that grant subclasses collect and OAuth2Request encodes into the request
 * body.
 */
package com.lanritec.mobile.authentication.pega.oauth2.grant;

public enum OAuth2Parameter {
    GRANT_TYPE("grant_type"),
    CLIENT_ID("client_id"),
    CLIENT_SECRET("client_secret"),
    SCOPE("scope"),
    USERNAME("username"),
    PASSWORD("password"),
    AUTHORIZATION_CODE("code"),
    RESPONSE_TYPE("response_type"),
    RESPONSE_MODE("response_mode"),
    CODE_CHALLENGE_METHOD("code_challenge_method"),
    CODE_CHALLENGE("code_challenge"),
    CODE_VERIFIER("code_verifier"),
    STATE("state"),
    REDIRECT_URI("redirect_uri"),
    REFRESH_TOKEN("refresh_token");

    private final String parameterName;

    OAuth2Parameter(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getParameterName() {
        return parameterName;
    }

    /**
     * A null value is accepted here. Whether the field is actually sent is decided when the form
     * body is built.
     */
    public KeyValue withValue(String value) {
        return new KeyValue(this, value);
    }

    /**
     * The constructor is private, so pairs come only from withValue. getKey returns the wire name,
     * not the enum constant.
     */
    public class KeyValue {
        private final OAuth2Parameter key;
        private final String value;

        private KeyValue(OAuth2Parameter key, String value) {
            this.key = key;
            this.value = value;
        }

        String getKey() {
            return key.parameterName;
        }

        String getValue() {
            return value;
        }
    }
}
