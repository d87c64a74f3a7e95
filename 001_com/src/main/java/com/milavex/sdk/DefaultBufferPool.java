/*
 * Gives the bitmap decoder a buffer pool that creates every bitmap through
 * BitmapFactoryReplace.createBitmap and makes a new array on each request, with nothing reused
 * between calls.
 */
package com.milavex.sdk;

import android.graphics.Bitmap;

import com.zalmevel.BitmapFactoryReplace;

/**
 * 默认的BufferPool实现
 */
public class DefaultBufferPool implements BitmapDecoder.BufferPool {
    
    @Override
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return BitmapFactoryReplace.createBitmap(width, height, config);
    }
    
    @Override
    public byte[] allocateByteArray(int size) {
        return new byte[size];
    }
    
    @Override
    public int[] allocateIntArray(int size) {
        return new int[size];
    }
}
