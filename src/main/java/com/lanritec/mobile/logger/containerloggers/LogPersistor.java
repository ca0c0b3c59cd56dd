package com.lanritec.mobile.logger.containerloggers;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.commontools.androidlogger.Message;
import com.lanritec.mobile.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LogPersistor {

    final Context context;
    WriterFactory writerFactory;
    final ConsoleLogger consoleLogger;
    /**
     * Default quota 20 MiB split over numberOfFiles, giving 5 MiB per file until setTotalDiskQuota
     * changes it.
     */
    protected int totalDiskQuota = 20 * 1024 * 1024;
    protected int numberOfFiles = 4;
    private long bytesWritten;
    /**
     * List of the files. Always ordered by date, latest last.
     */
    protected List<File> files;
    /**
     * Whether it's currently running or not
     */
    protected boolean running;
    /**
     * Handler for the thread to log in
     */
    protected Handler handler;
    /**
     * Writer for the current log file
     */
    protected PrintWriter writer;

    private Thread shutdownHook;

    @Inject
    public LogPersistor(Context applicationContext, WriterFactory writerFactory, ConsoleLoggerFactory consoleLoggerFactory) {
        this.context = applicationContext;
        this.writerFactory = writerFactory;
        final ConsoleLoggerFactory consoleLoggerFactory1 = consoleLoggerFactory;
        this.consoleLogger = consoleLoggerFactory1.getConsoleLogger();

        // Flushes the open writer on JVM exit; registered only while running, per toggle.
        this.shutdownHook = new Thread() {
            @Override
            public void run() {
                closeWriter();
            }
        };
    }

    /**
     * Close the writer, if it is open
     *
     * @return true if closed, otherwise false
     */
    private synchronized boolean closeWriter() {
        // Returning true tells callers a writer was open, so they know to reopen one after reading
        // files.
        if (writer != null) {
            writer.flush();
            writer.close();
            writer = null;
            return true;
        }

        return false;
    }

    /**
     * Get the file to store the logs into (in the current segment)
     *
     * @return File, the log
     */
    private File createNewFile() {
        String fileName = "hc_log-" + System.currentTimeMillis();
        return new File(getLogDir(), fileName);
    }

    private void executeAsync(Runnable task) {
        if (handler != null) {
            handler.post(task);
        } else {
            // Without a handler each task gets its own thread, so order among such tasks is not
            // guaranteed.
            new Thread(task).start();
        }
    }

    /**
     * Extracts logs to an output stream.
     *
     * @param startDate                  start date of logs
     * @param endDate                    end date of logs
     * @param additionalMessageSeparator will be added as additional separator, can eg be set to "-----------------------------------"
     * @param writer                     instance of java.io.Writer to receive the extracted logs
     * @throws IOException
     */
    private synchronized void extractLogs(
            Date startDate,
            Date endDate,
            String additionalMessageSeparator,
            SimpleDateFormat dateFormat,
            Writer writer
    ) throws IOException {
        // Reading may happen while logging is off, so the list is built from disk without opening
        // a writer.
        if (files == null || files.isEmpty()) {
            initializeFiles(false);
        }

        // The head file is closed first so everything buffered is flushed and readable before
        // extraction.
        boolean reopenWriterNeeded = this.writer != null;
        if (reopenWriterNeeded) {
            // close so we can extract logs from the last file
            closeWriter();
        }

        try {
            for (File file : files) {
                InputStreamReader isReader = new InputStreamReader(new FileInputStream(file), Charset.defaultCharset());

                BufferedReader bufferedReader = new BufferedReader(isReader);

                parseLogsBuffer(startDate, endDate, additionalMessageSeparator, dateFormat, bufferedReader, writer);
                bufferedReader.close();
            }
        } finally {
            // The reopened writer appends to the last file; bytesWritten is left as it was.
            if (reopenWriterNeeded && !files.isEmpty()) {
                // if the writer has benn closed for log extraction, then reopen it for following operations
                File lastFile = files.get(files.size() - 1);
                if (lastFile != null) {
                    try {
                        this.writer = writerFactory.getWriter(lastFile);
                    } catch (IOException e) {
                        log(ALog.ERROR, "Unable to open file", e);
                    }
                }
            }
        }
    }

    /**
     * Tries to extract the time value from a log message by trying to parse it into a long.
     * If it fails, is returns -1
     *
     * @param message - the log message to parse from
     * @return a long - the epoch value of the time extracted from the message, or -1 if an
     * error occurred
     */
    private static long getDateInMilis(String message) {
        // -1 for lines without "||" or with a non-numeric prefix; such records fail any range
        // whose start is non-negative.
        long time = -1;
        int position = message.indexOf("||");
        if (position >= 0) {
            String sTime = message.substring(0, position);
            try {
                time = Long.parseLong(sTime);
            } catch (NumberFormatException nfe) {
                //nop
            }
        }
        return time;
    }

    /**
     * Get the directory that log are stored into, and create it if it is missing
     *
     * @return File, the directory
     */
    private File getLogDir() {
        // mkdir's result is not checked; listFiles returns null if the directory still does not
        // exist.
        File logDir = new File(context.getFilesDir(), "hc_logs");
        if (!logDir.exists()) {
            logDir.mkdir();
        }
        return logDir;
    }

    /**
     * Return a list of strings from the log, one per line of the extracted logs
     *
     * @param startDate                  start date of logs
     * @param endDate                    end date of logs
     * @param additionalMessageSeparator will be added as additional separator, can eg be set to "-----------------------------------"
     * @return List<String> - the lines from the log
     * @throws IOException
     */
    private List<String> getLogs(
            Date startDate,
            Date endDate,
            String additionalMessageSeparator,
            SimpleDateFormat dateFormat) throws IOException {

        List<String> list = new ArrayList<String>();
        StringWriter logWriter = new StringWriter();
        try {
            extractLogs(startDate, endDate, additionalMessageSeparator, dateFormat, logWriter);
            // Splitting on "\n" drops trailing empty strings; with no matches the list holds one
            // empty string.
            list.addAll(Arrays.asList(logWriter.toString().split("\n")));
        } finally {
            try {
                logWriter.close();
            } catch (IOException e) {
                log(ALog.WARNING, "Error when closing writer ", e);
            }
        }

        return list;
    }

    /**
     * Initialize the {@link #files list} for the logs and open the appropriate writer
     */
    private synchronized void initializeFiles(boolean openHeadWriter) {
        if (context == null) {
            log(ALog.ERROR, "Application context has not been provided", null);
        } else {

            // Only loads from disk once; a non-empty list is trusted as the current on-disk state.
            if (files == null || files.isEmpty()) {
                initializeFilesIfExist();
            }

            if (openHeadWriter) {
                openHead();
            }
        }
    }

    private void initializeFilesIfExist() {
        // find all the log files
        File[] fileArray = getLogDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Matches any name containing "hc_log", which also covers the "hc_logs" naming of
                // the directory's contents only by prefix.
                return filename.contains("hc_log");
            }
        });

        if (fileArray == null) {
            log(ALog.ERROR, "Couldn't find any log files", null);
        } else {
            // Names are "hc_log-" plus millis; lexical order equals time order while the millis
            // have the same digit count.
            Arrays.sort(fileArray);

            // we always want to append into the last one,
            // so sort by date (we depend on the file name including the date)
            files = new LinkedList<>(Arrays.asList(fileArray));
        }
    }

    private void log(int level, String message, Throwable e) {
        consoleLogger.log(level, new Message()
                        .setTag("LogPersistor")
                        .setMessage(message)
                        .setThrowable(e)

        );
    }

    /**
     * Either (1) opens the latest file if files exist, or (2) creates the first file in the segment
     * and adds it to the tracker.
     */
    private void openHead() {
        closeWriter();

        File fileToOpen;
        // With no files yet a fresh file starts at zero bytes; otherwise the existing length
        // counts toward the rotation threshold.
        if (files.isEmpty()) {
            fileToOpen = createNewFile();
            files.add(fileToOpen);
            bytesWritten = 0;
        } else {
            fileToOpen = files.get(files.size() - 1);
            bytesWritten = fileToOpen.length();
        }

        try {
            writer = writerFactory.getWriter(fileToOpen);
        } catch (IOException e) {
            log(ALog.ERROR, "Failed to open file", e);
        }
    }

    /**
     * Format the timestamp to Date-time
     *
     * @param message     - the message to parse
     * @param millis      - the millis to be parsed
     * @param simpleDateFormat - the date format object
     * @return parse log date time
     */
    private String parseDate(String message, long millis, SimpleDateFormat simpleDateFormat) {
        if (simpleDateFormat != null) {
            // appending remaining part of log, that contains log-level,
            // tag and message itself
            return simpleDateFormat.format(new Date(millis))
                    + message.substring(message.indexOf("||"));
        } else {
            return message;
        }
    }

    /**
     * Parse logs buffer by dates
     *
     * @param startDate                  start date of logs
     * @param endDate                    end date of logs
     * @param additionalMessageSeparator will be added as additional separator, can eg be set to "-----------------------------------"
     * @param simpleDateFormat           the format object
     * @param bufferedReader             contains a buffer to read the input stream
     * @param writer                     instance of java.io.Writer to receive the extracted logs
     * @throws IOException
     */
    private void parseLogsBuffer(
            Date startDate,
            Date endDate,
            String additionalMessageSeparator,
            SimpleDateFormat simpleDateFormat,
            BufferedReader bufferedReader,
            Writer writer) throws IOException {

        boolean isStartOfRecord = true;
        boolean isInRange = false;
        String logRecord;

        while ((logRecord = bufferedReader.readLine()) != null) {

            // This line ends a record; the next line read is the first line of the following
            // record and carries its timestamp.
            if (logRecord.equals("%\u001e")) {
                isStartOfRecord = true;
                // The separator is written without a newline, directly after the in-range record's
                // last line.
                if (additionalMessageSeparator != null && isInRange) {
                    writer.write(additionalMessageSeparator);
                }
            } else if (isStartOfRecord) {
                isStartOfRecord = false;

                long time = getDateInMilis(logRecord);

                // Start is exclusive and end inclusive: a record stamped exactly at startDate is
                // skipped.
                if ((time > startDate.getTime())
                        && (time <= endDate.getTime())) {
                    isInRange = true;
                    //recording the log record
                    writer.write(parseDate(logRecord, time, simpleDateFormat));
                    writer.write("\n");
                } else {
                    isInRange = false;
                }
            } else {
                // Continuation lines, such as stack traces, follow the decision made for their
                // record's first line.
                if (isInRange) {
                    writer.write(logRecord);
                    writer.write("\n");
                }
            }
        }
    }

    private synchronized void shiftFiles() {

        // number of log rotations needed. Usually just one, but handle the corner case
        // where the number of files has been reduced and more files exist
        // than the files tracker list allows.
        while (files.size() >= numberOfFiles) {

            // remove file from head of list and delete it
            File oldFile = files.remove(0);
            if (oldFile != null) {
                oldFile.delete();
            }
        }

        // now create a new head file
        File newLogFile = createNewFile();
        files.add(newLogFile);

        // The old writer is closed only after the new file is tracked, so the list already names
        // the file being opened.
        closeWriter();

        try {
            writer = writerFactory.getWriter(newLogFile);
        } catch (IOException e) {
            log(ALog.ERROR, "Failed to open file", e);
        }
    }

    /**
     * Copies all logs to additional file, passes this file via callback success or returns error message via failure callback
     *
     * @param startDate                  start date of logs
     * @param endDate                    end date of logs
     * @param callback                   - the interface to receive the operation result.
     * @param additionalMessageSeparator will be added as additional separator, can eg be set to "-----------------------------------"
     */
    public void archiveLogs(final Date startDate, final Date endDate, final File outputFile,
                            final String additionalMessageSeparator, final FileLogger.ArchiveLogsCallback callback) {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                PrintWriter writer = null;
                try {
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(outputFile), Charset.defaultCharset());
                    writer = new PrintWriter(new BufferedWriter(outputStreamWriter));
                    // No date format, so archived lines keep raw millisecond timestamps.
                    extractLogs(startDate, endDate, additionalMessageSeparator, null, writer);

                    // The Uri wraps a plain path with no scheme; it is sent after the writer is
                    // flushed and before the finally closes it.
                    writer.flush();
                    callback.onSuccess(Uri.parse(outputFile.getPath()));

                } catch (IOException ioException) {
                    log(ALog.ERROR, "Failed to read from file", ioException);
                    callback.onFailure("Failed to read from file: " + ioException.getMessage());
                } finally {
                    if (writer != null) {
                        writer.close();
                    }
                }
            }
        });
    }

    public void clearFiles() {
        executeAsync(new CleanFilesTask());
    }

    /**
     * Initialize the {@link #files list} for the logs and open the appropriate writer
     */
    public void initializeFiles() {
        initializeFiles(true);
    }

    public int log(final int level, Message msg) {

        // Dropped records still return 0, matching a level-filtered call.
        if (!running) {
            return 0;
        }

        String appId = (String) msg.getCustomParameter("appId");
        appId = appId == null ? "" : appId;
        // collecting the log message so its size is known
        final StringBuilder logMessageBuilder = new StringBuilder();
        logMessageBuilder.append(System.currentTimeMillis()).append("||");
        logMessageBuilder.append(Logger.convertToJsLogLevel(level)).append("||");
        logMessageBuilder.append(appId).append("||");
        logMessageBuilder.append(msg.getTag()).append(": ");
        logMessageBuilder.append(msg.getMessage());

        if (msg.getThrowable() != null) {
            logMessageBuilder.append(ALog.getStackTraceString(msg.getThrowable()))
                    .append("||")
                    .append("\n");
        } else {
            logMessageBuilder.append("||")
                    .append("\n");
        }
        logMessageBuilder.append("%\u001e")
                .append("\n");

        String messageString = logMessageBuilder.toString();
        // Size in the default charset, the same charset the readers use, so the quota counts
        // encoded bytes.
        final int messageSize = messageString.getBytes(Charset.defaultCharset()).length;
        final String finalMessageString = messageString;

        // Posted to the handler; if toggle(false) clears the handler between the running check and
        // here, this throws.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (LogPersistor.this.writer != null) {
                    LogPersistor.this.writer.append(finalMessageString);

                    bytesWritten += messageSize;

                    // shift files once the current file reaches its share of the total log files quota
                    if (bytesWritten >= (totalDiskQuota / numberOfFiles)) {
                        shiftFiles();
                        bytesWritten = 0;
                    }
                }
            }
        });

        return messageSize;

    }

    /**
     * Returns the last n log messages to the callback
     *
     * @param numberOfMessageDesired - number of messages desired
     * @param callback               - the interface to receive the operation result.
     */
    public void readLogTail(int numberOfMessageDesired, FileLogger.ReadLogTailCallback callback) {
        executeAsync(new ReadLogTailTask(numberOfMessageDesired, callback));
    }

    public void readLogs(final Date startDate, final Date endDate,
                         final String additionalMessageSeparator,
                         final SimpleDateFormat dateFormat,
                         final FileLogger.ReadLogTailCallback callback) {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> logs = getLogs(startDate, endDate, additionalMessageSeparator, dateFormat);
                    callback.onResult(logs);
                } catch (IOException ioException) {
                    log(ALog.ERROR, "Failed to read from file", ioException);
                }
            }
        });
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
        this.totalDiskQuota = totalDiskQuota;
        // Up to 4 MiB keeps 4 files, e.g. 2 MiB gives 512 KiB each; above, one file per started
        // MiB, e.g. 5.5 MiB gives 6 files.
        if (totalDiskQuota <= 4 * 1024 * 1024) {
            this.numberOfFiles = 4;
        } else {
            this.numberOfFiles = (int) Math.ceil((double) totalDiskQuota / (1024 * 1024));
        }
    }

    public void toggle(boolean isEnabled) {

        if (isEnabled) {

            // Files are opened before the thread starts, so the first posted record already has a
            // writer.
            if (handler == null || !running) {
                initializeFiles();
                HandlerThread thread = new HandlerThread("LogPersistorThread");
                thread.start();
                handler = new Handler(thread.getLooper());
                running = true;

                // addShutdownHook throws if the same hook is already registered, so this must stay
                // inside the guard above.
                Runtime.getRuntime().addShutdownHook(shutdownHook);
            }

        } else {
            if (handler != null) {
                // Queued records are discarded, not written, when logging is turned off.
                handler.removeCallbacksAndMessages(null);
                handler.getLooper().quit();
                handler = null;
            }

            closeWriter();

            running = false;
            // Removing an unregistered hook just returns false, so disabling twice is harmless
            // here.
            Runtime.getRuntime().removeShutdownHook(shutdownHook);
        }
    }

    class CleanFilesTask implements Runnable {

        @Override
        public void run() {

            // Closing first flushes pending output and releases the head file before it is
            // deleted.
            boolean reopenWriterNeeded = LogPersistor.this.closeWriter();

            if (LogPersistor.this.files == null || LogPersistor.this.files.isEmpty()) {
                initializeFiles(false);
            }

            // The list is emptied after deletion; reopening below starts a new head file.
            for (File file : LogPersistor.this.files) {
                file.delete();
            }
            LogPersistor.this.files.clear();

            if (reopenWriterNeeded) {
                initializeFiles(true);
            }
        }
    }

    private class ReadLogTailTask implements Runnable {
        private final int recordCountGoal;
        private final FileLogger.ReadLogTailCallback callback;

        public ReadLogTailTask(int recordCountGoal, FileLogger.ReadLogTailCallback callback) {
            super();
            this.recordCountGoal = recordCountGoal;
            this.callback = callback;
        }

        private List<String> readFile(int fileIndex) {
            List<String> recordsList = new ArrayList<String>();
            BufferedReader bufferedReader = null;
            String logRecord;
            StringBuilder sBuilder = new StringBuilder();
            try {
                InputStreamReader isReader = new InputStreamReader(new FileInputStream(LogPersistor.this.files.get(fileIndex)), Charset.defaultCharset());
                bufferedReader = new BufferedReader(isReader);

                while ((logRecord = bufferedReader.readLine()) != null) {
                    // The terminator line is not kept; lines of one record are joined with no line
                    // breaks between them.
                    if (logRecord.equals("%\u001e")) {
                        recordsList.add(sBuilder.toString());
                        sBuilder = new StringBuilder();
                    } else {
                        sBuilder.append(logRecord);
                    }
                }

            } catch (IOException e) {
                log(ALog.ERROR, "Unable to read file", e);
                // A read failure yields no records from that file rather than a partial list.
                recordsList = new ArrayList<String>();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        log(ALog.ERROR, "Unable to close file", e);
                    }
                }
            }

            return recordsList;
        }

        /**
         * Reads the records from the Logs files
         *
         * @return List<String> - the list of log records.
         */
        private List<String> readRecords() {


            List<String> allRecords = new LinkedList<String>();
            int fileNr = LogPersistor.this.files.size() - 1;
            // Walks files newest first and stops once the goal is met; a goal of zero or less
            // reads nothing.
            for (; fileNr >= 0 && allRecords.size() < recordCountGoal; --fileNr) {

                List<String> recordsInFile = readFile(fileNr);

                // we need to pick from the end of the file the last recordCount records in this
                int startIndex = recordsInFile.size() - 1;
                for (int recordNr = startIndex; recordNr >= 0 && allRecords.size() < recordCountGoal; --recordNr) {
                    // Inserting at the front keeps the result in chronological order, oldest
                    // first.
                    allRecords.add(0, recordsInFile.get(recordNr));
                }
            }

            return allRecords;
        }

        @Override
        public void run() {

            if (LogPersistor.this.files == null || LogPersistor.this.files.isEmpty()) {
                initializeFiles(false);
            }

            // Unlike CleanFilesTask, files are loaded before closing the writer; the writer is
            // reopened only if one was open.
            boolean reopenWriterNeeded = LogPersistor.this.closeWriter();

            List<String> allRecords = readRecords();

            callback.onResult(allRecords);

            if (reopenWriterNeeded) {

                // Indexing the last file assumes the list is non-empty; the extraction path checks
                // this, this one does not.
                File lastFile = LogPersistor.this.files.get(LogPersistor.this.files.size() - 1);
                if (lastFile != null) {
                    try {
                        writer = writerFactory.getWriter(lastFile);
                    } catch (IOException e) {
                        log(ALog.ERROR, "Unable to open file", e);
                    }
                }
            }
        }
    }
}
