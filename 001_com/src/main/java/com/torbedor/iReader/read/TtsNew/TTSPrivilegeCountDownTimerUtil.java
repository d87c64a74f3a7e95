/*
 * Process-wide countdown for timed TTS playback, kept as a lazily created singleton. startClock
 * cancels any running timer and counts down the given milliseconds in one-second ticks on an
 * Android CountDownTimer, passing each tick's remaining time to registered listeners and ending
 * with clockTimerFinish; a zero or negative time finishes at once. pauseClock stops the timer but
 * keeps the remaining time, which continueClock restarts from, while cancelClock clears it.
 * Listeners are held by weak reference, and cleared references are dropped on the next
 * removeTimerCallback call.
 */
package com.torbedor.iReader.read.TtsNew;

import android.os.CountDownTimer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TTSPrivilegeCountDownTimerUtil {
    private List<WeakReference< PrivilegeCountDownCallBack>> mPrivilegeCountDownCallBacks=new ArrayList<WeakReference<PrivilegeCountDownCallBack>>();
    private CountDownTimer mCountDownTimer;
    /**
     * Remaining milliseconds, refreshed on every tick so a pause keeps the last ticked value.
     */
    private long mClockingTime;
    private Object mLock=new Object();


    /**
     * Holder idiom: the instance is built when getInstance first touches this class, guarded by
     * the JVM's class initialisation.
     */
    private static class InnerCountDownTimerUtil {
        private static final TTSPrivilegeCountDownTimerUtil instance = new TTSPrivilegeCountDownTimerUtil();
    }

    private TTSPrivilegeCountDownTimerUtil() {
    }

    public static TTSPrivilegeCountDownTimerUtil getInstance() {
        return InnerCountDownTimerUtil.instance;
    }

    public void startClock(long timeReady){
        if (mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
        mClockingTime=timeReady;//倒计时自动开始

        // Example: startClock(0) skips the timer and notifies every live listener of the finish
        // immediately.
        if (mClockingTime > 0) {
            createCountDownTimerAndStart();
        } else {
            callBackFinishTimer();
        }
    }

    private void createCountDownTimerAndStart() {
        // Counts from the stored remaining time, so after a pause at 42000 ms continueClock
        // resumes with 42000 ms left.
        mCountDownTimer = new CountDownTimer(mClockingTime, 1000) {
            public void onTick(long millisUntilFinished) {
                mClockingTime = millisUntilFinished;

                for (int i = 0; i < mPrivilegeCountDownCallBacks.size(); i++) {
                    WeakReference<PrivilegeCountDownCallBack> weakReference = mPrivilegeCountDownCallBacks.get(i);
                    // Listeners whose referent has been collected are skipped here, not removed.
                    if (weakReference != null && weakReference.get() != null) {
                        weakReference.get().clockTimer(millisUntilFinished);
                    }
                }
            }
            public void onFinish() {
                callBackFinishTimer();
            }
        };
        mCountDownTimer.start();
    }

    private void callBackFinishTimer(){
        // Zeroed before notifying so a listener reading getTimeringTime in its callback sees 0.
        mClockingTime=0;
        for (int i = 0; i < mPrivilegeCountDownCallBacks.size(); i++) {
            WeakReference<PrivilegeCountDownCallBack> weakReference = mPrivilegeCountDownCallBacks.get(i);
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().clockTimerFinish();
            }
        }
    }

    public void addTimerCallback(PrivilegeCountDownCallBack callBack){
        if (callBack==null)return;
        synchronized (mLock){
            // Duplicates are ignored, compared by identity with each live referent.
            if (containsKey(callBack))return ;
            if (mPrivilegeCountDownCallBacks!=null){
                mPrivilegeCountDownCallBacks.add( new WeakReference<>(callBack));
            }
        }
    }
    public void removeTimerCallback(PrivilegeCountDownCallBack callBack){
        if (callBack==null)return;
        synchronized (mLock){
            // Walks backwards so removing index i does not shift entries still to be visited;
            // cleared references are pruned along the way.
            for (int i = mPrivilegeCountDownCallBacks.size()-1; i >= 0; i--) {
                WeakReference<PrivilegeCountDownCallBack> weakCallback = mPrivilegeCountDownCallBacks.get(i);
                if (weakCallback==null ||weakCallback.get()==null||weakCallback.get()==callBack){
                    mPrivilegeCountDownCallBacks.remove(i);
                }
            }

        }
    }

    private boolean containsKey(PrivilegeCountDownCallBack callBack){
        for (WeakReference<PrivilegeCountDownCallBack> mPrivilegeCountDownCallBack : mPrivilegeCountDownCallBacks) {
            if (mPrivilegeCountDownCallBack!=null &&mPrivilegeCountDownCallBack.get()== callBack  ){
                return true;
            }
        }
        return false;
    }

    public void cancelClock(){
        // A later continueClock therefore finishes at once instead of resuming; no finish callback
        // is sent here.
        mClockingTime=0;
        if (mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }

    }

    /**
     * Keeps mClockingTime as of the last tick, up to one second older than the moment of pausing.
     */
    public void pauseClock(){
        if (mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
    }


    /**
     * Cancels first, so calling it twice does not leave two timers running.
     */
    public void continueClock(){
        if (mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
        if (mClockingTime > 0) {
            createCountDownTimerAndStart();
        } else {
            callBackFinishTimer();
        }
    }

    /*设置剩余时间，毫秒
    * */
    public void setTimeringTime(long second) {
        // Only stores the value; a running timer is not restarted, so it takes effect at the next
        // continueClock.
        mClockingTime=second;
    }

    public long getTimeringTime() {
        return mClockingTime; //定时播放剩余毫秒
    }



    /**
     * clockTimer receives the remaining milliseconds on each tick; clockTimerFinish fires when
     * time runs out or a start or continue happens with no time left.
     */
    public  interface PrivilegeCountDownCallBack {
        void clockTimer(long second);
        void clockTimerFinish();
    }
}
