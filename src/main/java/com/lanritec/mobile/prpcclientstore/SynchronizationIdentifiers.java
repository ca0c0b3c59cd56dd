package com.lanritec.mobile.prpcclientstore;

import android.util.Base64;

import com.lanritec.commontools.androidlogger.ALog;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Provides the synchronization identifiers needed in all synchronization requests.
 *
 * <p>
 * synchronizationId is unique per synchronization. installationId is unique per installation.
 */
public class SynchronizationIdentifiers {

    private final Random random = new SecureRandom();

    private String generateBase64(int size) {
        // A size of 32 gives 24 random bytes, which encode to exactly 32 Base64 characters. A size
        // of 16 gives 12 bytes and 16 characters. Sizes not divisible by 4 would not produce a
        // string of the requested length.
        byte[] bytes = new byte[size * 3 / 4];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Generated installationId is randomized string with length of 32 chars, it's Base64 encoded.
     *
     * @return generated installationID.
     */
    public String generateInstallationId() {
        String installationId = generateBase64(32);
        // The generated identifier is written in full to the debug log.
        ALog.d(SynchronizationIdentifiers.class.getName(), "Generated new installationId: " + installationId);
        return installationId;
    }

    /**
     * Generated synchronizationId is randomized string with length of 16 chars, it's Base64 encoded.
     *
     * @return generated synchronizationId.
     */
    public String generateSynchronizationId() {
        String synchronizationId = generateBase64(16);
        ALog.d(SynchronizationIdentifiers.class.getName(), "Generated new synchronizationId: " + synchronizationId);
        return synchronizationId;
    }
}
