package bookdrag;

/**
 * The drag view left the window.
 */
public interface HideListener {
    void onHide();
}
