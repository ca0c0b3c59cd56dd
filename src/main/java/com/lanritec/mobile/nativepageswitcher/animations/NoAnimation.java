package com.lanritec.mobile.nativepageswitcher.animations;

import android.view.View;

/**
 * NoAnimation is a {@link PageAnimator} that doesn't animate at all. Using the
 * {@link PageAnimatorFactory} you can instantiate this class if the user requests
 * "empty" as an input parameter. A single shared instance is used for this implementation.
 */
public class NoAnimation implements PageAnimator {
    /**
     * Lazily created shared instance, guarded by the synchronized getInstance.
     */
    private static NoAnimation instance;

    private NoAnimation() {
    }

    public static synchronized NoAnimation getInstance() {
        if (NoAnimation.instance == null) {
            NoAnimation.instance = new NoAnimation();
        }
        return NoAnimation.instance;
    }

    @Override
    public void animate(View sourceView, View targetView, Callback callback) {
        // NoAnimation finishes at once
        callback.onAnimationFinished();
    }
}
