/*
 * Downloads a book file for the record whose file path is mDownloadInfo.filePathName, keeping that
 * book's database row, the app-wide message bus and the book cache in step with the transfer.
 * Start and each received chunk look the book up and post message 121 carrying the download info.
 * The total size is written to the row once known. Finish sets status 4, clears mDownStatus,
 * notifies listeners and posts 122, plus 123 when toasts are enabled. Error and cancel both go
 * through pause, which queues a book cache sync on the application.
 */
package com.torbedor.iReader.core.serializedEpub;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.core.ebk3.CloudDownloadManager;
import com.torbedor.iReader.read.Book.BookItem;

import db.BookCacheManager;

/**
 * desc   : 下载器
 */
public final class SerializedEpubDownload extends Download {

    private boolean mShowToast = false;

    public SerializedEpubDownload(boolean isShowToast) {
        mShowToast = isShowToast;
        // Set before any start, so every transfer from this instance uses the 4096 receive buffer.
        setRecvBufSize(4096);
    }

    private void recvSize() {
        // Progress is reported only for paths that have a database record; an unknown path returns
        // without posting anything.
        BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName);
        if (book == null)   return;

        Message msg = new Message();
        msg.what = 121;
        Bundle data = new Bundle();
        data.putSerializable("downloadInfo", mDownloadInfo);
        data.putInt("fromSerializedEpub", 1);
        msg.setData(data);
        APP.sendMessage(msg);

    }

    @Override
    public void cancel() {
        // Cancel removes nothing; it is exactly a pause, including the queued cache sync.
        pause();
    }

    @Override
    protected void onError() {
        // Pausing first stops the transfer and queues the sync before messages 124 and 120 go out
        // and the base error handling runs.
        pause();
        APP.sendMessage(124, mDownloadInfo.filePathName);
        APP.sendMessage(120, mDownloadInfo.filePathName);
        super.onError();
    }

    @Override
    protected void onFileTotalSize() {
        BookItem bookItem = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName);
        if (bookItem == null) return;
        bookItem.mDownTotalSize = mDownloadInfo.fileTotalSize;
        DBAdapter.getInstance().updateBook(bookItem);
    }

    @Override
    protected void onFinish() {
        // Set before the lookup, so the status is 4 even when the record is missing and the method
        // returns early.
        mDownloadInfo.downloadStatus = 4;
        BookCacheManager.getInstance().getBookCache().onDownloadFinish(mDownloadInfo.filePathName);
        //下载完成，更新书籍信息表
        BookItem bookItem = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName);
        // With no record, only 120 is posted; listeners, 122, the toast message and any sync are
        // all skipped.
        if (bookItem == null) {
            APP.sendMessage(120, mDownloadInfo.filePathName);
            return;
        }
        bookItem.mDownStatus = 0;
        DBAdapter.getInstance().updateBook(bookItem);

        if (mDownloadListenerList != null) {
            for (DownloadListener listener : mDownloadListenerList) {
                listener.onFinish();
            }
        }

        APP.sendMessage(122, mDownloadInfo.filePathName);

        if (mShowToast) {
            Bundle data = new Bundle();
            data.putString("book_file_path", mDownloadInfo.filePathName);
            // The title is wrapped in 《》 only when non-empty; otherwise the bundle carries just
            // the path.
            if (!TextUtils.isEmpty(bookItem.mName)) {
                data.putString("book_file_name", "《" + bookItem.mName + "》");
            }
            APP.sendMessage(123, data, bookItem.mBookID);
        }

        // When this is a sync-book download with a live cloud task, finishing that task replaces
        // the cache sync below.
        if (mIsDownloadSyncBook && CloudDownloadManager.getInstance().getTask(mCloudTmpPath) != null) {
            CloudDownloadManager.getInstance().getTask(mCloudTmpPath).finish();
        } else {
            IreaderApplication.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    BookCacheManager.getInstance().getBookCache().sync();
                }
            });
        }
    }

    @Override
    protected void onRecv() {
        super.onRecv();
        recvSize();
    }

    @Override
    public void pause() {
        super.pause();
        // The sync is posted to the application rather than run inline on the caller's thread.
        IreaderApplication.getInstance().post(new Runnable() {

            @Override
            public void run() {
                BookCacheManager.getInstance().getBookCache().sync();
            }
        });
    }

    @Override
    public void start() {
        super.start();
        AccountSigner.refresh();
        // Calling onRecv right after start posts an initial 121 message before any data arrives.
        onRecv();
    }

}
