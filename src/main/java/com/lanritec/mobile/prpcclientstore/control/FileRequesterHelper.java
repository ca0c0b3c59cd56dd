/*
 * Singleton source of request builders from the injected FileRequester. When OAuth2 is disabled
 * and the basic credentials provider is initialized, the builder gets that provider's username and
 * password. Otherwise, including whenever OAuth2 is enabled, the builder is returned without
 * credentials.
 */
package com.lanritec.mobile.prpcclientstore.control;

import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.authentication.credentials.BasicAuthenticationCredentialsProvider;
import com.lanritec.mobile.utils.filerequester.FileRequestBuilder;
import com.lanritec.mobile.utils.filerequester.FileRequester;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FileRequesterHelper {

	@Inject FileRequester fileRequester;

	public FileRequestBuilder getRequestBuilder() {
		if (!ContainerSettings.oAuth2Configuration().isEnabled()) {
			BasicAuthenticationCredentialsProvider credProvider = BasicAuthenticationCredentialsProvider.getInstance();
			if (!credProvider.isInitialized()) {
				return fileRequester.getBuilder();
			} else {
				return fileRequester.getBuilder()
						.setUsername(credProvider.getUsername()).setPassword(credProvider.getPassword());
			}
		} else {
			return fileRequester.getBuilder();
		}
	}
	
}
