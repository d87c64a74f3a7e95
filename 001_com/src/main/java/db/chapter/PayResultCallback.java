package db.chapter;

/**
 * Told how a download of a book's chapters (bought or kept for reading offline) goes: after each
 * chapter with ok true, and at its end; ok false when it failed or was cancelled.
 */
public interface PayResultCallback {
    void onEventProgress(ChapDownloadProgress progress, boolean ok);
}
