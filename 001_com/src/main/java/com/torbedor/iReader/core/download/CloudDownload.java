package com.torbedor.iReader.core.download;

import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.core.ebk3.CloudDownloadManager;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

/**
 * Fetching one shelf book that stands only in the cloud: its download address saved to its file.
 */
public class CloudDownload {

    public interface Listener {
        void onEnd(CloudDownload download, boolean success);
    }

    private final BookShelfItem item;
    private final DOWNLOAD_INFO info = new DOWNLOAD_INFO();
    private HttpChannel channel;

    public CloudDownload(BookShelfItem item) {
        this.item = item;
        info.fileTotalSize = item.mDownTotalSize;
        info.downloadStatus = 3;
    }

    public DOWNLOAD_INFO getDownloadInfo() {
        return info;
    }

    public String getFilePath() {
        return item.getFilePath();
    }

    public boolean isRunning() {
        return channel != null;
    }

    /** Starts the fetch; listener hears once whether the file was saved. */
    public void start(final Listener listener) {
        info.downloadStatus = 1;
        channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel ch, int what, Object result) {
                if (what != AbsHttpChannel.EVENT_FILE && what != AbsHttpChannel.EVENT_ERROR) {
                    return;
                }
                channel = null;
                info.downloadStatus = what == AbsHttpChannel.EVENT_FILE ? 4 : 0;
                listener.onEnd(CloudDownload.this, what == AbsHttpChannel.EVENT_FILE);
            }
        });
        channel.getUrlFile(item.mDownUrl, getFilePath());
    }

    /** The file was fetched by another download (a serialized book's own): this task ends as saved. */
    public void finish() {
        channel = null;
        info.downloadStatus = 4;
        CloudDownloadManager.getInstance().onTaskFinished(this);
    }

    /** The resource (e.g. magazine) the book belongs to, 0 for none. */
    public int getResourceId() {
        return item.mResourceId;
    }
}
