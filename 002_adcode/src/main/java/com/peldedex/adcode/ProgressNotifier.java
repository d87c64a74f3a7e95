/*
 * Delivers one progress update, progress out of total, for a MediaCacheLoader's file. It goes to
 * every MediaCallback registered under that file name in the FileCache's pendingCallbacks. The
 * values are captured at construction, so the object can be posted to another thread and run
 * later.
 */
package com.peldedex.adcode;

import java.util.List;

public class ProgressNotifier implements Runnable {

    public final MediaCacheLoader task;
    public final int index;
    public final long progress;
    public final long total;

    public ProgressNotifier(MediaCacheLoader task, int serialIndex, long progress, long total) {
        this.task = task;
        this.index = serialIndex;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public void run() {
        MediaCacheLoader loader = this.task;
        // The callback is assumed to be a FileCache.CallbackHolder. Any other type would throw a
        // ClassCastException here, outside the try.
        FileCache.CallbackHolder holder = (FileCache.CallbackHolder) loader.callback;
        // A null callback means nothing is sent.
        if (holder != null) {
            String url = loader.fileName;
            long progress = this.progress;
            long total = this.total;
            FileCache videoCache = holder.videoCache;
            try {
                // Callbacks are called in list order. A Throwable from one stops the rest and is
                // swallowed.
                if (videoCache.pendingCallbacks.containsKey(url)) {
                    List<MediaCallback> callbacks = videoCache.pendingCallbacks.get(url);
                    for (int i = 0; i < callbacks.size(); i++) {
                        callbacks.get(i).onProgressUpdate(progress, total);
                    }
                }
            } catch (Throwable th) {
            }
        }
    }
}
