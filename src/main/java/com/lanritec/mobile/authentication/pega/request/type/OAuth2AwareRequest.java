/*
 * Base for configuration-style requests that may register an OAuth2 client. postParameters starts
 * a new sorted map and adds Pega client fields only for HTTPS URLs naming the
 * get-mobile-app-configuration activity, and only while push notifications are enabled. If
 * PegaOAuth2Service already holds a client, its name, id and secret are sent. Otherwise only a
 * client name produced by the id generator is sent, so the server can identify the client.
 */
package com.lanritec.mobile.authentication.pega.request.type;

import android.webkit.URLUtil;

import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.authentication.pega.PegaActivity;
import com.lanritec.mobile.authentication.pega.oauth2.client.OAuth2Client;
import com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2IdGenerator;
import com.lanritec.mobile.authentication.pega.oauth2.service.PegaOAuth2Service;
import com.lanritec.mobile.authentication.pega.request.Request;
import com.lanritec.mobile.utils.filerequester.FileRequester;

import java.util.Map;
import java.util.TreeMap;

public abstract class OAuth2AwareRequest extends Request {
    private final PegaOAuth2IdGenerator idGenerator;
    private final PegaOAuth2Service oAuth2Service;

    protected OAuth2AwareRequest(FileRequester fileRequester, PegaOAuth2Service pegaOAuth2Service, PegaOAuth2IdGenerator pegaOAuth2IdGenerator, String url) {
        super(fileRequester, url);
        this.oAuth2Service = pegaOAuth2Service;
        this.idGenerator = pegaOAuth2IdGenerator;
    }

    private void setPegaOAuth2Params(Map<String, String> map) {
        OAuth2Client oAuth2Client = this.oAuth2Service.getOAuth2Client();
        if (oAuth2Client != null) {
            map.put("pega_client_name", oAuth2Client.getClientName());
            map.put("pega_client_id", oAuth2Client.getClientId());
            map.put("pega_client_secret", oAuth2Client.getClientSecret());
            return;
        }
        // createId is called again on every postParameters call, including each executeRequest.
        map.put("pega_client_name", this.idGenerator.createId());
    }

    private boolean shouldSupportOAuth2() {
        String url = getUrl();
        // The activity test is a substring match anywhere in the URL, so the pyActivity value the
        // factory set is enough. A plain http URL never gets client fields.
        return url.contains(PegaActivity.GET_MOBILE_APP_CONFIGURATION.getName()) && URLUtil.isHttpsUrl(url) && ContainerSettings.isPushNotificationsEnabled();
    }

    @Override
    public Map<String, String> postParameters() {
        TreeMap treeMap = new TreeMap();
        if (shouldSupportOAuth2()) {
            setPegaOAuth2Params(treeMap);
        }
        return treeMap;
    }
}
