package com.peldedex.adcode;

import java.lang.ref.WeakReference;

/**
 * Holds an activity, view or container weakly, so an ad never keeps it alive; the target can be set again.
 */
public class WeakHolder<T> {
    private WeakReference<T> ref;

    public WeakHolder() {
    }

    public WeakHolder(T target) {
        set(target);
    }

    public T get() {
        return ref == null ? null : ref.get();
    }

    public void set(T target) {
        ref = target == null ? null : new WeakReference<>(target);
    }

    public void clear() {
        ref = null;
    }
}
