package bookdrag;

/**
 * The drag view finished drawing (state 1).
 */
public interface DrawListener {
    void onDraw(int state);
}
