package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;

/**
 * One chapter of a batch download: its book and chapter, the kind (DownloadManager's type), the file state
 * (mDownloadInfo's status: 0 none or failed, 1 fetching, 2 stopped, 3 waiting, 4 done) and the fetch under way.
 */
public class DownloadTask {
    public int mBookId;
    public String mBookName;
    public int mChapterId;
    public String mChapterName;
    public int type;
    public DOWNLOAD_INFO mDownloadInfo;
    /** The part fetched, 0..1. */
    public float mProgress;
    private Download processor;

    public DownloadTask(int bookId, String bookName, int chapterId, String chapterName, int type) {
        mBookId = bookId;
        mBookName = bookName;
        mChapterId = chapterId;
        mChapterName = chapterName;
        this.type = type;
        String path = DownloadManager.getInstance().getDownloader(type).getChapterPath(String.valueOf(bookId), chapterId);
        String url = URL.appendURLParam(URL.URL_VOICE_CHAPTER_DOWNLOAD + "?bid=" + bookId + "&cid=" + chapterId + "&type=" + type);
        mDownloadInfo = new DOWNLOAD_INFO(path, url, 0, true, true);
    }

    public String getKey() {
        return key(mBookId, mChapterId, type);
    }

    static String key(int bookId, int chapterId, int type) {
        return type + "_" + bookId + "_" + chapterId;
    }

    /** The fetch under way, null while the task waits or stands stopped. */
    public Download getProcessor() {
        return processor;
    }

    void setProcessor(Download processor) {
        this.processor = processor;
    }
}
