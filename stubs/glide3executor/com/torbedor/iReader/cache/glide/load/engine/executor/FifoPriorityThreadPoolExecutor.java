package com.torbedor.iReader.cache.glide.load.engine.executor;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the image loader's decode pool (Glide 3 API under the app's package): runs tasks in the order
 * they come; with the LOG strategy a task that throws is logged.
 */
public class FifoPriorityThreadPoolExecutor extends ThreadPoolExecutor {
    private final UncaughtThrowableStrategy strategy;

    public FifoPriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit,
                                          ThreadFactory threadFactory, UncaughtThrowableStrategy strategy) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, new LinkedBlockingQueue<Runnable>(), threadFactory);
        this.strategy = strategy;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (t != null && strategy == UncaughtThrowableStrategy.LOG) {
            Log.e("FifoPriorityPool", "task failed", t);
        }
    }

    /** What is done with a throwable a task lets out. */
    public enum UncaughtThrowableStrategy {
        LOG
    }

    /** Names the pool's threads "image-decode-1", "image-decode-2", ... */
    public static class DefaultThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "image-decode-" + count.incrementAndGet());
        }
    }
}
