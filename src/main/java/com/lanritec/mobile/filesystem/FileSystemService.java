/*
 * Exposes file operations to a JavaScript layer. Each public method takes a JavaScript-side path
 * or URL and maps it to a native file through FileSystemPathResolver. It then does the work with
 * java.io and answers through JavaScriptCallback with either "onSuccess" and a result (entry maps,
 * a list, a string or null) or "onFailure" and one of the static error-name maps. Nearly all work
 * is posted to the Handler created in the constructor, so operations run off the caller's thread
 * in posting order; the two bulk removal methods report nothing back. Paths the resolver marks as
 * external first go through waitForPermissions, while requestFileSystem uses the asynchronous
 * ResultHandler form before posting. Entries are described by createEntryMap, which expresses each
 * file's path relative to its filesystem root.
 */
package com.lanritec.mobile.filesystem;

import android.Manifest;
import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.commons.exceptions.BlockingCallException;
import com.lanritec.mobile.permission.PermissionRequestor;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.utils.concurrency.WorkerThread;
import com.lanritec.mobile.utils.io.IOUtils;
import com.lanritec.mobile.utils.io.MimeTypeUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Scoped as a singleton, so the injector shares one instance and with it one worker thread for all
 * file requests.
 */
@Singleton
public class FileSystemService {
    private static final String LOG_TAG = "FileSystemService";

    /**
     * Error payloads sent with "onFailure": each map holds a single "name" key, set in the static
     * block, whose value is the error name the JavaScript side receives. The same map instances
     * are handed to every callback that reports that error.
     */
    private static final Map<String, String> ENCODING_ERROR = new HashMap<>();
    private static final Map<String, String> INVALID_MODIFICATION_ERROR = new HashMap<>();
    private static final Map<String, String> INVALID_STATE_ERROR = new HashMap<>();
    private static final Map<String, String> NOT_FOUND_ERROR = new HashMap<>();
    private static final Map<String, String> NOT_READABLE_ERROR = new HashMap<>();
    private static final Map<String, String> NO_MODIFICATION_ALLOWED_ERROR = new HashMap<>();
    private static final Map<String, String> PATH_EXISTS_ERROR = new HashMap<>();
    private static final Map<String, String> QUOTA_EXCEEDED_ERROR = new HashMap<>();
    private static final Map<String, String> SECURITY_ERROR = new HashMap<>();
    private static final Map<String, String> TYPE_MISMATCH_ERROR = new HashMap<>();
    private static final Map<String, String> ABORT_ERROR = new HashMap<>();

    /**
     * Translates between JavaScript URLs and native file URIs, finds the root a native path
     * belongs to, and tells whether a path lies on external storage.
     */
    private final FileSystemPathResolver fileSystemPathResolver;
    /**
     * Used as a blocking call from waitForPermissions on the worker thread, and with a
     * ResultHandler from requestFileSystem.
     */
    private final PermissionRequestor permissionRequestor;
    /**
     * Handler of the worker thread created in the constructor. Runnables posted to one Handler run
     * one after another on its looper, so file operations from different calls never overlap on
     * the worker.
     */
    protected Handler handler;

    @Inject
    public FileSystemService(FileSystemPathResolver fileSystemPathResolver, PermissionRequestor permissionRequestor) {
        this.fileSystemPathResolver = fileSystemPathResolver;
        this.permissionRequestor = permissionRequestor;

        // The worker thread is started here; only the Handler it returns is kept, and every later
        // operation reaches the thread through it.
        WorkerThread thread = new WorkerThread("FileSystemService worker");
        this.handler = thread.getHandler();
    }

    static {
        // Filled once at class load, before any instance can post work that sends these maps.
        ENCODING_ERROR.put("name", "EncodingError");
        INVALID_MODIFICATION_ERROR.put("name", "InvalidModificationError");
        INVALID_STATE_ERROR.put("name", "InvalidStateError");
        NOT_FOUND_ERROR.put("name", "NotFoundError");
        NOT_READABLE_ERROR.put("name", "NotReadableErr");
        NO_MODIFICATION_ALLOWED_ERROR.put("name", "NoModificationAllowedError");
        PATH_EXISTS_ERROR.put("name", "PathExistsError");
        QUOTA_EXCEEDED_ERROR.put("name", "QuotaExceededError");
        SECURITY_ERROR.put("name", "SecurityError");
        TYPE_MISMATCH_ERROR.put("name", "TypeMismatchError");
        ABORT_ERROR.put("name", "AbortError");
    }

