package com.lanritec.mobile.prpcclientstore;

import android.annotation.SuppressLint;
import android.os.Build;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.analytics.AnalyticsService;
import com.lanritec.mobile.logger.containerloggers.FileLogger;
import com.lanritec.mobile.logger.containerloggers.FileLoggerFactory;
import com.lanritec.mobile.prpcclientstore.control.SynchronizationController;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Sends data about synchronization errors, together with the log lines
 * of the last minutes, to the analytics service.
 */
public class PRPCClientStoreAnalytics
{
    /**
     * Static fields filled by PRPCClientStoreAnalytics$$StaticInjection; they are null until that
     * has run.
     */
    @Inject
    @SuppressLint("StaticFieldLeak")
    static ContainerConfiguration configuration;
    @Inject
    static FileLoggerFactory loggerFactory;
    @Inject
    static AnalyticsService prpcAnalytics;

    private PRPCClientStoreAnalytics()
    {
    }

    private static class ReadLogTailAnalyticsCallback implements FileLogger.ReadLogTailCallback
    {
        private final ErrorCode code;
        private final String message;
        private final SynchronizationController controller;
        private final PRPCClientStoreManagerService.OnFinishedCallback onFinishedCallback;

        /**
         * Constructor
         * @param code Error code
         * @param message Error message
         * @param controller Error controller
         * @param onFinishedCallback Callback which happens on finishing operation.
         */
        public ReadLogTailAnalyticsCallback(ErrorCode code,
                                            String message,
                                            SynchronizationController controller,
                                            PRPCClientStoreManagerService.OnFinishedCallback onFinishedCallback)
        {
            this.code = code;
            this.message = message;
            this.controller = controller;
            this.onFinishedCallback = onFinishedCallback;
        }

        @Override
        public void onResult(List<String> result)
        {
            // At most 2500 log lines are sent.
            String log = limitLogs(result, 2500);

            Map<String, Object> errorData = new HashMap<String, Object>();
            errorData.put("pxClientErrorCode", code.ordinal());
            errorData.put("pxClientErrorMessage", message);
            errorData.put("pxEnd", System.currentTimeMillis());
            errorData.put("pxLog", log);
            errorData.put("pxDeviceManufacturer", Build.MANUFACTURER);
            errorData.put("pxDeviceModel", Build.MODEL);
            errorData.put("pxOSName", "Android");
            errorData.put("pxOSVersion", Build.VERSION.RELEASE);
            errorData.put("pxHybridClientVersion", ContainerConfiguration.getContainerVersion());
            errorData.put("pxInstallationId", controller.getInstallationId());
            errorData.put("pxSynchronizationId", controller.getSynchronizationId());
            errorData.put("pxSynchronizationTimestamp", controller.getSynchronizationTimestamp());

            prpcAnalytics.beginLogbook("PRPCClientStore");
            prpcAnalytics.logEvent("PRPCClientStore", 0, errorData);
            prpcAnalytics.endLogbook("PRPCClientStore");
            // Completion is signalled only after the logbook has been closed.
            onFinishedCallback.onFinished();
        }
    }

    /**
     * Joins at most the given number of first log lines.
     *
     * @param result List of log lines
     * @param maxLogLines Limit of log lines.
     * @return String limited by number of lines
     */
    private static String limitLogs(List<String> result, int maxLogLines)
    {
        StringBuilder builder = new StringBuilder();
        // For example, 3000 lines give 2500, and 10 lines give all 10.
        long limit = result.size() < maxLogLines ? result.size() : maxLogLines;
        for(int i = 0; i < limit; i++){
            builder.append(result.get(i)).append('\n');
        }
        // remove last newline appended
        if(builder.length() > 0)
            builder.delete(builder.length() - 1, builder.length());
        return builder.toString();
    }

    /**
     * Sends error data with the logs of the last 15 minutes to the analytics service.
     * @param errorCode Error code
     * @param message Error message
     * @param controller Error controller
     * @param onFinishedCallback Callback which happens on finishing operation.
     */
    static void sendAnalyticsData(ErrorCode errorCode,
                                  String message,
                                  SynchronizationController controller,
                                  PRPCClientStoreManagerService.OnFinishedCallback onFinishedCallback)
    {
        // If logging is off for this logbook, the callback still runs, so callers always get a
        // completion.
        if(prpcAnalytics.isLoggable("PRPCClientStore", 0)) {
            long nowInMs = System.currentTimeMillis();

            // For example, now = 1,000,000 ms gives a window start of 100,000 ms (15 × 60000 =
            // 900000 ms earlier).
            Date min = new Date(rollBackGivenTimeInMinutes(nowInMs, 15));
            Date max = new Date(nowInMs);

            FileLogger logger = loggerFactory.getFileLogger();
            logger.readLogs(min, max, null, null, new ReadLogTailAnalyticsCallback(errorCode, message, controller, onFinishedCallback));
        }else{
            onFinishedCallback.onFinished();
        }
    }

    private static long rollBackGivenTimeInMinutes(long timeInMs, int timeInMinutes){
        // The long literal forces long arithmetic, so large minute values cannot overflow int.
        long rollbackInMs = timeInMinutes * 60000L;
        return timeInMs - rollbackInMs;
    }
}
