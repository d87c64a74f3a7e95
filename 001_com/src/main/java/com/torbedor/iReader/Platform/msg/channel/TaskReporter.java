package com.torbedor.iReader.Platform.msg.channel;

import android.text.TextUtils;
import android.util.SparseArray;

import com.torbedor.iReader.tools.LOG;

/**
 * Runs the message-channel tasks the server sends (one run of a task at a time) and hands each task's new data to
 * the part of the app that registered for the task.
 */
public class TaskReporter {
    private static final TaskReporter INSTANCE = new TaskReporter();

    /** Told the task's data when it changed from what was handed on last. */
    public interface TaskListener {
        void onTaskData(int taskId, String version, String data);
    }

    private final ChannelLockPool pool = new ChannelLockPool();
    private final SparseArray<TaskListener> listeners = new SparseArray<>();
    private volatile boolean loaded;

    public static TaskReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(int taskId, TaskListener listener) {
        listeners.put(taskId, listener);
    }

    /** The task list of this run came from the server. */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /** Whether this run's task list came already: the forced tasks are asked for only before it. */
    public boolean isBusy() {
        return loaded;
    }

    /** Runs the task unless a run of the same task is going on. */
    public synchronized void schedule(ScheduledTask task) {
        task.setLock(pool.lockFor(task.getTaskId()));
        pool.submitIfIdle(task);
    }

    /** The task ran: data goes to its listener when it differs from storedData, the data handed on last. */
    public void report(int taskId, int interval, String version, String storedData, String data) {
        LOG.I("msgtask", "task " + taskId + " every " + interval + "s, version " + version);
        handOn(taskId, version, storedData, data);
    }

    /** The server sent a version the app has: newData goes on when it differs from what was handed on last. */
    public void reportChange(int taskId, String version, String storedData, String oldData, String newData) {
        LOG.I("msgtask", "task " + taskId + " version " + version + " again, data changed: " + !TextUtils.equals(oldData, newData));
        handOn(taskId, version, storedData, newData);
    }

    private void handOn(int taskId, String version, String storedData, String data) {
        if (TextUtils.equals(storedData, data)) {
            return;
        }
        TaskStore.getInstance().setStoredData(String.valueOf(taskId), data);
        TaskListener listener;
        synchronized (this) {
            listener = listeners.get(taskId);
        }
        if (listener != null) {
            listener.onTaskData(taskId, version, data);
        }
    }
}
