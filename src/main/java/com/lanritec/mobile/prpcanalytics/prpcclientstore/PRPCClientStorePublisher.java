/*
 * Decides whether a synchronization error entry is published, based on a filtering mode. Nothing
 * passes in mode NONE. In the other modes, an entry passes only if its priority is 0 and it
 * carries a pxClientErrorCode field; when network failures are excluded, code 2 is also dropped.
 */
package com.lanritec.mobile.prpcanalytics.prpcclientstore;

import java.util.Map;

public class PRPCClientStorePublisher {
    private SynchronizationErrorTypeFilteringMode filteringMode;

    public PRPCClientStorePublisher(SynchronizationErrorTypeFilteringMode filteringMode) {
        this.filteringMode = filteringMode;
    }

    public boolean isLoggable(int priority) {
        return !this.filteringMode.equals(SynchronizationErrorTypeFilteringMode.NONE) &&
                priority == 0;
    }

    public boolean shouldBeLogged(int priority, Map<String, Object> additionalFields) {
        boolean result = isLoggable(priority) && additionalFields.get("pxClientErrorCode") != null;

        if (result) {
            if (filteringMode.equals(SynchronizationErrorTypeFilteringMode.ALL_BUT_NETWORK_FAILURES)) {
                // The code is read through Double, so both 2 and "2.0" give 2. A value that is not
                // numeric throws NumberFormatException.
                int errorCode = Double.valueOf(additionalFields.get("pxClientErrorCode").toString()).intValue();
                // NETWORK_FAILURE error code
                if (errorCode == 2) {
                    result = false;
                }
            }
        }

        return result;
    }
}
