package com.lanritec.mobile.nativepageswitcher.animations;

/**
 * A {@code DirectionalAnimator} is a base class for all animations that can be applied in
 * a certain orientation. For example, the {@link SlideInPageAnimator} can move the {@code View}
 * right, left, up, or down. It is not meant to be instantiated.
 */
public class DirectionalAnimator {
    /**
     * Orientation of an animation.
     */
    public enum Direction {
        /**
         * LEFT is also the fallback for any direction the animators do not match explicitly.
         */
        UP, DOWN, LEFT, RIGHT
    }
}
