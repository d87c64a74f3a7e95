package com.peldedex.adcode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared pool for short background work (state init, cache and report tasks).
 */
public final class ThreadPools {
    private static ExecutorService cachedPool;

    private ThreadPools() {
    }

    public static synchronized ExecutorService getCachedPool() {
        if (cachedPool == null) {
            cachedPool = Executors.newCachedThreadPool();
        }
        return cachedPool;
    }
}
