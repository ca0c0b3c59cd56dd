package com.lanritec.mobile.nativepageswitcher.animations;

import android.content.Context;

/**
 * Static factory only. The private constructor prevents instances.
 */
public class PageAnimatorFactory {
    private PageAnimatorFactory() {
    }

    /**
     * Create a {@link PageAnimator} based on the animation {@code type} and the
     * {@link DirectionalAnimator.Direction}.
     *
     * @param context   The context of the parent {@code View}
     * @param type      the animation type key
     * @param duration  how long (in ms) it takes to complete the animation
     * @param delay     the delay (in ms) before each animation starts
     * @param direction the {@link DirectionalAnimator.Direction} the animation will go towards
     * @return a PageAnimator based on the type, or {@code null} for an unknown type.
     */
    public static PageAnimator getPageAnimator(Context context, String type, int duration,
            int delay, DirectionalAnimator.Direction direction) {

        PageAnimator pageAnimator;

        // A switch on a String throws NullPointerException when type is null. Matching is exact
        // and case-sensitive.
        switch (type) {
            // "cover" maps to SlideInPageAnimator: the target slides over the source.
            case "cover":
                pageAnimator = new SlideInPageAnimator(
                        context,
                        type,
                        duration,
                        delay,
                        direction
                );
                break;
            // "reveal" maps to SlideOutPageAnimator: the source slides away to uncover the target.
            case "reveal":
                pageAnimator = new SlideOutPageAnimator(
                        context,
                        type,
                        duration,
                        delay,
                        direction
                );
                break;
            case "empty":
                // Returns the shared instance, so no context or timing values are used.
                pageAnimator = NoAnimation.getInstance();
                break;
            case "flip":
                pageAnimator = new FlipPageAnimator(
                        context,
                        type,
                        duration,
                        delay,
                        direction
                );
                break;
            case "cube":
                pageAnimator = new CubePageAnimator(
                        context,
                        type,
                        duration,
                        delay,
                        direction
                );
                break;
            default:
                // Callers must handle null for any key not listed above.
                pageAnimator = null;
                break;
        }

        return pageAnimator;
    }
}
