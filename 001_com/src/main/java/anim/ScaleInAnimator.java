package anim;

/**
 * Grows the target from nothing to full size.
 */
public class ScaleInAnimator extends ScaleAnimator {
    public ScaleInAnimator() {
        super(0f, 1f);
    }
}
