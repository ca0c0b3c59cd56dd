package com.lanritec.mobile.filesystem;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.accountmanager.AccountManagerService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The path resolver is responsible for translating paths between the Javascript
 * and the native format. The paths in Javascript are of the form
 * <p>
 * [scheme]://fs_[package.name]/[rootType](/[appHash])/[dir]/...
 * </p>
 * while the paths in native Android code are of the form
 * <p>
 * {@code [Environment.getExternalStorageDirectory()]/...}
 * ([ExternalDir]/[dir]/[file])
 * </p>
 * and
 * <p>
 * {@code [Context.getFilesDir()]/filesystem/user/[currentUser]/private/[appId]/localstorage/...}
 * ([FilesDir]/filesystem/user/[currentUser]/private/[appId]/localstorage/[dir]/[file] )
 * </p>
 * or
 * <p>
 * {@code [Context.getCacheDir()]/filesystem/user/[currentUser]/private/[appId]/localstorage/...}
 * ([CacheDir]/filesystem/user/[currentUser]/private/[appId]/localstorage/[dir]/[file])
 * </p>

 * This class is responsible for the translation between the two cases.
 */
@Singleton
public class FileSystemPathResolver {

    private static final String TAG = FileSystemPathResolver.class.getSimpleName();
    /**
     * This matches a leading non-space prefix, then filesystem, then user/<id> or shared, then
     * private/<id> or shared, then localstorage, so group 0 is the managed root.
     */
    private static final Pattern pattern = Pattern.compile("(^[\\S]+/filesystem/(user/[^/]+|shared)/(private/[^/]+|shared)/localstorage)");
    private final AccountManagerService accountManagerService;
    private final FileSystemHashGenerator hashGenerator;
    private final String providerName;
    private Uri nativeFilesDir;
    private Uri nativeCacheDir;
    private Uri nativeExternalDir;
    private List<Uri> nativeFileSystemRoots;

    @Inject
    public FileSystemPathResolver(Context context, AccountManagerService accountManagerService, FileSystemHashGenerator hashGenerator) {
        this.accountManagerService = accountManagerService;
        this.hashGenerator = hashGenerator;
        // The authority of every JS path, for example fs_com.example.app.
        this.providerName = "fs_" + context.getPackageName();
        this.nativeFilesDir = Uri.parse(context.getFilesDir().getPath());
        this.nativeCacheDir = Uri.parse(context.getCacheDir().getPath());
        // External storage may be missing, so this field can be null; isExternal and the external
        // branches rely on that check.
        this.nativeExternalDir = (Environment.getExternalStorageDirectory() != null)
                ? Uri.parse(Environment.getExternalStorageDirectory().getPath()) : null;
    }

    /**
     * Create the native root path for a root type.
     * <p>
     * The following is an example for the values of the arguments for each type of root path:
     * <ul>
     * <li>type: persistent, internalRootDir: /data/data/package_name/files, webAppId: hello
     * will return: {@code /data/data/package_name/files/filesystem/user/[user_id]/private/hello/localstorage}
     * </li>
     * <li>type: shared_persistent, internalRootDir: /data/data/package_name/files, webAppId:
     * (not expected)
     * will return: {@code /data/data/package_name/files/filesystem/user/[user_id]/shared/localstorage}
     * </li>
     * <li>type: multiuser_temporary, internalRootDir: /data/data/package_name/cache, webAppId: hello
     * will return: {@code /data/data/package_name/cache/filesystem/shared/private/hello/localstorage}
     * </li>
     * <li>type: multiuser_shared_persistent, internalRootDir:
     * /data/data/package_name/files, webAppId: (not expected)
     * will return: {@code /data/data/package_name/files/filesystem/shared/shared/localstorage}
     * </li>
     * <li>type: external, internalRootDir: the external storage dir, webAppId:
     * (not expected)
     * will return: the external storage dir unchanged
     * </li>
     * </ul>
     * </p>
     *
     * @param type           a valid JS root type
     * @param internalRootDir files, cache or external dir
     * @param webAppId       the web app id, required for types not shared among apps
     * @return the NativeRoot path for the requested type and user
     */
    private Uri createNativeRootUri(JsRootType type, String internalRootDir, String webAppId) throws FileSystemException {
        Uri.Builder nativeRootUriBuilder = new Uri.Builder();
        nativeRootUriBuilder.path(internalRootDir);
        if (!type.isExternal()) {
            nativeRootUriBuilder.appendPath("filesystem");

            if (type.isSharedAmongUsers()) {
                nativeRootUriBuilder.appendPath("shared");
            } else {
                nativeRootUriBuilder.appendPath("user");
                // A user-specific root cannot be built without an open account.
                if (accountManagerService.getCurrentAccountIdentifier() == null) {
                    throw new FileSystemException("Requested user-specific directory but no account open.",
                            4);
                } else {
                    nativeRootUriBuilder.appendPath(accountManagerService.getCurrentAccountIdentifier());
                }
            }

            // Private roots need a web app id; types that are shared among apps use the literal
            // segment shared instead.
            if (!type.isSharedAmongApps()) {
                nativeRootUriBuilder.appendPath("private");
                if (webAppId != null) {
                    nativeRootUriBuilder.appendPath(webAppId);
                } else {
                    throw new FileSystemException("Requested application-specific directory but no application identifier provided.",
                            5);
                }
            } else {
                nativeRootUriBuilder.appendPath("shared");
            }

            nativeRootUriBuilder.appendPath("localstorage");
        }
        return nativeRootUriBuilder.build();
    }

