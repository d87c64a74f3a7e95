/*
 * Shows short text lines in a ListView and scrolls them without end when there are more lines than
 * fit. A Timer thread runs ScrollTask, which posts scrollRunnable to the main thread every 10 ms,
 * and each run calls smoothScrollBy with the scrollStep pixels computed in onMeasure. Once it
 * holds enough lines, ScrollTextAdapter reports an effectively endless count, so scrolling wraps
 * around the same lines. The height is fixed to at most minLines rows. setLines or becoming
 * visible starts scrolling, and reset, attach, detach, or hiding this view or an ancestor stops
 * it.
 */
package com.galtedor.adsdk.view.scroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.BoringLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.comm.DensityUtil;
import com.galtedor.adsdk.view.slide.DpConverter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollView extends ListView {

    private ScrollTask scrollTask;
    private ScrollTextAdapter adapter;
    private int anchorPosition;
    private float textSize;
    private int itemPadding;
    private int lineHeight;
    /**
     * The number of rows the view is sized for. It is also passed to the adapter as its maxCount.
     */
    private int minLines;
    private long scrollIntervalMs;
    private Timer timer;
    /**
     * Pixels moved per 10 ms tick. It is recomputed on every measure.
     */
    private int scrollStep;

    private Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            smoothScrollBy(scrollStep, 0);
        }
    };
    /**
     * Bound to the main looper, so scrollRunnable runs on the UI thread even though the timer
     * thread posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AutoScrollView(Context context) {
        this(context, null);
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        anchorPosition = -1;
        textSize = 14;
        // Half of 10 dp in pixels. The adapter uses it as the gap between rows and doubles it at
        // the outer edges.
        itemPadding = DpConverter.dp2px(context, 10) / 2;
        minLines = 2;
        scrollIntervalMs = 1000;
        setup(context);
    }

    /**
     * If lineHeight is 19, padding is 15, maxCount is 2 and the view has no padding, the result is
     * 38 + 60 + 30 = 128. A maxCount of 0 gives only the view's own padding.
     */
    private int measureHeight(int padding, int maxCount) {
        return lineHeight * maxCount
                + 2 * padding * maxCount
                + getPaddingBottom()
                + getPaddingTop()
                + (maxCount == 0 ? 0 : 2 * padding); //增加一个padding空间
    }

    private void setup(Context context) {
        this.setDividerHeight(0);
        // The adapter's textColor parameter receives anchorPosition, -1, which as an ARGB int is
        // opaque white.
        adapter = new ScrollTextAdapter(context, textSize, itemPadding, anchorPosition, minLines);

        // One line's height is taken from the font metrics (bottom minus top) at the sp text size.
        // TextView.setTextSize in the adapter also uses sp.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(DensityUtil.spToPx(context, textSize));
        BoringLayout.Metrics metrics = BoringLayout.isBoring("", textPaint);
        lineHeight = metrics.bottom - metrics.top;
        this.setAdapter(adapter);
    }

    /**
     * Scrolls only with more than minLines lines. With exactly 2 lines the adapter still reports
     * an endless count, but no timer runs.
     */
    private void restart() {
        stopTimer();
        if (adapter.getLineCount() > minLines) {
            startTimer();
        }
    }

    private void startTimer() {
        try {
            timer = new Timer();
            scrollTask = new ScrollTask();
            // A one-shot schedule after 100 ms. ScrollTask then keeps looping on the timer thread
            // by itself.
            timer.schedule(scrollTask, 100);
        } catch (Exception e) {

        }
    }

    private void stopTimer() {
        try {
            // stop() is needed because cancel does not end a task whose run loop is already
            // executing. removeCallbacks then drops scrolls that were already posted.
            if (scrollTask != null) {
                scrollTask.stop();
                scrollTask.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
            handler.removeCallbacks(scrollRunnable);
        } catch (Exception e) {

        }
    }

    public void reset() {
        adapter.clear();
        stopTimer();
        setSelection(0);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching alone never starts scrolling. It only begins through setLines or a visibility
        // change.
        stopTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureHeight(
                adapter.getLineCount() >= minLines ? itemPadding : itemPadding,
                adapter.getLineCount() >= minLines ? minLines : adapter.getLineCount());
        // scrollStep is height * 10 / scrollIntervalMs. A 128 px view with 1000 ms gives 1 px per
        // tick, about 100 px per second. Integer division makes it 0 for heights below 100 px.
        setMeasuredDimension(width, height);

        // 计算滚动过程，scrollIntervalMs为一行滚动的事件时间ms
        scrollStep = (int) (height * 10 / scrollIntervalMs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consuming moves keeps the user from dragging the list, while taps still reach ListView.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The view's own visibility decides directly. When an ancestor changes, scrolling restarts
        // only if it became visible and this view is visible too.
        if (changedView == this) {
            if (visibility == View.VISIBLE) {
                AdLog.info("AutoScrollView", "------ this view visible----");
                restart();
            } else {
                AdLog.info("AutoScrollView", "------ this view invisible or gone----");
                stopTimer();
            }
        } else {
            if (visibility == View.VISIBLE) {
                if (getVisibility() == VISIBLE) {
                    AdLog.info("AutoScrollView", "------DecorView visible and this view visible----");
                    restart();
                } else {
                    AdLog.warn("AutoScrollView", "------DecorView visible  this invisible ignore---");
                }
            } else if (visibility == View.GONE) {
                AdLog.warn("AutoScrollView", "------DecorView visible  this gon ignore---");
                stopTimer();
            } else {
                AdLog.warn("AutoScrollView", "------DecorView visible  this invisible ignore---");
                stopTimer();
            }

        }
    }

    /**
     * Runs on the Timer's thread. It sleeps 10 ms per loop and posts a scroll step unless stop()
     * was called in the meantime.
     */
    public class ScrollTask extends TimerTask {

        public boolean stopped;

        public void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            while (!stopped) {
                long sleepTime = 10;
                try {
                    Thread.sleep(sleepTime);//按照该数值的间隔进行滚动
                    if (!stopped) {
                        handler.post(scrollRunnable);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 设置滚动文本数据
     */
    public void setLines(List<String> lines) {
        // The adapter copies the lines, so later changes to the caller's list are not shown. The
        // timer is restarted only above minLines, and the list jumps back to the first row.
        adapter.setLines(lines);
        stopTimer();
        if (lines.size() > minLines) {
            startTimer();
        }
        setSelection(0);
    }
}
