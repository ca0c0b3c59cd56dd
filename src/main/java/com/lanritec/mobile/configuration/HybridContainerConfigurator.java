/*
 * Singleton that sets up the hybrid container. configureHybridContainer first installs the
 * HybridClientUserAgentPart on the shared UserAgentProvider and then runs the Google Play services
 * check, using collaborators supplied once through constructor injection.
 */
package com.lanritec.mobile.configuration;

import com.lanritec.mobile.utils.playservices.PlayServicesChecker;
import com.lanritec.mobile.utils.useragent.UserAgentProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class HybridContainerConfigurator {

	private final UserAgentProvider userAgentProvider;

	private final HybridClientUserAgentPart hcPart;

	private final PlayServicesChecker playServicesChecker;

	@Inject
	public HybridContainerConfigurator(UserAgentProvider userAgentProvider, HybridClientUserAgentPart hcPart, PlayServicesChecker playServicesChecker) {
		this.userAgentProvider = userAgentProvider;
		this.hcPart = hcPart;
		this.playServicesChecker = playServicesChecker;
	}

	public void configureHybridContainer() {
		userAgentProvider.setUserAgentPart(hcPart);

		playServicesChecker.checkGooglePlayServices();
	}
}
