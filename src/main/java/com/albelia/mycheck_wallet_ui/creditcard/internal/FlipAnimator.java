package com.albelia.mycheck_wallet_ui.creditcard.internal;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the card image about its vertical axis: the front view turns away, and half-way the back
 * view takes its place. reverse() plays it from the back to the front.
 */
public class FlipAnimator extends Animation {
    private final View fromView;
    private final View toView;
    private final int centerX;
    private final int centerY;
    private final Camera camera = new Camera();
    private boolean forward = true;

    public FlipAnimator(View fromView, View toView, int centerX, int centerY) {
        this.fromView = fromView;
        this.toView = toView;
        this.centerX = centerX;
        this.centerY = centerY;
        // Runs 500 ms. fillAfter is false, so the final matrix is not held once the animation
        // ends.
        setDuration(500);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void reverse() {
        // forward is read on every frame, so the direction follows the latest call.
        forward = false;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = 180f * interpolatedTime;
        // From half-way on, the angle runs from -90 to 0. At time 0.75, for example, 135 becomes
        // -45.
        if (interpolatedTime >= 0.5f) {
            // Half-way: the side that was hidden shows, turned on so it is not mirrored.
            degrees -= 180f;
            // Visibility is set again on every frame past half-way, not just once.
            fromView.setVisibility(forward ? View.GONE : View.VISIBLE);
            toView.setVisibility(forward ? View.VISIBLE : View.GONE);
        }
        if (!forward) {
            // Mirrors the angle so that reverse turns the other way round.
            degrees = -degrees;
        }
        Matrix matrix = t.getMatrix();
        // save and restore keep rotations from building up on the shared Camera from frame to
        // frame.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Shifting before and after makes the turn happen about (centerX, centerY) rather than the
        // view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
