/*
 * Builds each concrete request type with the shared injected services and a URL adapted to a Pega
 * activity. Configuration and login requests keep the caller's URL and rewrite its query so that
 * pyActivity names the wanted activity and a portal is present. As a side effect, they record that
 * portal in the remote application settings. Change-password and log-off requests instead replace
 * the whole query with a single pyActivity parameter, resolved against the given URL. Every
 * factory method returns a new request object; only the injected services are shared.
 */
package com.lanritec.mobile.authentication.pega.request;

import android.net.Uri;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.RemoteApplicationSettings;
import com.lanritec.mobile.authentication.pega.PegaActivity;
import com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2IdGenerator;
import com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service;
import com.lanritec.mobile.authentication.pega.oauth2.service.PegaOAuth2Service;
import com.lanritec.mobile.authentication.pega.request.type.AppConfigurationRequest;
import com.lanritec.mobile.authentication.pega.request.type.AppConfigurationRequestWithToken;
import com.lanritec.mobile.authentication.pega.request.type.ChangePasswordRequest;
import com.lanritec.mobile.authentication.pega.request.type.LogInRequest;
import com.lanritec.mobile.authentication.pega.request.type.LogOffRequest;
import com.lanritec.mobile.commons.Credentials;
import com.lanritec.mobile.utils.filerequester.FileRequester;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RequestFactory {
    private static final String TAG = RequestFactory.class.getSimpleName();
    private final FileRequester fileRequester;
    private final OAuth2Service oAuth2Service;
    private final PegaOAuth2IdGenerator pegaOAuth2IdGenerator;
    private final PegaOAuth2Service pegaOAuth2Service;

    @Inject
    public RequestFactory(FileRequester fileRequester, PegaOAuth2Service pegaOAuth2Service, PegaOAuth2IdGenerator pegaOAuth2IdGenerator, OAuth2Service oAuth2Service) {
        this.fileRequester = fileRequester;
        this.pegaOAuth2Service = pegaOAuth2Service;
        this.pegaOAuth2IdGenerator = pegaOAuth2IdGenerator;
        this.oAuth2Service = oAuth2Service;
    }

    /**
     * Yields "pyActivity=" followed by the activity name, which resolveActivityURL uses as the
     * entire query.
     */
    private String getPegaActivityParam(PegaActivity pegaActivity) {
        return "pyActivity=" + pegaActivity.getName();
    }

    // Rebuilds the query of the given URL, replacing or adding the pyActivity parameter and the configured portal
    private String mergeQueryParamsForActivity(String url, String activityName) {
        boolean activityFound;
        Uri parse = Uri.parse(url);
        Set<String> queryParameterNames = parse.getQueryParameterNames();
        // Keeps scheme, authority, path and fragment but drops every query pair. The loop re-adds
        // them by unique name, so a name repeated in the URL keeps only its first value.
        Uri.Builder clearQuery = parse.buildUpon().clearQuery();
        RemoteApplicationSettings remoteApplicationSettings = ContainerSettings.getRemoteApplicationSettings();
        Iterator<String> it = queryParameterNames.iterator();
        boolean hasActivityParam = false;
        while (it.hasNext()) {
            String next = it.next();
            // The name is matched case-insensitively and its original spelling is kept:
            // "?PYACTIVITY=old&x=1" with activity "Foo" becomes "?PYACTIVITY=Foo&x=1", and no
            // second pyActivity is appended later.
            if (next.equalsIgnoreCase("pyActivity")) {
                activityFound = true;
                clearQuery.appendQueryParameter(next, activityName);
            } else {
                clearQuery.appendQueryParameter(next, parse.getQueryParameter(next));
                activityFound = hasActivityParam;
            }
            // A portal found in the URL is written into the remote settings, and its value stays
            // in the query unchanged.
            if (next.equalsIgnoreCase("portal") && remoteApplicationSettings != null) {
                remoteApplicationSettings.setPortal(parse.getQueryParameter(next));
            }
            hasActivityParam = activityFound;
        }
        String portal = ContainerSettings.getPortal();
        // The configured portal is appended only when the URL carries no portal parameter of its
        // own, so a URL value always wins.
        if (portal != null && !portal.isEmpty() && parse.getQueryParameter("portal") == null) {
            clearQuery.appendQueryParameter("portal", portal);
            if (remoteApplicationSettings != null) {
                remoteApplicationSettings.setPortal(portal);
            }
        }
        if (!hasActivityParam) {
            clearQuery.appendQueryParameter("pyActivity", activityName);
        }
        return clearQuery.build().toString();
    }

    private String resolveActivityURL(String url, String query) {
        String resolved;
        try {
            URI baseUri = new URI(url);
            String path = baseUri.getPath();
            // Trimming a leading double slash to one keeps the path-only URI below from reading
            // its first segment as an authority.
            if (path.startsWith("//")) {
                path = path.substring(1);
            }
            resolved = baseUri.resolve(new URI(null, null, path, query, null)).toString();
        } catch (URISyntaxException e) {
            ALog.e(TAG, "Internal error. Cannot resolve activity URL", e);
            // A malformed URL is logged, and the request is then built with an empty URL instead
            // of an exception being thrown here.
            resolved = "";
        }
        return resolved;
    }

    public AppConfigurationRequest getAppConfigurationRequest(String url, PegaActivity pegaActivity, boolean wantOffline) {
        return new AppConfigurationRequest(this.fileRequester, this.pegaOAuth2Service, this.pegaOAuth2IdGenerator, mergeQueryParamsForActivity(url, pegaActivity.getName()), wantOffline);
    }

    public AppConfigurationRequestWithToken getAppConfigurationRequestWithToken(String url, PegaActivity pegaActivity, boolean wantOffline) {
        return new AppConfigurationRequestWithToken(this.fileRequester, this.oAuth2Service, this.pegaOAuth2Service, this.pegaOAuth2IdGenerator, mergeQueryParamsForActivity(url, pegaActivity.getName()), wantOffline);
    }

    public ChangePasswordRequest getChangePasswordRequest(String url, String oldPassword, String newPassword, String newPasswordConfirm) {
        return new ChangePasswordRequest(this.fileRequester, resolveActivityURL(url, getPegaActivityParam(PegaActivity.CHANGE_PASSWORD)), oldPassword, newPassword, newPasswordConfirm);
    }

    public LogInRequest getLogInRequest(String url, PegaActivity pegaActivity, Credentials credentials, boolean wantOffline) {
        return new LogInRequest(this.fileRequester, this.pegaOAuth2Service, this.pegaOAuth2IdGenerator, mergeQueryParamsForActivity(url, pegaActivity.getName()), wantOffline, credentials);
    }

    public LogOffRequest getLogOffRequest(String url) {
        return new LogOffRequest(this.fileRequester, resolveActivityURL(url, getPegaActivityParam(PegaActivity.LOG_OFF)));
    }
}
