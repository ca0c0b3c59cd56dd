package com.lanritec.mobile.documentviewer;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * Hands the device's viewer the page's local documents by content URI; its paths are in
 * res/xml/document_viewer_paths.xml.
 */
public class DocumentViewerFileProvider extends FileProvider {

    /**
     * The package name plus a fixed suffix, so each app built from this code gets its own
     * authority.
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".documentViewerFileProvider";
    }
}
