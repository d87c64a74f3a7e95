package com.torbedor.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import executor.NamedThreadFactory;

/** The net layer's background work (DNS cache refreshes). */
public class HttpThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new NamedThreadFactory("http"));

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
