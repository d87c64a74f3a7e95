package anim;

/**
 * Shrinks the target from full size to nothing.
 */
public class ScaleOutAnimator extends ScaleAnimator {
    public ScaleOutAnimator() {
        super(1f, 0f);
    }
}
