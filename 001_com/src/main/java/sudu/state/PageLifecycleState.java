package sudu.state;

/** The state a page is in when a lifecycle event reaches PageLifecycleListener. */
public enum PageLifecycleState {
    CREATED, RESUMED, PAUSED, DESTROYED
}
