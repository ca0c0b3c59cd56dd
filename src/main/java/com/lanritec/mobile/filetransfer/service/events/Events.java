/*
 * Static helpers that deliver plugin events to JavaScript callbacks under the names onCancel,
 * onFailure, onProgress and onSuccess. The overloads that take an EventMessage skip the call
 * entirely when the message's error flag is set, so a payload that failed to serialize is dropped
 * rather than sent partly filled.
 */
package com.lanritec.mobile.filetransfer.service.events;

import com.lanritec.mobile.plugin.JavaScriptCallback;

/**
 * Sends event messages to JS callback.
 */
public class Events {
	/**
	 * Holds only static methods and cannot be instantiated.
	 */
	private Events() {
	}

	public static void fireCancel(JavaScriptCallback onCancel) {
		onCancel.call("onCancel", null);
	}

	public static void fireFailure(JavaScriptCallback onFailure, EventMessage message) {
		if (!message.hasError()) {
			onFailure.call("onFailure", message.getData());
		}
	}

	public static void fireProgress(JavaScriptCallback onProgress, double progress) {
		Events.fireProgress(onProgress, new ProgressMessageBuilder().setProgress(progress).build());
	}

	public static void fireProgress(JavaScriptCallback onProgress, EventMessage message) {
		if (!message.hasError()) {
			onProgress.call("onProgress", message.getData());
		}
	}

	public static void fireSuccess(JavaScriptCallback onSuccess) {
		onSuccess.call("onSuccess", null);
	}

	public static void fireSuccess(JavaScriptCallback onSuccess, EventMessage message) {
		if (!message.hasError()) {
			onSuccess.call("onSuccess", message.getData());
		}
	}
}
