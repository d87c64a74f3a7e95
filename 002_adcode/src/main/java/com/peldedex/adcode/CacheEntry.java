package com.peldedex.adcode;

import java.lang.ref.SoftReference;

public class CacheEntry {
    public int type;
    public int state;
    public SoftReference<CachedValue> cacheRef;
    public int subType;

    public CacheEntry(int type, int subType) {
        this.state = 1;
        this.type = type;
        this.subType = subType;
    }

    public final void clear() {
        if (cacheRef != null) {
            cacheRef.clear();
        }
        cacheRef = null;
    }

    public void put(CachedValue newAd) {
        if (state == 3) {
            clear();
        } else if (state == 1 || state == 2) {
            if (cacheRef != null) {
                cacheRef.clear();
            }
            cacheRef = new SoftReference<>(newAd);
        }
    }

    public static void removePlugin(CacheEntry entry) {
        int pluginKey = entry.type;
        boolean isTarget = true;
        if ((pluginKey == 7 || pluginKey == 8)) {
        }else {
            isTarget = false;
        }
        if (isTarget) {
            PluginRegistry.plugins.size();
            PluginRegistry.plugins.remove(pluginKey);
            PluginRegistry.plugins.size();
        }
    }
}
