package com.ap.android.trunk.sdk.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its receiver weakly, so a pending message does not keep a view or
 * timer alive; messages arriving after the receiver is gone are dropped.
 */
public class WeakHandler extends Handler {
    public interface IHandler {
        void handleMessage(Message msg);
    }

    private final WeakReference<IHandler> handlerRef;

    public WeakHandler(Looper looper, IHandler handler) {
        super(looper);
        this.handlerRef = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = handlerRef.get();
        if (handler != null) {
            handler.handleMessage(msg);
        }
    }
}
