/*
 * Loads one image URL into an ImageView with an optional ImageLoadListener. It follows the same
 * disk-then-network path as the other load tasks but makes no SdkLog calls in doInBackground.
 * Every failure there is caught and shows up only as empty fields in the returned ImageResult.
 * onPostExecute notifies the listener first, then sets the bitmap on the view. After a network
 * load it saves the unshaped original to DiskCache on the IO executor.
 */
package com.galtedor.adsdk.comm.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.ImageUtils;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.comm.NetUtils;
import com.galtedor.adsdk.comm.thread.ThreadPoolManager;
import com.galtedor.adsdk.download.DownloadManager;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public class PlainImageLoadTask extends AsyncTask<String, Void, ImageResult> {
    public static final String logTag = GaltedorSDK.TAG + "ImageLoadTask";
    private static final Executor executor = ThreadPoolManager.getExecutor();
    private final WeakReference<ImageView> viewRef;
    /**
     * Null when built with the one-argument constructor; onPostExecute then skips the listener
     * step.
     */
    private WeakReference<ImageLoadListener> listenerRef;
    private ImageShape shape = null;

    public PlainImageLoadTask(ImageView imageView) {
        this.viewRef = new WeakReference(imageView);
    }

    public PlainImageLoadTask(ImageView imageView, ImageLoadListener ImageLoadListener) {
        this.viewRef = new WeakReference(imageView);
        // Weak, so the task does not keep the listener alive; if the listener is collected first,
        // only the "listener null" warning is logged.
        this.listenerRef = new WeakReference(ImageLoadListener);
    }

    @Override
    protected void onPostExecute(ImageResult result) {
        ImageView imageView = this.viewRef.get();
        // If the view was collected, neither the listener nor the view is updated, but the disk
        // save below still runs.
        if (imageView != null) {
            if (this.listenerRef != null) {
                ImageLoadListener ImageLoadListener = this.listenerRef.get();
                // The listener gets only a non-null bitmap, and it gets it before the view shows
                // it.
                if (ImageLoadListener != null && result.bitmap != null) {
                    SdkLog.info(logTag, "load image onLoadFinish");
                    ImageLoadListener.onBitmapLoaded(result.bitmap);
                } else if (result.bitmap == null) {
                    SdkLog.warn(logTag, "load image resultBitmap null");
                } else {
                    SdkLog.warn(logTag, "load image onPostExecute listener null");
                }
            }

            // Set even when the bitmap is null, which clears the image.
            imageView.setImageBitmap(result.bitmap);
        }

        // originalBitmap is non-null only after a network decode, so cache hits are never written
        // back.
        if (result.originalBitmap != null) {
            ThreadPoolManager.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        DiskCache diskCache = DiskCache.getInstance(DownloadManager.getInstance().getContext());
                        diskCache.saveBitmap(result.url, result.originalBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    @Override
    protected ImageResult doInBackground(String... params) {
        ImageResult result = new ImageResult();

        try {
            String url = params[0];
            // A null or empty URL skips all work and returns the empty result.
            if (!TextUtils.isEmpty(url)) {
                DiskCache diskCache = DiskCache.getInstance(DownloadManager.getInstance().getContext());

                try {
                    TrafficMonitor.getInstance().begin();
                    Bitmap bitmap = diskCache.getBitmap(url);
                    if (bitmap != null) {
                        // Cache hit: the shaped bitmap is returned with originalBitmap left null,
                        // so nothing is saved.
                        result.bitmap = this.applyShape(bitmap);
                        return result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    TrafficMonitor.getInstance().end();
                }

                // If openStream throws, the empty outer catch returns the result without
                // closeStream.
                InputStream input = NetUtils.openStream(url);

                try {
                    TrafficMonitor.getInstance().begin();
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    // The unshaped bitmap and its URL are kept for the write-back.
                    result.originalBitmap = bitmap;
                    result.url = url;
                    result.bitmap = this.applyShape(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after a decode or an exception alike, so the stream is always closed
                    // once opened.
                    NetUtils.closeStream(input);
                    TrafficMonitor.getInstance().end();
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    public void load(String url) {
        this.load(url, null);
    }

    public void load(String url, ImageShape shape) {
        this.shape = shape;
        // Same as passing url as varargs; a second call on this instance throws
        // IllegalStateException.
        this.executeOnExecutor(executor, new String[]{url});
    }

    private Bitmap applyShape(Bitmap source) {
        // Round passes 100 to toRound, as in MultiImageLoadTask; a null shape returns source.
        Bitmap result = source;
        if (this.shape != null) {
            if (this.shape == ImageShape.Circle) {
                result = ImageUtils.toCircle(source);
            } else if (this.shape == ImageShape.Round) {
                result = ImageUtils.toRound(source, 100);
            }
        }

        return result;
    }
}
