/*
 * Downloads serialized EPUB chapters one at a time through ChapterFeeRequester. downloadChapter
 * stores the caller's listener, and the order-page callback records the chapter in mCurFeeChapId.
 * After payment, onFeeSuc requests that chapter again and reports to the stored listener.
 * downloadChapterByCache prefetches the next three chapters in download-only mode and reports to
 * no one.
 */
package com.torbedor.iReader.read.TtsNew.download;

import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.TtsNew.listener.OnShowOrderPagerListener;
import com.torbedor.iReader.tools.FILE;

import db.ChapterFeeRequester;

import org.json.JSONObject;

import tasks.ChapterTask;
import tasks.ChapterUpdateListener;

import logging.Logger2;

/**
 * 逐章式epub下载
 */
class SerializedEpubDownload extends EngineDownload {
    /**
     * The chapter that opened the fee page; it stays 0 until a fee page is shown.
     */
    private int mCurFeeChapId = 0;

    public SerializedEpubDownload(BaseBook book) {
        super(book);
    }

    private void downloadChapterInternal(int bookId, int nextChapId, boolean downloadOnly, final OnShowOrderPagerListener listener, final DownloadListener l) {
        // Only prefetch calls (download-only with no listener) stop at the chapter count. With 10
        // chapters, id 10 returns here.
        if (downloadOnly && listener == null) {
            if (mBook != null && nextChapId >= mBook.getChapterCount()) {
                return;
            }
        }

        boolean b = FILE.isExist(PATH.getSerializedEpubChapPathName(bookId, nextChapId));
        // An existing file ends download-only calls; normal reads are still sent to the requester.
        if (b && downloadOnly) {
            return;
        }

        Logger2.getInstance().flush();
        // The log shows the chapter as nextChapId + 1, a one-based number.
        Logger2.getInstance().debug("chapFee,onSerializedEpubJNITurnChap,bookId=" + bookId + ",chapter=" + (nextChapId + 1));
        ChapterFeeRequester.getInstance().requestChapter(bookId, nextChapId, downloadOnly, new ChapterUpdateListener() {
            @Override
            public void update(ChapterTask task, boolean isSucess, Object extra) {
                // In download-only mode the result is never passed to l; the order page is shown
                // only when both listeners were given, whether or not the request succeeded.
                if (downloadOnly) {
                    if (null != l && null != listener) {
                        listener.showOrderPage();
                    }
                    return;
                }

                // If extra is null, the code stays -1 and the message stays empty; a non-null
                // extra is cast to JSONObject.
                int errorCode = -1;
                String errorMsg = "";
                if (extra != null) {
                    JSONObject result = (JSONObject) extra;
                    errorCode = result.optInt("errorCode");
                    errorMsg = result.optString("errorMessage");
                }
                // Nothing is reported for a failure with an empty message. A success only counts
                // as finished if the chapter file is on disk; otherwise it is reported as a
                // failure.
                if (isSucess || !errorMsg.isEmpty()) {
                    boolean fileExist = isSucess && FILE.isExist(PATH.getSerializedEpubChapPathName(bookId, nextChapId));
                    if (fileExist) {
                        if (null != l)
                            l.onDownloadFinish(bookId, nextChapId);
                    } else {
                        if (null != l)
                            l.onDownloadFail(errorCode, errorMsg, extra);
                    }
                }

            }
        }, listener);
    }

    @Override
    public void downloadChapter(int bookId, final int catalogId, boolean downloadOnly, final DownloadListener l) {
        // Stored for onFeeSuc and for the cancel message in handleMessage; l must be non-null if
        // the order page may show.
        mDownloadListener = l;
        downloadChapterInternal(bookId, catalogId, downloadOnly, new OnShowOrderPagerListener() {
            @Override
            public void showOrderPage() {
                mCurFeeChapId = catalogId;
                l.onShowOrderPage();
            }
        }, l);
    }

    @Override
    public void downloadChapterByCache(int bookId, int nextChapId) {
        if (mProperty == null) {
            return;
        }
        // Pre-increment means a current chapter of 4 requests 5, 6 and 7. The book id comes from
        // mProperty, not from the bookId parameter.
        downloadChapterInternal(mProperty.getBookId(), ++nextChapId, true, null, null);
        downloadChapterInternal(mProperty.getBookId(), ++nextChapId, true, null, null);
        downloadChapterInternal(mProperty.getBookId(), ++nextChapId, true, null, null);
    }

    @Override
    public void onFeeSuc() {
        // Requests the chapter recorded when the fee page showed, in normal mode, so the stored
        // listener gets the finish or fail result.
        downloadChapterInternal(mProperty.getBookId(), mCurFeeChapId, false, null, mDownloadListener);
    }
}
