/*
 * Thread subclass whose constructors default the name to zyDefaultThread. The forms that delegate
 * to the four-argument constructor take their stack size from
 * SuperThreadPoolManager.getStackSize(). The no-arg, (target, name) and (group, target, name)
 * forms pass 0 straight to Thread. run() swallows any Exception from the target.
 */
package com.zalmevel.proxythread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DefaultThread extends Thread {
    public DefaultThread() {
        super(null, null, "zyDefaultThread", 0L);
    }


    @Override
    public void run() {
        try {
            // Exceptions from the Runnable are dropped silently, while Errors still end the thread
            // as usual.
            super.run();
        } catch (Exception e) {
        }

    }

    public DefaultThread(@Nullable Runnable target) {
        this(null, target, "zyDefaultThread", 0L);
    }


    public DefaultThread(@Nullable ThreadGroup group, @Nullable Runnable target) {
        this(group, target, "zyDefaultThread", 0L);
    }


    public DefaultThread(@NonNull String name) {
        this(null, null, name, 0L);
    }


    public DefaultThread(@Nullable ThreadGroup group, @NonNull String name) {
        this(group, null, name, 0L);
    }


    public DefaultThread(@Nullable Runnable target, @NonNull String name) {
        super(null, target, name, 0L);
    }

    public DefaultThread(@Nullable ThreadGroup group, @Nullable Runnable target, @NonNull String name) {
        super(group, target, name, 0L);
    }


    //忽略传入的 stackSize，使用统一配置的栈大小
    public DefaultThread(@Nullable ThreadGroup group, @Nullable Runnable target, @NonNull String name, long stackSize) {
        super(group, target, name, SuperThreadPoolManager.getStackSize());
    }

}
