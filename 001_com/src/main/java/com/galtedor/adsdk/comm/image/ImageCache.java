package com.galtedor.adsdk.comm.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Loaded images by url, in memory (an eighth of the heap at most); the disk cache keeps them across runs.
 */
public class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, Bitmap> memory;

    private ImageCache() {
        int max = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        memory = new LruCache<String, Bitmap>(max) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public Bitmap get(String url) {
        Bitmap bitmap = url == null ? null : memory.get(url);
        if (bitmap == null && url != null) {
            bitmap = DiskCache.getInstance(null).getBitmap(url);
            if (bitmap != null) {
                memory.put(url, bitmap);
            }
        }
        return bitmap;
    }

    public void put(String url, Bitmap bitmap) {
        if (url == null || bitmap == null) {
            return;
        }
        memory.put(url, bitmap);
        DiskCache.getInstance(null).saveBitmap(url, bitmap);
    }
}
