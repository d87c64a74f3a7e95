package com.torbedor.iReader.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalmevel.BitmapFactoryReplace;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * Bitmap checks, saving and conversion.
 */
public class BitmapUtil {
    /** Null or recycled: not to be drawn. */
    public static boolean isRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static boolean isRecycle(Bitmap bitmap) {
        return isRecycled(bitmap);
    }

    public static boolean isNullOrRecycled(Bitmap bitmap) {
        return isRecycled(bitmap);
    }

    public static boolean isInvalid(Bitmap bitmap) {
        return isRecycled(bitmap) || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0;
    }

    public static boolean isBitmapInvalid(Bitmap bitmap) {
        return isInvalid(bitmap);
    }

    public static void recycle(Bitmap bitmap) {
        if (!isRecycled(bitmap)) bitmap.recycle();
    }

    /** PNG bytes of the bitmap; recycles it afterwards when asked. */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        if (isRecycled(bitmap)) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) bitmap.recycle();
        return out.toByteArray();
    }

    /** Writes the bitmap as PNG to path; false when it could not. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (isRecycled(bitmap) || path == null) return false;
        FILE.createDirWithFile(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LOG.e(e);
            return false;
        } finally {
            FILE.close(out);
        }
    }

    /** The view as it is drawn now. */
    public static Bitmap getViewBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = BitmapFactoryReplace.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap != null) view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the image file src (a book's extracted cover) as the cover file dst. */
    public static void saveCover(String src, String dst) {
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(src);
        if (bitmap == null || !saveBitmap(bitmap, dst)) {
            throw new IllegalStateException("cover not saved: " + src);
        }
        bitmap.recycle();
    }

    /** The picture at the url, fetched now (call off the main thread); null when it cannot be read. */
    public static Bitmap loadBitmap(String url) {
        java.io.InputStream in = null;
        try {
            in = new java.net.URL(url).openStream();
            return android.graphics.BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            Util.close(in);
        }
    }

    /** The shelf's default cover of a book type (1 TXT, 5 EPUB, others the plain shelf cover). */
    public static Bitmap getDefaultCover(int type) {
        int resId = type == 1 ? com.vellelor.iReaderFree.R.drawable.ic_bookshelf_cover_txt
                : type == 5 ? com.vellelor.iReaderFree.R.drawable.ic_bookshelf_cover_epub
                : com.vellelor.iReaderFree.R.drawable.cover_default_shelf;
        return com.torbedor.iReader.cache.VolleyLoader.getInstance().get(com.torbedor.iReader.app.APP.getAppContext(), resId);
    }

    // ---- The page backgrounds of the engine's GL page turn ----

    /**
     * A page background of width x height in the colour, with the picture at imagePath (when there is one) drawn over
     * the page area rectGL and the book's edges shaded in rectLeft and rectRight; null when it cannot be made.
     */
    public static Bitmap createBgGLBitmap(int height, int color, String imagePath, int width, android.graphics.RectF rectLeft,
                                          android.graphics.RectF rectRight, android.graphics.RectF rectGL) {
        Bitmap picture = imagePath == null || imagePath.isEmpty() ? null : android.graphics.BitmapFactory.decodeFile(imagePath);
        return drawBgGL(width, height, color, picture, rectLeft, rectRight, rectGL);
    }

    /** The same from a picture resource, read at the screen's density. */
    public static Bitmap createBgGLBitmapById(int densityDpi, int width, int height, int resId, android.graphics.RectF rectLeft,
                                              android.graphics.RectF rectRight, android.graphics.RectF rectGL) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inTargetDensity = densityDpi;
        Bitmap picture = android.graphics.BitmapFactory.decodeResource(com.torbedor.iReader.app.APP.getAppContext().getResources(),
                resId, options);
        return drawBgGL(width, height, 0, picture, rectLeft, rectRight, rectGL);
    }

    private static Bitmap drawBgGL(int width, int height, int color, Bitmap picture, android.graphics.RectF rectLeft,
                                   android.graphics.RectF rectRight, android.graphics.RectF rectGL) {
        Bitmap bg = BitmapFactoryReplace.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        if (bg == null) {
            return null;
        }
        Canvas canvas = new Canvas(bg);
        canvas.drawColor(color);
        if (picture != null) {
            canvas.drawBitmap(picture, null, rectGL, null);
            picture.recycle();
        }
        if (rectLeft != null && rectRight != null) {
            // the book's edges: the page colour a shade darker
            android.graphics.Paint side = new android.graphics.Paint();
            side.setColor(0x22000000);
            canvas.drawRect(rectLeft, side);
            canvas.drawRect(rectRight, side);
        }
        return bg;
    }
}
