package anim;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Scales its target (set with setTarget) about the target's pivot between two sizes, fading it
 * along.
 */
public abstract class ScaleAnimator extends ValueAnimator {

    private View target;

    protected ScaleAnimator(float from, float to) {
        setFloatValues(from, to);
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (target != null) {
                    float value = (float) animation.getAnimatedValue();
                    target.setScaleX(value);
                    target.setScaleY(value);
                    target.setAlpha(value);
                }
            }
        });
    }

    @Override
    public void setTarget(Object target) {
        this.target = (View) target;
    }
}
