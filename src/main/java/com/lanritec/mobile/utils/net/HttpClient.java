/*
 * Wraps an OkHttpClient behind a small surface. The nested Builder forwards each setting to an
 * OkHttp builder, and build() wraps the client that results. The outer class exposes only call
 * creation, the connection pool and the dispatcher. newBuilder() turns an existing client back
 * into this Builder, so a variant can be set up starting from that client's current settings.
 */
package com.lanritec.mobile.utils.net;

import com.lanritec.commontools.androidlogger.ALog;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A simple adapter around the OkHttp client.
 *
 */
public class HttpClient {
	private OkHttpClient okHttpClient;

	private HttpClient(OkHttpClient okHttpClient) {
		this.okHttpClient = okHttpClient;
	}

	public static class Builder {
		private OkHttpClient.Builder builder;

		public Builder() {
			builder = new OkHttpClient.Builder();
		}

		/**
		 * Used only by newBuilder() to wrap an OkHttp builder that already holds an existing
		 * client's settings.
		 */
		private Builder(
				OkHttpClient.Builder builder) {
			this.builder = builder;
		}

		public Builder addInterceptor(Interceptor interceptor) {
			builder.addInterceptor(interceptor);
			return this;
		}

		public Builder authenticator(
				Authenticator authenticator) {
			builder.authenticator(authenticator);
			return this;
		}

		/**
		 * Each call builds a new OkHttpClient from the settings made so far and wraps it in a new
		 * HttpClient.
		 */
		public HttpClient build() {
			return new HttpClient(builder.build());
		}

		public Builder connectionPool(ConnectionPool connectionPool) {
			builder.connectionPool(connectionPool);
			return this;
		}

		public Builder connectTimeout(long timeout, TimeUnit unit) {
			builder.connectTimeout(timeout, unit);
			return this;
		}

		public Builder cookieJar(
				CookieJar cookieJar) {
			builder.cookieJar(cookieJar);
			return this;
		}

		/**
		 * Sets plain redirect following and HTTP-to-HTTPS redirect following together, so this
		 * builder cannot set them apart.
		 */
		public Builder followRedirects(boolean followRedirects) {
			builder.followRedirects(followRedirects);
			builder.followSslRedirects(followRedirects);
			return this;
		}

		public Builder readTimeout(long timeout, TimeUnit unit) {
			builder.readTimeout(timeout, unit);
			return this;
		}

		public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory,
				X509TrustManager trustManager) {
			builder.sslSocketFactory(sslSocketFactory, trustManager);
			return this;
		}

		public Builder trustAllCertificates()
				throws KeyManagementException, NoSuchAlgorithmException {
			try {
				SSLContext sslContext;
				// Passing null for the key managers, trust managers and random source makes the
				// TLS context use the platform default for each.
				sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, null, null);
				builder.sslSocketFactory(sslContext.getSocketFactory());
			} catch (NoSuchAlgorithmException | KeyManagementException e) {
				// The failure is logged here and then rethrown unchanged to the caller.
				ALog.e("HttpClient", "Http client initialisation failed", e);
				throw e;
			}
			return this;
		}

		public Builder writeTimeout(int timeout, TimeUnit unit) {
			builder.writeTimeout(timeout, unit);
			return this;
		}
	}

	public ConnectionPool connectionPool() {
		return okHttpClient.connectionPool();
	}

	public Dispatcher dispatcher() {
		return okHttpClient.dispatcher();
	}

	/**
	 * Starts from this client's configuration; OkHttp clients built from it share this client's
	 * connection pool and dispatcher.
	 */
	public Builder newBuilder() {
		return new Builder(okHttpClient.newBuilder());
	}

	public Call newCall(
			Request request) {
		return okHttpClient.newCall(request);
	}
}
