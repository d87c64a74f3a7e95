package com.zalmevel.proxythread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Makes the shared pools' threads, named after the pool: "ZyCoreThreadPool-1", ... */
public class DefaultNamedThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public DefaultNamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new DefaultThread(r, name + "-" + count.incrementAndGet());
    }
}
