/*
 * Draws a rectangle filled with a background color and, once a cover bitmap is supplied, draws
 * that bitmap clipped to the same rectangle on top, optionally followed by an overlay in the
 * background color. Supplying the first cover starts a one-second linear fade that raises the
 * cover's alpha from 0 to 255 and invalidates the host view on every frame. The shared fade
 * fraction decides whether the background is still painted: once it reaches 1, the cover is drawn
 * alone.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CoverBitmapDrawable extends Drawable {

    /**
     * Host view invalidated on each alpha change; when it is null, startCoverAnimation builds the
     * animator but never starts it.
     */
    private View mView;

    private BitmapDrawable mBpCover;
    private ValueAnimator mCoverAnimation;
    /**
     * Latest fade fraction, from 0 to 1; draw skips the background only when it equals exactly 1,
     * which happens at the end of the fade or after a cancel.
     */
    private float mInterpolatedTime = 0f;

    private int mColorBg;

    private Paint mPaintBg;
    private Paint mPaintCover;
    private Paint mPaintAlphaCover;

    /**
     * Rectangle used for the background fill, the cover clip and the overlay; onBoundsChange and
     * setClipBounds both overwrite it, and whichever runs last wins.
     */
    private Rect mRectBounds;

    private boolean mEnableOut;


    public CoverBitmapDrawable(View view, int color) {
        this(view, color, null);
    }

    public CoverBitmapDrawable(View view, int bg, BitmapDrawable cover) {
        mView = view;
        mColorBg = bg;
        mBpCover = cover;

        init();
    }

    private void init() {
        mPaintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCover = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintAlphaCover = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectBounds = new Rect();
        mPaintBg.setColor(mColorBg);
        mPaintAlphaCover.setColor(mColorBg);
        mPaintAlphaCover.setAlpha(0);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The background stays under the cover while it fades in, so partly transparent cover
        // pixels blend with the background color.
        if (mBpCover == null || mInterpolatedTime != 1f) {
            canvas.drawRect(mRectBounds, mPaintBg);
        }
        if (mBpCover != null) {
            int saveCount = canvas.save();
            canvas.clipRect(mRectBounds);
            mBpCover.draw(canvas);
            canvas.restoreToCount(saveCount);
        }

        if (mPaintAlphaCover.getAlpha() > 0) {
            canvas.drawRect(mRectBounds, mPaintAlphaCover);
        }
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        // Alpha is passed to the cover only, so calling this before a cover is set has no effect
        // on it. The animation uses this path, e.g. fraction 0.5 gives alpha 127.
        if (mBpCover != null) {
            mBpCover.setAlpha(alpha);
        }
        if (mView != null) {
            mView.invalidate();
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaintCover.setColorFilter(colorFilter);
        mPaintBg.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void enableOut(boolean enable) {
        mEnableOut = enable;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mRectBounds.set(bounds);
        // Keeps the cover bounds in step with the drawable; a cover set later gets the current
        // bounds in setBpCover.
        if (mBpCover != null) {
            mBpCover.setBounds(getBounds());
        }
    }

    public void resetAnimation() {
        if (mCoverAnimation != null) {
            // Cancelling a running animator fires onAnimationCancel, which sets the fraction to 1,
            // so the reset to 0 below must come after this call.
            mCoverAnimation.cancel();
            mCoverAnimation = null;
        }

        mInterpolatedTime = 0f;
    }


    public void setBpCover(BitmapDrawable bp) {
        // Animates only when this is the first cover; replacing an existing cover swaps it without
        // a fade.
        setBpCover(bp, mBpCover == null);
    }

    public void setBpCover(BitmapDrawable bp, boolean needAnim) {
        // Even with needAnim true, a fade runs only if no cover was present before; a second call
        // with true just replaces the bitmap.
        boolean anim = needAnim && mBpCover == null;
        mBpCover = bp;
        mBpCover.setBounds(getBounds());
        if (anim) {
            startCoverAnimation();
        }
    }

    public void setClipBounds(Rect rect) {
        // Changes only the fill and clip rectangle, not the cover bounds, so a smaller rectangle
        // shows just part of the cover.
        mRectBounds.set(rect);
    }

    public void setColorBg(int colorBg) {
        mPaintBg.setColor(colorBg);
    }

    public void setCoverAlpha(@IntRange(from = 0, to = 255) int alpha) {
        mPaintAlphaCover.setAlpha(alpha);

        invalidateSelf();
    }

    /**
     * 开始封面动画
     */
    public void startCoverAnimation() {
        // Cancels any running fade first so that two animators never write the same fraction.
        resetAnimation();

        mCoverAnimation = ValueAnimator.ofFloat(0, 1);
        mCoverAnimation.setDuration(1000);
        mCoverAnimation.setInterpolator(new LinearInterpolator());
        mCoverAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mInterpolatedTime = animation.getAnimatedFraction();
                setAlpha((int) (mInterpolatedTime * 255));
            }
        });
        mCoverAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled fade counts as finished, so the cover shows without the background,
                // unless resetAnimation then sets the fraction back to 0.
                mInterpolatedTime = 1f;
                invalidateSelf();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        if (mView != null) {
            mCoverAnimation.start();
            invalidateSelf();
        }
    }
}
