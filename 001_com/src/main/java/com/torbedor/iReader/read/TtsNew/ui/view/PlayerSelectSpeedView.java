/*
 * Draws a horizontal speed picker: a row of dots joined by line segments, a bold label above the
 * selected dot and a label under every dot, and it reports the chosen SpeedItem to a listener.
 * setSpeeds, setPointRadius, setTextSize and setColor must be called before layout, because
 * onSizeChanged uses them to place each item's centre and text. dispatchTouchEvent decides whether
 * a gesture is a drag by comparing its travel with the touch slop. onTouchEvent then either
 * selects the tapped dot or moves a twin dot (mMoveItem) and snaps it to the nearest item on
 * release. Moves animate through one ValueAnimator, and the listener fires when that animation
 * ends or is cancelled.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

/**
 * 播放器倍速选择器
 */
public class PlayerSelectSpeedView extends View {
    /**
     * Duration in ms for a move of half the content width or more; shorter moves get a
     * proportionally shorter time in moveTo.
     */
    private final static int        MAX_SMOOTH_TIME         = 400;   // 缓慢移动最大时间

    private Paint mPaint;
    private int   mTextSize;                                        // 文字大小
    private int   mTopTextMarginPoint;                              // 上方文字与圆点间距
    private int   mTopTextBaseLineY;                                // 上方文字基线，也代表了上方文字区域的高度(不包括间距)
    private int   mBottomTextBaseLineY;                             // 底部文字基线

    private int   mNormalColor;                                     // 普通颜色
    private int   mSelectedColor;                                   // 选中颜色
    private int   mDefaultTextColor;                                // 文字默认颜色
    private float mNormalRadius;                                    // 普通状态的圆点半径
    private float mSelectedRadius;                                  // 选中状态的圆点半径
    private int   mItemCount;                                       // 选项个数
    /**
     * Gap between the edges of neighbouring normal dots; derived from the view width in
     * onSizeChanged.
     */
    private float mItemSpacing;                                     // item间的间距
    private float mItemCenterY;                                     // itemY轴中心位置
    private float mLastX, mDownX, mDownY;                           // 上次、第一次按下位置
    private int   mTouchSlop;                                       // 最小滑动距离，用来处理滑动和点击冲突

    private ValueAnimator mAnimator;                                // 缓慢滑动动画
    private SpeedItem[]   mItems;

    /**
     * Fraction of one item step (2 * mNormalRadius + mItemSpacing) that the drag point has covered
     * past the item to its left, from 0 to 1.
     */
    private float mMoveFraction;                                    // 拖动点在当前位置的偏移百分比
    private boolean   mNeedDrawMove;                                // true表示需绘制跟着手指移动效果，false表示按照选中的item绘制，此状态下需要绘制topText

    /**
     * Created lazily by several methods; holds the centre and top label of the dot being dragged
     * or animated.
     */
    private SpeedItem mMoveItem;                                    // 拖动点的特殊孪生体

    private int                   mSelectedPosition;                // 选中位置
    private OnSpeedSelectedListener mSpeedSelectedListener;
    private boolean               mIsDragging;

    public interface OnSpeedSelectedListener {
        void onSpeedSelected(int position, SpeedItem item);
    }

    public static class SpeedItem {
        public String topText;                   // 上方文字
        String  bottomText;                      // 底部文字
        public float   speed;                         // 真实倍速，例如1.0倍，1.25倍，1.5倍，2.0倍等
        /**
         * centerX, topTextX and bottomTextX are filled in by onSizeChanged; topTextWidth stays 0
         * until first measured.
         */
        float   centerX;                         // 中心位置X
        float   topTextX;                        // 上方文字X，为了圆点移到边缘时，字不越界
        float   topTextWidth;                    // 上方文字宽度，缓存一下
        float   bottomTextX;                     // 底部文字X，为了圆点移到边缘时，字不越界

        SpeedItem() {

        }

        public SpeedItem(String topText, String bottomText, float speed) {
            this.topText = topText;
            this.bottomText = bottomText;
            this.speed = speed;
        }
    }

    public PlayerSelectSpeedView(Context context) {
        this(context, null);
    }

