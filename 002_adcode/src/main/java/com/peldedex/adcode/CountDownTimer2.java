package com.peldedex.adcode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread countdown: calls onTick once per interval with the ticks left, then onFinish on the
 * message after the count reaches zero.
 */
public class CountDownTimer2
{
    // 主线程 Handler
    public final TickHandler handler = new TickHandler();
    public final long intervalMillis;

    public int remainingTicks;
    public boolean isRunning = false;
    public CountDownCallback listener;

    /* ================= 接口 ================= */

    public interface CountDownCallback
    {
        void onTick(int t, long millisUntilFinished);

        void onFinish();
    }

    /* ================= 构造 ================= */

    public CountDownTimer2(int time, long interval, CountDownCallback listener)
    {
        this.remainingTicks = time;
        if (time <= 0)
        {
            // A zero or negative count falls back to 5 ticks.
            this.remainingTicks = 5;
        }
        this.listener = listener;
        this.intervalMillis = interval;
    }

    /* ================= 对外控制方法 ================= */

    public void stop()
    {
        isRunning = false;
        handler.removeCallbacksAndMessages(null);
        // With the listener gone, a message already being handled ends in stop() instead of a
        // callback.
        listener = null;
    }

    public void start()
    {
        isRunning = true;


        // Clearing queued ticks first keeps a repeated start() from running two tick chains at
        // once.
        handler.removeCallbacksAndMessages(null); // 先清空
        handler.sendEmptyMessage(0);
    }


    /* ================= Handler ================= */

    public class TickHandler extends Handler
    {

        public TickHandler()
        {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                if (msg.what != 0)
                {
                    // 不是 tick 消息，直接停止
                    stop();
                    return;
                }

                if (listener == null)
                {
                    stop();
                    return;
                }

                // The time passed to onTick is always ticks × 1000 ms (3 ticks → 3000), whatever
                // intervalMillis is.
                if (remainingTicks > 0)
                {
                    // 先回调当前秒
                    listener.onTick(remainingTicks, remainingTicks * 1000L);

                    // 继续下一秒
                    if (isRunning)
                    {
                        // A zero or negative interval is treated as 1000 ms.
                        sendEmptyMessageDelayed(0, intervalMillis <= 0 ? 1000 : intervalMillis);
                    }

                    // Decremented after the next tick is posted; starting at 3 gives ticks 3, 2,
                    // 1, then onFinish.
                    remainingTicks--;
                } else
                {
                    // 到 0 完成
                    remainingTicks = 0;
                    listener.onFinish();
                    stop();
                }

            } catch (Exception e)
            {
                // Any exception thrown by a callback ends the countdown.
                stop();
            }
        }
    }
}
