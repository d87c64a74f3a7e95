/*
 * Draws a circular book cover that can spin like a record, ringed by a progress arc. A bitmap
 * given to setImageBitmap or setCoverDefault goes through preDraw, which sizes the drawing rects
 * and builds a BitmapShader that crops the image to fill the circle, optionally cross-fading in
 * from a grey placeholder circle over 500 ms. onDraw paints the ring, then the placeholder when no
 * usable bitmap exists, then the cover rotated by mDegrees. mPlayAnimator adds one full turn every
 * 11 seconds; pause keeps the angle reached, while stop and release return it to zero.
 */
package com.torbedor.iReader.read.TtsNew.floatView;

import android.animation.ValueAnimator;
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.ui.view.CoverView;
import com.torbedor.iReader.tools.Util;

public class PlayRotateView extends CoverView {
    /**
     * Milliseconds per full turn of the cover while playing; the spin animator repeats this
     * endlessly.
     */
    private static final int ANIMATION_DURATION = 11000;
    private static final int ALPHA_ANIM_DURATION = 500;
    /**
     * Ring thickness in pixels, converted once from 4 dip; half of it is used as an inset so the
     * stroke fits inside the drawing rect.
     */
    private static final int STROKE_WIDTH = Util.dipToPixel2(4);
    /**
     * Template that getPaint copies, so each paint of this view starts from default settings.
     */
    private static final Paint sPaint = new Paint();

    protected Paint mProgressPaint;
    protected Paint mProgressPaintDefault;
    protected Paint mBitmapPaint;
    protected Paint mBgPaint;

    /**
     * Sweep of the played part of the ring in degrees, from 0 to 360, set by setProgress.
     */
    private int mProgress;
    private RectF mRcDrawing;
    private RectF mRcDrawingProgress;
    private Rect mRcBounds;
    private Bitmap mBpCover;
    private Matrix mShaderMatrix;
    private ValueAnimator mCoverAnimator;
    private ValueAnimator mPlayAnimator;
    /**
     * Current cover angle; mLastDegrees holds the angle reached at the last pause, so a restarted
     * turn continues from there instead of jumping back upright.
     */
    private float mDegrees;
    private float mLastDegrees;

    public PlayRotateView(Context context) {
        this(context, null);
        init();
    }

    public PlayRotateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public PlayRotateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void drawCover(Canvas canvas) {
        if (mBpCover == null || mBpCover.isRecycled()) {
            return;
        }
        canvas.save();
        // Rotating the canvas around the circle centre turns the shader image with it, and
        // save/restore keeps that rotation away from any later drawing.
        canvas.rotate(mDegrees, mRcDrawing.centerX(), mRcDrawing.centerY());
        canvas.drawCircle(mRcDrawing.centerX(), mRcDrawing.centerY(), getCoverRadius(), mBitmapPaint);
        canvas.restore();
    }

    private void drawCoverDefault(Canvas canvas) {
        canvas.drawCircle(mRcBounds.centerX(), mRcDrawing.centerY(), getCoverRadius(), mBgPaint);
    }

    private void drawProgress(Canvas canvas) {
        // Android measures angles from three o'clock, clockwise, so -90 starts at twelve o'clock.
        // With mProgress 90 the played arc covers twelve to three o'clock and the second arc
        // starts at 0 and sweeps the remaining 270 degrees in the track colour.
        canvas.drawArc(mRcDrawingProgress, -90, mProgress, false, mProgressPaint);
        canvas.drawArc(mRcDrawingProgress, mProgress - 90, (360 - mProgress), false, mProgressPaintDefault);
    }

    private float getCoverRadius() {
        // Half the drawing width less half the stroke: with a 100 px rect and an 8 px stroke the
        // cover radius is 50 - 4 = 46 px.
        return mRcDrawing.width() / 2 - STROKE_WIDTH / 2f;
    }

    private void pause() {
        // The animator restarts its fraction at 0, so keeping the angle here lets play resume from
        // it; pausing at 90 degrees and playing again sweeps from 90 to 450.
        mLastDegrees = mDegrees;
        mPlayAnimator.cancel();
        invalidate();
    }

    private void play() {
        // Only starts when idle, so repeated play calls while spinning leave the current turn
        // alone.
        if (!mPlayAnimator.isRunning()) {
            mPlayAnimator.start();
        }
    }

