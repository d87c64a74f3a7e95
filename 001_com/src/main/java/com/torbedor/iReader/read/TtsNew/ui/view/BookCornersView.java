/*
 * Book cover view that loads its bitmap by URL and can clip itself to a rectangle with selected
 * rounded corners. setCorners turns a bit mask and a radius into the eight-value radii array.
 * onSizeChanged builds the clip path from that array and the measured size, and onDraw clips to
 * the path whenever the radius is positive. init switches off the parent class's shadows.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;

public class BookCornersView extends BookCoverView {

    /**
     * Bit flags combined with |: top-left 1, top-right 2, bottom-left 4, bottom-right 8, so
     * CORNER_ALL is 15.
     */
    public final static int CORNER_TOP_LEFT    = 0x01 << 0;
    public final static int CORNER_TOP_RIGHT   = 0x01 << 1;
    public final static int CORNER_BOTTOM_RIGHT = 0x01 << 3;
    public final static int CORNER_BOTTOM_LEFT  = 0x01 << 2;
    public final static int CORNER_ALL = CORNER_TOP_LEFT | CORNER_BOTTOM_LEFT | CORNER_TOP_RIGHT | CORNER_BOTTOM_RIGHT;
    private RectF mRcRound;
    private Path mClipPath;
    /**
     * Holds x and y radius pairs in the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private float[] mRadii; // 圆角大小

    protected int mCornerRadius; // 边框弧度
    protected int mCorners; // 圆角边的位置

    public BookCornersView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setShadow(false,false,false,false);
        setNeedShadow(false);
        mRcRound = new RectF();
        mClipPath = new Path();
        mRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * The URL is stored as the view tag, and both callbacks compare it with the image URL, so a
     * response that arrives after the view was pointed at another URL is dropped. An empty or null
     * URL clears the bitmap at once and sets an empty tag.
     */
    public void loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            setTag("");
            setImageBitmap(null, false);
        } else {
            setTag(url);
            ZyImageLoader.getInstance().get(url, new ZyImageLoaderListener() {
                @Override
                public void onError(Exception exception, String imageUrl, Drawable error) {
                    if (getTag() != null && getTag() instanceof String
                            && TextUtils.equals((String) getTag(), imageUrl)) {
                        setImageBitmap(null, false);
                    }
                }

                @Override
                public void onResponse(Bitmap bitmap, String imageUrl, boolean isCache) {
                    if (bitmap != null && !bitmap.isRecycled()
                            && getTag() != null && getTag() instanceof String
                            && TextUtils.equals((String) getTag(), imageUrl)) {
                        // The second argument is true only when the bitmap did not come from the
                        // cache.
                        setImageBitmap(bitmap, !isCache);
                    }
                }
            }, 0, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCornerRadius > 0) canvas.clipPath(mClipPath);
        super.onDraw(canvas);
    }

    /**
     * The clip path is built from mRadii here, so setCorners must run before the view gets its
     * size for the radii to reach the path.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        mRcRound.set(0,0,getMeasuredWidth(),getMeasuredHeight());
        mClipPath.addRoundRect(mRcRound, mRadii, Path.Direction.CW);
    }


    /**
     * Only corners in the mask get the radius; the other corners keep what they already held.
     * Example: setCorners(20, CORNER_TOP_LEFT | CORNER_TOP_RIGHT) has mask 3 and fills indices 0
     * to 3 with 20, leaving 4 to 7 at 0.
     */
    public void setCorners(int radius, int corners) {
        this.mCornerRadius = radius;
        this.mCorners = corners;

        if ((corners & CORNER_TOP_LEFT) == CORNER_TOP_LEFT) {
            mRadii[0] = radius;
            mRadii[1] = radius;
        }
        if ((corners & CORNER_TOP_RIGHT) == CORNER_TOP_RIGHT) {
            mRadii[2] = radius;
            mRadii[3] = radius;
        }
        if ((corners & CORNER_BOTTOM_RIGHT) == CORNER_BOTTOM_RIGHT) {
            mRadii[4] = radius;
            mRadii[5] = radius;
        }
        if ((corners & CORNER_BOTTOM_LEFT) == CORNER_BOTTOM_LEFT) {
            mRadii[6] = radius;
            mRadii[7] = radius;
        }

        // API 19及以下有圆角时关闭硬件加速
        if (mCornerRadius > 0 && Build.VERSION.SDK_INT <= 19) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

}
