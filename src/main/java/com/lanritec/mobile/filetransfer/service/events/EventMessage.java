/*
 * Carries one JSON payload for a JavaScript callback, plus a flag set when building that payload
 * failed.
 */
package com.lanritec.mobile.filetransfer.service.events;

import org.json.JSONObject;

public class EventMessage {
	private JSONObject data;
	private boolean hasError = false;

	EventMessage(JSONObject data) {
		this.data = data;
	}

	JSONObject getData() {
		return data;
	}

	boolean hasError() {
		return hasError;
	}

	void setErrorOccurred(boolean hasError) {
		this.hasError = hasError;
	}
}