    public PlayerSelectSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerSelectSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 拖动时，根据滑动百分比改变上方文字
     */
    private void changeMoveTopText() {
        float moveCenter, leftCenter, rightCenter, radius;
        // The moving dot takes the label of any item whose centre lies within mSelectedRadius of
        // it; between those windows it keeps the last label. The width is re-measured here so
        // updateMoveItemTextX clamps with the new label.
        for (int i = 0; i < mItemCount; i++) {
            leftCenter = mItems[i].centerX;
            moveCenter = mMoveItem.centerX;
            radius = mSelectedRadius;
            if (moveCenter >= leftCenter - radius && moveCenter <= leftCenter + radius) {
                // 拷贝其他数据过来
                mMoveItem.topText = mItems[i].topText;
                mMoveItem.topTextWidth = mPaint.measureText(mMoveItem.topText);
            }
        }
    }

    /**
     * 点击时触发
     *
     * @param x
     * @param y
     */
    private void checkClickPosition(float x, float y) {
        // Each hit area spans half a spacing on either side of an item centre, from the top
        // padding to the view bottom, and the first match wins. Because centres are a full step
        // apart, taps in the 2 * mNormalRadius gaps between areas select nothing.
        RectF rect = new RectF();
        float top = this.getPaddingTop();
        float bottom = this.getHeight();
        float centerX;
        int i = 0;
        for (SpeedItem item : mItems) {
            centerX = item.centerX;
            rect.set(centerX - mItemSpacing * 0.5f, top, centerX + mItemSpacing * 0.5f, bottom);
            if (rect.contains(x, y)) {
                moveTo(i);
                break;
            }
            i++;
        }
    }

    /**
     * 拖动结束时,需要进行的矫正操作
     */
    private void checkMoveTo() {
        if (mMoveItem == null) {
            return;
        }
        float centerX = mMoveItem.centerX;
        // Adding 0.5 and truncating rounds to the nearest index. For example, with a step of 60
        // and the dot 95 px past the first centre, 1.58 + 0.5 gives index 2. moveBy's clamping
        // keeps the result between the first and last index.
        int position = (int) (((centerX - mItems[0].centerX) / (mNormalRadius * 2 + mItemSpacing) + 0.5f));
        moveTo(position);
    }

    /**
     * 绘制底部文字
     *
     * @param canvas
     */
    private void drawBottomText(Canvas canvas) {
        mPaint.setColor(mDefaultTextColor);
        mPaint.setTypeface(Typeface.DEFAULT);
        for (SpeedItem item : mItems) {
            // The x positions were precomputed in onSizeChanged so edge labels stay inside the
            // padding.
            canvas.drawText(item.bottomText, item.bottomTextX, mBottomTextBaseLineY, mPaint);
        }
    }

    /**
     * 绘制位于可视区的圆点
     *
     * @param canvas
     */
    private void drawItem(Canvas canvas) {
        float radius;
        int i = 0;
        for (SpeedItem item : mItems) {
            // While dragging no item is drawn as selected; onDraw draws the moving dot instead.
            if (mSelectedPosition == i && !mNeedDrawMove) {
                mPaint.setColor(mSelectedColor);
                radius = mSelectedRadius;
            } else {
                mPaint.setColor(mNormalColor);
                radius = mNormalRadius;
            }
            canvas.drawCircle(item.centerX, mItemCenterY, radius, mPaint);
            i++;
        }
    }

    /**
     * 绘制线段
     *
     * @param canvas
     */
    private void drawLines(Canvas canvas) {
        mPaint.setColor(mNormalColor);
        float startX, startY, endX, endY;
        for (int i = 0; i < mItemCount - 1; i++) {
            // Each segment starts 1 px inside one dot's edge and is spacing + 2 long, so it
            // overlaps the next dot by 1 px and no gap shows.
            startX = mItems[i].centerX + mNormalRadius - 1;
            endX = startX + mItemSpacing + 2;
            startY = mItemCenterY;
            endY = mItemCenterY;
            canvas.drawLine(startX, startY, endX, endY, mPaint);
        }
    }

