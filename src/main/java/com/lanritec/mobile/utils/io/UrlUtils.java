package com.lanritec.mobile.utils.io;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Drops the fragment and gives a bare host the path "/", the form cached URLs are kept in.
     */
    public static String normalizeUrl(String url) throws IOException {
        new URL(url);
        String normalized = withoutFragment(url);
        int query = normalized.indexOf('?');
        String beforeQuery = query < 0 ? normalized : normalized.substring(0, query);
        if (beforeQuery.lastIndexOf('/') == beforeQuery.lastIndexOf("://") + 2) {
            normalized = beforeQuery + '/' + normalized.substring(beforeQuery.length());
        }
        return normalized;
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
