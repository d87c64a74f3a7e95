package com.torbedor.iReader.read.task;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

/**
 * The reader's reading tasks: what the user was already shown today. A popup or dialog shown under a task
 * key (the exit-read dialog, the new-user reading tip) is recorded with the day it showed; the chapter-end
 * coin task plays the popup animation of a task group once a day. Records are kept per user.
 */
public class ReadTaskManager {
    private static final String KEY_SHOW_DATE = "read_task_show_date_";
    private static final String KEY_GROUP_ANIM_DATE = "read_task_group_anim_date_";

    private static volatile ReadTaskManager sInstance;

    private ReadTaskManager() {
    }

    public static ReadTaskManager getInstance() {
        if (sInstance == null) {
            synchronized (ReadTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new ReadTaskManager();
                }
            }
        }
        return sInstance;
    }

    private static String userKey(String prefix, String key) {
        return prefix + PluginRely.getUserName() + "_" + key;
    }

    /** Records that what shows under key (e.g. "show_exit_read_dialog_date") was shown today. */
    public void saveShowDate(String key) {
        SPHelper.getInstance().setInt(userKey(KEY_SHOW_DATE, key), Util.getCurrDate());
    }

    /** The exit-read dialog of the task under key showed: it is not offered again today. */
    public void onExitDialogShow(String key) {
        saveShowDate(key);
    }

    /** The chapter-end coin task played the popup animation of its task group. */
    public void markGroupAnimShown(int groupNum) {
        SPHelper.getInstance().setInt(userKey(KEY_GROUP_ANIM_DATE, String.valueOf(groupNum)), Util.getCurrDate());
    }

    /** Whether the popup animation of the task group was played today. */
    public boolean isGroupAnimShown(int groupNum) {
        return SPHelper.getInstance().getInt(userKey(KEY_GROUP_ANIM_DATE, String.valueOf(groupNum)), 0) == Util.getCurrDate();
    }

    private static final String KEY_TASK_FINISHED = "read_task_finished_";
    private final java.util.concurrent.ConcurrentHashMap<String, ReadTask> paragraphTasks = new java.util.concurrent.ConcurrentHashMap<>();

    /** Places the red envelope on its paragraph (one a paragraph). */
    public void putReadTask(ReadTask task) {
        paragraphTasks.put(task.chapterId + "_" + task.paragraphId, task);
    }

    /** The red envelope on the paragraph of the chapter (from 1), null when there is none. */
    public ReadTask getReadTask(int chapterId, int paragraphId) {
        return paragraphTasks.get(chapterId + "_" + paragraphId);
    }

    /** The reader opened the red envelope on the paragraph of the book. */
    public void finishTask(String bookId, String chapterId, String paragraphId) {
        SPHelper.getInstance().setBoolean(userKey(KEY_TASK_FINISHED, bookId + "_" + chapterId + "_" + paragraphId), true);
    }

    /** Whether the reader already opened the red envelope on the paragraph of the book. */
    public boolean isTaskFinished(String bookId, String chapterId, String paragraphId) {
        return SPHelper.getInstance().getBoolean(userKey(KEY_TASK_FINISHED, bookId + "_" + chapterId + "_" + paragraphId), false);
    }
}
