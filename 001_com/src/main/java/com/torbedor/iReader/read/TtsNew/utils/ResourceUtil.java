/*
 * Static drawing helpers. They render a view into a bitmap, optionally cropped, turn drawables
 * into bitmaps, and build rounded, gradient, layered and pressed-state backgrounds. View rendering
 * draws on one shared static Canvas inside a lock. Bitmaps for views are allocated through
 * createBitmapSafely, which retries after a GC when memory runs out. For an ImageView showing a
 * BitmapDrawable, the view's own bitmap is returned rather than a render.
 */
package com.torbedor.iReader.read.TtsNew.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.zalmevel.BitmapFactoryReplace;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

public class ResourceUtil {
    /**
     * Five colors as signed ARGB ints; each row of mCardTitleGD holds three colors, one for each
     * stop in mCardTitleGDPositions.
     */
    public static final int[] mCardBg = new int[]{-7303474, -27757, -7096602, -611207, -10563425};
    public static final int[] mCardTitleBg = new int[]{-10198129, -170908, -8739617, -553143, -12861024};
    public static final int[][] mCardTitleGD = new int[][]{{-10198129, -10198129, -1503370353},
            {-170908, -170908, -1493343132},
            {-8739617, -8739617, -1501911841},
            {-553143, -553143, -1493725367},
            {-12861024, -12861024, -1506033248}};
    public static final float[] mCardTitleGDPositions = new float[]{0.0F, 0.5F, 1.0F};

    /**
     * The size comes from measured size times scale, truncated; for example a 300x200 view at 0.5
     * gives 150x100. An ImageView shortcut returns the view's own bitmap at its own size, ignoring
     * scale. RGB_565 has no alpha, so the canvas is filled white before drawing.
     */
    public static Bitmap createBitmapFromView(View target, float scale) {
        if (target instanceof ImageView) {
            Drawable d = ((ImageView) target).getDrawable();
            if (d != null && d instanceof BitmapDrawable) {
                return ((BitmapDrawable) d).getBitmap();
            }
        }
        target.clearFocus();
        Bitmap b = createBitmapSafely((int)(target.getMeasuredWidth() * scale),
                (int)(target.getMeasuredHeight() * scale), Bitmap.Config.RGB_565, 1);
        if (b != null) {
            // The canvas is shared by all callers, so the lock keeps one render from swapping its
            // bitmap mid-draw; detaching at the end stops the canvas holding the bitmap.
            synchronized (sCanvas) {
                sCanvas.setBitmap(b);
                sCanvas.save();
                sCanvas.drawColor(Color.WHITE);
                sCanvas.scale(scale, scale);
                target.draw(sCanvas);
                sCanvas.restore();
                sCanvas.setBitmap(null);
            }
        }
        return b;
    }

