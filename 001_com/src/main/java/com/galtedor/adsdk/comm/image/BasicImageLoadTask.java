/*
 * Loads one image URL into an ImageView off the main thread, then paints a blurred copy behind it.
 * load stores the shape and starts the task on the ThreadPoolManager executor. doInBackground
 * tries DiskCache first, falls back to NetUtils with BitmapFactory, and applies the shape to
 * whichever bitmap it got. onPostExecute shows the result and, after a network load only, writes
 * the unshaped original back to DiskCache on the IO executor. An AsyncTask runs once, so each
 * instance loads one URL.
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

public class BasicImageLoadTask extends AsyncTask<String, Void, ImageResult> {
    public static final String logTag = GaltedorSDK.TAG + "ImageLoadTask";
    private static final Executor executor = ThreadPoolManager.getExecutor();
    /**
     * Read on the worker thread by applyShape; load assigns it before executeOnExecutor, so
     * doInBackground sees the value that was passed in.
     */
    private ImageShape shape = null;
    /**
     * Weak so a view dropped while the image loads can be collected; onPostExecute checks for null
     * before touching it.
     */
    private WeakReference<ImageView> viewRef;
    private WeakReference<ImageLoadListener> listenerRef;

    public BasicImageLoadTask(ImageView imageView) {
        viewRef = new WeakReference(imageView);
        listenerRef = null;
    }

    @Override
    protected void onPostExecute(ImageResult result) {
        ImageView imageView = viewRef.get();
        if (imageView != null) {
            if (listenerRef != null) {
                ImageLoadListener ImageLoadListener = listenerRef.get();
                if (ImageLoadListener != null && result.bitmap != null) {
                    SdkLog.info(logTag, "load image onLoadFinish");
                    ImageLoadListener.onBitmapLoaded(result.bitmap);
                } else {
                    if (result.bitmap == null) {
                        SdkLog.warn(logTag, "load image resultBitmap null");
                    } else {
                        SdkLog.warn(logTag, "load image onPostExecute listener null");
                    }
                }
            }
            // A null bitmap is passed through and clears the view's image.
            showBitmap(imageView, result.bitmap);
        } else {
            SdkLog.warn(logTag, "load image onPostExecute imageview null");
        }
        // originalBitmap is set only on the network path, so a disk-cache hit is not written back.
        // The save runs on the IO executor to keep disk work off the main thread. It stores the
        // unshaped original, so a later load can apply a different shape.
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
        // Fields left unset mean the URL was empty or the load failed.
        ImageResult result = new ImageResult();
        // begin covers the whole load, disk lookup included, so both time logs below report the
        // total.
        long begin = System.currentTimeMillis();
        try {
            String url = params[0];
            if (TextUtils.isEmpty(url)) {
                SdkLog.warn(logTag, "url =" + url);
                return result;
            }
            // 加载disk缓存
            DiskCache diskCache = DiskCache.getInstance(DownloadManager.getInstance().getContext());
            try {
                // begin/end bracket the disk read; end sits in finally so it runs on a hit, a miss
                // or an exception.
                TrafficMonitor.getInstance().begin();
                // 加载Disk缓存
                Bitmap bitmap = diskCache.getBitmap(url);
                if (bitmap != null) {
                    // Cache hit: only bitmap is set and originalBitmap stays null, which skips the
                    // write-back in onPostExecute.
                    result.bitmap = applyShape(bitmap); // 应用形状
                    SdkLog.info(logTag, "load from disk cache time=" + (System.currentTimeMillis() - begin));
                    return result;
                }
            } catch (Exception e) {
                // A disk failure is only logged; the network path is tried next.
                SdkLog.error(logTag, "load from disk Exception", e);
                e.printStackTrace();
            } finally {
                TrafficMonitor.getInstance().end();
            }
            // 加载服务器网络资源
            long start = System.currentTimeMillis();
            // openStream is outside the inner try, so if it throws, the outer catch logs it and
            // the empty result is returned without closeStream.
            InputStream input = NetUtils.openStream(url);
            SdkLog.info(logTag, "getBitmap time=" + (System.currentTimeMillis() - start));
            try {
                TrafficMonitor.getInstance().begin();
                // 加载网络获取Bitmap
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                // Keeps the decoded bitmap before shaping, together with its URL, for the
                // write-back in onPostExecute.
                result.originalBitmap = bitmap;
                result.url = url;
                result.bitmap = applyShape(bitmap);
                SdkLog.info(logTag, "load from net cache time=" + (System.currentTimeMillis() - begin));
            } catch (Exception e) {
                SdkLog.error(logTag, "load from net Exception", e);
                e.printStackTrace();
            } finally {
                // Closes the stream whether decoding worked or not.
                NetUtils.closeStream(input);
                TrafficMonitor.getInstance().end();
            }
        } catch (Exception e) {
            SdkLog.error(logTag, "load image Exception", e);
        }
        return result;
    }

    private void showBitmap(ImageView imageView, Bitmap bitmap) {
        try {
            imageView.setImageBitmap(bitmap);
            // The old background is cleared first, so nothing stale shows until BlurImageLoadTask
            // sets the blurred copy in its own onPostExecute.
            imageView.setBackground(null);
            new BlurImageLoadTask(imageView).load(bitmap);
        } catch (Exception e) {
            // If anything above throws, the image is set again and the background cleared, without
            // a blur.
            SdkLog.error(logTag, "setImageBitmap Exception", e);
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setBackground(null);
            }
        }
    }
    /**
     * @param url 图片URL
     */
    public void load(String url) {
        // A null shape makes applyShape return the bitmap unchanged.
        load(url, null);
    }
    /**
     * @param shape 图片形状
     */
    public void load(String url, ImageShape shape) {
        this.shape = shape;
        // executeOnExecutor throws IllegalStateException if this task has already been started, so
        // each load needs a new instance.
        executeOnExecutor(executor, url);
    }

    private Bitmap applyShape(Bitmap source) {
        // Circle goes to ImageUtils.toCircle, Round to ImageUtils.toRound with 20; null or any
        // other value returns source itself.
        Bitmap result = source;
        if (shape != null) {
            // 圆形
            if (shape == ImageShape.Circle) {
                result = ImageUtils.toCircle(source);
            }// 圆角矩形
            else if (shape == ImageShape.Round) {
                result = ImageUtils.toRound(source, 20);
            }
        }
        return result;
    }
}
