package com.lanritec.mobile.prpcclientstore;

import java.util.List;

/**
 * Callback for one batch run. Implementations receive either onResult or onFailure for the run.
 */
public interface BatchResultListener {
    /**
     * Called when the batch run was sucessfull
     *
     * @param serverObjects results of the batch run for the given query
     */
    public void onResult(List<Object> serverObjects);

    /**
     * Called when the batch run failed
     *
     * @param errorCode    an integer from the {@link ErrorCode} enum
     * @param errorMessage a descriptive message of the errors that occured
     */
    public void onFailure(int errorCode, String errorMessage);
}
