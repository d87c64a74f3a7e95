/*
 * Draws a pill-shaped "back to previous book" button whose left end is a semicircle, and runs a
 * countdown stroke around its border. onMeasure keeps the view at least as wide as it is tall.
 * onLayout derives every rect, path and segment length from the laid-out size. startProgress
 * drives a ValueAnimator whose values feed updateProgress, which grows progressPath along the top
 * edge, the left arc and then the bottom edge. dispatchDraw paints the background, the children,
 * the track, the progress and the optional mask in that order; after a normal end the full stroke
 * stays drawn and the finish listener fires.
 */
package com.torbedor.iReader.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.zalmevel.BitmapFactoryReplace;
import com.torbedor.iReader.tools.Util;

public class BackLastBookView extends LinearLayout {
    /**
     * Overlay colour for the mask: black with partial alpha, painted over the whole button while
     * maskVisible is true.
     */
    public static final int MASK_COLOR = 0xBF000000;
    /**
     * clipPath is the filled background shape and trackPath the grey full outline; both are
     * rebuilt in onLayout.
     */
    private final Path clipPath = new Path();
    private final Path trackPath = new Path();
    /**
     * Holds the bright stroke as it grows; only reset() clears it.
     */
    private final Path progressPath = new Path();
    private final Path maskPath = new Path();
    /**
     * Lengths in pixels of the three stroke segments and their sum, which is the animator's end
     * value; all stay 0 until onLayout runs with changed set.
     */
    private float straightLength;
    private float arcLength;
    private float tailLength;
    private float animLength;
    /**
     * Each flag is set when its segment issues its first moveTo, so the pen is placed only on that
     * segment's first frame; reset() clears them.
     */
    private boolean straightStarted;
    private boolean arcStarted;
    private boolean tailStarted;
    private ValueAnimator animator;
    private RectF outerRect = new RectF();
    private RectF innerRect = new RectF();
    private RectF maskRect = new RectF();
    private RectF arcRect = new RectF();
    /**
     * Radii follow the Path.addRoundRect order of x,y pairs for top-left, top-right, bottom-right
     * and bottom-left. onLayout fills only indices 0, 1, 6 and 7, so only the left corners are
     * rounded and the right edge stays square.
     */
    private float[] outerRadii = new float[8];
    private float[] innerRadii = new float[8];
    private float[] maskRadii = new float[8];
    /**
     * Set when the animation ends without a cancel; it makes dispatchDraw draw the full stroke
     * even though the animator is no longer running.
     */
    private boolean finished = false;
    private OnFinishListener finishListener;
    private boolean maskVisible;
    private TextView backText;
    private int strokeWidth;
    private Paint bgPaint;
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint maskPaint;

