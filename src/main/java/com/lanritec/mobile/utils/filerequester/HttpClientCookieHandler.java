/*
 * Bridges java.net cookie handling to the WebView cookie store. Response cookies are parsed by the
 * inherited CookieManager logic into a store that is emptied beforehand. Each parsed cookie is
 * then rewritten as a Set-Cookie style string, written to android.webkit.CookieManager and
 * flushed. Outgoing Cookie headers are read only from android.webkit.CookieManager, so the
 * java.net store serves just as a parse buffer. A private policy also admits cookies from dotless
 * hosts and renames their domain to .local, so no Domain attribute is written for them.
 */
package com.lanritec.mobile.utils.filerequester;

import android.os.Build;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

// This cookie manager stores received cookies in android.webkit.CookieManager, so they are shared with WebView
// and kept by the system storage. Every cookie readable from android.webkit.CookieManager for a given URI
// is sent with HttpClient requests as well.
@SuppressWarnings("WeakerAccess")
public class HttpClientCookieHandler extends CookieManager {
    public HttpClientCookieHandler() {
        // A null store makes java.net.CookieManager use its default in-memory store, and the
        // custom policy filters what enters it.
        super(null /* system default store */, new DomainLessCookieAwarePolicy());
    }

    @Override
    public synchronized void put(URI uri, Map<String, List<String>> stringListMap) throws IOException {
        CookieStore cookieStore = getCookieStore();

        cookieStore.removeAll(); // so no cookie will be sent twice

        super.put(uri, stringListMap);

        // Because the store was cleared above, only cookies added by this response can be listed
        // here.
        List<HttpCookie> cookieList = cookieStore.get(uri);
        for(HttpCookie cookie : cookieList) {
            addCookieToAndroidCookieManager(uri, cookie ); // syncing cookie with WebView's storage
        }

    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
        String url = uri.toString();

        String cookies = android.webkit.CookieManager.getInstance().getCookie(url);
        final Map<String, List<String>> cookieList = new HashMap<String, List<String>>();
        // Without a WebView cookie for the URL an empty map is returned, so no Cookie header is
        // added; requestHeaders is never consulted.
        if (cookies != null && !cookies.isEmpty()) {
            cookieList.put("Cookie", Collections.singletonList(cookies));
        }
        return cookieList;
    }

    private static void addCookieToAndroidCookieManager(URI uri, HttpCookie cookie) {
        String url = uri.toString();
        String cookieString;
        if(isSessionCookie(cookie)) {
            cookieString = createHttpHeaderFormatCookie(
                    String.format("%s=%s", cookie.getName(), formatCookieValue(cookie)),
                    cookie.getDomain(),
                    cookie.getPath(),
                    cookie.getVersion()
            );
        }
        else {
            // Cookies that have already expired, such as one sent with Max-Age=0, are not written
            // at all.
            if (cookie.hasExpired()) {
                return;
            }
            // Max-Age is in seconds, so Max-Age 3600 becomes now + 3,600,000 ms, which is later
            // printed as an absolute Expires date.
            cookieString = createHttpHeaderFormatCookie(
                    String.format("%s=%s", cookie.getName(), formatCookieValue(cookie)),
                    cookie.getDomain(),
                    cookie.getPath(),
                    cookie.getMaxAge() * 1000 + System.currentTimeMillis(),
                    cookie.getVersion()
            );
        }
        android.webkit.CookieManager.getInstance().setCookie(url, cookieString);
        synchronizeWebViewCookieStore();
    }

    private static boolean isSessionCookie(HttpCookie cookie) {
        return cookie.getMaxAge() == -1;
    }

    /**
     * Version 0 keeps the raw value; any other version wraps it in double quotes, so abc becomes
     * "abc".
     */
    private static String formatCookieValue(HttpCookie cookie) {
        return cookie.getVersion() == 0 ? cookie.getValue() : String.format("\"%s\"", cookie.getValue());
    }

    /**
     * Appends optional Expires, Path, Domain and Version attributes after name=value. A negative
     * expirationDate omits Expires, and the four-argument overload uses that for session cookies.
     * Dates use a US-locale GMT pattern.
     */
    public static String createHttpHeaderFormatCookie(String cookieNameValue, String domain, String path, long expirationDate, int version) {
        StringBuilder cookieBuilder = new StringBuilder(cookieNameValue);
        if (expirationDate >= 0) {
            SimpleDateFormat expiresFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            expiresFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            cookieBuilder.append("; Expires=").append(expiresFormat.format(expirationDate));
        }
        if (path != null) {
            cookieBuilder.append("; Path=").append(path);
        }
        if (domain != null && isRFC2109ValidDomain(domain) && !".local".equals(domain)) {
            cookieBuilder.append("; Domain=").append(domain);
        }
        if (version != 0) {
            cookieBuilder.append("; Version=").append(version);
        }
        return cookieBuilder.toString();
    }

    private static String createHttpHeaderFormatCookie(String cookieNameValue, String domain, String path, int version) {
        return createHttpHeaderFormatCookie(cookieNameValue, domain, path, -1L, version);
    }

    /**
     * True for .local, or for a domain that starts with a dot and holds another dot that is not
     * its last character: .example.com passes, while example.com, .com and .com. fail.
     */
    static boolean isRFC2109ValidDomain(String domain) {
        return ".local".equals(domain) || (domain.startsWith(".") && domain.indexOf('.', 1) >= 0 && domain.indexOf('.', 1) != domain.length() - 1);
    }

    private static void synchronizeWebViewCookieStore() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // CookieSyncManager is used before Android 5.0
            CookieSyncManager.getInstance().sync();
        }
        else { // flush method added on Android 5.0
            android.webkit.CookieManager.getInstance().flush();
        }
    }


    /**
     * Accepts what ACCEPT_ORIGINAL_SERVER accepts, plus cookies whose domain equals a dotless host
     * name. Those cookies are mutated to .local, which createHttpHeaderFormatCookie excludes from
     * the Domain attribute.
     */
    private static class DomainLessCookieAwarePolicy implements CookiePolicy {

        @Override
        public boolean shouldAccept(URI uri, HttpCookie cookie) {
            if (CookiePolicy.ACCEPT_ORIGINAL_SERVER.shouldAccept(uri, cookie)) {
                return true;
            }

            String host = uri.getHost();
            String domain = cookie.getDomain();
            if (host == null || domain == null) {
                return false;
            }

            // we will modify cookie only if it is sent from host with no periods in its name (domain-less host)
            if (host.equals(domain) && !host.contains(".")) {
                cookie.setDomain(".local");
                return true;
            }
            return false;
        }
    }
}
