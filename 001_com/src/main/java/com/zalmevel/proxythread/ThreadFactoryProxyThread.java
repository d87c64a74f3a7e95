/*
 * A Thread subclass whose start() can run its work on a pooled worker from
 * DefaultThreadPoolExecutor instead of a new system thread, depending on SuperThreadPoolManager.
 * Every constructor passes through the four-argument one, which adds the "zy-" name prefix.
 */
package com.zalmevel.proxythread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.proxythread.threadopt.ThreadOptimize;

public class ThreadFactoryProxyThread extends Thread {
    private static final String TAG="zy";
    private Runnable target;

    public ThreadFactoryProxyThread() {
        this(null, null, "", 0L);
    }

    public ThreadFactoryProxyThread(@Nullable Runnable r) {
        this(null, r, "", 0L);
    }

    public ThreadFactoryProxyThread(ThreadGroup group, Runnable target) {
        this(group, target, "", 0L);
    }

    public ThreadFactoryProxyThread(@NonNull String name) {
        this(null, null, name, 0L);
    }

    public ThreadFactoryProxyThread(ThreadGroup group, String name) {
        this(group, null, name, 0L);
    }

    public ThreadFactoryProxyThread(Runnable target, String name) {
        this(null, target, name, 0L);
    }

    public ThreadFactoryProxyThread(ThreadGroup group, final Runnable target,
                                    String name) {
        this(group, target, name, 0L);
    }

    public ThreadFactoryProxyThread(ThreadGroup group, Runnable target, String name,
                                    long stackSize) {
        // Name example: new ThreadFactoryProxyThread(r, "io") is named "zy-io"; constructors that
        // take no name give "zy-".
        super(group, target, "zy-" + name, SuperThreadPoolManager.getStackSize());
        this.target = target;
    }

    @Override
    public synchronized void start() {
        try {
            if (!SuperThreadPoolManager.isProxyThreadEnable()) {
                super.start();
                return;
            }
            // On this path the Thread object itself is never started, so isAlive() stays false and
            // join() returns at once, while run() executes on a pool worker.
            DefaultThreadPoolExecutor.getZyCoreThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread thread = Thread.currentThread();
                        // 沿用本线程的名称
                        thread.getName();
                        // The pool worker takes this thread's name and priority 4 before running.
                        // run() then invokes the Runnable given to the constructor, or a subclass
                        // override.
                        thread.setName(getName());
                        //设置线程优先级
                        thread.setPriority(4);
                        ThreadFactoryProxyThread.this.run();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (OutOfMemoryError oom) {
            // 内存不足时裁剪核心线程池
            ThreadOptimize.trimThreadPool(DefaultThreadPoolExecutor.getZyCoreThreadPool());
            // 执行任务
            DefaultThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // This is the fallback after the core pool throws OutOfMemoryError: the work
                    // goes to DefaultThreadPoolExecutor.execute without the renaming or the
                    // priority change.
                    ThreadFactoryProxyThread.this.run();
                }
            });
        }
    }


}