    private String getScheme() {
        // Newer platform versions use the filebox scheme, while older ones use the content scheme.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? "filebox"
                : ContentResolver.SCHEME_CONTENT;
    }

    private boolean isExternal(Uri uri) {
        // This is a plain string-prefix test, and it assumes nativeExternalDir is not null.
        return uri.toString().startsWith(nativeExternalDir.toString());
    }

    /**
     * Checks if the path is a valid path for the current JS implementation.
     *
     * @param path the path to check
     * @return true if path is valid, false otherwise
     * @see android.content.ContentResolver#SCHEME_CONTENT
     */
    public static boolean isJsPath(final Uri path) {
        // Both schemes are accepted whatever the platform version, so paths built under either
        // scheme still parse.
        return ContentResolver.SCHEME_CONTENT.equals(path.getScheme()) || "filebox".equals(path.getScheme());
    }

    /**
     * Turns the uri into a correct one that can be used in Javascript.
     * <p>e.g.</p>
     * {@code  [Context.getFilesDir()]/filesystem/user/[currentUser]/shared/localstorage/[dir]/[file]} ([FilesDir]/filesystem/user/[currentUser]/shared/localstorage/[dir]/[file])
     * should become
     * <p>{@code [scheme]://fs_[package.name]/shared_persistent/[dir]/[file]}</p>
     * <p><b>Note:</b> Depending on where in our file system the original uri is located, the root type differs and a private path also gets the hash of its app id after the root type.</p>
     *
     * @param nativePath the path to turn into javascript friendly uri
     * @return the same file location that is valid in Javascript code
     */
    public Uri getJavaScriptPath(Uri nativePath) throws FileSystemException {
        return new NativePath(nativePath).toJsUri();
    }

    /**
     * Get the native root of all currently mapped multiuser path for the specified web app
     * id, in the order:
     * <ol>
     * <li>files + multiuser_persistent</li>
     * <li>cache + multiuser_temporary</li>
     * <li>files + multiuser_shared_persistent</li>
     * <li>cache + multiuser_shared_temporary</li>
     * </ol>
     *
     * @param webAppId the web app id
     * @return a list of mapped roots for the web app id specified
     */
    public List<Uri> getNativeCompleteMultiUserRootsForWebApp(final String webAppId) {
        return Collections.unmodifiableList(Arrays.asList(
                Uri.parse(nativeFilesDir.getPath() +
                        "/filesystem/shared/private/" + webAppId +
                        "/localstorage"),
                Uri.parse(nativeCacheDir.getPath() +
                        "/filesystem/shared/private/" + webAppId +
                        "/localstorage"),
                Uri.parse(nativeFilesDir.getPath() +
                        "/filesystem/shared/shared/localstorage"),
                Uri.parse(nativeCacheDir.getPath() +
                        "/filesystem/shared/shared/localstorage")));
    }

