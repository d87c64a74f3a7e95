package cyvefen.telemetry;

/**
 * Creates the value once on first access, using double-checked locking.
 */

public abstract class LazyValue<T> {

  /**
   * Stays null until the first get; a create that returns null will be called again on the next
   * get.
   */
  public volatile T instance;

  public abstract T create(Object... args);

  /**
   * The args are used only on the call that creates the value; later calls ignore them.
   */
  public final T get(Object... args) {
    if (instance == null) {
      synchronized (this) {
        if (instance == null) {
          instance = create(args);
        }
      }
    }
    return instance;
  }

}
