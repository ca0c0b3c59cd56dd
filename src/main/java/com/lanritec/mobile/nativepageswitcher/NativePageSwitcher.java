/*
 * A plugin the page calls to switch the visible web application with a native animation. switchTo
 * resolves the target web view by name and builds the animator from the page's arguments. On the
 * main thread it then animates the holder's last child, taken as the shown layout, against the
 * target's layout. Once the animation ends, it has the web view manager bring the target to the
 * front and answers the page.
 */
package com.lanritec.mobile.nativepageswitcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.lanritec.mobile.applicationmanager.webview.WebViewManager;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.nativepageswitcher.animations.DirectionalAnimator;
import com.lanritec.mobile.nativepageswitcher.animations.PageAnimator;
import com.lanritec.mobile.nativepageswitcher.animations.PageAnimatorFactory;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.utils.concurrency.DispatchQueue;
import com.lanritec.mobile.webview.HybridWebView;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * Brings a started web application to the front with the animation the page asks for: the shown
 * application's layout and the target's, siblings in the web view holder, are the animated pair.
 */
public class NativePageSwitcher extends JavaScriptPlugin {

    @Inject
    WebViewManager webViewManager;

    private final Context activityContext;

    public NativePageSwitcher(JavaScriptPluginContext context) {
        super(context);
        ContainerInjector.getInstance().inject(this);
        activityContext = context.getActivityContext();
    }

    @Override
    public void appendJavascript(JavaScriptAppender javaScriptAppender) {
        javaScriptAppender.appendFile("js/nativePageSwitcher.js", false);
    }

    @Override
    public String getName() {
        return "NativePageSwitcher";
    }

    /**
     * Takes the application's id ("app"), the animation's "type", "direction" and its "duration"
     * and "delay" in ms; answers onSuccess once the animation has ended.
     */
    @JavascriptInterface
    public void switchTo(Object args, final JavaScriptCallback callback) {
        @SuppressWarnings("unchecked")
        Map<String, Object> arguments = (Map<String, Object>) args;
        // Null when no application of that name has been started.
        final HybridWebView target = webViewManager.getWebViewForName((String) arguments.get("app"));
        // The direction defaults to LEFT, and other names are upper-cased to match the enum, so
        // "right" becomes RIGHT. A name with no matching constant makes valueOf throw before any
        // callback runs.
        String direction = (String) arguments.get("direction");
        // Defaults are a 300 ms duration and a 0 ms delay.
        final PageAnimator animator = PageAnimatorFactory.getPageAnimator(activityContext, (String) arguments.get("type"),
                intArgument(arguments.get("duration"), 300), intArgument(arguments.get("delay"), 0),
                DirectionalAnimator.Direction.valueOf(direction == null ? "LEFT" : direction.toUpperCase(Locale.US)));
        // A null animator means the factory has no animation of the requested type.
        if (target == null || animator == null) {
            callback.call("onFailure", "No started application " + arguments.get("app") + " or no animation "
                    + arguments.get("type"));
            return;
        }
        DispatchQueue.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The layout the holder contains is the web view's grandparent, and the view
                // switching depends on that nesting.
                View targetLayout = (View) target.getParent().getParent();
                ViewGroup holder = (ViewGroup) targetLayout.getParent();
                target.setVisibility(View.VISIBLE);
                // The holder's last child is drawn on top, so it is taken to be the shown
                // application's layout.
                animator.animate(holder.getChildAt(holder.getChildCount() - 1), targetLayout, new PageAnimator.Callback() {
                    @Override
                    public void onAnimationFinished() {
                        // The manager reorders only after the animation ends, and the page hears
                        // onSuccess after that.
                        webViewManager.bringToFront(target);
                        callback.call("onSuccess", null);
                    }
                });
            }
        });
    }

    private static int intArgument(Object value, int defaultValue) {
        // Numbers from the page arrive as BigDecimal, and anything else, null included, gives the
        // default. intValue drops the fraction, so 250.7 gives 250.
        return value instanceof BigDecimal ? ((BigDecimal) value).intValue() : defaultValue;
    }
}
