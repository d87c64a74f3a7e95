package com.torbedor.iReader.core.download;

import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * One file fetched over HTTP on its own thread, as mDownloadInfo describes it (see DOWNLOAD_INFO for the statuses).
 * A subclass hears the steps: onFileTotalSize once the size is known, onRecv after each received block, onFinish
 * when the file stands in place, onError (mErrorMsg says why) when the fetch failed. Pausing or cancelling stops the
 * thread before its next block.
 */
public class Download {

    /** Told when a fetch completed. */
    public interface DownloadListener {
        void onFinish();
    }

    protected DOWNLOAD_INFO mDownloadInfo;
    protected String mErrorMsg;
    protected List<DownloadListener> mDownloadListenerList;
    /** The fetch belongs to a cloud book's sync task, kept at mCloudTmpPath. */
    protected boolean mIsDownloadSyncBook;
    protected String mCloudTmpPath;

    private int mRecvBufSize = 8192;
    private volatile Thread mWorker;

    public void init(DOWNLOAD_INFO info) {
        mDownloadInfo = info;
    }

    public void setRecvBufSize(int size) {
        mRecvBufSize = size;
    }

    public void start() {
        if (mWorker != null) {
            return;
        }
        mDownloadInfo.downloadStatus = 1;
        DownloadUrlCache.getInstance().add(mDownloadInfo.mDownloadURL);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }, "Download");
        mWorker = worker;
        worker.start();
    }

    public void pause() {
        stop();
        mDownloadInfo.downloadStatus = 2;
    }

    public void waiting() {
        stop();
        mDownloadInfo.downloadStatus = 3;
    }

    /** Stops and drops what was fetched. */
    public void cancel() {
        stop();
        mDownloadInfo.reset();
    }

    private void stop() {
        Thread worker = mWorker;
        mWorker = null;
        if (worker != null) {
            worker.interrupt();
        }
    }

    private String tmpPath() {
        return mDownloadInfo.mTmpFilePath != null ? mDownloadInfo.mTmpFilePath : mDownloadInfo.filePathName;
    }

    private void fetch() {
        Thread self = Thread.currentThread();
        HttpURLConnection conn = null;
        try {
            File tmp = new File(tmpPath());
            FILE.createDirWithFile(tmp.getPath());
            long have = mDownloadInfo.isRange && tmp.exists() ? tmp.length() : 0;
            conn = (HttpURLConnection) new URL(mDownloadInfo.mDownloadURL).openConnection();
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                have = 0;
            }
            long length = conn.getContentLengthLong();
            mDownloadInfo.fileCurrSize = (int) have;
            mDownloadInfo.fileTotalSize = length < 0 ? 0 : (int) (have + length);
            onFileTotalSize();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp, have > 0);
            try {
                byte[] buf = new byte[mRecvBufSize];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (mWorker != self) {
                        return;
                    }
                    out.write(buf, 0, n);
                    mDownloadInfo.fileCurrSize += n;
                    onRecv();
                }
            } finally {
                out.close();
                in.close();
            }
            if (mWorker != self) {
                return;
            }
            if (mDownloadInfo.mTmpFilePath != null) {
                FILE.delete(mDownloadInfo.filePathName);
                if (!FILE.rename(mDownloadInfo.mTmpFilePath, mDownloadInfo.filePathName)) {
                    throw new IOException("cannot move " + mDownloadInfo.mTmpFilePath);
                }
            }
            if (mDownloadInfo.fileTotalSize == 0) {
                mDownloadInfo.fileTotalSize = mDownloadInfo.fileCurrSize;
            }
            mWorker = null;
            mDownloadInfo.downloadStatus = 4;
            onFinish();
        } catch (Exception e) {
            if (mWorker != self) {
                return;
            }
            mWorker = null;
            mErrorMsg = String.valueOf(e.getMessage());
            mDownloadInfo.downloadStatus = 0;
            onError();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    protected void onFileTotalSize() {
    }

    protected void onRecv() {
    }

    protected void onFinish() {
    }

    protected void onError() {
    }

    /** Goes on after pause(): with isRange from the end of what was fetched. */
    public void resume() {
        start();
    }

    public DOWNLOAD_INFO getDownloadInfo() {
        return mDownloadInfo;
    }
}
