/*
 * Coordinates the lifecycle of hybrid web applications: installing, checking for cache updates,
 * updating, starting, stopping and removing them. Each application is tracked in the shared
 * ApplicationsList, and its progress is held as a state string such as installing, ready,
 * starting, started or updating. Long work is handed to asynchronous tasks. Their results come
 * back through the inner listener classes, which set the state and post EventBus events. The
 * bootstrap application, whose URL comes from ContainerSettings, gets special handling:
 * startBootstrap installs, starts or reinstalls it, and both a finished install and a stop of it
 * start it again. Removal followed by reinstall chains through RemoveCacheListener and
 * PostExecuteTask back into installApplication.
 */
package com.lanritec.mobile.applicationmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.RemoteApplicationSettings;
import com.lanritec.mobile.applicationmanager.appcache.AppCache;
import com.lanritec.mobile.applicationmanager.appcache.hcappcache.HCAppCache;
import com.lanritec.mobile.applicationmanager.impl.AbstractApplicationPersistTask;
import com.lanritec.mobile.applicationmanager.impl.ApplicationsList;
import com.lanritec.mobile.applicationmanager.impl.BootstrapApplication;
import com.lanritec.mobile.applicationmanager.impl.CheckUpdateTask;
import com.lanritec.mobile.applicationmanager.impl.InstallApplicationTask;
import com.lanritec.mobile.applicationmanager.impl.PersistentWebApplication;
import com.lanritec.mobile.applicationmanager.impl.UpdateApplicationTask;
import com.lanritec.mobile.applicationmanager.webview.WebViewManager;
import com.lanritec.mobile.authentication.pega.CookieHelper;
import com.lanritec.mobile.utils.log.PerformanceTimeLogger;
import com.lanritec.mobile.webview.HybridWebView;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;

@Singleton
class ApplicationManagerService {

    private static final String TAG = "ApplicationManagerService";

    private final WebViewManager webViewManager;
    private final Activity activity;
    private final AppCache appCache;
    ApplicationsList applicationsList;
    /**
     * Set only by startBootstrap. stopApplication and InstallListener.onSuccess call equals on it,
     * so startBootstrap must run before either of them is reached.
     */
    String bootstrapUrl;
    private final CookieHelper cookieHelper;

    @Inject
    public ApplicationManagerService(final Activity activity,
                                     final HCAppCache appCache,
                                     final WebViewManager webViewManager,
                                     final ApplicationsList applicationsList,
                                     final CookieHelper cookieHelper) {
        this.activity = activity;
        this.appCache = appCache;
        this.webViewManager = webViewManager;
        this.applicationsList = applicationsList;
        this.cookieHelper = cookieHelper;
    }

    /**
     * Clears the global remote settings only when they were created for this application's URL, so
     * stopping one application leaves settings that belong to another in place.
     */
    private void cleanRemoteApplicationSettings(final WebApplication webApplication) {
        final String url = webApplication.getUrl();

        if (ContainerSettings.getRemoteApplicationSettings() != null &&
                ContainerSettings.getRemoteApplicationSettings().getServerURL().equals(url)) {
            ContainerSettings.setRemoteApplicationSettings(null);
        }
    }

    /**
     * This version is stamped onto a newly created bootstrap record. It is also compared with the
     * stored version to decide whether the bootstrap must be reinstalled.
     */
    private static String getCurrentBuildVersion() {
        return "1.0.1";
    }

    private boolean hasBuildVersionChanged(final PersistentWebApplication persistentWebApplication) {
        // Any difference counts as a change, not only a newer version. A stored 1.0.0 differs from
        // the current 1.0.1, and a stored 2.0 would differ as well.
        return !persistentWebApplication.getVersion().equals(getCurrentBuildVersion());
    }

    /**
     * Adds the record to the list before checking the URL. As a result, an application with a null
     * or empty URL still appears in the list, marked failed with GENERAL_ERROR. Otherwise it runs
     * InstallApplicationTask in parallel, and the task reports back to a new InstallListener.
     */
    private void installApplication(final PersistentWebApplication persistentWebApplication) {
        applicationsList.addApplication(persistentWebApplication);

        String url = persistentWebApplication.getUrl();
        PerformanceTimeLogger.logTime(TAG, "installApplication " + url);

        if (url == null || url.length() == 0) {
            ALog.w(TAG, "Application URL empty or null.");
            persistentWebApplication.setFailed(new ApplicationManagerException(ApplicationManagerException.CodeDescription.GENERAL_ERROR,
                    "Application URL empty or null."));
            return;
        }

        // The state is set before the task starts, so updateApplication sees installing and
        // refuses to act while the install runs.
        persistentWebApplication.setState("installing");
        new InstallApplicationTask(activity, persistentWebApplication, appCache, new InstallListener()).executeParallel();
    }

