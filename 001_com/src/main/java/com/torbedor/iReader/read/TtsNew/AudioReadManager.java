/*
 * Static state for the audio-read mode (TTS, listening or idle), a click debounce, and a sleep
 * countdown timer. setTimeout and startClock attach the one shared sAlarmClockCallback to
 * PluginRely's alarm clock without adding it twice. The callback copies each tick's remaining time
 * into sMillisUntilFinished and forwards ticks and the finish to the single registered listener.
 * On finish, playing TTS is stopped and the timer is torn down.
 */
package com.torbedor.iReader.read.TtsNew;

import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.listener.AudioReadTimeoutListener;

/**
 * 入口管理对象，可用于管理一些控制
 *
 */
public class AudioReadManager
{
    public static final int AUDIO_READ_TYPE_TTS  = 0;   // tts
    public static final int AUDIO_READ_TYPE_TING = 1;   // 听
    public static final int AUDIO_READ_TYPE_IDLE = -1;  // 未阅读tts或者听的时候

    /**
     * Starts at -1, equal to AUDIO_READ_TYPE_IDLE, so isIdle is true until setAudioReadType is
     * called.
     */
    private static int                   mAudioReadType = -1;
    private static long                  mLastQuickClickTime;

    private static AudioReadTimeoutListener mTimeoutListener;

    /**
     * -1 means no countdown; otherwise the last remaining milliseconds reported by the callback.
     */
    public static long sMillisUntilFinished = -1;

    public static int getAudioReadType()
    {
        return mAudioReadType;
    }

    public static boolean isIdle()
    {
        return mAudioReadType == AUDIO_READ_TYPE_IDLE;
    }

    /**
     * 判断距上次点击是否不足600毫秒，并记录本次点击时间
     */
    public static boolean isQuickClick()
    {
        // True only for a gap of 1 to 599 ms: a click 400 ms after the last gives true, the first
        // call (last time 0) gives false, and a zero gap also gives false.
        boolean never = System.currentTimeMillis() - mLastQuickClickTime > 0 && System.currentTimeMillis() - mLastQuickClickTime < 600;
        // The time is recorded on every call, quick or not.
        mLastQuickClickTime = System.currentTimeMillis();
        return never;
    }

    public static boolean isTtsMode()
    {
        return mAudioReadType == AUDIO_READ_TYPE_TTS;
    }

    public static boolean isTwsMode()
    {
        return mAudioReadType == AUDIO_READ_TYPE_TING;
    }

    public static void setAudioReadTimeoutListener(AudioReadTimeoutListener listener)
    {
        // Holds one listener; a new one replaces the old.
        mTimeoutListener = listener;
    }

    public static void setAudioReadType(int type)
    {
        mAudioReadType = type;
    }

    /**
     * 不管读不读书都可以设置
     * 
     * @param depressMinute 定时分钟数，不大于0时取消定时
     */
    public static void setTimeout(long depressMinute)
    {
        if (depressMinute > 0)
        {
            // The contains check keeps the callback from being registered twice; a null list skips
            // registration but the clock still starts.
            if (PluginRely.getAlarmClockCallbacks() != null && !PluginRely.getAlarmClockCallbacks().contains(sAlarmClockCallback))
            {
                PluginRely.addClockTimerCallback(sAlarmClockCallback);
            }
            // Minutes to milliseconds, e.g. 30 becomes 1,800,000.
            PluginRely.startAlarmClock(depressMinute * 60 * 1000);
        } else
        {
            sMillisUntilFinished = -1;
            PluginRely.cancelAlarmClock();
            PluginRely.removeClockTimerCallback(sAlarmClockCallback);
        }
    }

    /**
     * 不管读不读书都可以设置
     */
    public static void startClock()
    {
        // Only re-attaches the callback to a clock already running; it starts no new alarm.
        if (PluginRely.getClockingTime() > 0)
        {
            if (PluginRely.getAlarmClockCallbacks() != null && !PluginRely.getAlarmClockCallbacks().contains(sAlarmClockCallback))
            {
                PluginRely.addClockTimerCallback(sAlarmClockCallback);
            }
        }
    }

    /**
     * One shared instance, so contains and remove can match it.
     */
    private static PluginRely.ProxyAlarmClockCallback sAlarmClockCallback = new PluginRely.ProxyAlarmClockCallback()
    {
        @Override
        public void clockTimer(long millisUntilFinished)
        {
            sMillisUntilFinished = millisUntilFinished;
            if (mTimeoutListener != null)
            {
                mTimeoutListener.onClockTimer(millisUntilFinished);
            }
        }

        @Override
        public void clockTimerFinish()
        {
            if (mTimeoutListener != null)
            {
                mTimeoutListener.onClockTimerFinish();
            }
            if (TTSEntryUtils.isTTSPlaying())
            {
                TTSEntryUtils.stopTTS(BID.TTSStopBy.menu);
                // Takes the cancel branch: resets the remaining time, cancels the clock and
                // unregisters this callback.
                setTimeout(-1);
                PluginRely.setTimeSelectIndex(0);
            }
            PluginRely.cancelAlarmClock();
        }
    };

    public static void stopCountDown()
    {
        sMillisUntilFinished = -1;
        // Unregisters the callback but leaves the alarm clock itself running.
        PluginRely.removeClockTimerCallback(sAlarmClockCallback);
    }
}
