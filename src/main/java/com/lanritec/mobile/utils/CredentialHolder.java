package com.lanritec.mobile.utils;

/**
 * Tags a request with the basic credentials it was sent with; requests with equal credentials
 * carry equal tags.
 */
public class CredentialHolder {

    private final String basicCredentials;

    public CredentialHolder(String basicCredentials) {
        this.basicCredentials = basicCredentials;
    }

    @Override
    public boolean equals(Object o) {
        // Two holders with null credentials are equal, and a subclass instance can equal a plain
        // holder.
        return o instanceof CredentialHolder
                && (basicCredentials == null ? ((CredentialHolder) o).basicCredentials == null
                : basicCredentials.equals(((CredentialHolder) o).basicCredentials));
    }

    @Override
    public int hashCode() {
        // Null credentials hash to 0, consistent with equals.
        return basicCredentials == null ? 0 : basicCredentials.hashCode();
    }
}
