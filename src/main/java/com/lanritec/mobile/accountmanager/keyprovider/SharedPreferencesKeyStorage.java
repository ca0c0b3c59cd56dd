/*
 * Keeps named string keys in the app's private preferences file "keys", one entry per name, and
 * makes new ones from random bytes. Writes go through apply, which updates the in-memory values at
 * once, so getKey and isKeyAvailable see a key as soon as createKey or storeKey returns.
 */
package com.lanritec.mobile.accountmanager.keyprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lanritec.mobile.commons.KeyStorage;

import java.security.SecureRandom;

import javax.inject.Inject;

/**
 * Keeps keys in the app's private shared preferences.
 */
public class SharedPreferencesKeyStorage implements KeyStorage {

    private final SharedPreferences preferences;

    @Inject
    public SharedPreferencesKeyStorage(Context context) {
        preferences = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
    }

    @Override
    public String createKey(String name) {
        // 32 random bytes encode to a 44-character Base64 string with one padding sign and no line
        // breaks.
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        String key = Base64.encodeToString(bytes, Base64.NO_WRAP);
        // An existing key under the same name is replaced.
        storeKey(name, key);
        return key;
    }

    /**
     * Null when no key is stored under the identifier.
     */
    @Override
    public String getKey(String identifier) {
        return preferences.getString(identifier, null);
    }

    @Override
    public void removeKey(String identifier) {
        preferences.edit().remove(identifier).apply();
    }

    @Override
    public boolean isKeyAvailable(String identifier) {
        return preferences.contains(identifier);
    }

    /**
     * A null key removes the stored one.
     */
    @Override
    public void storeKey(String alias, String key) {
        // So storeKey(name, null) leaves getKey returning null and isKeyAvailable false.
        if (key == null) {
            removeKey(alias);
        } else {
            preferences.edit().putString(alias, key).apply();
        }
    }
}
