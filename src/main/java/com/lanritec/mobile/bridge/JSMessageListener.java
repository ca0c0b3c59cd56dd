/*
 * Receives raw message strings from JavaScript, either synchronously or asynchronously.
 */
package com.lanritec.mobile.bridge;

public interface JSMessageListener {
	String receiveAndRespond(final String data);
	void receiveAsync(final String data);
}
