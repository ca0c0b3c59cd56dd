/*
 * Returns a copy of a response whose body has been read fully into memory through peekBody, or the
 * same response when there is no body, as with a 204 reply.
 */
package com.lanritec.mobile.utils.net;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

public class ResponseUtils {
	private ResponseUtils() {
	}

	public static Response bufferResponse(Response response) throws IOException {
		if (HttpHeaders.hasBody(response) && (response.body() != null)) {
			ResponseBody peekBody = response.peekBody(Long.MAX_VALUE);
			response = response.newBuilder().body(peekBody).build();
		}
		return response;
	}
}
