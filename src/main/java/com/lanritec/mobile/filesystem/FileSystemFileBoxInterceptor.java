package com.lanritec.mobile.filesystem;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.webview.RequestInterceptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The file system {@link RequestInterceptor}. This interceptor will look for resource requests with the "filebox"
 * protocol and serves the matching files of the file system.
 *
 */
@Singleton
public class FileSystemFileBoxInterceptor implements RequestInterceptor {

    private static final String
    TAG = "FileBoxInterceptor",
    PROTOCOL_NAME = "filebox://";

    @Inject
    FileSystemPathResolver fileSystemPathResolver;

    @Inject
    public FileSystemFileBoxInterceptor() {}

    /**
     * Compares canonical paths, so '..' segments and symbolic links are resolved first. Appending
     * the separator stops a sibling such as /data/rootX from matching the root /data/root.
     */
    private boolean isInsideFileSystemRoots(File file) {
        try {
            String filePath = file.getCanonicalPath();
            for (Uri root : fileSystemPathResolver.getNativeFileSystemRoots()) {
                String rootPath = new File(root.toString()).getCanonicalPath();
                if (filePath.equals(rootPath) || filePath.startsWith(rootPath + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // If a canonical path cannot be resolved, the file counts as outside every root.
            ALog.w(TAG, "Could not resolve canonical path of " + file.getPath(), e);
        }
        return false;
    }

    @Override
    public int getPriority() {
        return 9;
    }

    /**
     * Returns a {@link WebResourceResponse} for the {@code request} passed in if it is a resource that should be
     * handled by the file system. If a resource can be returned we will pass back a {@code WebResourceResponse}
     * representing it that can be returned to the WebView. Otherwise, we will return null. If we cannot resolve
     * the resource, a null response will also be returned.
     *
     * @param webView       The {@link WebView}.
     * @param url           The resource URL being requested.
     * @return              A {@link WebResourceResponse} for the file if it exists, or null if it doesn't.
     */
    @Override
    public WebResourceResponse getResourceResponse(WebView webView, String url) {
        if (url.startsWith(PROTOCOL_NAME)) {
            String newUri = url.replace(PROTOCOL_NAME, "content://");
            Uri fileUri = Uri.parse(newUri);
            String path = null;
            String mimeType = null;
            Cursor fileCursor = null;
            try {
                fileCursor = webView.getContext().getContentResolver()
                        .query(fileUri, new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE}, null, null, null);
                if(fileCursor != null && fileCursor.moveToFirst()) {
                    path = fileCursor.getString(0);
                    mimeType = fileCursor.getString(1);
                } else {
                    throw new FileNotFoundException("File cursor not returned for " + url);
                }
                // Either column can come back null, and then no response is built.
                if(path == null || mimeType == null) {
                    throw new FileNotFoundException("Path or mime type not found. (" + path + ", " + mimeType + ")");
                }

                File file = new File(path);
                // With no resolver injected, no file is served.
                if (fileSystemPathResolver == null || !isInsideFileSystemRoots(file)) {
                    throw new FileNotFoundException("File is not part of the file system: " + path);
                }

                // Ownership of the stream passes to the response. The charset is UTF-8 whatever
                // the mime type.
                return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
            } catch (FileNotFoundException e) {
                // Every failure, including a missing file when the stream is opened, ends here and
                // falls through to return null.
                ALog.w(TAG, "Could not resolve file for " + url, e);
            } finally {
                if(fileCursor != null) {
                    // The cursor is closed on every path, including the successful return.
                    fileCursor.close();
                }
            }
        }

        return null;
    }
}
