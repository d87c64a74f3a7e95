package sudu.task;

import db.DownloadTaskInfo;

/**
 * Downloads a chapter's file of a book (a serialized book's epub chapter) to its path before its DRM token is asked
 * for; the result is the path. Pausing or destroying stops it for good (the file is fetched anew by a new task).
 */
public class ChapterDownloader extends DownloadTaskInfo {
    /** The kind of chapter file ("epub"). */
    public final String type;

    public ChapterDownloader(int bookId, String url, String path, boolean overwrite, String type) {
        super(bookId, url, path);
        this.type = type;
    }

    public void pause() {
        cancel();
    }

    public void destroy() {
        cancel();
    }
}
