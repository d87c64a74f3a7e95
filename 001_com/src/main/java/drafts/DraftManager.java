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
}
