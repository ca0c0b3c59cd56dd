package com.lanritec.mobile.authentication.oidc;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage;
import com.lanritec.mobile.authentication.AuthenticatorResult;
import com.lanritec.mobile.authentication.oidc.request.RevokeTokensRequestHandler;
import com.lanritec.mobile.authentication.oidc.request.UserInfoRequestHandler;
import com.lanritec.mobile.authentication.oidc.service.AuthorizationCodeService;
import com.lanritec.mobile.authentication.pega.OAuth2Exception;
import com.lanritec.mobile.authentication.pega.PegaAuthenticatorResult;
import com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2Token;
import com.lanritec.mobile.utils.concurrency.ParallelAsyncTask;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single instance shared by the plugin and the service listener, so the in-progress flag and
 * stored exception describe the one active authorization.
 */
@Singleton
public class AuthorizationCodeAuthenticator implements AuthorizationCodeService.AuthorizationCodeServiceListener {

	private static final String TAG = AuthorizationCodeAuthenticator.class.getSimpleName();

	private final AuthorizationCodeService oAuth2Service;
	private final UserInfoRequestHandler userInfoRequestHandler;
	private final RevokeTokensRequestHandler revokeTokensRequestHandler;
	private boolean isAuthorizationInProgress;
	private OAuth2Exception exception;
	final UserInfoStorage userInfoStorage;

	@Inject
	AuthorizationCodeAuthenticator(AuthorizationCodeService oAuth2Service, UserInfoRequestHandler userInfoRequestDecorator,
		RevokeTokensRequestHandler revokeTokensRequestHandler, SharedPreferencesKeyStorage keyStorage) {
		this.oAuth2Service = oAuth2Service;
		// Registers itself so the service reports back through onSucceed and onFailure.
		this.oAuth2Service.registerListener(this);
		this.userInfoRequestHandler = userInfoRequestDecorator;
		this.revokeTokensRequestHandler = revokeTokensRequestHandler;
		this.userInfoStorage = new UserInfoStorage(keyStorage);
	}


	/**
	 * Checks if authentication was performed without any error.
	 *
	 * @return Authentication result that was established in {@link #onSucceed()} or {@link #onFailure(OAuth2Exception)}.
	 */
	private PegaAuthenticatorResult checkAuthorizationStatus() {
		PegaAuthenticatorResult result;
		// The in-progress check comes first: a result read while a flow is running is an error
		// even if a stale exception is still set.
		if (isAuthorizationInProgress) {
			ALog.w(TAG, "Authorization in progress.");
			result = new PegaAuthenticatorResult(AuthenticatorResult.INTERNAL_ERROR, "Authorization in progress.");
		} else if (exception != null) {
			result = getErrorResult(exception);
		} else {
			result = new PegaAuthenticatorResult(AuthenticatorResult.SUCCESS);
		}
		return result;
	}


	/**
	 * Checks if the authentication was performed without any errors and updates the user info via
	 * a HTTP request if so. Otherwise it returns the last {@link PegaAuthenticatorResult} which came from
	 * {@link #onFailure(OAuth2Exception)}.
	 *
	 * @return The result of the whole authentication process, including user data injection.
	 */
	private PegaAuthenticatorResult getAuthenticationResult() {
		PegaAuthenticatorResult result = checkAuthorizationStatus();

		// User info is requested only on success; any earlier error result is returned unchanged.
		if (AuthenticatorResult.SUCCESS.equals(result.getType())) {
			OAuth2Token token = oAuth2Service.getOAuth2Token();
			if (token == null) {
				ALog.w(TAG, "OAuth2 token not available");
				result = new PegaAuthenticatorResult(AuthenticatorResult.INTERNAL_ERROR, "OAuth2 token not available");
			} else {
				result = userInfoRequestHandler.handle(token.getAccessToken());

				if (result.getType() == AuthenticatorResult.SUCCESS) {
					// Stores the user info and posts a UserInfoInjectEvent; this runs only when
					// the user info request itself succeeds.
					userInfoStorage.updateUserInfo((JSONObject) result.getData());
				}
			}
		}
		return result;
	}


	/**
	 * Forms the suitable result based on {@link OAuth2Exception} error code. If the code is none of
	 * the handled {@link OAuth2Exception.CodeDescription} values,
	 * {@link com.lanritec.mobile.authentication.AuthenticatorResult#UNEXPECTED_SERVER_RESPONSE} is returned.
	 *
	 * @param exception Exception that was caught by {@link #onFailure(OAuth2Exception)}.
	 * @return Formed {@link PegaAuthenticatorResult}
	 */
	private static PegaAuthenticatorResult getErrorResult(OAuth2Exception exception) {
		int errorCode = exception.getCallbackErrorCode();
		// Maps each known callback error code to its result type, and any other code to
		// UNEXPECTED_SERVER_RESPONSE. Only the last three results carry the exception message.
		return (OAuth2Exception.CodeDescription.AUTHENTICATION_ERROR.getCode() == errorCode) ?
			new PegaAuthenticatorResult(AuthenticatorResult.UNAUTHENTICATED) :
			(OAuth2Exception.CodeDescription.CONNECTION_ERROR.getCode() == errorCode) ?
				new PegaAuthenticatorResult(AuthenticatorResult.NETWORK_ERROR) :
				(OAuth2Exception.CodeDescription.BROWSER_NOT_FOUND.getCode() == errorCode) ?
					new PegaAuthenticatorResult(AuthenticatorResult.NO_SUPPORTED_BROWSER_INSTALLED, exception.getMessage()) :
					(OAuth2Exception.CodeDescription.AUTHORIZATION_PROCESS_INTERRUPTION.getCode() == errorCode) ?
						new PegaAuthenticatorResult(AuthenticatorResult.AUTHORIZATION_PROCESS_INTERRUPTION, exception.getMessage()) :
						new PegaAuthenticatorResult(AuthenticatorResult.UNEXPECTED_SERVER_RESPONSE, exception.getMessage());
	}


