package drafts;

/**
 * The comment editor's draft state: a submit the server refused marks the draft failed, so the
 * editor keeps the text as a draft when it closes instead of dropping it.
 */
public class DraftManager {
    private static final DraftManager INSTANCE = new DraftManager();

    private volatile boolean submitFailed;

    public static DraftManager getInstance() {
        return INSTANCE;
    }

    public void setSubmitFailed(boolean failed) {
        submitFailed = failed;
    }

    public boolean isSubmitFailed() {
        return submitFailed;
    }

    // The draft's task (a writing task the idea is submitted for; 0 none), dropped with the draft.
    private volatile int taskId;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    /** The draft was submitted: its failed mark and its task go. */
    public void clearDraft() {
        submitFailed = false;
        taskId = 0;
    }
}
