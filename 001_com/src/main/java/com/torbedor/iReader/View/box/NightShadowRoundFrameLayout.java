/*
 * Frame layout that clips its whole drawing to a rounded rectangle and adds a second night veil on
 * top of the one its parent class draws. Each draw clips to clipPath, lets the parent class draw
 * its children, veil and navigation bar check, then paints its own veil. That veil is masked to
 * the path, drawn as an rx/ry rounded rectangle, or drawn as a plain rectangle. The parent
 * constructor runs the parent's private init first and this class's init second, so both sets of
 * fields are ready before any draw.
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

public class NightShadowRoundFrameLayout extends NightShadowFrameLayout {
    /**
     * Separate from the parent class's private field of the same name, so this class and its
     * parent each track their own last adjustment.
     */
    private Boolean isNightModeAfterLastAdjustNavigationBar = null;//上次调整NavigationBar颜色时的夜间模式状态，初始为null保证第一次绘制时就会调整
    private Paint paint;
    private float rx,ry;
    private PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private RectF rect;
    private Path clipPath;
    /**
     * Eight floats in Path.addRoundRect order: x and y radius for top-left, top-right,
     * bottom-right, then bottom-left.
     */
    private float[] radii;
    /**
     * Skips only this class's veil and navigation bar check; the clip and everything drawn by the
     * parent class still happen.
     */
    private boolean mCloseNightShadow;
    protected int mCorners;
    /**
     * A value above 0 selects the bitmap-mask veil in dispatchDraw.
     */
    protected float mCornerRadius;


    public static final int CORNER_TOP_LEFT     = 1 << 0;

    public static final int CORNER_TOP_RIGHT    = 1 << 1;

    public static final int CORNER_TOP          = CORNER_TOP_LEFT | CORNER_TOP_RIGHT;

    public static final int CORNER_BOTTOM_LEFT  = 1 << 2;

    public static final int CORNER_BOTTOM_RIGHT = 1 << 3;

    public NightShadowRoundFrameLayout(Context context)
    {
        super(context);
        init();
    }

    public NightShadowRoundFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public NightShadowRoundFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        isNightModeAfterLastAdjustNavigationBar = null;
        paint = new Paint();
        paint.setColor(Color.argb(Math.round(60 * 2.55f), 0, 0, 0));
        rect = new RectF();
        clipPath = new Path();
        radii = new float[] {
                                0, 0,
                                0, 0,
                                0, 0,
                                0, 0
        };
    }

    public void setCloseNightShadow(boolean mCloseNightShadow) {
        this.mCloseNightShadow = mCloseNightShadow;
    }

    /**
     * Flags present copy radius into both x and y of the matching corner; other corners keep prior
     * values. E.g. CORNER_TOP with 10 sets radii[0..3]. The path is rebuilt only in onSizeChanged.
     */
    public void setCorners(float radius, int corners)
    {
        mCornerRadius = radius;
        mCorners = corners;
        if ((corners & CORNER_TOP_LEFT) == CORNER_TOP_LEFT)
        {
            radii[0] = radius;
            radii[1] = radius;
        }
        if ((corners & CORNER_TOP_RIGHT) == CORNER_TOP_RIGHT)
        {
            radii[2] = radius;
            radii[3] = radius;
        }
        if ((corners & CORNER_BOTTOM_RIGHT) == CORNER_BOTTOM_RIGHT)
        {
            radii[4] = radius;
            radii[5] = radius;
        }
        if ((corners & CORNER_BOTTOM_LEFT) == CORNER_BOTTOM_LEFT)
        {
            radii[6] = radius;
            radii[7] = radius;
        }
        // On API 19 and below, rounded corners force a software layer.
        if (radius > 0)
        {
            if (Build.VERSION.SDK_INT <= 19)
            {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    /**
     * rx/ry shape the veil only when mCornerRadius is 0; also turns on anti-aliasing and bitmap
     * filtering.
     */
    public void setRxRy(float rx, float ry){
        this.rx = rx;
        this.ry = ry;

        if (paint!=null){
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        /**先切圆角矩形，因为view的显示 是在一个规定的 矩形内*/
        canvas.clipPath(clipPath);

        // The clip set just above also bounds the children and the parent class's veil. Before the
        // first size change clipPath is empty, so nothing is shown.
        super.dispatchDraw(canvas);
        if (mCloseNightShadow)
            return;
        canvas.setDrawFilter(paintFlagsDrawFilter);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {

            rect.set(0, 0, getWidth(), getHeight());
            // The mask bitmap is the measured size: the path is drawn opaque, then the SRC_IN veil
            // keeps alpha 153 only inside it.
            if (mCornerRadius > 0)
            {
                Bitmap bitmap = BitmapFactoryReplace.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas cas = new Canvas(bitmap);
                cas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
                // reset clears colour and transfer mode so the mask is drawn in default opaque
                // black.
                paint.reset();
                cas.drawPath(clipPath, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                paint.setColor(Color.argb(Math.round(60 * 2.55f), 0, 0, 0));
                cas.drawRect(rect, paint);
                canvas.drawBitmap(bitmap, 0, 0, null);
            }else
            {
                if (rx==0&&ry==0){
                    canvas.drawRect(rect, paint);
                }else {
                    canvas.drawRoundRect(rect, rx, ry, paint);
                }
            }
        }
        // Reference test on cached Boolean objects acts as a value test; the initial null forces
        // the first adjustment.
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
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Resetting before adding keeps one rounded rectangle at the current size instead of
        // stacking shapes from earlier sizes.
        clipPath.reset();
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
    }
}
