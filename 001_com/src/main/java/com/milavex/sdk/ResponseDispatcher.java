package com.milavex.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands request results to the main thread.
 */
public class ResponseDispatcher {
    private final Handler handler;

    public ResponseDispatcher(Looper looper) {
        this.handler = new Handler(looper);
    }

    public <T> void postResponse(final AdRequest<T> request, final T response) {
        handler.post(() -> request.deliverResponse(response));
    }

    public void postError(final AdRequest<?> request, final SdkError error) {
        handler.post(() -> request.deliverError(error));
    }
}
