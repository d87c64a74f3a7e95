/*
 * Maps each URL in the set to a cache file named by the URL's MD5 under PATH.getCacheDir(), and
 * downloads through HttpChannel only the files not already on disk. Results collect in one
 * ArrayMap guarded by the CacheDownloader class lock. The listener fires once the map holds an
 * entry for every URL, whether the last entry came from disk during the loop or from a later
 * download callback.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashSet;
import java.util.Map;

public class CacheDownloader {

    public interface DownloadListener {
        void onFilesLoaded(Map<String, String> urlPathMap);
    }

    public static void cacheUrls(final Context context, final DownloadListener listener, HashSet<String> urls) {
        // A null or empty set reports null rather than an empty map, so listeners must handle
        // null.
        if (urls == null || urls.isEmpty()) {
            if (listener != null) {
                listener.onFilesLoaded(null);
            }
            return;
        }

        final ArrayMap<String, String> files = new ArrayMap<String, String>();
        // Completion is counted against this size, and since the input is a set, each URL adds
        // exactly one key. If any download never reaches the completed event, the listener is not
        // called.
        final int totalCount = urls.size();
        for (final String url : urls) {
            final String path = PATH.getCacheDir() + MD5.getMD5(url);
            if (FILE.isExist(path)) {
                synchronized (CacheDownloader.class) {
                    files.put(url, path);

                    if (files.size() == totalCount) {
                        if (listener != null) {
                            listener.onFilesLoaded(files);
                        }
                    }
                }
                continue;
            }

            HttpChannel channel = new HttpChannel();
            channel.setOnHttpEventListener(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(AbsHttpChannel channel, int event, Object obj) {
                    // 7: 下载完成
                    if (event == 7) {
                        synchronized (CacheDownloader.class) {
                            files.put(url, path);

                            if (files.size() == totalCount) {
                                if (listener != null) {
                                    listener.onFilesLoaded(files);
                                }
                            }
                        }
                    }
                }
            });
            channel.getUrlFile(URL.appendURLParam(url), path);
        }
    }
}
