/*
 * Reports Bridge failures with one fixed description, code 1, whose %s is filled from the given
 * params. A cause can be attached.
 */
package com.lanritec.mobile.bridge;

import com.lanritec.mobile.commons.errorhandling.CodeDescriptionException;
import com.lanritec.mobile.commons.errorhandling.CommonCodeDescription;

/**
 * An exception within Bridge class.
 */
public class BridgeException extends CodeDescriptionException {
	private static final CommonCodeDescription DESCRIPTION = new CommonCodeDescription(1, "Internal error has occurred. %s");

	public BridgeException(Object... params) {
		super(DESCRIPTION, params);
	}

	public BridgeException(Throwable cause, Object... params) {
		super(cause, DESCRIPTION, params);
	}
}
