package com.lanritec.mobile.utils.io;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * MIME types by file extension: the platform's table first, then the web types the container
 * serves itself.
 */
public final class MimeTypeUtils {

    private static final Map<String, String> WEB_TYPES = new HashMap<>();

    static {
        WEB_TYPES.put("html", "text/html");
        WEB_TYPES.put("htm", "text/html");
        WEB_TYPES.put("js", "application/javascript");
        WEB_TYPES.put("css", "text/css");
        WEB_TYPES.put("json", "application/json");
        WEB_TYPES.put("txt", "text/plain");
        WEB_TYPES.put("xml", "text/xml");
        WEB_TYPES.put("png", "image/png");
        WEB_TYPES.put("jpg", "image/jpeg");
        WEB_TYPES.put("jpeg", "image/jpeg");
        WEB_TYPES.put("gif", "image/gif");
        WEB_TYPES.put("svg", "image/svg+xml");
        WEB_TYPES.put("pdf", "application/pdf");
        WEB_TYPES.put("mp4", "video/mp4");
        WEB_TYPES.put("3gp", "video/3gpp");
        WEB_TYPES.put("mp3", "audio/mpeg");
    }

    private MimeTypeUtils() {
    }

    /**
     * Takes a file name, path or URL; its query and fragment are ignored. Null if unknown.
     */
    public static String getMimeTypeFromExtension(String urlOrName) {
        if (urlOrName == null) {
            return null;
        }
        // Cuts from the first ? or #, e.g. "a/b.JS?v=2#top" becomes "a/b.JS".
        String name = urlOrName.replaceAll("[?#].*$", "");
        int dot = name.lastIndexOf('.');
        // A dot before the last slash is in a directory or host, not an extension, so
        // "example.com/page" has none.
        if (dot < 0 || dot < name.lastIndexOf('/')) {
            return null;
        }
        // Locale.US keeps "I" from lowering to a dotless i under a Turkish locale. A name ending
        // in "." gives an empty extension.
        String extension = name.substring(dot + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The platform wins; WEB_TYPES only covers extensions it does not know.
        return type != null ? type : WEB_TYPES.get(extension);
    }

    /**
     * A content URI asks its provider; anything else goes by its extension.
     */
    public static String getLocalDocumentMIMEType(Context context, String pathOrUri) {
        if (pathOrUri != null && pathOrUri.startsWith("content:")) {
            // The provider's answer may be null.
            return context.getContentResolver().getType(Uri.parse(pathOrUri));
        }
        return getMimeTypeFromExtension(pathOrUri);
    }

    /**
     * True when some installed app can view that type.
     */
    public static boolean isMimeTypeSupported(Context context, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setType(mimeType);
        // Flags 0: any matching activity counts, not only default ones.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
