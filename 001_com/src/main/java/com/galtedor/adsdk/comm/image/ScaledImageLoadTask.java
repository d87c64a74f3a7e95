/*
 * Loads one image URL into an ImageView, with an optional ImageLoadListener, and picks the view's
 * scale type by comparing the view's aspect ratio with the image's. load sets the shape and starts
 * the task. doInBackground tries DiskCache, then NetUtils with BitmapFactory, and shapes the
 * bitmap. onPostExecute notifies the listener, hands the bitmap to showBitmap and, after a network
 * load, saves the unshaped original to DiskCache on the IO executor. Only in the middle ratio band
 * does showBitmap also start a BlurImageLoadTask for the background.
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

/**
 * 异步任务加载图片，并支持对加载后的图片再进行加工处理，如 圆角、磨砂等。
 *
 */
public class ScaledImageLoadTask extends AsyncTask<String, Void, ImageResult> {
    public static final String logTag = GaltedorSDK.TAG + "ImageLoadTask";
    private static final Executor executor = ThreadPoolManager.getExecutor();
    /**
     * Set by load before the task starts and read by applyShape on the worker thread.
     */
    private ImageShape shape = null;
    private WeakReference<ImageView> viewRef;
    /**
     * Stays null with the one-argument constructor, and onPostExecute then skips the listener
     * step.
     */
    private WeakReference<ImageLoadListener> listenerRef;

    public ScaledImageLoadTask(ImageView imageView) {
        viewRef = new WeakReference(imageView);
        listenerRef = null;
    }

    public ScaledImageLoadTask(ImageView imageView, ImageLoadListener ImageLoadListener) {
        viewRef = new WeakReference(imageView);
        listenerRef = new WeakReference(ImageLoadListener);
    }

    @Override
    protected void onPostExecute(ImageResult result) {
        // Runs on the main thread; result is never null, but its bitmap is null for an empty URL
        // or a failed load.
        ImageView imageView = viewRef.get();
        if (imageView != null) {
            if (listenerRef != null) {
                ImageLoadListener ImageLoadListener = listenerRef.get();
                // The listener gets only a non-null bitmap, and it gets it before showBitmap sets
                // it on the view.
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
            showBitmap(imageView, result.bitmap);
        } else {
            SdkLog.warn(logTag, "load image onPostExecute imageview null");
        }
        // originalBitmap is set only by the network path, so only fresh downloads are saved,
        // unshaped, on the IO executor.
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
        // begin covers both the disk lookup and the network load.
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
                // end sits in finally so the bracket closes on a hit, a miss or an exception.
                TrafficMonitor.getInstance().begin();
                // 加载Disk缓存
                Bitmap bitmap = diskCache.getBitmap(url);
                if (bitmap != null) {
                    // Cache hit: originalBitmap stays null, which skips the write-back.
                    result.bitmap = applyShape(bitmap); // 应用形状
                    SdkLog.info(logTag, "load from disk cache time=" + (System.currentTimeMillis() - begin));
                    return result;
                }
            } catch (Exception e) {
                SdkLog.error(logTag, "load from disk Exception", e);
                e.printStackTrace();
            } finally {
                TrafficMonitor.getInstance().end();
            }
            // 加载服务器网络资源
            long start = System.currentTimeMillis();
            // If openStream throws, the outer catch logs it and the empty result is returned
            // without closeStream.
            InputStream input = NetUtils.openStream(url);
            SdkLog.info(logTag, "getBitmap time=" + (System.currentTimeMillis() - start));
            try {
                TrafficMonitor.getInstance().begin();
                // 加载网络获取Bitmap
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                // The unshaped bitmap and its URL are kept for the write-back.
                result.originalBitmap = bitmap;
                result.url = url;
                result.bitmap = applyShape(bitmap);
                SdkLog.info(logTag, "load from net cache time=" + (System.currentTimeMillis() - begin));
            } catch (Exception e) {
                SdkLog.error(logTag, "load from net Exception", e);
                e.printStackTrace();
            } finally {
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
            // The background is cleared so only the middle band below gets a new blurred one.
            imageView.setBackground(null);
            // The view's width/height ratio divided by the image's.
            float flexBili = 1f * imageView.getWidth() / imageView.getHeight();
            flexBili /= 1f * bitmap.getWidth() / bitmap.getHeight();
            // At 0.89 or below the view is relatively narrower than the image: a 600x600 view and
            // an 800x600 image give 0.75, so CENTER_CROP fills the view and trims the sides.
            if (flexBili <= 0.89f) {
                SdkLog.info(logTag, "setImageBitmap 1");
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            else if (flexBili > 1.14f && flexBili <= 1.45f) {
                SdkLog.info(logTag, "setImageBitmap 2");
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                new BlurImageLoadTask(imageView).load(bitmap);
            } else {
                SdkLog.info(logTag, "setImageBitmap 3");
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } catch (Exception e) {
            // A null bitmap makes getWidth throw and lands here: the image is set again and the
            // background cleared, with the scale type left as it was.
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
        // executeOnExecutor throws IllegalStateException if this instance has already been
        // started, so each load needs a new task.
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
