package com.torbedor.iReader.threadpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's pool for background work. Tasks handed to {@link #submit} can be cancelled together
 * with {@link #cancelAll}; those handed to {@link #execute} run to their end.
 */
public class ThreadPoolHelper {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()));

    private static final List<Future<?>> SUBMITTED = new ArrayList<>();

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static Future<?> submit(Runnable runnable) {
        Future<?> future = EXECUTOR.submit(runnable);
        synchronized (SUBMITTED) {
            for (Iterator<Future<?>> it = SUBMITTED.iterator(); it.hasNext(); ) {
                if (it.next().isDone()) {
                    it.remove();
                }
            }
            SUBMITTED.add(future);
        }
        return future;
    }

    /** Cancels the submitted tasks that have not ended, interrupting those running. */
    public static void cancelAll() {
        synchronized (SUBMITTED) {
            for (Future<?> future : SUBMITTED) {
                future.cancel(true);
            }
            SUBMITTED.clear();
        }
    }
}
