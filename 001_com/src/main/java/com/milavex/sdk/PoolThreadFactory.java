package com.milavex.sdk;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the SDK's pool threads milavex-pool-1, -2, ...
 */
public class PoolThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "milavex-pool-" + count.incrementAndGet());
    }
}