    public BackLastBookView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Builds the icon and label children and the four paints. strokeWidth is set here and reused
     * by onLayout for its insets, so it must be set before the first layout, which the constructor
     * call ensures.
     */
    private void initViews(Context context) {
        int dividerWidth = Util.dipToPixel(context, 2.0f);
        int padding = Util.dipToPixel(context, 8.0f);
        int textMinWidth = Util.dipToPixel(context, 12.0f);
        int loadingSize = Util.dipToPixel(context, 18.0f);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        setPadding(0, 0, 0, 0);
        // The whole view, children included, is drawn at 90% opacity.
        setAlpha(0.9f);
        strokeWidth = Util.dipToPixel(context, 1.3f);

        ImageView loading = new ImageView(context);
        loading.setImageDrawable(context.getResources().getDrawable(R.drawable.backlastbookicon));
        // The icon is a 12dp square with a 12dp left margin.
        LinearLayout.LayoutParams imgParams = new LayoutParams(textMinWidth, textMinWidth);
        imgParams.leftMargin = textMinWidth;
        addView(loading, imgParams);

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(0xFFFFFCE1);
        textView.setText("返回上一本书");
        textView.setIncludeFontPadding(false);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The label height is fixed at 18dp, and long text is cut to one line with an ellipsis.
        LinearLayout.LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, loadingSize);
        textViewParams.leftMargin = dividerWidth;
        textViewParams.rightMargin = padding;
        addView(textView, textViewParams);
        backText = textView;

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(0xFF333333);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(0xFF5C5C5C);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(0xFFFFFBD2);
        // Round caps give the growing stroke rounded ends; the track keeps the default caps.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    // 沿边框从右上角开始绘制进度：顶部直线、左侧圆弧（逆时针）、底部直线
    private void updateProgress(float progress) {
        // progress is the animated distance in pixels along the border. The top line ends at x =
        // innerRect.left + arcRect.width()/2 + straightLength - progress, which is about
        // innerRect.right at 0 and reaches the arc's top point at straightLength. Example with a
        // 200×40 innerRect: r = 20 and straightLength = 180, so progress 90 puts the end about
        // 90px left of the right edge.
        if (progress < straightLength) {  // 顶部直线
            if (!straightStarted) {
                straightStarted = true;
                progressPath.moveTo(innerRect.right, innerRect.top);
            }
            progressPath.lineTo(innerRect.left + arcRect.width() / 2 + straightLength - progress, innerRect.top);
        } else if (progress < straightLength + arcLength) { // 顶部直线和左侧圆弧，角度范围0～180
            // In this phase each frame appends the whole top line again, plus an arc with
            // forceMoveTo. The sweep is negative, so it runs counterclockwise from 270 (the arc's
            // top) through 180 (its leftmost point) toward 90 (its bottom). With arcLength ≈ 62.8,
            // progress 211.4 gives a sweep of -90 and reaches the leftmost point.
            progressPath.moveTo(innerRect.right, innerRect.top);
            progressPath.lineTo(innerRect.left + arcRect.width() / 2, innerRect.top);
            if (!arcStarted) {
                arcStarted = true;
                progressPath.moveTo(innerRect.left + arcRect.width() / 2, innerRect.top);
            }
            progressPath.arcTo(arcRect, 270, -(progress - straightLength) / arcLength * 180f, true);
        } else { // 顶部直线、左侧圆弧和底部直线
            progressPath.moveTo(innerRect.right, innerRect.top);
            progressPath.lineTo(innerRect.left + arcRect.width() / 2, innerRect.top);
            progressPath.moveTo(innerRect.left + arcRect.width() / 2, innerRect.top);
            progressPath.arcTo(arcRect, 270, -180, true);
            if (!tailStarted) {
                tailStarted = true;
                progressPath.moveTo(innerRect.left + arcRect.width() / 2, innerRect.bottom);
            }
            // The bottom line runs right from the arc's bottom point by progress - straightLength
            // - arcLength. With the numbers above, progress 300 draws about 57px, and the line
            // reaches tailLength when the animator hits animLength.
            progressPath.lineTo(innerRect.left + arcRect.width() / 2 + progress - straightLength - arcLength, innerRect.bottom);
        }
        invalidate();
    }

    /**
     * Draws the completed stroke after the animation ends by appending the three full segments to
     * progressPath and stroking after each one. It runs on every dispatchDraw while finished is
     * set.
     */
    private void drawFinalSegments(Canvas canvas) {
        progressPath.moveTo(innerRect.right, innerRect.top);
        progressPath.lineTo(innerRect.left + arcRect.width() / 2, innerRect.top);
        canvas.drawPath(progressPath, progressPaint);
        progressPath.moveTo(innerRect.left + arcRect.width() / 2, innerRect.top);
        progressPath.arcTo(arcRect, 270, -180, true);
        canvas.drawPath(progressPath, progressPaint);
        progressPath.moveTo(innerRect.left + arcRect.width() / 2, innerRect.bottom);
        progressPath.lineTo(innerRect.left + arcRect.width() / 2 + tailLength, innerRect.bottom);
        canvas.drawPath(progressPath, progressPaint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background goes first and the children next, so the outlines and the mask drawn
        // afterwards sit on top of the icon and label.
        canvas.drawPath(clipPath, bgPaint);
        super.dispatchDraw(canvas);
        // The track and the in-progress stroke are drawn only on API 21 and above; the finished
        // stroke and the mask below have no version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawPath(trackPath, trackPaint);
            if (animator != null && animator.isRunning()) {
                canvas.drawPath(progressPath, progressPaint);
            }
        }
        if (finished) {
            drawFinalSegments(canvas);
        }
        if (maskVisible) {
            canvas.drawPath(maskPath, maskPaint);
        }
    }

    public void setMaskVisible(boolean visible) {
        this.maskVisible = visible;
        invalidate();
    }

    public void cancelProgress() {
        if (animator != null && animator.isRunning()) {
            // Listeners are removed first because cancel() also fires onAnimationEnd, which would
            // otherwise mark the view finished and call the finish listener. An animator that has
            // already ended is left in place.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
            invalidate();
        }
    }

