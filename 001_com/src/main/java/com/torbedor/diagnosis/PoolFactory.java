package com.torbedor.diagnosis;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import executor.NamedThreadFactory;

/**
 * Builds the diagnosis executors: a bounded queue of DiagnosisPool.getQueueCapacity() tasks; when it is full and
 * every thread is busy, the caller's thread runs the task.
 */
class PoolFactory {

    static ThreadPoolExecutor createExecutor(int coreSize, int maxSize, int keepAliveSeconds) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(coreSize, maxSize, keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(getLimit()), new NamedThreadFactory("diagnosis"),
                new ThreadPoolExecutor.CallerRunsPolicy());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /** How many tasks an executor of this factory queues. */
    static int getLimit() {
        return DiagnosisPool.getQueueCapacity();
    }
}
