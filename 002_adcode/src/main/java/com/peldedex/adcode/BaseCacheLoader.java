package com.peldedex.adcode;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;

/**
 * The download of a media file into the cache (MediaCacheLoader): when it ends, onFileReady hears whether it
 * finished and the downloaded file.
 */
public abstract class BaseCacheLoader extends DownloadListener1 {
    public abstract void onFileReady(boolean success, File file);

    @Override
    public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
    }

    @Override
    public void retry(DownloadTask task, ResumeFailedCause cause) {
    }

    @Override
    public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
    }

    @Override
    public void progress(DownloadTask task, long currentOffset, long totalLength) {
    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
        onFileReady(cause == EndCause.COMPLETED, task.getFile());
    }
}
