/*
 * Draws a badge behind two stacked text lines: a pill shape rounded only on its left side, filled
 * with a light gradient and outlined by a stroke. It can also draw a progress stroke that travels
 * along that outline and a dark overlay. onLayout computes every shape and the three path lengths
 * from the laid-out size, so playProgress has to run after layout. The animator feeds a travelled
 * distance into updateProgressPath, which extends progressPath one leg at a time. dispatchDraw
 * stacks the fill, the children, the border, the progress stroke (only while the animator runs)
 * and the overlay, in that order.
 */
package com.torbedor.iReader.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalmevel.BitmapFactoryReplace;
import com.torbedor.iReader.tools.Util;

public class GradientBadgeView extends LinearLayout {

    /**
     * Geometry rebuilt in onLayout: boundsRect bounds the fill, innerRect the border and progress
     * line, arcRect is the square holding the left half-circle, and shaderRect covers the whole
     * view for the highlight.
     */
    private RectF boundsRect = new RectF();
    private RectF innerRect = new RectF();
    private RectF arcRect = new RectF();
    private RectF shaderRect = new RectF();

    private final Path outerPath = new Path();
    private final Path innerPath = new Path();
    private final Path progressPath = new Path();
    private final Path highlightPath = new Path();

    private Paint fillPaint;
    private Paint borderPaint;
    private Paint progressPaint;
    private Paint highlightPaint;

    /**
     * Radii in Path.addRoundRect order (an x,y pair per corner: top-left, top-right, bottom-right,
     * bottom-left); only indices 0,1 and 6,7 are set, so only the left corners are rounded.
     */
    private float[] outerRadii = new float[8];
    private float[] innerRadii = new float[8];
    private float[] highlightRadii = new float[8];

    /**
     * Lengths of the progress stroke's three legs: the top straight edge, the left half-circle and
     * the bottom straight edge; totalLength is their sum and the animator's end value.
     */
    private float straightWidth;
    private float arcLength;
    private float endStraightWidth;
    private float totalLength;

    private int strokeWidth;

    private boolean showHighlight;
    /**
     * Each flag is set once its leg has issued its moveTo, so later updates only extend that leg;
     * only reset() clears them.
     */
    private boolean topStarted;
    private boolean arcStarted;
    private boolean bottomStarted;

    private TextView topView;
    private TextView bottomView;

    /**
     * Kept after playProgress; dispatchDraw shows the progress stroke only while this animator is
     * running.
     */
    private ValueAnimator animator;

    private AnimationEndListener finishListener;

    public GradientBadgeView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        int dip1 = Util.dipToPixel(context, 0.67f);
        int dip18 = Util.dipToPixel(context, 18);
        int dip34 = Util.dipToPixel(context, 34);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(dip18, 0, dip34, 0);

        // Border and progress share this width, so the progress line is drawn exactly over the
        // border line.
        strokeWidth = Util.dipToPixel(context, 3);

