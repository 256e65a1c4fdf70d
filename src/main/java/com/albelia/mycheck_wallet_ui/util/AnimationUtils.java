/*
 * Builds unstarted property animators that fade a view's alpha or slide its horizontal
 * translation, and callers must call start() on the returned Animator. The fade overloads resolve
 * to one method per direction: no flag means the 300 ms default, slow doubles it to 600 ms, and an
 * explicit duration is used as given. An optional AnimationListener receives the start and end
 * callbacks, while repeat and cancel are ignored.
 */
package com.albelia.mycheck_wallet_ui.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationUtils {

    /**
     * Base duration in milliseconds.
     */
    public static final int ANIMATION_DURATION = 300;

    public interface AnimationUpdateListener {
        void OnAnimationUpdate(int currValue);
    }

    /**
     * Receives the two animator callbacks this class forwards: start and end.
     */
    public interface AnimationListener {
        void onAnimationStart();
        void onAnimationDone();
    }

    public static Animator fadeInAnimation(final View view, final AnimationListener listener) {
        return fadeInAnimation(view, listener, false);
    }

    public static Animator fadeInAnimation(final View view, final AnimationListener listener, boolean slow) {
        int duration = slow ? ANIMATION_DURATION * 2 : ANIMATION_DURATION;
        return fadeInAnimation(view, listener, duration);
    }

    public static Animator fadeInAnimation(final View view, final AnimationListener listener, int animationDuration) {

        // Alpha is forced from 0 to 1, so a view that is already visible jumps to transparent when
        // the animation starts.
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        fadeInAnimator.setDuration(animationDuration);

        if (listener != null) {
            fadeInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart();
                }
                @Override
                public void onAnimationRepeat(Animator animation) {}
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Also reached after a cancel, since Animator calls onAnimationEnd after
                    // onAnimationCancel.
                    listener.onAnimationDone();
                }
                @Override
                public void onAnimationCancel(Animator animation) {}
            });
        }

        return fadeInAnimator;
    }

    public static Animator fadeOutAnimation(final View view, final AnimationListener listener, boolean slow) {
        final int duration = slow ? ANIMATION_DURATION * 2 : ANIMATION_DURATION;
        return fadeOutAnimation(view, listener, duration);
    }

    public static Animator fadeOutAnimation(final View view, final AnimationListener listener) {
        return fadeOutAnimation(view, listener, false);
    }

    public static Animator fadeOutAnimation(final View view, final AnimationListener listener, int animationDuration) {

        // Runs from fully opaque to transparent; the view stays in the layout and keeps its space,
        // only its alpha reaches 0.
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        fadeOutAnimator.setDuration(animationDuration);

        if (listener != null) {
            fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart();
                }
                @Override
                public void onAnimationRepeat(Animator animation) {}
                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationDone();
                }
                @Override
                public void onAnimationCancel(Animator animation) {}
            });
        }

        return fadeOutAnimator;
    }

    /**
     * No duration is set, so the animator's default applies. from and to are pixel offsets from
     * the view's layout position; for example translateX(v, 0, -200, null) slides it 200 px left.
     */
    public static Animator translateX(final View viewToAnimate, final int from, final int to, final AnimationListener listener) {
        ObjectAnimator translate = ObjectAnimator.ofFloat(viewToAnimate, "translationX", from, to);

        if (listener != null) {
            translate.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationStart();
                    }
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationDone();
                    }
                }
                @Override
                public void onAnimationCancel(Animator animation) { }
                @Override
                public void onAnimationRepeat(Animator animation) { }
            });
        }

        return translate;
    }
}
