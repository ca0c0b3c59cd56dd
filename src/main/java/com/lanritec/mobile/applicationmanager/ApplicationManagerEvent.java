/*
 * Event objects posted to EventBus about installed applications, created only through the static
 * factories because every constructor is private. Single-application events carry the app and an
 * optional ApplicationManagerException and become page JSON through toJSONObject; progress events
 * override it with a smaller form. The list-changed event carries nothing, so its receiver reads
 * the list again.
 */
package com.lanritec.mobile.applicationmanager;

import com.lanritec.commontools.androidlogger.ALog;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationManagerEvent {

	private static final String TAG = ApplicationManagerEvent.class.getSimpleName();

	/**
	 * Private, yet the nested event classes can still extend it, as Java lets nested classes use
	 * enclosing private constructors; outside code can neither create nor subclass it.
	 */
	private ApplicationManagerEvent() {
	}

	/**
	 * The list-changed and progress factories are package-private, while the error and status
	 * factories are public.
	 */
	static ApplicationListChanged createApplicationListChangedEvent() {
		return new ApplicationListChanged();
	}

	public static ApplicationManagerError createApplicationManagerErrorEvent(
			WebApplication app, ApplicationManagerException exception)
	{
		return new ApplicationManagerError(app, exception);
	}

	static ApplicationProgressChanged createApplicationProgressChangedEvent(WebApplication app,
			double value)
	{
		return new ApplicationProgressChanged(app, value);
	}

	public static ApplicationStatusChanged createApplicationStatusChangedEvent(
			WebApplication app, String oldState, ApplicationManagerException exception)
	{
		return new ApplicationStatusChanged(app, oldState, exception);
	}

	private abstract static class SingleApplicationChangedEvent extends ApplicationManagerEvent {

		protected final WebApplication				application;
		private final ApplicationManagerException	exception;

		private SingleApplicationChangedEvent(
				WebApplication application, ApplicationManagerException exception)
		{
			this.application = application;
			this.exception = exception;
		}

		WebApplication getWebApplication() {
			return this.application;
		}

		/**
		 * Logs only; the caller returns the JSON object filled up to the failing put.
		 */
		void onJSONParseError(JSONException e) {
			ALog.e(TAG, "Error during creating JSON for onApplicationChanged event", e);
		}

		/**
		 * Gives {application: toJSON()} plus error {code, description} when an exception is set; a
		 * status event with an exception yields both keys, one without yields only application.
		 */
		public JSONObject toJSONObject() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("application", this.application.toJSON());
				if (this.exception != null) {
					JSONObject error = new JSONObject();
					error.put("code", this.exception.getCallbackErrorCode());
					error.put("description", this.exception.getCallbackErrorDescription());
					jsonObject.put("error", error);
				}
			}
			catch (JSONException e) {
				onJSONParseError(e);
			}

			return jsonObject;
		}
	}

	static class ApplicationProgressChanged extends SingleApplicationChangedEvent {

		private final double progress;

		private ApplicationProgressChanged(WebApplication application, double progress) {
			// Progress events never carry an exception, so they have no error key.
			super(application, null);
			this.progress = progress;
		}

		@Override
		public JSONObject toJSONObject() {
			// Example: progress 0.5 gives {progress: 0.5, application: {id, url, state}}, a
			// smaller application form than toJSON.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("progress", progress);

				JSONObject applicationDetails = new JSONObject();
				applicationDetails.put("id", application.getId());
				applicationDetails.put("url", application.getUrl());
				applicationDetails.put("state", application.getState());
				jsonObject.put("application", applicationDetails);
			}
			catch (JSONException e) {
				onJSONParseError(e);
			}

			return jsonObject;
		}
	}

	public static class ApplicationStatusChanged extends SingleApplicationChangedEvent {

		/**
		 * Kept for getOldState only; toJSONObject does not include it.
		 */
		private final String oldState;

		private ApplicationStatusChanged(
				WebApplication application,
				String oldState,
				ApplicationManagerException exception)
		{
			super(application, exception);
			this.oldState = oldState;
		}

		String getOldState() {
			return oldState;
		}
	}

	public static class ApplicationManagerError extends SingleApplicationChangedEvent {

		private ApplicationManagerError(
				WebApplication application, ApplicationManagerException exception)
		{
			super(application, exception);
		}
	}

	static class ApplicationListChanged extends ApplicationManagerEvent {
		private ApplicationListChanged() {
		}
	}
}
