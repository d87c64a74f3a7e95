/*
 * Draws a round play control: an icon bitmap centred over a dark circle, with a thin progress ring
 * shown only while isPlaying is set. play loads the continue-play icon and turns the ring on,
 * pause swaps to the pause icon through setCoverDefault and hides the ring, and startLoadingAnim
 * shows a loading icon while an ObjectAnimator spins the whole view until resolveLoadingAnim stops
 * it and resets the rotation. Every icon change goes through preDraw, which rebuilds the rects and
 * centres the bitmap with a shader at its own pixel size.
 */
package com.torbedor.iReader.read.TtsNew.floatView;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.ui.view.CoverView;
import com.torbedor.iReader.tools.Util;

public class ProgressPlayView extends CoverView {
    private static final int ALPHA_ANIM_DURATION = 500;
    /**
     * Ring thickness in pixels, converted once from 2 dip.
     */
    private static final int STROKE_WIDTH = Util.dipToPixel2(2);
    private static final Paint sPaint = new Paint();

    protected Paint mProgressPaint;
    protected Paint mProgressPaintDefault;
    protected Paint mBitmapPaint;
    protected Paint mBgPaint;

    /**
     * Played sweep in degrees, 0 to 360.
     */
    private int mProgress;
    private RectF mRcDrawing;
    private RectF mRcDrawingProgress;
    private Rect mRcBounds;
    private Bitmap mBpCover;
    private Matrix mShaderMatrix;
    private ObjectAnimator mAnimator;
    /**
     * Gates the ring: drawProgress draws nothing while this is false, including during loading.
     */
    private boolean isPlaying;

    public ProgressPlayView(Context context) {
        this(context, null);
        init();
    }

    public ProgressPlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public ProgressPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void drawCover(Canvas canvas) {
        if (mBpCover == null || mBpCover.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.drawCircle(mRcDrawing.centerX(), mRcDrawing.centerY(), getCoverRadius(), mBitmapPaint);
        canvas.restore();
    }

    private void drawCoverDefault(Canvas canvas) {
        canvas.drawCircle(mRcBounds.centerX(), mRcDrawing.centerY(), getCoverRadius(), mBgPaint);
    }

    private void drawProgress(Canvas canvas) {
        if (!isPlaying) {
            return;
        }
        // The track arc is drawn first so the round-capped played arc lies on top of it; mProgress
        // 180 gives a track from six o'clock round to twelve and a played arc from twelve to six.
        canvas.drawArc(mRcDrawingProgress, (mProgress - 90), 360 - mProgress, false, mProgressPaintDefault);
        canvas.drawArc(mRcDrawingProgress, -90, mProgress, false, mProgressPaint);
    }

    private float getCoverRadius() {
        return mRcDrawing.width() / 2 - STROKE_WIDTH / 2f;
    }

    private void pause() {
        // Hides the ring before swapping to the pause icon.
        isPlaying = false;
        setCoverDefault();
    }

    private void play() {
        isPlaying = true;
        // The play icon is decoded on each call.
        mBpCover = BitmapFactory.decodeResource(getResources(), R.drawable.ic_continue_play);
        preDraw();
    }

    /**
     * 准备绘制界面
     */
    private void preDraw() {
        updateRect();
        if (mBpCover == null) {
            return;
        }
        final BitmapShader bitmapShader = new BitmapShader(mBpCover, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapPaint.setShader(bitmapShader);
        mShaderMatrix.set(null);
        mShaderMatrix.reset();
        if (mBpCover != null) {
            //处理图片两边和上下留白
            mShaderMatrix.postTranslate((mRcBounds.width() - mBpCover.getWidth()) / 2f, (mRcBounds.height() - mBpCover.getHeight()) / 2f);
            bitmapShader.setLocalMatrix(mShaderMatrix);
        }
        // Icons appear at once with no fade; the background circle paint drops to alpha 0 whenever
        // a bitmap is set.
        updatePaint(1);
    }

    private void stop() {
        // Only requests a redraw; the loading rotation is left to resolveLoadingAnim.
        invalidate();
    }

    private void updatePaint(float alpha) {
        mBgPaint.setAlpha((int) ((1 - alpha) * 255));
        mBitmapPaint.setAlpha((int) (alpha * 255));
        invalidate();
    }

    private void updateRect() {
        mRcBounds.set(0, 0, getWidth(), getHeight());
        mRcDrawing.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        mRcDrawingProgress.set(mRcDrawing.left + STROKE_WIDTH / 2f, mRcDrawing.top + STROKE_WIDTH / 2f, mRcDrawing.right - STROKE_WIDTH / 2f, mRcDrawing.bottom - STROKE_WIDTH / 2f);
    }

    public void bindPlayState(boolean playFlg) {
        // true shows the pause icon without the ring, false shows the play icon with the ring.
        if (playFlg) {
            pause();
        } else {
            play();
        }
    }

    public Paint getPaint(int flags) {
        Paint paint = new Paint(sPaint);
        paint.setFlags(flags | Paint.DITHER_FLAG);
        return paint;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawProgress(canvas);
        // Placeholder circle only when no usable bitmap exists; drawCover then returns without
        // drawing.
        if (mBpCover == null || mBpCover.isRecycled()) {
            drawCoverDefault(canvas);
        }
        drawCover(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        preDraw();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        preDraw();
    }

    public void release() {
        stop();
    }

    @Override
    public void resetCover() {
        setCoverDefault();
    }

    public void resolveLoadingAnim() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        clearAnimation();
        // Cancelling leaves the rotation property at its last animated value, so the view is set
        // back upright here.
        setRotation(0f);
    }

    @Override
    public void setCoverDefault() {
        mBpCover = BitmapFactory.decodeResource(getResources(), R.drawable.ic_continue_pause);
        preDraw();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBpCover = bitmap;
        preDraw();
    }

    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        final int progressInternal = (int) ((progress / 100) * 360);
        // Redraws only when the whole-degree value changes: 50.1 and 50.2 both map to 180, so the
        // second call costs nothing. postInvalidate also lets this run from a non-UI thread.
        if (progressInternal != mProgress) {
            mProgress = progressInternal;
            postInvalidate();
        }
    }

    public void startLoadingAnim() {
        if (mAnimator == null) {
            // Spins the whole view through its rotation property, one turn per 500 ms, forever;
            // built once and reused.
            mAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mAnimator.setRepeatMode(ObjectAnimator.RESTART);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.setDuration(500);
        }
        // Clearing isPlaying hides the ring while the loading icon spins.
        isPlaying = false;
        mBpCover = BitmapFactory.decodeResource(getResources(), R.drawable.ic_float_loading);
        preDraw();
        // Only starts when idle, so repeated calls keep the current spin.
        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    private void init() {
        mBitmapPaint = getPaint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint = getPaint(Paint.ANTI_ALIAS_FLAG);

        mProgressPaint = getPaint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(STROKE_WIDTH);
        // Mostly opaque white for the played arc and faint white for the track; the round caps
        // soften the ends of the played arc.
        mProgressPaint.setColor(0xCCFFFFFF);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);//圆角

        mProgressPaintDefault = getPaint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaintDefault.setStyle(Paint.Style.STROKE);
        mProgressPaintDefault.setStrokeWidth(STROKE_WIDTH);
        mProgressPaintDefault.setColor(0x33FFFFFF);
        mRcBounds = new Rect();
        // the progress ring and the cover share one rect
        mRcDrawing = new RectF();
        mRcDrawingProgress = mRcDrawing;
        mBgPaint.setColor(Color.parseColor("#5F5F5F"));
        mShaderMatrix = new Matrix();
    }
}
