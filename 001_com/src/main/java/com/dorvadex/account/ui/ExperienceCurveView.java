/*
 * Draws a 24-hour chart made of a baseline with three vertical dividers, five dashed horizontal
 * gridlines, a label every six hours, and a faint filled area through 24 hourly points. Only the
 * constructor that takes dimensions and data sets up the geometry. It copies the layout values,
 * derives sizes from the screen density, turns the entries into pointYs, then creates the paints.
 * That order matters because computePoints reads curveHeight and pointPadding. onDraw only reads
 * these precomputed values, and onMeasure reports the stored size.
 */
package com.dorvadex.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dorvadex.account.ExperienceEntry;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 *
 *体验值曲线
 *
 */

public class ExperienceCurveView extends View {

    // 视图宽高
    private int viewWidth, viewHeight;
    // 曲线框区域的坐标
    private int graphLeft, graphBaselineY, graphRight, graphTop;
    // 曲线的X轴起点,Y轴下限
    private int curveLeft, curveBottom;
    // x轴，y轴坐标分割
    private float xStep, yStep;

    /**
     * Sum of CurveMath.weight over every entry; each point's height comes from its own weight
     * measured against this sum.
     */
    private float totalValue;
    /**
     * One Y coordinate per hour, filled by computePoints; all stay 0 when data is null.
     */
    private float[] pointYs = new float[24];
    private String[] labels = { "0:00", "6:00", "12:00", "18:00", "24:00" };
    private ArrayList<ExperienceEntry> data;

    private Paint fillPaint;
    private Paint gridPaint;
    private Paint axisPaint;
    private Paint textPaint;
    private Path curvePath;
    private DashPathEffect dashEffect;

    private int labelOffsetLarge, labelOffsetSmall, labelOffsetEnd, labelOffsetHalf;
    private int labelBaselineOffset;

    private int pointPadding;
    private int curveHeight;


    public ExperienceCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ExperienceCurveView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public ExperienceCurveView(Context context, int viewWidth, int viewHeight, float xStep, float yStep, int graphLeft, int graphBaselineY, int graphRight, int graphTop, ArrayList<ExperienceEntry> data) {
        super(context);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.xStep = xStep;
        this.yStep = yStep;

        this.graphLeft = graphLeft;
        this.graphBaselineY = graphBaselineY;
        this.graphRight = graphRight;
        this.graphTop = graphTop;

        // The curve starts at the graph's left edge, and its points are clamped so they go no
        // lower than the baseline.
        this.curveLeft = this.graphLeft;
        this.curveBottom = this.graphBaselineY;
        this.data = data;
        // Must run before computePoints, which uses the curveHeight and pointPadding set here.
        initDimensions(context);
        computePoints(data);
        initPaints(context);

    }

    private void initPaints(Context context) {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor("#f6debc"));
        // Set after setColor, so this alpha of 10 out of 255 replaces the color's opaque alpha and
        // leaves a faint fill.
        fillPaint.setAlpha(10);
        gridPaint = new Paint();
        gridPaint.setStrokeWidth(1);
        // Three-pixel dashes with three-pixel gaps for the gridlines.
        dashEffect = new DashPathEffect(new float[] { 3, 3, 3, 3 }, 3);
        gridPaint.setColor(Color.parseColor("#f6bb6d"));
        gridPaint.setPathEffect(dashEffect);
        axisPaint = new Paint();
        axisPaint.setColor(Color.parseColor("#f6bb6d"));
        axisPaint.setStrokeWidth(1);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(Util.sp2px(context,14.0f));
        curvePath = new Path();
    }

    private void computePoints(ArrayList<ExperienceEntry> data) {
        if (data == null){
            return;
        }
        int i;
        // Totals every entry, not just the first 24.
        for (i = 0; i < this.data.size(); i++) {
            totalValue += CurveMath.weight(this.data.get(i).value);
        }
        // Reads indexes 0 to 23, so data needs at least 24 entries.
        for (i = 0; i < 24; i++) {
            // A larger ratio places the point higher. With curveHeight 300 and a ratio of 0.1, the
            // point sits at 270; a pointPadding of 40 px moves it to 310, which is clamped to a
            // curveBottom of 300.
            pointYs[i] = curveHeight
                    - curveHeight
                    * CurveMath.ratio(CurveMath.weight(this.data.get(i).value), totalValue);
            // 点的Y坐标下移后不超过曲线底部
            pointYs[i] = pointYs[i] + pointPadding > curveBottom ? curveBottom : pointYs[i] + pointPadding;
        }
    }

    private void initDimensions(Context context) {
        labelOffsetLarge = Util.dipToPixel(context,20.0f);
        labelOffsetSmall  = Util.dipToPixel(context,8.0f);
        labelOffsetEnd = Util.dipToPixel(context,29.0f);
        labelOffsetHalf = Util.dipToPixel(context,12.0f);

        labelBaselineOffset = Util.dipToPixel(context,20.0f);

        pointPadding = Util.dipToPixel(context,40.0f);

        // Leaves 120 dp of the view's height outside the curve's vertical range.
        curveHeight = viewHeight - Util.dipToPixel(context,120.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i;
        canvas.drawLine(graphLeft, graphBaselineY, graphRight, graphBaselineY,
                axisPaint);
        // Four xStep spans cover 24 hours, so each span is six hours, and the lines at 1 to 3
        // spans mark 6:00, 12:00 and 18:00.
        for (i = 1; i <= 3; i++) {
            canvas.drawLine(graphLeft + (i * xStep), graphBaselineY, graphLeft
                    + (i * xStep), graphTop, axisPaint);
        }
        // Each label is pulled left by its own offset so that wider strings sit roughly centered
        // on their tick.
        canvas.drawText(labels[0], graphLeft - labelOffsetSmall,
                graphBaselineY + labelBaselineOffset, textPaint);
        canvas.drawText(labels[1], graphLeft - labelOffsetHalf + xStep,
                graphBaselineY + labelBaselineOffset, textPaint);
        for (i = 2; i < 4; i++) {
            canvas.drawText(labels[i], graphLeft - labelOffsetLarge + (i * xStep),
                    graphBaselineY + labelBaselineOffset, textPaint);
        }
        canvas.drawText(labels[4], graphLeft - labelOffsetEnd + (4 * xStep),
                graphBaselineY + labelBaselineOffset, textPaint);
        // Five dashed gridlines spaced yStep apart above the baseline.
        for (i = 1; i <= 5; i++) {
            canvas.drawLine(graphLeft, graphBaselineY - (i * yStep), graphRight,
                    graphBaselineY - (i * yStep), gridPaint);
        }
        curvePath.moveTo(graphLeft, graphBaselineY);
        curvePath.lineTo(graphLeft, pointYs[0]);
        for (i = 1; i < 24; i++) {
            // Each hour is xStep/6 wide, so hour 12 lands at curveLeft + 2 * xStep.
            curvePath.lineTo(curveLeft + (i * xStep) / 6.0f, pointYs[i]);
        }
        // The right edge reuses hour 0's height, treating 24:00 as the same point as 0:00 before
        // the area drops back to the baseline.
        curvePath.lineTo(graphRight, pointYs[0]);
        curvePath.lineTo(graphRight, graphBaselineY);
        curvePath.close();
        canvas.drawPath(curvePath, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs; viewWidth and viewHeight stay 0 unless the data constructor
        // set them.
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