    /**
     * Get the native root of all currently mapped user path for the specified web app
     * id and the current account, in the order:
     * <ol>
     * <li>files + persistent</li>
     * <li>cache + temporary</li>
     * <li>files + shared_persistent</li>
     * <li>cache + shared_temporary</li>
     * </ol>
     *
     * @param webAppId the web app id
     * @return a list of mapped roots for the web app id specified
     */
    public List<Uri> getNativeCompleteUserRootsForWebApp(final String webAppId) {

        // The account id may be null, in which case the literal segment null appears in the paths.
        String accountId = accountManagerService.getCurrentAccountIdentifier();

        return Collections.unmodifiableList(Arrays.asList(
                Uri.parse(nativeFilesDir.getPath() +
                        "/filesystem/user/" + accountId +
                        "/private/" +
                        webAppId + "/localstorage"),
                Uri.parse(nativeCacheDir.getPath() +
                        "/filesystem/user/" + accountId +
                        "/private/" +
                        webAppId + "/localstorage"),
                Uri.parse(nativeFilesDir.getPath() +
                        "/filesystem/user/" + accountId +
                        "/shared/localstorage"),
                Uri.parse(nativeCacheDir.getPath() +
                        "/filesystem/user/" + accountId +
                        "/shared/localstorage")));

    }

    /**
     * Retrieves the filesystem root directories of the application on the user's device,
     * in the files dir and in the cache dir.
     *
     * @return the filesystem roots of the application on the device
     */
    public List<Uri> getNativeFileSystemRoots() {
        // Built lazily once and then reused; the files and cache dirs do not change after
        // construction.
        if (nativeFileSystemRoots == null) {
            nativeFileSystemRoots = Collections.unmodifiableList(Arrays.asList(
                    Uri.parse(nativeFilesDir.getPath() +
                            "/filesystem"),
                    Uri.parse(nativeCacheDir.getPath() +
                            "/filesystem")));
        }
        return nativeFileSystemRoots;
    }

    /**
     * Retrieves the filesystem user root directories on the user's device,
     * in the files dir and in the cache dir.
     *
     * @param userId the user identifier
     * @return the filesystem user root dirs on the device
     */
    public List<Uri> getNativeFileSystemUserRoots(String userId) {
        return Collections.unmodifiableList(Arrays.asList(
                Uri.parse(nativeFilesDir.getPath() +
                        "/filesystem/user/" + userId),
                Uri.parse(nativeCacheDir.getPath() +
                        "/filesystem/user/" + userId)));
    }

    /**
     * Turns the uri into a correct one that can be used in native code.
     *
     * @param jsPath the uri to convert to native
     * @return the native uri for the same file location
     * @throws FileSystemException
     */
    public Uri getNativePath(Uri jsPath) throws FileSystemException {
        return new JsPath(jsPath).toNativeUri();
    }

    public Uri getNativeRootPath(final Uri nativePath) throws FileSystemException {
        // Managed roots are checked before the external prefix, so a path under the files or cache
        // dir resolves to its localstorage root.
        Matcher matcher = pattern.matcher(nativePath.toString());
        if (matcher.find()) {
            return Uri.parse(matcher.group(0));
        }

        // Anything outside the managed roots that starts with the external dir maps to the
        // external dir itself.
        if (isExternal(nativePath)) {
            return nativeExternalDir;
        }

        throw new FileSystemException("Could not retrieve native root path.", 1);
    }

    /**
     * Retrieves a native root path (either files dir, or cache dir, or external storage dir)
     * and appends the correct file system schema path. Possible outcomes of client usage:
     * <p>
     * <ul>
     * <li>root type: persistent (private to application and current user)</li>
     * <li>      Path: {@link Context#getFilesDir()} + /filesystem/user/[current_user]/private/[webAppId]/localstorage/
     * </li>
     * <li>root type: multiuser_temporary (cache directory private to application, shared among users)</li>
     * <li>      Path: {@link Context#getCacheDir()} + /filesystem/shared/private/[webAppId]/localstorage/</li>
     * <li>root type: external</li>
     * <li>      Path: {@link Environment#getExternalStorageDirectory()}</li>
     * </ul>
     *
     * </p>
     *
     * @param jsRootType a valid JS security root type
     * @param webAppId   the web application identifier for which the native root path will be returned
     * @return a Uri corresponding to the requested native root path
     * @throws FileSystemException
     */
    public Uri getNativeRootPath(final String jsRootType, final String webAppId) throws FileSystemException {

        JsRootType type = new JsRootType(jsRootType);
        if (!type.isValid()) {
            throw new FileSystemException("Invalid JS root type.", 1);
        }
        String internalRootPath;
        if (type.isExternal()) {
            if (nativeExternalDir == null) {
                throw new FileSystemException("External root type requested but no external storage directory available.",
                        3);
            } else {
                internalRootPath = nativeExternalDir.getPath();
            }
        } else if (type.isPersistent()) {
            internalRootPath = nativeFilesDir.getPath();
        } else {
            internalRootPath = nativeCacheDir.getPath();
        }

        if (internalRootPath == null) {
            throw new FileSystemException("Could not retrieve native root path.", 1);
        }
        return createNativeRootUri(type, internalRootPath, webAppId);
    }

