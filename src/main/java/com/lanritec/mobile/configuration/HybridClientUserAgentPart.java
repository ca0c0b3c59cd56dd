/*
 * Singleton user agent fragment, built on each call from a leading space, the AmpWebControl token,
 * a slash and the version text from VersionNumberUserAgentPart.
 */
package com.lanritec.mobile.configuration;

import com.lanritec.mobile.utils.useragent.UserAgentPart;
import com.lanritec.mobile.utils.useragent.VersionNumberUserAgentPart;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class HybridClientUserAgentPart implements UserAgentPart {

    @Inject
    public HybridClientUserAgentPart() {
    }

    @Override
    public String getUserAgentPart() {
        return " AmpWebControl/" + VersionNumberUserAgentPart.getVersionUserAgentPart();
    }
}
