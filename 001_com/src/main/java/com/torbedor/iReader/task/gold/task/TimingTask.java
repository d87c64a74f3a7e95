package com.torbedor.iReader.task.gold.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A timed reading task: while it runs it counts the reading time in ticks of timeUnit milliseconds (messages of the
 * main thread's handler whose what is the task's notification id) up to maxProgress, tells the listener the progress
 * (a ring of 360) after each tick and calls onTimingFinished once the total is reached. pause and onPause stop the
 * count while the page is hidden, resume and startTiming go on with it; stop ends it, release also drops the
 * listener.
 */
public abstract class TimingTask {
    protected String taskKey;
    protected GoldTask curTask;
    protected ITimingProgress listener;
    /** The time counted, in milliseconds. */
    protected int progress;
    /** The time to reach, in milliseconds. */
    protected int maxProgress;
    protected int timeUnit = 1000;

    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == getNotificationId(taskKey)) {
                tick();
            }
        }
    };

    protected abstract void loadCurTask();

    protected abstract void onTimingFinished();

    public void setTimingProgress(ITimingProgress listener) {
        this.listener = listener;
    }

    protected void setTotalDuration(int totalDuration) {
        maxProgress = totalDuration;
    }

    /** The id of the task's tick messages. */
    protected int getNotificationId(String taskKey) {
        return taskKey == null ? 0 : taskKey.hashCode();
    }

    public void startTiming() {
        running = true;
        finished = false;
    }

    /** The next tick, one timeUnit from now; a tick already waiting is replaced. */
    protected void scheduleNextTick() {
        int id = getNotificationId(taskKey);
        handler.removeMessages(id);
        if (running) {
            handler.sendEmptyMessageDelayed(id, timeUnit);
        }
    }

    private void tick() {
        if (!running || curTask == null) {
            return;
        }
        progress += timeUnit;
        reportProgress();
        if (progress >= maxProgress) {
            onTimingFinished();
        } else {
            scheduleNextTick();
        }
    }

    protected void reportProgress() {
        if (listener != null && maxProgress > 0) {
            listener.onProgressChange((int) (360L * Math.min(progress, maxProgress) / maxProgress));
        }
        if (curTask != null) {
            curTask.setProgress(progress);
        }
    }

    public void pause() {
        handler.removeMessages(getNotificationId(taskKey));
    }

    public void resume() {
        if (finished && autoRestart) {
            startTiming();
        } else if (running && curTask != null) {
            scheduleNextTick();
        }
    }

    /** The reading page went to the background: the count waits for the next startTiming. */
    public void onPause() {
        pause();
    }

    public void stop() {
        running = false;
        handler.removeMessages(getNotificationId(taskKey));
    }

    public void release() {
        stop();
        listener = null;
    }

    // ---- Finishing and restarting (GoldTimingTask).

    /** The kind of timing (reading, listening) the finished tasks are saved with. */
    protected int timingType;
    private boolean autoRestart;
    private boolean finished;

    /** With auto restart, a timing that finished starts again on the next resume (a new task may be kept by then). */
    public void setAutoRestart(boolean autoRestart) {
        this.autoRestart = autoRestart;
    }

    /** Ends the count; with restart it starts over at once. */
    protected void finishTiming(boolean restart) {
        stop();
        finished = true;
        if (restart) {
            startTiming();
        }
    }
}