    private void installBootstrapFirstTime(final String bootstrapUrl) {
        // Stamping the current build version means the next startBootstrap finds no version change
        // for this record.
        installApplication(BootstrapApplication.createBootstrapApplication(bootstrapUrl, getCurrentBuildVersion()));
    }

    /**
     * Only these two states count as running. stopApplication uses this check to decide whether
     * there is anything to stop.
     */
    private boolean isWebApplicationStartingOrStarted(final WebApplication app) {
        String state = app.getState();
        return state.equals("starting") || state.equals("started");
    }

    /**
     * The web view is created on the UI thread. The state moves to starting only if it is not
     * already started, so a repeated call on a started application does not move it back.
     */
    private void prepareApplicationWebView(final boolean explicitlyClicked, final WebApplication webApplication) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webViewManager.prepareWebView(webApplication.getId(), webApplication.getRealUrl(), explicitlyClicked);

                if (!webApplication.getState().equals("started")) {
                    webApplication.setState("starting");
                }
            }
        });
    }

    /**
     * Only URLs beginning with "http" create settings, and only when none exist yet. The first
     * remote application started therefore keeps the settings until stopping it clears them.
     */
    private void setRemoteApplicationSettings(final WebApplication webApplication) {
        final String url = webApplication.getUrl();

        if (url.startsWith("http") &&
                ContainerSettings.getRemoteApplicationSettings() == null) {
            ContainerSettings.setRemoteApplicationSettings(new RemoteApplicationSettings(url));
        }
    }

    /**
     * Brings the existing view to the front only when the start was an explicit click. A missing
     * view is logged as an error.
     */
    private boolean showApplicationWebView(final boolean explicitlyClicked, final WebApplication webApplication) {
        boolean webViewReused = true;
        HybridWebView webView = webViewManager.getWebViewForName(webApplication.getId());

        if (webView == null) {
            ALog.e(TAG, "WebView for already started application not found.");
        } else if (explicitlyClicked) {
            webViewManager.bringToFront(webView);
        } else {
            webViewReused = false;
        }

        return webViewReused;
    }

    /**
     * The outcome goes to the caller's listener rather than to EventBus. Unknown and prepackaged
     * applications fail at once. Otherwise CheckUpdateTask runs, and CheckUpdateListener maps its
     * result into listener calls.
     */
    void checkForCacheManifestUpdate(final String applicationUrl, final CacheManifestUpdateListener listener) {
        final WebApplication webApplication = getApplicationForIdOrURL(applicationUrl);

        if (webApplication == null) {
            ALog.w(TAG, "Method checkForCacheManifestUpdate cannot be run for not existing application (" + applicationUrl + ").");
            listener.onFailure(new ApplicationManagerException(ApplicationManagerException.CodeDescription.APPLICATION_NOT_FOUND, applicationUrl));
        } else if (webApplication.isPrepackaged()) {
            ALog.w(TAG, "Could not perform cache manifest update for the prepackaged application (" + webApplication.getIdentifier() + ").");
            listener.onFailure(new ApplicationManagerException(ApplicationManagerException.CodeDescription.INVALID_APPLICATION_TYPE,
                    "Could not update prepackaged application."));
        } else {
            new CheckUpdateTask(activity, webApplication, appCache, new CheckUpdateListener(listener)).executeParallel();
        }
    }

    /**
     * Accepts either an identifier or a URL. Callers treat a null result as no matching
     * application.
     */
    PersistentWebApplication getApplicationForIdOrURL(final String applicationIdOrUrl) {
        return applicationsList.applicationForIdOrUrl(applicationIdOrUrl);
    }

    Set<PersistentWebApplication> getApplications() {
        return applicationsList.getApplications();
    }

    /**
     * Each map builds a new record. Records whose URL is already listed are skipped, so a URL that
     * appears twice in the input is installed once, because the first install adds it to the list.
     * One list-changed event is posted after the loop, even for empty input or when every entry
     * was skipped.
     */
    void installApplications(List<Map<String, Object>> applicationsJson) {
        for(Map<String, Object> applicationJson: applicationsJson) {
            PersistentWebApplication application = new PersistentWebApplication(applicationJson);

            if (applicationsList.applicationForIdOrUrl(application.getUrl()) != null) {
                // Application with this URL is already installed.
                ALog.w("ApplicationManagerService", "Application with URL '" + application.getUrl() + "' is already installed");
                continue;
            }

            installApplication(application);
        }

        EventBus.getDefault().post(ApplicationManagerEvent.createApplicationListChangedEvent());
    }

    /**
     * Removes the application without clearing its data and without a notification. Once cache
     * removal succeeds, PostExecuteTask clears the manifest reference and installs the same record
     * again. A running or starting application is refused by removeApplication, and then nothing
     * is reinstalled.
     */
    void reinstallApplication(final String applicationUrl) {
        final PersistentWebApplication webApplication = getApplicationForIdOrURL(applicationUrl);
        if (webApplication == null) {
            ALog.w(TAG, "Invalid application URL. Application cannot be reinstalled.");
        } else {
            removeApplication(webApplication, false, false, new PostExecuteTask(webApplication));
        }
    }

    /**
     * Running or starting applications are refused with an error event rather than removed. With
     * no cache manifest there is no cache to remove, so the data and the follow-up task are handled
     * at once; otherwise they follow only on the cache removal's success.
     */
    void removeApplication(final WebApplication webApplication, final boolean clearAppData, final boolean fireNotification, final PostExecuteTask postExecuteTask) {
        String state = webApplication.getState();
        if (state.equals("started") || state.equals("starting")) {
            ALog.w(TAG, "Application " + webApplication.getIdentifier() + " needs to be stopped before uninstallation.");
            EventBus.getDefault().post(ApplicationManagerEvent.createApplicationManagerErrorEvent(webApplication,
                    new ApplicationManagerException(ApplicationManagerException.CodeDescription.GENERAL_ERROR,
                    "Application " + webApplication.getIdentifier() + " needs to be stopped before uninstallation.")));
        } else {
            // The application must be in the list, because the returned entry is used directly
            // below.
            final WebApplication removedWebApp = applicationsList.removeApplication(webApplication.getUrl());

            if (fireNotification) {
                EventBus.getDefault().post(ApplicationManagerEvent.createApplicationListChangedEvent());
            }

            RemoveCacheListener removeCacheListener = new RemoveCacheListener(removedWebApp, clearAppData, postExecuteTask);
            if (removedWebApp.getCacheManifest() == null) {
                removeCacheListener.onSuccess();
            } else {
                // If cache removal fails, the application is already gone from the list, and
                // neither data clearing nor the follow-up task runs.
                appCache.removeApplicationCache(activity, removedWebApp.getId(), removedWebApp.getRealUrl(),
                    removedWebApp.getCacheManifest(), removeCacheListener);
            }
        }
    }

    /**
     * Acts only on ready, starting and started. Installing, updating, failed and any other state
     * is logged and ignored. Every accepted path records remote settings for http URLs.
     */
    void startApplication(final String applicationIdOrUrl, final boolean explicitlyClicked) {
        PerformanceTimeLogger.logTime(TAG, "startApplication " + applicationIdOrUrl);
        WebApplication webApplication = getApplicationForIdOrURL(applicationIdOrUrl);

        if (webApplication == null) {
            ALog.w(TAG, "Method startApplication cannot be run for not existing application (" + applicationIdOrUrl + ").");
        } else {
            String state = webApplication.getState();
            switch (state) {
                // From ready, the web view is prepared on the UI thread, and that step also moves
                // the state to starting.
                case "ready":
                    prepareApplicationWebView(explicitlyClicked, webApplication);
                    setRemoteApplicationSettings(webApplication);
                    break;
                // From starting, the web view is already being prepared, so only the settings are
                // recorded.
                case "starting":
                    setRemoteApplicationSettings(webApplication);
                    break;
                case "started":
                    // From started, the existing web view is reused and raised only when the user
                    // clicked.
                    showApplicationWebView(explicitlyClicked, webApplication);
                    setRemoteApplicationSettings(webApplication);
                    break;
                default:
                    ALog.w(TAG, "Application " + webApplication.getIdentifier() + " is in invalid state (" +
                            webApplication.getState() + ") and cannot be started.");
                    break;
            }
        }
    }

    /**
     * Picks one of four paths for the bootstrap. If it is not listed, it gets a first install. If
     * it is prepackaged or not ready, installApplication runs on the existing record. If it is
     * ready and the stored version matches, it is started as an explicit click. Otherwise the new
     * version is stamped, cookies are cleared and a full remove-and-reinstall follows.
     */
    void startBootstrap() {
        bootstrapUrl = ContainerSettings.applicationUrl();
        PerformanceTimeLogger.logTime(TAG, "startBootstrap " + bootstrapUrl);
        final PersistentWebApplication webApplication = applicationsList.applicationForIdOrUrl(bootstrapUrl);

        if (webApplication == null) {
            installBootstrapFirstTime(bootstrapUrl);
        } else if (BootstrapApplication.isPrepackaged(bootstrapUrl) || !"ready".equals(webApplication.getState())) {
            installApplication(webApplication);
        } else if (BootstrapApplication.isPrepackaged(bootstrapUrl) || !hasBuildVersionChanged(webApplication)) {
            startApplication(bootstrapUrl, true);
        } else {
            ALog.d(TAG, "Found newer version of app. Bootstrap re-installation will be performed.");
            // The version is updated before reinstalling, so the reinstalled record already
            // matches, and the next startBootstrap starts it instead of reinstalling again.
            webApplication.setVersion(getCurrentBuildVersion());
            cookieHelper.clearCookies();
            reinstallApplication(bootstrapUrl);
        }
    }

    /**
     * Removes the web view, drops remote settings owned by this application and returns it to
     * ready. Stopping the bootstrap restarts it at once as an explicit start.
     */
    void stopApplication(final String applicationIdOrUrl) {
        WebApplication webApplication = applicationsList.applicationForIdOrUrl(applicationIdOrUrl);
        if (webApplication == null) {
            ALog.w(TAG, "Method startApplication cannot be run for not existing application (" + applicationIdOrUrl + ").");
        } else if (!isWebApplicationStartingOrStarted(webApplication)) {
            ALog.w(TAG, "Method stopApplication is trying stop not running application (" + webApplication.getIdentifier() + ")");
        } else {
            webViewManager.removeWebView(webApplication.getId());
            cleanRemoteApplicationSettings(webApplication);
            webApplication.setState("ready");
            if (bootstrapUrl.equals(webApplication.getUrl())) {
                startApplication(webApplication.getIdentifier(), true);
            }
        }
    }

    /**
     * Unknown applications are only logged. Prepackaged ones, and ones that are installing,
     * updating, starting or started, are rejected with an error event. A null newUrl keeps the
     * current URL.
     */
    void updateApplication(final String webApplicationId, final String newUrl) {
        PersistentWebApplication webApplication = getApplicationForIdOrURL(webApplicationId);
        if (webApplication == null) {
            ALog.w(TAG, "Method checkForCacheManifestUpdate cannot be run for not existing application (" + webApplicationId + ").");
        } else if (webApplication.isPrepackaged()) {
            ALog.w(TAG, "Could not perform cache manifest update for the prepackaged application (" + webApplication.getIdentifier() + ").");
            EventBus.getDefault().post(ApplicationManagerEvent.createApplicationManagerErrorEvent(webApplication,
                    new ApplicationManagerException(ApplicationManagerException.CodeDescription.INVALID_APPLICATION_TYPE,
                            "Could not update prepackaged application.")));
        } else if ("installing".equals(webApplication.getState())
                || "updating".equals(webApplication.getState())
                || "starting".equals(webApplication.getState())
                || "started".equals(webApplication.getState())) {
            // update application cannot be invoked for installing/starting/running/updating application
            ALog.w(TAG, "Method updateApplication cannot be invoked for running application (" + webApplication.getIdentifier() + ")");
            EventBus.getDefault().post(ApplicationManagerEvent.createApplicationManagerErrorEvent(webApplication,
                    new ApplicationManagerException(ApplicationManagerException.CodeDescription.GENERAL_ERROR,
                            "Method updateApplication cannot be invoked for running application.")));
        } else {
            if (newUrl != null) {
                webApplication.setUrl(newUrl);
            }

            // The prior state is kept so that a failed update can restore it instead of leaving
            // the application in updating.
            String previousAppState = webApplication.getState();
            webApplication.setState("updating");
            new UpdateApplicationTask(activity, webApplication, appCache, new UpdateListener(previousAppState)).executeParallel();
        }
    }

    /**
     * Non-static so that it can call installApplication and startApplication and read the
     * service's activity and bootstrapUrl.
     */
    private class InstallListener implements AbstractApplicationPersistTask.Listener {
        private void handleApplicationInstallationFailure(PersistentWebApplication webApplication, Exception exception) {
            // The application with this fixed bootstrap id is taken out of the list instead of
            // being marked failed, and the user is shown a dialog about it.
            if ("com.lanritec.hybridclient.bootstrap".equals(webApplication.getId())) {
                applicationsList.removeApplication(webApplication.getId());
                showBootstrapInstallFailDialog(webApplication, exception);
            } else if (exception instanceof IOException) {
                webApplication.setFailed(new ApplicationManagerException(exception, ApplicationManagerException.CodeDescription.NETWORK_ERROR));
            } else {
                webApplication.setFailed(new ApplicationManagerException(exception, ApplicationManagerException.CodeDescription.GENERAL_ERROR));
            }
        }

        private void showBootstrapInstallFailDialog(final PersistentWebApplication webApplication, Exception exception) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

            // Network failures offer Retry, which reruns installApplication on the same record and
            // so adds it back to the list, or Cancel, which finishes the activity. Any other
            // failure offers only Close, which also finishes the activity.
            if (exception instanceof IOException) {
                dialog.setTitle("Unable to connect to server").setMessage("Please check network configuration on your device.")
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            installApplication(webApplication);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            ApplicationManagerService.this.activity.finish();
                        }
                    });
            } else {
                dialog.setTitle("Unexpected error").setMessage("Please contact system administrator.")
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            ApplicationManagerService.this.activity.finish();
                        }
                    });
            }

            // The dialog is shown through runOnUiThread because Android dialogs must be shown on
            // the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }

        @Override
        public void onFailure(PersistentWebApplication persistentWebApplication, Exception exception) {
            ALog.w(TAG + ".InstallListener", "Installation of application " + persistentWebApplication.getIdentifier() + " failed.", exception);
            handleApplicationInstallationFailure(persistentWebApplication, exception);
        }

        @Override
        public void onProgress(PersistentWebApplication persistentWebApplication, double progress) {
            ALog.i(TAG + ".InstallListener", "Installation of application " + persistentWebApplication.getIdentifier() + " progressed: " + progress * 100 + "%.");
            // Values above 1 are capped, so 1.05 is posted as 1, while the log line above still
            // reports the raw 105%.
            progress = progress < 1 ? progress : 1;
            EventBus.getDefault().post(ApplicationManagerEvent.createApplicationProgressChangedEvent(persistentWebApplication, progress));
        }

        @Override
        public void onSuccess(PersistentWebApplication persistentWebApplication) {
            ALog.i(TAG + ".InstallListener", "Installation of application " + persistentWebApplication.getIdentifier() + " succeeded.");
            persistentWebApplication.setState("ready");

            // A finished bootstrap install starts the bootstrap at once as an explicit start.
            // Other applications stay ready until they are started.
            if (bootstrapUrl.equals(persistentWebApplication.getUrl())) {
                startApplication(persistentWebApplication.getId(), true);
            }
        }
    }

    /**
     * Static because it needs only the state to restore, which updateApplication passes in.
     */
    private static class UpdateListener implements AbstractApplicationPersistTask.Listener {
        private final String previousAppState;

        private UpdateListener(String previousAppState) {
            this.previousAppState = previousAppState;
        }

        @Override
        public void onFailure(PersistentWebApplication webApplication, Exception exception) {
            ALog.w(TAG + ".UpdateListener", "Updating application " + webApplication.getId() + " failed.", exception);
            // Restores the pre-update state together with an UPDATE_FAILED error that carries the
            // task's message, rather than marking the application failed.
            webApplication.setState(previousAppState, new ApplicationManagerException(ApplicationManagerException.CodeDescription.UPDATE_FAILED,
                    exception.getMessage()));
        }

        @Override
        public void onProgress(PersistentWebApplication webApplication, double progress) {
            ALog.i(TAG + ".UpdateListener", "Updating application " + webApplication.getId() + " progressed: " + progress * 100 + "%.");
            // Capped the same way as installation progress, so 1.2 is posted as 1.
            progress = progress < 1 ? progress : 1;
            EventBus.getDefault().post(ApplicationManagerEvent.createApplicationProgressChangedEvent(webApplication, progress));
        }

        @Override
        public void onSuccess(PersistentWebApplication webApplication) {
            ALog.i(TAG + ".UpdateListener", "Updating application " + webApplication.getId() + " succeeded.");
            // Success ends in ready even when the application was failed before the update.
            webApplication.setState("ready");
        }
    }

    /**
     * Runs after cache removal, or directly from removeApplication when there is no manifest.
     * Failure is only logged, so data clearing and the follow-up task are skipped.
     */
    private static class RemoveCacheListener implements AppCache.Listener {
        private final WebApplication removedWebapp;
        private final boolean clearAppData;
        private final PostExecuteTask postExecuteTask;

        private RemoveCacheListener(WebApplication removedWebapp, boolean clearAppData, final PostExecuteTask postExecuteTask) {
            this.removedWebapp = removedWebapp;
            this.clearAppData = clearAppData;
            this.postExecuteTask = postExecuteTask;
        }

        @Override
        public void onFailure(Exception aException) {
            ALog.w(TAG, "Could not remove Application Cache for application "+ removedWebapp.getId() + ".", aException);
        }

        @Override
        public void onProgress(int completion, int total) {
            // Integer division truncates: a completion of 3 out of a total of 8 logs 37%.
            ALog.i(TAG, "Application Cache removal for application" + removedWebapp.getId() + " progressed: " + (completion * 100 / total) + "%");
        }

        @Override
        public void onSuccess() {
            ALog.i(TAG, "Application Cache removal for application" + removedWebapp.getId() + " succeeded.");
            if (clearAppData) {
                // Data is cleared by application id before any follow-up task runs.
                HybridWebView.clearData(removedWebapp.getId());
            }

            // Null means a plain removal with no reinstall afterwards.
            if (postExecuteTask != null) {
                postExecuteTask.execute();
            }
        }
    }

    /**
     * Translates CheckUpdateTask outcomes into CacheManifestUpdateListener calls and turns
     * exceptions into coded ApplicationManagerExceptions.
     */
    private static class CheckUpdateListener implements CheckUpdateTask.Listener {

        private static final String LISTENER_TAG = "CheckUpdateTask.Listener";

        private final CacheManifestUpdateListener listener;

        private CheckUpdateListener(CacheManifestUpdateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFailure(WebApplication webApplication, Exception exception) {
            ALog.w(LISTENER_TAG, "Checking for application update " + webApplication.getId() + " failed.", exception);
            // An IllegalStateException maps to the wrong-manifest code, an IOException to
            // NETWORK_ERROR, and anything else to GENERAL_ERROR. The original exception is kept as
            // the cause in each case.
            if (exception instanceof IllegalStateException) {
                listener.onFailure(new ApplicationManagerException(exception, ApplicationManagerException.CodeDescription.CACHE_MANIFEST_NOT_FOUND_BUT_SPECIFIED_IN_HTML));
            } else if (exception instanceof IOException) {
                listener.onFailure(new ApplicationManagerException(exception, ApplicationManagerException.CodeDescription.NETWORK_ERROR));
            }  else {
                listener.onFailure(new ApplicationManagerException(exception, ApplicationManagerException.CodeDescription.GENERAL_ERROR));
            }
        }

        @Override
        public void onNoUpdate(WebApplication webApplication) {
            ALog.i(LISTENER_TAG, "No update for application " + webApplication.getId() + ".");
            listener.onNoUpdate();
        }

        @Override
        public void onProgress(WebApplication webApplication, double progress) {
            // Check progress is only logged; no event is posted for it.
            ALog.i(LISTENER_TAG, "Check for update for application " + webApplication.getId() + " progressed: " + progress * 100 + "%.");
        }

        @Override
        public void onUpdateAvailable(WebApplication webApplication) {
            ALog.i(LISTENER_TAG, "Update of application " + webApplication.getId() + " available.");
            listener.onUpdateAvailable();
        }
    }

    /**
     * Receives either the immediate failures raised by checkForCacheManifestUpdate itself or the
     * mapped outcome of CheckUpdateTask.
     */
    interface CacheManifestUpdateListener {

        void onFailure(ApplicationManagerException exception);

        void onNoUpdate();

        void onUpdateAvailable();
    }

    /**
     * Inner, non-static class so that execute can call the service's installApplication. Only
     * reinstallApplication creates it here.
     */
    class PostExecuteTask {
        private final PersistentWebApplication webApplication;

        private PostExecuteTask(PersistentWebApplication webApplication) {
            this.webApplication = webApplication;
        }

        private void execute() {
            // Clears the stored manifest reference, which pointed at the cache just removed,
            // before installing the same record again.
            webApplication.setCacheManifest(null);
            installApplication(webApplication);
        }
    }

}
