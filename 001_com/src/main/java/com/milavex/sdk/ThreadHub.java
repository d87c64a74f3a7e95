/*
 * Holds process-wide threading resources in static fields: a fixed thread pool built when the
 * class loads, and a background HandlerThread with its Handler. The handler pair stays null until
 * IoExecutor.getInstance first builds the singleton, whose constructor starts the thread and
 * stores both fields here. IoExecutor then hands out the shared pool, the handler and the thread's
 * looper.
 */
package com.milavex.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zalmevel.proxythread.threadopt.ThreadOptimize;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ThreadHub {
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    public static ExecutorService executor;

    public static HandlerThread handlerThread;
    public static Handler handler;

    static {
        TimeUnit unit = TimeUnit.SECONDS;
        new Handler(Looper.getMainLooper());
        // The pool size is cpuCount + 1, for example 9 threads on a device reporting 8 processors.
        // It is created once and shared by every caller of getExecutor, getThreadPool and
        // IoExecutor.
        executor = ThreadOptimize.newFixedThreadPool(cpuCount + 1, new PoolThreadFactory());
    }

    public static HandlerThread setHandlerThread(HandlerThread handlerThread) {
        ThreadHub.handlerThread = handlerThread;
        return handlerThread;
    }

    public static Handler setHandler(Handler handler) {
        ThreadHub.handler = handler;
        return handler;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static HandlerThread getHandlerThread() {
        return handlerThread;
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * 获取线程池
     */
    public static ExecutorService getThreadPool() {
        return ThreadHub.getExecutor();
    }

    /**
     * A lazily created singleton, and the only shown code that fills ThreadHub's handlerThread and
     * handler fields.
     */
    public static class IoExecutor {
        public static IoExecutor instance;
        public final ExecutorService executor;

        public IoExecutor() {
            new LinkedBlockingQueue<>();
            executor = ThreadHub.getExecutor();
            ThreadHub.setHandlerThread(new HandlerThread("ioThread"));
            // The thread must be started before its looper is read on the next line, since
            // HandlerThread.getLooper returns null for a thread that is not alive.
            ThreadHub.getHandlerThread().start();
            ThreadHub.setHandler(new Handler(ThreadHub.getHandlerThread().getLooper()));
        }

        public static IoExecutor getInstance() {
            if (instance == null) {
                synchronized (IoExecutor.class) {
                    if (instance == null) {
                        instance = new IoExecutor();
                    }
                }
            }
            return instance;
        }

        public Handler getHandler() {
            return ThreadHub.getHandler();
        }

        /**
         * Runs the task on the shared pool. The Future from submit is dropped, so the caller gets
         * no result, and exceptions thrown inside the task are not reported here.
         */
        public void execute(Runnable runnable) {
            try {
                executor.submit(runnable);
            } catch (Throwable ignored) {
                // submission failures are ignored
            }
        }

        /**
         * Reads ThreadHub's static thread directly, which holds because the constructor of this
         * instance has already started and stored it.
         */
        public Looper getLooper() {
            return ThreadHub.getHandlerThread().getLooper();
        }
    }
}
