/*
 * Shows a side menu in a DrawerLayout by moving the live WebView into the FakeMenu drawer and
 * covering its old place with an ImageView that shows a screenshot of the page. startShowing
 * captures the screenshot and moves the web view. When the drawer settles closed, stopShowing puts
 * the WebView back under the screenshot and locks the drawer until notifyContentReady, a finished
 * or failed navigation, or a 30 second timeout removes the screenshot. The gesture flag, the
 * keyboard state and busy events from other senders on the EventBus set the drawer's lock mode.
 * configureMenu must run first; until then most entry points do nothing.
 */
package com.lanritec.mobile.fakemenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.activity.ConfigurationChangedEvent;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.nativethrobber.NativeThrobber;
import com.lanritec.mobile.utils.OrientationLocker;
import com.lanritec.mobile.utils.UiEvent;
import com.lanritec.mobile.webview.WebViewEvent;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FakeMenuController {

    /**
     * Last state reported by MenuDrawerListener; hide acts only when this is STATE_IDLE, so a
     * close never starts during a drag or settle.
     */
    private int drawerState;
    protected boolean isKeyboardShown;
    protected boolean keepSpinner;
    /**
     * True from stopShowing until hideScreenshotAndNotifyUiNotBusy; while set, the screenshot
     * covers the web view, the drawer stays locked closed and show is ignored.
     */
    protected boolean menuLocked;
    protected boolean presentsWithGesture;
    /**
     * A rebuild requested by a taller window while the menu is showing or locked is deferred here
     * and done when the screenshot is hidden.
     */
    protected boolean shouldRemakeScreenshot;
    protected boolean showing;

    /**
     * The web view's original parent, captured in startShowing; the screenshot image and the
     * spinner are added to it.
     */
    protected ViewGroup webViewParent;

    protected DrawerLayout drawerLayout;
    private ImageView fakeWebView;
    protected FakeMenu fakeMenu;
    private WebView actualWebView;
    private Activity context;
    private ListenerAdapter listener;
    private Handler handler;
    /**
     * Visible window height at the last size event, compared with the current height to detect
     * growth and the keyboard.
     */
    protected int previousHeight;
    protected String widthString;

    /**
     * Sized to web view width by visible window height; startShowing draws the web view into it
     * through screenshotCanvas.
     */
    protected Bitmap screenshotBitmap;
    private Canvas screenshotCanvas;

    @Inject
    OrientationLocker orientationLocker;

    protected NativeThrobber progressSpinner;

    /**
     * The handler uses the main looper, so every delayed step runs on the UI thread; the
     * isRegistered check avoids the EventBus error on a second registration.
     */
    public FakeMenuController(Activity context, WebView webView, ImageView fakeWebView, Listener listener) {
        this.listener = new ListenerAdapter(listener);

        this.actualWebView = webView;
        this.fakeWebView = fakeWebView;
        this.context = context;

        progressSpinner = new NativeThrobber(this.context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressSpinner.setLayoutParams(params);

        handler = new Handler(Looper.getMainLooper());

        ContainerInjector.getInstance().inject(this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void disableHardwareLayerType() {
        actualWebView.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    private void enforceHardwareLayerType() {
        actualWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Height of the visible display frame, which shrinks when the soft keyboard covers part of the
     * window.
     */
    private int getWindowHeight() {
        Rect rect = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    /**
     * Only this controller's own web view counts; a finished or failed page clears keepSpinner and
     * lets a locked menu drop its screenshot.
     */
    private void handleNavigationFinished(WebView webView) {
        if (isMenuConfigured() && webView.equals(actualWebView)) {
            keepSpinner = false;
            if (menuLocked) {
                hideScreenshotAndNotifyUiNotBusy();
            }
        }
    }

    private void hideScreenshotAndNotifyUiNotBusy() {
        // While keepSpinner is set, a page that has started but not finished keeps the screenshot
        // up; only a finished or failed navigation, or the content-ready timeout, clears it.
        if (!keepSpinner) {
            removeFromParent(fakeWebView);

            orientationLocker.unlockOrientation();

            menuLocked = false;
            hideSpinner();
            // Cancels every pending runnable on this handler, including the 2 second spinner step
            // and the 30 second timeout, so none fires afterwards.
            handler.removeCallbacksAndMessages(null);

            // Without gestures allowed, the drawer stays locked closed as stopShowing left it.
            if (presentsWithGesture) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            if (shouldRemakeScreenshot) {
                remakeScreenshotBitmap();
                shouldRemakeScreenshot = false;
            }

            UiEvent.UiNotBusyEvent event = UiEvent.createUiNotBusyEvent(this);
            EventBus.getDefault().post(event);
        }
    }

    private void hideSpinner() {
        if (webViewParent != null) {
            webViewParent.removeView(progressSpinner);
        }
    }

    private boolean isMenuConfigured() {
        return (fakeMenu != null);
    }

    private void remakeScreenshotBitmap() {
        // Skipped while no menu exists or the web view has no width yet, since a bitmap needs a
        // width above zero.
        if (fakeMenu != null && actualWebView.getWidth() != 0) {
            // Two bytes per pixel; a 1080 by 1920 screenshot takes about 4 MB.
            screenshotBitmap = Bitmap.createBitmap(actualWebView.getWidth(), getWindowHeight(), Bitmap.Config.ARGB_4444);
            screenshotCanvas = new Canvas(screenshotBitmap);

            fakeWebView.setImageBitmap(screenshotBitmap);
            fakeMenu.setFullWidth(actualWebView.getWidth());

            // Reapplied because a percent width depends on the web view width just read.
            setMenuLayoutParams();
        }
    }

    private ViewGroup removeFromParent(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return parent;
    }

    private void setMenuLayoutParams() {
        if (widthString != null) {
            try {
                int width = calculateLayoutWidth(widthString, NumberFormat.getInstance());
                DrawerLayout.LayoutParams layoutParams = new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.START;
                fakeMenu.setLayoutParams(layoutParams);
            } catch (ParseException e) {
                ALog.w("FakeMenuController", "Invalid width literal", e);
            }
        }
    }

    private void showSpinner() {
        // The parent check stops the spinner being added twice; it fades in from transparent over
        // 300 ms.
        if (progressSpinner.getParent() == null) {
            progressSpinner.setAlpha(0);
            webViewParent.addView(progressSpinner);

            progressSpinner.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    /**
     * Order matters: the screenshot is drawn and the busy event posted while the web view is still
     * in place, then the web view moves into the menu and the screenshot image takes its place.
     */
    private void startShowing() {
        if (!showing) {
            enforceHardwareLayerType();

            showing = true;
            orientationLocker.lockOrientation();

            if (screenshotCanvas == null) {
                remakeScreenshotBitmap();
            }

            actualWebView.draw(screenshotCanvas);

            UiEvent.UiBusyEvent event = UiEvent.createUiBusyEvent(screenshotBitmap, this);
            EventBus.getDefault().post(event);

            listener.onBeforeShow();

            webViewParent = removeFromParent(actualWebView);

            fakeMenu.addView(actualWebView);

            if (fakeWebView.getParent() == null) {
                webViewParent.addView(fakeWebView);
            }
        }
    }

    /**
     * Runs when the drawer settles closed; ListenerAdapter drops the before-hide here if hide or a
     * drag already sent one.
     */
    private void stopShowing() {
        if (showing) {
            showing = false;

            listener.onBeforeHide();
            listener.onAfterHide();

            actualWebView.setVisibility(View.GONE);

            fakeMenu.removeView(actualWebView);
            // Index 0 puts the web view below the screenshot image added in startShowing, so the
            // screenshot keeps covering it while the page loads.
            webViewParent.addView(actualWebView, 0);

            actualWebView.setVisibility(View.VISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            menuLocked = true;

            disableHardwareLayerType();

            // If content is not ready within 2 seconds, the spinner appears and the 30 second
            // timeout starts; clearing menuLocked skips both.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (menuLocked) {
                        showSpinner();
                        watchContentReadyTimeout();
                    }
                }
            }, 2000);
        }
    }

    /**
     * After 30 seconds a still-locked menu clears keepSpinner and removes the screenshot even if
     * no page finished.
     */
    private void watchContentReadyTimeout() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (menuLocked) {
                    keepSpinner = false;
                    hideScreenshotAndNotifyUiNotBusy();
                }
            }
        }, 30000);
    }

    /**
     * NumberFormat reads the leading number and stops at the unit: at density 2.0, "150px" gives
     * 300, and with a 1080 wide web view "80%" gives 864. Decimals are truncated, and any other
     * suffix or no leading number throws ParseException.
     */
    protected int calculateLayoutWidth(String widthString, NumberFormat numberFormat) throws ParseException {
        int width = numberFormat.parse(widthString).intValue();
        if (widthString.endsWith("px")) {
            float density = context.getResources().getDisplayMetrics().density;
            width = (int) (width * density);
        } else if (widthString.endsWith("%")) {
            width = (width * actualWebView.getWidth()) / 100;
        } else {
            throw new ParseException("Parameter 'widthString' should be in 'px' or '%' units. Actual value: " + widthString, 0);
        }
        return width;
    }

    /**
     * Ignored while showing. Replaces any earlier menu, needs the web view's grandparent to be the
     * DrawerLayout, starts with gestures locked and records the height that later size events
     * compare against.
     */
    public void configureMenu(String widthString, String defaultBackgroundColor) {
        if (!showing) {
            if (fakeMenu != null) {
                removeFromParent(fakeMenu);
            }

            this.widthString = widthString;
            drawerLayout = (DrawerLayout)actualWebView.getParent().getParent();
            drawerLayout.setDrawerListener(new MenuDrawerListener());
            fakeMenu = FakeMenu.newInstance(context);
            fakeMenu.setFullWidth(actualWebView.getWidth());
            fakeMenu.setDefaultBackgroundColor(defaultBackgroundColor);

            setMenuLayoutParams();
            setPresentsWithGesture(false);
            remakeScreenshotBitmap();

            drawerLayout.addView(fakeMenu);

            previousHeight = getWindowHeight();
        }
    }

    public void destroy() {
        EventBus.getDefault().unregister(this);
        orientationLocker.unlockOrientation();
    }

    /**
     * Only starts the close; stopShowing restores the web view once the drawer reports idle and
     * closed.
     */
    public void hide() {
        if (isMenuConfigured() && showing && drawerState == DrawerLayout.STATE_IDLE) {
            fakeMenu.cacheContent();

            listener.onBeforeHide();
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * After 300 ms, reveals the menu's web view if the menu is showing, or removes the screenshot
     * if it is closed but locked; keepSpinner can still hold the screenshot.
     */
    public void notifyContentReady() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (showing) {
                    fakeMenu.showWebView();
                } else if (menuLocked) {
                    hideScreenshotAndNotifyUiNotBusy();
                }
            }
        }, 300);
    }

    /**
     * Delivered on the posting thread, so the rebuild goes through the main handler 300 ms later
     * and also resets the menu's content cache.
     */
    @Subscribe
    public void onEvent(ConfigurationChangedEvent event) {
        if (isMenuConfigured()) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    remakeScreenshotBitmap();
                    fakeMenu.resetContentCache();
                }
            }, 300);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UiEvent.SizeChangedEvent event) {
        if (previousHeight < getWindowHeight()) {
            if (showing || menuLocked) {
                shouldRemakeScreenshot = true;
            } else {
                remakeScreenshotBitmap();
            }
        }

        previousHeight = getWindowHeight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UiEvent.SizeChangedForKeyboardEvent event) {
        if (isMenuConfigured()) {
            // A smaller height than last time means the keyboard is up; then, or with gestures
            // off, a closed drawer is locked, while an open one is left as is.
            isKeyboardShown = previousHeight > getWindowHeight();

            if (isKeyboardShown || !presentsWithGesture) {
                if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            previousHeight = getWindowHeight();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UiEvent.UiBusyEvent event) {
        // The sender check ignores this controller's own busy events; another sender's busy state
        // locks the drawer closed.
        if (isMenuConfigured() && event.getSender() != this) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UiEvent.UiNotBusyEvent event) {
        if (isMenuConfigured() && event.getSender() != this && presentsWithGesture) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebViewEvent.NavigationFailed event) {
        handleNavigationFinished(event.getWebView());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebViewEvent.OnPageFinished event) {
        handleNavigationFinished(event.getWebView());
    }

    /**
     * A new page in this web view turns gestures off and, while showing or locked, holds the
     * screenshot until the page finishes or fails.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebViewEvent.OnPageStarted event) {
        if (isMenuConfigured() && event.getWebView().equals(actualWebView)) {
            setPresentsWithGesture(false);

            if (showing || menuLocked) {
                keepSpinner = true;
            }
        }
    }

    /**
     * Stored only once a menu exists; while the keyboard is up, the keyboard handler keeps control
     * of the lock mode.
     */
    public void setPresentsWithGesture(boolean presentsWithGesture) {
        if (isMenuConfigured()) {
            this.presentsWithGesture = presentsWithGesture;

            if (!isKeyboardShown) {
                if (presentsWithGesture) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }
        }
    }

    /**
     * Opens by call; a drag reaches startShowing through MenuDrawerListener instead.
     */
    public void show() {
        if (isMenuConfigured() && !menuLocked) {
            drawerLayout.openDrawer(Gravity.START);
            startShowing();
        }
    }

    protected class MenuDrawerListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        /**
         * Dragging from closed starts showing; dragging an open menu starts a close, so content is
         * cached and before-hide sent. On idle, a closed drawer finishes the hide and an open one
         * reports after-show.
         */
        @Override
        public void onDrawerStateChanged(int newState) {
            drawerState = newState;

            if (isMenuConfigured()) {
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    if (!showing) {
                        startShowing();
                    } else {
                        if (drawerLayout.isDrawerOpen(Gravity.START)) {
                            fakeMenu.cacheContent();
                            listener.onBeforeHide();
                        }
                    }
                } else if (newState == DrawerLayout.STATE_IDLE) {
                    if (showing && !drawerLayout.isDrawerOpen(Gravity.START)) {
                        stopShowing();
                    } else if (showing && drawerLayout.isDrawerOpen(Gravity.START)) {
                        listener.onAfterShow();
                    }
                }
            }
        }
    }

    public static interface Listener {

        public abstract void onAfterHide();

        public abstract void onAfterShow();

        public abstract void onBeforeHide();

        public abstract void onBeforeShow();
    }

    /**
     * Drops repeated or out-of-order callbacks via lastEvent: 1 before-show, 2 after-show, 3
     * before-hide, 4 after-hide, -1 none yet. For example, hide sends before-hide (3), then
     * stopShowing's before-hide is dropped and its after-hide passes (4).
     */
    private static class ListenerAdapter {

        private Listener listener;
        private int lastEvent = -1;

        public ListenerAdapter(Listener listener) {
            this.listener = listener;
        }

        public void onAfterHide() {
            if (lastEvent != 4 && lastEvent != 2) {
                lastEvent = 4;
                listener.onAfterHide();
            }
        }

        public void onAfterShow() {
            if (lastEvent != 2 && lastEvent != 4) {
                lastEvent = 2;
                listener.onAfterShow();
            }
        }

        public void onBeforeHide() {
            // Passes only right after after-show or before any event.
            if (lastEvent == 2 || lastEvent <= 0) {
                lastEvent = 3;
                listener.onBeforeHide();
            }
        }

        public void onBeforeShow() {
            if (lastEvent != 1 && lastEvent != 2) {
                lastEvent = 1;
                listener.onBeforeShow();
            }
        }
    }
}
