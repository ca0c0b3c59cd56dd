/*
 * Turns one view like a face of a rotating cube, with a frame matrix that combines a 3D Camera
 * rotation with a translation. initialize stores the size and picks a pivot on the edge the two
 * faces share, plus a camera depth. applyTransformation reads those fields on each frame, so it
 * depends on the framework calling initialize first. A leaving instance goes from rest to a
 * quarter turn away, and an entering instance with the same direction goes from a quarter turn
 * away to rest.
 */
package com.lanritec.mobile.nativepageswitcher.animations;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CubeAnimation extends Animation {
    protected DirectionalAnimator.Direction direction;
    protected Camera camera;

    protected int width;
    protected int height;
    protected float computedPivotX;
    protected float computedPivotY;
    protected float cameraLocationZ;
    protected float rotationX;
    protected float rotationY;
    protected float translationX;
    protected float translationY;

    protected boolean isEntering;

    public CubeAnimation(DirectionalAnimator.Direction direction, boolean isEntering) {
        this.direction = direction;
        this.isEntering = isEntering;
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (isEntering) {
            // Shifting entering time from 0..1 to -1..0 makes it end at rest. For LEFT it starts
            // at rotationY 90 and translationX width, and both reach 0 at the end.
            interpolatedTime = interpolatedTime - 1.0f;
        }

        switch (direction) {
            case UP:
                rotationX = interpolatedTime * 90;
                rotationY = 0.0f;
                translationX = 0.0f;
                translationY = -interpolatedTime * height;
                break;
            case DOWN:
                rotationX = -interpolatedTime * 90;
                rotationY = 0.0f;
                translationX = 0.0f;
                translationY = interpolatedTime * height;
                break;
            case RIGHT:
                rotationX = 0.0f;
                rotationY = interpolatedTime * 90;
                translationX = interpolatedTime * width;
                translationY = 0.0f;
                break;
            case LEFT:
            default:
                rotationX = 0.0f;
                rotationY = -interpolatedTime * 90;
                translationX = -interpolatedTime * width;
                translationY = 0.0f;
                break;
        }

        Matrix matrix = t.getMatrix();

        // Move camera for perspective
        camera.save();
        camera.setLocation(0.0f, 0.0f, cameraLocationZ);
        camera.rotateX(rotationX);
        camera.rotateY(rotationY);
        camera.getMatrix(matrix);
        // restore undoes the rotations made since save, so the next frame starts from an unrotated
        // camera instead of adding to this one.
        camera.restore();

        // Rotate around the computed pivot
        matrix.preTranslate(-computedPivotX, -computedPivotY);
        // The camera matrix rotates about the origin; shifting by minus the pivot before it and
        // back after it makes the rotation turn about the pivot edge instead.
        matrix.postTranslate(computedPivotX, computedPivotY);

        // Apply the current translation.
        matrix.postTranslate(translationX, translationY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        switch (direction) {
            case UP:
                // width / 2 is integer division, so an odd width of 1081 gives a pivot of 540.
                computedPivotX = width / 2;
                computedPivotY = isEntering ? 0 : height;
                // Camera depth scales with the size along the motion, e.g. a height of 1000 gives
                // a location z of -15.
                cameraLocationZ = -height * 0.015f;
                break;
            case DOWN:
                computedPivotX = width / 2;
                computedPivotY = isEntering ? height : 0;
                cameraLocationZ = -height * 0.015f;
                break;
            case RIGHT:
                computedPivotX = isEntering ? width : 0;
                computedPivotY = height / 2;
                cameraLocationZ = -width * 0.015f;
                break;
            case LEFT:
            default:
                // Entering pivots on its left edge and leaving on its right edge. As both move
                // left, these are the edges where the leaving face meets the arriving one.
                computedPivotX = isEntering ? 0 : width;
                computedPivotY = height / 2;
                cameraLocationZ = -width * 0.015f;
                break;
        }
        this.width = width;
        this.height = height;
    }
}
