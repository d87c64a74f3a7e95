/*
 * Loads an image for an ImageView off the main thread and returns it as an ImageResult.
 * doInBackground first looks the URL up in ImageCache; on a miss it opens a network stream and
 * decodes it. In both cases the bitmap goes through BitmapUtils.compressBitmap with 50 before it
 * is returned. onPostExecute runs on the main thread: it notifies the listener if one is set, puts
 * the compressed bitmap in the view and, only for a network load, writes the uncompressed original
 * into the cache on the IO executor. Callers start it with load(url), and because an AsyncTask
 * executes only once, each load needs a new instance.
 */
package com.galtedor.adsdk.comm.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.BitmapUtils;
import com.galtedor.adsdk.comm.NetUtils;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.comm.thread.ThreadPoolManager;
import com.galtedor.adsdk.download.DownloadManager;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public class ImageLoadTask extends AsyncTask<String, Void, ImageResult> {

    public static final String logTag = GaltedorSDK.TAG + "ImageLoadTask";
    /**
     * Static, so every task shares it; load() runs tasks here instead of on AsyncTask's default
     * executor.
     */
    private static final Executor executor = ThreadPoolManager.getExecutor();
    /**
     * Held weakly so a pending load does not keep the view, and what it references, alive. If the
     * view is collected, the UI update is skipped, but the cache write in onPostExecute still
     * happens.
     */
    private final WeakReference<ImageView> viewRef;
    /**
     * Also held weakly; onPostExecute reads it only when this reference itself is non-null, and
     * logs a warning when the listener behind it has been cleared.
     */
    private WeakReference<ImageLoadListener> listener;

    public ImageLoadTask(ImageView view) {
        viewRef = new WeakReference<>(view);
    }


    @Override
    protected ImageResult doInBackground(String... params) {
        // The same result object is returned on every path, so it is never null. An empty URL or
        // any failure leaves its fields null, and onPostExecute then sets a null bitmap on the
        // view.
        final ImageResult result = new ImageResult();
        try {
            String url = params[0];
            if (TextUtils.isEmpty(url)) {
                return result;
            }
            // A cache hit returns a compressed copy and leaves originalBitmap and url null, which
            // is what stops onPostExecute from writing the same image back into the cache.
            ImageCache cache = ImageCache.getInstance(DownloadManager.getInstance().getContext());
            try {
                // begin and end bracket each phase, and the finally makes end() run even on the
                // early return at a cache hit or when get or compressBitmap throws.
                TrafficMonitor.getInstance().begin();
                Bitmap cachedBitmap = cache.get(url);
                if (cachedBitmap != null) {
                    result.bitmap = BitmapUtils.compressBitmap(cachedBitmap, 50);
                    return result;
                }
            } catch (Exception e) {
                // A cache failure is only printed; the code falls through to the network download
                // instead of failing the load.
                e.printStackTrace();
            } finally {
                TrafficMonitor.getInstance().end();
            }


            // Opened outside the inner try, so if openStream throws, the outer catch swallows it,
            // nothing is closed, and the empty result is returned.
            InputStream remoteInput = NetUtils.openStream(url);
            try {
                TrafficMonitor.getInstance().begin();
                // decodeStream returns null for data it cannot decode; originalBitmap is then
                // null, so nothing is cached for this URL.
                Bitmap remoteBitmap = BitmapFactory.decodeStream(remoteInput);
                result.originalBitmap = remoteBitmap;
                result.url = url;
                result.bitmap = BitmapUtils.compressBitmap(remoteBitmap, 50);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not decoding succeeded, so the stream is closed on both
                // outcomes.
                NetUtils.closeStream(remoteInput);
                TrafficMonitor.getInstance().end();
            }

        } catch (Exception e) {

        }
        return result;
    }

    @Override
    protected void onPostExecute(final ImageResult result) {
        final ImageView imageView = viewRef.get();
        if (imageView != null) {
            // The null bitmap is checked first, so when both the bitmap and the listener are
            // missing the log reads "load image resultBitmap null".
            if (listener != null) {
                ImageLoadListener imageLoadListener = listener.get();
                if (imageLoadListener == null || result.bitmap == null) {
                    String warnMsg = "load image";
                    if (result.bitmap == null) {
                        warnMsg += " resultBitmap null";
                    } else {
                        warnMsg += " onPostExecute listener null";
                    }
                    SdkLog.warn(logTag, warnMsg);
                } else {
                    SdkLog.debug(logTag, "load image onLoadFinish");
                    imageLoadListener.onBitmapLoaded(result.bitmap);
                }
            }
            // Runs even when the bitmap is null, which clears the view's previous image; it comes
            // after the listener callback.
            imageView.setImageBitmap(result.bitmap);
        }
        // Only network loads set originalBitmap. The cache write therefore happens once per
        // download, and it is posted to the IO executor so it stays off the main thread.
        if (result.originalBitmap != null) {
            ThreadPoolManager.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ImageCache cache = ImageCache.getInstance(DownloadManager.getInstance().getContext());
                        cache.put(result.url, result.originalBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Puts the URL in params[0]; executeOnExecutor must be called on the main thread and only once
     * per instance.
     */
    public void load(String url) {
        executeOnExecutor(executor, url);
    }

}
