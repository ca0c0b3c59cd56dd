/*
 * Keeps an in-memory map of persisted web applications, restored lazily from the DataSource, and
 * mirrors additions and removals into that DataSource. Each public method is synchronized and
 * loads the map once on first real use, so the unsynchronized restore only runs under the lock.
 * Applications added here are keyed by URL. Lookups try the map key first, then an identifier or
 * real URL.
 */
package com.lanritec.mobile.applicationmanager.impl;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.applicationmanager.impl.sqlite.DataSource;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ApplicationsList {

    private final DataSource dataSource;

    private Map<String, PersistentWebApplication> applications;
    private boolean restored = false;

    @Inject
    public ApplicationsList(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Loads at most once per instance; later calls reuse the same map, including any changes made
     * to it since.
     */
    private void restoreWebApplications() {
        if (!restored) {
            applications = dataSource.restoreWebApplications();
            restored = true;
        }
    }

    public synchronized void addApplication(PersistentWebApplication webApplication) {
        restoreWebApplications();
        final String TAG = "ApplicationsList";

        // Null URLs and duplicate URLs are rejected with only a log entry, leaving both memory and
        // storage unchanged.
        if (webApplication.getUrl() == null) {
            ALog.w(TAG, "Cannot add web application without specified 'url' property.");
            return;
        }

        if (applications.containsKey(webApplication.getUrl())) {
            ALog.w(TAG, "Application with url '" + webApplication.getUrl() + "' already exists.");
            return;
        }

        // The map is updated before the database write, so if saving fails the application stays
        // listed in memory for this instance.
        applications.put(webApplication.getUrl(), webApplication);
        if (!dataSource.addWebApplication(webApplication))
            ALog.e(TAG, "Cannot save application '" + webApplication.getUrl() + "' into SQL storage.");
    }


    public synchronized PersistentWebApplication applicationForIdOrUrl(String idOrUrl) {

        // A null argument returns early without triggering the restore.
        if (idOrUrl == null) {
            return null;
        }

        restoreWebApplications();
        if (applications.containsKey(idOrUrl)) {
            return applications.get(idOrUrl);
        } else {
            // Look the application up by its identifier or real URL.
            for (PersistentWebApplication webApplication : applications.values()) {

                // Applications without an identifier can be found only by their map key, never by
                // their real URL.
                if (webApplication.getIdentifier() == null) {
                    continue;
                }

                if (idOrUrl.equals(webApplication.getIdentifier())) {
                    return webApplication;
                }

                if (idOrUrl.equals(webApplication.getRealUrl())) {
                    return webApplication;
                }
            }

            return null;
        }
    }

    public synchronized Set<PersistentWebApplication> getApplications() {
        restoreWebApplications();
        // Returns a copy, so callers can iterate over it while other threads change the list.
        return new HashSet<>(applications.values());
    }

    public synchronized PersistentWebApplication removeApplication(String idOrUrl) {
        restoreWebApplications();
        final String TAG = "ApplicationsList";

        PersistentWebApplication app = this.applicationForIdOrUrl(idOrUrl);
        if (app == null) {
            return null;
        }

        // The entry found goes, whichever key it is stored under.
        applications.values().remove(app);
        // The in-memory entry is already gone, so a failed database removal is only logged and the
        // application is still returned.
        if (!dataSource.removeWebApplication(app))
            ALog.e(TAG, "Cannot remove application with url : '" + app.getUrl() + "', because it doesn't exist id db.");
        return app;
    }
}
