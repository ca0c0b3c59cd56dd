package com.lanritec.mobile.filetransfer.service.events;

/**
 * Helper class to build an onFailure message, which is a
 * pre-formatted with data and error code that the JS library expects.
 */
public class FailureMessageBuilder extends HttpMessageBuilder<FailureMessageBuilder> {
	/**
	 * Each setter adds one key to the payload and returns this, so calls can be chained before
	 * build().
	 */
	public FailureMessageBuilder setCode(int code) {
		putParam("code", code);

		return this;
	}

	public FailureMessageBuilder setDescription(String description) {
		putParam("description", description);

		return this;
	}

	public FailureMessageBuilder setFilePath(String filePath) {
		putParam("filePath", filePath);

		return this;
	}

	public FailureMessageBuilder setUrl(String url) {
		putParam("url", url);

		return this;
	}
}
