package com.milavex.sdk;

import android.os.Looper;

/**
 * The SDK's one RequestQueue, made on first use.
 */
public class RequestQueueHolder {
    private static RequestQueue queue;

    public static synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = new RequestQueue(new NetworkClient(), 2, 4, new ResponseDispatcher(Looper.getMainLooper()));
        }
        return queue;
    }
}
