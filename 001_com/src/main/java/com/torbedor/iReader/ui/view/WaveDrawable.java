/*
 * Paints two wave bands that scroll sideways: a solid front layer and a translucent back layer,
 * each filled from the top edge down to a wavy line near the bottom. onBoundsChange lays out the
 * points for both lines. Each WaveAnimator.onAnimate step shifts the points, wraps them after one
 * full wave and rebuilds frontPath and backPath through buildWavePath. draw only paints the paths
 * built by the last step, so nothing shows until bounds are set and a step has run with animated
 * true.
 */
package com.torbedor.iReader.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.animation.BaseAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * 浪涛效果，需调用startWave开启动画
 **/
public class WaveDrawable extends Drawable
{
    private static final int DEFAULT_COLOR = Color.parseColor("#ffddebe5");

    private static final int ANIMATION_DURATION = 2000;

    /**
     * Only these three values select a preset in the constructor; any other value gives 1 px per
     * step.
     */
    private static final int SPEED_TYPE_SLOW = 1, SPEED_TYPE_MEDIUM = 3, SPEED_TYPE_FAST = 5;

    private static final int DEFAULT_AMPLITUDE_DP = 14;

    private boolean animated;

    private int waveColor;

    private int amplitude;

    private int viewWidth, viewHeight;

    private Paint frontPaint, backPaint;

    private Path frontPath, backPath;

    /**
     * scrollSpeed is the shift in px per step; scrollDistance is the shift since the last wrap;
     * waveWidth is one full wave, four point spacings; baseY is the centre line; offsetX is the
     * left x where each path closes.
     */
    private float scrollSpeed, scrollDistance, waveWidth, baseY, offsetX;

    /**
     * onBoundsChange fills both lists to the same size, count*4+5, which onAnimate relies on when
     * it reads topPoints with the index of bottomPoints.
     */
    private List<WavePoint> topPoints, bottomPoints;

    private WaveAnimator waveAnimator;

    public WaveDrawable()
    {
        this(DEFAULT_COLOR);
    }

    /**
     * 极简波浪效果
     *
     * @param color 波浪颜色
     */
    public WaveDrawable(int color)
    {
        this(true, color, Util.dipToPixel2(APP.getAppContext(), DEFAULT_AMPLITUDE_DP), SPEED_TYPE_FAST);
    }

    /**
     * 给drawable加个浪涛效果
     *
     * @param animated  是否需要动画
     * @param waveColor 波浪颜色
     * @param amplitude 波浪振幅
     * @param speedType 浪涛速度，1，3，5
     */
    public WaveDrawable(boolean animated, int waveColor, int amplitude, int speedType)
    {
        this.animated = animated;
        this.waveColor = waveColor;
        this.amplitude = amplitude;
        // Per-step shift: 5 dp for SPEED_TYPE_SLOW, 1 dp for SPEED_TYPE_MEDIUM and a flat 2 px for
        // SPEED_TYPE_FAST.
        switch (speedType)
        {
            case SPEED_TYPE_SLOW:
                scrollSpeed = Util.dipToPixel(APP.getAppContext(), 5);
                break;
            case SPEED_TYPE_MEDIUM:
                scrollSpeed = Util.dipToPixel(APP.getAppContext(), 1);
                break;
            case SPEED_TYPE_FAST:
                scrollSpeed = 2.0f;
                break;
            default:
                scrollSpeed = 1.0f;
                break;
        }
        initPaints();
    }

