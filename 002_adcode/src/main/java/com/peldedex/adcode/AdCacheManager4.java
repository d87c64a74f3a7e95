/*
 * Keeps a thread-safe map from an ad config's codeId to a NativeAdCacheLoader entry, so each code
 * id has at most one cached preload. cacheAd drops any old entry for that id and builds a new one
 * marked with status 1 and the current time. It then starts a preload through AdUtils with a
 * CacheLoadCallback tied to the entry's listener, and stores the entry. removeAdCache deletes an
 * entry by key.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  广告缓存管理
 */

public class AdCacheManager4 implements AdCache2 {

    /**
     * Keys are codeId strings and values are NativeAdCacheLoader entries.
     */
    public final Map cache;

    public AdCacheManager4() {
        this.cache = new ConcurrentHashMap();
    }

    /**
     * Returns true only when the key is non-empty and was present; a null or empty key returns
     * false and leaves the map alone.
     */
    public boolean removeAdCache(String key) {
        if (!TextUtils.isEmpty(key) && this.cache.containsKey(key)) {
            this.cache.remove(key);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 缓存广告
     */
    @Override
    public void cacheAd(AdConfig lxConfig) {
        // Locking on this keeps the remove, preload and put for one codeId from interleaving with
        // another cacheAd call.
        synchronized (this) {
            synchronized (this) {
                // A null config or an empty codeId is ignored without any report.
                if (null != lxConfig && !TextUtils.isEmpty(lxConfig.codeId)) {
                    // 逻辑广告唯一Id
                    String logicId = lxConfig.codeId;
                    // 移除缓存
                    this.removeAdCache(logicId);
                    // 创建缓存
                    NativeAdCacheLoader verifier = new NativeAdCacheLoader(logicId);
                    // 设置状态
                    verifier.status = 1;
                    verifier.cacheTime = System.currentTimeMillis();
                    // 应用上下文
                    Context context = AdSdkState.appContext;
                    // 预加载 广告
                    AdUtils.preload(context, lxConfig, new CacheLoadCallback(context, lxConfig.source, verifier.listener));
                    // 缓存广告资源到缓存区
                    this.cache.put(logicId, verifier);
                }
            }
        }
    }
}
