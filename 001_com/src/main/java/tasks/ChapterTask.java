package tasks;

import com.torbedor.iReader.app.IreaderApplication;

import db.BookCacheManager;

/**
 * A step of getting a serialized book's parts (a chapter, its order or token, a resource file) that
 * BookCacheManager runs under its key: execute starts it, and it ends once with notifyResult, which
 * tells its listener on the main thread (the listeners show dialogs and reopen pages).
 */
public abstract class ChapterTask {
    private ChapterUpdateListener listener;
    private boolean finished;
    private boolean cancelled;

    /** The key the task runs under; one task a key at a time. */
    public abstract String getTaskName();

    public void setListener(ChapterUpdateListener listener) {
        this.listener = listener;
    }

    public abstract void execute();

    /** Stops the task; its listener hears nothing more. */
    public void cancel() {
        synchronized (this) {
            cancelled = true;
        }
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    /** Ends the task (once; a cancelled task ends silently). */
    protected void notifyResult(boolean ok, Object data) {
        ChapterUpdateListener l;
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
            l = cancelled ? null : listener;
        }
        BookCacheManager.getInstance().onTaskEnd(this, ok, data);
        if (l != null) {
            IreaderApplication.getInstance().runOnUiThread(() -> l.update(this, ok, data));
        }
    }
}
