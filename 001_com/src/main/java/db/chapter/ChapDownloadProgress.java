package db.chapter;

/** How far a download of a book's chapters got: chapters done of the chapters to get. */
public class ChapDownloadProgress {
    public final int done;
    public final int total;

    public ChapDownloadProgress(int done, int total) {
        this.done = done;
        this.total = total;
    }
}
