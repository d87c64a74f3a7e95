/*
 * Loads a book's chapter catalog and pushes it into the book's layout core, with subclasses
 * choosing how the list is written for each book format. The constructor registers mObserver on a
 * MsgLiveData that is passed to getChapterList. A list that is not ready at once therefore arrives
 * later as a message: what 1 re-reads the list, applies it and reports success, and what 3 reports
 * the error text. The DownloadListener sits in one field that each load or request call replaces,
 * so only the latest caller hears the result.
 */
package com.torbedor.iReader.read.TtsNew.download;

import androidx.lifecycle.Observer;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.TtsNew.utils.MsgLiveData;

import java.util.ArrayList;
import java.util.List;

public abstract class CatalogDownload {

    protected final String TAG = "TTS_CatalogDownload";
    //目录加载结果：1 成功，3 失败
    Observer<MsgLiveData.MsgData<ArrayList<ChapterItem>>> mObserver = new Observer<MsgLiveData.MsgData<ArrayList<ChapterItem>>>() {
        @Override
        public void onChanged(MsgLiveData.MsgData<ArrayList<ChapterItem>> listMsgData) {
            // Any value of what other than 1 or 3 is ignored.
            switch (listMsgData.what) {
                case 1:
                    onSuccess();
                    break;
                case 3:
                    {
                        if (null != mDownloadListener) {
                            mDownloadListener.onFail(0, listMsgData.errMsg);
                        }
                    }
                    break;
            }
        }
    };

    protected BaseBook mBook;
    protected Book_Property mProperty;
    protected core mBaseCore; // 解析、排版、绘制

    protected DownloadListener mDownloadListener;
    protected MsgLiveData<ArrayList<ChapterItem>> mLiveChapterList;

    /**
     * The property and layout core are read once here, and mObserver is registered with
     * observeForever, so it gets updates without a lifecycle owner.
     */
    protected CatalogDownload(BaseBook book) {
        mBook = book;
        mProperty = mBook.getProperty();
        mBaseCore = mBook.getLayoutCore();
        mLiveChapterList = new MsgLiveData<>();
        mLiveChapterList.observeForever(mObserver);
    }

    public static CatalogDownload create(BaseBook book) {
        // Book type 10 gets the EBK3 writer and type 24 the serialized EPUB one; a null book, a
        // null property or any other type yields null, which callers must check.
        if (null != book && null != book.getProperty() && book.getProperty().getBookType() == 10) {
            return new Ebk3CatalogDownload(book);
        } else if (null != book && null != book.getProperty() && book.getProperty().getBookType() == 24) {
            return new SerializedEpubCatalogDownload(book);
        }
        return null;
    }

    protected abstract boolean applyChapList(List<ChapterItem> chapList);

    /**
     * 直接加载 并设置到引擎 一般在播放前调用
     */
    public boolean loadChapListToEngine(DownloadListener callback) {
        // When the list is available at once it is applied and true is returned, and the caller's
        // callback is dropped. An internal listener takes its place, and its onSuccess forwards to
        // its own empty onUpdata, so later success messages apply the list silently.
        ArrayList<ChapterItem> chapterList = mBook.getChapterList(false, mLiveChapterList);
        if (null != chapterList) {
            applyChapList(chapterList);
            mDownloadListener = new DownloadListener() {

                @Override
                public void onSuccess(List<ChapterItem> chapterItemList) {
                    onUpdata(chapterItemList);
                }

                @Override
                public void onFail(int errCode, String msg) {

                }

                @Override
                public void onUpdata(List<ChapterItem> chapterItemList) {
                }
            };
            return true;
        } else {
            // Otherwise the callback waits for the observer's message, and false tells the caller
            // the list is still pending.
            mDownloadListener = callback;
            return false;
        }
    }

    protected void onSuccess() {
        // The fresh MsgLiveData has no observer, so any message posted to it during this re-read
        // does not reach mObserver again.
        ArrayList<ChapterItem> chapList = mBook.getChapterList(false, new MsgLiveData<>());
        if (null != chapList) {
            applyChapList(chapList);
            if (null != mDownloadListener) {
                mDownloadListener.onSuccess(chapList);
            }
        } else {
            // A null list after a success message still ends as a failure, with code 0 and an
            // empty message.
            if (null != mDownloadListener) {
                mDownloadListener.onFail(0, "");
            }
        }
    }

    /**
     * Returns whatever getChapterList gives at once, which loadChapListToEngine treats as possibly
     * null; a later result reaches callback through the observer.
     */
    public List<ChapterItem> requestBookChapList(DownloadListener callback) {
        mDownloadListener = callback;
        return mBook.getChapterList(false, mLiveChapterList);
    }

    public interface DownloadListener {


        void onSuccess(List<ChapterItem> chapterItemList);

        /**
         * 更新UI
         */
        void onUpdata(List<ChapterItem> chapterItemList);

        void onFail(int errCode, String msg);


    }


}
