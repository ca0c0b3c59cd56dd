/*
 * Supplies wall-clock and monotonic time readings and formats the interval between two nanosecond
 * readings as an hours:minutes:seconds string; the singleton keeps no state.
 */
package com.lanritec.mobile.utils;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SystemTimeProvider {

    @Inject
    public SystemTimeProvider() {
    }

    public String getElapsedTimeAsString(long startTime, long stopTime) {
        // Negative readings and a stop before the start are rejected.
        if (startTime < 0 || stopTime < 0 || startTime > stopTime) {
            throw new IllegalArgumentException("Some arguments are invalid: "
                    + "startTime: " + startTime + " "
                    + "stopTime: " + stopTime
            );
        }
        // Dividing by one billion means both arguments are nanoseconds, as from
        // getTimeInNanoseconds; any fraction of a second is truncated.
        long startTimeInSeconds = (stopTime - startTime) / 1000000000;
        long seconds = TimeUnit.SECONDS.toSeconds(startTimeInSeconds) % 60;
        long minutes = TimeUnit.SECONDS.toMinutes(startTimeInSeconds) % 60;
        long hours = TimeUnit.SECONDS.toHours(startTimeInSeconds);
        // Each part is padded to two digits, but hours have no upper limit: 3725 seconds gives
        // 01:02:05 and 360000 seconds gives 100:00:00.
        return (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
    }

    public long getTimeInMillis() {
        return System.currentTimeMillis();
    }

    public long getTimeInNanoseconds() {
        return System.nanoTime();
    }
}