    /**
     * Returns a list of the currently mapped private webapp roots, in the order:
     * <ol>
     * <li>[files dir]/filesystem/shared/private/[app_id]/localstorage</li>
     * <li>[cache dir]/filesystem/shared/private/[app_id]/localstorage</li>
     * <li>[files dir]/filesystem/user/[currentUserId]/private/[app_id]/localstorage</li>
     * <li>[cache dir]/filesystem/user/[currentUserId]/private/[app_id]/localstorage</li>
     * </ol>
     *
     * @param appId the web app id
     * @return a list of mapped roots for the web app id specified
     */
    public List<Uri> getNativeWebAppsRoots(String appId) {
        String accountId = accountManagerService.getCurrentAccountIdentifier();

        return Collections.unmodifiableList(Arrays.asList(
                Uri.parse(nativeFilesDir.getPath() + "/filesystem/shared" +
                        "/private/" +
                        appId + "/localstorage"),
                Uri.parse(nativeCacheDir.getPath() + "/filesystem/shared" +
                        "/private/" +
                        appId + "/localstorage"),
                Uri.parse(nativeFilesDir.getPath() + "/filesystem/user/" +
                        accountId + "/private/" +
                        appId + "/localstorage"),
                Uri.parse(nativeCacheDir.getPath() + "/filesystem/user/" +
                        accountId + "/private/" +
                        appId + "/localstorage")));
    }

    public boolean isPathExternal(Uri jsPath) {
        Uri nativePath;
        Uri rootPath;
        try {
            nativePath = getNativePath(jsPath);
            rootPath = getNativeRootPath(nativePath);
            // The path counts as external only when its root equals the external root; any
            // conversion failure gives false.
            return rootPath.equals(getNativeRootPath(JsRootType.TYPE_EXTERNAL, null));
        } catch (Exception e) {
            ALog.i(TAG, "Failed to convert js path to native", e);
            return false;
        }
    }

    /**
     * Data object used for extracting the different parts of the path passed in.
     */
    private class JsPath {
        private JsRootType rootType;
        private String webAppId;
        private List<String> relativePath;

        JsPath(Uri path) throws FileSystemException {
            if (isJsPath(path)) {
                List<String> parts = path.getPathSegments();
                // The first path segment is the root type, and an empty path gives a null type,
                // which is invalid.
                rootType = new JsRootType(!parts.isEmpty() ? parts.get(0) : null);
                if (rootType.isValid()) {
                    parsePath(path, parts);
                } else {
                    throw new FileSystemException("Invalid JS path : " + path.toString(), 2);
                }
            } else {
                throw new FileSystemException("JavaScript file path should have '" + getScheme() + "' scheme. (provided path: " + path + ").", 2);
            }
        }

        private void parsePath(Uri jsPath, List<String> parts) throws FileSystemException {
            // Shared and external types carry no app hash, so the relative path starts at segment
            // 1; private types have the hash at segment 1 and the relative path from segment 2.
            if (rootType.isSharedAmongApps() || rootType.isExternal()) {
                relativePath = parts.size() > 1 ?
                        parts.subList(1, parts.size()) : null;
            } else {
                String hash = parts.size() > 1 ? parts.get(1) : null;
                if (hash != null) {
                    // The hash has to be known to the generator; unknown hashes are rejected
                    // instead of being mapped to a directory.
                    webAppId = hashGenerator.getApplicationId(hash);
                    if (webAppId != null) {
                        relativePath = parts.size() > 2 ?
                                parts.subList(2, parts.size()) : null;
                    } else {
                        throw new FileSystemException("JS path contains invalid hash segment : " + jsPath.toString(), 2);
                    }
                } else {
                    throw new FileSystemException("Private JS path should contain hash: " + jsPath.toString(), 2);
                }
            }
            checkRelativePath(jsPath);
        }

        private void checkRelativePath(Uri jsPath) throws FileSystemException {
            if (relativePath != null) {
                for (String part : relativePath) {
                    // Rejects .. segments and embedded slashes so the relative path cannot leave
                    // its root.
                    if ("..".equals(part) || part.indexOf('/') >= 0) {
                        throw new FileSystemException("Invalid JS path : " + jsPath.toString(), 2);
                    }
                }
            }
        }

