/*
 * Keeps an in-memory index of downloaded media files, keyed by content type and a cache key
 * derived from the URL, plus the callbacks waiting on each key. getFile answers at once from the
 * index or the loader's on-disk file. loadFile registers a callback first, then either dispatches
 * from the index or starts a MediaCacheLoader load. The load's CallbackHolder.onResult records the
 * file and dispatches. dispatchCallbacks calls every waiting callback for a key and then drops
 * them, and removeCallback lets a caller withdraw before that. One shared instance lives in
 * InstanceHolder.
 */
package com.peldedex.adcode;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileCache {
    public FileCache() {
        pendingCallbacks = new ConcurrentHashMap<>();
        cachedFiles = new SparseArray<>();
    }

    public static class InstanceHolder {
        public static FileCache instance;
        static {
            // Built when InstanceHolder is first initialised, which the JVM does once.
            instance = new FileCache();
        }
    }

    //同步获取已缓存的文件，不存在时返回 null
    public File getFile(int contentType, String url) {
        // The same toCacheKey conversion is used by loadFile and the loader, so keys match across
        // paths.
        String key = ViewUtils.toCacheKey(url);
        // get from cache
        CacheEntry cache = findCachedEntry(contentType, key);
        File f;
        if(cache != null) {
            f = cache.file;
        }else{
            // Falls back to the loader's cached file without adding it to the index. A path that
            // no longer exists yields null.
            f = new MediaCacheLoader(contentType,url,key).getCachedFile();
            if(f != null && !f.exists()) f = null;
        }
        return f;
    }

    //异步获取缓存文件，就绪后回调 callback
    public void loadFile(final int contentType, String url, MediaCallback callback) {
        try {
            String key = ViewUtils.toCacheKey(url);
            if (callback != null) {
                List<MediaCallback> callbacks;
                callbacks = new ArrayList<>();
                // Callbacks for one key accumulate, so a single load answers all of them.
                if (pendingCallbacks.containsKey(key))
                    callbacks = pendingCallbacks.get(key);
                callbacks.add(callback);
                pendingCallbacks.put(key, callbacks);
            }
            CacheEntry cache = findCachedEntry(contentType, key);
            if (cache != null) {
                // On a hit the callbacks run immediately on the calling thread.
                dispatchCallbacks(cache);
            }else{//缓存中没有时交给 MediaCacheLoader 加载
                MediaCacheLoader.MediaCacheCallback loaderCallback = new CallbackHolder();
                new MediaCacheLoader(contentType, url,key).load(loaderCallback);
            }
        } catch (Throwable e) {
        }
    }

    //按类型和key查找文件仍存在的缓存条目
    public final CacheEntry findCachedEntry(int contentType, String key) {
        // Entries whose file has been deleted are skipped, so they count as a miss.
        List<CacheEntry> cacheEntries = cachedFiles.get(contentType, null);
        if (cacheEntries != null && cacheEntries.size() > 0) {
            for (int i = 0; i < cacheEntries.size(); i++) {
                CacheEntry cache = cacheEntries.get(i);
                if (TextUtils.equals(cache.key, key)) {
                    if (cache.file != null && cache.file.exists())
                        return cache;
                }
            }
        }
        return null;
    }

    //通知该key下等待的回调，然后移除这些回调
    public final void dispatchCallbacks(CacheEntry cache) {
        if (pendingCallbacks.containsKey(cache.key)) {
            List<MediaCallback> callbacks = pendingCallbacks.get(cache.key);
            int size = callbacks.size();
            for (int i = 0; i < callbacks.size(); i++) {
                MediaCallback callback = callbacks.get(i);
                // A null or missing file sends onFailure to every waiter. For example, a failed
                // load with a null file fails all of them.
                if (cache.file == null || !cache.file.exists()) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(cache.file);
                }
            }
            // Clearing and removing the key means each registered callback is called at most once.
            callbacks.clear();
            pendingCallbacks.remove(cache.key);
        }
    }

    //移除等待中的回调，key下没有回调时移除该key
    public void removeCallback(MediaCallback callback) {
        Iterator<Map.Entry<String, List<MediaCallback>>> iterator = pendingCallbacks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<MediaCallback>> entry = iterator.next();
            List<MediaCallback> callbackList = entry.getValue();
            for (int i = 0; i < callbackList.size(); i++) {
                MediaCallback pending = callbackList.get(i);
                // Matches by equals and removes one match per key before breaking to the next key.
                // A key left empty is dropped.
                if (pending.equals(callback)) {
                    String msg = entry.getKey();
                    callbackList.remove(callback);
                    if (callbackList.size() == 0) {
                        iterator.remove();
                    } else {
                        pendingCallbacks.put(entry.getKey(), callbackList);
                    }
                    break;
                }
            }
        }
    }

    public Map<String, List<MediaCallback>> pendingCallbacks;
    public SparseArray<List<CacheEntry>> cachedFiles;

    /** Hears a load MediaCacheLoader made for this cache: its progress (ProgressNotifier) and its end. */
    public class CallbackHolder implements MediaCacheLoader.MediaCacheCallback {
        public final FileCache videoCache = FileCache.this;

        @Override
        public void onResult(boolean success,int contentType,String key, File file) {
            try {
                CacheEntry cache = new CacheEntry(key,file);
                if (file != null && file.exists()) {
                    // Only files that exist are indexed, under their content type.
                    List<CacheEntry> cacheEntries = cachedFiles.get(contentType, null);
                    if (cacheEntries == null) cacheEntries = new ArrayList<>();
                    if (!cacheEntries.contains(cache)) {
                        cacheEntries.add(cache);
                        cachedFiles.put(contentType, cacheEntries);
                    }
                }
                // Dispatches even when the load failed, so waiters still get onFailure.
                dispatchCallbacks(cache);
            } catch (Throwable e) {
            }
        }
    }

    public static class CacheEntry {
        public String key;
        public File file;
        /**
         * The first argument is stored as key, and onResult passes the cache key here.
         */
        public CacheEntry(String url, File file) {
            this.key = url;
            this.file = file;
        }
    }
}
