/*
 * Blurs a bitmap off the main thread and sets the result as an ImageView's background.
 * BasicImageLoadTask and ScaledImageLoadTask start it after showing an image.
 */
package com.galtedor.adsdk.comm.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.ImageUtils;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.comm.thread.ThreadPoolManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * 异步任务对图片做模糊处理，并设置为 ImageView 的背景。
 *
 */
public class BlurImageLoadTask extends AsyncTask<Bitmap, Void, Bitmap> {
    public static final String logTag = GaltedorSDK.TAG + "ImageLoadTask";
    private static final Executor executor = ThreadPoolManager.getExecutor();
    /**
     * Weak so the view can be collected during blurring; onPostExecute skips it if it is gone.
     */
    private WeakReference<ImageView> viewRef;

    public BlurImageLoadTask(ImageView imageView) {
        viewRef = new WeakReference(imageView);
    }

    @Override
    protected void onPostExecute(Bitmap blur) {
        ImageView imageView = viewRef.get();
        if (imageView != null) {
            SdkLog.info(logTag, "blur imageview success " + blur);
            // blur is null when toBlur threw, and that null is still wrapped and set as the
            // background.
            imageView.setBackground(new BitmapDrawable(blur));
        } else {
            SdkLog.info(logTag, "blur imageview null");
        }
    }

    @Override
    protected Bitmap doInBackground(Bitmap... params) {
        try {
            Bitmap bitmap = params[0];
            try {
                TrafficMonitor.getInstance().begin();
                // Returns the bitmap from ImageUtils.toBlur with 20; end in finally still runs
                // before the return completes.
                return ImageUtils.toBlur(bitmap, 20);
            } catch (Exception e) {
                SdkLog.error(logTag, "toBlur Exception1", e);
            } finally {
                TrafficMonitor.getInstance().end();
            }
        } catch (Exception e) {
            SdkLog.error(logTag, "toBlur Exception2", e);
        }
        // Reached only when something above threw; onPostExecute still runs with null.
        return null;
    }

    public void load(Bitmap bitmap) {
        // Runs on the ThreadPoolManager executor; an instance can be started only once.
        executeOnExecutor(executor, bitmap);
    }
}