        /**
         * Assembles the native path for this JS path.
         *
         * @return the native root path of the root type followed by the relative path
         */
        private Uri toNativeUri() throws FileSystemException {
            Uri.Builder builder;
            if (!rootType.isExternal()) {
                builder = getNativeRootPath(rootType.getType(), webAppId).buildUpon();
            } else {
                // External JS paths are rebuilt from the relative segments alone, without the
                // external dir prefix.
                builder = new Uri.Builder();
            }
            if (relativePath != null) {
                for (String part : relativePath) {
                    builder.appendPath(part);
                }
            }
            Uri nativeUri = builder.build();
            if (rootType.isExternal() && (nativeExternalDir == null || !isUnderExternalDir(nativeUri))) {
                throw new FileSystemException("JS path is not inside the external storage directory: " + nativeUri, 2);
            }
            return nativeUri;
        }

        private boolean isUnderExternalDir(Uri nativeUri) {
            List<String> root = nativeExternalDir.getPathSegments();
            List<String> parts = nativeUri.getPathSegments();
            return parts.size() >= root.size() && parts.subList(0, root.size()).equals(root);
        }
    }

    /**
     * Data object used for extracting the different parts of the path passed in.
     */
    private class NativePath {
        private final Uri relativeUri;
        private List<String> relativePath;
        private String webAppHash;
        private JsRootType rootType;
        private boolean sharedAmongUsers = false;
        private boolean temporary = false;
        private boolean external = false;
        // the "user" segment followed by the account identifier
        private final int GLOBAL_USER_DIR_COMPONENTS_NUM = 2;


        NativePath(Uri path) throws FileSystemException {
            // Removes the files or cache dir prefix and sets temporary or external as a side
            // effect, so this must run before the flags are read.
            relativeUri = parseRelativePath(path);
            List<String> parts = relativeUri.getPathSegments();
            int index = 0;
            if (!external) {
                index = parseFilesystem(parts, index);
                index = parseUser(parts, index);
                index = parseWebApp(parts, index);
                // For example, /filesystem/user/u1/private/app/localstorage/a/b gives index 6,
                // leaving [a, b] as the relative path.
                index = parseLocalStorage(parts, index);
            }
            relativePath = parts.size() > index ?
                    parts.subList(index, parts.size()) : null;

            // A hash means the path is private to one app, so sharedAmongApps is the opposite of
            // having a hash; for example, a cache path under shared/private gives
            // multiuser_temporary.
            rootType = JsRootType.create(external, !(webAppHash != null),
                    sharedAmongUsers, !temporary);

        }

        private void errorInvalidPath() throws FileSystemException {
            throw new FileSystemException("Invalid native path: " + relativeUri, 2);
        }

        /**
         * Checks whether the segment at the given index is the managed root segment.
         *
         * @return the index after the managed root segment
         * @throws FileSystemException
         */
        private int parseFilesystem(List<String> parts, int index) throws FileSystemException {
            if (parts.size() > index) {
                if (!"filesystem".equals(parts.get(index++))) {
                    errorInvalidPath();
                }
            } else {
                errorInvalidPath();
            }
            return index;
        }

        private int parseLocalStorage(List<String> parts, int index) throws FileSystemException {
            // A missing localstorage segment is allowed, in which case the relative path is empty.
            if (parts.size() > index) {

                if (!"localstorage".equals(parts.get(index++))) {
                    errorInvalidPath();
                }
            }
            return index;
        }

        /**
         * Strips the files dir or cache dir from the native path. Any other non-empty path
         * is treated as external; an empty path throws a {@link FileSystemException}.
         *
         * @param path a native path
         * @return the relative path for the native path
         */
        private Uri parseRelativePath(Uri path) throws FileSystemException {
            String strPath = path.getPath();
            if (strPath.startsWith(nativeCacheDir.getPath())) {
                temporary = true;
                strPath = strPath.substring(nativeCacheDir.getPath().length(), strPath.length());
            } else if (strPath.startsWith(nativeFilesDir.getPath())) {
                strPath = strPath.substring(nativeFilesDir.getPath().length(), strPath.length());

            } else if (strPath.length() > 0) {
                external = true;
            } else {
                throw new FileSystemException(
                        "Invalid native path, should be files dir or cache dir + " + path.toString(),
                        2);
            }
            return Uri.parse(strPath);
        }

