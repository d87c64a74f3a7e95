/*
 * FifoPriorityThreadPoolExecutor variant whose constructors all lead to one that shrinks the pool
 * to corePoolSize / 4 + 1 fixed threads. The single-argument form uses the LOG crash strategy and
 * FifoPriorityThreadPoolExecutor.DefaultThreadFactory. execute only delegates to the superclass.
 */
package com.zalmevel.proxythread;

import com.torbedor.iReader.cache.glide.load.engine.executor.FifoPriorityThreadPoolExecutor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

//缩减线程数的 FifoPriorityThreadPoolExecutor
public class ProxyFifoPriorityThreadPoolExecutor extends FifoPriorityThreadPoolExecutor {



    public ProxyFifoPriorityThreadPoolExecutor(int poolSize) {
        this(poolSize, UncaughtThrowableStrategy.LOG);

    }

    @Override
    public void execute(Runnable command) {
        super.execute(command);
    }

    public ProxyFifoPriorityThreadPoolExecutor(
            int poolSize, final UncaughtThrowableStrategy crashStrategy) {
        this(poolSize, poolSize, 0, TimeUnit.MILLISECONDS,
                new FifoPriorityThreadPoolExecutor.DefaultThreadFactory(), crashStrategy);
    }

    /**
     * 实际线程数为 corePoolSize / 4 + 1，maximumPoolSize 与 keepAliveTime 不使用，空闲存活时间固定为 0
     */
    public ProxyFifoPriorityThreadPoolExecutor(
            int corePoolSize,
            int maximumPoolSize,
            final long keepAliveTime,
            final TimeUnit timeUnit,
            final ThreadFactory threadFactory,
            UncaughtThrowableStrategy crashStrategy) {
        // Integer division: a poolSize of 4 gives 2 threads, 8 gives 3, and any value from 0 to 3
        // gives 1.
        super(corePoolSize / 4 + 1, corePoolSize / 4 + 1, 0L, timeUnit, threadFactory, crashStrategy);
    }

}
