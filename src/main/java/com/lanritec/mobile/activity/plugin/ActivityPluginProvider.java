/*
 * Builds the fixed list of activity plugins, and each one is constructed with the same
 * ActivityPluginContext. Every call creates new plugin instances in a new list. The list keeps
 * insertion order, so any caller that walks it in order reaches SecurityPolicyActivityPlugin first
 * and FingerprintAuthenticatorActivityPlugin last. Moving an add line changes that order.
 */
package com.lanritec.mobile.activity.plugin;

import com.lanritec.mobile.HybridActivityPlugin;
import com.lanritec.mobile.accountmanager.AccountManagerActivityPlugin;
import com.lanritec.mobile.applicationmanager.ApplicationManagerActivityPlugin;
import com.lanritec.mobile.authentication.AuthenticationActivityPlugin;
import com.lanritec.mobile.authentication.credentials.CredentialsActivityPlugin;
import com.lanritec.mobile.authentication.fingerprint.FingerprintAuthenticatorActivityPlugin;
import com.lanritec.mobile.authentication.local.LocalAuthenticatorActivityPlugin;
import com.lanritec.mobile.authentication.oidc.AuthorizationCodeActivityPlugin;
import com.lanritec.mobile.authentication.pega.PegaAuthenticatorActivityPlugin;
import com.lanritec.mobile.authentication.pega.oauth2.OAuth2ActivityPlugin;
import com.lanritec.mobile.authentication.policy.SecurityPolicyActivityPlugin;
import com.lanritec.mobile.backaction.BackActionActivityPlugin;
import com.lanritec.mobile.barcode.BarcodeScannerActivityPlugin;
import com.lanritec.mobile.browser.BrowserActivityPlugin;
import com.lanritec.mobile.browserrequestor.BrowserRequestorActivityPlugin;
import com.lanritec.mobile.container.openurl.OpenUrlActivityPlugin;
import com.lanritec.mobile.documentpicker.DocumentPickerActivityPlugin;
import com.lanritec.mobile.documentviewer.DocumentViewerActivityPlugin;
import com.lanritec.mobile.filesystem.FileSystemActivityPlugin;
import com.lanritec.mobile.filetransfer.FileTransferActivityPlugin;
import com.lanritec.mobile.filetransfer.service.FileTransferExtension;
import com.lanritec.mobile.geolocation.GeolocationActivityPlugin;
import com.lanritec.mobile.logging.LifecycleLoggingActivityPlugin;
import com.lanritec.mobile.nativesearch.SearchActivityPlugin;
import com.lanritec.mobile.notifications.NotificationsActivityPlugin;
import com.lanritec.mobile.prpcclientstore.PRPCClientStoreActivityPlugin;
import com.lanritec.mobile.prpclocationrecorder.main.PRPCLocationRecorderActivityPlugin;
import com.lanritec.mobile.resizewindow.WindowResizeHandler;
import com.lanritec.mobile.sqlstorage.SQLStorageActivityPlugin;

import java.util.ArrayList;
import java.util.List;

public class ActivityPluginProvider implements IActivityPluginProvider {

    /**
     * All 29 constructors run eagerly in this call. If any of them throws, the exception leaves
     * getPlugins and no list is returned.
     */
    @Override
    public List<ActivityPlugin> getPlugins(ActivityPluginContext activityPluginContext) {
        // The list is new on each call, so a caller can change it without affecting another
        // caller's list.
        List<ActivityPlugin> activityPlugins = new ArrayList<ActivityPlugin>();

        // First in the list, so an in-order dispatch reaches this plugin before all the others.
        activityPlugins.add(new SecurityPolicyActivityPlugin(activityPluginContext));
        activityPlugins.add(new NotificationsActivityPlugin(activityPluginContext));
        activityPlugins.add(new BarcodeScannerActivityPlugin(activityPluginContext));
        activityPlugins.add(new FileTransferActivityPlugin(activityPluginContext));
        activityPlugins.add(new HybridActivityPlugin(activityPluginContext));
        activityPlugins.add(new GeolocationActivityPlugin(activityPluginContext));
        activityPlugins.add(new AuthorizationCodeActivityPlugin(activityPluginContext));
        activityPlugins.add(new BrowserRequestorActivityPlugin(activityPluginContext));
        activityPlugins.add(new DocumentPickerActivityPlugin(activityPluginContext));
        activityPlugins.add(new AccountManagerActivityPlugin(activityPluginContext));
        activityPlugins.add(new SQLStorageActivityPlugin(activityPluginContext));
        activityPlugins.add(new CredentialsActivityPlugin(activityPluginContext));
        // WindowResizeHandler does not carry the ActivityPlugin suffix in its name, but it must be
        // an ActivityPlugin subtype for this add to compile.
        activityPlugins.add(new WindowResizeHandler(activityPluginContext));
        activityPlugins.add(new PRPCClientStoreActivityPlugin(activityPluginContext));
        activityPlugins.add(new SearchActivityPlugin(activityPluginContext));
        activityPlugins.add(new FileSystemActivityPlugin(activityPluginContext));
        // This is a separate entry from FileTransferActivityPlugin, so both objects are in the
        // list and both receive any dispatch through it.
        activityPlugins.add(new FileTransferExtension(activityPluginContext));
        activityPlugins.add(new LocalAuthenticatorActivityPlugin(activityPluginContext));
        activityPlugins.add(new OpenUrlActivityPlugin(activityPluginContext));
        activityPlugins.add(new ApplicationManagerActivityPlugin(activityPluginContext));
        activityPlugins.add(new LifecycleLoggingActivityPlugin(activityPluginContext));
        activityPlugins.add(new BrowserActivityPlugin(activityPluginContext));
        activityPlugins.add(new BackActionActivityPlugin(activityPluginContext));
        activityPlugins.add(new PRPCLocationRecorderActivityPlugin(activityPluginContext));
        // OAuth2ActivityPlugin comes before PegaAuthenticatorActivityPlugin and
        // AuthenticationActivityPlugin, so an in-order dispatch reaches it first.
        activityPlugins.add(new OAuth2ActivityPlugin(activityPluginContext));
        activityPlugins.add(new PegaAuthenticatorActivityPlugin(activityPluginContext));
        activityPlugins.add(new DocumentViewerActivityPlugin(activityPluginContext));
        activityPlugins.add(new AuthenticationActivityPlugin(activityPluginContext));
        // Last entry; a plugin added after this line would run after every existing one.
        activityPlugins.add(new FingerprintAuthenticatorActivityPlugin(activityPluginContext));
        //all the plugins we need to register

        return activityPlugins;
    }

}
