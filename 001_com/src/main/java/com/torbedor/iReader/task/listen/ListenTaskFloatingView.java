/*
 * Hosts a single ReadTaskProgressLayout inside a draggable floating container and forwards pop,
 * progress, style and click calls to it. The constructors chain down to the three-argument one,
 * which builds the child in initView after the parent constructor returns, so getProgressLayout
 * yields null before then. Switching sides moves the container's horizontal gravity and tells the
 * child which side it now sits on.
 */
package com.torbedor.iReader.task.listen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.task.read.OnProgressChangeListener;
import com.torbedor.iReader.task.read.ReadTaskProgressLayout;
import com.torbedor.iReader.task.view.FloatingLayout;
import com.torbedor.iReader.tools.Util;

import coin.CoinCounter;

public class ListenTaskFloatingView extends FloatingLayout {
    private ReadTaskProgressLayout progressLayout;

    public ListenTaskFloatingView(Context context) {
        this(context, null);
    }

    public ListenTaskFloatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListenTaskFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Starts pinned to the top-right corner with the offsets from createDefaultLayoutParams,
        // 170dp down and 5dp in from the right.
        setLayoutParams(createDefaultLayoutParams());

        progressLayout = new ReadTaskProgressLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        addView(progressLayout, layoutParams);
    }

    /**
     * 显示弹窗
     */
    public void showDefaultPop() {
        // Shows the pop with the coin count held by CoinCounter, whereas showPop2 takes the amount
        // from the caller.
        getProgressLayout().showPop(CoinCounter.getCoinCount());
    }

    /**
     * 显示弹窗
     */
    public void showPop2(int coin) {
        getProgressLayout().showPop(coin);
    }

    /**
     * 显示文字类型浮窗
     */
    public void showTextPop() {
        getProgressLayout().showPopText();
    }

    /**
     * 设置拖动边界
     */
    public void setBounds(int left, int top, int right, int bottom) {
        // Stores the drag limits in fields inherited from FloatingLayout; this class does not read
        // them itself.
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * The superclass dispatch runs first in every case; the && then reports the event as consumed
     * only when it was handled and the view is VISIBLE, so a hidden view never claims a touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 仅在可见状态下消费触摸事件
        return super.dispatchTouchEvent(ev) && getVisibility() == View.VISIBLE;
    }

    @Override
    protected FrameLayout.LayoutParams createDefaultLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams
                .WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        // 偏移量
        lp.topMargin = Util.dipToPixel2(170);
        lp.rightMargin = Util.dipToPixel2(5);
        return lp;
    }

    /**
     * Keeps TOP and swaps only the horizontal gravity, calling setLayoutParams again so the change
     * is laid out. The child is told it is on the right exactly when onLeft is false.
     */
    @Override
    public void setPopOnLeft(boolean onLeft) {
        FrameLayout.LayoutParams currentLp = (FrameLayout.LayoutParams) getLayoutParams();
        if (currentLp != null) {
            currentLp.gravity = Gravity.TOP | (onLeft ? Gravity.LEFT : Gravity.RIGHT);
            setLayoutParams(currentLp);
        }

        if (getProgressLayout() != null) {
            getProgressLayout().setCurUseShowRightPop(!onLeft);
        }
    }

    /**
     * Clicks are registered on the inner progress layout, not on this container, so only taps on
     * the child's area reach the listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        getProgressLayout().setOnClickListener(l);
    }

    public ReadTaskProgressLayout getProgressLayout() {
        return progressLayout;
    }

    public void dismissPop() {
        getProgressLayout().hidePop();
    }

    public void setProgressListener(OnProgressChangeListener changeListener) {
        getProgressLayout().setOnProgressChangeListener(changeListener);
    }

    /**
     * Passes the value to the child unchanged; this class applies no range handling of its own.
     */
    public void setProgressValue(int value) {
        getProgressLayout().setProgress(value);
    }

    public void setStyle(int type) {
        getProgressLayout().setStyleType(type);
    }
}
