package observer;

/**
 * Gets the result of an UpdateSource's work: whether it succeeded and its data.
 */
public interface UpdateListener {
    void update(UpdateSource source, boolean success, Object data);
}
