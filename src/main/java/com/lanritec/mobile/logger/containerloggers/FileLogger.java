package com.lanritec.mobile.logger.containerloggers;

import android.net.Uri;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.commontools.androidlogger.CustomLogger;
import com.lanritec.commontools.androidlogger.Message;
import com.lanritec.mobile.filesystem.FileSystemException;
import com.lanritec.mobile.filesystem.FileSystemPathResolver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Logger that persists logs to files in the application storage.
 * The file handling runs in the background and is implemented in the LogPersistor class.
 *
 * <p>
 * WARNING!
 * </p>
 * When enabling the logger, it will register a shut down hook, that
 * will be executed when the JVM is exiting.
 */
public class FileLogger implements CustomLogger {

    private static final String TAG = "FileLogger";

    /**
     * Shared with the factory and the persistor's own background thread; all file work is
     * delegated here.
     */
    final LogPersistor persistor;
    final FileSystemPathResolver filePathResolver;

    /**
     * Starts disabled: nothing reaches the persistor until setLogToFile(true) starts its thread.
     */
    private boolean logToFile = false;
    private int logLevel = 4;

    /**
     * Initializes the FileLogger with the persistor and the resolver for the archive location.
     */
    public FileLogger(LogPersistor logPersistor, FileSystemPathResolver filePathResolver) {
        this.persistor = logPersistor;
        this.filePathResolver = filePathResolver;
    }

    /**
     * Copies all logs to additional file, passes this file via callback success or returns error message via failure callback
     *
     * @param since                      start date of logs
     * @param until                      end date of logs
     * @param additionalMessageSeparator will be added as additional separator, can eg be set to "-----------------------------------"
     * @param callback - the interface to receive the operation result.
     */
    public void archiveLogs(Date since, Date until, String additionalMessageSeparator, ArchiveLogsCallback callback) {
        try {
            // Millisecond timestamp keeps archive names distinct across calls made at different
            // times.
            String archiveLogsFileName = "logs-" + System.currentTimeMillis() + ".txt";
            // The archive goes to the shared temporary root; a resolver failure is reported
            // through the callback instead of being thrown.
            File filePath = new File(filePathResolver.getNativeRootPath("multiuser_shared_temporary", null).getPath(),
                    archiveLogsFileName);
            // Runs asynchronously; success or failure arrives later on the persistor's thread, not
            // before this returns.
            persistor.archiveLogs(since, until, filePath, additionalMessageSeparator, callback);
        } catch (FileSystemException e) {
            ALog.e(TAG, "Failed to copy logs to file", e);
            callback.onFailure("Failed to copy logs to file: " + e.getMessage());
        }
    }

    /**
     * Cleaning all log files
     */
    public void clearLogFile() {
        persistor.clearFiles();
    }

    /**
     * Check if the log level provided is high enough so that it should log.
     *
     * @param logLevel - The log level to check
     * @return true if the log level is high enough to log to file so that it should be logged
     */
    @Override
    public boolean isLoggable(int logLevel) {
        // Unlike ConsoleLogger, this also checks the switch, so it reports false whenever file
        // logging is off.
        return logToFile && logLevel >= this.logLevel;
    }

    @Override
    public int log(int level, Message msg) {
        if (logToFile && level >= logLevel) {
            // Returns the encoded byte size of the record queued, not bytes already on disk.
            return persistor.log(level, msg);
        }
        return 0;
    }

    /**
     * Returns the last n log messages to the callback
     *
     * @param numberOfMessageDesired - number of messages desired
     * @param callback               - the interface to receive the operation result.
     */
    public void readLogTail(int numberOfMessageDesired, ReadLogTailCallback callback) {
        persistor.readLogTail(numberOfMessageDesired, callback);
    }

    public void readLogs(Date startDate, Date endDate, String additionalMessageSeparator, SimpleDateFormat dateFormat,
                         ReadLogTailCallback callback) {
        persistor.readLogs(startDate, endDate, additionalMessageSeparator, dateFormat, callback);
    }

    /**
     * Sets the log level. Calls will be discarded if:
     * level of the log call is lower than the level set with this method.
     *
     * @param logLevel - either one of {@link ALog#WARNING ALog.WARNING}, {@link ALog#INFO ALog.INFO},
     *                 {@link ALog#DEBUG ALog.DEBUG} or {@link ALog#ERROR ALog.ERROR}
     *                 - constants to set the log level
     */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Call to define if the logs should be persisted on file.
     *
     * @param logToFile true if logs should be appended to the log file
     */
    public void setLogToFile(boolean logToFile) {
        this.logToFile = logToFile;
        // Also starts or stops the persistor's thread and shutdown hook, so calling this with the
        // same value twice is not free.
        persistor.toggle(logToFile);
    }

    /**
     * <p>Setter for the total log files quota in bytes.</p>
     *
     * <p>We want to keep at least 4 files in the log directory and cut the logs in
     * 1/4 of the total log files quota bytes per segment. This param defines the quota.</p>
     *
     * <p>Files number can be bigger than 4, if the quota is increased above 4 MB.</p>
     *
     * @param totalDiskQuota total log files quota in bytes
     */
    public void setTotalDiskQuota(int totalDiskQuota) {
        // Also recomputes the file count in the persistor; the per-file size is quota divided by
        // that count.
        persistor.setTotalDiskQuota(totalDiskQuota);
    }

    public interface ArchiveLogsCallback {
        /**
         * Called when there's a successful attempt to copy logs to a file
         *
         * @param fileUri - the url of the logs file containing
         */
        void onSuccess(Uri fileUri);

        /**
         * Called when there's any failure during attempt to copy logs to a file
         *
         * @param errMessage - the error message generated during failed attempt to copy logs to a file
         */
        void onFailure(String errMessage);
    }

    public interface ReadLogTailCallback {
        /**
         * Called to deliver the final logs
         *
         * @param logs - log records as a list of strings
         */
        void onResult(List<String> logs);
    }
}
