package com.lanritec.mobile.motion;

import java.util.Date;

public class MotionUtils {
    /**
     * The tag uses Motion's class name so log lines from this helper group with the plugin's.
     */
    public static final String TAG = Motion.class.getName();
    public static final String PACKAGE_NAME = MotionUtils.class.getPackage().getName();
    /**
     * Action and extra names are prefixed with the package name so they stay distinct from other
     * apps' broadcasts.
     */
    public static final String BROADCAST_ACTION = PACKAGE_NAME + ".BROADCAST_ACTION";
    public static final String ACTIVITY_EXTRA = PACKAGE_NAME + ".ACTIVITY_EXTRA";

    private MotionUtils() {

    }

    /**
     * Static method to compute the collection interval in milliseconds
     * @param interval requested collection interval in milliseconds
     * @return checked collection rate
     */
    public static int calculateCollectionInterval(int interval) {
        // Intervals below 50 ms, including zero or negative values, are raised to 50; a period of
        // zero would make scheduleAtFixedRate throw.
        if (interval < 50) {
            interval = 50;
        }
        return interval;
    }

    /**
     * Static method to compute the collection delay in milliseconds
     * @return checked collection delay
     */
    public static int calculateTimerTaskDelay() {
        // A fixed 50 ms start delay, the same as the minimum interval.
        return 50;
    }

    /**
     * Get milliseconds since January 1, 1970, 00:00:00 GMT
     * @return milliseconds since January 1, 1970, 00:00:00 GMT
     */
    public static long getTimestamp() {
        return new Date().getTime();
    }


}
