/*
 * Tracks one user's inactivity window. start records the user, the timeout and the current time,
 * updateLastActivityTimestamp moves that time forward, and timeoutPassed compares it against the
 * clock. The fields are package-private so the persistent subclass can overwrite them.
 */
package com.lanritec.mobile.prpcclientstore.inactivitytimeout;

import com.lanritec.mobile.utils.SystemTimeProvider;

import javax.inject.Inject;

public class InactivityTimeout {
    String currentUsername;
    long inactivityTimeout;
    long lastActivityTimestamp;
    private final SystemTimeProvider systemTimeProvider;

    @Inject
    public InactivityTimeout(SystemTimeProvider systemTimeProvider){
        this.systemTimeProvider = systemTimeProvider;
    }

    public void reset(){
        currentUsername = "";
        inactivityTimeout = 0;
        lastActivityTimestamp = 0;
    }

    public void start(String username, long timeoutSeconds, boolean keepPrevious){
        currentUsername = username;
        inactivityTimeout = timeoutSeconds*1000L;
        lastActivityTimestamp = systemTimeProvider.getTimeInMillis();
    }

    public boolean timeoutPassed(){
        // A timeout of 0 disables the check. With 300 seconds (300000 ms) and last activity at
        // 1000, the check passes once the clock exceeds 301000.
        return inactivityTimeout > 0 && (lastActivityTimestamp + inactivityTimeout) < systemTimeProvider.getTimeInMillis();
    }

    public void updateLastActivityTimestamp(){
        lastActivityTimestamp = systemTimeProvider.getTimeInMillis();
    }
}
