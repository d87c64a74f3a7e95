package exposure;

/**
 * A view that reports its own exposure when asked and it is on screen.
 */
public interface Exposable {
    void expose();
}
