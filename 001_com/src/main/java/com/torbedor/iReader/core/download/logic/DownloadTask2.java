package com.torbedor.iReader.core.download.logic;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.message.data.ActionCallback;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.List;

import model.ChapterData;

/**
 * A book's download of one kind (DownloadManager's types): its chapters, info and chapter list, where it keeps them
 * (getStorage) and what it has done (getRecord). Answers are posted to the main thread through handler.
 */
public abstract class DownloadTask2 {
    protected final int type;
    protected final int bookId;
    /** The kind the book's resources are kept under (its type as text): DownloadManager's record and storage key. */
    protected final String resBookId;
    protected final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadTask2(int type, int bookId) {
        this.type = type;
        this.bookId = bookId;
        this.resBookId = String.valueOf(type);
    }

    public abstract DownloadRecord getRecord();

    public abstract DownloadStorage getStorage();

    public abstract boolean isChapterReady(int bookId, int chapterId);

    public abstract void downloadChapter(boolean imgEnable, int index, String bookPath, int cacheType, ActionCallback<ChapterData> callback);

    public abstract void downloadChapters(boolean imgEnable, ArrayList<Integer> indexs, String bookPath, int cacheType, ActionCallback<ChapterData> callback);

    public abstract void updateBook(int version, String bookPath, int type, String format);

    public abstract void loadBookInfo(int bookId, PluginRely.OnLoadBookInfoListener listener);

    public abstract void loadChapterList(int bookId, PluginRely.OnChapterLoadListener listener);

    public abstract void loadChapter(int bookId, int chapterId, String bookPath, PluginRely.OnChapterLoadListener listener);

    /** The ids of the book's chapters the account owns. */
    public abstract void requestChapterIds(ActionCallback<List<Integer>> callback);
}
