/*
 * Draws up to four rounded bars side by side, anchored at the bottom, whose tops move up and down
 * one pixel per animation frame to show a chapter is playing. startAnim attaches an endlessly
 * repeating TrendsAnimation whose applyTransformation steps three shared top values and
 * invalidates; onDraw reads them, with the fourth bar reusing the second bar's top. endAnim clears
 * the animation and restores the starting tops and directions. mIsAnim keeps startAnim from
 * restarting a running animation and is reset on detach, cancel and end.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class TTSChapterPlayTrendsView extends View {
    /**
     * Shortest and full bar heights in pixels; a bar's top moves between 0 and mMaxHeight minus
     * mMinHeight, so its height stays within these.
     */
    private int mMinHeight;
    private int mMaxHeight;
    /**
     * onDraw stops after 1, 2 or 3 bars; any other value, including the default 0, draws all four.
     */
    private int mItemCount;
    private int mPlayState = 0;

    private Paint mPaint;
    TrendsAnimation animation;
    /**
     * Rectangles are reused and reset on each draw so onDraw allocates nothing.
     */
    private final RectF mRectF1 = new RectF();
    private final RectF mRectF2 = new RectF(0, this.mRectangleHeight1, this.mItemWidth, mMaxHeight);
    private final RectF mRectF3 = new RectF(0, this.mRectangleHeight1, this.mItemWidth, mMaxHeight);
    private final RectF mRectF4 = new RectF(0, this.mRectangleHeight1, this.mItemWidth, mMaxHeight);
    private float mItemWidth;
    private float mItemPad;
    private boolean mIsAnim;

    /**
     * Step per frame for each top: +1 moves the top down (bar shrinks), -1 moves it up.
     */
    private int mAddOrDelStatus1;
    private int mAddOrDelStatus2;
    private int mAddOrDelStatus3;
    /**
     * Y of each bar's top; the bar spans from here to mMaxHeight, so a smaller value means a
     * taller bar.
     */
    private int mRectangleHeight1;
    private int mRectangleHeight2;
    private int mRectangleHeight3;

    /**
     * Corner radius of 3dp for every bar.
     */
    private final float mRadius = Util.dipToPixel2(3);

    public TTSChapterPlayTrendsView(Context context) {
        super(context);
        initView(context);
    }

    public TTSChapterPlayTrendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TTSChapterPlayTrendsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mPaint = new Paint();
        mPaint.setTextSize(20);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(context.getResources().getColor(R.color.color_FF9600));
        mMinHeight = context.getResources().getDimensionPixelSize(R.dimen.detail_play_list_trend_short);
        mMaxHeight = context.getResources().getDimensionPixelSize(R.dimen.detail_play_list_trend_height);
        mItemPad = context.getResources().getDimensionPixelSize(R.dimen.detail_play_list_trend_pad);
        mItemWidth = context.getResources().getDimensionPixelSize(R.dimen.detail_play_list_trend_item_width);
        // Starting tops and directions differ per bar (half the short height, 0, the short height)
        // so the bars move out of step; endAnim restores the same values.
        mAddOrDelStatus1 = 1;
        mAddOrDelStatus2 = -1;
        mAddOrDelStatus3 = 1;
        mRectangleHeight1 = mMinHeight / 2;
        mRectangleHeight2 = 0;
        mRectangleHeight3 = mMinHeight;
    }

    /**
     * Clears the flag so startAnim after reattaching starts the animation again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAnim = false;
    }

    /**
     * These setters do not invalidate; values apply on the next draw, and setMaxHeight also moves
     * the bounce limit.
     */
    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public void setAnimColor(int color) {
        mPaint.setColor(color);
        postInvalidate();
    }

    /**
     * Creates the animation once; RESTART with a repeat count of -1 makes it run until cleared.
     * mIsAnim is set before startAnimation so a second call before onAnimationStart does not
     * restart it.
     */
    public void startAnim() {
        this.mPlayState = 1;
        if (animation == null) {
            animation = new TrendsAnimation();
            animation.setRepeatMode(Animation.RESTART);
            animation.setRepeatCount(-1);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation anim) {
                    mIsAnim = true;
                }

                public void onAnimationRepeat(Animation anim) {
                }

                public void onAnimationEnd(Animation anim) {
                    mIsAnim = false;
                }
            });
        }
        if (!mIsAnim) {
            mIsAnim = true;
            startAnimation(animation);
        }
    }

    /**
     * Stops the animation and puts every bar back to its starting top and direction, then redraws.
     */
    public void endAnim() {
        this.mPlayState = 0;

        clearAnimation();

        if (animation != null) {
            animation.reset();
        }

        mIsAnim = false;
        mAddOrDelStatus1 = 1;
        mAddOrDelStatus2 = -1;
        mAddOrDelStatus3 = 1;
        mRectangleHeight1 = mMinHeight / 2;
        mRectangleHeight2 = 0;
        mRectangleHeight3 = mMinHeight;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn unless the view is VISIBLE.
        if (getVisibility() == View.VISIBLE) {

            drawOneRectangle1(canvas);

            if (mItemCount == 1) {
                return;
            }

            drawOneRectangle2(canvas);

            if (mItemCount == 2) {
                return;
            }

            drawOneRectangle3(canvas);

            if (mItemCount == 3) {
                return;
            }

            drawOneRectangle4(canvas);
        }
    }

    private void drawOneRectangle1(Canvas canvas) {

        mRectF1.set(0, mRectangleHeight1, mItemWidth, mMaxHeight);

        canvas.drawRoundRect(mRectF1, mRadius, mRadius, mPaint);
    }

    /**
     * Bar n starts at (width + pad) * n: with width 4 and pad 2, lefts are 0, 6, 12 and 18.
     */
    private void drawOneRectangle2(Canvas canvas) {
        mRectF2.set(mItemWidth + mItemPad, mRectangleHeight2, mItemWidth + mItemPad + mItemWidth,
                mMaxHeight);
        canvas.drawRoundRect(mRectF2, mRadius, mRadius, mPaint);
    }

    private void drawOneRectangle3(Canvas canvas) {
        mRectF3.set((mItemWidth + mItemPad) * 2, mRectangleHeight3,
                (mItemWidth + mItemPad) * 2 + mItemWidth,
                mMaxHeight);

        canvas.drawRoundRect(mRectF3, mRadius, mRadius, mPaint);
    }

    private void drawOneRectangle4(Canvas canvas) {
        // Uses the second bar's top, so the fourth bar moves in step with it.
        mRectF4.set((mItemWidth + mItemPad) * 3, mRectangleHeight2,
                (mItemWidth + mItemPad) * 3 + mItemWidth, mMaxHeight);

        canvas.drawRoundRect(mRectF4, mRadius, mRadius, mPaint);
    }


    /**
     * Ignores interpolatedTime and steps every top by its direction on each frame, reversing at
     * the limits, so speed follows frame rate. With a short height of 10 and full height 40, bar 1
     * goes from top 5 down to 30 (height 10), reverses, and climbs to 0 (height 40).
     */
    private class TrendsAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // 1
            if (mRectangleHeight1 >= mMaxHeight - mMinHeight) {
                mAddOrDelStatus1 = -1;
            } else if (mRectangleHeight1 <= 0) {
                mAddOrDelStatus1 = 1;
            }

            // 2
            if (mRectangleHeight2 >= mMaxHeight - mMinHeight) {
                mAddOrDelStatus2 = -1;
            } else if (mRectangleHeight2 <= 0) {
                mAddOrDelStatus2 = 1;
            }

            // 3
            if (mRectangleHeight3 >= mMaxHeight - mMinHeight) {
                mAddOrDelStatus3 = -1;
            } else if (mRectangleHeight3 <= 0) {
                mAddOrDelStatus3 = 1;
            }

            mRectangleHeight1 = mRectangleHeight1 + mAddOrDelStatus1;
            mRectangleHeight2 = mRectangleHeight2 + mAddOrDelStatus2;
            mRectangleHeight3 = mRectangleHeight3 + mAddOrDelStatus3;
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        /**
         * Clears the flag so a later startAnim can start it again.
         */
        @Override
        public void cancel() {
            super.cancel();
            mIsAnim = false;
        }
    }
}
