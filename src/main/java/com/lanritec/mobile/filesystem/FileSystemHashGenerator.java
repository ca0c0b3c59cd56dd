package com.lanritec.mobile.filesystem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanritec.mobile.webview.WebViewEvent;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Generates and stores hashes for web app ids.
 * <p/>
 * Each app id is associated with a generated unique hash, and the association is kept
 * in both directions (app id to hash and hash to app id). The association is removed
 * when the app clears its data.
 */
@Singleton
public class FileSystemHashGenerator {
    private final Context context;


    @Inject
    public FileSystemHashGenerator(final Context context) {
        this.context = context;
        // Register to eventbus events to respond when the app clears its data
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Generates a hash string that is not already a key of the hashes store.
     *
     * @return the hash string
     */
    private String generateUniqueHash() {

        // The loop regenerates until the hash is not already a key of the hashes store.
        final SharedPreferences store = getHashesStore();
        String hash;
        do {
            // Takes the first 16 hex characters of a random UUID with dashes removed, so each hash
            // is 16 characters long.
            hash = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        } while (store.contains(hash));

        return hash;
    }

    /**
     * Gets the shared preferences store that keeps app ids keyed by their hashes.
     */
    private SharedPreferences getAppsStore() {
        return context.getSharedPreferences("AHCAppIdsStore",
                                            Context.MODE_PRIVATE);

    }

    /**
     * Gets the shared preferences store that keeps hashes keyed by their app ids.
     */
    private SharedPreferences getHashesStore() {
        return context.getSharedPreferences("AHCAppHashes",
                                            Context.MODE_PRIVATE);

    }

    /**
     * Removes an app for our internal hash store
     *
     * @param appId
     *            the app id for which the association was made
     */
    @SuppressLint("CommitPrefEdits")
    private synchronized void removeApplicationHash(final String appId) {

        final SharedPreferences hashes = getHashesStore();
        final SharedPreferences apps = getAppsStore();

        // The hash is read before the editors are opened so the reverse entry keyed by it can be
        // removed as well.
        String previousHash = hashes.getString(appId,
                                               null);

        SharedPreferences.Editor editorApps = apps.edit();
        SharedPreferences.Editor editorHashes = hashes.edit();
        editorHashes.remove(appId);
        // An app id that was never hashed has no reverse entry, so only the forward key is
        // removed.
        if (previousHash != null) {
            editorApps.remove(previousHash);
        }
        editorApps.apply();
        editorHashes.apply();

    }

    /**
     * Stores our hash with an app id and bidirectionally, stores
     * app ids keyed by their hashes.
     *
     *
     * @param appId
     *            the app id for which we want to store the hashed
     */
    @SuppressLint("CommitPrefEdits")
    private synchronized void storeApplicationHash(final String appId) {

        final SharedPreferences apps = getAppsStore();
        final SharedPreferences hashes = getHashesStore();
        String newHash = generateUniqueHash();

        SharedPreferences.Editor editorApps = apps.edit();
        SharedPreferences.Editor editorHashes = hashes.edit();
        editorHashes.putString(appId,
                               newHash);
        editorApps.putString(newHash,
                             appId);
        // Both editors use apply(), so the two writes are asynchronous and are not one atomic step
        // across the two stores.
        editorHashes.apply();
        editorApps.apply();
    }

    /**
     * Given an app id retrieves its associated hash from the hash store.
     * If it doesn't exist it creates one.
     *
     * @param appId the app id
     * @return the hash associated with the app id
     */
    public synchronized String getApplicationHash(final String appId) {

        final SharedPreferences hashes = getHashesStore();

        String ret = hashes.getString(appId,
                                      null);

        // A missing hash is created here, so the method never returns null for an app id.
        if (ret == null) {
            storeApplicationHash(appId);
            // The value is read back from the same SharedPreferences instance, and apply() makes
            // the new value visible in memory straight away.
            ret = hashes.getString(appId,
                                   null);
        }

        return ret;
    }

    /**
     * Given an app hash, retrieve its associated app id.
     *
     * @param hash
     *            the hash for which to search
     * @return the app id
     */
    public synchronized String getApplicationId(final String hash) {
        return getAppsStore().getString(hash,
                                        null);
    }

    /**
     * Responding to the clear user data event
     */
    @Subscribe
    public void onEvent(final WebViewEvent.ClearData event) {
        String appId = event.getId();
        // A clear-data event without an id leaves both stores unchanged.
        if (appId != null) {
            removeApplicationHash(appId);
        }
    }

}
