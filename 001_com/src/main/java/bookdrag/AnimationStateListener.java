package bookdrag;

/**
 * The drag view's move animation started (state 1) or ended (state 2), between the two shelf positions.
 */
public interface AnimationStateListener {
    void onAnimationState(int state, int startIndex, int endIndex);
}
