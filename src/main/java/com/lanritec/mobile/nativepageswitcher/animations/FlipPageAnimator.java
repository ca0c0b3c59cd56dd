/*
 * Flips from one view to another in two ViewPropertyAnimator phases, one after the other. First
 * the source turns a quarter turn to edge-on while accelerating, then the target turns from
 * edge-on back to flat while decelerating. A black background is added under both views for the
 * duration, and their camera distance is raised. animate records the target's old camera distance,
 * sets the hierarchy and starting angles, and chains the second phase through the listener from
 * animateTargetView. That listener's own end listener calls cleanup and then the callback.
 */
package com.lanritec.mobile.nativepageswitcher.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * A FlipPageAnimator is an animation object that is responsible for animating the two views as if
 * they were being rotated on an axis (x or y). You can set the direction by top, bottom, left,
 * or right. The animation requires {@code Android API Level 16} or greater.
 */
public class FlipPageAnimator extends DirectionalAnimator implements PageAnimator {
    protected View background;

    protected final String type;
    protected final int duration;
    protected final int delay;
    protected final DirectionalAnimator.Direction direction;
    /**
     * Display density; it multiplies the fixed camera distance set in updateHierarchy.
     */
    protected final float scale;

    /**
     * Constructor for the {@link PageAnimator}
     *
     * @param context    Context of the parent view.
     * @param type       The type of animation the user requested.
     * @param duration   How long (in ms) it takes to complete the animation.
     * @param delay      The delay (in ms) before each animation starts.
     * @param direction  The {@link DirectionalAnimator.Direction} the animation will go to.
     */
    public FlipPageAnimator(Context context, String type, int duration, int delay,
            DirectionalAnimator.Direction direction) {
        this.type = type;
        this.duration = duration;
        this.delay = delay;
        this.direction = direction;

        scale = context.getResources().getDisplayMetrics().density;
        background = new View(context);
        background.setVisibility(View.INVISIBLE);
        background.setBackgroundColor(Color.BLACK);
        background.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private AnimatorListenerAdapter animateTargetView(final View sourceView, final View targetView,
            final Callback callback, final float rotationX, final float rotationY,
            final float previousCameraDistance) {

        // Runs when the source is edge-on, so swapping visibility here is not seen, and then
        // starts the target's turn.
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                sourceView.setVisibility(View.INVISIBLE);
                targetView.setVisibility(View.VISIBLE);
                // The target was set to the negated angle in animate, so turning it by rotationX
                // and rotationY ends it at 0. Delay applies to both phases, so a duration of 300
                // and a delay of 50 take 700 ms in all.
                targetView.animate()
                        .rotationX(0.0f).rotationXBy(rotationX)
                        .rotationY(0.0f).rotationYBy(rotationY)
                        .setDuration(duration)
                        .setStartDelay(delay)
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                cleanup(sourceView, targetView, previousCameraDistance);
                                callback.onAnimationFinished();
                            }
                        });
            }
        };
    }

    private void cleanup(View sourceView, View targetView, float cameraDistance) {
        targetView.setRotationX(0);
        targetView.setRotationY(0);
        sourceView.setRotationX(0);
        sourceView.setRotationY(0);
        // Both views get the distance the target had before animate changed it, so the source ends
        // with the target's old value, not necessarily its own.
        targetView.setCameraDistance(cameraDistance);
        sourceView.setCameraDistance(cameraDistance);
        background.setVisibility(View.INVISIBLE);
        ViewGroup parent = (ViewGroup) background.getParent();
        parent.removeView(background);
        parent.invalidate();
    }

    private void updateHierarchy(View source, View target) {
        ViewGroup parent = (ViewGroup) source.getParent();
        parent.addView(background, 0);
        // The background goes under both views; unless target is at 1 and source at 2, the source
        // is brought to the front.
        if (parent.indexOfChild(source) != 2 || parent.indexOfChild(target) != 1) {
            parent.bringChildToFront(source);
        }
        // Scaled by density, e.g. 16000 on a screen with density 2.0.
        source.setCameraDistance(8000 * scale);
        target.setCameraDistance(8000 * scale);
        parent.invalidate();
    }

    @Override
    @TargetApi(16)
    public void animate(final View sourceView, final View targetView, final Callback callback) {
        // Read before updateHierarchy overwrites it, so cleanup can restore it.
        float cameraDistance = targetView.getCameraDistance();
        updateHierarchy(sourceView, targetView);
        float rotationX = 0.0f;
        float rotationY = 0.0f;
        targetView.setVisibility(View.INVISIBLE);
        sourceView.setVisibility(View.VISIBLE);
        switch (direction) {
            case UP:
                // UP and DOWN turn about the x axis by +90 and -90; RIGHT and LEFT use the y axis,
                // and LEFT shares its branch with default.
                rotationX = 90;
                rotationY = 0.0f;
                break;
            case DOWN:
                rotationX = -90;
                rotationY = 0.0f;
                break;
            case RIGHT:
                rotationX = 0.0f;
                rotationY = 90;
                break;
            case LEFT:
            default:
                rotationX = 0.0f;
                rotationY = -90;
                break;
        }

        sourceView.setRotationX(0.0f);
        sourceView.setRotationY(0.0f);
        // Starting the target at the opposite angle leaves both views edge-on at the handover. For
        // example, RIGHT ends the source at 90 and starts the target at -90 about y.
        targetView.setRotationX(-rotationX);
        targetView.setRotationY(-rotationY);
        background.setVisibility(View.VISIBLE);
        sourceView.animate()
                .rotationX(0.0f).rotationXBy(rotationX)
                .rotationY(0.0f).rotationYBy(rotationY)
                .setDuration(duration)
                .setStartDelay(delay)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(
                        animateTargetView(sourceView, targetView, callback, rotationX, rotationY,
                                cameraDistance));
    }
}
