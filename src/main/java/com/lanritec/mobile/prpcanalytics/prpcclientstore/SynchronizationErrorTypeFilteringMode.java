/*
 * Chooses which synchronization errors are published: none, all but network failures, or all.
 */
package com.lanritec.mobile.prpcanalytics.prpcclientstore;

public enum SynchronizationErrorTypeFilteringMode {
    NONE,
    ALL_BUT_NETWORK_FAILURES,
    ALL_FAILURES
}
