/*
 * Runs a prepared logout request on a background thread and logs whether it succeeded. Failures
 * are logged and swallowed, so nothing reaches the caller.
 */
package com.lanritec.mobile.prpcclientstore.requestorpassivation;

import android.os.AsyncTask;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.utils.filerequester.FileRequestBuilder;
import com.lanritec.mobile.utils.filerequester.FileRequesterException;

import java.io.IOException;

class SendingLogoutAsyncTask extends AsyncTask<FileRequestBuilder, Void, Void>
{
    private static final String BUNDLE_LOG_TAG = "SendingLogoutAsyncTask";

    @Override
    protected Void doInBackground(FileRequestBuilder... params)
    {
        // Only the first builder is used. A call with no builders does nothing, and the task still
        // completes with a null result.
        if (params.length > 0)
        {
            try
            {
                params[0].build().execute();
                ALog.i(BUNDLE_LOG_TAG, "LogoutService called successfully");
            }
            catch (IOException | FileRequesterException e)
            {
                ALog.w(BUNDLE_LOG_TAG, "Calling LogoutService failed", e);
            }
        }
        return null;
    }
}
