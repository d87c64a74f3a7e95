/*
 * Holds one value of any type and one callback, and delivers changes either right away on the
 * caller's thread or later on the application handler. postValue puts the value in a pending slot
 * under mDataLock and queues mPostValueRunnable. When that runnable runs, it moves the pending
 * value into mData, clears the slot and calls the callback. setValue and setValueNoFun write mData
 * directly and remove any queued delivery first. Only one callback is held, so each setter
 * replaces the previous one.
 */
package com.torbedor.iReader.read.TtsNew.utils;

import androidx.annotation.Nullable;

import com.torbedor.iReader.app.IreaderApplication;

/**
 * Holds one value and a single callback; posted values are delivered on the handler returned by
 * IreaderApplication.getInstance().getHandler(), and only the latest pending value is kept.
 */
public final class BindFunData<T> {
    /**
     * Current value, read by getValue and passed to the callback; volatile so a write on one
     * thread is seen by reads on others.
     */
    private volatile T mData = null;
    /**
     * Value waiting for the handler; null means no delivery is queued, which is how postValue
     * decides whether a runnable must be removed first.
     */
    private volatile T mPendingData = null;
    private final Object mDataLock = new Object();

    private BindFun<T> mCurtBindFun;

    /**
     * 接口是添加1次
     */
    public interface BindFun<T> {
        void onChanged(@Nullable T t);
    }

    /**
     * Runs on the handler's thread: takes and clears the pending value under the lock, so a
     * concurrent postValue either lands before the take or queues a fresh run.
     */
    private final Runnable mPostValueRunnable = new Runnable() {
        @Override
        public void run() {
            Object newValue;
            synchronized (mDataLock) {
                newValue = mPendingData;
                mPendingData = null;
            }
            mData = (T) newValue;
            if (mCurtBindFun != null) {
                mCurtBindFun.onChanged(mData);
            }
        }
    };

    @Nullable
    public T getValue() {
        return mData;
    }

    /**
     * If a value is already pending, the queued runnable is removed and posted again, so at most
     * one delivery is waiting and it carries the newest value.
     */
    public void postValue(T value) {
        boolean postTask;
        synchronized (mDataLock) {
            postTask = mPendingData == null;
            mPendingData = value;
        }
        if (!postTask) {
            IreaderApplication.getInstance().getHandler().removeCallbacks(mPostValueRunnable);
        }
        if (IreaderApplication.getInstance().getHandler() != null) {
            IreaderApplication.getInstance().getHandler().post(mPostValueRunnable);
        }
    }

    public void setBindFun(BindFun<T> bindFun) {
        this.mCurtBindFun = bindFun;
    }

    /**
     * Unlike setBindFun, it calls the new callback at once, on the calling thread, with the
     * current value, unless that value is null.
     */
    public void setBindWithFun(BindFun<T> bindFun) {
        this.mCurtBindFun = bindFun;
        if (mData != null) {
            this.mCurtBindFun.onChanged(mData);
        }
    }

    public void setValue(T value) {
        // A queued post would otherwise overwrite this value later, so its runnable is dropped
        // before the direct write.
        if (mPendingData != null) {
            IreaderApplication.getInstance().getHandler().removeCallbacks(mPostValueRunnable);
        }
        mData = value;
        if (mCurtBindFun != null) {
            mCurtBindFun.onChanged(mData);
        }
    }

    /**
     * Updates the value without calling the callback, for example when the caller has already
     * updated its own view.
     */
    public void setValueNoFun(T value) {
        if (mPendingData != null) {
            IreaderApplication.getInstance().getHandler().removeCallbacks(mPostValueRunnable);
        }
        mData = value;
    }

    /**
     * @param delayMillis 由于delayMillis延迟任务 容易导致内存泄漏
     */
    public void postValue(T value, long delayMillis) {
        boolean postTask;
        synchronized (mDataLock) {
            postTask = mPendingData == null;
            mPendingData = value;
        }
        if (!postTask) {
            IreaderApplication.getInstance().getHandler().removeCallbacks(mPostValueRunnable);
        }
        if (IreaderApplication.getInstance().getHandler() != null) {
            IreaderApplication.getInstance().getHandler().postDelayed(mPostValueRunnable, delayMillis);
        }
    }
}
