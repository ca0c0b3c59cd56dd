/*
 * Routes the WebView's chrome callbacks to collaborators handed in at construction: console lines
 * go to JsConsole, load progress to the load guard, geolocation prompts to the permission
 * requestor, and window opening and closing to the popup manager.
 */
package com.lanritec.mobile.webview.internal;

import android.Manifest;
import android.app.Activity;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanritec.mobile.bridge.JsConsole;
import com.lanritec.mobile.permission.PermissionRequestor;
import com.lanritec.mobile.utils.PopupManager;

import java.util.List;

/**
 * Logs the page's console, reports load progress to the load guard, asks for the location
 * permission when the page wants the position, and opens and closes the page's windows through
 * the popup manager.
 */
public class HybridWebChromeClient extends WebChromeClient {

    private final JsConsole jsConsole;
    private final WebViewLoadGuard loadGuard;
    private final PopupManager popupManager;
    private final PermissionRequestor permissionRequestor;

    public HybridWebChromeClient(Activity activity, JsConsole jsConsole, WebViewLoadGuard loadGuard,
            PopupManager popupManager, PermissionRequestor permissionRequestor) {
        this.jsConsole = jsConsole;
        this.loadGuard = loadGuard;
        this.popupManager = popupManager;
        this.permissionRequestor = permissionRequestor;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        jsConsole.logConsoleMessage(consoleMessage);
        // Returning true marks the message as handled, so the WebView does not log it a second
        // time.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Passes the raw 0 to 100 percentage on unchanged.
        loadGuard.loadProgress(newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // The WebView callback is answered only once the Android permission result arrives, so the
        // page waits for the user's choice.
        permissionRequestor.requestPermissions(new PermissionRequestor.ResultHandler() {
            @Override
            public void onPermissionsDenied(List<PermissionRequestor.DeniedPermission> deniedPermissions) {
                callback.invoke(origin, false, false);
            }

            @Override
            public void onPermissionsGranted() {
                // Retain is false in both answers, so the WebView asks again the next time this
                // origin wants the position.
                callback.invoke(origin, true, false);
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // openPopup places the new web view into resultMsg and sends it; returning true tells the
        // WebView that a window was created.
        return popupManager.openPopup(view, resultMsg);
    }

    @Override
    public void onCloseWindow(WebView window) {
        // The closing window may have been opened by another manager; closePopup destroys it only
        // if it is in the shared popup list.
        popupManager.closePopup(window);
    }
}
