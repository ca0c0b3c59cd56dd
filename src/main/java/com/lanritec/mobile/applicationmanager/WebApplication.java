package com.lanritec.mobile.applicationmanager;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.applicationmanager.appcache.CacheManifest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web application the manager knows: its optional identifier, the URL that keys it, the URL it
 * really loads from, its state and its cache manifest. Every state change is posted as an
 * ApplicationStatusChanged event.
 */
public class WebApplication {

    /**
     * URLs under this prefix load from the app's assets, not the network.
     */
    protected static final String PREPACKAGED_URL_PREFIX = "file:///android_asset/";

    protected String id;
    protected String url;
    protected String realUrl;
    protected String state;
    protected CacheManifest cacheManifest;

    /**
     * The identifier given to the application, or else its URL; web views are named by it.
     */
    public String getId() {
        return id != null ? id : url;
    }

    /**
     * The identifier given to the application; null when it was installed by URL alone.
     */
    public String getIdentifier() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRealUrl() {
        // Until a real URL is known, the application loads from its URL.
        return realUrl != null ? realUrl : url;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        setState(state, null);
    }

    public void setState(String state, ApplicationManagerException exception) {
        // The old state is kept so the event carries both states.
        String oldState = this.state;
        this.state = state;
        // Posted even when the state does not change.
        EventBus.getDefault().post(ApplicationManagerEvent.createApplicationStatusChangedEvent(this, oldState, exception));
    }

    /**
     * Prepackaged applications ship in the app's assets.
     */
    public boolean isPrepackaged() {
        return url != null && url.startsWith(PREPACKAGED_URL_PREFIX);
    }

    public CacheManifest getCacheManifest() {
        return cacheManifest;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", getId());
            json.put("url", url);
            json.put("state", state);
        } catch (JSONException e) {
            // A failed put only leaves the field out; the object is still returned.
            ALog.w("WebApplication", "Error while converting application to JSON.", e);
        }
        return json;
    }
}
