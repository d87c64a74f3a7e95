/*
 * Base for chapter loaders chosen by book type, built around the book's chapter-list call and a
 * ResourceLiveData observed from construction. create picks a subclass for book type 10 or 24 and
 * returns null for anything else. fetchChapters first tries a synchronous load. When that yields
 * nothing, the stored Callback is later driven by the observer, which reloads through
 * downloadChapters on status 1 and reports failure on status 3. Subclasses process each loaded
 * list in onChaptersLoaded.
 */
package fendevia.ttscatalog;

import androidx.lifecycle.Observer;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.read.Book.AbsBook;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录解析器
 */
public abstract class CatalogDownloader {

    public interface Callback {

        void onChaptersReady(List<ChapterItem> chapters);

        void onChaptersUpdated(List<ChapterItem> chapters);

        void onFail(int errorCode, String msg);
    }

    protected final String TAG = "TTS_CatalogDownload";

    protected AbsBook book;
    protected core jniCore;
    protected Book_Property bookProperty;

    protected com.torbedor.iReader.read.TtsNew.utils.ResourceLiveData<ArrayList<ChapterItem>> chapterData;
    protected Callback callback;

    protected CatalogDownloader(AbsBook book) {
        this.book = book;
        bookProperty = book.getBookProperty();
        jniCore = book.getCore();
        chapterData = new com.torbedor.iReader.read.TtsNew.utils.ResourceLiveData<>();
        // chapterObserver is a field initializer, so it is already set here even though it is
        // declared further down.
        chapterData.observeForever(chapterObserver);
    }

    public static CatalogDownloader create(AbsBook book) {
        if (book != null && book.getBookProperty() != null && book.getBookProperty().getBookType() == 10) {
            return new Type10CatalogDownloader(book);
        } else if (book != null && book.getBookProperty() != null && book.getBookProperty().getBookType() == 24) {
            return new Type24CatalogDownloader(book);
        }
        return null;
    }

    /**
     * 获取章节列表
     *
     * @return true 已直接取得章节列表<br/>
     * false 章节列表将通过callback异步返回
     */
    public boolean fetchChapters(Callback callback) {
        ArrayList<ChapterItem> chapList = book.getChapterList(false, chapterData);
        if (chapList != null) {
            onChaptersLoaded(chapList);

            // 已取得章节，直接返回
            this.callback = new Callback() {
                @Override
                public void onChaptersReady(List<ChapterItem> chapters) {
                    onChaptersUpdated(chapters);
                }

                @Override
                public void onChaptersUpdated(List<ChapterItem> chapters) {
                }

                @Override
                public void onFail(int errorCode, String msg) {
                }
            };

            return true;
        } else {
            this.callback = callback;
        }
        // Returning false tells the caller to wait for its callback.
        return false;
    }

    protected void downloadChapters() {
        // Unlike chapterData, this ResourceLiveData has no observer from this class, so its
        // updates never reach chapterObserver. A null result reports onFail with code 0 and an
        // empty message.
        ArrayList<ChapterItem> downList = book.getChapterList(false, new com.torbedor.iReader.read.TtsNew.utils.ResourceLiveData<>());
        if (downList != null) {
            onChaptersLoaded(downList);
            if (callback != null) {
                callback.onChaptersReady(downList);
            }
        } else {
            if (callback != null) {
                callback.onFail(0, "");
            }
        }
    }

    /**
     * Stores the callback and returns the list as it is, possibly null, without passing it to
     * onChaptersLoaded.
     */
    public List<ChapterItem> getChapters(Callback callback) {
        this.callback = callback;
        return book.getChapterList(false, chapterData);
    }

    /**
     * 处理取得的章节列表
     */
    protected abstract boolean onChaptersLoaded(List<ChapterItem> chapList);

    Observer<com.torbedor.iReader.read.TtsNew.utils.ResourceLiveData.Resource<ArrayList<ChapterItem>>> chapterObserver
            = new Observer<com.torbedor.iReader.read.TtsNew.utils.ResourceLiveData.Resource<ArrayList<ChapterItem>>>() {
        @Override
        public void onChanged(com.torbedor.iReader.read.TtsNew.utils.ResourceLiveData.Resource<ArrayList<ChapterItem>> listResource) {
            // Only statuses 1 and 3 act; any other status is ignored.
            switch (listResource.status) {
                case 1: {
                    downloadChapters();
                    break;
                }
                case 3: {
                    if (callback != null) {
                        callback.onFail(0, listResource.message);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
