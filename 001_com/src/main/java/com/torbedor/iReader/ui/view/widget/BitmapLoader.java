/*
 * Loads bitmaps from file paths, app assets and resources, with optional downsampling, and offers
 * a few transforms: drawable to bitmap, rounded corners, rotation and scaling. Sampled loading is
 * a two-pass sequence. A bounds-only decode fills outWidth/outHeight, calculateInSampleSize turns
 * them into a power-free integer divisor, and a second decode with inJustDecodeBounds cleared
 * produces the pixels. Nearly every method catches OutOfMemoryError and most exceptions and
 * returns null, so callers must treat null as "could not load". The one exception is decodeStream,
 * which lets exceptions other than OutOfMemoryError reach the caller.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zalmevel.BitmapFactoryReplace;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap加载器
 */
public class BitmapLoader {

    /**
     * Paths starting with either prefix are not read from disk; the remainder after the prefix is
     * opened through the app's AssetManager.
     */
    public final static String RAW_PREFIX = "/res/raw/";// 本地raw
    public final static String ASSETS_PREFIX = "/assets/";// 本地assets

    // 静态实例
    private static BitmapLoader instance = null;

    private BitmapLoader() {
    }

    /**
     * The instance holds no state, so every method only depends on its arguments and app-wide
     * context.
     */
    public static BitmapLoader getInstance() {

        if (instance == null) {
            synchronized (BitmapLoader.class) {
                return instance = new BitmapLoader();
            }
        }
        return instance;
    }

