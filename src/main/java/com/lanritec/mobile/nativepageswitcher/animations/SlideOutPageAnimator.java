package com.lanritec.mobile.nativepageswitcher.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * A {@code SlideOutPageAnimator} is an animation object that is responsible for hiding the
 * sourceView
 * while leaving the target {@link View} visible. You can set the direction from which the target
 * {@link View} will appear, i.e. from top, bottom, left, or right.
 */
public class SlideOutPageAnimator extends DirectionalAnimator implements PageAnimator {

    /**
     * A black layer above the target at alpha 0.8 that fades out as the source slides away and
     * uncovers the target.
     */
    protected View overlay;

    protected final String type;
    protected final int duration;
    protected final int delay;
    protected final DirectionalAnimator.Direction direction;

    /**
     * Constructor for the {@link PageAnimator}
     *
     * @param context   Context of the parent view.
     * @param type      The type of animation the user requested.
     * @param duration  How long (in ms) it takes to complete the animation.
     * @param delay     The delay (in ms) before each animation starts.
     * @param direction The {@link DirectionalAnimator.Direction} the animation will go to.
     */
    public SlideOutPageAnimator(Context context, String type, int duration, int delay,
            DirectionalAnimator.Direction direction) {
        this.type = type;
        this.duration = duration;
        this.delay = delay;
        this.direction = direction;

        overlay = new View(context);
        overlay.setVisibility(View.INVISIBLE);
        overlay.setBackgroundColor(Color.BLACK);
        overlay.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void updateHierarchy(View source, View target) {
        ViewGroup parent = (ViewGroup) source.getParent();
        // The desired order is target at 0 and source at 1, so the source stays above and slides
        // off the target.
        if (parent.indexOfChild(source) != 1 || parent.indexOfChild(target) != 0) {
            parent.bringChildToFront(source);
        }

        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }

        // At count - 1 the overlay lies just under the source and over the target.
        parent.addView(overlay, parent.getChildCount() - 1);
        parent.invalidate();
    }

    @Override
    public void animate(final View sourceView, final View targetView, final Callback callback) {
        updateHierarchy(sourceView, targetView);
        float translationX = 0.0f, translationY = 0.0f;
        switch (direction) {
            case LEFT:
                // The source leaves by its full size while the target starts a third offset. For
                // example, with a width of 900, the source travels 900 and the target 300.
                translationX = -targetView.getWidth();
                targetView.setTranslationX(targetView.getWidth() / 3.0f);
                break;
            case RIGHT:
                translationX = targetView.getWidth();
                targetView.setTranslationX(-targetView.getWidth() / 3.0f);
                break;
            case UP:
                translationY = -targetView.getHeight();
                targetView.setTranslationY(targetView.getHeight() / 3.0f);
                break;
            case DOWN:
                translationY = targetView.getHeight();
                targetView.setTranslationY(-targetView.getHeight() / 3.0f);
                break;
            default:
                break;
        }
        overlay.setVisibility(View.VISIBLE);
        // Starts dark and fades to clear, the reverse of SlideIn's fade.
        overlay.setAlpha(0.8f);
        sourceView.animate()
                .translationX(translationX)
                .translationY(translationY)
                .setStartDelay(delay)
                .setDuration(duration)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Both pages return to zero translation. The source is now fully off
                        // screen, so resetting its position is not visible.
                        sourceView.setTranslationX(0.0f);
                        sourceView.setTranslationY(0.0f);
                        targetView.setTranslationX(0.0f);
                        targetView.setTranslationY(0.0f);
                        callback.onAnimationFinished();
                    }
                });
        targetView.animate()
                .translationX(0.0f)
                .translationY(0.0f)
                .setStartDelay(delay)
                .setDuration(duration)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(null);
        overlay.animate()
                .alpha(0.0f)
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
