package observer;

/**
 * Something whose work ends with a result its UpdateListener gets (a chapter download, ...).
 */
public interface UpdateSource {
}
