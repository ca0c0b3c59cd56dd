/*
 * Declares the injection module for the authorization code flow and pulls in OAuth2Module; library
 * = true lets some of its bindings go unused without failing graph validation.
 */
package com.lanritec.mobile.authentication.oidc;

import com.lanritec.mobile.authentication.oidc.service.AuthorizationCodeService;
import com.lanritec.mobile.authentication.pega.oauth2.OAuth2Module;
import dagger.Module;

@Module(
	includes = {
		OAuth2Module.class
	},
	injects = {
		AuthorizationCodeJavaScriptPlugin.class,
		AuthorizationCodeActivityPlugin.class,
		AuthorizationCodeAuthenticator.class,
		AuthorizationCodeService.class
	},
	library = true
)
class AuthorizationCodeModule {
}
