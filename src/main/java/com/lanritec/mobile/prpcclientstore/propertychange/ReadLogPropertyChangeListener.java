/*
 * Responds to a property change by collecting device logs and sending them as an analytics event.
 * onPropertyChanged reads a start and stop time from the client store and asks the file logger for
 * records in that range. In the asynchronous callback it reads a requested log level, filters the
 * records by it, and logs them with device details in a DeviceLogs logbook. Filtering works on the
 * single character that follows the first "||" in each record, and a line without one inherits the
 * level of the line before it.
 */
package com.lanritec.mobile.prpcclientstore.propertychange;

import android.os.Build;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.analytics.AnalyticsService;
import com.lanritec.mobile.logger.containerloggers.FileLogger;
import com.lanritec.mobile.logger.containerloggers.FileLoggerFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * An implementation for the {@link PropertyChangeListener} interface to read the device logs.
 */
public class ReadLogPropertyChangeListener implements PropertyChangeListener {
    private final AnalyticsService prpcAnalytics;
    private final FileLogger fileLogger;
    private final ClientStoreReader reader;
    private final AccountManagerService accountManagerService;

    /**
     * Class constructor annotated with {@link Inject} to add dependencies.
     * See {@link ReadLogPropertyChangeListener$$InjectAdapter}
     * @param prpcAnalytics the {@link AnalyticsService} to use for analytics
     * @param fileLoggerFactory the {@link FileLoggerFactory} to use for file logging
     * @param reader the {@link ClientStoreReader} to use for reading client store properties
     * @param accountManagerService the {@link AccountManagerService} to use for fetching current account credentials
     */
    @Inject
    public ReadLogPropertyChangeListener(AnalyticsService prpcAnalytics, FileLoggerFactory fileLoggerFactory, ClientStoreReader reader, AccountManagerService accountManagerService) {
        this.prpcAnalytics = prpcAnalytics;
        this.fileLogger = fileLoggerFactory.getFileLogger();
        this.reader = reader;
        this.accountManagerService = accountManagerService;
    }

    /**
     * Keeps the records whose level is in the allowed set. A line with no level is kept only if
     * the last level seen was allowed. Example with level Warning: lines at 2, then no level, then
     * 4 give kept, kept, dropped.
     */
    private List<String> filterLogs(List<String> logs, String level) {
        Collection<String> filters = getFilters(level);
        String previousLogLevel = null;
        List<String> filteredLogs = new ArrayList<String>();

        for (String log : logs) {
            String logLevel = getLogLevelFromRecord(log);
            if (filters.contains(logLevel) || (logLevel == null && filters.contains(previousLogLevel))) {
                filteredLogs.add(log);
            }
            // Only a found level replaces the remembered one, so a run of unmarked lines follows
            // the same earlier record. Unmarked lines at the start are dropped because nothing has
            // been remembered yet.
            previousLogLevel = !(logLevel == null) ? logLevel : previousLogLevel;
        }
        return filteredLogs;
    }

    private List<String> getFilters(String requestedLogLevel) {
        List<String> filters = new ArrayList<String>();

        // Switching on a null string would throw, so a missing level property skips the switch.
        if (requestedLogLevel != null) {
            // The cases have no break, so each named level also adds every lower number: Info
            // yields 3, 2, 1 and 0. An unknown or missing level leaves the list empty, and then
            // filterLogs keeps nothing.
            switch (requestedLogLevel) {
                case "Verbose":
                    filters.add("5");
                case "Debug":
                    filters.add("4");
                case "Info":
                    filters.add("3");
                case "Warning":
                    filters.add("2");
                case "Error":
                    filters.add("1");
                case "Silent":
                    filters.add("0");
            }
        }
        return filters;
    }

    private String getLogLevelFromRecord(String log) {
        String logLevel = null;
        // The level is the one character right after the first "||". For "abc||3 msg" the index 3
        // becomes 5 and the result is "3". With no marker, or a marker at the very end, the result
        // is null.
        int logLevelIndex = log.indexOf("||");
        String logLevelPatternString = "||";
        if (logLevelIndex >= 0) {
            logLevelIndex += logLevelPatternString.length();
        }

        if (logLevelIndex >= 0 && logLevelIndex < log.length()) {
            logLevel = String.valueOf(log.charAt(logLevelIndex));
        }
        return logLevel;
    }

    private String getLogs(List<String> logs, String logLevel) {
        logs = filterLogs(logs, logLevel);
        StringBuilder fileStringBuilder = new StringBuilder();
        for (String logItem : logs) {
            // Each kept record becomes one line prefixed with DEVICE LOGS, so an empty filter
            // result gives an empty string.
            fileStringBuilder.append("DEVICE LOGS ").append(logItem).append('\n');
        }
        return fileStringBuilder.toString();
    }

    @Override
    public void onPropertyChanged(String oldValue, String newValue) {
        ALog.d("ReadLogPropertyChangeListener", "Property changed from: " + oldValue + " to " + newValue);
        String startLoggingDateString = reader.readPropertyFromClientStore("SYSTEMPAGE", "Data-Admin-Operator-ID!OperatorID", "pyMobileLogRequestStartLoggingDate");
        String stopLoggingDateString = reader.readPropertyFromClientStore("SYSTEMPAGE", "Data-Admin-Operator-ID!OperatorID", "pyMobileLogRequestStopLoggingDate");
        final Date filterStartDate = new Date(0);
        final Date filterEndDate = new Date();
        // Both times must be present and non-empty to narrow the range; otherwise the read covers
        // everything from the epoch up to now. The values are taken as milliseconds since the
        // epoch. If the stop value fails to parse after the start succeeded, the start keeps its
        // new value while the end stays at now.
        if (startLoggingDateString != null && !"".equals(startLoggingDateString)
                && stopLoggingDateString != null && !"".equals(stopLoggingDateString)) {
            try {
                filterStartDate.setTime(Long.valueOf(startLoggingDateString));
                filterEndDate.setTime(Long.valueOf(stopLoggingDateString));
            } catch (NumberFormatException e) {
                ALog.d("ReadLogPropertyChangeListener",
                        "Start or stop logging date is invalid.", e);
            }
        }

        // readLogs hands its result to the callback instead of returning it, so the level lookup
        // and the analytics event happen there.
        fileLogger.readLogs(filterStartDate, filterEndDate, null,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.getDefault()), new FileLogger.ReadLogTailCallback() {
                    @Override
                    public void onResult(List<String> logs) {
                        // The level is read when the logs arrive, not when the change was seen, so
                        // it reflects the client store at that later moment.
                        String logLevel = reader.readPropertyFromClientStore("SYSTEMPAGE", "Data-Admin-Operator-ID!OperatorID", "pyMobileLogRequestLevel");
                        String fileString = getLogs(logs, logLevel);

                        Map<String,Object> metrics = new HashMap<String, Object>();
                        metrics.put("pxLog", fileString);
                        metrics.put("pxDeviceModel", Build.MODEL);
                        metrics.put("pxOSName", "Android");
                        metrics.put("pxOSVersion", Build.VERSION.RELEASE);
                        metrics.put("pxHybridClientVersion", ContainerConfiguration.getContainerVersion());
                        metrics.put("pxOperatorID", accountManagerService.getCurrentAccountIdentifier());
                        prpcAnalytics.beginLogbook("DeviceLogs");
                        prpcAnalytics.logEvent("DeviceLogs", 2, metrics);
                        prpcAnalytics.endLogbook("DeviceLogs");
                    }
                });
    }
}
