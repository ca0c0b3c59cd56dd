package com.lanritec.mobile.applicationmanager.impl;

import com.lanritec.mobile.applicationmanager.ApplicationManagerException;
import com.lanritec.mobile.applicationmanager.WebApplication;
import com.lanritec.mobile.applicationmanager.appcache.CacheManifest;
import com.lanritec.mobile.applicationmanager.impl.sqlite.DataSource;
import com.lanritec.mobile.di.ContainerInjector;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * A web application kept in the Applications table: each change of a column is stored at once.
 * Built from a page's "apps" element or from a stored row, whose values are strings.
 */
public class PersistentWebApplication extends WebApplication {

    @Inject
    DataSource dataSource;

    private String version;

    public PersistentWebApplication(Map<String, Object> params) {
        // Injected first so dataSource is set before any setter runs.
        ContainerInjector.getInstance().inject(this);
        // Fields are set directly, so building from a row writes nothing back and posts no event.
        id = (String) params.get("id");
        url = (String) params.get("url");
        realUrl = (String) params.get("realUrl");
        version = (String) params.get("version");
        state = (String) params.get("state");
        // A stored application that was running when the container stopped is ready to start again.
        if ("starting".equals(state) || "started".equals(state)) {
            state = "ready";
        }
        // The value under this key is the manifest's whole stored form, not a hash, so it rebuilds
        // with no network.
        String storedManifest = (String) params.get("cacheManifestHash");
        cacheManifest = storedManifest == null ? null : CacheManifest.fromStoredForm(storedManifest);
    }

    /**
     * The same keys the constructor reads, so an application round-trips through its row.
     */
    public Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("url", url);
        params.put("realUrl", realUrl);
        params.put("version", version);
        params.put("state", state);
        params.put("cacheManifestHash", cacheManifest == null ? null : cacheManifest.toStoredForm());
        return params;
    }

    public void setFailed(ApplicationManagerException exception) {
        setState("failed", exception);
    }

    @Override
    public void setState(String state, ApplicationManagerException exception) {
        // Stored before the event is posted, so listeners find the row already updated.
        dataSource.updateField(this, "state", state);
        super.setState(state, exception);
    }

    public void setRealUrl(String realUrl) {
        // The row is updated before the field changes, as in setState.
        dataSource.updateField(this, "realUrl", realUrl);
        this.realUrl = realUrl;
    }

    /**
     * The row is found by the old URL, so it is updated before the URL changes; the real URL found
     * at the old one no longer holds.
     */
    @Override
    public void setUrl(String url) {
        dataSource.updateField(this, "url", url);
        super.setUrl(url);
        setRealUrl(null);
    }

    public void setCacheManifest(CacheManifest cacheManifest) {
        dataSource.updateField(this, "cacheManifestHash", cacheManifest == null ? null : cacheManifest.toStoredForm());
        this.cacheManifest = cacheManifest;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        dataSource.updateField(this, "version", version);
        this.version = version;
    }
}