    /**
     * 准备绘制界面
     */
    private void preDraw(boolean needAlphaAnim) {
        // Rects are refreshed even without a cover, because the placeholder circle and the ring
        // still depend on them.
        updateRect();
        if (mBpCover == null) {
            return;
        }
        final BitmapShader bitmapShader = new BitmapShader(mBpCover, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapPaint.setShader(bitmapShader);
        mShaderMatrix.set(null);
        mShaderMatrix.reset();
        if (mBpCover != null) {
            float scale;
            float dx = 0;
            float dy = 0;
            // Compares aspect ratios by cross-multiplying: a bitmap wider than the rect is scaled
            // to its height and centred horizontally, otherwise to its width and centred
            // vertically. A 200x300 bitmap in a 100x100 rect gives 20000 versus 30000, so the else
            // branch yields scale 0.5 and dy = (100 - 150) * 0.5 = -25, cropping 25 px off top and
            // bottom.
            if (mBpCover.getWidth() * mRcDrawing.height() > mRcDrawing.width() * mBpCover.getHeight()) {
                scale = mRcDrawing.height() / (float) mBpCover.getHeight();
                dx = (mRcDrawing.width() - mBpCover.getWidth() * scale) * 0.5f;
            } else {
                scale = mRcDrawing.width() / (float) mBpCover.getWidth();
                dy = (mRcDrawing.height() - mBpCover.getHeight() * scale) * 0.5f;
            }
            mShaderMatrix.setScale(scale, scale);
            //处理图片两边和上下留白
            mShaderMatrix.postTranslate((int) (dx + 0.5f) + STROKE_WIDTH / 2f, (int) (dy + 0.5f) + STROKE_WIDTH / 2f);
            bitmapShader.setLocalMatrix(mShaderMatrix);
        }
        // Without a fade the cover is shown at full alpha and the placeholder hidden at once.
        if (needAlphaAnim && mBpCover != null) {
            startCoverAnimation();
        } else {
            updatePaint(1);
        }
    }

    private void startCoverAnimation() {
        // Resetting to alpha 0 first makes every fade start from the plain placeholder, even if an
        // earlier fade was halfway through.
        resetAnimation();
        // Built lazily once and reused for later covers.
        if (mCoverAnimator == null) {
            mCoverAnimator = ValueAnimator.ofFloat(0f, 1f);
            mCoverAnimator.setDuration(ALPHA_ANIM_DURATION);
            mCoverAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mCoverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    updatePaint(animation.getAnimatedFraction());
                }
            });
        }
        if (!mCoverAnimator.isRunning()) {
            mCoverAnimator.start();
        }
    }

    private void stop() {
        // Unlike pause, both angles are cleared so the next play starts from upright.
        mDegrees = 0;
        mLastDegrees = 0;
        mPlayAnimator.cancel();
        invalidate();
    }

    /**
     * Cross-fades the two circles: alpha 0.5 gives both paints (int) 127.5 = 127, and alpha 1
     * makes the cover opaque and the placeholder fully transparent.
     */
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

    /**
     * true leads to pause and false to play; the reached angle is kept across these calls.
     */
    public void bindPlayState(boolean playFlg) {
        if (playFlg) {
            pause();
        } else {
            play();
        }
    }

    public Paint getPaint(int flags) {
        // Copies the template, then replaces its flags with the requested ones plus dithering.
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
        // The ring goes down first so the cover circle is painted over it.
        drawProgress(canvas);
        // Placeholder only when no usable bitmap exists; drawCover then returns without drawing.
        if (mBpCover == null || mBpCover.isRecycled()) {
            drawCoverDefault(canvas);
        }
        drawCover(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout can change the size, so rects and shader are rebuilt; false avoids a fade on
        // every relayout.
        preDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        preDraw(false);
    }

    public void release() {
        // stop resets the angle and cancels spinning before stopAnim also cancels any running
        // fade.
        stop();
        stopAnim();
    }

    public void resetAnimation() {
        if (mCoverAnimator != null) {
            mCoverAnimator.cancel();
        }
        updatePaint(0);
    }

    @Override
    public void resetCover() {
        setCoverDefault();
    }

    @Override
    public void setCoverDefault() {
        // Decodes the bundled default cover on each call and fades it in.
        mBpCover = BitmapFactory.decodeResource(getResources(), R.drawable.cover_default);
        preDraw(true);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, boolean needAlphaAnim) {
        mBpCover = bitmap;
        preDraw(needAlphaAnim);
    }

    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        // Clamps to 0..100 and maps to degrees: 25 gives 90, -5 gives 0, 150 gives 360. No redraw
        // is requested here, so the new arc shows at the next invalidate, such as one from the
        // spin animator.
        mProgress = (int) ((progress / 100) * 360);
    }

    public void stopAnim() {
        if (mCoverAnimator != null) {
            mCoverAnimator.cancel();
        }
        if (mPlayAnimator != null) {
            mPlayAnimator.cancel();
        }
    }

    /**
     * Builds the paints, rects and spin animator; the played arc and the remaining track get two
     * colours from resources.
     */
    private void init() {
        mBitmapPaint = getPaint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint = getPaint(Paint.ANTI_ALIAS_FLAG);

        mProgressPaint = getPaint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(STROKE_WIDTH);
        mProgressPaint.setColor(getResources().getColor(R.color.color_FFCCCCCC));

        mProgressPaintDefault = getPaint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaintDefault.setStyle(Paint.Style.STROKE);
        mProgressPaintDefault.setStrokeWidth(STROKE_WIDTH);
        mProgressPaintDefault.setColor(getResources().getColor(R.color.color_F2919499));

        mRcBounds = new Rect();
        // the progress ring and the cover share one rect
        mRcDrawing = new RectF();
        mRcDrawingProgress = mRcDrawing;
        mBgPaint.setColor(Color.parseColor("#cccccc"));
        mShaderMatrix = new Matrix();

        // Linear 0-to-1 animation restarting forever; each frame adds 360 times the fraction to
        // mLastDegrees and redraws.
        mPlayAnimator = ValueAnimator.ofFloat(0f, 1f);
        mPlayAnimator.setRepeatMode(ValueAnimator.RESTART);
        mPlayAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mPlayAnimator.setInterpolator(new LinearInterpolator());
        mPlayAnimator.setDuration(ANIMATION_DURATION);
        mPlayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final float ratio = valueAnimator.getAnimatedFraction();
                mDegrees = mLastDegrees + 360 * ratio;
                invalidate();
            }
        });
    }
}
