/*
 * Animation that turns a view about its Y or X axis with a Camera, moving linearly between two
 * angles around a fixed pivot given in pixels.
 */
package com.chartboost.sdk.impl;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Transition defined by 3D rotation
 */
public final class Rotate3DAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private boolean rotateAroundY = true;

    /**
     * Created in initialize, which the animation framework calls before the first
     * applyTransformation.
     */
    private Camera camera;

    public Rotate3DAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, boolean rotateAroundY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.rotateAroundY = rotateAroundY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float t, Transformation trans) {
        // Linear in t: from -60 to 0, t = 0.5 gives -30 degrees.
        final float degrees = fromDegrees
                + ((toDegrees - fromDegrees) * t);

        final Camera camera = this.camera;
        final Matrix matrix = trans.getMatrix();

        // save and restore undo the rotation on the camera, so each frame starts from zero rather
        // than from the previous angle.
        camera.save();
        if (rotateAroundY) {
            camera.rotateY(degrees);
        } else {
            camera.rotateX(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin before the rotation and back after it makes the view turn
        // about (centerX, centerY) instead of its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
