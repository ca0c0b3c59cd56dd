/*
 * Stores the last user name and that user's last activity time in the private SharedPreferences
 * file SessionTimeoutPreference, so both survive process restarts.
 */
package com.lanritec.mobile.prpcclientstore.inactivitytimeout;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class InactivityTimeoutPreferences {
    private final SharedPreferences sharedPreferences;

    @Inject
    public InactivityTimeoutPreferences(Context context){
        sharedPreferences = context.getSharedPreferences("SessionTimeoutPreference", Context.MODE_PRIVATE);
    }

    public void clear(){
        // Removes both keys in one edit; apply updates memory at once and writes to disk in the
        // background.
        sharedPreferences.edit()
                .remove("activity_timestamp")
                .remove("last_user")
                .apply();
    }

    public long getLasUserActivityTimestamp(){
        // Returns -1 when nothing was saved, just as getLastUser returns an empty string.
        return sharedPreferences.getLong("activity_timestamp", -1);
    }

    public String getLastUser(){
        return sharedPreferences.getString("last_user", "");
    }

    public void saveLastUser(String username){
        sharedPreferences.edit().putString("last_user", username).apply();
    }

    public void setLastUserActivityTimestamp(long lastActivityTimestamp){
        sharedPreferences.edit().putLong("activity_timestamp", lastActivityTimestamp).apply();
    }
}
