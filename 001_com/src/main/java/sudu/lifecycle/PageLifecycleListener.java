/*
 * Callbacks for page lifecycle: one event-with-state hook plus separate create, resume and destroy
 * hooks.
 */
package sudu.lifecycle;

import sudu.activity.LifecycleEvent;
import sudu.state.PageLifecycleState;

public interface PageLifecycleListener {
    void onPageEvent(LifecycleEvent event, PageLifecycleState state);
    void onCreate();
    void onResume();
    void onDestroy();
}
