package com.galtedor.adsdk.comm.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's two pools: one for short tasks (players, image loads) and one for file and network work.
 */
public class ThreadPoolManager {
    private static final ExecutorService executor = newPool(4, "galtedor-task");
    private static final ExecutorService ioExecutor = newPool(3, "galtedor-io");

    private static ExecutorService newPool(int size, String name) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                r -> {
                    Thread t = new Thread(r, name);
                    t.setDaemon(true);
                    return t;
                });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static ExecutorService getIoExecutor() {
        return ioExecutor;
    }
}
