package com.lanritec.mobile.utils.io;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The URL's cacheKey, once the URL has been checked.
     */
    public static String normalizeUrl(String url) throws IOException {
        // Only checks that the URL parses; an invalid one throws MalformedURLException.
        new URL(url);
        return cacheKey(url);
    }

    /**
     * Drops the fragment and gives a bare host the path "/" before any query: the form cached URLs
     * are kept and looked up in.
     */
    public static String cacheKey(String url) {
        String key = withoutFragment(url);
        int query = key.indexOf('?');
        String beforeQuery = query < 0 ? key : key.substring(0, query);
        if (beforeQuery.lastIndexOf('/') == beforeQuery.lastIndexOf("://") + 2) {
            key = beforeQuery + '/' + key.substring(beforeQuery.length());
        }
        return key;
    }

    /**
     * An absolute relativeUrl comes back unchanged.
     */
    public static String toAbsoluteURL(String baseUrl, String relativeUrl) throws MalformedURLException {
        return new URL(new URL(baseUrl), relativeUrl).toString();
    }

    /**
     * Compares the two URLs without their fragments; a null first URL equals nothing.
     */
    public static boolean isBaseUrlEqual(String first, String second) {
        return first != null && second != null && withoutFragment(first).equals(withoutFragment(second));
    }

    private static String withoutFragment(String url) {
        int hash = url.indexOf('#');
        return hash < 0 ? url : url.substring(0, hash);
    }
}
