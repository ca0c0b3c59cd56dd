/*
 * Keeps named analytics logbooks open while events are logged to them, and writes each logbook to
 * an open-logbook directory after every change. Ending a non-empty logbook moves it to a closed
 * directory and hands it to PRPCAnalyticsSender. configure stores the settings, builds the
 * PRPCClientStore filter, prunes stored files that the filter rejects, reloads open logbooks, and
 * registers an account listener whose open and close callbacks start and stop the sender and the
 * event subscription. Stored logbooks are pruned and reloaded only if initLogbooksStorages has
 * already set the two directories. Events for PRPCClientStore pass through the filter, and events
 * for other names are logged as they come.
 */
package com.lanritec.mobile.prpcanalytics;

import android.net.Uri;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.accountmanager.AccountManagerListener;
import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.analytics.AnalyticsService;
import com.lanritec.mobile.analytics.EventLogger;
import com.lanritec.mobile.filesystem.FileSystemPathResolver;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.prpcanalytics.prpcclientstore.PRPCClientStorePublisher;
import com.lanritec.mobile.prpcanalytics.prpcclientstore.SynchronizationErrorTypeFilteringMode;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class PRPCAnalyticsServiceImpl implements EventLogger {

    /**
     * Both directories sit under the per-user root resolved in initLogbooksStorages, e.g.
     * root/prpc_logger/open_logbooks and root/prpc_logger/closed_logbooks.
     */
    private static final String OPEN_LOGBOOKS_PATH = "prpc_logger"
            + File.separator + "open_logbooks";
    private static final String CLOSED_LOGBOOKS_PATH = "prpc_logger"
            + File.separator + "closed_logbooks";

    private AccountManagerListener accountManagerListener;
    private PRPCAnalyticsConfiguration configuration;
    /**
     * Open logbooks keyed by name; there is at most one per name, because beginLogbook ends any
     * existing one first.
     */
    private Map<String, Logbook> openLogbooks =
            new ConcurrentHashMap<String, Logbook>();
    private File openLogbooksStorage = null;
    private File closedLogbookStorage = null;

    @Inject
    PRPCAnalyticsSender prpcAnalyticsSender;
    @Inject
    FileSystemPathResolver fileSystemPathResolver;
    @Inject
    AccountManagerService accountManagerService;
    @Inject
    AnalyticsService analyticsService;

    /**
     * Built in configure from the configured filtering mode; isLoggable, logEvent and pruning all
     * read it, so configure must have run before them.
     */
    private PRPCClientStorePublisher prpcClientStorePublisher;

    @Inject
    public PRPCAnalyticsServiceImpl() {
    }

    /**
     * Falls back to NONE when the PRPCClientStore settings or the key are missing, or when the
     * value is not a string. A string that names no enum constant makes valueOf throw
     * IllegalArgumentException, which is logged and also falls back to NONE.
     */
    private SynchronizationErrorTypeFilteringMode getSynchronizationErrorTypeFilteringMode(){
        SynchronizationErrorTypeFilteringMode result = SynchronizationErrorTypeFilteringMode.NONE;

        JSONObject clientStore = configuration.getLogbookSpecific("PRPCClientStore");
        if (clientStore != null && clientStore.has("synchronizationErrorTypeFilteringMode")) {
            try {
                // valueOf needs the exact constant name, with matching case.
                result = SynchronizationErrorTypeFilteringMode.valueOf(clientStore.getString("synchronizationErrorTypeFilteringMode"));
            } catch (JSONException | IllegalArgumentException e) {
                ALog.e("PRPCAnalyticsServiceImpl", e.getMessage(), e);
            }
        } else
            ALog.e("PRPCAnalyticsServiceImpl", "synchronizationErrorTypeFilteringMode not provided, using default: " + SynchronizationErrorTypeFilteringMode.NONE);
        return result;
    }

    private void loadPersistedOpenLogbooks() {
        // A missing directory makes listFiles return null, and then nothing is loaded.
        File[] storedLogbooks = openLogbooksStorage.listFiles();
        if (storedLogbooks == null)
            return;

        for (File storedLogbookFile : storedLogbooks) {
            Logbook logbook = Logbook.parseLogbookFile(storedLogbookFile);
            // Files that cannot be parsed, and logbooks already marked closed, are skipped here;
            // the sender loads closed logbooks from the closed directory.
            if (logbook == null || !logbook.isOpen())
                continue;

            openLogbooks.put(logbook.getName(), logbook);
            ALog.d("PRPCAnalyticsServiceImpl",
                    "Logbook '" + logbook.getName() + "' loaded as open.");
        }
    }

    private void logEventToLogbook(String logbookName, int eventType,
                                   Map<String, Object> params) {
        // Throws instead of creating the logbook, so beginLogbook must come before logging. Each
        // event rewrites the logbook file, so the events are reloaded by loadPersistedOpenLogbooks
        // after a restart.
        if (openLogbooks.containsKey(logbookName)) {
            Logbook logbook = openLogbooks.get(logbookName);
            logbook.logEvent(eventType, params);
            logbook.persistLogbook(openLogbooksStorage);
        } else
            throw new IllegalStateException("Logbook '" + logbookName
                    + "' is not open");
    }

    private void removePersistedLogbookFiles(File storage){
        File[] storedLogbooks = storage.listFiles();

        if (storedLogbooks == null)
            return;

        for(File storedLogbook:storedLogbooks) {
            Logbook logbook = Logbook.parseLogbookFile(storedLogbook);
            // Only logbooks whose name contains PRPCClientStore are checked, against their stored
            // event type and data, and files that fail to parse are kept. Closed copies are named
            // with a suffix such as PRPCClientStore_3, which still matches contains.
            if (logbook != null && logbook.getName().contains("PRPCClientStore") && !prpcClientStorePublisher.shouldBeLogged(logbook.getEventType(), logbook.getEventData())) {
                Logbook.removeLogbookFile(storage, storedLogbook.getName());
                ALog.d("PRPCAnalyticsServiceImpl",
                        "Logbook '" + storedLogbook.getName()
                                + "' removed");
            }
        }
    }

    // Remove the stored PRPCClientStore logbook files, open and closed, whose events
    // should not be logged under the current filtering mode.
    private void removeUselessLogbooks() {
        if (openLogbooksStorage != null )
            removePersistedLogbookFiles(openLogbooksStorage);

        if (closedLogbookStorage != null )
            removePersistedLogbookFiles(closedLogbookStorage);
    }


    @Override
    public void beginLogbook(String logbookName) {

        // Beginning a name that is already open first ends the old logbook, which closes it and
        // forces a send, so the two sessions' events stay in separate logbooks.
        if (openLogbooks.containsKey(logbookName))
            endLogbook(logbookName);

        Logbook logbook =
                new Logbook(logbookName, configuration.getApplicationName(),
                        configuration.getUserID());
        openLogbooks.put(logbookName, logbook);
        // Written to disk at once, so the logbook is reloaded as open by configure even before any
        // event is logged.
        logbook.persistLogbook(openLogbooksStorage);
    }

    public void configure(PRPCAnalyticsConfiguration configuration,
                          final JavaScriptCallback callback) {
        // Removes the listener left by an earlier configure, stopping the sender and the
        // subscription, so repeated calls leave only one listener.
        if (accountManagerListener != null) {
            accountManagerListener.onClose();
        }

        this.configuration = configuration;
        // Must come before removeUselessLogbooks, which asks this publisher which stored events to
        // keep.
        prpcClientStorePublisher = new PRPCClientStorePublisher(getSynchronizationErrorTypeFilteringMode());

        // Errors here are only logged, so configure still registers the listener and reports
        // success.
        try {
            removeUselessLogbooks();
            loadPersistedOpenLogbooks();
        } catch (Exception e) {
            ALog.e("PRPCAnalyticsServiceImpl", e.getMessage(), e);
        }

        accountManagerListener = new AccountManagerListener() {
            public void onClose() {
                // Clearing the flag first makes later scheduleSendingTask calls, such as the one
                // at the end of forceToSendLogbooks, do nothing.
                prpcAnalyticsSender.setUserLoggedIn(false);
                prpcAnalyticsSender.cancelSendingTask();
                prpcAnalyticsSender.unregisterNetworkStateReceiver();
                analyticsService.unregisterSubscriber(PRPCAnalyticsServiceImpl.this);
                accountManagerService.removeListener(accountManagerListener);
                accountManagerListener = null;
            }

            public void onOpen() {
                // The flag must be true before scheduleSendingTask, which returns early otherwise;
                // initSender must come before the receiver and the task so that the url, the
                // storage and the interval are set.
                prpcAnalyticsSender.setUserLoggedIn(true);
                analyticsService.registerSubscriber(PRPCAnalyticsServiceImpl.this);
                prpcAnalyticsSender.initSender(PRPCAnalyticsServiceImpl.this.configuration.getUrl(),
                        closedLogbookStorage,
                        PRPCAnalyticsServiceImpl.this.configuration.getResendingInterval());
                prpcAnalyticsSender.registerNetworkStateReceiver();
                prpcAnalyticsSender.scheduleSendingTask();
            }
        };

        // register an accountManagerListener for the onOpen event
        accountManagerService.addListener(accountManagerListener);

        // Success is reported as soon as the listener is added; sending starts only when onOpen
        // fires.
        callback.call("onSuccess", null);
    }

    @Override
    public void endLogbook(String logbookName) {
        // A name that is not open skips straight to the forced send.
        if (openLogbooks.containsKey(logbookName)) {
            Logbook logbook = openLogbooks.get(logbookName);

            // Do not send empty log books
            if (logbook.isEmpty()) {
                openLogbooks.remove(logbookName);
                Logbook.removeLogbookFile(openLogbooksStorage, logbookName);
                // Returning here also skips the forced send, so ending an empty logbook sends
                // nothing.
                return;
            }

            // The closed directory's file count sets the first suffix tried, e.g. three files give
            // "name_4". The suffix is then raised until no closed file has that name.
            File[] files = closedLogbookStorage.listFiles();
            // Without the closed directory the logbook stays open and no send is forced.
            if (files == null) {
                ALog.e("PRPCAnalyticsServiceImpl",
                        "Failed to end logbook, storage directory does not exist.");
                return;
            }

            int suffix = files.length + 1;
            String newname = logbookName + "_" + suffix;
            while (new File(closedLogbookStorage, newname).exists()) {
                suffix++;
                newname = logbookName + "_" + suffix;
            }
            logbook.setName(newname);
            // The logbook is closed before it is written, so the file records the closed state
            // that the sender's loader requires.
            logbook.close();

            // The open copy is removed only after the closed file is written; if writing fails,
            // the name and open state are restored, so the logbook stays open and keeps collecting
            // events.
            if (logbook.persistLogbook(closedLogbookStorage, newname)) {
                openLogbooks.remove(logbookName);
                Logbook.removeLogbookFile(openLogbooksStorage, logbookName);
                // Queued in memory as well as on disk, so the forced send below includes it.
                prpcAnalyticsSender.addLogbookToClosedLogbooks(logbook);
            } else {
                logbook.setName(logbookName);
                logbook.open();
            }
        }

        // force to send all logbooks
        prpcAnalyticsSender.forceToSendLogbooks();
    }

    public void forceSenderToSendLogsImmediately() {
        prpcAnalyticsSender.forceToSendLogbooks();
    }

    public void initLogbooksStorages(String userID) {
        // Clear potentially still open logbooks from previous user
        openLogbooks.clear();

        // If the root cannot be resolved, the exception is logged and the previous directories
        // stay set; a failed mkdirs is only logged, and the path is kept.
        try {
            Uri nativeRootPath =
                    fileSystemPathResolver.getNativeRootPath("persistent", userID);

            // устанавливаем директорию для хранений открытых логбуков
            this.openLogbooksStorage =
                    new File(new File(nativeRootPath.toString()),
                            OPEN_LOGBOOKS_PATH);
            if (!this.openLogbooksStorage.exists()) {
                if (!this.openLogbooksStorage.mkdirs()) {
                    ALog.e("PRPCAnalyticsServiceImpl", "Failed to create path "
                            + this.openLogbooksStorage.getPath());
                }
            }

            // устанавливаем директорию для хранения закрытых логбуков
            this.closedLogbookStorage =
                    new File(new File(nativeRootPath.toString()),
                            CLOSED_LOGBOOKS_PATH);
            if (!this.closedLogbookStorage.exists()) {
                if (!this.closedLogbookStorage.mkdirs()) {
                    ALog.e("PRPCAnalyticsServiceImpl", "Failed to create path "
                            + this.closedLogbookStorage.getPath());
                }
            }
        } catch (Exception e) {
            ALog.e("PRPCAnalyticsServiceImpl", e.getMessage(), e);
        }
    }

    @Override
    public boolean isLoggable(String logbookName, int eventType) {
        // Only PRPCClientStore is filtered; every other logbook name counts as loggable.
        switch (logbookName) {
            case "PRPCClientStore":
                return prpcClientStorePublisher.isLoggable(eventType);
            default:
                return true;
        }
    }

    @Override
    public void logEvent(String logbookName, int eventType,
                         Map<String, Object> params) {
        switch (logbookName) {
            case "PRPCClientStore":
                // Events the filter rejects are dropped without checking whether the logbook is
                // open; accepted ones throw IllegalStateException if PRPCClientStore was never
                // begun.
                if(prpcClientStorePublisher.shouldBeLogged(eventType, params)) {
                    logEventToLogbook(logbookName, eventType, params);
                }
                break;
            default:
                // Any other name always reaches the logbook and throws IllegalStateException when
                // that logbook is not open.
                logEventToLogbook(logbookName, eventType, params);
                break;
        }
    }
}
