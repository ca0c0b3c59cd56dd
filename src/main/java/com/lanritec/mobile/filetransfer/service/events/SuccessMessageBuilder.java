package com.lanritec.mobile.filetransfer.service.events;

/**
 * Helper class to build an onSuccess message, which is a
 * pre-formatted with data and error code that the JS library expects.
 */
public class SuccessMessageBuilder extends HttpMessageBuilder<SuccessMessageBuilder> {
	/**
	 * Bytes sent is kept as a long so that large transfers do not overflow an int.
	 */
	public SuccessMessageBuilder setBytesSent(long bytesSent) {
		putParam("bytesSent", bytesSent);

		return this;
	}

	public SuccessMessageBuilder setMessage(String message) {
		putParam("message", message);

		return this;
	}
}
