/*
 * Decodes Base64 icon text into a bitmap, giving null for blank input or on any decode error,
 * which is logged at debug level instead of thrown.
 */
package com.lanritec.mobile.nativesearch.data;

import kotlin.text.StringsKt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.lanritec.commontools.androidlogger.ALog;

public final class SearchCategoryKt {
    public static final Bitmap toBitmap(String base64) {
        Bitmap bitmap;
        if (StringsKt.isBlank((CharSequence) base64)) {
            bitmap = null;
        } else {
            Bitmap decoded;
            try {
                // Malformed input throws IllegalArgumentException, which the catch below handles.
                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                // Returns null rather than throwing when the bytes are not a supported image, so
                // the result can be null without reaching the catch.
                decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception e) {
                ALog.d("SearchCategory", "Failed to decode icon's Base64 data with message: '" + e.getLocalizedMessage() + '\'');
                decoded = null;
            }

            bitmap = decoded;
        }

        return bitmap;
    }
}
