/*
 * Reads the document's address from the returned intent's data and derives the file name from it.
 * For a content address it asks the content resolver for the display name. For other schemes, or
 * when no name is found, it falls back to the address's last path segment. When built with the
 * removal flag, removeFileIfNeeded deletes the document through the resolver for content
 * addresses, or as a plain file otherwise, and logs a warning when nothing was removed.
 */
package com.lanritec.mobile.documentpicker.document;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.documentpicker.DocumentPickerException;

import java.io.File;

/**
 * The document an activity returned in its intent's data.
 */
public class RegularDocumentFile extends DocumentFile {

    private final Intent returnedIntent;
    private final Activity activityContext;
    private final boolean shouldRemoveFromExternal;

    public RegularDocumentFile(Intent returnedIntent, Activity activityContext, boolean shouldRemoveFromExternal) {
        this.returnedIntent = returnedIntent;
        this.activityContext = activityContext;
        this.shouldRemoveFromExternal = shouldRemoveFromExternal;
    }

    /**
     * The name the document's provider shows, or the last segment of its address.
     */
    @Override
    protected String getFileName() throws DocumentPickerException {
        Uri uri = getUri();
        // A missing intent and an intent without data both end up here, since getUri returns null
        // in either case.
        if (uri == null) {
            throw new DocumentPickerException(DocumentPickerException.ErrorType.INTERNAL_ERROR, "No document was returned");
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // The projection asks only for the display name, so column 0 holds it.
            // try-with-resources closes the cursor even on the early return.
            try (Cursor cursor = activityContext.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            }
        }
        return uri.getLastPathSegment();
    }

    @Override
    protected Uri getUri() {
        return returnedIntent == null ? null : returnedIntent.getData();
    }

    @Override
    protected void removeFileIfNeeded() {
        if (shouldRemoveFromExternal) {
            Uri uri = getUri();
            // The resolver's delete returns the number of rows removed, so 0 counts as a failure.
            // Any other scheme is deleted as a local file at the address's path.
            boolean removed = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                    ? activityContext.getContentResolver().delete(uri, null, null) > 0 : new File(uri.getPath()).delete();
            // A failed removal is only logged; nothing is thrown to the caller.
            if (!removed) {
                ALog.w("RegularDocumentFile", "Could not remove " + uri);
            }
        }
    }
}
