package com.lanritec.mobile.nativepageswitcher.animations;

import android.view.View;

/**
 * PageAnimator is an interface that contains behaviors that all animations must have. There are
 * several implementations of this {@link PageAnimator} interface.
 */
public interface PageAnimator {

    /**
     * An interface to notify the listener that the {@link PageAnimator} animation completed.
     */
    public interface Callback {
        /**
         * Called once after the transition has fully ended, when the views are back in their
         * resting state.
         */
        public void onAnimationFinished();
    }

    /**
     * Animates the two Android Views that are passed in. Allows all implementations of a
     * {@link PageAnimator} to initialize their own unique method of animating the source and
     * target {@link View}s.
     *
     * @param sourceView the source {@link View} that is moving under the target {@link View}.
     * @param targetView the target {@link View} that is moving above the source {@link View}.
     * @param callback   an interface that lets the {@link PageAnimator} implementation notify
     *                   the caller when the animation has finished.
     */
    void animate(View sourceView, View targetView, Callback callback);
}
