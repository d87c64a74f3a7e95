package com.torbedor.iReader.JNI;

import android.graphics.Bitmap;

/**
 * Stand-in for the native layout engine: a page image the engine drew, released by the caller.
 */
public class JNIBitmap {
    private Bitmap bitmap;

    public JNIBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
