/*
 * Loads one image URL and shows the same bitmap in several ImageViews. load sets the shape and
 * starts the task. doInBackground checks DiskCache, falls back to NetUtils and BitmapFactory, and
 * shapes the result. onPostExecute sets that bitmap on every view still alive and, after a network
 * load only, saves the unshaped original to DiskCache on the IO executor. There is no listener,
 * and Round passes 100 where BasicImageLoadTask passes 20.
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class MultiImageLoadTask extends AsyncTask<String, Void, ImageResult> {
    public static final String logTag = GaltedorSDK.TAG + "ImageListLoadTask";
    private static final Executor executor = ThreadPoolManager.getExecutor();
    /**
     * One weak reference per constructor argument, in argument order; views collected before
     * onPostExecute are skipped.
     */
    private final List<WeakReference<ImageView>> viewRefList = new ArrayList<>();
    private ImageShape shape = null;

    public MultiImageLoadTask(ImageView... imageViews) {
        // A null array leaves the list empty, so the load updates no view; null elements become
        // empty references that onPostExecute skips.
        if (imageViews != null) {
            for (ImageView imageView : imageViews) {
                viewRefList.add(new WeakReference<>(imageView));
            }
        }
    }

    @Override
    protected void onPostExecute(ImageResult result) {
        for (WeakReference<ImageView> ref : viewRefList) {
            ImageView imageView = ref.get();
            // Each live view is set even when the bitmap is null, which clears its image.
            if (imageView != null)
                imageView.setImageBitmap(result.bitmap);
        }
        // originalBitmap is set only when the bitmap came from the network, so cache hits are not
        // saved again.
        if (result.originalBitmap != null){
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
        // begin spans the disk lookup and the network load, so both time logs give the total since
        // the start.
        long begin = System.currentTimeMillis();
        try {
            String url = params[0];
            if (TextUtils.isEmpty(url)) {
                SdkLog.warn(logTag, "url =" + url);
                return result;
            }
            // 加载缓存
            DiskCache diskCache = DiskCache.getInstance(DownloadManager.getInstance().getContext());
            try {
                TrafficMonitor.getInstance().begin();
                // 加载Disk缓存
                Bitmap bitmap = diskCache.getBitmap(url);
                if (bitmap != null) {
                    // Cache hit: originalBitmap stays null, which skips the write-back.
                    result.bitmap =applyShape(bitmap); // 应用形状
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
            InputStream input = NetUtils.openStream(url);
            try {
                TrafficMonitor.getInstance().begin();
                // 加载网络获取Bitmap
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                // The unshaped bitmap and its URL are kept for the disk write in onPostExecute.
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
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param shape 图片形状
     */
    public void load(String url, ImageShape shape) {
        this.shape = shape;
        // The only entry point: pass null as shape to keep the bitmap as decoded. Each task
        // instance can run once.
        executeOnExecutor(executor, url);
    }

    /**
     * 应用Shape
     */
    private Bitmap applyShape(Bitmap source) {
        Bitmap result = source;
        if (shape != null) {
            // Circle uses toCircle and Round passes 100 to toRound; null or any other value
            // returns source.
            if (shape == ImageShape.Circle) {
                result = ImageUtils.toCircle(source);
            } else if (shape == ImageShape.Round) {
                result = ImageUtils.toRound(source, 100);
            }
        }
        return result;
    }
}
