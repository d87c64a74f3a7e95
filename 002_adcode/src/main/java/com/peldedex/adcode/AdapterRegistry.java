/*
 * Process-wide registry of AdEventListener2 adapters keyed by int, created lazily with
 * double-checked locking; getProvider reads the adapter under key 1 and exposes its callback as an
 * AdLogger.
 */
package com.peldedex.adcode;

import android.util.SparseArray;

public class AdapterRegistry {
    public static AdapterRegistry instance;
    public final SparseArray<AdEventListener2> adapters;

    public AdapterRegistry() {
        this.adapters = new SparseArray<>();
    }

    public static AdapterRegistry getInstance() {
        if (instance == null) {
            synchronized (AdapterRegistry.class) {
                if (instance == null) {
                    instance = new AdapterRegistry();
                }
            }
        }
        return instance;
    }

    public AdLogger getProvider() {
        try {
            AdEventListener2 adapter = this.adapters.get(1);
            if (adapter != null) {
                AdEventListener2.Callback2 callback = adapter.getCallback();
                // Returns null when no adapter sits under key 1, its callback is null, or the
                // callback is not an AdLogger; any Throwable also yields null.
                return (callback != null && AdLogger.class.isAssignableFrom(callback.getClass())) ? (AdLogger) callback : null;
            }
        } catch (Throwable th) {
        }
        return null;
    }
}
