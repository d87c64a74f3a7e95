/*
 * Routes activity lifecycle events to registered listeners, each tied to one activity class by
 * name. Callers register through addListener, which puts the listener at the front and fills in
 * the current top activity's class when none was given. Each dispatch method then walks the list
 * under its lock and calls only the listeners whose class name equals the event activity's class,
 * newest first. Removal has two phases: removeListener first sets the listener's removed flag.
 * While a dispatch is running, the unlinking is finished by that walk's iterator or by a retry
 * posted to the main thread.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;

public class ActivityLifecycleDispatcher {
    /**
     * Kept newest first and guarded by synchronizing on the list itself; addListener removes any
     * equal entry before inserting, so a listener appears at most once.
     */
    public LinkedList<ActivityLifecycleListener> listeners = new LinkedList();
    /**
     * True only while a dispatch method is inside its walk; removeListener reads it to decide
     * whether unlinking now would disturb a live iterator.
     */
    public boolean dispatching = false;

    public void addListener(ActivityLifecycleListener listener) {
        if (listener != null) {
            try {
                synchronized(this.listeners) {
                    // Re-adding a listener that is already registered moves it to the front
                    // instead of adding a second copy.
                    this.listeners.remove(listener);
                    // A listener without a class name takes the top activity's class. If no
                    // activity is tracked, the name stays unset and no dispatch will ever match
                    // it, because an activity's class name is never empty.
                    if (TextUtils.isEmpty(listener.activityClassName)) {
                        Activity activity = ActivityTracker.getTopActivity();
                        if (activity != null) {
                            listener.activityClassName = activity.getClass().getName();
                        }
                    }

                    this.listeners.addFirst(listener);
                }
            } catch (Throwable ignored) {
            }

        }
    }

    public void removeListener(final ActivityLifecycleListener listener) {
        if (listener != null) {
            try {
                synchronized(this.listeners) {
                    // The flag is set first, so a walk that is still running prunes the listener
                    // when it reaches it instead of calling it.
                    ActivityLifecycleListener.setRemoved(listener, true);
                    // The lock is reentrant, so this is true only when a listener calls
                    // removeListener from inside its own callback on the dispatching thread.
                    // Removing from the LinkedList at that point would make the running iterator
                    // throw ConcurrentModificationException. Other threads block on the lock until
                    // the walk ends and the flag is false again.
                    if (this.dispatching) {
                        // removal during dispatch is deferred to the main thread
                        ViewUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The retry runs after the current walk has finished and cleared
                                // dispatching, so it takes the direct branch.
                                ActivityLifecycleDispatcher.this.removeListener(listener);
                            }
                        });
                    } else {
                        // The mark is cleared before unlinking so the same object can be
                        // registered again later without being pruned at once.
                        ActivityLifecycleListener.setRemoved(listener, false);
                        this.listeners.remove(listener);
                    }
                }
            } catch (Throwable ignored) {
            }

        }
    }

    /**
     * Every dispatch method uses the same walk: prune listeners marked removed, call the matching
     * ones, then clear dispatching. Matching compares fully qualified class names, so every
     * instance of that activity class reaches the listener. Example: with listeners for A, B, A
     * (newest first), a pause of an A activity calls both A listeners in that order and skips B.
     */
    public void dispatchPaused(Activity activity) {
        synchronized(this.listeners) {
            this.dispatching = true;
            Iterator iterator = this.listeners.iterator();

            while(true) {
                while(iterator.hasNext()) {
                    ActivityLifecycleListener listener = (ActivityLifecycleListener)iterator.next();
                    // Pruning here completes a removal that was deferred during this walk or an
                    // earlier one.
                    if (listener.removed) {
                        iterator.remove();
                    } else if (TextUtils.equals(listener.activityClassName, activity.getClass().getName())) {
                        listener.onActivityPaused(activity);
                    }
                }

                // Cleared only after the whole walk, so every removal requested from a callback in
                // this walk is deferred.
                this.dispatching = false;
                break;
            }

        }
    }

    public void dispatchStopped(Activity activity) {
        synchronized(this.listeners) {
            this.dispatching = true;
            Iterator iterator = this.listeners.iterator();

            while(true) {
                while(iterator.hasNext()) {
                    ActivityLifecycleListener listener = (ActivityLifecycleListener)iterator.next();
                    if (listener.removed) {
                        iterator.remove();
                    } else if (TextUtils.equals(listener.activityClassName, activity.getClass().getName())) {
                        listener.onActivityStopped(activity);
                    }
                }

                this.dispatching = false;
                break;
            }

        }
    }

    public void dispatchDestroyed(Activity activity) {
        synchronized(this.listeners) {
            this.dispatching = true;
            Iterator iterator = this.listeners.iterator();

            while(true) {
                while(iterator.hasNext()) {
                    ActivityLifecycleListener listener = (ActivityLifecycleListener)iterator.next();
                    if (listener.removed) {
                        iterator.remove();
                    } else if (TextUtils.equals(listener.activityClassName, activity.getClass().getName())) {
                        listener.onActivityDestroyed(activity);
                    }
                }

                this.dispatching = false;
                break;
            }

        }
    }

    /**
     * The bundle is passed unchanged to each matching listener.
     */
    public void dispatchCreated(Activity activity, Bundle bundle) {
        synchronized(this.listeners) {
            this.dispatching = true;
            Iterator iterator = this.listeners.iterator();

            while(true) {
                while(iterator.hasNext()) {
                    ActivityLifecycleListener listener = (ActivityLifecycleListener)iterator.next();
                    if (listener.removed) {
                        iterator.remove();
                    } else if (TextUtils.equals(listener.activityClassName, activity.getClass().getName())) {
                        listener.onActivityCreated(activity, bundle);
                    }
                }

                this.dispatching = false;
                break;
            }

        }
    }

    public void dispatchResumed(Activity activity) {
        synchronized(this.listeners) {
            this.dispatching = true;
            Iterator iterator = this.listeners.iterator();

            while(true) {
                while(iterator.hasNext()) {
                    ActivityLifecycleListener listener = (ActivityLifecycleListener)iterator.next();
                    if (listener.removed) {
                        iterator.remove();
                    } else if (TextUtils.equals(listener.activityClassName, activity.getClass().getName())) {
                        listener.onActivityResumed(activity);
                    }
                }

                this.dispatching = false;
                break;
            }

        }
    }

    public void dispatchStarted(Activity activity) {
        synchronized(this.listeners) {
            this.dispatching = true;
            Iterator iterator = this.listeners.iterator();

            while(true) {
                while(iterator.hasNext()) {
                    ActivityLifecycleListener listener = (ActivityLifecycleListener)iterator.next();
                    if (listener.removed) {
                        iterator.remove();
                    } else if (TextUtils.equals(listener.activityClassName, activity.getClass().getName())) {
                        listener.onActivityStarted(activity);
                    }
                }

                this.dispatching = false;
                break;
            }

        }
    }

    public void dispatchSaveInstanceState(Activity activity, Bundle bundle) {
        synchronized(this.listeners) {
            this.dispatching = true;
            Iterator iterator = this.listeners.iterator();

            while(true) {
                while(iterator.hasNext()) {
                    ActivityLifecycleListener listener = (ActivityLifecycleListener)iterator.next();
                    if (listener.removed) {
                        iterator.remove();
                    } else {
                        TextUtils.equals(listener.activityClassName, activity.getClass().getName());
                    }
                }

                this.dispatching = false;
                break;
            }

        }
    }

    /**
     * Holds the shared dispatcher; the JVM creates it once, when InstanceHolder is first accessed,
     * without any explicit locking.
     */
    public static class InstanceHolder {
        public static ActivityLifecycleDispatcher instance = new ActivityLifecycleDispatcher();
    }

    /**
     * Base listener whose callbacks do nothing; subclasses override the events they need and set
     * activityClassName to pick which activity class they follow.
     */
    public static class ActivityLifecycleListener {
        public String activityClassName;
        /**
         * Set by removeListener; any walk that meets a listener with this true unlinks it instead
         * of calling it.
         */
        public boolean removed = false;

        /**
         * Returns the value it assigns, so the call can be used inline.
         */
        public static boolean setRemoved(ActivityLifecycleListener listener, boolean removed) {
            listener.removed = removed;
            return removed;
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }
}
