package goldtask;

import android.text.TextUtils;

/**
 * One step of a reading-time gold task as the chapter end shows it: the task, the reading time (ms) the step asks for
 * and the coins it gives.
 */
public class GoldTaskInfo {
    public String taskId;
    public long readTime;
    public int goldNum;

    public boolean isSameTask(GoldTaskInfo other) {
        return other != null && TextUtils.equals(taskId, other.taskId) && readTime == other.readTime;
    }

    /** The other step is one of this task's. */
    public boolean contains(GoldTaskInfo other) {
        return other != null && TextUtils.equals(taskId, other.taskId);
    }

    /** This step asks for more reading than the other. */
    public boolean isAfter(GoldTaskInfo other) {
        return other != null && readTime > other.readTime;
    }

    /** The other step is to be shown instead of this one: it is another step, not one already passed. */
    public boolean shouldReplace(GoldTaskInfo other) {
        return other != null && !isSameTask(other) && !isAfter(other);
    }
}
