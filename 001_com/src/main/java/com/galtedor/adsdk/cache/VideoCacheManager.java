/*
 * Keeps downloaded ad videos in two DiskLruCache stores under the SDK cache directory: a temporary
 * one that receives downloads and a main one that holds finished files. cacheVideo streams a URL
 * into the temp store, copies the entry into the main store through saveToCache, then removes the
 * temp entry. getCachedFile answers lookups by checking for the main store's file on disk. Keys
 * are PackageUtils.hash of the URL, and a process-wide singleton opens both stores once in its
 * constructor.
 */
package com.galtedor.adsdk.cache;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.comm.ApkInstaller;
import com.galtedor.adsdk.comm.PackageUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.OutputStream;

public final class VideoCacheManager {

    public static final String logTag = GaltedorSDK.TAG + "VideoCache";

    /**
     * volatile so that the reference written inside the lock is seen by every thread that reads it
     * afterwards.
     */
    private static volatile VideoCacheManager instance = null;

    private Context appContext;

    /**
     * Either store stays null when opening fails. Lookups then return nothing, while the save
     * paths hit a NullPointerException that their catch turns into false.
     */
    private DiskLruCache tempCache;
    private DiskLruCache cache;

    /**
     * -1 marks that the app version code has not been read yet.
     */
    private int cachedVersionCode = -1;
    private static final String CACHE_FOLDER = "mh_ad_video_cache";
    private static final String CACHE_TEMP_FOLDER = "mh_ad_video_temp_cache";

    private VideoCacheManager(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        tempCache = openTempCache();
        cache = openCache();
    }

    /**
     * Creation happens while holding the class lock, so only one manager is built. The context
     * from the first call is the one kept, and later contexts are ignored.
     */
    public static VideoCacheManager getInstance(Context context) {
        synchronized (VideoCacheManager.class) {
            if (instance == null) {
                synchronized (VideoCacheManager.class) {
                    if (instance == null) {
                        VideoCacheManager manager = new VideoCacheManager(context);
                        instance = manager;
                    }
                }
            }
        }
        return instance;
    }

    private DiskLruCache openCache() {
        DiskLruCache cache = null;
        try {
            File dir = getCacheDirFile(appContext, CACHE_FOLDER);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            int versionCode = getVersionCode(appContext);
            // The app version code is passed as the cache version, so DiskLruCache discards stored
            // entries after an app update. Each entry holds one value, and the store is capped at
            // 100 MB, with least recently used entries evicted beyond that.
            cache = DiskLruCache.open(dir, versionCode, 1, 100 * 1024 * 1024);
        } catch (Exception e) {
            SdkLog.e(logTag, "DiskLruCache doVideoTempOpen", e);
        }
        return cache;
    }

    private DiskLruCache openTempCache() {
        DiskLruCache cache = null;
        try {
            File dir = getCacheDirFile(appContext, CACHE_TEMP_FOLDER);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            int versionCode = getVersionCode(appContext);
            // Same settings as the main store, but capped at 90 MB.
            cache = DiskLruCache.open(dir, versionCode, 1, 90 * 1024 * 1024);
        } catch (Exception e) {
            SdkLog.e(logTag, "DiskLruCache doVideoTempOpen", e);
        }
        return cache;
    }

    /**
     * DiskLruCache stores value 0 of an entry as a file named key + ".0", so for key k the result
     * is <cache dir>/mh_ad_video_cache/k.0. Returns null when the store failed to open, when the
     * file is absent, or when anything throws.
     */
    public File getCachedFile(String url) {
        try {
            if (cache != null) {
                String key = PackageUtils.hash(url);
                File file = new File(cache.getDirectory(), key + ".0");
                if (file != null && file.exists()) {
                    return file;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private boolean hasCachedFile(String key) {
        try {
            if (cache != null) {
                File file = new File(cache.getDirectory(), key + ".0");
                if (file != null && file.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }


    private File getCacheDirFile(Context context, String folderName) {
        File baseFile = ApkInstaller.getCacheDir(context);
        return new File(baseFile, folderName);
    }

    /**
     * A failure returns 1 without storing it, so the next call tries the package manager again.
     */
    private int getVersionCode(Context context) {
        try {
            if (cachedVersionCode != -1) {
                return cachedVersionCode;
            }
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cachedVersionCode = info.versionCode;
            return cachedVersionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Recreates the folder if it was deleted after the store was opened. The temp version below
     * does the same for the temp folder.
     */
    private void ensureCacheDir() {
        File dir = getCacheDirFile(appContext, CACHE_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private void ensureTempCacheDir() {
        File dir = getCacheDirFile(appContext, CACHE_TEMP_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public boolean saveToCache(String url, File file) {
        DiskLruCache.Editor editor = null;
        OutputStream out = null;
        try {
            ensureCacheDir();
            String key = PackageUtils.hash(url);
            AdLog.i(logTag, "key=" + key);
            // edit returns null while another edit of the same key is open, and that case leads to
            // the false result.
            editor = cache.edit(key);
            if (editor != null) {
                AdLog.i(logTag, "editor file success");
                out = editor.newOutputStream(0);
                if (StreamCopier.copyFileToStream(file, out)) {
                    SdkLog.i(logTag, "editor file commit");
                    // Commit makes the written file the readable entry, and flush records the
                    // change in the journal on disk.
                    editor.commit();
                    cache.flush();
                    AdLog.i(logTag, "save file to cache success");
                    return true;
                } else {
                    // abort discards the partly written file, so no broken entry becomes readable
                    // in the main store.
                    editor.abort();
                    SdkLog.w(logTag, "editor file abort");
                    cache.flush();
                }
            } else {
                SdkLog.w(logTag, "editor file fail");
            }

        } catch (Exception e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        return false;
    }


    // Downloads into the temp cache, then moves the file into the main cache unless it is already there.
    public boolean cacheVideo(String url) {

        DiskLruCache.Editor editor = null;
        OutputStream out = null;
        try {
            ensureTempCacheDir();
            String key = PackageUtils.hash(url);
            AdLog.i(logTag, "key=" + key);
            // The download goes into the temp store first, so a download in progress never appears
            // as a main-store file.
            editor = tempCache.edit(key);
            if (editor != null) {
                AdLog.i(logTag, "editor success");
                out = editor.newOutputStream(0);
                if (StreamCopier.downloadToStream(url, out)) {
                    SdkLog.i(logTag, "editor commit");
                    editor.commit();
                    tempCache.flush();
                    // The committed temp entry lives at <temp dir>/key.0 and is the source for the
                    // copy into the main store.
                    File file = new File(tempCache.getDirectory(), key + ".0");
                    if (file != null) {
                        boolean hasCache = hasCachedFile(key);
                        boolean res = false;
                        // When the main store lacks the key, the file is copied and the temp entry
                        // is removed whatever the copy's result. When the main store already has
                        // the key, true is returned and the temp entry stays in place.
                        if (!hasCache) {
                            AdLog.i(logTag, "save file to cache=" + file.getAbsolutePath());
                            res = saveToCache(url, file);
                            tempCache.remove(key);
                        } else {
                            AdLog.w(logTag, "cache file exist cache not need save");
                            return true;
                        }
                        return res;
                    }
                    AdLog.w(logTag, "save file to fail");

                } else {
                    editor.abort();
                    SdkLog.w(logTag, "editor abort");
                    tempCache.flush();
                }
            } else {
                SdkLog.w(logTag, "editor fail");
            }
        } catch (Exception e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        return false;
    }


}
