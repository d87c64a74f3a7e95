package com.peldedex.adcode;

import java.lang.ref.SoftReference;

public class SoftCacheEntry {
    public SoftReference<CachedValue> ref;
    public long timestamp;
    public long maxAgeMillis;

    public SoftCacheEntry(String key, CachedValue data, long maxAgeMillis) {
        this.ref = new SoftReference<>(data);
        this.timestamp = System.currentTimeMillis();
        this.maxAgeMillis = maxAgeMillis;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public boolean isAvailable() {
        // An entry is available only within maxAgeMillis of creation and while the soft reference
        // has not been cleared. With maxAge 5000, an entry is unavailable at exactly 5000 ms.
        if (timestamp > 0 && (System.currentTimeMillis() - timestamp) < maxAgeMillis) {
            CachedValue data = ref != null ? ref.get() : null;
            return data != null;
        }
        return false;
    }
}
