/*
 * Completes an OAuth2 authorization-code sign-in when the activity resumes. If the activity's
 * intent carries a response redirect URI, its code and state are passed to
 * AuthorizationCodeAuthenticator. If it carries none while an authorization is in progress, that
 * authorization is failed as interrupted. Nothing happens while the authorization-code setting is
 * off. The constructor adds AuthorizationCodeModule so that the later inject call can resolve the
 * authenticator.
 */
package com.lanritec.mobile.authentication.oidc;

import android.app.Activity;
import android.net.Uri;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.authentication.oidc.utils.AuthorizationCodeUriUtils;
import com.lanritec.mobile.authentication.pega.OAuth2Exception;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.utils.concurrency.ParallelAsyncTask;

import javax.inject.Inject;

public class AuthorizationCodeActivityPlugin extends ActivityPlugin {

    private static final String TAG = AuthorizationCodeActivityPlugin.class.getSimpleName();

    @Inject
    AuthorizationCodeAuthenticator authenticator;

    public AuthorizationCodeActivityPlugin(ActivityPluginContext context) {
        super(context);

        ContainerInjector.getInstance().addModule(new AuthorizationCodeModule());
    }

    @Override
    public void onResume() {
        if (ContainerSettings.oAuth2Configuration().isAuthorizationCodeOn()) {
            // Injection happens here, after the constructor has added the module, so the
            // authenticator field stays null until the first resume with the setting on.
            ContainerInjector.getInstance().inject(this);
            Activity activityContext = (Activity) this.getContext().getActivityContext();
            final Uri redirectUri = activityContext.getIntent().getData();
            final boolean isValidRedirectUri = AuthorizationCodeUriUtils.isResponse(redirectUri);
            // Example: the user returns through the launcher rather than the redirect, so the
            // intent has no response URI while a flow is still running.
            if (!isValidRedirectUri) {
                if (authenticator.isAuthorizationInProgress()) {//check if authorization is in progress and redirectUri is not set (if so, assume that authorization process was interrupted)
                    ALog.e(TAG, "Authorization is in progress while redirectUri not set. Assuming authorization was interrupted.");
                    authenticator.onFailure(new OAuth2Exception(OAuth2Exception.CodeDescription.AUTHORIZATION_PROCESS_INTERRUPTION));
                }
            } else {
                // The code and state are read and sent on a ParallelAsyncTask rather than inside
                // onResume. redirectUri is final so that the task can capture it.
                new ParallelAsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... voids) {
                        String authorizationCode = AuthorizationCodeUriUtils.getCode(redirectUri);
                        String returnedState = AuthorizationCodeUriUtils.getState(redirectUri);
                        authenticator.obtainAccessToken(authorizationCode, returnedState);

                        return null;
                    }
                }.executeParallel();
            }
        }
    }

}
