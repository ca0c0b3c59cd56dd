package com.lanritec.mobile.utils.android;

/**
 * The fix for the weak SecureRandom seeding of Android 4.1 to 4.3. The app's minimum SDK is 21,
 * where the platform's generator is sound, so there is nothing to apply.
 */
public final class PRNGFixes {

    private PRNGFixes() {
    }

    /**
     * Does nothing, however often it is called.
     */
    public static void apply() {
    }
}
