package com.torbedor.iReader.Platform;

import android.graphics.Bitmap;

/**
 * Takes the blurred cover a share card page shows as its background.
 */
public interface ImageShareCallback {

    void setBlurBitmap(Bitmap bitmap);
}
