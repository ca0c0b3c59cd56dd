package com.lanritec.mobile.utils.net;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http2.StreamResetException;

public class ResponseUtils {
	private ResponseUtils() {
	}

	public static Response bufferResponse(Response response) throws EOFException, InterruptedIOException,
			ProtocolException, StreamResetException {
		if (HttpHeaders.hasBody(response) && (response.body() != null)) {
			ResponseBody peekBody = response.peekBody(Long.MAX_VALUE);
			response = response.newBuilder().body(peekBody).build();
		}
		return response;
	}
}
