/*
 * Extends InactivityTimeout by mirroring the current user and last activity time into
 * InactivityTimeoutPreferences. A restarted app can then resume the same user's inactivity window.
 */
package com.lanritec.mobile.prpcclientstore.inactivitytimeout;

import com.lanritec.mobile.utils.SystemTimeProvider;

public class PersistentInactivityTimeout extends InactivityTimeout {
    private final InactivityTimeoutPreferences preferences;

    public PersistentInactivityTimeout(SystemTimeProvider systemTimeProvider, InactivityTimeoutPreferences preferences) {
        super(systemTimeProvider);
        this.preferences = preferences;
    }

    private void saveUserAndTimestamp(){
        preferences.saveLastUser(currentUsername);
        preferences.setLastUserActivityTimestamp(lastActivityTimestamp);
    }

    @Override
    public void reset() {
        super.reset();
        preferences.clear();
    }

    @Override
    public void start(String username, long timeoutSeconds, boolean keepPrevious) {
        super.start(username, timeoutSeconds, keepPrevious);
        if(!keepPrevious)
            preferences.clear();
        // Restores the saved time only for the same user. After clear the stored user is empty, so
        // a non-empty username keeps the fresh time set by super.start.
        if(preferences.getLastUser().equals(currentUsername))
            lastActivityTimestamp = preferences.getLasUserActivityTimestamp();
        // Written after the restore so that the saved state holds the time actually in use.
        saveUserAndTimestamp();
    }

    @Override
    public void updateLastActivityTimestamp() {
        super.updateLastActivityTimestamp();
        saveUserAndTimestamp();
    }
}
