/*
 * Immutable username and password pair, built directly or from a bridge payload; equals and
 * hashCode compare both fields and treat null as an ordinary value, so two instances with the same
 * strings, or both null, are equal.
 */
package com.lanritec.mobile.commons;

import java.util.Map;

public class Credentials {
    private final String identifier;
    private final String password;

    public Credentials(String username, String password) {
        this.identifier = username;
        this.password = password;
    }

    public String getUsername() {
        return identifier;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Casts data to a string map without checking, so a non-map payload throws ClassCastException,
     * while missing keys just yield null fields.
     */
    public static Credentials parse(Object data) {
        Map<String, String> credentialsMap = (Map<String, String>)data;
        String username = credentialsMap.get("username");
        String password = credentialsMap.get("password");

        return new Credentials(username, password);
    }

    @Override
    public int hashCode() {
        int result = identifier != null ? identifier.hashCode() : 0;
        // Combines the two field hashes with the usual 31 multiplier; two null fields hash to
        // 31*0+0 = 0.
        result = 31 * result + (password != null ? password.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Credentials that = (Credentials) o;

        if (identifier != null ? !identifier.equals(that.identifier) : that.identifier != null) return false;
        return password != null ? password.equals(that.password) : that.password == null;

    }
}