    /**
     * Only OutOfMemoryError is caught; each retry runs a GC first, so retryCount 1 means two
     * attempts in all, then null.
     */
    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config,
                                            int retryCount) {
        try {
            return BitmapFactoryReplace.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (retryCount > 0) {
                System.gc();
                return createBitmapSafely(width, height, config, retryCount - 1);
            }
            return null;
        }
    }

    /**
     * Returns the ImageView's own drawable instance when it is a BitmapDrawable; otherwise wraps a
     * render with bounds set to its size, or null if allocation failed.
     */
    public static Drawable createDrawableFromView(View target) {

        if (target instanceof ImageView) {
            Drawable d = ((ImageView) target).getDrawable();
            if (d != null && d instanceof BitmapDrawable) {
                return d;
            }
        }

        final Bitmap bitmap = createBitmapFromView(target, 1f);

        if (bitmap != null) {

            Drawable answer = new BitmapDrawable(bitmap);

            answer.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

            return answer;
        } else {

            return null;
        }
    }

    /**
     * Uses ARGB_8888 unless the drawable reports itself opaque; the passed drawable keeps the
     * intrinsic bounds set here after the call.
     */
    public final static Bitmap drawableToBitmap(final Drawable drawable) {

        Bitmap bitmap = BitmapFactoryReplace.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());

        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Radii pairs go top-left, top-right, bottom-right, bottom-left, so this rounds only the
     * bottom corners; getCardTopBg rounds only the top.
     */
    public static Drawable getCardBottomBg(float round, int parseColor) {
        return getShapeRoundBg(0, 0, new float[]{0, 0, 0, 0, round, round, round, round},
                parseColor);
    }

    public static Drawable getCardTopBg(float round, int parseColor) {
        return getShapeRoundBg(0, 0, new float[]{round, round, round, round, 0, 0, 0, 0},
                parseColor);
    }

    /**
     * Bounds are set to the intrinsic size so the result can be drawn or used as a compound
     * drawable without another setBounds.
     */
    public static Drawable getDrawable(int drawableId) {
        Drawable setting = PluginRely.getAppContext().getResources().getDrawable(drawableId);
        setting.setBounds(0, 0, setting.getIntrinsicWidth(), setting.getIntrinsicHeight());
        return setting;
    }

    /**
     * A full-size solid layer sits under a white shape with 20dp top corners, so the base color
     * shows only through the rounded top corners.
     */
    public static Drawable getPageBgDrawable(Context context) {
        LayerDrawable mTitleLayerDrawable;

        ColorDrawable colorDrawable;
        Drawable bgDrawable;
        int corner = Util.dipToPixel(context, 20f);
        colorDrawable = new ColorDrawable(0xFFEFEFEF);
        bgDrawable = getShapeRoundBg(0, 0, new float[]{corner, corner, corner, corner, 0, 0, 0, 0}, Color.WHITE);
        mTitleLayerDrawable = new LayerDrawable(new Drawable[]{colorDrawable, bgDrawable});
        return mTitleLayerDrawable;
    }

    /**
     * Same layering as getPageBgDrawable, with a different base color.
     */
    public static Drawable getPageBgDrawable2(Context context) {
        LayerDrawable mTitleLayerDrawable;

        ColorDrawable colorDrawable;
        Drawable bgDrawable;
        int corner = Util.dipToPixel(context, 20f);
        colorDrawable = new ColorDrawable(0xFFFFDC00);
        bgDrawable = getShapeRoundBg(0, 0, new float[]{corner, corner, corner, corner, 0, 0, 0, 0}, Color.WHITE);
        mTitleLayerDrawable = new LayerDrawable(new Drawable[]{colorDrawable, bgDrawable});
        return mTitleLayerDrawable;
    }

    /**
     * Template copied by getPaint, so callers never change the shared instance.
     */
    private static final Paint sPaint = new Paint();

    public static Paint getPaint() {
        return getPaint(0);
    }

    /**
     * State sets are matched in order and the empty set matches any state, so it must stay last.
     */
    public static ColorStateList getPressedColorStateList(int normalColor, int pressedColor) {
        int[] colors = new int[]{normalColor, pressedColor};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{};
        return new ColorStateList(states, colors);
    }

    //按下变色
    public static Drawable getPressedStateList(Drawable normal, Drawable pressed) {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{}, normal);
        return stateListDrawable;
    }

    public static Drawable getShapeRoundBg(int storkeWidth, int storkeColor, float radius, int solidColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(solidColor);
        drawable.setStroke(storkeWidth, storkeColor);
        return drawable;
    }

    /**
     * The given flags replace the template's flags, and dithering is always added;
     * getPaint(Paint.ANTI_ALIAS_FLAG) gives anti-alias plus dither, and getPaint() gives dither
     * only.
     */
    public static Paint getPaint(int flags) {
        Paint paint = new Paint(sPaint);
        paint.setFlags(flags | Paint.DITHER_FLAG);
        return paint;
    }

    /**
     * The colors run from top to bottom, and one radius applies to all four corners.
     */
    public static Drawable getShapeRoundBg(int storkeWidth, int storkeColor, float radius, int[] solidColors) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, solidColors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setStroke(storkeWidth, storkeColor);
        return drawable;
    }

    /**
     * Built top to bottom, then changed to the given orientation; setOrientation needs API 16,
     * hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static Drawable getShapeRoundBg(int storkeWidth, int storkeColor, float radius, int[] solidColors, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, solidColors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setStroke(storkeWidth, storkeColor);
        drawable.setOrientation(orientation);
        return drawable;
    }

    public static Drawable getShapeRoundBg(int storkeWidth, int storkeColor, float[] radius, int solidColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(radius);
        drawable.setColor(solidColor);
        drawable.setStroke(storkeWidth, storkeColor);
        return drawable;
    }

    /**
     * Used only inside the synchronized block in createBitmapFromView.
     */
    private static final Canvas sCanvas = new Canvas();

    public static Bitmap createBitmapFromView(View target) {
        return createBitmapFromView(target, 1f);
    }

    /**
     * Renders the whole view, then copies it without the given insets onto white. A 400x300 view
     * with left 10, top 20, right 30 and bottom 40 gives a 360x240 bitmap from the source rect
     * (10,20)-(370,260). Returns null if either allocation fails.
     */
    public static Bitmap createBitmapFromView(View view, int left, int top, int right, int bottom) {
        Bitmap bitmap = createBitmapFromView(view);
        if (bitmap == null) {
            return null;
        }
        Bitmap bitmap2 = createBitmapSafely(view.getWidth() - right - left, view.getHeight() - top - bottom, Bitmap.Config.ARGB_8888, 1);
        if (bitmap2 == null) {
            return null;
        }
        Canvas canvas2 = new Canvas(bitmap2);
        Rect src = new Rect(left, top, view.getWidth() - right, view.getHeight() - bottom);
        Rect dst = new Rect(0, 0, view.getWidth() - right - left, view.getHeight() - top - bottom);
        canvas2.drawColor(Color.WHITE);
        canvas2.drawBitmap(bitmap, src, dst, null);
        // the bitmap of an ImageView's BitmapDrawable is still in use by the view
        boolean ownedByView = view instanceof ImageView
                && ((ImageView) view).getDrawable() instanceof BitmapDrawable;
        // Otherwise the full render was made only for this crop, so it is freed at once and just
        // the crop is returned.
        if (!ownedByView) {
            bitmap.recycle();
        }
        return bitmap2;
    }

    /**
     * A left-to-right gradient with its own radius for each corner, taking the colors before the
     * radii, unlike the overloads above.
     */
    public static Drawable getShapeRoundBg(int storkeWidth, int storkeColor, int[] solidColors, float[] radius) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, solidColors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(radius);
        drawable.setStroke(storkeWidth, storkeColor);
        return drawable;
    }

}
