/*
 * Implements X509TrustManager with check methods that return without throwing for any chain and
 * auth type, and reports an empty list of accepted issuers.
 */
package com.lanritec.mobile.utils.net;

import android.annotation.SuppressLint;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

@SuppressLint("TrustAllX509TrustManager")
class TrustAllManager implements X509TrustManager {
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[] {};
	}
}
