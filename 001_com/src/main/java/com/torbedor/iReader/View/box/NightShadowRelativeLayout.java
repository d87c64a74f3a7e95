/*
 * Relative layout that draws a 60% black veil after its children when both its switch and the
 * global night flag are on. It also re-applies the navigation bar colour whenever the night flag
 * changes from the value last used. The veil is shaped by per-corner radii turned into mClipPath
 * in onSizeChanged, or by one rx/ry pair, or is a plain rectangle. An error while drawing the
 * children is printed and drawing continues.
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
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;

public class NightShadowRelativeLayout extends ThemeRelativeLayout {
    private Boolean isNightModeAfterLastAdjustNavigationBar = null;//上次调整NavigationBar颜色时的夜间模式状态，初始为null保证第一次绘制时就会调整
    private Paint  paint;
    private PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG);
    private boolean mSwitch;// true 开   false 关
    private RectF mRect;
    private Path mClipPath;
    private float[] mRadii;
    /**
     * Radii for drawRoundRect when no corner radius is set; both zero give a plain rectangle.
     */
    private float rx,ry;

    protected int mCorners;

    protected float mCornerRadius;


    public static final int CORNER_TOP_LEFT     = 1 << 0;

    public static final int CORNER_TOP_RIGHT    = 1 << 1;

    public static final int CORNER_TOP          = CORNER_TOP_LEFT | CORNER_TOP_RIGHT;

    public static final int CORNER_BOTTOM_LEFT  = 1 << 2;

    public static final int CORNER_BOTTOM_RIGHT = 1 << 3;

    public NightShadowRelativeLayout(Context context)
    {
        super(context);
        init();
    }
    public NightShadowRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public NightShadowRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }


    private void init()
    {
        isNightModeAfterLastAdjustNavigationBar = null;
        mSwitch = true;
        paint = new Paint();
        paint.setAntiAlias(true);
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
    protected void dispatchDraw(Canvas canvas){
        // Any Throwable from drawing the children is printed and swallowed, so the veil and the
        // navigation bar check still run.
        try {

            super.dispatchDraw(canvas);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

        // The filter is set on the view canvas even when no veil is drawn.
        canvas.setDrawFilter(paintFlagsDrawFilter);
        if (mSwitch&&ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            mRect.set(0, 0, getWidth(), getHeight());//防止多次创建对象
            // With per-corner radii the path is painted opaque into a new bitmap as a mask. The
            // veil is then drawn with SRC_IN so it survives only inside the rounded shape, e.g.
            // alpha 153 inside and 0 outside.
            if (mCornerRadius > 0)
            {
                Bitmap bitmap = BitmapFactoryReplace.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas cas = new Canvas(bitmap);
                cas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                // reset drops colour, anti-aliasing and transfer mode, so the mask is drawn in
                // default opaque black.
                paint.reset();
                cas.drawPath(mClipPath, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                paint.setColor(Color.argb(Math.round(60 * 2.55f), 0, 0, 0));
                cas.drawRect(mRect, paint);
                canvas.drawBitmap(bitmap, 0, 0, null);
            }else
            {
                if (rx==0&&ry==0){
                    canvas.drawRect(mRect, paint);
                }else {
                    canvas.drawRoundRect(mRect, rx, ry, paint);
                }
            }
        }
        // Cached Boolean.TRUE/FALSE objects make this reference test a value test; the initial
        // null forces the first adjustment. This check runs even when mSwitch is false.
        if (isNightModeAfterLastAdjustNavigationBar != Boolean.valueOf(ConfigMgr.getInstance().getGeneralConfig().mEnableNight)) {
            SystemBarUtil.adjustNavigationBarColorForDayOrNightMode(this);
            isNightModeAfterLastAdjustNavigationBar = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        mRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Uses the radii held now; a later setCorners call does not rebuild the path until the
        // size changes again.
        mClipPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
    }

    /**
     * Each flag present writes radius to both x and y of that corner; corners not named keep their
     * earlier values. E.g. CORNER_BOTTOM_LEFT with 8 sets mRadii[6] and [7] only.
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
        // A radius above 0 on API 19 or lower switches the view to a software layer.
        if (radius > 0)
        {
            if (Build.VERSION.SDK_INT <= 19)
            {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    /**
     * Only consulted when mCornerRadius is 0; also enables anti-aliasing and bitmap filtering on
     * the veil paint.
     */
    public void setRxRy(float rx, float ry){
        this.rx = rx;
        this.ry = ry;
        if (paint!=null){
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
    }

    /**
     * 设置开关
     *
     * @param mSwitch
     */
    public void setSwitch(boolean mSwitch) {
        // Read on the next draw; no redraw is requested here.
        this.mSwitch = mSwitch;
    }

}
