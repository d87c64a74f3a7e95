package sudu.task;

import tasks.ChapterTask;

/**
 * A book's fee or DRM task run by BookCacheManager: it starts with execute, may be paused, and ends once, with
 * onSuccess, onError (with why) or onFinish (failed or stopped), each of which ends the task and tells its listener.
 */
public abstract class BaseTask extends ChapterTask {
    public static final int STATE_WAIT = 0;
    public static final int STATE_RUN = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_END = 3;

    private volatile int taskState = STATE_WAIT;

    /** The book the task is for. */
    protected abstract int getBookId();

    public int getTaskState() {
        return taskState;
    }

    @Override
    public void execute() {
        taskState = STATE_RUN;
    }

    public void pause() {
        if (taskState == STATE_RUN) {
            taskState = STATE_PAUSE;
        }
    }

    /** The task's owner goes away: the task stops. */
    public void destroy() {
        cancel();
    }

    protected void endTask() {
        taskState = STATE_END;
    }

    public void onSuccess() {
        endTask();
        notifyResult(true, null);
    }

    protected void onError(Object msg) {
        endTask();
        notifyResult(false, msg);
    }

    protected void onFinish() {
        endTask();
        notifyResult(false, null);
    }
}
