/*
 * Drives both directions of a ShortPass exchange. pass checks the target's id and provider,
 * generates a random token, and inserts it with this package name into the target's /ping. It then
 * adds the same token to the payload and exposes the payload through this app's own provider.
 * receive, run in the target, takes the token the source pinged, queries the source's /data, and
 * returns every row except the token row. It rejects the result unless some row carries that same
 * token.
 */
package com.lanritec.mobile.shortpass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class ShortPassController {
    private Context context;

    /**
     * Creates the controller for the given context.
     */
    public ShortPassController(Context context) {
        this.context = context;
    }

    public void pass(Map<String, String> payload, String targetAppId) throws ShortPassException {
        Utils.validateAppId(targetAppId);
        Utils.validateContentProvider(context, targetAppId);

        // The same token goes to the target's provider and into the payload, letting the receiver
        // match the two.
        String token = Utils.generateToken();

        // Insert the token
        Uri targetUri = Utils.getContentProviderPingUri(targetAppId);

        ContentValues values = new ContentValues();
        values.put("SHORTPASS_pingedAppId", context.getPackageName());
        values.put("SHORTPASS_pingedToken", token);

        try {
            context.getContentResolver().insert(targetUri, values);
        } catch (SecurityException | IllegalArgumentException ex) {
            throw new ShortPassException("Unable to ping target app", ex, 7);
        }

        // Set data to content provider
        payload.put("SHORTPASS_pingedToken", token);
        ShortPassContentProvider.instance.expose(payload);
    }

    public Map<String, String> receive(String sourceAppId) throws ShortPassException {
        Utils.validateAppId(sourceAppId);

        // The token is consumed before the query, so even a failed receive uses it up and needs a
        // new pass.
        String authValidationToken = ShortPassContentProvider.instance.validateCanQueryAndInvalidateToken(sourceAppId);

        Utils.validateContentProvider(context, sourceAppId);

        // Get data from content provider
        Uri targetUri = Utils.getContentProviderDataUri(sourceAppId);
        String[] projection = new String[] {"payloadKey", "payloadValue" };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(targetUri, projection, null, null, null);
        } catch (SecurityException ex) { // No rights to query provider
            throw new ShortPassException("Unable to query content provider", ex, 5);
        }

        Map<String, String> receivedValues = null;
        // A null cursor, which the source provider gives when no payload is exposed or it has
        // already been read, makes receive return null rather than throw.
        if (cursor != null) {
            try {
                receivedValues = new HashMap<>();
                cursor.moveToFirst();
                // Set when a token row matching the pinged token is seen; a missing or mismatched
                // token row fails the whole read with type 7.
                boolean receipt = false;

                while (!cursor.isAfterLast()) {
                    String key = cursor.getString(0);
                    String value = cursor.getString(1);

                    if ("SHORTPASS_pingedToken".equals(key)) {
                        if (value == null || !value.equals(authValidationToken)) {
                            throw new ShortPassException("Data identity cannot be confirmed", 7);
                        }
                        receipt = true;
                    } else {
                        receivedValues.put(key, value);
                    }
                    cursor.moveToNext();
                }

                // All valid data contains the receipt value - validate its existence
                if (!receipt) {
                    throw new ShortPassException("Data identity cannot be confirmed", 7);
                }
            } catch (SecurityException ex) {
                throw new ShortPassException("Unable to query content provider", ex, 5);
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }
        return receivedValues;
    }
}
