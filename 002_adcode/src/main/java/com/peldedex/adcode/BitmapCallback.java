package com.peldedex.adcode;

import android.graphics.Bitmap;

/**
 * Hears the bitmap an ImageLoader decoded; called only when there is one.
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
