/*
 * Keeps one ReentrantLock per task id and uses it to decide whether a ScheduledTask may be handed
 * to the shared thread pool. A task is submitted only after lockFor has created its lock, and only
 * while that lock is not held.
 */
package com.torbedor.iReader.Platform.msg.channel;

import android.util.SparseArray;

import com.torbedor.iReader.threadpool.ThreadPoolHelper;

import java.util.concurrent.locks.ReentrantLock;

public class ChannelLockPool
{
    private SparseArray<ReentrantLock> locks = new SparseArray<ReentrantLock>();

    /**
     * Creates the lock lazily, so repeated calls with the same id return the same lock instance.
     */
    ReentrantLock lockFor(int task)
    {
        ReentrantLock lock = locks.get(task);
        if (lock == null){
            lock = new ReentrantLock();
            locks.put(task, lock);
        }
        return lock;
    }

    /**
     * Dropping every lock means submitIfIdle submits nothing until lockFor is called again for a
     * task.
     */
    void clearAll()
    {
        ThreadPoolHelper.cancelAll();
        locks.clear();
    }

    void submitIfIdle(ScheduledTask task)
    {
        if (task == null){
            return;
        }
        ReentrantLock lock = locks.get(task.getTaskId());
        if (lock != null && !lock.isLocked()){
            ThreadPoolHelper.submit(task);
        }
    }
}
