package com.android.internal.util.instrument;

import android.os.Message;

/** Tells whether a message of the main thread's handler is to be swallowed instead of handled. */
public interface Interceptor {
    boolean intercept(Message msg);
}
