/*
 * Schedules a queue of danmu items that scroll right to left across a rectangular band and moves
 * them using AnimationTimer's play time. Each Danmu is wrapped in a DanmuItem in items, and each
 * item's start time is chained from its predecessor's, so an item begins entering at the right
 * edge when the previous item's start time is reached. onTick positions at most two items after
 * those already finished, keeps them in drawItems for draw(), and moves them to shownItems once
 * they pass the left edge. When the last item leaves, the queue loops from the start. Timer
 * control runs through runnables posted via the application object, which reset removes.
 */
package fendevia.danmu;

import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cartoon.danmu.model.Danmu;
import com.torbedor.iReader.cartoon.danmu.model.DanmuItem;
import com.torbedor.iReader.cartoon.view.ZoomImageView;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fendevia.config.DanmuConfig;

class DanmuManager implements AnimationTimer.TimerListener {
    /**
     * Full ordered queue; list order decides the scheduling order and the start-time chain.
     */
    private List<DanmuItem> items = Collections.synchronizedList(new ArrayList<DanmuItem>());
    /**
     * Items that have scrolled past the left edge; because items leave in queue order, its size is
     * the index of the first unfinished item.
     */
    private List<DanmuItem> shownItems = Collections.synchronizedList(new ArrayList<DanmuItem>());
    /**
     * Items currently positioned in the band, the only ones draw() paints.
     */
    private List<DanmuItem> drawItems = Collections.synchronizedList(new ArrayList<DanmuItem>());
    /**
     * Source Danmu objects, kept so contains() can reject a Danmu that is already queued.
     */
    private List<Danmu> danmuList = Collections.synchronizedList(new ArrayList<Danmu>());
    private int dipPixel;
    private float scrollSpeed;//每毫秒弹幕移动像素

    private AnimationTimer timer;
    private View view;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private Runnable resumeRunnable;
    private Runnable pauseRunnable;
    private Runnable restartRunnable;
    private Runnable resetRunnable;

    /**
     * Example: duration 3600 and dipPixel 3 give scrollSpeed 360 / 3600 * 3 = 0.3 px per ms; a
     * duration of zero or less leaves the speed at 0, and onTick then pauses.
     */
    DanmuManager(View view, long duration, long startOffset) {
        this.view = view;
        dipPixel = Util.dipToPixel2(APP.getAppContext(), 1);
        if (duration > 0) {
            scrollSpeed = 1.f * 360 / duration * dipPixel;
        }
        timer = new AnimationTimer(startOffset);
        timer.setListener(this);
        initRunnables();
    }

    /**
     * 添加弹幕
     *
     * @param danmu danmu
     */
    void addDanmu(Danmu danmu) {
        if (danmu == null) {
            return;
        }
        // Appends at the end of the queue, then fills in start times for items that still lack
        // one.
        insertDanmu(items.size(), danmu);
    }

    /**
     * Unlike addDanmu, this inserts right after the items already shown or drawing, ahead of
     * waiting items, and skips relayout; onTick computes the start time when it reaches the item.
     * Example: 3 shown and 2 drawing insert at index 5. A resume is posted even for a duplicate.
     */
    void appendDanmu(Danmu danmu) {
        if (danmu == null) {
            return;
        }
        if (!danmuList.contains(danmu)) {
            danmuList.add(danmu);
            DanmuItem item = new DanmuItem(danmu);
            item.init();
            int insertIndex = shownItems.size() + drawItems.size();
            items.add(insertIndex, item);
        }
        postResume();
    }

    /**
     * 插入弹幕
     *
     * @param index index
     * @param danmu danmu
     */
    private void insertDanmu(int index, Danmu danmu) {
        // A Danmu already in danmuList is ignored, so the same object is never queued twice.
        if (danmu == null || danmuList.contains(danmu)) {
            return;
        }
        danmuList.add(danmu);
        DanmuItem item = new DanmuItem(danmu);
        item.init();
        if (index <= items.size()) {
            items.add(index, item);
        } else {
            items.add(item);
        }
        // With force false, only items whose start time is 0 or equal to the predecessor's are
        // recalculated.
        relayoutItems(false);
    }

