/*
 * Supports opening documents. Static helpers check and absolutize URLs and classify them as local.
 * Instance methods use the injected path resolver, permission requestor and Activity. They build
 * FileProvider content URIs, run MimeTypeRecognizer and check the platform supports the result,
 * and resolve native file paths after asking for storage permission. Failures are converted into
 * DocumentViewerException with an error code.
 */
package com.lanritec.mobile.documentviewer;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.commons.Credentials;
import com.lanritec.mobile.commons.exceptions.BlockingCallException;
import com.lanritec.mobile.filesystem.FileSystemException;
import com.lanritec.mobile.filesystem.FileSystemPathResolver;
import com.lanritec.mobile.permission.PermissionRequestor;
import com.lanritec.mobile.utils.io.MimeTypeUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Helps to open URL, check and request permissions.
 */
@Singleton
class OpenHelper {
    private final FileSystemPathResolver fileSystemPathResolver;
    private final PermissionRequestor permissionRequestor;
    /**
     * Serves as the Context for the FileProvider and for the MIME support check.
     */
    private final Activity context;

    @Inject
    public OpenHelper(FileSystemPathResolver fileSystemPathResolver,
                      PermissionRequestor permissionRequestor,
                      Activity context) {
        this.fileSystemPathResolver = fileSystemPathResolver;
        this.permissionRequestor = permissionRequestor;
        this.context = context;
    }

    /**
     * Asserts that URL is provided and not empty.
     * @param url The URL.
     * @throws DocumentViewerException If the URL is empty.
     */
    static void assertNotEmpty(String url) throws DocumentViewerException {
        // Null and "" are rejected, but a whitespace-only URL passes.
        if (url == null || url.isEmpty()) {
            throw new DocumentViewerException(
                    DocumentViewerException.CodeDescription.INVALID_URL_ERROR,
                    "The URL is empty or not defined."
            );
        }
    }

    /**
     * Constructs the absolute URL from relative or absolute one.
     * @param baseUrl The base URL.
     * @param url The document URL.
     * @param absolute Does the URL absolute.
     * @return Effective URL.
     * @throws MalformedURLException If the composed URL is malformed.
     */
    static String getAbsoluteUrl(String baseUrl, String url, boolean absolute)
            throws MalformedURLException {
        String effectiveUrl;
        if (absolute) {
            effectiveUrl = url;
            Uri.parse(url);
        } else {
            effectiveUrl = new URL(new URL(baseUrl), url).toString();
            Uri.parse(effectiveUrl);
            // URI.create throws the unchecked IllegalArgumentException for invalid URI syntax,
            // which parseUrl does not catch.
            URI.create(effectiveUrl);
        }
        return effectiveUrl;
    }

    static boolean isLocalUrl(String url, String baseUrl) {
        return (!url.contains("://") && baseUrl.startsWith("file://"))
                || url.startsWith("file://")
                || url.startsWith("content://")
                || url.startsWith("filebox://");
    }

    /**
     * Only a MalformedURLException is converted into an INVALID_URL_ERROR; other exceptions
     * propagate.
     */
    static String parseUrl(String baseUrl, String url, boolean absolute)
            throws DocumentViewerException {
        String effectiveUrl;
        try {
            effectiveUrl = OpenHelper.getAbsoluteUrl(baseUrl, url, absolute);
        } catch (MalformedURLException e) {
            ALog.w("OpenHelper", "Got malformed URL.", e);
            throw new DocumentViewerException(e,
                    DocumentViewerException.CodeDescription.INVALID_URL_ERROR);
        }
        return effectiveUrl;
    }

    /**
     * FileProvider throws IllegalArgumentException if the file lies outside the paths configured
     * for that provider authority.
     */
    Uri obtainUri(File file) {
        return FileProvider.getUriForFile(
                context,
                DocumentViewerFileProvider.getAuthority(context),
                file);
    }

    /**
     * Builds a new recognizer for each call. credentials must be non-null, and so must timeout
     * because it is unboxed to int. url is the string examined; originalUrl appears only in logs
     * and errors.
     */
    String recognizeMimeType(String originalUrl, boolean isLocal, Credentials credentials,
                             String url, Integer timeout)
            throws DocumentViewerException {
        MimeTypeRecognizer recognizer = new MimeTypeRecognizer(
                credentials.getUsername(), credentials.getPassword(), timeout);
        String mimeType;
        try {
            mimeType = recognizer.getMimeType(url, isLocal);
        } catch (MimeTypeRecognizerException e) {
            ALog.w("OpenHelper", "Couldn't recognize mimetype", e);
            throw new DocumentViewerException(
                    e,
                    DocumentViewerException.CodeDescription.INTERNAL_ERROR,
                    "Couldn't recognize mimetype: " + e.getMessage()
            );
        }
        ALog.d("OpenHelper",
                "Recognized mimetype for URL " + originalUrl + ": " + mimeType);
        // A null result skips the support check and is returned, so callers must handle a null
        // MIME type.
        if (mimeType != null && !MimeTypeUtils.isMimeTypeSupported(context, mimeType)) {
            ALog.w("OpenHelper", "Mimetype not supported: " + mimeType);
            throw new DocumentViewerException(
                    DocumentViewerException.CodeDescription.UNSUPPORTED_FILE_ERROR,
                    mimeType,
                    originalUrl
            );
        }
        return mimeType;
    }

    /**
     * From API 16 on, asks for READ_EXTERNAL_STORAGE when the original url points to external
     * storage, and fails if it is denied. It then resolves the native path of effectiveUrl. A
     * BlockingCallException from either call becomes a generic path error.
     */
    Uri resolveNativePath(String url, String effectiveUrl) throws DocumentViewerException {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (fileSystemPathResolver.isPathExternal(Uri.parse(url))) {
                    if (!permissionRequestor.requestPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ALog.w("OpenHelper", "Permission to read external storage not granted");
                        throw new DocumentViewerException(
                                DocumentViewerException.CodeDescription.INTERNAL_ERROR,
                                "Permission denied"
                        );
                    }
                }
            }
            return fileSystemPathResolver.getNativePath(Uri.parse(effectiveUrl));
        } catch (BlockingCallException e) {
            ALog.e("OpenHelper", "Couldn't get permission to read external storage", e);
            throw new DocumentViewerException(
                    DocumentViewerException.CodeDescription.INTERNAL_ERROR,
                    "Could not resolve file path");
        } catch (FileSystemException e) {
            ALog.w("OpenHelper", "Could not resolve file path", e);
            throw new DocumentViewerException(
                    DocumentViewerException.CodeDescription.INTERNAL_ERROR,
                    "Could not resolve file path: " + e.getMessage()
            );
        }
    }
}
