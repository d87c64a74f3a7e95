package com.milavex.sdk;

import android.graphics.Bitmap;

/**
 * Frame decoding of animated images; the decoder takes its bitmaps and buffers from a BufferPool.
 */
public class BitmapDecoder {
    public interface BufferPool {
        Bitmap createBitmap(int width, int height, Bitmap.Config config);

        byte[] allocateByteArray(int size);

        int[] allocateIntArray(int size);
    }
}
