package com.ap.android.trunk.sdk.core.utils;

import android.os.AsyncTask;

/**
 * Runs the SDK's AsyncTasks on the shared pool, so they do not wait for each other.
 */
public class TaskExecutor {
    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
