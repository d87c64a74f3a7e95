/*
 * Background task that produces a playable local copy of a video URL and reports it to a callback.
 * doInBackground first checks the main cache through VideoCacheManager and deletes a cached file
 * that fails validation. It then downloads with cacheVideo and looks the file up again.
 * onPostExecute calls onCacheSuccess with the file, or onCacheFail when the result is null.
 */
package com.galtedor.adsdk.cache;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.VideoFileUtils;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.comm.thread.ThreadPoolManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public class VideoCacheTask extends AsyncTask<String, Void, File> {

    public static final String logTag = GaltedorSDK.TAG + "VideoCacheTask";
    private Context appContext;

    /**
     * Held weakly so a pending task does not keep the callback's owner alive. If the callback has
     * been collected, onPostExecute notifies nobody.
     */
    private final WeakReference<VideoCacheCallback> listenerRef;

    /**
     * One executor shared by all tasks, taken from ThreadPoolManager when the class loads.
     */
    private static final Executor executor = ThreadPoolManager.getExecutor();

    public VideoCacheTask(Context context, VideoCacheCallback callback) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        listenerRef = new WeakReference<>(callback);
    }

    @Override
    protected File doInBackground(String... params) {
        try {
            // Null when the task was built with a null context; every null result ends in
            // onCacheFail.
            if (appContext == null) {
                return null;
            }
            String url = params[0];
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            File file = null;
            long now = System.currentTimeMillis();
            file = VideoCacheManager.getInstance(appContext).getCachedFile(url);
            if (file != null) {
                // A cached file that fails validation is deleted. It then falls through to a fresh
                // download, so the invalid entry is not returned again.
                if (VideoFileUtils.isValidVideo(file.getAbsolutePath())) {
                    SdkLog.i(logTag, "video cache success =" + (System.currentTimeMillis() - now));
                    return file;
                } else {
                    SdkLog.i(logTag, "video cache fail =" + (System.currentTimeMillis() - now));
                    file.delete();
                }
            }
            boolean netSuccess = VideoCacheManager.getInstance(appContext).cacheVideo(url);
            if (netSuccess) {
                file = VideoCacheManager.getInstance(appContext).getCachedFile(url);
                if (file != null) {
                    long now1 = System.currentTimeMillis();
                    // A freshly downloaded file that fails validation comes back as null but,
                    // unlike the cached case, is not deleted.
                    if (VideoFileUtils.isValidVideo(file.getAbsolutePath())) {
                        SdkLog.i(logTag, "net get video cache success =" + (System.currentTimeMillis() - now1));
                        return file;
                    } else {
                        SdkLog.i(logTag, "net get video cache fail=" + (System.currentTimeMillis() - now1));
                        return null;
                    }
                }
            }
            return null;

        } catch (Exception e) {
        }
        // Reached only after an exception above, for example from an empty params array, so the
        // callback gets onCacheFail.
        return null;
    }

    @Override
    protected void onPostExecute(File result) {
        // Runs on the main thread once doInBackground returns.
        VideoCacheCallback callback = listenerRef.get();
        if (callback != null) {
            if (result != null) {
                SdkLog.i(logTag, "finish success");
                callback.onCacheSuccess(result);
            } else {
                callback.onCacheFail();
                SdkLog.i(logTag, "finish fail");
            }
        }

    }

    /**
     * Runs the task on the shared executor instead of AsyncTask's default. Like any AsyncTask,
     * each instance can be started only once.
     */
    public void loadVideo(String url) {
        executeOnExecutor(executor, url);
    }
}
