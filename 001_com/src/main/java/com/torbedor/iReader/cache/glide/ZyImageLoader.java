package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;

/** The app's image loader: loads a picture at most the given size and tells the listener. */
public class ZyImageLoader extends ZyImageLoaderImpl {

    private static final ZyImageLoader INSTANCE = new ZyImageLoader();

    public static ZyImageLoader getInstance() {
        return INSTANCE;
    }

    public void get(String url, ZyImageLoaderListener listener, int maxWidth, int maxHeight) {
        get(url, listener, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
    }
}
