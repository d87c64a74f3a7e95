/*
 * A draggable floating container that follows the finger, snaps to the nearer side on release and
 * keeps its Y between top and bottom margins. onInterceptTouchEvent records the down point and the
 * start position. It takes over the gesture once a move exceeds the touch slop after the 200 ms
 * tap window. onTouchEvent then moves the view, and on up or cancel calls moveToEdge, which hands
 * the target point to MoveAnimator. updateSize derives the movable range from the parent size
 * minus the view size, and a switch to landscape saves the current Y for the next portrait snap.
 * Most IFloatListener callbacks have empty bodies here.
 */
package com.torbedor.iReader.read.TtsNew.floatView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class FloatingLayout extends FrameLayout implements IFloatListener {

    private final Point mDownPointByDown = new Point();
    private final Point mMovePoint = new Point();
    private static final int TOUCH_TIME_THRESHOLD = 200;
    /**
     * Gap to the screen side, used both as the default left margin and as the snap distance from
     * either side.
     */
    public static final int MARGIN_EDGE = Util.dipToPixel2(12);
    /**
     * 距离顶部的最小距离
     */
    public static int MARGIN_TOP_EDGE = Util.dipToPixel2(96);
    /**
     * Both vertical bounds are mutable statics shared by every instance. moveToEdge keeps the snap
     * Y between MARGIN_TOP_EDGE and the movable height minus MARGIN_BOTTOM_EDGE.
     */
    public static int MARGIN_BOTTOM_EDGE = Util.dipToPixel2(60);
    /**
     * Read once when the class loads, from the app context. Moves shorter than this stay with the
     * child views.
     */
    private static final int MIN_MOVE_TOUCH_SLOP = ViewConfiguration.get(APP.getAppContext()).getScaledTouchSlop();
    protected View mCustomerView;
    protected MoveAnimator mMoveAnimator;

    private int mTitleBarHeight;
    /**
     * 触摸按下的时间
     */
    private long mLastTouchDownTime;

    private float mOriginalX;
    private float mOriginalY;
    /**
     * 当前View是否靠近屏幕左侧
     */
    private boolean isNearestLeft = true;
    /**
     * When false, drags are still intercepted, but the view neither moves nor snaps.
     */
    protected boolean isSupportDrag = true;
    /**
     * Movable range, equal to the parent size minus this view's size and filled in by updateSize.
     * It is 0 until the first down event or configuration change.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * 竖屏下，Y轴的值
     */
    private float mPortraitY;

    public FloatingLayout(Context context) {
        this(context, null);
    }

    public FloatingLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public FloatingLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        mTitleBarHeight = getResources().getDimensionPixelSize(R.dimen.general_titlebar_height);
        this.mMoveAnimator = new MoveAnimator();
    }

    protected View getView() {
        return mCustomerView;
    }

    protected FrameLayout.LayoutParams getDefaultLayoutParams() {
        // Default placement is bottom-left, with MARGIN_EDGE on the left and MARGIN_BOTTOM_EDGE at
        // the bottom; the top and right margins keep their defaults.
        FrameLayout.LayoutParams defaultParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 默认初始化具体位置为：左下
        defaultParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

        if (PluginRely.isDebuggable()) {
            LOG.D("ContinueRead", "初始化时，底部边界高度是：" + MARGIN_BOTTOM_EDGE);
        }
        defaultParams.setMargins(MARGIN_EDGE, defaultParams.topMargin,
                defaultParams.rightMargin, MARGIN_BOTTOM_EDGE);
        return defaultParams;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only attached views react. The landscape Y is saved right away, while the resize and
        // snap are posted to the parent's queue so they run after this callback.
        if (getParent() != null) {
            boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            markPortraitY(isLandscape);
            ((ViewGroup) getParent()).post(new Runnable() {
                @Override
                public void run() {
                    updateSize();
                    moveToEdge(isNearestLeft, isLandscape);
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A down event never intercepts, so taps reach the children. It records the start
                // state, refreshes the range and stops any snap animation so it does not fight the
                // drag.
                changeOriginalTouchParams(event);
                updateSize();
                mMoveAnimator.stop();
                return false;
            case MotionEvent.ACTION_MOVE:
                mMovePoint.set((int) event.getRawX(), (int) event.getRawY());
                double moveDistance = Util.calculateA2B(mDownPointByDown, mMovePoint);
                // Example: if the slop were 16 px, a 30 px move 150 ms after down stays with the
                // child, while the same move at 250 ms is intercepted.
                if (isOnClickEvent() || moveDistance <= MIN_MOVE_TOUCH_SLOP) {
                    return false;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return false;
            default:
                return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        // Returns true for every event so this view keeps receiving the rest of a gesture once it
        // owns it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isSupportDrag) {
                    updateViewPosition(ev);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A released drag drops any saved portrait Y, so the snap uses the Y where the
                // user let go.
                clearPortraitY();
                if (isSupportDrag) {
                    moveToEdge();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void updateEventParam(String type) {
    }

    /**
     * 当点击时间与down的事件差在阈值之内，即认为是点击事件
     */
    private boolean isOnClickEvent() {
        // Wall-clock time, measured against the down time recorded in changeOriginalTouchParams.
        long mMotionEventTimeGap = System.currentTimeMillis() - mLastTouchDownTime;
        return mMotionEventTimeGap < TOUCH_TIME_THRESHOLD;
    }

    private void markPortraitY(boolean isLandscape) {
        // Only a switch to landscape records Y; the next portrait moveToEdge uses the value if it
        // is non-zero.
        if (isLandscape) {
            mPortraitY = getY();
        }
    }

    private void clearPortraitY() {
        mPortraitY = 0f;
    }

    private void changeOriginalTouchParams(MotionEvent event) {
        mOriginalX = getX();
        mOriginalY = getY();
        mDownPointByDown.set((int) event.getRawX(), (int) event.getRawY());
        mLastTouchDownTime = System.currentTimeMillis();
    }

    private void updateViewPosition(MotionEvent event) {
        // The position is the start position plus the finger's travel in raw screen coordinates.
        // Example: start X 100, down at raw 300, now at raw 350 gives X 150. X is not clamped
        // until the snap.
        float viewX = mOriginalX + event.getRawX() - mDownPointByDown.x;
        setX(viewX);
        float viewY = mOriginalY + event.getRawY() - mDownPointByDown.y;
        // Y限制在父布局的可用范围内
        if (viewY < 0) {
            viewY = 0;
        }
        // Y stays between 0 and the movable height, so the view cannot leave the parent vertically
        // while being dragged.
        viewY = Math.min(viewY, mScreenHeight);
        setY(viewY);
    }

    public void moveToEdge() {
        moveToEdge(isNearestLeft(), false);
    }

    protected boolean isNearestLeft() {
        // Compares X with half of the movable width and caches the answer, which
        // onConfigurationChanged later reuses.
        int middle = mScreenWidth / 2;
        isNearestLeft = getX() < middle;
        return isNearestLeft;
    }

    public void moveToEdge(boolean isLeft, boolean isLandscape) {
        // The target X is MARGIN_EDGE on the left, or the movable width minus MARGIN_EDGE on the
        // right. Example: parent 1080 and view 200 give a range of 880; with a 36 px margin, the
        // right target is 844.
        float moveDistance = isLeft ? MARGIN_EDGE : mScreenWidth - MARGIN_EDGE;
        float y = getY();
        // In portrait, a Y saved while in landscape wins over the current Y and is consumed here.
        if (!isLandscape && (mPortraitY != 0)) {
            y = mPortraitY;
            clearPortraitY();
        }
        // If the movable height minus MARGIN_BOTTOM_EDGE falls below MARGIN_TOP_EDGE, the outer
        // Math.min makes that lower value the result.
        mMoveAnimator.start(moveDistance, Math.min(Math.max(MARGIN_TOP_EDGE, y),
                mScreenHeight - MARGIN_BOTTOM_EDGE));
    }

    protected void updateSize() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // X and Y are the view's top-left corner, so subtracting its own size keeps the whole
            // view inside the parent.
            mScreenWidth = parent.getWidth() - getWidth();
            mScreenHeight = parent.getHeight() - getHeight();
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void updateSupportDragStatus(boolean isSupportDrag) {
        this.isSupportDrag = isSupportDrag;
    }

    @Override
    public void updateInfo(FloatBookInfo bookInfo) {

    }

    @Override
    public void onNightChange() {

    }

    @Override
    public void switchToShowStyle() {

    }

    @Override
    public void updateLayoutParams() {

    }

    @Override
    public boolean hasValidBook() {
        // The base layout always reports a valid book.
        return true;
    }

    @Override
    public void onProgressChange(float progress) {

    }

    private void move(float deltaX, float deltaY) {
        setX(getX() + deltaX);
        setY(getY() + deltaY);
    }

    /**
     * 移动动画
     */
    protected class MoveAnimator implements Runnable {
        private float destinationX;
        private float destinationY;
        private long startingTime;
        private final Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Replaces the target and restarts the 400 ms clock before posting to the main looper.
         */
        void start(float x, float y) {
            this.destinationX = x;
            this.destinationY = y;
            this.startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        private void stop() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            View rootView = getRootView();
            // Stops quietly when the view is detached, leaving it wherever it is.
            if (rootView == null || rootView.getParent() == null) {
                return;
            }
            // Each frame covers elapsed/400 of the remaining distance, capped at 1. Example: 100
            // px left at 100 ms moves 25 px. From 400 ms on, the whole remainder is covered and
            // nothing is posted again.
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - getX()) * progress;
            float deltaY = (destinationY - getY()) * progress;
            move(deltaX, deltaY);
            if (progress < 1) {
                // Reposting itself keeps the animation running until progress reaches 1 or stop
                // removes the pending callback.
                handler.post(this);
            }
        }
    }
}
