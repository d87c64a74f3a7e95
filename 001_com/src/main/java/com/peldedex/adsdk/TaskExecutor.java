package com.peldedex.adsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's init thread, and the main thread on which the app's callbacks run.
 */
public final class TaskExecutor {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    public static void post(Runnable task) {
        mainHandler.post(task);
    }
}