    /**
     * 计算显示大小比例
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return 返回压缩的倍数
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // Example: a 4000x3000 image requested at 1000x750. The width is larger, so the first
        // guess is round(3000/750) = 4. The pixel total is 12,000,000 and the cap is 1000*750*2 =
        // 1,500,000. Since 12,000,000/16 = 750,000 is already under the cap, the result stays 4.
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) { // 高度或者宽度有很大的时候 才压缩
            if (width > height) {
                // The ratio is taken on the shorter side (height for landscape images, width
                // otherwise), so the decoded image does not undershoot the request on that side.
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            // Calculate ratios of height and width to requested height and
            // width
            final float totalPixels = width * height; // 原始
            // Anything more than 2x the requested pixels we'll sample down
            // further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2; // 请求的
            // Raises the divisor one step at a time until the sampled pixel count is at most twice
            // the requested area. This guards against very elongated images whose shorter-side
            // ratio alone leaves too many pixels.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) { // 请求的宽或高缩放到 即inSampleSize^2 后仍然大于2倍
                inSampleSize++; // 压缩倍数
            }
        }
        return inSampleSize;
    }

    /**
     * Resolves the path in order: an existing file on disk first, then an asset path by prefix. A
     * non-file path with neither prefix yields null.
     */
    public Bitmap decodeFromPath(String bitmapPath, Options options) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            // A null path skips this branch and then throws on startsWith. The exception is caught
            // below, so null input returns null.
            if (!TextUtils.isEmpty(bitmapPath) && FILE.isExist(bitmapPath)) {
                bitmap = decodeFileWithOptions(bitmapPath, options);
            } else {
                if (bitmapPath.startsWith(RAW_PREFIX)) {
                    inputStream = APP.getAppContext().getAssets().open(bitmapPath.substring(RAW_PREFIX.length()));
                } else if (bitmapPath.startsWith(ASSETS_PREFIX)) {
                    inputStream = APP.getAppContext().getAssets().open(bitmapPath.substring(ASSETS_PREFIX.length()));
                }
                if (inputStream != null) {
                    bitmap = BitmapFactoryReplace.decodeStream(inputStream, null, options);
                }
            }
        } catch (Exception e) {
            // Decode or asset-open failures are silent here, unlike decodeFileWithOptions, which
            // prints the stack trace.
            return null;
        } catch (OutOfMemoryError o) {
            LOG.E("LOG", "decodeSampledBitmapFromResource内存溢出，如果频繁出现这个情况 可以尝试配置增加内存缓存大小");
            return null;
        } finally {
            // The stream is only opened in the asset branch; the file branch closes its own stream
            // inside decodeFileWithOptions.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public Bitmap decodeFile(String name) {
        return decodeFileWithOptions(name, null);
    }

    /**
     * 根据指定的图像路径和大小来获取缩略图
     *
     * @param name 图像的路径
     * @param w    缩略图的宽
     * @param h    缩略图的高
     * @return 缩略图
     */
    public Bitmap decodeSampledFile(String name, int w, int h) {
        // First pass: inJustDecodeBounds makes the decoder fill only outWidth/outHeight without
        // allocating pixels.
        Options options = new Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        // readBounds swallows its own errors and still returns the options, so a failed bounds
        // read flows on into the size calculation unchanged.
        options = readBounds(name, options);
        options.inSampleSize = calculateInSampleSize(options, w, h);
        // Must be cleared before the second decode, otherwise the call below would again return no
        // pixel data.
        options.inJustDecodeBounds = false;
        return decodeFileWithOptions(name, options);
    }

    /**
     * A null options argument decodes at full size with default settings. The stream is always
     * closed in finally, even when decoding fails.
     */
    public Bitmap decodeFileWithOptions(String name, Options options) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(name);
            return BitmapFactoryReplace.decodeStream(inputStream, null, options);
        } catch (OutOfMemoryError e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 只读取图像的宽高信息到options中.
     *
     * @param name
     * @return
     */
    public Options readBounds(String name, Options options) {
        // Forces bounds-only mode even if the caller left it off, so the decode below never
        // allocates a full bitmap.
        try {
            options.inJustDecodeBounds = true;
            InputStream in = null;
            // Only the raw prefix is mapped to assets here; any other name, including one with the
            // assets prefix, is opened as a plain file.
            if (name.startsWith(RAW_PREFIX)) {
                in = APP.getAppContext().getAssets().open(name.substring(RAW_PREFIX.length()));
            } else {
                in = new FileInputStream(name);
            }
            BitmapFactoryReplace.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
        }
        return options;
    }

    /**
     * 从Context的资源中解码图片
     *
     * @param context
     * @param resId
     * @return
     */
    public Bitmap decodeResourceFromContext(Context context, int resId) {
        return decodeResourceFromResources(context.getResources(), resId);
    }

    /**
     * 按请求的宽高采样解码资源图片.
     *
     * @param context
     * @param resId
     * @return
     */
    public Bitmap decodeSampledResourceFromContext(Context context, int resId, int reqWidth, int reqHeight) {
        return decodeSampledResourceFromResources(context.getResources(), resId, reqWidth, reqHeight);
    }

    /**
     * 使用指定的Options解码资源图片
     *
     * @param context
     * @param resId
     * @param options
     * @return
     */
    public Bitmap decodeResourceFromContextWithOptions(Context context, int resId, Options options) {
        return decodeResourceWithOptions(context.getResources(), resId, options);
    }

    public Bitmap decodeResourceFromResources(Resources res, int resId) {
        return decodeResourceWithOptions(res, resId, null);
    }

    /**
     * 按请求的宽高采样解码资源图片.
     *
     * @param res
     * @param resId
     * @return
     */
    public Bitmap decodeSampledResourceFromResources(Resources res, int resId, int reqWidth, int reqHeight) {
        // Same two-pass pattern as decodeSampledFile, but the bounds pass goes directly through
        // BitmapFactory.decodeResource on the resource id.
        Bitmap b = null;
        try {
            final Options options = new Options();
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            BitmapFactory.decodeResource(res, resId, options);
            // Cleared before computing the sample size; calculateInSampleSize only reads
            // outWidth/outHeight, so the order of these two lines does not matter.
            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            b = decodeResourceWithOptions(res, resId, options);
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 使用指定的Options解码资源图片，内存不足或异常时返回null
     *
     * @param res
     * @param resId
     * @param options
     * @return
     */
    public Bitmap decodeResourceWithOptions(Resources res, int resId, Options options) {
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeResource(res, resId, options);
            return b;
        } catch (OutOfMemoryError e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes ownership of the stream: it is closed in every case. Only OutOfMemoryError is turned
     * into null; other exceptions propagate after the close.
     */
    public Bitmap decodeStream(InputStream in, Options opts) {
        try {
            return BitmapFactoryReplace.decodeStream(in, null, opts);
        } catch (OutOfMemoryError e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }
        }
        return null;
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        try {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Opaque drawables get RGB_565, which stores no alpha and uses half the memory of
            // ARGB_8888. Anything with transparency keeps full alpha.
            Bitmap bitmap = BitmapFactoryReplace.createBitmap(
                    width,
                    height,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set to the bitmap size before drawing, or the drawable would render
            // at whatever bounds it had before.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
        }
        return null;
    }

    public Bitmap toRoundedCorners(Bitmap bitmap, float roundPx) {
        try {
            // Always ARGB_8888, because the cut-away corners must be transparent.
            Bitmap output = BitmapFactoryReplace.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // Only the alpha of this mask colour matters. SRC_IN below keeps source pixels
            // wherever the mask is opaque, so the RGB part never shows.
            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); // 图片大小
            final RectF rectF = new RectF(rect); // 核心Rect
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0); // 设置背景透视色
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint); // rx ry 绘制圆角
            // With SRC_IN, the bitmap drawn next is kept only where the rounded rectangle already
            // painted, which clips it to the rounded shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); // 相交 取上层绘制非透明区域
            canvas.drawBitmap(bitmap, rect, rect, paint); // rect 图片大小
            return output; // 返回
        } catch (Exception e) {
        }
        return null;
    }

    public Bitmap rotate(Bitmap bitmap, float rotate) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);// 旋转 ；
            // The matrix is applied to the whole source, and filtering smooths the rotated edges.
            // For angles that are not multiples of 90 the result is larger than the source so that
            // the corners fit.
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
        }
        return null;
    }

    public Bitmap scale(Bitmap bitmap, int width, int height) {
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Independent x and y factors, so the aspect ratio is not preserved. Example: 200x100
            // to 100x100 gives sx 0.5 and sy 1.0.
            matrix.postScale((float) width / w, (float) height / h);// 长和宽放大缩小的比例
            return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        } catch (Exception e) {
        }
        return null;
    }

}
