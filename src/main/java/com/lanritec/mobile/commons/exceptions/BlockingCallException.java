/*
 * Unchecked exception that carries only a message string.
 */
package com.lanritec.mobile.commons.exceptions;

public class BlockingCallException extends RuntimeException {
	public BlockingCallException(String message) {
		super(message);
	}
}
