/*
 * Draws a filled area chart of how reading is spread over 24 slots of a day, at a fixed size given
 * to the constructor. The full constructor stores the geometry, converts dip offsets to pixels,
 * turns each slot's read count into its share of the total and then into a y position, and builds
 * the paints. onDraw then draws the axis, time labels and dashed grid, and fills the outline
 * through the 24 points. onMeasure reports the stored size rather than the parent's specs.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.account.ExperienceRespTimeLine;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 * @ClassName:ExperienceCurveView
 * @description:体验等级阅读分布曲线
 */

public class ExperienceCurveView extends View {

    private int viewWidth;
    private int viewHeight;

    /**
     * Pixel spacing between the time labels on x, which is six slots per step, and between the
     * dashed grid lines on y.
     */
    private float stepX;
    private float stepY;

    private int chartLeft;
    private int chartTop;
    private int chartRight;
    private int chartBottom;
    private int pointOffsetPx;
    private int chartBaseline;    //曲线可用高度
    private int chartStartX;    //X轴起始坐标
    private int chartTopLimit;  //Y轴上限

    /**
     * Y pixel of each of the 24 points, filled by computeCurvePoints; index 0 is reused at the
     * right edge so the outline ends at the height where it starts.
     */
    private float[] pointYs = new float[24]; //24个点

    private float totalReadCount;

    private ArrayList<ExperienceRespTimeLine> timeLines;

    private Paint axisPaint;    //坐标轴画笔
    private Paint gridPaint;    //曲线图背景的虚线网格画笔
    private Paint fillPaint;    //背景色
    private Paint labelPaint;   //时间表签画笔
    private DashPathEffect dashEffect;

    private String[] timeLabels = new String[]{"0:00", "6:00", "12:00", "18:00", "24:00"};

    private int labelOffsetMedium;
    private int labelOffsetSmall;
    private int labelOffsetLarge;
    private int labelOffsetTiny;
    private int labelBaselineOffset; //时间标签的Y轴偏移值

    private Path curvePath; //曲线路径

    public ExperienceCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExperienceCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The call order matters: initDimensions needs viewHeight from setChartParams, and
     * computeCurvePoints needs chartBaseline and pointOffsetPx from initDimensions, which would
     * still be 0 if the order were swapped.
     */
    public ExperienceCurveView(Context context, int viewWidth, int viewHeight, float stepX, float stepY, int chartLeft,
                               int chartTop, int chartRight, int chartBottom, ArrayList<ExperienceRespTimeLine> lines) {
        super(context);
        setChartParams(viewWidth, viewHeight, stepX, stepY, chartLeft, chartTop, chartRight, chartBottom, lines);
        initDimensions(context);
        computeCurvePoints(lines);
        initPaints(context);
    }

    private void setChartParams(int viewWidth, int viewHeight, float stepX, float stepY, int chartLeft, int chartTop,
                                int chartRight, int chartBottom, ArrayList<ExperienceRespTimeLine> lines) {
        this.viewWidth  = viewWidth;
        this.viewHeight = viewHeight;
        this.stepX=stepX;
        this.stepY=stepY;
        this.chartLeft   = chartLeft;
        this.chartTop    = chartTop;
        this.chartRight  = chartRight;
        this.chartBottom = chartBottom;
        this.chartStartX  = chartLeft;
        this.chartTopLimit= chartTop;
        this.timeLines    = lines;
    }

    //初始画笔：背景填充、网格、坐标轴、文字标签、曲线路径
    private void initPaints(Context context) {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setAlpha(10);
        fillPaint.setColor(Color.parseColor("#f6debc"));
        gridPaint = new Paint();
        gridPaint.setStrokeWidth(1.0F);
        // Dashes of 3 px drawn and 3 px skipped, with the pattern starting 3 px in.
        dashEffect = new DashPathEffect(new float[]{3.0f, 3.0f, 3.0f, 3.0f}, 3);
        gridPaint.setColor(Color.parseColor("#f6bb6d"));
        gridPaint.setPathEffect(dashEffect);
        axisPaint = new Paint();
        axisPaint.setColor(Color.parseColor("#f6bb6d"));
        axisPaint.setStrokeWidth(1.0f);
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize(Util.sp2px(context, 14f));
        curvePath = new Path();
    }

