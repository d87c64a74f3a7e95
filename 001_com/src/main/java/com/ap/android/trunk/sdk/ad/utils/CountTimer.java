/*
 * Counts down from a duration in fixed periods on a java.util.Timer background thread and forwards
 * each remaining time, and then the finish, to a listener on the main thread through a
 * WeakHandler. start schedules a TimerTask that derives the remaining time from its scheduled
 * execution time rather than by counting ticks, so a pause and resume carry on from the last
 * remainingTime. The state goes from FINISH to START, can alternate with PAUSE, and returns to
 * FINISH through finish or reset. With the no-argument constructor, setDuration and setPeriod must
 * be called before start.
 */
package com.ap.android.trunk.sdk.ad.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ap.android.trunk.sdk.core.utils.WeakHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * CountTimer counts down from the duration to 0, reporting to the listener on the main thread
 */
public class CountTimer implements WeakHandler.IHandler {

    /**
     * Message codes that handleMessage switches on.
     */
    private static final int MSG_FINISH = 10001;
    private static final int MSG_TICK = 10002;
    private CountTimerListener listener;
    private long duration;
    private long period;
    /**
     * Written by the timer thread and read by callers; setDuration and reset put it back to the
     * full duration.
     */
    private long remainingTime;
    private Timer timer;
    /**
     * Starts as FINISH, so a new timer reports neither running nor paused.
     */
    private TimerState state = TimerState.FINISH;
    private Handler handler;

    public CountTimer(long duration, long period) {
        setDuration(duration);
        setPeriod(period);
        handler = new WeakHandler(Looper.getMainLooper(), this);
    }

    public CountTimer() {
        handler = new WeakHandler(Looper.getMainLooper(), this);
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        this.remainingTime = duration;
    }

    public void setListener(CountTimerListener listener) {
        this.listener = listener;
    }

    /**
     * check the timer is running or not
     *
     * @return true if it's counting
     */
    public boolean isRunning() {
        return state == TimerState.START;
    }

    /**
     * check the timer is finished or not
     *
     * @return true if it's finished
     */
    public boolean isFinished() {
        return state == TimerState.FINISH;
    }

    /**
     * Acts only while a Timer exists, so calling it on an idle or paused timer sends no onFinish.
     * The timer task also calls it from the background thread once the remaining time reaches
     * zero.
     */
    public void finish() {
        if (timer != null) {
            cancelTimer();
            state = TimerState.FINISH;
            handler.sendEmptyMessage(MSG_FINISH);
        }
    }

    /**
     * Unlike finish, this sends no onFinish to the listener.
     */
    public void reset() {
        if (timer != null) {
            cancelTimer();
        }
        remainingTime = duration;
        state = TimerState.FINISH;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FINISH:
                if (listener != null) {
                    listener.onFinish();
                }
                // Drops any tick still queued so that none reaches the listener after onFinish.
                handler.removeCallbacksAndMessages(null);
                break;

            case MSG_TICK:
                if (listener != null) {
                    // The tick value arrives boxed as a Long in msg.obj.
                    long remainingTime = (long) msg.obj;
                    listener.onTick(remainingTime);
                }
                break;
        }
    }

    public TimerState getState() {
        return state;
    }

    protected TimerTask createTimerTask() {
        return new TimerTask() {
            // A value of -1 marks the first run of this task instance.
            private long baseTime = -1;

            @Override
            public void run() {

                if (baseTime < 0) {
                    // Anchors the clock so that time already spent before a pause still counts.
                    // For example, with duration 5000 paused at 3000 left, baseTime = t0 - 2000; a
                    // run 1000 ms later computes 5000 - 3000 = 2000.
                    baseTime = scheduledExecutionTime() - (duration - remainingTime);
                    Message message = handler.obtainMessage();
                    message.what = MSG_TICK;
                    message.obj = remainingTime;
                    handler.sendMessage(handler.obtainMessage(MSG_TICK, remainingTime));
                } else {
                    // A late run can make this negative; that value is still sent as a tick before
                    // finish runs.
                    remainingTime = (duration) - (scheduledExecutionTime() - baseTime);
                    handler.sendMessage(handler.obtainMessage(MSG_TICK, remainingTime));
                    if (remainingTime <= 0) {
                        finish();
                    }
                }
            }
        };
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is nulled and start creates a
     * fresh one.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (timer != null) {
            timer.purge();
        }
        timer = null;
    }

    /**
     * Only a running timer can pause; remainingTime keeps the value from the last run.
     */
    public void pause() {
        if (timer != null && state == TimerState.START) {
            cancelTimer();
            state = TimerState.PAUSE;

        }
    }

    public void resume() {
        if (state == TimerState.PAUSE) {
            start();
        }
    }

    public void start() {
        // The guard stops a second Timer from being scheduled while one is running. The period
        // must be greater than 0, or scheduleAtFixedRate throws. A delay of 0 makes the first run
        // send the current remainingTime at once.
        if (timer == null && state != TimerState.START) {
            timer = new Timer("ad_timer");
            timer.scheduleAtFixedRate(createTimerTask(), 0, period);
            state = TimerState.START;
        }
    }

    /** The landing page the ad opened has closed: the countdown goes on where it paused. */
    public void resumeAfterLanding() {
        resume();
    }

    public interface CountTimerListener {
        void onTick(long remainingTime);

        void onFinish();
    }

    public enum TimerState {
        START,
        PAUSE,
        FINISH
    }
}
