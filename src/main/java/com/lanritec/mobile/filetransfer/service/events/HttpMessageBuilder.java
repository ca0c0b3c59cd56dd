package com.lanritec.mobile.filetransfer.service.events;

/**
 * Base message builder that handles common params between {@link FailureMessageBuilder}
 * and {@link SuccessMessageBuilder}.
 *
 * @param <T> Extending class
 */
public class HttpMessageBuilder<T extends HttpMessageBuilder<T>> extends MessageBuilder {
	/**
	 * Avoid instantiating this class directly.
	 */
	HttpMessageBuilder() {
	}

	/**
	 * The cast is unchecked but holds because T is bound to the concrete subclass, which keeps
	 * chaining typed.
	 */
	@SuppressWarnings("unchecked")
	public T setHttpCode(int code) {
		putParam("httpCode", code);

		return (T) this;
	}
}