    /**
     * 绘制上方文字
     *
     * @param canvas
     */
    private void drawTopText(Canvas canvas) {
        mPaint.setColor(mSelectedColor);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // While dragging the label follows the twin; otherwise it is the selected item's label, so
        // mSelectedPosition must be a valid index.
        if (mNeedDrawMove && mMoveItem != null) {
            canvas.drawText(mMoveItem.topText, mMoveItem.topTextX, mTopTextBaseLineY, mPaint);
        } else {
            SpeedItem item = mItems[mSelectedPosition];
            canvas.drawText(item.topText, item.topTextX, mTopTextBaseLineY, mPaint);
        }
    }

    private float getTopTextWidth(SpeedItem item) {
        // A width of zero or less means not measured yet; it is measured in bold to match
        // drawTopText and then cached.
        if (item.topTextWidth <= 0) {
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            item.topTextWidth = mPaint.measureText(item.topText);
        }
        return item.topTextWidth;
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The slop is read by dispatchTouchEvent to separate taps from drags.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultTextColor = getResources().getColor(R.color.item_h2_text_color);
        mTopTextMarginPoint = Util.dipToPixel(context, 20);
    }

    /**
     * 拖动移动触发，移动距离
     *
     * @param moveX
     */
    private void moveBy(float moveX) {
        mNeedDrawMove = true;   // 表示按照真实移动距离绘制
        if (mMoveItem == null) {
            // On the first drag the twin starts at the selected item's centre.
            mMoveItem = new SpeedItem();
            mMoveItem.centerX = mItems[mSelectedPosition].centerX;
        }
        float tempX = mMoveItem.centerX + moveX;
        float leftX = mItems[0].centerX;
        float rightX = mItems[mItemCount - 1].centerX;
        // Keeps the twin between the first and last item centres.
        if (tempX < leftX) {
            tempX = leftX;
        } else if (tempX > rightX) {
            tempX = rightX;
        }
        mMoveItem.centerX = tempX;
        // For example, with a step of 60 and the dot 150 px past the first centre, 150 % 60 = 30
        // gives a fraction of 0.5.
        mMoveFraction = ((tempX - leftX) % (mNormalRadius * 2 + mItemSpacing)) / (mNormalRadius * 2 + mItemSpacing);
        changeMoveTopText();
        updateMoveItemTextX(); // 计算绘制偏移
        invalidate();
    }

    private void moveTo(int position) {
        moveTo(position, true);
    }

    private void onSpeedSelected() {
        // Snaps the twin onto the selected item, leaves drag mode, then notifies the listener; it
        // runs when a realSpeed animation ends or is cancelled.
        if (mMoveItem == null) {
            mMoveItem = new SpeedItem();
        }
        mMoveItem.centerX = mItems[mSelectedPosition].centerX;
        mMoveItem.topText = mItems[mSelectedPosition].topText;
        mNeedDrawMove = false;
        mMoveFraction = 0f;
        if (mSpeedSelectedListener != null) {
            mSpeedSelectedListener.onSpeedSelected(mSelectedPosition, mItems[mSelectedPosition]);
        }
    }

    /**
     * 平滑移动
     *
     * @param fromX     起始点X
     * @param targetX   移动到那个X
     * @param moveTime  移动所需时间
     * @param realSpeed true表发送倍速回调
     */
    private void smoothMoveTo(final float fromX, final float targetX, int moveTime, final boolean realSpeed) {
        // moveTo creates the twin before calling here, so this only guards direct misuse.
        if (mMoveItem == null) {
            return;
        }
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setInterpolator(new DecelerateInterpolator());
        }
        mAnimator.setDuration(moveTime);
        // Listeners from an earlier run are dropped so each start carries only the callbacks for
        // its own target.
        mAnimator.removeAllUpdateListeners();
        mAnimator.removeAllListeners();

