/*
 * A Download task for one FileDownloadInfor that reports each state change to the
 * FileDownloadManager singleton, keyed by the file's path. Tasks order themselves for queueing by
 * priority and then by creation sequence. For APK-type files, cancelling, pausing, failing or
 * finishing also calls the manager's startAPKWaitingTask.
 */
package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

public class FileDownload extends Download
    implements Comparable<FileDownload>
{

    public final FileDownloadInfor mFileProperty;

    /**
     * Taken from a shared counter at construction, so earlier tasks get smaller values and sort
     * first among equal priorities.
     */
    private final int mSequence;

    public FileDownload(FileDownloadInfor filedownloadinfor)
    {
        mFileProperty = filedownloadinfor;
        mSequence = sequenceGenerator();
        init(filedownloadinfor.mDownload_INFO);
    }

    public void cancel()
    {
        super.cancel();
        if (mFileProperty.mType == FileDownloadInfor.PROPERTY_TYPE_APK)
        {
            FileDownloadManager.getInstance().startAPKWaitingTask();
        }
    }

    /**
     * Higher priority ordinal sorts first: this HIGH (2) against NORMAL (1) gives 1 - 2 = -1. With
     * equal priorities, the earlier-created task sorts first. Since getPriority returns NORMAL
     * here, the order is plain creation order unless a subclass overrides it.
     */
    public int compareTo(FileDownload filedownload)
    {
        Priority priority = getPriority();
        Priority otherPriority = filedownload.getPriority();
        if (priority == otherPriority)
        {
            return mSequence - filedownload.mSequence;
        } else
        {
            return otherPriority.ordinal() - priority.ordinal();
        }
    }

    protected Priority getPriority()
    {
        return Priority.NORMAL;
    }

    /**
     * Acts on the stored status. 1 pauses and 2 starts. 4 resets and restarts only when the file
     * on disk is gone. Any other value resets if the file is missing and then starts.
     */
    protected void onChangeStatus()
    {
        DOWNLOAD_INFO downloadInfo = mDownloadInfo;
        switch (downloadInfo.downloadStatus)
        {
        case 1: // '\001'
            pause();
            break;

        case 2: // '\002'
            start();
            break;

        case 4: // '\004'
            if (!FILE.isExist(downloadInfo.filePathName))
            {
                mDownloadInfo.reset();
                start();
            }
            break;

        default:
            if (!FILE.isExist(downloadInfo.filePathName))
            {
                mDownloadInfo.reset();
            }
            start();
            break;
        }
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.mDownload_INFO.filePathName);
    }

    protected void onError()
    {
        super.onError();
        FileDownloadManager.getInstance().onDownloadError(mFileProperty.mDownload_INFO.filePathName);
        if (mFileProperty.mType == FileDownloadInfor.PROPERTY_TYPE_APK)
        {
            FileDownloadManager.getInstance().startAPKWaitingTask();
        }
        LOG.I("Download", mErrorMsg);
    }

    /**
     * Only notifies the manager that the total size is now known; no base-class handler is called
     * here.
     */
    protected void onFileTotalSize()
    {
        FileDownloadManager.getInstance().onFileSizeKnown(mFileProperty.mDownload_INFO.filePathName);
    }

    protected void onFinish()
    {
        super.onFinish();
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.mDownload_INFO.filePathName);
        if (mFileProperty.mType == FileDownloadInfor.PROPERTY_TYPE_APK)
        {
            FileDownloadManager.getInstance().startAPKWaitingTask();
        }
    }

    protected void onRecv()
    {
        super.onRecv();
        FileDownloadManager.getInstance().onDownloadProgress(mFileProperty.mDownload_INFO.filePathName);
    }

    public void pause()
    {
        super.pause();
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.mDownload_INFO.filePathName);
        if (mFileProperty.mType == FileDownloadInfor.PROPERTY_TYPE_APK)
        {
            FileDownloadManager.getInstance().startAPKWaitingTask();
        }
    }

    protected int sequenceGenerator()
    {
        return FileDownloadConfig.SequenceGenerator.incrementAndGet();
    }

    /**
     * Each call reapplies URL.appendURLParam to the stored URL. For APK files whose URL is not in
     * DownloadUrlCache, the temp file is deleted before super.start, so no earlier partial data is
     * resumed.
     */
    public void start()
    {
        mDownloadInfo.mDownloadURL = URL.appendURLParam(mDownloadInfo.mDownloadURL);
        LOG.D("ttttt", (new StringBuilder("downloadURL:")).append(mDownloadInfo.mDownloadURL).toString());
        if (!com.torbedor.iReader.core.download.DownloadUrlCache.getInstance().contains(mDownloadInfo.mDownloadURL) && mFileProperty.mType == FileDownloadInfor.PROPERTY_TYPE_APK)
        {
            FILE.delete(mDownloadInfo.mTmpFilePath);
        }
        super.start();
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.mDownload_INFO.filePathName);
    }

    public void waiting()
    {
        super.waiting();
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.mDownload_INFO.filePathName);
    }

    private enum Priority
    {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

}
