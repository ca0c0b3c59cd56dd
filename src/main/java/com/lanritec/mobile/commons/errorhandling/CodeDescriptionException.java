/*
 * Checked exception carrying a CodeDescription and format arguments. getCallbackError reports it
 * to callbacks as a map with code and description keys, where the description is the
 * CodeDescription text run through String.format.
 */
package com.lanritec.mobile.commons.errorhandling;

import java.util.HashMap;
import java.util.Map;

public class CodeDescriptionException extends Exception {

	protected final CodeDescription codeDescription;
	protected final Object[] descriptionParams;

	public CodeDescriptionException(CodeDescription codeDescription, Object... descriptionParams) {
		this(null, codeDescription, descriptionParams);
	}

	public CodeDescriptionException(Throwable cause, CodeDescription codeDescription) {
		// Uses the cause's localized message as the only format argument, so a null cause throws
		// NullPointerException here.
		this(cause, codeDescription, cause.getLocalizedMessage());
	}

	public CodeDescriptionException(Throwable cause, CodeDescription codeDescription, Object... params) {
		super(codeDescription.getDescription(), cause);
		this.codeDescription = codeDescription;
		this.descriptionParams = params;
	}

	public Map<String, Object> getCallbackError() {
		Map<String, Object> callbackError = new HashMap<>();
		callbackError.put("code", codeDescription.getCode());
		callbackError.put("description", getCallbackErrorDescription());

		return callbackError;
	}

	public int getCallbackErrorCode() {
		return codeDescription.getCode();
	}

	public String getCallbackErrorDescription() {
		// A call with no varargs stores an empty array, not null, so the cause-message branch runs
		// only when null is passed explicitly; for example, pattern "Failed: %s" with params
		// {"io"} gives "Failed: io".
		return descriptionParams != null
				? String.format(codeDescription.getDescription(), descriptionParams)
				: (getCause() != null
						? String.format(codeDescription.getDescription(), getCause().getMessage())
						: codeDescription.getDescription());
	}

	public CodeDescription getCodeDescription() {
		return codeDescription;
	}
}
