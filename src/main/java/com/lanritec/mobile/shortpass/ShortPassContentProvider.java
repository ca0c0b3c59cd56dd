/*
 * Serves the data-holding side of a ShortPass exchange, answering only callers that share this
 * app's signing certificate. Another app inserts a token under /ping, which is kept per app id,
 * and can read the exposed payload exactly once under /data as a two-column cursor. The controller
 * stores the payload through expose and consumes tokens through
 * validateCanQueryAndInvalidateToken, reaching this provider through the static instance, so
 * onCreate must have run before the controller is used.
 */
package com.lanritec.mobile.shortpass;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class ShortPassContentProvider extends ContentProvider {

    // Last created provider instance, set in onCreate.
    public static ShortPassContentProvider instance;

    protected Map<String, String> payload;
    protected Map<String, String> dataTokens;

//> Android methods ----------------------------------------------------------------------------

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
            // After attaching, startup is refused when the declared authority differs from the
            // package name plus the ShortPass suffix, or when the provider grants URI permissions.
            super.attachInfo(context, info);

            if (!info.authority.equals(Utils.getContentProviderAuthority(context.getPackageName())))
                shutDown();
            if (info.grantUriPermissions)
                shutDown();
        }

    @Override
    public boolean onCreate() {
        dataTokens = new HashMap<>();
        instance = this;
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete, getType and update are all rejected with a SecurityException.
        throw new SecurityException("Not supported by this provider");
    }

    @Override
    public String getType(Uri uri) {
        throw new SecurityException("Not supported by this provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new SecurityException("Not supported by this provider");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Each call first compares the calling app's signature with this app's, and any mismatch
        // throws a SecurityException.
        Utils.validateSignature(getContext());

        if (uri.getPath().equals("/ping")) {
            String appId = values.getAsString("SHORTPASS_pingedAppId");
            String token = values.getAsString("SHORTPASS_pingedToken");

            // A later ping from the same app id replaces the earlier token.
            dataTokens.put(appId, token);
        } else {
            // Any path other than /ping stores nothing and returns null instead of the URI.
            uri = null;
        }
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Utils.validateSignature(getContext());

        Cursor cursor = null;
        // Data is returned only for exactly the projection payloadKey, payloadValue on /data;
        // every other request gets null and leaves the payload in place.
        if (payload != null && projection.length == 2
                && "payloadKey".equals(projection[0])
                && "payloadValue".equals(projection[1]))
        {
            if (uri.getPath().equals("/data")) {

                cursor = new ShortPassCursor(payload);

                // Invalidating payload to make sure that no subsequent requests can be made.
                payload = null;
            }
        }
        return cursor;
    }

//> Custom methods ----------------------------------------------------------------------------

    private void shutDown() {
        throw new SecurityException("The app has been tampered with and cannot work securely. Run...");
    }

    protected synchronized void expose(Map<String, String> payload){
        this.payload = payload;
    }

    /**
     * Returns the stored token and removes it, so each ping allows a single receive; an unknown
     * app id throws type 7.
     */
    public String validateCanQueryAndInvalidateToken(String sourceAppId) throws ShortPassException {
        if (dataTokens.containsKey(sourceAppId)) {
            String token = dataTokens.remove(sourceAppId);
            return token;
        }
        throw new ShortPassException("It was not possible to confirm source app identity.", 7);
    }
}
