package com.galtedor.adsdk.comm.image;

import android.graphics.Bitmap;

/**
 * Gets a loaded image (null when it could not be loaded).
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
