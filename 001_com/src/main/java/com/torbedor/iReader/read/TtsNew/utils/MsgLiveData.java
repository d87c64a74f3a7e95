/*
 * A LiveData whose payload is a status code (empty, ok, loading, error or cancel) together with an
 * optional error message and value. Every set or post writes these into the same MsgData object,
 * saving the old code in preWhat, and then hands that object to LiveData. Fields are written at
 * once on the calling thread, so observers always get the same instance holding the latest write.
 */
package com.torbedor.iReader.read.TtsNew.utils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public class MsgLiveData<T> extends LiveData<MsgLiveData.MsgData<T>> {
    public static final int MSG_EMPTY = 0;
    public static final int MSG_OK = 1;
    public static final int MSG_LOADING = 2;
    public static final int MSG_ERROR = 3;
    public static final int MSG_CANCEL = 4;

    public static class MsgData<T> {
        public int preWhat = 0;
        public int what;
        public String errMsg;
        public T value;
    }

    MsgData<T> msgData = new MsgData<T>();

    public MsgLiveData() {
        super();
    }

    /**
     * The cancel status is posted before msgData is cleared, so observers still receive that
     * instance carrying MSG_CANCEL.
     */
    public void cancel() {
        postValue(MSG_CANCEL, "cancel");
        msgData = null;
    }

    @Override
    public void observeForever(@NonNull Observer<? super MsgData<T>> observer) {
        super.observeForever(observer);
    }

    public void postValue(int what) {
        setValue(what, null, null);
        super.postValue(msgData);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super MsgData<T>> observer) {
        super.removeObserver(observer);
    }

    /**
     * Shared by every setter and poster; the previous code goes into preWhat before it is
     * overwritten, so observers can see the transition, such as loading to ok.
     */
    void setValue(int what, String errMsg, T value) {
        msgData.preWhat = msgData.what;
        msgData.what = what;
        msgData.errMsg = errMsg;
        msgData.value = value;
    }

    public void postValue(int what, T value) {
        setValue(what, null, value);
        super.postValue(msgData);
    }

    public void postValue(int what, String errMsg) {
        setValue(what, errMsg, null);
        super.postValue(msgData);
    }

    @MainThread
    public void setValue(int what) {
        setValue(what, null, null);
        super.setValue(msgData);
    }

    @MainThread
    public void setValue(int what, T value) {
        setValue(what, null, value);
        super.setValue(msgData);
    }

    @MainThread
    public void setValue(int what, String errMsg) {
        setValue(what, errMsg, null);
        super.setValue(msgData);
    }
}
