package tasks;

/** Told how a chapter task ended: ok, and what it got (a file path, or why it failed). */
public interface ChapterUpdateListener {
    void update(ChapterTask task, boolean ok, Object data);
}
