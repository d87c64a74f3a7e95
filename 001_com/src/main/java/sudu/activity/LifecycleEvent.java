package sudu.activity;

/** The page lifecycle events PageLifecycleListener receives. */
public enum LifecycleEvent {
    ON_CREATE, ON_RESUME, ON_PAUSE, ON_DESTROY
}
