package bookdrag;

/**
 * The drag view is ready to be dragged.
 */
public interface StateListener {
    void onState();
}
