/*
 * Supplies the user agent suffix: a leading space, a fixed SDK label, another space, then the
 * container version from VersionNumberUserAgentPart.
 */
package com.lanritec.mobile.utils.useragent;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Returns Mashup specific user agent part.
 */

@Singleton
public class MashupUserAgentPart implements UserAgentPart {

    @Inject
    public MashupUserAgentPart() { }

    public static String getMashupUserAgentPart() {
        // The leading space lets the result be appended directly to a browser user agent, as
        // UserAgentProvider.getUserAgentString does.
        return " PegaMobileSDK " + VersionNumberUserAgentPart.getVersionUserAgentPart();
    }

    @Override
    public String getUserAgentPart() {
        return getMashupUserAgentPart();
    }
}
