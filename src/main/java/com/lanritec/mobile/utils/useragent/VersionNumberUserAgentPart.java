/*
 * Supplies the container version string from ContainerConfiguration, either statically for
 * MashupUserAgentPart or as a UserAgentPart of its own.
 */
package com.lanritec.mobile.utils.useragent;

import com.lanritec.mobile.ContainerConfiguration;

/**
 * Returns Version specific user agent part.
 */

public class VersionNumberUserAgentPart implements UserAgentPart {

    public static String getVersionUserAgentPart() {
        return ContainerConfiguration.getContainerVersion();
    }

    @Override
    public String getUserAgentPart() {
        return getVersionUserAgentPart();
    }
}
