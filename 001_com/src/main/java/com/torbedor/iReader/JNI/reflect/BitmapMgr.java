/*
 * Static helpers for native code: drawing the left and right book-edge images as nine-patches,
 * allocating a bitmap with BitmapFactoryReplace's config switching turned off, and two overloads
 * that hand background-bitmap creation to BitmapUtil.
 */
package com.torbedor.iReader.JNI.reflect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.RectF;

import com.vellelor.iReaderFree.R;
import com.zalmevel.BitmapFactoryReplace;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;

/**
 * 这里添加静态函数的时候，一定要告诉C端一声。这个类不能有非静态函数
 * 
 */
public class BitmapMgr {
    public static final String suff = "/res/raw/";

    /**
     * Each edge image is loaded through VolleyLoader and stretched into its rectangle using the
     * bitmap's own nine-patch chunk.
     */
    public static void drawBookSideToBitmap(Canvas canvas, RectF rectLeft, RectF rectRight) {
        {
			/* 左侧 */
            Bitmap left = VolleyLoader.getInstance().get(APP.getAppContext(),R.drawable.left_side);
            NinePatch np1 = new NinePatch(left, left.getNinePatchChunk(),null);
            np1.draw(canvas, rectLeft);
        }
        {
			/* 右侧 */
            Bitmap right = VolleyLoader.getInstance().get(APP.getAppContext(),R.drawable.right_side);
            NinePatch np1 = new NinePatch(right, right.getNinePatchChunk(),null);
            np1.draw(canvas, rectRight);
        }

    }

    /**
     * The flag is set back to true afterwards, not to its earlier value, even when
     * OutOfMemoryError is caught; in that case the result is null.
     */
    public static Bitmap getBitmapWH(int width, int height, Bitmap.Config config) {
        Bitmap rs = null;
        try {
            BitmapFactoryReplace.isChangeBitmapConfig = false;
            rs = BitmapFactoryReplace.createBitmap(width, height, config);
            BitmapFactoryReplace.isChangeBitmapConfig = true;
        } catch (OutOfMemoryError op) {
            BitmapFactoryReplace.isChangeBitmapConfig = true;
        }
        return rs;
    }

    public static Bitmap getBitmapWH_BgGL(int size, int i, String type, int newWidth, RectF rectLeft, RectF rectRight, RectF rectGL) {
        return BitmapUtil.createBgGLBitmap(size, i, type, newWidth, rectLeft, rectRight, rectGL);
    }

    public static Bitmap getBitmapWH_BgGL(int densityDpi, int newWidth, int newHeight, int resid, RectF rectLeft, RectF rectRight, RectF rectGL) {
        return BitmapUtil.createBgGLBitmapById(densityDpi, newWidth, newHeight, resid, rectLeft, rectRight, rectGL);
    }

}