        // Without realSpeed the drawing mode is left as it is, so outside a drag the selected item
        // is drawn directly while the twin moves.
        if (realSpeed) {
            mNeedDrawMove = true;
        }
        final float fromMoveFraction = mMoveFraction;
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mMoveItem == null) {
                    mAnimator.cancel();
                    return;
                }
                float fraction = animation.getAnimatedFraction();
                // The fraction runs from its value at the start of the move up to 1, while the
                // centre is interpolated from fromX to targetX.
                mMoveFraction = fromMoveFraction + (1 - fromMoveFraction) * fraction;
                mMoveItem.centerX = fromX + (targetX - fromX) * fraction;
                updateMoveItemTextX();
                invalidate();
            }
        });

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With realSpeed the selection is committed here and also in the cancel handler
                // below, so a detach that cancels the move still reports it.
                if (realSpeed) {
                    onSpeedSelected();
                }
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (realSpeed) {
                    onSpeedSelected();
                }
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimator.start();
    }

    /**
     * 移动mMoveItem绘制的x坐标
     */
    private void updateMoveItemTextX() {
        // Clamps the label so it starts no further left than the padding plus the radius
        // difference, and ends at the right padding.
        float left = getPaddingLeft();
        float right = getPaddingRight();
        float offsetX = getTopTextWidth(mMoveItem) * 0.5f;
        float x = mMoveItem.centerX - offsetX;
        if (x < left + mSelectedRadius - mNormalRadius) {
            x = left + mSelectedRadius - mNormalRadius;
        } else if (x > getWidth() - right - getTopTextWidth(mMoveItem)) {
            x = getWidth() - right - getTopTextWidth(mMoveItem);
        }
        mMoveItem.topTextX = x;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float moveX, moveY;
        double distance;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = event.getY() - mDownY;
                moveX = event.getX() - mDownX;
                distance = Math.sqrt(moveX * moveX + moveY * moveY);
                if (!mIsDragging && distance >= mTouchSlop) {
                    mIsDragging = true;
                }
                break;
        }
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops a running move; with realSpeed the cancel handler still
        // commits the selection.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAlpha(255);
        // 绘制线段
        drawLines(canvas);
        // 绘制圆点
        drawItem(canvas);

        // 需要绘制移动效果时，绘制移动点
        if (mNeedDrawMove && mMoveItem != null) {
            mPaint.setColor(mSelectedColor);
            canvas.drawCircle(mMoveItem.centerX, mItemCenterY, mSelectedRadius, mPaint);
        }

        // 绘制上方文字
        drawTopText(canvas);

        // 绘制底部文字
        drawBottomText(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The top label area is the top padding plus the text size, and the dots sit
        // mTopTextMarginPoint below its baseline.
        mTopTextBaseLineY = getPaddingTop() + mTextSize;    // 设置上方基线高度
        mBottomTextBaseLineY = h - getPaddingBottom();

        // Needs at least two items. For example, with width 400, padding 20 on each side, 5 items,
        // normal radius 4 and selected radius 8: 400 - 40 - 32 - 16 = 312, so the spacing is 78.
        float averageWidth = w - getPaddingLeft() - getPaddingRight() - (mItemCount - 1) * mNormalRadius * 2 - mSelectedRadius * 2;
        mItemSpacing = averageWidth / (mItemCount - 1);

        // The first centre sits one selected radius in from the padding so the enlarged dot fits.
        // With the numbers above the step is 86, giving centres 28, 114, 200, 286 and 372, and the
        // last dot's edge lands at 380, exactly at the right padding.
        float leftX = mSelectedRadius + getPaddingLeft();   // 默认左侧从左至右安放
        mItemCenterY = mTopTextBaseLineY + mTopTextMarginPoint + mSelectedRadius;

        // Horizontal limits that every top and bottom label is clamped to.
        float minX = getPaddingLeft() + mSelectedRadius - mNormalRadius;
        float maxX = getWidth() - getPaddingRight() - mSelectedRadius + mNormalRadius;

        int index = 0;
        for (SpeedItem item : mItems) {
            item.centerX = leftX + index * mNormalRadius * 2 + index * mItemSpacing;

            // 上方文字
            float width = getTopTextWidth(item);
            item.topTextX = item.centerX - width * 0.5f;
            if (item.topTextX < minX) {
                item.topTextX = minX;
            } else if (item.topTextX > maxX - width) {
                item.topTextX = maxX - width;
            }

            // 底部文字，以centerX为中心
            float bottomTextWidth = mPaint.measureText(mItems[index].bottomText);
            item.bottomTextX = item.centerX - bottomTextWidth * 0.5f;
            if (item.bottomTextX < minX) {
                item.bottomTextX = minX;
            } else if (item.bottomTextX > maxX - bottomTextWidth) {
                item.bottomTextX = maxX - bottomTextWidth;
            }

            index++;
        }

        if (mMoveItem == null) {
            mMoveItem = new SpeedItem();
        }
        // Re-syncs the twin after layout so the next drag or move starts from the selected item's
        // new centre.
        mMoveItem.topText = mItems[mSelectedPosition].topText;
        mMoveItem.centerX = mItems[mSelectedPosition].centerX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAnimator != null && mAnimator.isRunning()) {
            // Touches are refused while a move animates.
            return false;
        }
        float moveX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = mDownX = event.getX();
                PluginRely.enableGesture(false);      // 取消外层手势事件拦截
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                if (mIsDragging) {
                    // moveBy receives the change since the last event, and mLastX is updated even
                    // before dragging starts, so the slop distance does not cause a jump.
                    moveBy(moveX - mLastX);
                }
                mLastX = moveX;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clearing drag mode first hides the moving dot on a tap; checkMoveTo sets it
                // again through smoothMoveTo, which passes realSpeed true. A cancel without
                // dragging is handled like a tap.
                mNeedDrawMove = false;
                PluginRely.enableGesture(true);
                if (!mIsDragging) {
                    performClick();
                    checkClickPosition(event.getX(), event.getY());
                } else {
                    checkMoveTo();
                }
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 设置颜色
     *
     * @param normalColor
     * @param selectedColor
     */
    public void setColor(int normalColor, int selectedColor) {
        mNormalColor = normalColor;
        mSelectedColor = selectedColor;
    }

    /**
     * 设置线段宽度
     *
     * @param lineHeight
     */
    public void setLineHeight(int lineHeight) {
        mPaint.setStrokeWidth(lineHeight);
    }

    public void setOnSpeedSelectedListener(OnSpeedSelectedListener speedSelectedListener) {
        mSpeedSelectedListener = speedSelectedListener;
    }

    /**
     * 设置圆点大小
     *
     * @param normalRadius
     * @param selectedRadius
     */
    public void setPointRadius(int normalRadius, int selectedRadius) {
        mNormalRadius = normalRadius;
        mSelectedRadius = selectedRadius;
    }

    /**
     * 设置选中项
     *
     * @param position
     * @param realSpeed true表示倍速回调
     */
    public void setSelectedItem(int position, boolean realSpeed) {
        // realSpeed false moves the selection without calling the listener.
        moveTo(position, realSpeed);
    }

    /**
     * 设置倍数文字
     *
     * @param items
     */
    public void setSpeeds(SpeedItem[] items) {
        // Only stores the items; positions are computed on the next onSizeChanged, so call this
        // before layout.
        mItemCount = items.length;
        this.mItems = items;
    }

    /**
     * 设置文字大小
     *
     * @param textSize
     */
    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
        mPaint.setTextSize(textSize);
    }

    private void moveTo(int position, boolean realSpeed) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= mItemCount) {
            return;
        }
        SpeedItem item = mItems[position];
        if (mMoveItem == null) {
            mMoveItem = new SpeedItem();
            mMoveItem.centerX = item.centerX;
            mMoveItem.topText = item.topText;
        }
        // If the twin is already on the target nothing animates, and the listener is called
        // directly when realSpeed is true. Otherwise the time scales with distance: with 360 px of
        // content, a 90 px move takes 90 * 400 / 180 = 200 ms.
        if (mMoveItem.centerX != item.centerX) {
            float deltaX = Math.abs(mMoveItem.centerX - item.centerX);
            float maxDeltaX = (getWidth() - getPaddingLeft() - getPaddingRight()) * 0.5f;
            int time = deltaX >= maxDeltaX ? MAX_SMOOTH_TIME : (int) (deltaX * 1.0f * MAX_SMOOTH_TIME / maxDeltaX);
            smoothMoveTo(mMoveItem.centerX, item.centerX, time, realSpeed);
        } else {
            if (mSpeedSelectedListener != null && realSpeed) {
                mSpeedSelectedListener.onSpeedSelected(position, mItems[position]);
            }
        }
        // Set at once, while the animation still runs, so onSpeedSelected at its end reports the
        // target item.
        mSelectedPosition = position;
    }

    public void setSelectedItem(int position) {
        // The one-argument form always notifies the listener.
        setSelectedItem(position, true);
    }
}