    /**
     * Each y is chartBaseline minus chartBaseline times the slot's share of all read counts, then
     * moved down by pointOffsetPx and capped at chartTopLimit, the axis, since larger y is lower
     * on screen. For example, baseline 600, share 0.25 and offset 120 give 600 - 150 + 120 = 570,
     * which becomes 500 if chartTopLimit is 500. The sum covers every entry, but the y loop reads
     * only the first 24.
     */
    private void computeCurvePoints(ArrayList<ExperienceRespTimeLine> lines) {
        if (lines == null) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            totalReadCount += ExperienceMathUtil.parseFloatSafe(timeLines.get(i).mReadCount);
        }
        // If every count is zero or unparsable, totalReadCount is 0 and every share is taken as 0,
        // so all points sit on the baseline.
        for (int i = 0; i < 24; i++) {
            pointYs[i] = chartBaseline - chartBaseline * (totalReadCount == 0 ? 0 :
                    ExperienceMathUtil.divide(ExperienceMathUtil.parseFloatSafe(timeLines.get(i).mReadCount),
                            totalReadCount));
            pointYs[i] = (pointYs[i] + pointOffsetPx > chartTopLimit) ? chartTopLimit : pointYs[i] + pointOffsetPx;
        }
    }

    //初始化标签偏移量（统一dip→px转换）
    private void initDimensions(Context context) {
        labelOffsetMedium   = Util.dipToPixel(context, 20f);
        labelOffsetSmall    = Util.dipToPixel(context, 8f);
        labelOffsetLarge    = Util.dipToPixel(context, 29f);
        labelOffsetTiny     = Util.dipToPixel(context, 12f);
        labelBaselineOffset = Util.dipToPixel(context, 20f);
        pointOffsetPx       = Util.dipToPixel(context, 40f);
        chartBaseline       = viewHeight - Util.dipToPixel(context, 120f);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The horizontal axis sits at chartTop; the time labels go below it and the grid lines
        // above it.
        canvas.drawLine(chartLeft, chartTop, chartRight, chartTop, axisPaint);
        // Vertical dividers at the three inner label positions, running from chartTop to
        // chartBottom.
        for (int i = 1; i <= 3; i++) {
            canvas.drawLine(chartLeft + stepX * i, chartTop, chartLeft + stepX * i, chartBottom, axisPaint);
        }
        // Each label is moved left by its own offset so that it sits near its tick, and the
        // offsets grow for the wider labels.
        canvas.drawText(timeLabels[0], chartLeft - labelOffsetSmall, chartTop + labelBaselineOffset, labelPaint);
        canvas.drawText(timeLabels[1], chartLeft - labelOffsetTiny + stepX, chartTop + labelBaselineOffset, labelPaint);
        for (int i = 2; i < 4; i++) {
            canvas.drawText(timeLabels[i], chartLeft - labelOffsetMedium + stepX * i, chartTop +
                    labelBaselineOffset, labelPaint);
        }
        canvas.drawText(timeLabels[4], chartLeft - labelOffsetLarge + stepX * 4, chartTop +
                labelBaselineOffset, labelPaint);
        for (int i = 1; i <= 5; i++) {
            canvas.drawLine(chartLeft, chartTop - stepY * (float) i, chartRight, chartTop - stepY * (float) i, gridPaint);
        }
        // The outline starts on the axis at the left edge and rises to point 0. It then passes
        // through points 1 to 23 at stepX/6 apart, so point 6 lands on the first divider. It
        // returns to the point-0 height at chartRight and drops back to the axis, so the fill lies
        // between the axis and the curve.
        curvePath.moveTo(chartLeft, chartTop);
        curvePath.lineTo(chartLeft, pointYs[0]);
        for (int i = 1; i < 24; i++) {
            curvePath.lineTo(chartStartX + stepX * i / 6, pointYs[i]);
        }
        curvePath.lineTo(chartRight, pointYs[0]);
        curvePath.lineTo(chartRight, chartTop);
        curvePath.close();
        canvas.drawPath(curvePath, fillPaint);
    }

    /**
     * Uses the constructor's size and ignores the measure specs, so layout params cannot resize
     * the view.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
