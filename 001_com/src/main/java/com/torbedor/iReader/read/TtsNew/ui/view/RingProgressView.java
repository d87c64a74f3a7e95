/*
 * Draws a circular progress ring: a full background circle in ringColor with an arc in
 * ringProgressColor on top of it, starting at the top and sweeping clockwise in proportion to
 * currentProgress over maxProgress. The constructor reads the colors, stroke width and starting
 * values from XML attributes. onSizeChanged derives the circle geometry from the view width, and
 * setCurrentProgress stores a new value and schedules a redraw.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class RingProgressView extends View {

    private float centerY, centerX, radius_paint;
    private Paint paint;
    private int ringWidth;
    private int ringColor = -855310, ringProgressColor = -11005;
    private RectF rectF;
    /**
     * When true, a zero or negative progress draws an empty arc; otherwise a small minimum arc is
     * shown. Only setCurrentProgress sets it.
     */
    private boolean showZeroProgress;
    private long currentProgress = 60, maxProgress = 100;

    public RingProgressView(Context context) {
        this(context, null);
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public long getMaxProgress() {
        return maxProgress;
    }

    public RingProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingProgressView);
        ringColor = typedArray.getColor(R.styleable.RingProgressView_ringColor, ringColor);
        ringProgressColor = typedArray.getColor(R.styleable.RingProgressView_ringProgressColor, ringProgressColor);
        // Without the attribute, the stroke defaults to 14dp.
        ringWidth = (int) typedArray.getDimension(R.styleable.RingProgressView_ringWidth, Util.dipToPixel2(14));
        currentProgress = typedArray.getInt(R.styleable.RingProgressView_currentProgress, 60);
        maxProgress = typedArray.getColor(R.styleable.RingProgressView_maxProgress, 100);
        typedArray.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(ringColor);
        canvas.drawCircle(centerX, centerY, radius_paint, paint);
        paint.setColor(ringProgressColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        float sweepAngle = 0;
        // When maxProgress is zero or negative, the sweep stays 0, which avoids dividing by zero.
        if (maxProgress > 0) {
            if (showZeroProgress) {
                // The division is done on longs before the result becomes a float. For example, 60
                // * 360 / 100 gives 216 degrees, while 1 * 360 / 1000 truncates to 0.
                sweepAngle = (currentProgress * 360) / maxProgress;
            } else {
                // A truncated 0 becomes 3.6 degrees (1% of a turn), so the round cap still shows a
                // dot.
                sweepAngle = Math.max((currentProgress * 360) / maxProgress, 3.6f);
            }
        }
        // On an Android canvas, 270 degrees is the 12 o'clock position, and a positive sweep runs
        // clockwise.
        canvas.drawArc(rectF, 270, sweepAngle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width is used for both axes, so the geometry assumes a square view. For a width of
        // 100 and ringWidth 14, the center is 50, the radius is 43 and the rect spans 7 to 93,
        // which keeps the stroke inside the bounds.
        centerX = centerY = (getMeasuredWidth()) / 2;
        radius_paint = centerX - ringWidth / 2;
        rectF = new RectF(ringWidth / 2, ringWidth / 2, (getMeasuredWidth()) - ringWidth / 2, (getMeasuredWidth()) - ringWidth / 2);
    }

    /**
     * 更新进度
     *
     * @param currentProgress
     */
    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
        // postInvalidate allows this to be called from a thread other than the UI thread.
        this.showZeroProgress = currentProgress <= 0;
        postInvalidate();
    }

    public void setMaxProgress(long maxProgress) {
        // No invalidate is done here, so a new maximum only shows at the next redraw, for example
        // after setCurrentProgress.
        this.maxProgress = maxProgress;
    }
}
