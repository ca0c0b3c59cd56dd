package com.lanritec.mobile.authentication.oidc;

import android.webkit.JavascriptInterface;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.authentication.AuthenticatorResult;
import com.lanritec.mobile.authentication.pega.PegaAuthenticatorResult;
import com.lanritec.mobile.authentication.utils.JavaScriptPluginResultsHandler;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.plugin.EventLauncher;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.utils.concurrency.ParallelAsyncTask;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class AuthorizationCodeJavaScriptPlugin extends JavaScriptPlugin {

	private final static String TAG = AuthorizationCodeJavaScriptPlugin.class.getSimpleName();

	@Inject
	AuthorizationCodeAuthenticator authenticator;

	/* Stores callback from JavaScript during authenticate action */
	private JavaScriptCallback authenticateCallback;

	private EventLauncher eventLauncher;


	public AuthorizationCodeJavaScriptPlugin(final JavaScriptPluginContext pluginContext) {
		super(pluginContext);

		// Injection and event registration happen only when authorization code is enabled;
		// otherwise authenticator and eventLauncher stay null.
		if (ContainerSettings.oAuth2Configuration().isAuthorizationCodeOn()) {
			ContainerInjector.getInstance().inject(this);
			this.eventLauncher = pluginContext.getEventLauncher();

			// The registration check stops a duplicate registration, which EventBus rejects.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		}
	}


	private void injectUserInfo(JSONObject data) {
		eventLauncher.fireEvent("OIDCAuthorizationCodeAuthenticator", "injectUserInfo", data);
	}


	/**
	 * @param appender {@link JavaScriptPlugin#appendJavascript(JavaScriptAppender)}
	 */
	@Override
	public void appendJavascript(final JavaScriptAppender appender) {
	}


	/**
	 * <p>
	 * Starts a new authorization process. Then invokes the callback, depending on the result of authentication.
	 *
	 * @param data     Data passed from JavaScript, not used.
	 * @param callback Invoked with the result of authentication.
	 */
	@JavascriptInterface
	public void authenticate(final Object data, final JavaScriptCallback callback) {
		// Runs off the calling thread because authenticate() does session and token work.
		new ParallelAsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// A newer call replaces the older one, so the older JavaScript caller gets an
				// INTERNAL_ERROR instead of waiting with no answer.
				if (AuthorizationCodeJavaScriptPlugin.this.authenticateCallback != null) {
					AuthorizationCodeJavaScriptPlugin.this.authenticateCallback.call("onFailure",
						JavaScriptPluginResultsHandler.createErrorData(new PegaAuthenticatorResult(AuthenticatorResult.INTERNAL_ERROR,
							"Stopping authorization process due to new one just initialized.")));
				}
				AuthorizationCodeJavaScriptPlugin.this.authenticateCallback = callback;
				AuthorizationCodeJavaScriptPlugin.this.authenticator.authenticate();
				return null;
			}
		}.executeParallel();
	}


	/**
	 * @return The name of the plugin.
	 */
	@Override
	public String getName() {
		return "OIDCAuthorizationCodeAuthenticator";
	}


	/**
	 * <p>
	 * Invoked when OAuth2 authentication is complete.
	 * Invokes the callback from JavaScript, depending on the result of authentication.
	 * </p>
	 *
	 * @param event {@link com.lanritec.mobile.authentication.oidc.AuthorizationCodeAuthenticator.OnAuthorizationCompleteEvent}
	 */
	@Subscribe
	public void onEventAuthorizationComplete(final AuthorizationCodeAuthenticator.OnAuthorizationCompleteEvent event) {
		ALog.d(TAG, "Authorization completed with result " + event.authenticationResult);
		// Each callback is answered at most once; it is cleared so later completion events do not
		// reach it again.
		if (this.authenticateCallback != null) {
			JavaScriptPluginResultsHandler.handleResult(event.authenticationResult, this.authenticateCallback);
			this.authenticateCallback = null;
		}
	}


	@Subscribe
	public void onEventUserInfoInject(AuthorizationCodeAuthenticator.UserInfoStorage.UserInfoInjectEvent event) {
		ALog.d(TAG, "Sending event to inject user info: " + event.data);
		// data may be null after a clear; it is forwarded unchanged.
		injectUserInfo(event.data);
	}


	@Override
	public void onLaunchboxLoadedInvoked() {
		if (ContainerSettings.oAuth2Configuration().isAuthorizationCodeOn()) {
			// Replays the stored user info when the launchbox loads, so earlier logins are
			// injected without a new request.
			JSONObject data = authenticator.userInfoStorage.getUserInfo();

			if (data != null) {
				injectUserInfo(data);
			}
		}
	}


	/**
	 * <p>
	 * Revokes access and refresh tokens, erases the stored token and clears the stored user info.
	 * </p>
	 *
	 * @param data     Data passed from JavaScript, not used.
	 * @param callback Invoked with the result of the revocation.
	 */
	@JavascriptInterface
	public void revokeTokens(final Object data, final JavaScriptCallback callback) {
		new ParallelAsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Revocation makes a network request, so it and the callback run in the background
				// task.
				JavaScriptPluginResultsHandler.handleResult(authenticator.revokeTokens(), callback);
				return null;
			}
		}.executeParallel();
	}

}