    /**
     * 生成波浪路径
     *
     * @param resultPath 最终的Path对象
     * @param linePoints 线的点列表
     * @return 最终的Path对象
     */
    private Path buildWavePath(Path resultPath, List<WavePoint> linePoints)
    {
        // Returns null when no points exist, as before the first onBoundsChange. The caller stores
        // that null, which is why draw and onAnimate check the paths for null.
        if (linePoints == null || linePoints.size() == 0 || frontPath == null || backPath == null)
        {
            return null;
        }
        resultPath.reset();
        // 起点
        resultPath.moveTo(linePoints.get(0).getPointX(), linePoints.get(0).getPointY());
        int i = 0;
        // Points are used in pairs: the odd index is the control point and the next even index is
        // the end. With 9 points the loop leaves i = 8, the last point, which the closing lineTo
        // then uses.
        for (i = 0; i < linePoints.size() - 2; i = i + 2)
        {
            resultPath.quadTo(linePoints.get(i + 1).getPointX(), linePoints.get(i + 1).getPointY(), linePoints.get(i + 2).getPointX(), linePoints.get(i + 2).getPointY());
        }
        // 沿顶部闭合
        resultPath.lineTo(linePoints.get(i).getPointX(), 0);
        // offsetX moves together with the first top point, so the top edge runs back to the start
        // column before close() joins the first point.
        resultPath.lineTo(offsetX, 0);
        resultPath.close();
        return resultPath;
    }

    private void initPaints()
    {
        topPoints = new ArrayList<WavePoint>();
        bottomPoints = new ArrayList<WavePoint>();

        frontPaint = new Paint();
        frontPaint.setAntiAlias(true);
        frontPaint.setStyle(Paint.Style.FILL);
        //设置前景色
        frontPaint.setColor(waveColor);

        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setColor(waveColor);
        // The back band uses 76 of 255, about 30% opacity. setWaveColor keeps it, but setAlpha
        // overwrites it.
        backPaint.setAlpha(76);

        frontPath = new Path();
        backPath = new Path();

        waveAnimator = new WaveAnimator();
        waveAnimator.setDuration(ANIMATION_DURATION);
    }

