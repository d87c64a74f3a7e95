/*
 * Callback handed a bitmap that loaded and was already shaped.
 */
package com.galtedor.adsdk.comm.image;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    /**
     * 加载完成后通知监听器
     */
    void onBitmapLoaded(Bitmap bitmap);
}
