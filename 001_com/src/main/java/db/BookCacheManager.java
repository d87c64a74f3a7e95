package db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tasks.ChapterTask;
import tasks.ChapterUpdateListener;

/**
 * Runs the tasks that get a serialized book's parts, one a key (the task's name) at a time, and keeps
 * the files the finished ones got under their keys for find.
 */
public class BookCacheManager {
    private static final BookCacheManager INSTANCE = new BookCacheManager();

    private final Map<String, ChapterTask> running = new HashMap<>();
    private final Map<String, Object> found = new HashMap<>();

    public static BookCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasTask(String key) {
        return running.containsKey(key);
    }

    /** Starts the task unless one with its key runs already (false then). */
    public boolean submit(ChapterTask task, ChapterUpdateListener listener) {
        synchronized (this) {
            if (running.containsKey(task.getTaskName())) {
                return false;
            }
            running.put(task.getTaskName(), task);
        }
        task.setListener(listener);
        task.execute();
        return true;
    }

    public boolean startDownload(DownloadTaskInfo info, ChapterUpdateListener listener) {
        return submit(info, listener);
    }

    /** Stops the task running under the key; its listener hears nothing. */
    public void cancelDownload(String key) {
        ChapterTask task;
        synchronized (this) {
            task = running.remove(key);
        }
        if (task != null) {
            task.cancel();
        }
    }

    /** What the last finished task of the key got (a file path), null when none did. */
    public synchronized Object find(String key) {
        return found.get(key);
    }

    /** Stops every running task and forgets what finished ones got. */
    public void clearCache() {
        List<ChapterTask> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(running.values());
            running.clear();
            found.clear();
        }
        for (ChapterTask task : tasks) {
            task.cancel();
        }
    }

    /** A task ended (ChapterTask.notifyResult): it no longer runs, and what it got is kept. */
    public synchronized void onTaskEnd(ChapterTask task, boolean ok, Object data) {
        if (running.get(task.getTaskName()) == task) {
            running.remove(task.getTaskName());
        }
        if (ok && data != null) {
            found.put(task.getTaskName(), data);
        }
    }

    private BookCache bookCache;

    /** The finished book downloads (read from its file on first use). */
    public synchronized BookCache getBookCache() {
        if (bookCache == null) {
            bookCache = new BookCache();
        }
        return bookCache;
    }

    /** The listener hears how the tasks running now (e.g. an order's) end; at once a failure when none runs. */
    public void requestUpdate(ChapterUpdateListener listener) {
        List<ChapterTask> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(running.values());
        }
        if (tasks.isEmpty()) {
            listener.update(null, false, null);
            return;
        }
        for (ChapterTask task : tasks) {
            task.setListener(listener);
        }
    }
}
