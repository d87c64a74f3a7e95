/*
 * Draws a 60% black veil over its children when night mode is on, and keeps the navigation bar
 * colour in step with the night flag. The veil takes one of three shapes. With a corner radius
 * from setCorners, it uses per-corner radii turned into mClipPath in onSizeChanged and masked
 * through an offscreen bitmap. Otherwise it is a rounded rectangle using rx/ry from setRxRy, or a
 * plain rectangle when both are zero. setCorners must come before the size is set for its radii to
 * reach the path.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zalmevel.BitmapFactoryReplace;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;

public class NightShadowLinearLayout extends ThemeLinearLayout {
    private Boolean isNightModeAfterLastAdjustNavigationBar = null;//上次调整NavigationBar颜色时的夜间模式状态，初始为null保证第一次绘制时就会调整
    private Paint paint;
    /**
     * Radii for the single drawRoundRect veil, used only when mCornerRadius is 0; both zero give a
     * plain rectangle.
     */
    private float rx,ry;
    private PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private RectF mRect;
    private Path mClipPath;
    /**
     * Eight floats in Path.addRoundRect order: x and y radius for top-left, top-right,
     * bottom-right, then bottom-left.
     */
    private float[] mRadii;
    /**
     * When true, dispatchDraw returns right after the children, skipping both the veil and the
     * navigation bar check.
     */
    private boolean mCloseNightShadow;

    /**
     * Stores the bitmask given to setCorners; drawing reads mRadii instead.
     */
    protected int mCorners;

    protected float mCornerRadius;



    /**
     * Corner flags are single bits meant to be combined with |.
     */
    public static final int CORNER_TOP_LEFT     = 1 << 0;

    public static final int CORNER_TOP_RIGHT    = 1 << 1;

    public static final int CORNER_TOP          = CORNER_TOP_LEFT | CORNER_TOP_RIGHT;

    public static final int CORNER_BOTTOM_LEFT  = 1 << 2;

    public static final int CORNER_BOTTOM_RIGHT = 1 << 3;

    /**
     * 1 | 2 | 4 | 8 = 15, every corner.
     */
    public static final int CORNER_ALL      = CORNER_TOP | CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT;

    public NightShadowLinearLayout(Context context)
    {
        super(context);
        init();
    }

    public NightShadowLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public NightShadowLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }


    private void init()
    {
        isNightModeAfterLastAdjustNavigationBar = null;
        paint = new Paint();
        paint.setColor(Color.argb(Math.round(60 * 2.55f), 0, 0, 0));
        mRect = new RectF();
        mClipPath = new Path();
        mRadii = new float[] {
                                0, 0,
                                0, 0,
                                0, 0,
                                0, 0
        };
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (mCloseNightShadow)
            return;
        // The draw filter is installed on the view canvas even when night mode is off.
        canvas.setDrawFilter(paintFlagsDrawFilter);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {

            mRect.set(0, 0, getWidth(), getHeight());
            // Per-corner shape: the path is painted opaque into a fresh bitmap as a mask, then the
            // veil is drawn with SRC_IN. Pixels inside the path end at alpha 153 and those outside
            // stay transparent before the bitmap is copied onto the canvas.
            if (mCornerRadius > 0)
            {
                // A new ARGB_8888 bitmap of the measured size is allocated on every night-mode
                // draw.
                Bitmap bitmap = BitmapFactoryReplace.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas cas = new Canvas(bitmap);
                cas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
                // reset clears colour, flags and transfer mode, so the mask path is drawn in the
                // default opaque black.
                paint.reset();
                cas.drawPath(mClipPath, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                paint.setColor(Color.argb(Math.round(60 * 2.55f), 0, 0, 0));
                cas.drawRect(mRect, paint);
                canvas.drawBitmap(bitmap, 0, 0, null);
            }else
            {
                // rx and ry are only nonzero after setRxRy, so by default the veil is a plain
                // rectangle.
                if (rx==0&&ry==0){
                    canvas.drawRect(mRect, paint);
                }else {
                    canvas.drawRoundRect(mRect, rx, ry, paint);
                }
            }
        }
        // Same reference test as the other night views: cached Boolean objects make != compare
        // values, and the initial null always triggers one adjustment.
        if (isNightModeAfterLastAdjustNavigationBar != Boolean.valueOf(ConfigMgr.getInstance().getGeneralConfig().mEnableNight)) {
            SystemBarUtil.adjustNavigationBarColorForDayOrNightMode(this);
            isNightModeAfterLastAdjustNavigationBar = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is built from the radii held at this moment; radii changed later reach it only
        // on another size change.
        mRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        mClipPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
    }

    public void setCloseNightShadow(boolean mCloseNightShadow)
    {
        this.mCloseNightShadow = mCloseNightShadow;
    }

    /**
     * Each flag present writes radius into both x and y of that corner; corners not named keep
     * their earlier values. For example, CORNER_TOP with 12 sets mRadii[0..3] to 12 and leaves
     * [4..7] unchanged.
     */
    public void setCorners(float radius, int corners)
    {
        mCornerRadius = radius;
        mCorners = corners;
        if ((corners & CORNER_TOP_LEFT) == CORNER_TOP_LEFT)
        {
            mRadii[0] = radius;
            mRadii[1] = radius;
        }
        if ((corners & CORNER_TOP_RIGHT) == CORNER_TOP_RIGHT)
        {
            mRadii[2] = radius;
            mRadii[3] = radius;
        }
        if ((corners & CORNER_BOTTOM_RIGHT) == CORNER_BOTTOM_RIGHT)
        {
            mRadii[4] = radius;
            mRadii[5] = radius;
        }
        if ((corners & CORNER_BOTTOM_LEFT) == CORNER_BOTTOM_LEFT)
        {
            mRadii[6] = radius;
            mRadii[7] = radius;
        }
        if (radius > 0)
        {
            // On API 19 and below, a software layer is used whenever rounded corners are
            // requested.
            if (Build.VERSION.SDK_INT <= 19)
            {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    /**
     * Used only while mCornerRadius is 0; also turns on anti-aliasing and bitmap filtering for the
     * veil paint.
     */
    public void setRxRy(float rx, float ry){
        this.rx = rx;
        this.ry = ry;

        if (paint!=null){
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
    }

}
