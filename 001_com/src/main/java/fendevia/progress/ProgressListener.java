/*
 * Callback that receives a ProgressInfo snapshot and whether it starts a new chapter.
 */
package fendevia.progress;

public interface ProgressListener {
    /**
     * 进度回调
     */
    void onEventProgress(final ProgressInfo info, boolean isNewChapter);
}
