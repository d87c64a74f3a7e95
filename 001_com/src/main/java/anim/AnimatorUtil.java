package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Property animations of the shelf: moving a cover between grid cells and fading bars in and out.
 */
public class AnimatorUtil {

    /**
     * Moves the view from (fromX, fromY) to (toX, toY), offsets from its laid-out place; started at
     * once when start is true, else left to the caller's AnimatorSet.
     */
    public static Animator translate(View view, float fromX, float toX, float fromY, float toY, boolean start) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, fromX, toX),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, fromY, toY));
        if (start) {
            animator.start();
        }
        return animator;
    }

    /**
     * Fades the view from one alpha to another over duration ms; with goneAtEnd the view is gone
     * once it is faded out.
     */
    public static Animator animateAlpha(final View view, float from, final float to, long duration, final boolean goneAtEnd,
                                        Animator.AnimatorListener listener) {
        if (view == null) {
            return null;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
        animator.setDuration(duration);
        if (goneAtEnd) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (to == 0f) {
                        view.setVisibility(View.GONE);
                    }
                }
            });
        }
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }
}
