/*
 * Holds a load's compressed bitmap, the original for caching, and its URL.
 */
package com.galtedor.adsdk.comm.image;

import android.graphics.Bitmap;

public class ImageResult {

    /**
     * 原图
     */
    public Bitmap originalBitmap;
    /**
     * 压缩图
     */
    public Bitmap bitmap;
    /**
     * 图片下载地址
     */
    public String url;

}