    /**
     * init runnables
     */
    private void initRunnables() {
        if (resumeRunnable == null) {
            // At run time this pauses instead when the queue is empty, the view is missing, or
            // canShowDanmu() on the view refuses.
            resumeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (items == null || view == null || items.size() == 0 || !((ZoomImageView) view).canShowDanmu()) {
                        timer.pause();
                    } else {
                        timer.resume(DanmuManager.this);
                    }
                }
            };
        }

        if (pauseRunnable == null) {
            pauseRunnable = new Runnable() {
                @Override
                public void run() {
                    timer.pause();
                }
            };
        }

        if (restartRunnable == null) {
            restartRunnable = new Runnable() {
                @Override
                public void run() {
                    // stop clears the listener and start installs this manager again, so play time
                    // restarts at zero with no delay.
                    timer.stop();
                    timer.start(DanmuManager.this);
                }
            };
        }

        if (resetRunnable == null) {
            resetRunnable = new Runnable() {
                @Override
                public void run() {
                    // After the lists are cleared, invalidating lets the view redraw without any
                    // danmu.
                    timer.stop();
                    invalidateView();
                }
            };
        }
    }

    /**
     * update view
     */
    private void invalidateView() {
        if (view instanceof ZoomImageView) {
            ((ZoomImageView) view).invalidateDanmu();
        }
    }

    /**
     * The stored start time marks when the next item begins entering. For an item narrower than
     * the band it is the predecessor start + width/speed, when its left edge reaches the band's
     * left; otherwise it is (itemWidth + margin)/speed. Example: band 1080, speed 0.3, a 300 px
     * item gives +3600 ms.
     */
    private void updateItemStart(long preItemStart, DanmuItem item, boolean force) {
        if (item == null) {
            return;
        }
        if (item.getStartTime() == 0 || item.getStartTime() == preItemStart || force) {
            // 弹幕完全进入需要时间, 弹幕完全离开屏幕也需要时间
            float textInDuration = item.getWidth() >= getWidth()
                    ? getWidth() * 1.f / scrollSpeed + (item.getWidth() + DanmuConfig.margin - getWidth()) * 1.f / scrollSpeed
                    : getWidth() * 1.f / scrollSpeed;
            item.setStartTime(preItemStart + (long) textInDuration);
        }
    }

    /**
     * Items are walked in order so each one uses its predecessor's already updated start time;
     * force recomputes every item.
     */
    private void relayoutItems(boolean force) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null) {
                long preItemStart = i == 0 ? 0 : items.get(i - 1).getStartTime();
                updateItemStart(preItemStart, items.get(i), force);
            }
        }
    }

    @Override
    public void onStart(float currentPosition) {

    }

    @Override
    public void onTick(long currentPlayTime) {
        // Posting a pause clears the timer listener, so ticks stop until a later resume.
        if (scrollSpeed <= 0 || getWidth() <= 0 || items.size() == 0) {
            LOG.I("onUpdate", " return " + "(getWidth() <= 0)" + (getWidth() <= 0) + " size: " + items.size());
            postPause();
            return;
        }

        int shownIndex = shownItems == null ? 0 : shownItems.size();
        // Example: with 4 shown and 10 queued, indices 4 and 5 are processed; with 5 queued, only
        // index 4.
        int stopIndex = Math.min(shownIndex + 2, items.size());
        for (int i = shownIndex; i < stopIndex; i++) {
            DanmuItem item = items.get(i);
            if (!drawItems.contains(item)) {
                drawItems.add(item);
            }
            if (item == null) {
                continue;
            }
            long preItemStart = i == 0 ? 0 : items.get(i - 1).getStartTime();
            updateItemStart(preItemStart, item, false);
            // Time since the predecessor's start, clamped at 0 so a waiting item sits at x =
            // width. Example: predecessor start 3600, play time 4600, speed 0.3 give an offset of
            // 300, so x = 780 in band coordinates.
            float duration = i == 0 ? currentPlayTime : Math.max(currentPlayTime - items.get(i - 1).getStartTime(), 0);
            float offset = duration * scrollSpeed;
            item.setPosition((int) (getWidth() - offset), 0);
            // 弹幕已完全移出左边界
            if (item.getRight() <= getLeft() && !shownItems.contains(item)) {
                shownItems.add(item);
                drawItems.remove(item);
                // After the last item leaves, the shown list is emptied and the timer restarts
                // from zero, so the queue repeats from item 0.
                if (i == items.size() - 1) {
                    shownItems.clear();
                    timer.start(this);
                }
            }
        }
        // Invalidating on every tick makes draw() run with the new positions.
        invalidateView();
    }

    @Override
    public void onEnd(float currentPosition) {

    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * 绘制弹幕
     *
     * @param canvas canvas
     */
    public void draw(Canvas canvas) {
        final int size = drawItems == null ? 0 : drawItems.size();
        if (size > 0) {
            canvas.save();
            // Item positions are relative to the band, so the canvas is shifted to its top-left;
            // save/restore give the caller back an unchanged canvas.
            canvas.translate(getLeft(), getTop());
            for (int i = 0; i < size; i++) {
                drawItems.get(i).draw(canvas);
            }
            canvas.restore();
        }
    }

    public int getBottom() {
        return bottom;
    }

    /**
     * 高度
     *
     * @return 高
     */
    public int getHeight() {
        return bottom - top;
    }

    List<DanmuItem> getItems() {
        return items;
    }

    /**
     * start
     *
     * @return left
     */
    public int getLeft() {
        return left;
    }

    /**
     * end
     *
     * @return right
     */
    public int getRight() {
        return right;
    }

    /**
     * 宽度
     *
     * @return 宽
     */
    public int getWidth() {
        return right - left;
    }

    /**
     * top
     *
     * @return top
     */
    public int getTop() {
        return top;
    }

    /**
     * 是否正在动画
     *
     * @return true:正在播放
     */
    public boolean isAnimating() {
        return timer != null && timer.isRunning();
    }

    /**
     * 重置区域
     *
     * @param l left
     * @param t top
     * @param r right
     * @param b bottom
     */
    public void setBounds(int l, int t, int r, int b) {
        // Start times depend on the width, so a width change forces every item to be recomputed. A
        // timer that is running or paused throws away its progress and restarts from the first
        // item; otherwise it only resumes.
        boolean widthChanged = getWidth() != r - l;
        left = l;
        top = t;
        right = r;
        bottom = b;
        if (widthChanged) {
            relayoutItems(widthChanged);
            if (timer != null && (timer.isRunning() || timer.isPaused())) {
                // 正在播放,重头开始播放
                shownItems.clear();
                drawItems.clear();
                postRestart();
            } else {
                postResume();
            }
        } else {
            postResume();
        }
    }

    /**
     * 清空弹幕并移除待执行的任务
     */
    void reset() {
        if (items.size() != 0) {
            items.clear();
            drawItems.clear();
            shownItems.clear();
            danmuList.clear();
            IreaderApplication.getInstance().post(resetRunnable);
        }
        // Removes queued timer runnables so none runs against the cleared lists.
        Handler handler = IreaderApplication.getInstance().getHandler();
        if (handler != null) {
            handler.removeCallbacks(resumeRunnable);
            handler.removeCallbacks(pauseRunnable);
            handler.removeCallbacks(restartRunnable);
            handler.removeCallbacks(resetRunnable);
        }
    }

    /**
     * 重新开始播放
     */
    public void postRestart() {
        IreaderApplication.getInstance().post(restartRunnable);
    }

    /**
     * 设置弹幕透明度
     *
     * @param alpha alpha
     */
    public void setAlpha(int alpha) {
        // Each of the three lists is covered, so items currently on screen get the new alpha too.
        for (int i = 0; i < (items == null ? 0 : items.size()); i++) {
            items.get(i).setAlpha(alpha);
        }

        for (int i = 0; i < (shownItems == null ? 0 : shownItems.size()); i++) {
            shownItems.get(i).setAlpha(alpha);
        }

        for (int i = 0; i < (drawItems == null ? 0 : drawItems.size()); i++) {
            drawItems.get(i).setAlpha(alpha);
        }
    }

    /**
     * 恢复播放
     */
    public void postResume() {
        // The runnable itself decides whether this resumes or pauses, based on the state when it
        // runs.
        IreaderApplication.getInstance().post(resumeRunnable);
    }

    /**
     * 暂停播放
     */
    public void postPause() {
        IreaderApplication.getInstance().post(pauseRunnable);
    }
}
