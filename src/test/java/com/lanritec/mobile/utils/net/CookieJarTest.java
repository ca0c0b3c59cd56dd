/*
 * Checks that PegaCookieJar, backed by a CookieManager with the default in-memory store, gives
 * back the cookies saved from a response for the same URL. They come back as one okhttp Cookie per
 * name-value pair, in saved order. The spaces around "x y" are trimmed, the inner one is kept, and
 * the domain is the URL's host.
 */
package com.lanritec.mobile.utils.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CookieJarTest {

    @Test
    public void cookiesSavedFromAResponseAreSentBackSplitIntoPairs() {
        PegaCookieJar jar = new PegaCookieJar(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        HttpUrl url = HttpUrl.get("http://127.0.0.1/prweb/");

        jar.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "JSESSIONID=abc; Path=/"),
                Cookie.parse(url, "token = x y ; Path=/")));
        List<Cookie> cookies = jar.loadForRequest(url);

        assertEquals(2, cookies.size());
        assertEquals("JSESSIONID", cookies.get(0).name());
        assertEquals("abc", cookies.get(0).value());
        assertEquals("token", cookies.get(1).name());
        assertEquals("x y", cookies.get(1).value());
        assertEquals("127.0.0.1", cookies.get(1).domain());
    }
}
