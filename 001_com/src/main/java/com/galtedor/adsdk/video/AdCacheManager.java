package com.galtedor.adsdk.video;

import android.util.SparseArray;

import com.galtedor.adsdk.base.VideoAdData;

/**
 * The reward video ads handed to MHRewardVideoNewActivity: the ad is stored under a key, the screen gets the key in
 * its intent ("ad_key") and reads the ad back.
 */
public class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();
    private final SparseArray<VideoAdData> ads = new SparseArray<>();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized VideoAdData get(int key) {
        return ads.get(key);
    }

    public synchronized void put(int key, VideoAdData ad) {
        ads.put(key, ad);
    }

    public synchronized void remove(int key) {
        ads.remove(key);
    }
}