    /**
     * Returns the view to its undrawn state. startProgress does not clear progressPath or the
     * segment flags, so call this between runs.
     */
    public void reset() {
        progressPath.reset();
        straightStarted = false;
        arcStarted = false;
        tailStarted = false;
        finished = false;
        cancelProgress();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    public void setBackText(String text) {
        // Null or empty text is ignored and the current label is kept.
        if (!TextUtils.isEmpty(text)) {
            backText.setVisibility(View.VISIBLE);
            backText.setText(text);
        }
    }

    public void startProgress(long duration) {
        cancelProgress();
        // Animates a pixel distance from 0 to animLength; before the first changed layout that
        // range is 0 to 0.
        animator = ObjectAnimator.ofFloat(0, animLength);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                updateProgress(progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finished = true;
                invalidate();
                // The label is cleared only when a finish listener is set.
                if (finishListener != null) {
                    backText.setText("");
                    finishListener.onFinished();
                }
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Geometry is rebuilt only when the bounds change, since all of it depends on the measured
        // size.
        if (changed) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // The outer rect is inset by strokeWidth - 1 on the left, top and bottom, and its
            // right side is the view's edge.
            outerRect.set(strokeWidth - 1, strokeWidth - 1, width, height - strokeWidth + 1);
            float outerRadiusLeft = outerRect.height() * 0.5f;
            outerRadii[0] = outerRadiusLeft;
            outerRadii[1] = outerRadiusLeft;
            outerRadii[6] = outerRadiusLeft;
            outerRadii[7] = outerRadiusLeft;
            clipPath.reset();
            clipPath.addRoundRect(outerRect, outerRadii, Path.Direction.CW);

            // The track is centred half a stroke plus 0.5px inside the view, so the full stroke
            // width stays within the bounds.
            float extraWidth = strokeWidth / 2f;
            innerRect.set(extraWidth + 0.5f, extraWidth + 0.5f, width, height - extraWidth - 0.5f);
            float innerRadiusLeft = innerRect.height() * 0.5f;
            innerRadii[0] = innerRadiusLeft;
            innerRadii[1] = innerRadiusLeft;
            innerRadii[6] = innerRadiusLeft;
            innerRadii[7] = innerRadiusLeft;
            trackPath.reset();
            trackPath.addRoundRect(innerRect, innerRadii, Path.Direction.CW);

            // arcRect is the square at the left end, about innerRect.height() on a side, and its
            // left half is the semicircle the progress follows.
            arcRect.set(extraWidth + 0.5f, extraWidth + 0.5f, innerRect.height() + extraWidth, extraWidth + innerRect.height());

            // The top and bottom lines each span the width minus the left radius, and the arc is
            // half a circumference (π·r). For a 200×40 innerRect the total is 180 + 62.8 + 180 ≈
            // 422.8px.
            tailLength = straightLength = innerRect.width() - innerRadiusLeft;
            arcLength = (float) (innerRadiusLeft * Math.PI);
            animLength = arcLength + straightLength + tailLength;

            // Both gradient stops are the same colour, so the fill is flat; the shader's colour is
            // used in place of the paint colour set in initViews.
            bgPaint.setShader(new LinearGradient(outerRect.left, outerRect.top, 0, outerRect.bottom, 0xE6333333, 0xE6333333, Shader.TileMode.CLAMP));
            maskRect.set(0, 0, width, height);
            float maskRadius = innerRect.height() * 0.5f;
            maskPath.reset();
            maskRadii[0] = maskRadius;
            maskRadii[1] = maskRadius;
            maskRadii[6] = maskRadius;
            maskRadii[7] = maskRadius;
            maskPath.addRoundRect(maskRect, maskRadii, Path.Direction.CW);
            // A view-sized bitmap filled with MASK_COLOR becomes the mask paint's shader, so
            // maskPath draws in that colour. A new bitmap is made on each changed layout.
            Bitmap bitmap = BitmapFactoryReplace.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(MASK_COLOR);
            maskPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Keeps the width at least equal to the height so the semicircle fits; for example, a
        // 30×48 measure becomes 48×48.
        if (width < height) {
            setMeasuredDimension(height, height);
        }
    }

    /**
     * Called once the countdown animation ends without being cancelled through cancelProgress.
     */
    public interface OnFinishListener {
        void onFinished();
    }
}
