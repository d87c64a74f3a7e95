/*
 * Downloads EBK3 chapter files and appends them to the book's layout core, telling a
 * DownloadListener whether each chapter could be added. downloadChapter serves one chapter, from
 * disk if its file exists and otherwise through ChapDownloadManager, and stores a retry that
 * onFeeSuc runs once a fee is paid. showOrderPage reports a paid chapter as a failure, and
 * downloadChapterByCache fetches the chapters after the current one in advance. Callbacks read the
 * mDownloadListener field when they fire, so the listener of the latest downloadChapter call also
 * gets the results of earlier requests.
 */
package com.torbedor.iReader.read.TtsNew.download;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.ebk3.ChapDownload;
import com.torbedor.iReader.core.ebk3.ChapDownloadManager;
import com.torbedor.iReader.core.ebk3.Ebk3ChapDownloader;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.List;

class Ebk3Download extends EngineDownload {

    Runnable mOnFeeSuccess = null;

    public Ebk3Download(BaseBook book) {
        super(book);
    }

    public boolean appendChap(String path, int type, ZLError e) {
        // 添加到引擎
        if (5 == type) {
            return mBook.getLayoutCore().appendEpub(path);
        } else {
            return mBook.getLayoutCore().appendChap(path, e);
        }
    }


    public boolean appendDownChapter(int resBookId, int nChapID) {
        // The path comes from the book and chapter ids, the same path downloadChapter checks
        // before requesting a file.
        String chapPathName = PATH.getChapPathName(resBookId, nChapID);
        ZLError e = new ZLError();
        return appendChap(chapPathName, mBook.getBookItem().mType, e);
    }

    @Override
    public void downloadChapter(int resBookId, int chapIdx, boolean isFee, final DownloadListener downloadListener) {
        mDownloadListener = downloadListener;
        String chapPathName = PATH.getChapPathName(resBookId, chapIdx);
        //已下载的不在请求
        if (FILE.isExist(chapPathName)) {
            // An existing file skips the network entirely, and the listener is told synchronously
            // within this call.
            if (appendDownChapter(resBookId,chapIdx)) {
                if (null != downloadListener) {
                    downloadListener.onDownloadFinish(resBookId, chapIdx);
                }
            } else if (null != downloadListener) {
                // Reached only when appending fails, so the listener is told of the failure.
                downloadListener.onDownloadFail(0, "", null);
            }
            return;
        }
        ChapDownload.Callback callback = new ChapDownload.Callback() {
            @Override
            public void onFinish(int bookId, int chapIdx) {
                // The chapter is appended before the listener is told, so onDownloadFinish means
                // it is already in the engine; with no listener, control goes to onError, which
                // then does nothing.
                if (appendDownChapter(bookId, chapIdx)) {
                    if (null != mDownloadListener) {
                        mDownloadListener.onDownloadFinish(bookId, chapIdx);
                    } else {
                        onError(bookId, chapIdx);
                    }
                } else {
                    onError(bookId, chapIdx);
                }
            }

            @Override
            public void onError(int bookId, int chapIdx) {
                if (null != mDownloadListener) {
                    mDownloadListener.onDownloadFail(0, "", null);
                }
            }
        };
        ChapDownloadManager.getInstance().setBookDownloading(resBookId, 1);
        ChapDownloadManager.getInstance().addPendingPath(chapPathName);
        // A fee request passes 1 and a free one passes 0.
        if (isFee) {
            ChapDownloadManager.getInstance().downloadChap(resBookId, chapIdx,  1, callback);
        } else {
            ChapDownloadManager.getInstance().downloadChap(resBookId, chapIdx, 0, callback);
        }
        // The retry is stored after the first request is sent and always passes 0 with the same
        // callback, so onFeeSuc repeats the last downloadChapter request; before any such call it
        // does nothing.
        mOnFeeSuccess = new Runnable() {
            @Override
            public void run() {
                ChapDownloadManager.getInstance().downloadChap(resBookId, chapIdx, 0, callback);
            }
        };
    }


    @Override
    void showOrderPage() {
        // 需付费时以下载失败通知，并附带提示文案
        if (null != mDownloadListener) {
            mDownloadListener.onDownloadFail(0, APP.getString(R.string.tts_need_fee), null);
        }
    }

    @Override
    public void onFeeSuc() {
        if (null != mOnFeeSuccess) {
            mOnFeeSuccess.run();
        }
    }

    @Override
    public void downloadChapterByCache(int resBookId, int chapterIndex) {
        // Without a book property nothing is fetched.
        if (null == mProperty) return;
        // Example: chapterIndex 10 with mEbk3CacheChapLen 5 gives startIndex 11 and endIndex 16,
        // covering chapters 11 to 15; with mMaxTask 3 and a downloader that keeps accepting, 11 to
        // 13 go to Ebk3ChapDownloader and 14 and 15 to normalDownloadTask.
        int startIndex = chapterIndex + 1;
        int endIndex = startIndex + ConfigMgr.getInstance().getReadConfig().mEbk3CacheChapLen;
        ChapDownloadManager.getInstance().setBookDownloading(mProperty.getBookId(), 1); // 阅读线程主动下载章节
        // Ebk3ChapDownloader is cleared and bound to this book before the new window is queued.
        Ebk3ChapDownloader.getInstance().clear();
        List<Integer> normalDownloadTask = new ArrayList<Integer>();
        int i = startIndex;
        int pendingQueueSize = Ebk3ChapDownloader.getInstance().mMaxTask;
        Ebk3ChapDownloader.getInstance().setBookId(mProperty.getBookId());
        // The first chapters go to Ebk3ChapDownloader while it accepts them, up to mMaxTask of them read
        // before the clear; the rest fall through to direct downloads.
        for (; pendingQueueSize + startIndex > i && endIndex > i && Ebk3ChapDownloader.getInstance().canDownload(); ++i)
            if (isMissingChap(i) && !isChapFileExit(resBookId, i)) {
                Ebk3ChapDownloader.getInstance().download(mProperty.getBookId(), i);
            }

        for (; endIndex > i; ++i) {
            // A chapter is queued only when isMissingChap reports it and its file is not on disk
            // yet.
            if (isMissingChap(i) && !isChapFileExit(resBookId, i)) {
                normalDownloadTask.add(Integer.valueOf(i));
            }
        }

        // Prefetched chapters are appended only while a listener is set, and a failed append goes
        // to an empty onError, so nothing reports it.
        ChapDownload.Callback callback = new ChapDownload.Callback() {
            @Override
            public void onFinish(int resBookId, int nChapId) {
                // 章文件下载完成
                if (mDownloadListener != null) {
                    if (!appendDownChapter(resBookId, nChapId)) {
                        onError(resBookId, nChapId);
                    }
                }
            }

            @Override
            public void onError(int bookId, int nChapID) {
            }
        };
        for (int j = 0; j < normalDownloadTask.size(); j++) {
            // Direct prefetch downloads always pass 1.
            ChapDownloadManager.getInstance().downloadChap(mProperty.getBookId(), normalDownloadTask.get(j).intValue(), 1, callback);
        }
    }

}
