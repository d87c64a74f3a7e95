/*
 * Builds executors whose threads carry readable names. Every pool gets its own NamedThreadFactory,
 * which takes a pool number from a counter shared by all factories and numbers its threads from a
 * counter of its own. The "galtedor_" variants prepend that prefix, while createFixedPool uses the
 * given name unchanged. Fixed pools come from ThreadOptimize.newFixedThreadPool; the single-thread
 * executor comes from the standard Executors.
 */
package com.galtedor.adsdk.comm.thread;

import com.zalmevel.proxythread.ThreadFactoryProxyThread;
import com.zalmevel.proxythread.threadopt.ThreadOptimize;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    public static ExecutorService createGaltedorFixedPool(String namePrefix, int nThreads) {
        // The "galtedor_" prefix makes SDK threads easy to pick out in thread dumps; the factory
        // adds a pool number and thread number.
        return ThreadOptimize.newFixedThreadPool(nThreads, ThreadPools.newThreadFactory("galtedor_" + namePrefix));
    }

    public static ThreadFactory newThreadFactory(String name) {
        return new ThreadPools.NamedThreadFactory(name);
    }

    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * Static, so pool numbers are unique across all factories in the process; getAndIncrement
         * keeps them distinct even when factories are built concurrently.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        /**
         * Per factory and atomic, because a pool may create several threads at the same time.
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;

        NamedThreadFactory(String namePrefix) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // Example: prefix "galtedor_img" on the first factory gives threads
            // "galtedor_img1-thread-1", "galtedor_img1-thread-2", and so on.
            this.namePrefix = namePrefix + poolNumber.getAndIncrement() + "-thread-";
        }

        public Thread newThread(Runnable r) {
            Thread t = new ThreadFactoryProxyThread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0L);
            // Forces non-daemon threads at normal priority, so pool threads do not depend on
            // settings they might otherwise carry over from the thread that creates them.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }

    public static ExecutorService createGaltedorSingleThreadExecutor(String namePrefix) {
        return Executors.newSingleThreadExecutor(ThreadPools.newThreadFactory("galtedor_" + namePrefix));
    }

    public static ExecutorService createFixedPool(String namePrefix, int nThreads) {
        return ThreadOptimize.newFixedThreadPool(nThreads, ThreadPools.newThreadFactory(namePrefix));
    }
}
