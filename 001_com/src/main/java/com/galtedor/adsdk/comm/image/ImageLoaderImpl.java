package com.galtedor.adsdk.comm.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.galtedor.adsdk.R;
import com.galtedor.adsdk.comm.thread.ThreadPoolManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image (an app icon for a download notification) on the io pool, scales it to width x height when both are
 * given, puts it in the notification's icon view when views are given and hands it to the callback on the main thread.
 */
public class ImageLoaderImpl {
    private final BitmapCallback callback;
    private final RemoteViews views;
    private final int width;
    private final int height;

    public ImageLoaderImpl(BitmapCallback callback, RemoteViews views, int width, int height) {
        this.callback = callback;
        this.views = views;
        this.width = width;
        this.height = height;
    }

    public void load(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadPoolManager.getIoExecutor().execute(() -> {
            Bitmap bitmap = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap != null && width > 0 && height > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
            } catch (Exception e) {
                bitmap = null;
            } finally {
                if (conn != null) conn.disconnect();
            }
            final Bitmap result = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (views != null && result != null) {
                    views.setImageViewBitmap(R.id.mh_download_icon, result);
                }
                if (callback != null) {
                    callback.onBitmapLoaded(result);
                }
            });
        });
    }
}
