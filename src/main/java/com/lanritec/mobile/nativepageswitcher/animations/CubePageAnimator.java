/*
 * Runs a cube turn between two sibling views by starting a leaving and an entering CubeAnimation
 * over a black background view inserted behind them. animate rearranges the parent, then resets
 * and configures both animations before starting them. The entering animation's end listener
 * undoes the layout changes and reports completion. The same background and animation objects are
 * reused on every call.
 */
package com.lanritec.mobile.nativepageswitcher.animations;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

public class CubePageAnimator extends DirectionalAnimator implements PageAnimator {
    protected CubeAnimation sourceAnimation;
    protected CubeAnimation targetAnimation;
    protected View background;

    protected final String type;
    protected final int duration;
    protected final int delay;
    protected final DirectionalAnimator.Direction direction;

    public CubePageAnimator(Context context, String type, int duration, int delay,
                            DirectionalAnimator.Direction direction) {
        this.type = type;
        this.duration = duration;
        this.delay = delay;
        this.direction = direction;

        background = new View(context);
        background.setVisibility(View.INVISIBLE);
        background.setBackgroundColor(Color.BLACK);
        background.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        targetAnimation = new CubeAnimation(direction, true);
        sourceAnimation = new CubeAnimation(direction, false);
    }

    private void cleanup(View sourceView, View targetView) {
        sourceView.clearAnimation();
        targetView.clearAnimation();
        background.setVisibility(View.INVISIBLE);
        ViewGroup parent = (ViewGroup) background.getParent();
        // Removing the background here lets the next animate call add it again, since addView
        // requires a view with no parent.
        parent.removeView(background);
        parent.invalidate();
    }

    private void updateHierarchy(View source, View target) {
        ViewGroup parent = (ViewGroup) source.getParent();
        // Index 0 puts the black background under both pages. The order wanted is target at 1 and
        // source at 2, so [source, target] becomes [bg, source, target] and then [bg, target,
        // source] after bringChildToFront.
        parent.addView(background, 0);
        if (parent.indexOfChild(source) != 2 || parent.indexOfChild(target) != 1) {
            parent.bringChildToFront(source);
        }
        parent.invalidate();
    }

    @Override
    public void animate(final View sourceView, final View targetView, final Callback callback) {
        updateHierarchy(sourceView, targetView);
        background.setVisibility(View.VISIBLE);
        sourceAnimation.reset();
        sourceAnimation.setDuration(duration);
        sourceAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        sourceAnimation.setStartOffset(delay);

        targetAnimation.reset();
        targetAnimation.setDuration(duration);
        targetAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        targetAnimation.setStartOffset(delay);

        // Only the entering animation carries a listener. Both start together with the same
        // duration, offset and interpolator, so its end also marks the end of the leaving one.
        targetAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                cleanup(sourceView, targetView);
                callback.onAnimationFinished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        sourceView.startAnimation(sourceAnimation);
        targetView.startAnimation(targetAnimation);
    }
}
