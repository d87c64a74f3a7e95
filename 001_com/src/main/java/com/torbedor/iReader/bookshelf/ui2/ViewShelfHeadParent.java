/*
 * Hosts the bookshelf's greeting header above the book grid and tracks how far the header is
 * offset in scrollOffset. animateHeadTo starts a ScrollAnimator on the view's Handler. The
 * animator reposts itself each step, moving scrollOffset from its start value to the target over
 * 190 ms with a decelerate interpolator, and unlocks the grid once the target is 0. hideHead fixes
 * the offset at minus the header height and turns touch off. init expects an ActivityBase context,
 * and setGridView must be called before any animation that ends at 0.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.RecyclerViewBookSelf;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.tools.Util;

public class ViewShelfHeadParent extends FrameLayout implements OnThemeChangedListener {
    /**
     * init sets headState to this value.
     */
    public static final int STATE_IDLE = 1;
    // 头问候视图高度
    public static int signLayoutHeight = APP.getResources().getDimensionPixelSize(R
            .dimen.sign_layout_height);
    //公告栏距离顶部的内间距
    public static int topPadding = APP.getResources().getDimensionPixelOffset(R.dimen
            .bookshelf_default_top_padding);
    private static final int STATE_FIXED = 4;
    private static final int STATE_CLOSED = 0;
    private static final int STATE_OPEN = 1;
    /**
     * 上一次触摸Y坐标
     */
    private float lastTouchY;
    /**
     * 视图拖拽距离
     */
    private float dragOffset = 0f;
    /**
     * 按下Y坐标
     */
    private float downY;
    /**
     * 头问候视图未全部展开
     */
    private boolean headVisible = true;
    private float flingVelocity = 0f;
    private VelocityTracker velocityTracker;

    private int headState;
    private int maxDragDistance;
    private static final int STATE_DRAGGING = 4;

    private int scrollOffset;
    private float lastMoveY;
    private int scrollState = 0;
    private float flingStartY;
    private ScrollAnimator scrollAnimator;
    private static final float flingFactor = 1.6f;
    private int touchSlop;
    /**
     * Created on the thread that builds the view, so every ScrollAnimator step runs on that
     * thread's looper.
     */
    private final Handler handler = new Handler();
    boolean touchEnabled = true;
    private ActivityBase activity;
    private ViewGridBookShelf gridView;
    private boolean headHidden = false;
    public static int titleBarHeight = APP.getResources().getDimensionPixelOffset(R.dimen
            .bookshelf_titlebar_height);
    private RecyclerViewBookSelf recyclerView;

    public ViewShelfHeadParent(Context context) {
        this(context, null);
    }

    public ViewShelfHeadParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重置速度追踪器
     *
     * @param cancel
     */
    private void resetVelocityTracker(boolean
                                              cancel) {
        // Resets scrollState to 0 and recycles the velocity tracker if there is one. The tracker
        // is nulled so a later gesture can get a new one.
        scrollState = 0;
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
    }

    public final int getSignLayoutHeight() {
        return signLayoutHeight;
    }


    public void init(Context context) {
        activity = (ActivityBase) context;
        // 600 dp converted to pixels.
        maxDragDistance = Util.dipToPixel2(context, 600);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headState = STATE_IDLE;
    }


    public void setGridLocked(boolean isLocked) {
        // gridView is set through setGridView; until then this call has nothing to lock.
        gridView.setLocked(isLocked);
    }


    /**
     * 设置图书列表
     */
    public void setGridView(ViewGridBookShelf gridView) {
        this.gridView = gridView;
    }

    public void setRecyclerView(RecyclerViewBookSelf recyclerView){
        this.recyclerView = recyclerView;
    }
    /**
     * 隐藏全部头问候
     */
    public void hideHead() {
        headHidden = true;
        touchEnabled = false;
        scrollState = STATE_FIXED;
        headState = STATE_FIXED;
        // Example: a header height of 200 px fixes the offset at -200, with touch turned off.
        scrollTo(0, -signLayoutHeight);
        scrollOffset = -signLayoutHeight;
    }


    final class ScrollAnimator implements Runnable {
        /**
         * Length of one header animation in milliseconds.
         */
        static final int ANIMATION_DURATION = 190;
        private final Handler handler;
        private final int fromOffset;
        private final int toOffset;
        private boolean running = true;
        private final Interpolator interpolator;
        /**
         * -1 marks the first run, which only records the start time and moves nothing.
         */
        private long startTime = -1;
        private int currentOffset = -1;

        public ScrollAnimator(Handler handler, int from, int
                to) {
            this.handler = handler;
            fromOffset = from;
            toOffset = to;
            interpolator = AnimationUtils.loadInterpolator(getContext(), R
                    .anim.interpolator_decelerate);
        }

        public void cancel() {
            // Clearing running stops rescheduling even if a run is already queued; removeCallbacks
            // drops any pending post.
            running = false;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                long normalizedTime;
                long currentTime = System.currentTimeMillis();
                long elapsedTime = currentTime - startTime;
                // Scales the elapsed time to 0..1000 of the duration. Example: 95 ms gives 500, so
                // the interpolator is read at 0.5. If it returns 0.75 while moving from 0 to -200,
                // delta is 150 and the offset becomes -150.
                elapsedTime = ((elapsedTime * 1000) / ANIMATION_DURATION);
                normalizedTime = Math.max(Math.min(elapsedTime, 1000), 0);
                int delta = Math.round((fromOffset - toOffset) * interpolator.getInterpolation(normalizedTime /
                        1000f));
                currentOffset = fromOffset - delta;
                scrollTo(0, currentOffset);
                scrollOffset = currentOffset;
            }
            // Reposts until the offset reaches the target or the animator is cancelled. When the
            // time fraction reaches 1, a standard interpolator returns 1, so currentOffset equals
            // toOffset.
            if (running && toOffset != currentOffset) {
                handler.post(this);
            } else {
                // The grid is unlocked only when the header returns to offset 0.
                if (toOffset == 0) {
                    setGridLocked(false);
                }
                if (getScrollY() == 0) {
                    resetVelocityTracker(true); // Future scrolls should not
                    // un-reset state
                }
            }
        }
    }

    public void reset() {
    }

    public final void animateHeadTo(int offset) {
        // The previous animator is cancelled so that two animators never change scrollOffset at
        // the same time.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }

        // No animator starts when the offset is already at the target, so the unlock at 0 is not
        // triggered in that case.
        if (scrollOffset != offset) {
            // Starts from the current scrollOffset, so an interrupted animation continues from
            // where it stopped.
            scrollAnimator = new ScrollAnimator(handler, scrollOffset, offset);
            handler.post(scrollAnimator);
        }
    }

    @Override
    public void onThemeChanged(boolean isChangedOrientation) {
    }

    @Override
    public void scrollTo(int offset, int offset1) {
    }

    public interface ScrollOffsetListener {
        void onOffsetChanged(float offset);
    }
}
