package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

/**
 * The cache entry of one own ad placement (DefaultAdCacheManager under the app key): a click marks it 3 once
 * (AdClickHandler2), an opened app marks it 4 and drops it (DeepLinkOpener), a shown ad marks it 2 (execute).
 */
public class CacheEntryTask {
    public final String key;
    public final String name;
    public final String taskKey;
    public final Context context;
    public boolean done;
    public boolean handled;

    public CacheEntryTask(String key, String name) {
        this.key = key;
        this.name = name;
        this.taskKey = name;
        this.context = AdSdkState.appContext;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(name);
    }

    public boolean isActive() {
        return isValid();
    }

    /** The ad of this entry was shown. */
    public void execute() {
        if (isValid()) {
            DefaultAdCacheManager manager = AdCacheManagers.getManager(key);
            manager.getAdCacheEntry(name).state.setState(2);
            manager.persistAdCache(name);
        }
    }
}
