/*
 * Holds one shared map of download tasks keyed by task.e(), which callers look up by download url.
 * DownloadManager adds tasks it creates, and removes them on cancel or detach or when an already
 * downloaded APK is found. The map is a ConcurrentHashMap, so each single operation can be called
 * from several threads.
 */
package com.galtedor.adsdk.download;

import android.text.TextUtils;

import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.okdownload.c;
import com.galtedor.okdownload.h_2;

import java.util.concurrent.ConcurrentHashMap;

public class TaskRegistry {

    /**
     * Adding a task whose key is already present replaces the earlier task.
     */
    public ConcurrentHashMap<String, c> tasks = new ConcurrentHashMap<>();

    private static class InstanceHolder {

        private static final TaskRegistry INSTANCE = new TaskRegistry();
    }

    private TaskRegistry() {
    }

    public static TaskRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addTask(c task) {
        if (task != null) {
            AdLog.i("MhDownload", "---addTask----" + task.a() + "   task=" + task);
            tasks.put(task.e(), task);
        }
    }

    /**
     * Passes the key to the map unchecked, and ConcurrentHashMap throws NullPointerException for a
     * null key.
     */
    public boolean containsTask(String key) {
        return tasks.containsKey(key);
    }

    /**
     * Returns UNKNOWN when no task is registered, including for a null or empty url.
     */
    public h_2.a_2 getTaskState(String url) {
        c task = getTask(url);
        if (task != null) {
            return h_2.a(task);
        }
        return h_2.a_2.UNKNOWN;
    }

    public void removeTask(c task) {
        if (task != null) {
            tasks.remove(task.e());
        }
    }

    public c getTask(String url) {
        if (!TextUtils.isEmpty(url)) {
            return tasks.get(url);
        }
        return null;
    }

    /**
     * Removes and returns in one step, so when two threads call it for the same url only one gets
     * the task.
     */
    public c takeTask(String url) {
        if (!TextUtils.isEmpty(url)) {
            return tasks.remove(url);
        }
        return null;
    }

}
