package com.lanritec.mobile.filetransfer.service.events;

/**
 * Helper class to build an onProgress message, which is a
 * pre-formatted with data and error code that the JS library expects.
 */
public class ProgressMessageBuilder extends MessageBuilder {
	/**
	 * Progress is stored as a double under "progress", with no range check.
	 */
	public ProgressMessageBuilder setProgress(double progress) {
		putParam("progress", progress);

		return this;
	}
}