	/**
	 * Revokes the tokens of the current OAuth2 token via {@link RevokeTokensRequestHandler#handle(String, String)},
	 * if a token is available.
	 *
	 * @return The result of the revoke request, or success when there is no token.
	 */
	private PegaAuthenticatorResult handleRevokeTokensRequest() {
		PegaAuthenticatorResult result;
		OAuth2Token token = oAuth2Service.getOAuth2Token();
		// Having no token counts as success, so revoking twice, or before any login, does not
		// report an error.
		if (token == null) {
			result = new PegaAuthenticatorResult(AuthenticatorResult.SUCCESS);
		} else {
			result = revokeTokensRequestHandler.handle(token.getAccessToken(), token.getRefreshToken());
		}
		return result;
	}


	/**
	 * Method is performed as the final activity of authentication since it broadcasts {@link OnAuthorizationCompleteEvent} and should be
	 * invoked when authorization process is complete
	 */
	private void onAuthenticationComplete() {
		// The flag is cleared before the result is built, otherwise checkAuthorizationStatus would
		// always report "Authorization in progress."
		isAuthorizationInProgress = false;

		oAuth2Service.terminateSession();

		PegaAuthenticatorResult result = getAuthenticationResult();
		// Posted on the calling thread; subscribers such as the JavaScript plugin answer the
		// pending JavaScript callback from here.
		EventBus.getDefault().post(new OnAuthorizationCompleteEvent(result));
	}


	public void authenticate() {
		// Clears the previous failure so it cannot leak into this run's result.
		exception = null;
		isAuthorizationInProgress = true;

		oAuth2Service.terminateSession();
		// Revocation runs in the background while eraseToken runs straight away, so the revoke
		// task may read the token before or after it is erased.
		new ParallelAsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				handleRevokeTokensRequest();
				return null;
			}
		}.executeParallel();
		oAuth2Service.eraseToken();
		oAuth2Service.obtainAuthorizationCode();
	}


	public boolean isAuthorizationInProgress() {
		return isAuthorizationInProgress;
	}


	/**
	 * Passes the code received on the redirect to the service, which then calls onSucceed or
	 * onFailure.
	 */
	void obtainAccessToken(final String authorizationCode, final String redirectUri) {
		oAuth2Service.obtainAccessToken(authorizationCode, redirectUri);
	}


	/**
	 * Synchronized, like onSucceed, so setting the exception and building the result cannot
	 * interleave with another completion.
	 */
	@Override
	public synchronized void onFailure(OAuth2Exception exception) {
		this.exception = exception;
		onAuthenticationComplete();
	}


	@Override
	public synchronized void onSucceed() {
		onAuthenticationComplete();
	}


	public PegaAuthenticatorResult revokeTokens() {
		// The server is asked to revoke first, then the local token and user info are dropped
		// whatever the revoke result was.
		PegaAuthenticatorResult result = handleRevokeTokensRequest();
		oAuth2Service.eraseToken();
		userInfoStorage.clear();
		return result;
	}


	public class OnAuthorizationCompleteEvent {
		public final PegaAuthenticatorResult authenticationResult;

		OnAuthorizationCompleteEvent(PegaAuthenticatorResult result) {
			this.authenticationResult = result;
		}

	}


	static class UserInfoStorage {

		private static final String USER_INFO_KEY = "USER_INFO_KEY";

		final SharedPreferencesKeyStorage preferencesKeyStorage;

		UserInfoStorage(SharedPreferencesKeyStorage preferencesKeyStorage) {
			this.preferencesKeyStorage = preferencesKeyStorage;
		}


		void clear() {
			preferencesKeyStorage.removeKey(USER_INFO_KEY);
			// A null payload tells subscribers that the user info has been cleared.
			EventBus.getDefault().post(new UserInfoInjectEvent(null));
		}


		JSONObject getUserInfo() {
			try {
				if (preferencesKeyStorage.isKeyAvailable(USER_INFO_KEY)) {
					return new JSONObject(preferencesKeyStorage.getKey(USER_INFO_KEY));
				}
			} catch (JSONException e) {
				// Unreadable stored data is logged and treated like missing data, so callers only
				// ever see null or a parsed object.
				ALog.wtf(TAG, "User info is not a valid JSON object", e);
			}

			return null;
		}


		void updateUserInfo(JSONObject userInfo) {
			preferencesKeyStorage.storeKey(USER_INFO_KEY, userInfo.toString());
			EventBus.getDefault().post(new UserInfoInjectEvent(userInfo));
		}


		static class UserInfoInjectEvent {
			final JSONObject data;


			UserInfoInjectEvent(JSONObject userInfo) {
				this.data = userInfo;
			}
		}

	}

}
