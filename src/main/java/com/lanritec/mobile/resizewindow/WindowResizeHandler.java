/*
 * Watches the visible display frame of the activity's first content view and adjusts that view's
 * height after each global layout. It shrinks the view to the visible height while the frame is
 * under three quarters of the display height, and restores MATCH_PARENT otherwise. onCreate
 * installs a layout listener that defers resizeContentIfNeeded by DELAY milliseconds on a Handler.
 * That method compares the new frame against the stored width and height and, when the height has
 * changed, posts an EventBus event whose type depends on whether the width changed too.
 */
package com.lanritec.mobile.resizewindow;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.utils.UiEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * This class listens for size changes of the Activity's windows and fires an Event Bus event.
 * This change may happen when the software keyboard is opened or closed.
 * The class tries to resize the main content of the window in that case.
 */
public class WindowResizeHandler extends ActivityPlugin {
    /**
     * Milliseconds between a global layout pass and the size check, so the visible frame has time
     * to settle first.
     */
    private static final int DELAY = 40;
    private static final String TAG = "WindowResizeHandler";

    /**
     * Last measured frame height and width both start at 0, so the first check with a non-empty
     * frame counts as a height change and, since the width also differs, posts the general size
     * event.
     */
    private int previousWindowHeight;
    private int previousWidth;
    private Activity activity;
    private View activityContent;


    public WindowResizeHandler(ActivityPluginContext context) {
        super(context);
    }

    private int getWindowHeight() {
        Rect rect = new Rect();
        activityContent.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    private int getWindowWidth() {
        Rect rect = new Rect();
        activityContent.getWindowVisibleDisplayFrame(rect);
        return rect.right - rect.left;
    }

    private boolean isKeyboardVisible(int windowHeight) {
        Point windowSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(windowSize);
        // Example: a visible frame of 1000 px on a 1920 px tall display gives about 0.52, which is
        // below 0.75, so the keyboard is taken as shown and the content is shrunk to 1000 px.
        return ((double) windowHeight / windowSize.y) < 0.75;
    }

    private void resizeContentIfNeeded() {
        int windowHeight = getWindowHeight();
        int windowWidth = getWindowWidth();

        // Work is done only on a height change; a change in width alone just updates the stored
        // values below.
        if (windowHeight != previousWindowHeight) {
            ViewGroup.LayoutParams layoutParams = activityContent.getLayoutParams();

            if (isKeyboardVisible(windowHeight)) {
                ALog.d(TAG, "Resizing window to " + windowHeight);
                layoutParams.height = windowHeight;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            // The changed height parameter only takes effect on the next layout, which this
            // requests.
            activityContent.requestLayout();
            // A new height with the same width is read as the keyboard opening or closing, while a
            // new width as well is read as a rotation.
            if (windowWidth == previousWidth) {
                //Called when virtual keyboard appears/disappears
                UiEvent.SizeChangedForKeyboardEvent sizeChangedForKeyboardEvent = UiEvent.createSizeChangedForKeyboardEvent();
                EventBus.getDefault().post(sizeChangedForKeyboardEvent);
            } else {
                // Called if orientationchange or rotation
                UiEvent.SizeChangedEvent sizeChangedEvent = UiEvent.createSizeChangedEvent();
                EventBus.getDefault().post(sizeChangedEvent);
            }
        }

        // Stored after every check, even when nothing changed, so each later check compares
        // against the most recent frame.
        previousWidth = windowWidth;
        previousWindowHeight = windowHeight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = (Activity) getContext().getActivityContext();
        // The Handler binds to the looper of the thread running onCreate, so the delayed checks
        // run on that thread.
        final Handler handler = new Handler();

        // Takes the first child of the android.R.id.content frame, which is the activity's own
        // layout, so the content view must already be set when onCreate runs.
        activityContent = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        activityContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each layout pass queues its own delayed check, and a check that finds the stored
                // height unchanged does nothing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resizeContentIfNeeded();
                    }
                }, DELAY);
            }
        });
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }
}
