/*
 * Bridges JavaScript file calls from the hybrid web view to FileSystemService. Each
 * @JavascriptInterface method casts its args to a Map, pulls typed values out and forwards them
 * with the JavaScriptCallback, which the service uses to answer. Construction injects the
 * dependencies, creates the web app's user root directories, registers the filebox interceptor on
 * the web view and subscribes to the EventBus. The roots are rebuilt when an account opens, and
 * onDestroy unsubscribes.
 */
package com.lanritec.mobile.filesystem;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.accountmanager.AccountManagerEvent;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.webview.HybridWebView;

import java.io.File;
import java.math.BigDecimal;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The {@link JavaScriptPlugin} exposing the File System API to JavaScript. Each call is passed on to the
 * {@link FileSystemService}.
 */
public class FileManager extends JavaScriptPlugin {

    private static final String TAG = "FileManager";

    @Inject
    FileSystemFileBoxInterceptor fileSystemInterceptor;

    @Inject
    FileSystemPathResolver fileSystemPathResolver;

    @Inject
    FileSystemService fileSystemService;

    /**
     * Web view this plugin was created for; its name selects the user roots and is passed on by
     * requestFileSystem.
     */
    private HybridWebView webView;


    /**
     * This constructor creates the user roots and registers the file box request interceptor on the web view.
     *
     * @param pluginContext             The {@link JavaScriptPluginContext}.
     */
    public FileManager(JavaScriptPluginContext pluginContext) {
        super(pluginContext);
        // Must run first, since the injected resolver and interceptor are used by the steps below.
        ContainerInjector.getInstance().inject(this);

        // Set before initializeUserRoots, which reads the web view name.
        this.webView = pluginContext.getWebView();

        initializeUserRoots();

        pluginContext.getWebView().registerRequestInterceptor(fileSystemInterceptor);
        // EventBus throws when the same subscriber registers twice, so the check keeps a second
        // registration from failing.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Creates both the single-user and multi-user root directories the resolver lists for this web
     * app, using each Uri string directly as a file path. A missing directory is created with its
     * parents, and a failure is only logged, so later file calls on that root fail rather than the
     * plugin.
     */
    private void initializeUserRoots() {
        for (Uri uri : fileSystemPathResolver.getNativeCompleteUserRootsForWebApp(webView.getName())) {
            File rootDir = new File(uri.toString());
            if (!rootDir.exists() && !rootDir.mkdirs()) {
                ALog.e(TAG, "Creating root directory " + rootDir.getAbsolutePath() + " failed");
            }
        }

        for(Uri uri : fileSystemPathResolver.getNativeCompleteMultiUserRootsForWebApp(webView.getName())) {
            File rootDir = new File(uri.toString());
            if (!rootDir.exists() && !rootDir.mkdirs()) {
                ALog.e(TAG, "Creating root directory " + rootDir.getAbsolutePath() + " failed");
            }
        }
    }

    /**
     * This method appends the javascript files of the File System API.
     *
     * @param appender                  The {@link JavaScriptAppender} to append the JS files with.
     */
    @Override
    public void appendJavascript(JavaScriptAppender appender) {
        // The order is important here
        appender.appendFile("js/01_errors.js", false);
        appender.appendFile("js/02_events.js", false);
        appender.appendFile("js/03_blob.js", false);
        appender.appendFile("js/04_file.js", false);
        appender.appendFile("js/05_metadata.js", false);
        appender.appendFile("js/06_entry.js", false);
        appender.appendFile("js/07_fileEntry.js", false);
        appender.appendFile("js/08_directoryEntry.js", false);
        appender.appendFile("js/09_directoryReader.js", false);
        appender.appendFile("js/10_fileSystem.js", false);
        appender.appendFile("js/11_localFileSystem.js", false);
        appender.appendFile("js/12_fileReader.js", false);
        appender.appendFile("js/13_fileWriter.js", false);
    }

    @JavascriptInterface
    public void copyEntry(Object args, JavaScriptCallback callback) {
        ALog.i(TAG, "Run copyEntry");

        // The bridge delivers args as a Map keyed by option name; a value that is not a Map throws
        // ClassCastException here.
        Map options = (Map) args;
        String sourcePath = (String) options.get("sourcePath");
        String destPath = (String) options.get("destPath");
        // Kept boxed, so a missing move flag reaches the service as null.
        Boolean move = (Boolean) options.get("move");

        fileSystemService.copyEntry(sourcePath, destPath, move, callback);
    }

    @JavascriptInterface
    public void deleteEntry(Object args, JavaScriptCallback callback) {
        ALog.i(TAG, "Run deleteEntry");

        Map options = (Map) args;
        String path = (String) options.get("path");
        Boolean recursive = (Boolean) options.get("recursive");

        fileSystemService.deleteEntry(path, recursive, callback);
    }

    @JavascriptInterface
    public void fetchEntry(Object args, JavaScriptCallback callback) {
        ALog.i(TAG, "Run fetchEntry");

        Map options = (Map) args;
        String path = (String) options.get("path");
        // These three values are unboxed, so each key must be present; a null value throws
        // NullPointerException.
        boolean create = (Boolean) options.get("create");
        boolean exclusive = (Boolean) options.get("exclusive");
        boolean isFile = (Boolean) options.get("isFile");

        fileSystemService.fetchEntry(path, create, exclusive, isFile, callback);
    }

    @JavascriptInterface
    public void getDirectoryContents(Object args, JavaScriptCallback callback) {
        ALog.i(TAG, "Run getDirectoryContents");

        Map options = (Map) args;
        String path = (String) options.get("path");
        // JavaScript numbers arrive as BigDecimal; intValue drops any fraction, so an offset of
        // 2.7 becomes 2.
        BigDecimal offset = (BigDecimal) options.get("offset");

        fileSystemService.getDirectoryContents(path, offset.intValue(), callback);
    }

    @Override
    public String getName() {
        // The plugin name is the TAG constant, so renaming TAG renames the plugin.
        return TAG;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

    }

    @Subscribe
    public void onEvent(AccountManagerEvent.OnOpen event) {
        initializeUserRoots();
    }

    @JavascriptInterface
    public void readBytes(Object args, JavaScriptCallback callback) {
        ALog.i(TAG, "Run readBytes ");

        Map options = (Map) args;
        String path = (String) options.get("path");
        // Offset is taken as a long and length as an int; BigDecimal.intValue keeps only the low
        // 32 bits, so a length above the int range is not preserved.
        long offset = ((BigDecimal) options.get("offset")).longValue();
        int length = ((BigDecimal) options.get("length")).intValue();
        String mode = (String) options.get("mode");

        fileSystemService.readBytes(path, offset, length, mode, callback);
    }

    @JavascriptInterface
    public void requestFileSystem(Object args, JavaScriptCallback callback) {
        ALog.i(TAG, "Run requestFileSystem");

        Map options = (Map) args;
        String type = (String) options.get("type");

        // The web view name goes along with the type, the same name used to build the user roots.
        fileSystemService.requestFileSystem(type, callback, webView.getName());
    }

    @JavascriptInterface
    public void resolveLocalFileSystemURL(Object args, JavaScriptCallback callback) {
        ALog.i(TAG, "Run resolveLocalFileSystemURL");

        Map options = (Map) args;
        String url = (String) options.get("url");

        fileSystemService.resolveLocalFileSystemURL(url, callback);
    }

    @JavascriptInterface
    public void setModificationDate(Object args, JavaScriptCallback callback) {
        ALog.i(TAG, "Run setModificationDate");

        Map options = (Map) args;
        String path = (String) options.get("path");
        // The date is forwarded as a whole number, because longValue drops any fraction.
        long date = ((BigDecimal) options.get("date")).longValue();

        fileSystemService.setModificationDate(path, date, callback);
    }

    @JavascriptInterface
    public void truncateFile(Object args, JavaScriptCallback callback) {
        ALog.i(TAG, "Run truncateFile");

        Map options = (Map) args;
        String path = (String) options.get("path");
        BigDecimal length = (BigDecimal) options.get("length");

        // longValue drops any fractional part, so a length of 10.9 reaches the service as 10.
        fileSystemService.truncateFile(path, length.longValue(), callback);
    }

    @JavascriptInterface
    public void writeBytes(Object args, JavaScriptCallback callback) {
        ALog.i(TAG, "Run writeBytes");

        Map options = (Map) args;
        String path = (String) options.get("path");
        // The buffer is passed through as the string JavaScript sent; it is not decoded here.
        String buffer = (String) options.get("buffer");
        long offset = ((BigDecimal) options.get("offset")).longValue();

        fileSystemService.writeBytes(path, buffer, offset, callback);
    }

}
