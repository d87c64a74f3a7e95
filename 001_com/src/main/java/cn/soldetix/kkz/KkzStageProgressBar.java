/*
 * Draws a horizontal progress bar with stageCount evenly spaced round stage markers on top of it.
 * The bar fills to progress/max of the width, and each marker whose centre lies within the fill is
 * coloured. Setters update the paints or values and call invalidate, and onDraw recomputes all
 * geometry from the current size.
 */
package cn.soldetix.kkz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class KkzStageProgressBar extends View {
    private Paint bgPaint;
    private Paint progressPaint;
    private Paint borderPaint;
    private Paint passedPaint;

    private float barThickness = 10f;
    private float stageSize = 20f;
    float density;

    private int bgColor = Color.LTGRAY;
    private int progressColor = Color.GREEN;
    private int max = 100;
    private int progress = 0;
    private int stageCount = 5;

    public KkzStageProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public KkzStageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public KkzStageProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        density = this.getResources().getDisplayMetrics().density;

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);

        passedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        passedPaint.setColor(progressColor);
        passedPaint.setStyle(Paint.Style.FILL);


        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.FILL);
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        bgPaint.setColor(color);
        invalidate();
    }

    public void setMax(int max) {
        // Values of zero or below are ignored, which keeps the division in onDraw finite.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Out-of-range values are ignored rather than clamped.
        if (progress >= 0 && progress <= max) {
            this.progress = progress;
            invalidate();
        }
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        progressPaint.setColor(color);
        passedPaint.setColor(color);
        invalidate();
    }

    public void setStageCount(int count) {
        this.stageCount = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float cy = h / 2f;
        float padding = 1f * density;

        // When the view has height, the bar is half the height thick and each marker is as wide as
        // the height, replacing the 10 and 20 pixel defaults.
        if (h > 0) {
            barThickness = cy;
            stageSize = h;
        }

        // 背景进度条
        canvas.drawRect(0, cy - barThickness / 2, w, cy + barThickness / 2, bgPaint);


        //进度条
        float fillWidth = (progress / (float) max) * w;
        if (fillWidth > 0) {
            canvas.drawRect(0, cy - barThickness / 2, fillWidth, cy + barThickness / 2, progressPaint);
        }
        //用来绘制阶段
        float gap = (w - stageSize / 2f) / stageCount;


        // 阶段圆点
        for (int i = 1; i < stageCount + 1; i++) {
            // The gap is (w - stageSize/2)/stageCount, so the last marker sits at w - stageSize/2
            // and stays fully inside the view. For example w 200, h 20 and 5 stages give a gap of
            // 38 and markers at 38, 76, 114, 152 and 190; progress 50 of 100 fills to 100, so the
            // first two are coloured.
            float x = i * gap;
            // Each marker is a white disc with a smaller disc drawn 1dp inside it, which leaves a
            // 1dp white ring.
            Paint targetPaint = x <= fillWidth ? passedPaint : bgPaint;
            //边框
            canvas.drawCircle(x, cy, stageSize / 2, borderPaint);
            //里部
            canvas.drawCircle(x, cy, stageSize / 2 - padding, targetPaint);
        }


    }
}