    /**
     * Resolves a JavaScript path to a native filesystem path string. The resolver's Uri is
     * percent-decoded so it can go straight into new File. A FileSystemException is logged and
     * turned into an empty string, so callers get a string rather than an exception and carry on
     * to their own checks.
     */
    private String convertPathToNative(final String path) {
        Uri nativePath = null;
        try {
            nativePath = fileSystemPathResolver.getNativePath(Uri.parse(path));
        } catch (FileSystemException e) {
            ALog.w(LOG_TAG, "Could not get native path for " + path, e);
        }
        return nativePath != null ? Uri.decode(nativePath.toString()) : "";
    }

    /**
     * Kept in a TargetApi method because READ_EXTERNAL_STORAGE belongs to API 16. Every caller
     * checks SDK_INT against JELLY_BEAN first; older versions either skip the read request or ask
     * only for WRITE_EXTERNAL_STORAGE.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private String[] getJellyBeanExternalStoragePermissions() {
        return new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
                               Manifest.permission.WRITE_EXTERNAL_STORAGE };
    }

    /**
     * Single-permission form used for read-only checks and for the asynchronous request in
     * requestFileSystem, under the same API 16 guard.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private String getReadExternalStoragePermission() {
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * Returns whether the operation on path may proceed. Only paths the resolver reports as
     * external trigger a request, and the boolean that requestPermissions returns is passed
     * straight through. A BlockingCallException is logged and treated as denial, and each caller
     * then replies with SECURITY_ERROR.
     */
    private boolean waitForPermissions(String path, String ... permissions) {
        if (this.fileSystemPathResolver.isPathExternal(Uri.parse(path))) {
            try {
                return this.permissionRequestor.requestPermissions(permissions);
            } catch (BlockingCallException e) {
                ALog.e(LOG_TAG, "Internal error occurred", e);
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes a file or a whole directory tree depth first: children go through removeDirectory
     * before the directory itself is deleted. The first failure stops the walk and returns false,
     * so entries already deleted stay deleted.
     */
    private static boolean removeEntry(File file) {
        if (file.isDirectory() && !removeDirectory(file)) return false;
        return file.delete();
    }

    /**
     * Removes every child of fileDir via removeEntry but not fileDir itself; removeEntry deletes
     * it once this returns true.
     */
    private static boolean removeDirectory(File fileDir) {
        File[] files = fileDir.listFiles();
        // A directory that cannot be listed is left to the caller's delete()
        if (files == null) return true;
        for (File file : files) {
            if (!removeEntry(file)) return false;
        }
        return true;
    }

    /**
     * Creates an empty file or a single directory level. createNewFile returns false when the file
     * already exists and throws when, for example, the parent is missing; both cases give false
     * here. mkdir does not create missing parents either.
     */
    private static boolean createEntry(File file, boolean isFile) {
        boolean result;
        if (isFile) {
            try {
                result = file.createNewFile();
            } catch (Exception e) {
                ALog.e(LOG_TAG, "Internal error caused by", e);
                result = false;
            }
        } else {
            result = file.mkdir();
        }
        return result;
    }

    /**
     * Wraps IOUtils.copyFile so an IOException becomes a logged false result instead of escaping
     * the worker Runnable.
     */
    private static boolean copyFile(File source, File destination) {
        try {
            IOUtils.copyFile(source, destination);
        } catch (IOException e) {
            ALog.e(LOG_TAG, "Could not copy from: " + source.getPath() + " to: " + destination.getPath(), e);
            return false;
        }
        return true;
    }

    /**
     * Copies source to the path destinationEntry, whose parent directory must already exist or
     * nothing is copied. Directories go to copyDirectory and plain files to copyFile.
     */
    private static boolean copyEntryTo(File source, String destinationEntry) {
        File destination = new File(destinationEntry);
        if (!destination.getParentFile().exists()) {
            ALog.e(LOG_TAG, "Internal error: Destination directory does not exists.");
            return false;
        }
        boolean copyResult;
        if (source.isDirectory()) {
            copyResult = copyDirectory(source, destination);
        } else {
            copyResult = copyFile(source, destination);
        }
        return copyResult;
    }

    /**
     * Recursively copies a directory by creating destination/<source name> with mkdirs and copying
     * the children into it, so destination acts as the parent of the copy. Example: source /a/docs
     * with destination /b gives /b/docs, and its child folder /a/docs/img becomes /b/docs/img.
     * mkdirs returns false when that directory already exists, which fails the copy. An unlistable
     * source yields an empty copy that still counts as success, and the first failing child aborts
     * the rest.
     */
    private static boolean copyDirectory(File source, File destination) {
        String name = source.getName();
        File newEntryDirectory = new File(destination.getPath() + "/" + name);
        if (newEntryDirectory.mkdirs()) {
            File[] files = source.listFiles();
            if (files != null) {
                for (File file : files) {
                    boolean copyResult;
                    if (file.isFile()) {
                        copyResult = copyFile(file, new File(newEntryDirectory + "/" + file.getName()));
                    } else {
                        copyResult = copyDirectory(file, newEntryDirectory);
                    }
                    if (!copyResult)
                        return copyResult;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes the entry at pluginPath on the worker thread. A missing entry gives NOT_FOUND_ERROR;
     * any deletion failure, including a partial one inside a tree, gives SECURITY_ERROR.
     */
    public void deleteEntry(final String pluginPath, final boolean copyRecursive, final JavaScriptCallback callback) {
        handler.post(new Runnable() {
                @Override
                public void run() {
                    final String superPath = convertPathToNative(pluginPath);
                    File file = new File(superPath);
                    if (!file.exists()) {
                        callback.call("onFailure", NOT_FOUND_ERROR);
                    } else {
                        // Cannot delete non-empty directory when copyRecursive is false
                        if (!copyRecursive) {
                            // File.list returns null for a plain file, so files pass this check;
                            // only a directory with at least one child is refused.
                            String[] files = file.list();
                            if (files != null && files.length > 0) {
                                callback.call("onFailure", SECURITY_ERROR);
                                return;
                            }
                        }
                        if (removeEntry(file)) {
                            // Operations with nothing to return send a null payload with
                            // onSuccess.
                            callback.call("onSuccess", null);
                        } else {
                            callback.call("onFailure", SECURITY_ERROR);
                        }
                    }
                }
            });
    }

    /**
     * Finds the filesystem a URL belongs to and describes both that root and the entry itself. The
     * URL is mapped to a native path, the root containing it is found, and that root is mapped
     * back to a JavaScript URL. Any resolver failure along the way is reported as NOT_FOUND_ERROR.
     */
    public void resolveLocalFileSystemURL(final String url, final JavaScriptCallback callback) {
        handler.post(new Runnable() {
                @Override
                public void run() {
                    if (url == null) {
                        callback.call("onFailure", NOT_FOUND_ERROR);
                        return;
                    }

                    Uri nativePath;
                    Uri nativeRootPath;
                    Uri jsRootPath;
                    try {
                        nativePath = fileSystemPathResolver.getNativePath(Uri.parse(url));
                        nativeRootPath = fileSystemPathResolver.getNativeRootPath(nativePath);
                        jsRootPath = fileSystemPathResolver.getJavaScriptPath(nativeRootPath);
                    } catch (FileSystemException e) {
                        ALog.d(LOG_TAG, "File not found", e);
                        callback.call("onFailure", NOT_FOUND_ERROR);
                        return;
                    }

                    Map<String, Object> resultMap = new HashMap<>();
                    // filesystemURL is the root's JavaScript URL, not the entry's; the entry is
                    // located by the root-relative fullPath inside its own map.
                    resultMap.put("filesystemURL", Uri.decode(jsRootPath.toString()));

                    // Decoded so the File constructors see plain characters rather than percent
                    // escapes, matching convertPathToNative.
                    File rootFile = new File(Uri.decode(nativeRootPath.toString()));
                    File entryFile = new File(Uri.decode(nativePath.toString()));

                    resultMap.put("rootEntry", createEntryMap(rootFile));
                    resultMap.put("entry", createEntryMap(entryFile));
                    callback.call("onSuccess", resultMap);
                }
            });
    }

    /**
     * Returns the root of a named filesystem type for a web app. The null check and any permission
     * request happen on the caller's thread; the lookup itself runs on the worker.
     */
    public void requestFileSystem(final String type, final JavaScriptCallback callback, final String webAppName) {
        if (type == null) {
            callback.call("onFailure", NOT_FOUND_ERROR);
            return;
        }
        final Runnable requestFileSystemInternal = new Runnable() {
            @Override
            public void run() {
                Uri nativeRootPath;
                Uri jsRootPath;

                try {
                    // The type and the web app name together select the root. A resolver failure
                    // here is reported as SECURITY_ERROR, unlike the NOT_FOUND_ERROR used below
                    // when the root directory is absent.
                    nativeRootPath = fileSystemPathResolver.getNativeRootPath(type, webAppName);
                    jsRootPath = fileSystemPathResolver.getJavaScriptPath(nativeRootPath);
                } catch (FileSystemException e) {
                    ALog.w(LOG_TAG, "Internal error: could not get native root path", e);
                    callback.call("onFailure", SECURITY_ERROR);
                    return;
                }

                File rootFile = new File(Uri.decode(nativeRootPath.toString()));
                // The resolver only computes the path; the directory must already exist on disk
                // for the request to succeed.
                if (!rootFile.exists()) {
                    ALog.e(LOG_TAG, "Internal error: Root is not created!");
                    callback.call("onFailure", NOT_FOUND_ERROR);
                    return;
                }

                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("filesystemURL", Uri.decode(jsRootPath.toString()));
                resultMap.put("rootEntry", createEntryMap(rootFile));

                callback.call("onSuccess", resultMap);
            }
        };

        // Only the "external" type on API 16 and up asks for a runtime read permission. The answer
        // arrives through the ResultHandler rather than a blocking call, and only a grant posts
        // the lookup to the worker.
        if (type.equals("external") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final PermissionRequestor.ResultHandler resultHandler = new PermissionRequestor.ResultHandler() {
                @Override
                public void onPermissionsGranted() {
                    handler.post(requestFileSystemInternal);
                }

                @Override
                public void onPermissionsDenied(List<PermissionRequestor.DeniedPermission> permissions) {
                    // Runs directly in the handler callback rather than being posted to the
                    // worker; no file work has been done at this point.
                    callback.call("onFailure", SECURITY_ERROR);
                }
            };
            this.permissionRequestor.requestPermissions(resultHandler, getReadExternalStoragePermission());
        } else {
            handler.post(requestFileSystemInternal);
        }
    }

    /**
     * Builds the map the JavaScript side uses to describe an entry: name, root-relative fullPath,
     * isFile, size, modificationDate and MIME type. fullPath is found by cutting the root path's
     * length off the front of the absolute path, which assumes the root string is a prefix of it.
     * Example: root /data/app/files and file /data/app/files/docs/a.txt give fullPath /docs/a.txt
     * and name a.txt. Returns null when the resolver finds no root, and callers pass that null on
     * unchanged.
     */
    private Map<String, Object> createEntryMap(File file) {
        Map<String, Object> result = new HashMap<>();

        Uri nativeRootPath = null;
        try {
            nativeRootPath = fileSystemPathResolver.getNativeRootPath(Uri.parse(file.getAbsolutePath()));
        } catch (FileSystemException e) {
            ALog.e(LOG_TAG, "Internal error ocurr.", e);
            return null;
        }
        String fullPath = file.getAbsolutePath().substring(nativeRootPath.toString().length());

        // The root itself has an empty relative path.
        if (fullPath.isEmpty()) {
            fullPath = File.separator;
        }

        // For the root, fullPath is the separator alone, so index is 0 and the name comes out
        // empty.
        int index = fullPath.lastIndexOf(File.separator);
        String fileName = fullPath.substring(index + 1);

        result.put("name", fileName);
        result.put("fullPath", fullPath);
        result.put("isFile", file.isFile());
        // Values come from File.length and File.lastModified: bytes, and milliseconds since the
        // epoch; length is unspecified for directories.
        result.put("size", file.length());
        result.put("modificationDate", file.lastModified());
        // The MIME type is looked up from the file name's extension only; null becomes an empty
        // string so the "type" key is always present.
        String mimeType = MimeTypeUtils.getMimeTypeFromExtension(file.getName());
        result.put("type", (mimeType == null) ? "" : mimeType);
        return result;
    }

    /**
     * Lists one page of a directory's entries as entry maps. Read permission is asked for only on
     * API 16 and up and only for external paths. A path that cannot be listed, such as a plain
     * file, gives SECURITY_ERROR.
     */
    public void getDirectoryContents(final String path, final int offset, final JavaScriptCallback callback) {
        handler.post(new Runnable() {
                @Override
                public void run() {
                    if (path == null) {
                        callback.call("onFailure", NOT_FOUND_ERROR);
                        return;
                    }
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) &&
                        !waitForPermissions(path, getReadExternalStoragePermission())) {
                        callback.call("onFailure", SECURITY_ERROR);
                        return;
                    }

                    final String superPath = convertPathToNative(path);
                    File dir = new File(superPath);
                    if (!dir.exists()) {
                        callback.call("onFailure", NOT_FOUND_ERROR);
                        return;
                    }
                    File[] files = dir.listFiles();
                    if (files == null) {
                        callback.call("onFailure", SECURITY_ERROR);
                        return;
                    }

                    // At most 32 entries are returned per call, starting at offset.
                    int i = (offset >= 0) ? offset : 0;
                    // Example: with 100 entries, offset 40 returns entries 40 to 71, offset 96
                    // returns 96 to 99, and offset 120 returns an empty list. Page boundaries
                    // depend on listFiles returning entries in the same order on each call, which
                    // File does not promise.
                    int last = ((offset + 32) < files.length) ? offset + 32 : files.length;
                    List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
                    for (; i < last; i++) {
                        contents.add(createEntryMap(files[i]));
                    }
                    callback.call("onSuccess", contents);
                }
            });
    }

    /**
     * Copies the entry at path to destinationPath, or moves it when move is set. Read permission
     * is checked for the source and read plus write for the destination, each only when the
     * resolver calls that path external. A move is a full copy followed by removeEntry on the
     * source, so a failed source removal leaves both copies and reports SECURITY_ERROR.
     */
    public void copyEntry(final String path, final String destinationPath, final boolean move, final JavaScriptCallback callback) {
        handler.post(new Runnable() {
                @Override
                public void run() {
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) &&
                        !waitForPermissions(path, getReadExternalStoragePermission())) {
                        callback.call("onFailure", SECURITY_ERROR);
                        return;
                    }

                    String[] writePermissions;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        writePermissions = getJellyBeanExternalStoragePermissions();
                    } else {
                        writePermissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
                    }
                    if (!waitForPermissions(destinationPath, writePermissions)) {
                        callback.call("onFailure", SECURITY_ERROR);
                        return;
                    }

                    final String superPath = convertPathToNative(path);
                    final String superDestinationPath = convertPathToNative(destinationPath);
                    File sourceFile = new File(superPath);
                    File destinationFile = new File(superDestinationPath);

                    if (!sourceFile.exists()) {
                        callback.call("onFailure", NOT_FOUND_ERROR);
                        return;
                    }

                    // Copying onto itself is refused before anything is deleted, since the next
                    // step would otherwise remove the source.
                    if (destinationFile.getAbsolutePath().equals(sourceFile.getAbsolutePath())) {
                        callback.call("onFailure", INVALID_MODIFICATION_ERROR);
                        return;
                    }

                    // An existing destination, whether a file or a whole tree, is deleted first so
                    // the copy replaces it rather than clashing with it.
                    if (destinationFile.exists() && !removeEntry(destinationFile)) {
                        callback.call("onFailure", SECURITY_ERROR);
                        return;
                    }

                    // The destination is passed as a string so copyEntryTo can check that its
                    // parent directory exists before copying.
                    if (!copyEntryTo(sourceFile, superDestinationPath)) {
                        callback.call("onFailure", SECURITY_ERROR);
                        return;
                    }

                    if (move && !removeEntry(sourceFile)) {
                        callback.call("onFailure", SECURITY_ERROR);
                    } else {
                        callback.call("onSuccess", createEntryMap(destinationFile));
                    }
                }
            });
    }

    /**
     * Gets or creates a file or directory entry according to the create and exclusive flags.
     * Without create, the entry must already exist. With create and exclusive it must be absent
     * and is then created, else PATH_EXISTS_ERROR. With create alone it is created only when
     * absent. Afterwards the entry's kind must match isFile, else TYPE_MISMATCH_ERROR.
     */
    public void fetchEntry(final String entryPath, final boolean create, final boolean exclusive,
                           final boolean isFile, final JavaScriptCallback callback) {
        handler.post(new Runnable() {
                @Override
                public void run() {
                    if (entryPath == null) {
                        callback.call("onFailure", NOT_FOUND_ERROR);
                        return;
                    }

                    // Read and write permissions are requested even when create is false.
                    String[] permissions;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        permissions = getJellyBeanExternalStoragePermissions();
                    } else {
                        permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
                    }
                    if (!waitForPermissions(entryPath, permissions)) {
                        callback.call("onFailure", SECURITY_ERROR);
                        return;
                    }

                    final String superPath = convertPathToNative(entryPath);
                    File file = new File(superPath);

                    if (create) {
                        if (exclusive && file.exists()) {
                            callback.call("onFailure", PATH_EXISTS_ERROR);
                            return;
                        }
                        // Reached only when the entry was absent, since the check above returns
                        // when it exists. A false result covers a missing parent directory as well
                        // as denied access.
                        if (exclusive && !createEntry(file, isFile)) {
                            callback.call("onFailure", SECURITY_ERROR);
                            ALog.e(LOG_TAG, "Internal error: File cannot be created.");
                            return;
                        }
                        if (!exclusive && !file.exists()) {
                            if (!createEntry(file, isFile)) {
                                callback.call("onFailure", SECURITY_ERROR);
                                ALog.e(LOG_TAG, "Internal error: File cannot be created.");
                                return;
                            }
                        }
                    } else {
                        if (!file.exists()) {
                            callback.call("onFailure", NOT_FOUND_ERROR);
                            return;
                        }
                    }

                    // Rejects a requested file that is a directory and a requested directory that
                    // is not one. Example: isFile true on a directory compares true with true.
                    if (isFile == file.isDirectory()) {
                        callback.call("onFailure", TYPE_MISMATCH_ERROR);
                        return;
                    }

                    callback.call("onSuccess", createEntryMap(file));
                }
            });
    }

    /**
     * Reads up to size bytes starting at offset and returns them as a string: Base64 without line
     * breaks when encoding is "binary", otherwise decoded as UTF-8. The file must exist and must
     * not be a directory.
     */
    public void readBytes(final String entryPath, final long offset, final int size,
                          final String encoding, final JavaScriptCallback callback) {

        handler.post(new Runnable() {
                @Override
                public void run() {
                    if (entryPath == null) {
                        callback.call("onFailure", NOT_FOUND_ERROR);
                        return;
                    }

                    String[] permissions;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        permissions = getJellyBeanExternalStoragePermissions();
                    } else {
                        permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
                    }
                    if (!waitForPermissions(entryPath, permissions)) {
                        callback.call("onFailure", SECURITY_ERROR);
                        return;
                    }

                    final String superPath = convertPathToNative(entryPath);
                    File file = new File(superPath);

                    if (!file.exists()) {
                        callback.call("onFailure", NOT_FOUND_ERROR);
                        return;
                    }
                    if (file.isDirectory()) {
                        callback.call("onFailure", SECURITY_ERROR);
                        return;
                    }
                    // Refused here because a negative size would become a negative array length
                    // below.
                    if (size < 0) {
                        callback.call("onFailure", SECURITY_ERROR);
                        return;
                    }
                    RandomAccessFile input = null;
                    boolean readResult = false;
                    byte[] result = null;
                    try {
                        input = new RandomAccessFile(file, "r");
                        // seek with a negative offset throws an IOException, which is reported as
                        // SECURITY_ERROR.
                        input.seek(offset);
                        // The buffer is clamped to what remains after offset. Example: a 50-byte
                        // file read with offset 10 and size 100 gives 40 bytes, while an offset at
                        // or past the end gives an empty buffer and an empty result string.
                        long available = Math.max(0L, input.length() - offset);
                        result = new byte[(int) Math.min((long) size, available)];
                        input.read(result, 0, result.length);
                        readResult = true;
                    } catch (IOException e) {
                        ALog.e(LOG_TAG, "Internal error caused by", e);
                        callback.call("onFailure", SECURITY_ERROR);
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                ALog.e(LOG_TAG, "Internal error caused by", e);
                                callback.call("onFailure", SECURITY_ERROR);
                            }
                        }
                    }
                    // readResult stays false after an IOException, whose failure has already been
                    // reported, so no success follows it.
                    if (readResult) {
                        String strResult = "";
                        if ("binary".equals(encoding)) {
                            strResult = Base64.encodeToString(result, 0, result.length, Base64.NO_WRAP);
                        } else {
                            try {
                                // This constructor replaces bytes that are not valid UTF-8 instead
                                // of throwing; the catch covers only an unknown charset name.
                                strResult = new String(result, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                ALog.e(LOG_TAG, "Internal error caused by", e);
                            }
                        }
                        callback.call("onSuccess", strResult);
                    }
                }
            });
    }

    /**
     * Decodes Base64 data and writes the bytes into an existing file at offset. The file must
     * exist and must not be a directory. The write overwrites in place without truncating, and an
     * offset past the end extends the file.
     */
    public void writeBytes(final String entryPath, final String data, final long offset,
                           final JavaScriptCallback callback) {
        handler.post(new Runnable() {
                @Override
                public void run() {
                    if (entryPath == null) {
                        callback.call("onFailure", NOT_FOUND_ERROR);
                        return;
                    }

                    String[] permissions;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        permissions = getJellyBeanExternalStoragePermissions();
                    } else {
                        permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
                    }
                    if (!waitForPermissions(entryPath, permissions)) {
                        callback.call("onFailure", SECURITY_ERROR);
                        return;
                    }
                    final String superPath = convertPathToNative(entryPath);
                    File file = new File(superPath);
                    if (!file.exists()) {
                        callback.call("onFailure", NOT_FOUND_ERROR);
                        return;
                    }
                    if (file.isDirectory()) {
                        callback.call("onFailure", SECURITY_ERROR);
                        return;
                    }
                    if (data == null) {
                        callback.call("onFailure", ENCODING_ERROR);
                        return;
                    }
                    byte[] toWrite;
                    try {
                        // Base64.decode throws IllegalArgumentException on malformed input, which
                        // becomes ENCODING_ERROR before the file is opened.
                        toWrite = Base64.decode(data, Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        ALog.e(LOG_TAG, "Internal error caused by", e);
                        callback.call("onFailure", ENCODING_ERROR);
                        return;
                    }
                    RandomAccessFile output = null;
                    try {
                        output = new RandomAccessFile(file, "rw");
                        // A negative offset makes seek throw an IOException, reported as
                        // SECURITY_ERROR with nothing written.
                        output.seek(offset);
                        output.write(toWrite, 0, toWrite.length);
                        callback.call("onSuccess", null);
                    } catch (IOException e) {
                        ALog.e(LOG_TAG, "Internal error caused by", e);
                        callback.call("onFailure", SECURITY_ERROR);
                    } finally {
                        if (output != null) {
                            try {
                                output.close();
                            } catch (IOException e) {
                                ALog.e(LOG_TAG, "Internal error caused by", e);
                                callback.call("onFailure", SECURITY_ERROR);
                            }
                        }
                    }
                }
            });
    }

    /**
     * Sets the entry's last-modified time to date, in milliseconds since the epoch as
     * File.setLastModified expects. A false result from setLastModified, for example when the file
     * system refuses the change, is reported as SECURITY_ERROR.
     */
    public void setModificationDate(final String path, final long date,
                                    final JavaScriptCallback callback) {
        handler.post(new Runnable() {
                @Override
                public void run() {
                    String[] permissions;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        permissions = getJellyBeanExternalStoragePermissions();
                    } else {
                        permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
                    }
                    if (!waitForPermissions(path, permissions)) {
                        callback.call("onFailure", SECURITY_ERROR);
                        return;
                    }

                    final String superPath = convertPathToNative(path);
                    File file = new File(superPath);
                    if (!file.exists()) {
                        callback.call("onFailure", NOT_FOUND_ERROR);
                        return;
                    }
                    if (file.setLastModified(date)) {
                        callback.call("onSuccess", null);
                    } else {
                        callback.call("onFailure", SECURITY_ERROR);
                    }
                }
            });
    }

    /**
     * Sets an existing file's length to offset bytes with RandomAccessFile.setLength: a smaller
     * value cuts the file, a larger one extends it. Example: a 100-byte file truncated with offset
     * 20 keeps its first 20 bytes.
     */
    public void truncateFile(final String path, final long offset,
                             final JavaScriptCallback callback) {
        handler.post(new Runnable() {
                @Override
                public void run() {
                    if (path == null) {
                        callback.call("onFailure", NOT_FOUND_ERROR);
                        return;
                    }

                    String[] permissions;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        permissions = getJellyBeanExternalStoragePermissions();
                    } else {
                        permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
                    }
                    if (!waitForPermissions(path, permissions)) {
                        callback.call("onFailure", SECURITY_ERROR);
                        return;
                    }

                    final String superPath = convertPathToNative(path);
                    File file = new File(superPath);
                    if (!file.exists()) {
                        callback.call("onFailure", NOT_FOUND_ERROR);
                        return;
                    }
                    if (file.isDirectory()) {
                        callback.call("onFailure", SECURITY_ERROR);
                        return;
                    }
                    // Negative lengths are refused before the file is opened.
                    if (offset < 0) {
                        callback.call("onFailure", SECURITY_ERROR);
                        return;
                    }

                    RandomAccessFile output = null;
                    try {
                        output = new RandomAccessFile(file, "rw");
                        output.setLength(offset);
                        callback.call("onSuccess", null);
                    } catch (IOException e) {
                        ALog.e(LOG_TAG, "Internal error caused by", e);
                        callback.call("onFailure", SECURITY_ERROR);
                    } finally {
                        if (output != null) {
                            try {
                                output.close();
                            } catch (IOException e) {
                                // A close failure here is only logged, since the caller has
                                // already received onSuccess.
                                ALog.e(LOG_TAG, "Internal error caused by", e);
                            }
                        }
                    }
                }
            });
    }

    /**
     * Deletes every native root the resolver lists for userName, on the worker thread. There is no
     * callback, and each removeEntry result is ignored, so one failing root does not stop the
     * others.
     */
    public void removeUsersFiles(final String userName) {
        handler.post(new Runnable() {
                @Override
                public void run() {
                    for (Uri uri: fileSystemPathResolver.getNativeFileSystemUserRoots(userName)) {
                        removeEntry(new File(uri.toString()));
                    }
                }
            });
    }

    /**
     * The same fire-and-forget deletion as removeUsersFiles, over the roots the resolver lists for
     * a web application name.
     */
    public void removeWebApplicationFiles(final String webApplicationName) {
        handler.post(new Runnable() {
                @Override
                public void run() {
                    for (Uri uri: fileSystemPathResolver.getNativeWebAppsRoots(webApplicationName)) {
                        removeEntry(new File(uri.toString()));
                    }
                }
            });
    }

}