        private int parseUser(List<String> parts, int index) throws FileSystemException {
            if (parts.size() > index) {
                if ("user".equals(parts.get(index))) {
                    // Skips both the user segment and the account id without checking that the id
                    // matches the current account.
                    index = index + GLOBAL_USER_DIR_COMPONENTS_NUM;
                } else if ("shared".equals(parts.get(index))) {
                    sharedAmongUsers = true;
                    ++index;
                } else {
                    errorInvalidPath();
                }
            } else {
                errorInvalidPath();
            }
            return index;
        }

        private int parseWebApp(List<String> parts, int index) throws FileSystemException {
            if (parts.size() > index) {
                if ("private".equals(parts.get(index)) &&
                        parts.size() > ++index) {
                    String id = parts.get(index++);
                    // This creates a hash if the id has none yet, so converting a native path can
                    // write to the hash stores.
                    webAppHash = hashGenerator.getApplicationHash(id);
                    if (webAppHash == null) {
                        errorInvalidPath();
                    }
                } else if ("shared".equals(parts.get(index))) {
                    ++index;
                } else {
                    errorInvalidPath();
                }
            } else {
                errorInvalidPath();
            }
            return index;
        }


        /**
         * Assembles the path into a valid JS path
         *
         * @return a valid JS path
         * <p> [scheme]://[providerName]/[rootType](/webAppHash)/[relativePath]</p>
         */
        Uri toJsUri() {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(getScheme());
            builder.authority(providerName);
            builder.appendPath(rootType.getType());
            if (webAppHash != null) {
                builder.appendPath(webAppHash);
            }
            if (relativePath != null) {
                for (String part : relativePath) {
                    builder.appendPath(part);
                }
            }
            return builder.build();
        }
    }

    private static class JsRootType {

        static JsRootType create(boolean external, boolean sharedAmongApps, boolean sharedAmongUsers, boolean persistent) {
            if (external) {
                return new JsRootType(TYPE_EXTERNAL);
            } else {
                StringBuilder typeBuilder = new StringBuilder();
                if (sharedAmongUsers) {
                    // Segments are joined in the order multiuser, shared, then persistent or
                    // temporary, with a leading underscore removed; for example, shared and
                    // persistent give shared_persistent.
                    typeBuilder.append(TYPE_MULTIUSER);
                }
                if (sharedAmongApps) {
                    typeBuilder.append("_");
                    typeBuilder.append(TYPE_SHARED);
                }
                if (!persistent) {
                    typeBuilder.append("_");
                    typeBuilder.append(TYPE_TEMPORARY);
                } else {
                    typeBuilder.append("_");
                    typeBuilder.append(TYPE_PERSISTENT);
                }
                String type = typeBuilder.toString();
                if (type.startsWith("_")) {
                    type = type.substring(1);
                }
                return new JsRootType(type);
            }
        }

        private final String type;
        private final Set<String> validJsRootTypes;
        private static final String TYPE_PERSISTENT = "persistent";
        private static final String TYPE_TEMPORARY = "temporary";
        private static final String TYPE_EXTERNAL = "external";
        private static final String TYPE_MULTIUSER = "multiuser";
        private static final String TYPE_SHARED = "shared";

        JsRootType(String type) {
            this.type = type;
            this.validJsRootTypes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
                    TYPE_PERSISTENT,
                    TYPE_TEMPORARY,
                    TYPE_MULTIUSER + "_" + TYPE_TEMPORARY,
                    TYPE_MULTIUSER + "_" + TYPE_PERSISTENT,
                    TYPE_SHARED + "_" + TYPE_PERSISTENT,
                    TYPE_SHARED + "_" + TYPE_TEMPORARY,
                    TYPE_MULTIUSER + "_" + TYPE_SHARED + "_" + TYPE_TEMPORARY,
                    TYPE_MULTIUSER + "_" + TYPE_SHARED + "_" + TYPE_PERSISTENT,
                    TYPE_EXTERNAL)));
        }

        String getType() {
            return type;
        }

        boolean isExternal() {
            return TYPE_EXTERNAL.equals(type);
        }

        boolean isPersistent() {
            // Matched by substring, so every type containing persistent counts, multiuser ones
            // included.
            return type.contains(TYPE_PERSISTENT);
        }

        boolean isSharedAmongApps() {
            return type.contains(TYPE_SHARED);
        }

        boolean isSharedAmongUsers() {
            // Only types that start with multiuser are shared among users.
            return type.startsWith(TYPE_MULTIUSER);
        }

        boolean isValid() {
            return validJsRootTypes.contains(type);
        }
    }
}