        TextView topView = new TextView(context);
        topView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        topView.setTextColor(0xFF333333);
        topView.setIncludeFontPadding(false);
        addView(topView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.topView = topView;

        TextView bottomView = new TextView(context);
        bottomView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        bottomView.setTextColor(0xFFFF5A00);
        bottomView.setIncludeFontPadding(false);
        bottomView.getPaint().setFakeBoldText(true);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = dip1;
        addView(bottomView, layoutParams);
        this.bottomView = bottomView;

        // outerPath stays empty until onLayout, so this fill draws nothing before the first
        // layout.
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xffff0000);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(0xFFFEEBD1);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(0xFFFF9600);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike; GONE removes the line from the vertical layout,
     * so the remaining line is centred alone.
     */
    private void setTextOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            view.setText(text);
        }
    }

    /**
     * Extends progressPath to the point reached after progress pixels: leftward along the top,
     * around the left half-circle, then rightward along the bottom. Example: with straightWidth
     * 167 and arcLength 83.25, progress 100 lands on the top edge, 200 lands on the arc at a sweep
     * of -(33/83.25)*180 ≈ -71.4°, and 300 lands on the bottom at 49.75 px past the curve.
     */
    private void updateProgressPath(float progress) {
        if (progress < straightWidth) {
            if (!topStarted) {
                topStarted = true;
                progressPath.moveTo(innerRect.right, innerRect.top);
            }
            // lineTo continues from the previous end point. At progress 0 this x is about
            // innerRect.right, and it reaches the top of the curve when progress equals
            // straightWidth.
            progressPath.lineTo(innerRect.left + arcRect.width() / 2f + straightWidth - progress, innerRect.top);
        } else if (progress < straightWidth + arcLength) {
            if (!arcStarted) {
                arcStarted = true;
                progressPath.moveTo(innerRect.left + arcRect.width() / 2f, innerRect.top);
            }
            // forceMoveTo is true and the start angle is always 270 (the top), so each frame
            // appends a fresh arc that sweeps counterclockwise by the covered fraction, down to
            // -180 at the bottom point.
            progressPath.arcTo(arcRect, 270, -(progress - straightWidth) / arcLength * 180, true);
        } else {
            if (!bottomStarted) {
                bottomStarted = true;
                // Starts at the bottom end of the half-circle. At progress == totalLength, the x
                // reaches left + radius + endStraightWidth, about innerRect.right.
                progressPath.moveTo(innerRect.left + arcRect.width() / 2f, innerRect.bottom);
            }
            progressPath.lineTo(innerRect.left + arcRect.width() / 2f + progress - straightWidth - arcLength, innerRect.bottom);
        }
        // Each update repaints so dispatchDraw shows the longer stroke.
        invalidate();
    }

    public void setShowHighlight(boolean show) {
        showHighlight = show;
        invalidate();
    }

    /**
     * Acts only on a running animator. Listeners are removed before cancel(), so a cancelled run
     * never reaches onAnimationEnd or the finish listener.
     */
    public void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // outerPath is drawn under the children, while the border and progress are drawn over
        // them.
        canvas.drawPath(outerPath, fillPaint);
        super.dispatchDraw(canvas);
        canvas.drawPath(innerPath, borderPaint);

        if (animator != null && animator.isRunning()) {
            canvas.drawPath(progressPath, progressPaint);
        }

        if (showHighlight) {
            canvas.drawPath(highlightPath, highlightPaint);
        }
    }

    /**
     * playProgress clears neither progressPath nor the leg flags, so a replay that skips reset
     * appends to the old path.
     */
    public void reset() {
        progressPath.reset();
        topStarted = false;
        arcStarted = false;
        bottomStarted = false;
        cancelAnimation();
    }

    public void setFinishListener(AnimationEndListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setTexts(String topText, String bottomText) {
        setTextOrHide(topView, topText);
        setTextOrHide(bottomView, bottomText);
    }

    /**
     * Animates the distance from 0 to totalLength over duration ms. totalLength is 0 before the
     * first layout. A running animation is cancelled first, silently.
     */
    public void playProgress(long duration) {
        cancelAnimation();

        ValueAnimator animator = ValueAnimator.ofFloat(0, totalLength);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                updateProgressPath(value);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // By now the animator is no longer running, so this redraw drops the progress
                // stroke.
                invalidate();
                if (finishListener != null) {
                    finishListener.onFinished();
                }
            }
        });
        animator.setDuration(duration);
        animator.start();

        // Stored so cancelAnimation and dispatchDraw can see the run.
        this.animator = animator;
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Shapes, the gradient and the highlight bitmap are rebuilt only when the layout actually
        // changed.
        if (changed) {

            int viewWidth = getMeasuredWidth();
            int viewHeight = getMeasuredHeight();

            boundsRect.set(strokeWidth - 1, strokeWidth - 1, viewWidth - strokeWidth, viewHeight - strokeWidth + 1);
            // Example: a 200x60 view with a 6 px stroke gives boundsRect (5,5,194,55) and a fill
            // radius of 25.
            float radius = boundsRect.height() * 0.5f;
            outerRadii[0] = radius;
            outerRadii[1] = radius;
            outerRadii[6] = radius;
            outerRadii[7] = radius;

            outerPath.reset();
            outerPath.addRoundRect(boundsRect, outerRadii, Direction.CW);

            // Half a stroke in from the edges, the centred border stroke stays inside the view. In
            // the same example innerRect is (3.5,3.5,197,56.5), with height 53 and radius 26.5.
            float padding = strokeWidth / 2f;
            innerRect.set(0.5f + padding, 0.5f + padding, viewWidth - padding, viewHeight - padding - 0.5f);
            radius = innerRect.height() * 0.5f;
            innerRadii[0] = radius;
            innerRadii[1] = radius;
            innerRadii[6] = radius;
            innerRadii[7] = radius;

            innerPath.reset();
            innerPath.addRoundRect(innerRect, innerRadii, Direction.CW);

            // The square at the left end of innerRect, about innerRect.height() wide; its left
            // half is the rounded end that the arc leg follows.
            arcRect.set(0.5f + padding, 0.5f + padding, innerRect.height() + padding, padding + innerRect.height());
            // The top leg ends one radius from the left: 193.5 - 26.5 = 167 in the example. The
            // half-circle is π·26.5 ≈ 83.25, so totalLength ≈ 417.25.
            straightWidth = innerRect.width() - radius;
            endStraightWidth = straightWidth;
            arcLength = (float) (Math.PI * radius);
            totalLength = straightWidth + arcLength + endStraightWidth;

            fillPaint.setShader(new LinearGradient(
                    boundsRect.left,
                    boundsRect.top,
                    0,
                    boundsRect.bottom,
                    0xFFFFF8F1,
                    0xFFFFEFDD,
                    Shader.TileMode.CLAMP));

            // The overlay covers the whole view and is rounded on the left with the inner radius.
            // It is painted through a view-sized bitmap filled with translucent black, and it is
            // drawn only when showHighlight is set.
            shaderRect.set(0, 0, viewWidth, viewHeight);
            radius = innerRect.height() * 0.5f;
            highlightPath.reset();
            highlightRadii[0] = radius;
            highlightRadii[1] = radius;
            highlightRadii[6] = radius;
            highlightRadii[7] = radius;
            highlightPath.addRoundRect(shaderRect, highlightRadii, Direction.CW);
            Bitmap bitmap = BitmapFactoryReplace.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xBF000000);
            highlightPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // A view narrower than it is tall is widened to a square, so the half-circle end (radius
        // half the height) fits and straightWidth stays positive.
        if (width < height) {
            setMeasuredDimension(height, height);
        }
    }

    /**
     * Invoked from onAnimationEnd after a completed run; cancelAnimation removes the listener
     * first, so a cancelled run does not invoke it.
     */
    public interface AnimationEndListener {
        void onFinished();
    }
}
