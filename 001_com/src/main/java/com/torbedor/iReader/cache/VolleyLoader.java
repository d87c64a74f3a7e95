package com.torbedor.iReader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;

/**
 * The app's bitmaps: from resources, from files, and from the net (saved to a local path first), kept in a memory
 * cache by key (resource id, or path) and size.
 */
public class VolleyLoader {
    private static final VolleyLoader sInstance = new VolleyLoader();

    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private String mSkinName = "";

    public static VolleyLoader getInstance() {
        return sInstance;
    }

    /** A resource drawn in the current skin. */
    public Bitmap get(Context context, int resId) {
        String key = "res:" + mSkinName + ":" + resId;
        Bitmap bitmap = mCache.get(key);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap != null) mCache.put(key, bitmap);
        }
        return bitmap;
    }

    /** A local image file. */
    public Bitmap get(Context context, String path) {
        return get(path, 0, 0);
    }

    /** A local image file, scaled down to about maxWidth x maxHeight (0: as it is). */
    public Bitmap get(String path, int maxWidth, int maxHeight) {
        if (TextUtils.isEmpty(path)) return null;
        String key = key(path, maxWidth, maxHeight);
        Bitmap bitmap = mCache.get(key);
        if (bitmap != null && !bitmap.isRecycled()) return bitmap;
        if (!FILE.isExist(path)) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (maxWidth > 0 && maxHeight > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= maxWidth && opts.outHeight / (sample * 2) >= maxHeight) sample *= 2;
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
        }
        bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap != null) mCache.put(key, bitmap);
        return bitmap;
    }

    public Bitmap getCachedBitmap(String path) {
        return getCachedBitmap(path, 0, 0);
    }

    public Bitmap getCachedBitmap(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = mCache.get(key(path, maxWidth, maxHeight));
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    /**
     * The image at url, kept at localPath: from there when present (isImmediate true), else fetched and saved
     * first; the listener (may be null) gets the bitmap or the error on the main thread.
     */
    public void get(String url, String localPath, ImageListener listener) {
        Bitmap cached = get(localPath, 0, 0);
        if (cached != null) {
            if (listener != null) listener.onResponse(new ImageContainer(cached, url, localPath), true);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (listener != null) listener.onErrorResponse(new ErrorVolley(localPath, "no url"));
            return;
        }
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener((AbsHttpChannel ch, int what, Object result) -> {
            if (what != AbsHttpChannel.EVENT_FILE && what != AbsHttpChannel.EVENT_ERROR) return;
            Bitmap bitmap = what == AbsHttpChannel.EVENT_FILE ? get(localPath, 0, 0) : null;
            if (listener == null) return;
            IreaderApplication.getInstance().runOnUiThread(() -> {
                if (bitmap != null) {
                    listener.onResponse(new ImageContainer(bitmap, url, localPath), false);
                } else {
                    listener.onErrorResponse(new ErrorVolley(localPath, String.valueOf(result)));
                }
            });
        });
        channel.getUrlFile(url, localPath);
    }

    /** Resources are drawn in this skin from now on (cached ones of the old skin are left to expire). */
    public void switchSkinName(String skinName) {
        mSkinName = skinName == null ? "" : skinName;
    }

    private static String key(String path, int w, int h) {
        return path + "#" + w + "x" + h;
    }
    /** get(url, localPath, listener) with the bitmap scaled down to about maxWidth x maxHeight. */
    public void get(String url, String localPath, ImageListener listener, int maxWidth, int maxHeight) {
        get(url, localPath, listener == null ? null : new ImageListener() {
            @Override
            public void onResponse(ImageContainer container, boolean isImmediate) {
                Bitmap scaled = get(localPath, maxWidth, maxHeight);
                listener.onResponse(scaled == null ? container : new ImageContainer(scaled, url, localPath), isImmediate);
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
                listener.onErrorResponse(error);
            }
        });
    }

    /** get(url, localPath, listener, maxWidth, maxHeight); the bitmaps are decoded as ARGB_8888 whatever config asks. */
    public void get(String url, String localPath, ImageListener listener, int maxWidth, int maxHeight, Bitmap.Config config) {
        get(url, localPath, listener, maxWidth, maxHeight);
    }
}
