/*
 * Broadcasts account switches to registered listeners through a process-wide singleton that holds
 * each listener by weak reference, so registering does not keep a listener alive. Registration,
 * removal and clearing all run under one lock. Each notify call posts a Runnable to
 * APP.getCurrHandler(), so listeners run later on that handler's thread and never inside the
 * caller. When the Runnable runs, it copies the list under the lock and walks the copy without the
 * lock, so a listener may add or remove callbacks while being notified.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.app.APP;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AccountChangeNotifier {
    /**
     * Created eagerly when the class loads; every caller of getInstance() shares this one list.
     */
    private static AccountChangeNotifier INSTANCE = new AccountChangeNotifier();

    /**
     * Guards every structural change to callbacks and the snapshot taken in copyCallbacks().
     */
    private Object lock = new Object();

    private List<WeakReference<IAccountChangeCallback>> callbacks = new ArrayList<WeakReference<IAccountChangeCallback>>();

    /**
     * Returns null rather than an empty array when nothing is registered; both dispatch Runnables
     * check for that null.
     */
    private Object[] copyCallbacks() {
        Object[] callbacks = null;
        synchronized (lock) {
            if (this.callbacks.size() > 0) {
                callbacks = this.callbacks.toArray();
            }
        }
        return callbacks;
    }

    /**
     * Callers must already hold lock. The match is by reference identity. A cleared weak reference
     * never matches, because cb is non-null here.
     */
    private boolean containsCallback(IAccountChangeCallback cb) {
        for (WeakReference<IAccountChangeCallback> callback : callbacks) {
            if (callback != null && callback.get() ==  cb) {
                return true;
            }
        }
        return false;
    }

    public static AccountChangeNotifier getInstance() {
        return INSTANCE;
    }

    public void addCallback(IAccountChangeCallback cb) {
        if (cb != null) {
            synchronized (lock) {
                // Adding the same listener object twice leaves a single entry, so it is notified
                // once per event.
                if (!containsCallback(cb)) {
                    callbacks.add(new WeakReference<IAccountChangeCallback>(cb));
                }
            }
        }
    }

    public void clearCallbacks() {
        synchronized (lock) {
            if (callbacks != null) {
                callbacks.clear();
            }
        }
    }

    public void notifyAfterAccountChange(String oldu, String newu) {
        // With no listeners, nothing is posted and the switch-user flag below is left unchanged.
        if (this.callbacks.size() == 0) {
            return;
        }

        // Set synchronously, before the Runnable is posted, so the flag is already true while the
        // listeners are still pending.
        APP.setSwitchUser(true);
        final String oldUser = oldu;
        final String newUser = newu;
        APP.getCurrHandler().post(new Runnable() {
            @Override
            public void run() {
                // The snapshot is taken when the Runnable runs, not when notify was called. A
                // listener added in between is therefore notified too.
                Object[] callbacks = copyCallbacks();
                if (callbacks != null) {
                    for (int i = 0;
                            i < callbacks.length;
                            i++) {
                        Object object = callbacks[i];
                        if (object == null)
                            continue;
                        WeakReference<IAccountChangeCallback> callback = (WeakReference<IAccountChangeCallback>) object;
                        if (callback != null && callback.get() != null) {
                            callback.get().onAfterAccountChange(oldUser, newUser);
                        }
                    }
                }
            }
        });
    }

    public void notifyBeforeAccountChange(String oldu, String newu) {
        // Unlike the after-change path, this one never touches the switch-user flag.
        if (this.callbacks.size() == 0) {
            return;
        }

        final String oldUser = oldu;
        final String newUser = newu;
        APP.getCurrHandler().post(new Runnable() {
            @Override
            public void run() {
                Object[] callbacks = copyCallbacks();
                if (callbacks != null) {
                    for (int i = 0;
                            i < callbacks.length;
                            i++) {
                        Object object = callbacks[i];
                        if (object == null)
                            continue;
                        WeakReference<IAccountChangeCallback> callback = (WeakReference<IAccountChangeCallback>) object;
                        if (callback != null && callback.get() != null) {
                            callback.get().onBeforeAccountChange(oldUser, newUser);
                        }
                    }
                }
            }
        });
    }

    // 移除指定回调，同时清理已被回收的引用
    public void removeCallback(IAccountChangeCallback cb) {
        if (cb != null) {
            synchronized (lock) {
                // Walks from the end so that remove(i) shifts only entries already visited. In
                // this class, this is the only place where cleared references are pruned.
                for (int i = callbacks.size() - 1;
                        i >= 0;
                        i--) {
                    WeakReference<IAccountChangeCallback> callback = callbacks.get(i);
                    if (callback == null || callback.get() == null || callback.get() == cb) {
                        callbacks.remove(i);
                    }
                }
            }
        }
    }
}
