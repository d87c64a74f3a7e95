package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

/**
 * The daily counters of one own ad placement (AdxConfigCache under the app key, AdCacheManagers): a click counts
 * once (AdClickHandler2), an opened app counts as 4 (DeepLinkOpener), a shown ad as an exposure (execute).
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
            AdxConfigCache manager = AdCacheManagers.getManager(key);
            if (manager.isAdAvailable(name)) {
                manager.getAdCacheEntry(name).primaryRequest.increaseCount(2);
                manager.persistAdCache(name);
            }
        }
    }
}
