/*
 * Slides the target page over the source from one side while the source drifts a third of the way
 * in the same direction. A black overlay between them fades in to dim the source. updateHierarchy
 * puts the target on top and the overlay just beneath it. animate then sets the starting offsets
 * and starts three ViewPropertyAnimator runs with the same duration and delay. The source run's
 * end listener resets the source and reports completion, and the overlay run's end listener hides
 * and detaches the overlay.
 */
package com.lanritec.mobile.nativepageswitcher.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * A {@code SlideInPageAnimator} is an animation object that is responsible for showing only the
 * target {@link View}. You can set the direction to move in from top, bottom, left, or right.
 */
public class SlideInPageAnimator extends DirectionalAnimator implements PageAnimator {

    /**
     * Full-size black view reused across calls; its alpha sets how dark the source looks under the
     * incoming target.
     */
    protected View overlay;

    protected final String type;
    protected final int duration;
    protected final int delay;
    protected final DirectionalAnimator.Direction direction;

    /**
     * Constructor for the {@link PageAnimator}.
     *
     * @param context   Context of the parent view.
     * @param type      The type of animation the user requested.
     * @param duration  How long (in ms) it takes to complete the animation.
     * @param delay     The delay (in ms) before each animation starts.
     * @param direction The {@link DirectionalAnimator.Direction} the animation will go to.
     */
    public SlideInPageAnimator(Context context, String type, int duration, int delay,
            DirectionalAnimator.Direction direction) {

        this.type = type;
        this.duration = duration;
        this.delay = delay;
        this.direction = direction;
        this.overlay = new View(context);
        this.overlay.setVisibility(View.INVISIBLE);
        this.overlay.setBackgroundColor(Color.BLACK);
        this.overlay.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void updateHierarchy(View sourceView, View targetView) {
        ViewGroup parentGroup = (ViewGroup) sourceView.getParent();
        // Expects source at 0 and target at 1; otherwise the target is moved to the front so it
        // draws over the source.
        if (parentGroup.indexOfChild(sourceView) != 0
                || parentGroup.indexOfChild(targetView) != 1) {
            parentGroup.bringChildToFront(targetView);
        }

        // Detach first, since addView throws for a view that still has a parent, for instance if
        // the previous run's overlay listener has not yet removed it.
        if (this.overlay.getParent() != null) {
            ((ViewGroup) this.overlay.getParent()).removeView(this.overlay);
        }

        // Inserting at childCount - 1 places the overlay directly below the last child, the
        // target. For example, [source, target] becomes [source, overlay, target], so only the
        // source is dimmed.
        parentGroup.addView(this.overlay, parentGroup.getChildCount() - 1);
        parentGroup.invalidate();
    }

    @Override
    public void animate(final View sourceView, final View targetView, final Callback callback) {
        updateHierarchy(sourceView, targetView);
        float translationX = 0.0f, translationY = 0.0f;
        switch (direction) {
            case LEFT:
                // LEFT starts the target one width to the right and sends the source a third of a
                // width left. With width 900, the target goes from 900 to 0 and the source from 0
                // to -300.
                translationX = -targetView.getWidth() / 3.0f;
                targetView.setTranslationX(targetView.getWidth());
                break;
            case RIGHT:
                translationX = targetView.getWidth() / 3.0f;
                targetView.setTranslationX(-targetView.getWidth());
                break;
            case DOWN:
                translationY = targetView.getHeight() / 3.0f;
                targetView.setTranslationY(-targetView.getHeight());
                break;
            case UP:
                translationY = -targetView.getHeight() / 3.0f;
                targetView.setTranslationY(targetView.getHeight());
                break;
            default:
                break;
        }
        targetView.setVisibility(View.VISIBLE);
        overlay.setVisibility(View.VISIBLE);
        // The overlay starts fully transparent and rises to 0.8 alpha over the same span as the
        // slide.
        overlay.setAlpha(0.0f);
        sourceView.setTranslationX(0.0f);
        sourceView.setTranslationY(0.0f);
        // setListener(null) clears any listener left on this view's reused ViewPropertyAnimator,
        // so none fires when the target finishes.
        targetView.animate()
                .translationX(0.0f)
                .translationY(0.0f)
                .setDuration(duration)
                .setStartDelay(delay)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(null);
        sourceView.animate()
                .translationX(translationX)
                .translationY(translationY)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setStartDelay(delay)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The source returns to its untranslated place once it is covered.
                        sourceView.setTranslationX(0.0f);
                        sourceView.setTranslationY(0.0f);
                        callback.onAnimationFinished();
                    }
                });
        overlay.animate()
                .alpha(0.80f)
                .setDuration(duration)
                .setStartDelay(delay)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        overlay.setVisibility(View.INVISIBLE);
                        ((ViewGroup) overlay.getParent()).removeView(overlay);
                    }
                });
    }
}