    /**
     * Puts every point back at its start column, one quarter wave apart from -waveWidth; y values
     * are left unchanged.
     */
    private void resetPoints()
    {
        offsetX = -waveWidth;
        int i = 0;
        for (i = 0; i < topPoints.size(); i++)
        {
            topPoints.get(i).setPointX(i * waveWidth / 4 - waveWidth);
        }
        // The back line is reset without the third-of-a-wave shift from onBoundsChange; the next
        // step derives its x from the top line anyway.
        for (i = 0; i < bottomPoints.size(); i++)
        {
            bottomPoints.get(i).setPointX(i * waveWidth / 4 - waveWidth);
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Paths are null only after buildWavePath ran with no points; before the first step they
        // are empty and paint nothing.
        if (frontPath != null && backPath != null)
        {
            canvas.drawPath(frontPath, frontPaint);
            canvas.drawPath(backPath, backPaint);
        }
        waveAnimator.drawFrame(this);
    }

    @Override
    public void setAlpha(int alpha)
    {
        // Both layers get the same alpha, which replaces the back layer's 76.
        frontPaint.setAlpha(alpha);
        backPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {

    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * waveWidth is 1.5 times the width and points sit a quarter wave apart starting at -waveWidth.
     * With a width of 400, waveWidth is 600, count is round(1.17)=1, and 9 points run -600..600 in
     * steps of 150. The point lists are rebuilt on every call.
     */
    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        // abs keeps the sizes non-negative even for inverted bounds.
        viewWidth = Math.abs(bounds.width());
        viewHeight = Math.abs(bounds.height());
        // The centre line is one amplitude above the bottom. Control points reach from baseY -
        // amplitude to the bottom edge, while the curve swings only to baseY ± amplitude/2.
        baseY = viewHeight - amplitude;
        // Integer arithmetic runs before the float store, so a width of 401 gives 601. A width of
        // 0 gives 0, and count becomes round(NaN) = 0, leaving 5 points all at x 0.
        waveWidth = viewWidth * 3 / 2;
        offsetX = -waveWidth;

        int count = (int) Math.round(viewWidth / waveWidth + 0.5);
        topPoints.clear();
        bottomPoints.clear();
        int i = 0;
        for (i = 0; i < count * 4 + 5; i++)
        {
            float x = i * waveWidth / 4 - waveWidth;
            float y = 0;
            // One wave spans four points: centre, below (larger y), centre, above. Odd points are
            // control points, so the line dips and rises once per four points.
            switch (i % 4)
            {
                case 0:
                    y = baseY;
                    break;
                case 1:
                    y = baseY + amplitude;
                    break;
                case 2:
                    y = baseY;
                    break;
                case 3:
                    y = baseY - amplitude;
                    break;
            }
            topPoints.add(new WavePoint(x, y));
        }
        for (i = 0; i < count * 4 + 5; i++)
        {
            // The back line starts a third of a wave further left (-800 for a waveWidth of 600)
            // and uses the opposite phase.
            float x = i * waveWidth / 4 - waveWidth - waveWidth / 3;
            float y = 0;
            switch (i % 4)
            {
                case 0:
                    y = baseY;
                    break;
                case 1:
                    y = baseY - amplitude;
                    break;
                case 2:
                    y = baseY;
                    break;
                case 3:
                    y = baseY + amplitude;
                    break;
            }
            bottomPoints.add(new WavePoint(x, y));
        }
    }

    public int getWaveColor()
    {
        return waveColor;
    }

    public void setWaveColor(int waveColor)
    {
        this.waveColor = waveColor;
        frontPaint.setColor(waveColor);
        // setColor also replaces the alpha with the color's own, so the back layer's alpha is
        // saved and restored.
        int backAlpha = backPaint.getAlpha();
        backPaint.setColor(waveColor);
        backPaint.setAlpha(backAlpha);
        invalidateSelf();
    }

    public int getAmplitude()
    {
        return amplitude;
    }

    public void setAmplitude(int amplitude)
    {
        // Point heights use amplitude only when onBoundsChange next runs, so at an unchanged size
        // the old wave height stays.
        this.amplitude = amplitude;
        invalidateSelf();
    }

    /**
     * 开启动画
     */
    public void startWave()
    {
        // Initializes the animator on first use only. When animated is false, nothing starts.
        if (!waveAnimator.isInitialized())
        {
            waveAnimator.initialize();
        }
        if (animated)
        {
            waveAnimator.start();
            invalidateSelf();
        }
    }

    /**
     * 波浪动画
     */
    private class WaveAnimator extends BaseAnimation
    {
        /**
         * The value argument is unused; each step moves a fixed scrollSpeed, so the pace depends
         * on how often steps run, not on elapsed time.
         */
        @Override
        protected void onAnimate(float value)
        {
            if (animated)
            {
                scrollDistance += scrollSpeed;
                if (baseY < 0)
                {
                    baseY = 0;
                }
                offsetX += scrollSpeed;
                for (int i = 0; i < topPoints.size(); i++)
                {
                    topPoints.get(i).setPointX(topPoints.get(i).getPointX() + scrollSpeed);
                }

                for (int i = 0; i < bottomPoints.size(); i++)
                {
                    // Back points are re-derived from the already-shifted top points, a quarter
                    // wave plus one step to their right, rather than shifted from their own x.
                    bottomPoints.get(i).setPointX(topPoints.get(i).getPointX() + scrollSpeed + waveWidth / 4);
                }
                //超出范围，立马重置
                if (scrollDistance >= waveWidth)
                {
                    // Example: with a waveWidth of 600 and a speed of 2, this fires after 300
                    // steps, exactly one wave, so the reset lines up with the repeating pattern.
                    scrollDistance = 0;
                    resetPoints();
                }

                // Restores paths that an earlier step nulled while no points were laid out.
                if (frontPath == null)
                {
                    frontPath = new Path();
                    backPath = new Path();
                }

                frontPath = buildWavePath(frontPath, topPoints);
                backPath = buildWavePath(backPath, bottomPoints);
            }
        }
    }

    class WavePoint
    {
        private float pointX;

        private float pointY;

        public WavePoint(float pointX, float pointY)
        {
            this.pointX = pointX;
            this.pointY = pointY;
        }

        public float getPointX()
        {
            return pointX;
        }

        public float getPointY()
        {
            return pointY;
        }

        public void setPointX(float pointX)
        {
            this.pointX = pointX;
        }

        public void setPointY(float pointY)
        {
            this.pointY = pointY;
        }
    }
}
