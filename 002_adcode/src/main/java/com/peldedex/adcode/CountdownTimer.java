package com.peldedex.adcode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Counts down once per interval on the main thread and reports each tick
 * to the splash view listener.
 */
public class CountdownTimer {
    /**
     * Handles the tick messages on the main thread.
     */
    public class TickHandler extends Handler {

        public TickHandler() {
            // 传入主线程的Looper
            super(Looper.getMainLooper());
        }

        /**
         * Only what 0 is a tick. The listener must be a SplashAdView; otherwise
         * the cast fails, and the catch below cancels the timer.
         */
        @Override
        public void handleMessage(final Message msg) {
            try {
                if (msg.what != 0) {
                    // Any other message stops the timer
                    cancel();
                } else {
                    if (listener != null) {
                        // Each tick shows the count, schedules the next tick, then decrements.
                        // Starting at 3 shows 3, 2, 1, and the fourth message finishes the splash.
                        if (remainingCount > 0) {
                            // Time left always assumes one second per tick, whatever
                            // intervalMillis is.
                            long timeleft = remainingCount * 1000L;
                            SplashAdView splashView = (SplashAdView) listener;
                            SplashSkipView skipView = splashView.skipView;
                            if (skipView != null) {
                                CountdownTextView countdownView = skipView.countdownView;
                                if (countdownView != null) {
                                    countdownView.setTextNumber(remainingCount);
                                }
                            }
                            SplashAdView.SplashInteractionListener listenerInner =
                                    splashView.getSplashViewInteractionListener();
                            if (listenerInner != null) {
                                listenerInner.onCountdown(remainingCount, timeleft);
                            }

                            // A zero or negative interval falls back to 1000 ms.
                            sendEmptyMessageDelayed(0, intervalMillis <= 0 ?
                                    1000 : intervalMillis);
                            remainingCount--;
                        } else {
                            remainingCount = 0;
                            SplashAdView splashView = (SplashAdView) listener;
                            SplashAdView.SplashInteractionListener listeners =
                                    splashView
                                            .getSplashViewInteractionListener();
                            if (listeners != null) {
                                // 倒计时到点
                                listeners.onCountdownFinish();
                            }
                            // Cancelling after finishing drops the listener, so any later tick
                            // takes the cancel branch.
                            splashView.finishSplash();
                            cancel();
                        }
                    } else {
                        cancel();
                    }
                }
            } catch (final Exception e) {
                cancel();
            }
        }
    }

    /**
     * Receives the countdown ticks.
     */
    public interface CountdownListener {

    }

    // 倒计时次数
    public int remainingCount;
    public CountdownListener listener;
    // 间隔多久触发一次
    public final long intervalMillis;

    /**
     * Messages run on the main thread, whichever thread creates the timer.
     */
    public final TickHandler handler = new TickHandler();

    /**
     * @param timesLeft number of ticks; 5 if not positive
     * @param intervalT the interval between ticks in milliseconds
     * @param Listener the listener implementation for the timer
     */
    public CountdownTimer(final int timesLeft,
                          final long intervalT,
                          final CountdownListener Listener) {
        // The constructor sends nothing; counting starts only when a message with what 0 reaches
        // the handler.
        remainingCount = timesLeft;
        if (timesLeft <= 0) {
            remainingCount = 5;
        }
        listener = Listener;
        intervalMillis = intervalT;
    }

    /**
     * Removes all pending messages and drops the listener.
     */
    public void cancel() {
        // A null token removes every pending message and callback of this handler.
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
