/*
 * Collects typed key/value pairs into one JSON object, which build wraps in an EventMessage. A
 * JSONException on any put is logged and latches the error flag; build copies that flag into the
 * message, so Events later drops it.
 */
package com.lanritec.mobile.filetransfer.service.events;

import com.lanritec.commontools.androidlogger.ALog;

import org.json.JSONException;
import org.json.JSONObject;

class MessageBuilder {
	protected JSONObject data = new JSONObject();
	protected boolean hasError = false;

	/**
	 * Avoid instantiating this class directly.
	 */
	MessageBuilder() {
	}

	/**
	 * The message holds this builder's own JSON object, so puts made after build still change it.
	 */
	public EventMessage build() {
		EventMessage message = new EventMessage(data);
		message.setErrorOccurred(hasError);

		return message;
	}

	/**
	 * org.json rejects NaN and infinite doubles here, which sets the error flag.
	 */
	protected void putParam(String key, double param) {
		try {
			data.put(key, param);
		} catch (JSONException e) {
			ALog.e("Events.MessageBuilder", "Cannot serialize JSON object", e);
			hasError = true;
		}
	}

	protected void putParam(String key, int param) {
		try {
			data.put(key, param);
		} catch (JSONException e) {
			ALog.e("Events.MessageBuilder", "Cannot serialize JSON object", e);
			hasError = true;
		}
	}

	protected void putParam(String key, long param) {
		try {
			data.put(key, param);
		} catch (JSONException e) {
			ALog.e("Events.MessageBuilder", "Cannot serialize JSON object", e);
			hasError = true;
		}
	}

	protected void putParam(String key, String param) {
		try {
			data.put(key, param);
		} catch (JSONException e) {
			ALog.e("Events.MessageBuilder", "Cannot serialize JSON object", e);
			hasError = true;
		}
	}
}
