/*
 * Lets OkHttp read and store cookies through a java.net CookieHandler. For a request, the handler
 * is asked for its cookie headers, and each Cookie or Cookie2 header string is split into
 * name/value pairs, each becoming an OkHttp cookie bound to the request host. For a response,
 * OkHttp cookies are turned back into Set-Cookie strings and handed to the handler under the
 * response URI.
 */
package com.lanritec.mobile.utils.net;

import com.lanritec.commontools.androidlogger.ALog;

import java.io.IOException;
import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.internal.Util;

/**
 * Implementation of the {@link CookieJar} interface backed by the java
 * {@link CookieHandler} class.
 *
 */
public final class PegaCookieJar implements CookieJar {
	private final CookieHandler cookieHandler;

	public PegaCookieJar(CookieHandler cookieHandler) {
		this.cookieHandler = cookieHandler;
	}

	/**
	 * Splits a cookie header into name/value pairs and builds a cookie for each
	 * of them, bound to the host of the given url.
	 */
	private List<Cookie> decodeHeaderAsJavaNetCookies(HttpUrl url, String header) {
		List<Cookie> result = new ArrayList<>();
		int headerLen = header.length();

		// Each pass handles one token that ends at the next ';' or ','. For "a=1; $Path=/; b" this
		// gives a=1, skips $Path, and gives b with an empty value because b has no '='.
		for (int pos = 0, tokenEnd; pos < headerLen; pos = tokenEnd + 1) {
			tokenEnd = Util.delimiterOffset(header, pos, headerLen, ";,");
			int pairEqualsSign = Util.delimiterOffset(header, pos, tokenEnd, '=');

			String name = Util.trimSubstring(header, pos, pairEqualsSign);
			if (name.startsWith("$")) {
				// ignore system keys
				continue;
			}

			String value = pairEqualsSign < tokenEnd ? Util.trimSubstring(header, pairEqualsSign + 1, tokenEnd) : "";
			Cookie cookie = new Cookie.Builder().name(name).value(value).domain(url.host()).build();
			result.add(cookie);
		}

		return result;
	}

	@Override
	public List<Cookie> loadForRequest(HttpUrl url) {
		Map<String, List<String>> cookieHeaders = Collections.emptyMap();

		try {
			// The request headers passed in are empty, so the handler picks cookies from the URI
			// alone.
			cookieHeaders = cookieHandler.get(url.uri(), cookieHeaders);
		} catch (IOException e) {
			// resolve("/...") keeps scheme, host and port but replaces the path and query, so the
			// log leaves them out.
			ALog.w("PegaCookieJar", "Loading cookies failed for " + url.resolve("/..."), e);
			return Collections.emptyList();
		}

		List<Cookie> cookies = null;

		for (Map.Entry<String, List<String>> entry : cookieHeaders.entrySet()) {
			String key = entry.getKey();
			if (("Cookie".equalsIgnoreCase(key) || "Cookie2".equalsIgnoreCase(key)) && !entry.getValue().isEmpty()) {
				for (String header : entry.getValue()) {
					if (cookies == null) {
						cookies = new ArrayList<>();
					}
					cookies.addAll(decodeHeaderAsJavaNetCookies(url, header));
				}
			}
		}

		// Empty when the handler returned no cookie header, otherwise a read-only list.
		return cookies != null ? Collections.unmodifiableList(cookies) : Collections.<Cookie> emptyList();
	}

	@Override
	public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		if (cookieHandler != null) {
			List<String> cookieStrings = new ArrayList<String>();
			for (Cookie cookie : cookies) {
				if (cookie.value().contains("\"")) {
					// values containing quotes are stored as version 1 cookies
					cookieStrings.add(cookie.toString() + "; version=1");
				} else {
					cookieStrings.add(cookie.toString());
				}
			}

			// All cookies go in a single Set-Cookie entry, one string per cookie.
			Map<String, List<String>> cookieMap = Collections.singletonMap("Set-Cookie", cookieStrings);
			try {
				cookieHandler.put(url.uri(), cookieMap);
			} catch (IOException e) {
				ALog.w("PegaCookieJar", "Saving cookies failed for " + url.resolve("/..."), e);
			}
		}
	}
}
