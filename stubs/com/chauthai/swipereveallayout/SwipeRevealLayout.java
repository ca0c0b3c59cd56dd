// Stand-in for com.chauthai.swipereveallayout (SwipeRevealLayout), which no registry here serves.
// A row of two children: the first (the actions) lies under the second (the content), and a
// sideways drag of the content uncovers the first; let go past half its width, the row stays open.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    interface StateListener {
        void onStateChanged(SwipeRevealLayout layout);
    }

    private final int touchSlop;
    private float downX;
    private float startOffset;
    private boolean dragging;
    private boolean opened;
    private StateListener stateListener;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    private float openOffset() {
        // The content slides towards the start, uncovering the actions at the end.
        return -getChildAt(0).getWidth();
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * The animation argument is ignored here and in close, so the content jumps at once. The
     * library animates the move when the argument is true.
     */
    public void open(boolean animation) {
        opened = true;
        content().setTranslationX(openOffset());
        notifyStateChanged();
    }

    public void close(boolean animation) {
        opened = false;
        content().setTranslationX(0);
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        if (stateListener != null) {
            stateListener.onStateChanged(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            startOffset = content().getTranslationX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float offset = Math.max(openOffset(), Math.min(0, startOffset + event.getX() - downX));
                content().setTranslationX(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content().getTranslationX() < openOffset() / 2) {
                    open(true);
                } else {
                    close(true);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
