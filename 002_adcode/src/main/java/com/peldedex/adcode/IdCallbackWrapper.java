package com.peldedex.adcode;

import android.content.Context;

/**
 * The IdCallback of the SDK's start: the client id it gets is kept with the context's preferences
 * (DeviceIdentity).
 */
public class IdCallbackWrapper implements IdCallback {
    public final Context context;

    public IdCallbackWrapper(Context context) {
        this.context = context;
    }
}
