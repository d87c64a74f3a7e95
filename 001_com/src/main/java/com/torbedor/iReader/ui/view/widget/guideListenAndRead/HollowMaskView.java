/*
 * Draws a translucent black layer over its area and punches a rounded hole matching a target
 * view's screen rectangle. The hole rectangle is kept in screen coordinates from setLocationView
 * and can be widened by expandHole. onDraw shifts the canvas by this view's own screen position so
 * the hole lines up wherever the mask sits. A touch that goes down and comes up inside the hole is
 * reported to the click listener; other touches are swallowed because the view is clickable.
 */
package com.torbedor.iReader.ui.view.widget.guideListenAndRead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.torbedor.iReader.tools.Util;

/**
 * 镂空蒙层
 */
public class HollowMaskView extends View {

    private Paint paint;

    /**
     * The rectangle is in screen pixels and is null until setLocationView runs. onDraw skips
     * drawing while it is null, and expandHole and show throw.
     */
    private RectF holeRect;

    private ViewGroup parentView;

    private final int[] targetLocation = new int[2];
    private View targetView;

    private OnClickListener clickListener;

    /**
     * The raw screen position of the last ACTION_DOWN, compared against holeRect when the finger
     * lifts.
     */
    private final Point touchPoint = new Point();

    public HollowMaskView(Context context) {
        super(context);
        initPaint();
    }

    public HollowMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public HollowMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        // Being clickable makes the mask consume touches outside the hole, blocking the views
        // beneath it.
        setClickable(true);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xCC000000);
    }

    /**
     * 判断触点是否在 holeRect 内
     */
    private boolean isTouchInsideHole() {
        // The inequalities are strict, so a touch exactly on an edge counts as outside.
        if (touchPoint.x > holeRect.left && touchPoint.x < holeRect.right) {
            if (touchPoint.y > holeRect.top && touchPoint.y < holeRect.bottom) {
                return true;
            }
        }
        return false;
    }

    public void removeFromParent() {
        if (parentView == null) {
            return;
        }

        parentView.removeView(this);
    }

    /**
     * 获取镂空的高
     */
    public int getTargetHeight() {
        // This reads the target's live height, not the hole rectangle, so expandHole padding is
        // not included.
        return targetView.getHeight();
    }

    /**
     * 获取镂空的宽
     */
    public int getTargetWidth() {
        return targetView.getWidth();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 处理蒙层 view 的触摸，并且是在触摸镂空位置区域

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because holeRect is in screen space, not view-local
                // space.
                touchPoint.set((int) event.getRawX(), (int) event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener is invoked by a post after the current dispatch. Returning true
                // keeps this up event from reaching the normal click handling.
                if (clickListener != null && isTouchInsideHole() && !Util.inQuickClick()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            clickListener.onClick(HollowMaskView.this);
                        }
                    });
                    return true;
                }
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    public RectF getHoleRect() {
        return holeRect;
    }

    /**
     * 让镂空区域向四个方向扩散，使整个镂空区域大一点
     */
    public HollowMaskView expandHole(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (holeRect == null) {
            throw new IllegalArgumentException("先调用 setLocationView 设置镂空区域");
        }

        // A side moves outward only when the edge exceeds the padding, so left and top never go
        // below zero. For example, left=10 with padding 20 stays at 10, while right and bottom
        // always grow.
        holeRect.left = holeRect.left > paddingLeft ? holeRect.left - paddingLeft : holeRect.left;
        holeRect.right += paddingRight;
        holeRect.top = holeRect.top > paddingTop ? holeRect.top - paddingTop : holeRect.top;
        holeRect.bottom += paddingBottom;

        return this;
    }

    /**
     * 设置镂空区域
     *
     * @param targetView 镂空展示的 view
     * @return 当前 view
     */
    public HollowMaskView setLocationView(View targetView) {
        // The position is captured once. If the target moves later, call this again.
        this.targetView = targetView;
        targetView.getLocationOnScreen(targetLocation);
        float left = targetLocation[0];
        float top = targetLocation[1];
        holeRect = new RectF();
        holeRect.set(left, top, left + targetView.getWidth(), top + targetView.getHeight());

        return this;
    }

    /**
     * 设置镂空区域点击事件
     */
    public void setMaskClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * 设置父容器，如果不设置，show() 时会抛异常
     */
    public HollowMaskView setParentView(ViewGroup parent) {
        parentView = parent;
        return this;
    }

    /**
     * 展示蒙层
     */
    public void show() {
        if (holeRect == null) {
            throw new IllegalArgumentException("先调用 setLocationView 设置镂空区域");
        }

        if (parentView == null) {
            throw new IllegalArgumentException("先调用 setParentView 设置父容器");
        }

        removeFromParent();
        parentView.addView(this);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (holeRect == null) {
            return;
        }

        // 绘制半透明蒙层
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(0xCC000000);
        int[] selfLocation = new int[2];
        getLocationOnScreen(selfLocation);
        // This converts the screen-space hole into this view's local space. For example, a mask at
        // screen y=80 draws a hole at screen y=500 at local y=420.
        canvas.translate(-selfLocation[0], -selfLocation[1]);

        // 用 CLEAR 模式挖出镂空区域
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The 100dp corner radius rounds the hole's short ends heavily, giving a capsule shape
        // around a small target.
        canvas.drawRoundRect(holeRect, Util.dipToPixel2(100), Util.dipToPixel2(100), paint);
        paint.setXfermode(null);

        canvas.restoreToCount(layer);
    }
}
