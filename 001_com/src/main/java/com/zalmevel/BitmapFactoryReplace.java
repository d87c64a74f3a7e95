package com.zalmevel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

/**
 * Takes the app's bitmap creation and decoding in one place, so that running out of memory gives null instead of a crash.
 */
public class BitmapFactoryReplace {
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeStream(InputStream in, Rect outPadding, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeStream(in, outPadding, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** The engine's switch (read by the native side) to create its bitmaps in a lighter config; off while
     *  BitmapMgr creates a bitmap in the config asked for. */
    public static volatile boolean isChangeBitmapConfig = true;
}
