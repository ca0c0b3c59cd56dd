package com.lanritec.mobile.utils.useragent;

/**
 * Gets user agent part from
 * implementing classes
 */

public interface UserAgentPart {

    /**
     *
     * @return part of user agent
     */
    public String getUserAgentPart();
}
