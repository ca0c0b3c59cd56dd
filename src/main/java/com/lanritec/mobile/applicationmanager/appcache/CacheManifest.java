package com.lanritec.mobile.applicationmanager.appcache;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.applicationmanager.ApplicationManagerUtils;
import com.lanritec.mobile.utils.filerequester.FileRequesterException;
import com.lanritec.mobile.utils.io.UrlUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTML5 application cache manifest: the entries of its CACHE section, each resolved against the
 * manifest's URL. Two manifests are equal when their URL and text are, so any change of the file,
 * a version comment included, is an update.
 */
public class CacheManifest {

    private final String url;
    private final String text;
    private final Map<String, Entry> cacheSectionEntries = new LinkedHashMap<>();

    private CacheManifest(String url, String text) throws CacheManifestParseException {
        this.url = url;
        this.text = text;
        // Accepts any line-ending style.
        String[] lines = text.split("\r\n|\r|\n");
        // Only the first line marks a manifest; empty text fails here too, since its one line is
        // empty.
        if (!lines[0].startsWith("CACHE MANIFEST")) {
            throw new CacheManifestParseException("Not a cache manifest: " + url);
        }
        // Entries before any section header belong to the CACHE section.
        String section = "CACHE:";
        for (int i = 1; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Any line ending with a colon starts a section, e.g. NETWORK: or FALLBACK:; only
            // entries in CACHE are kept.
            if (line.endsWith(":")) {
                section = line;
            } else if ("CACHE:".equals(section)) {
                // Only the first token names the entry. A repeated name keeps its first position
                // in the map.
                String name = line.split("\\s+")[0];
                cacheSectionEntries.put(name, new Entry(name));
            }
        }
    }

    public static CacheManifest buildFromManifestFile(String absManifestUrl, String appRealUrl)
            throws CacheManifestParseException, FileRequesterException, IOException {
        return buildFromManifestFile(absManifestUrl, appRealUrl, -1);
    }

    public static CacheManifest buildFromManifestFile(String absManifestUrl, String appRealUrl, int timeoutSec)
            throws CacheManifestParseException, FileRequesterException, IOException {
        ALog.d("CacheManifest", "Reading the cache manifest of " + appRealUrl + " from " + absManifestUrl);
        String text = ApplicationManagerUtils.buildRequest(absManifestUrl, timeoutSec).execute().readResponseBody();
        return new CacheManifest(absManifestUrl, text);
    }

    /**
     * Rebuilds a manifest, with no network, from what toStoredForm gave.
     */
    public static CacheManifest fromStoredForm(String storedForm) {
        // The stored form is the URL, a newline, then the text, so the first newline ends the URL.
        int newline = storedForm.indexOf('\n');
        try {
            return new CacheManifest(storedForm.substring(0, newline), storedForm.substring(newline + 1));
        } catch (CacheManifestParseException e) {
            // A stored form that is not a manifest is treated as a caller error.
            throw new IllegalArgumentException(e);
        }
    }

    public String toStoredForm() {
        return url + "\n" + text;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Entry> getCacheSectionEntries() {
        return Collections.unmodifiableMap(cacheSectionEntries);
    }

    public String getEntryAbsolutePath(Entry entry) throws MalformedURLException {
        // Relative entries resolve against the manifest's URL, not the page's.
        return UrlUtils.toAbsoluteURL(url, entry.name);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CacheManifest && url.equals(((CacheManifest) other).url)
                && text.equals(((CacheManifest) other).text);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals.
        return url.hashCode() * 31 + text.hashCode();
    }

    /**
     * An entry of the CACHE section, as the manifest names it. The manifest gives entries no id,
     * so every entry is downloaded again on an update.
     */
    public static class Entry {
        /**
         * Not set by the parser.
         */
        public String id;
        final String name;

        Entry(String name) {
            this.name = name;
        }
    }
}
