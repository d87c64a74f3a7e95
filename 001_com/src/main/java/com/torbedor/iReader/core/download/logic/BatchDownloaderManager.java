package com.torbedor.iReader.core.download.logic;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The batch download of audio chapters: a queue of DownloadTasks fetched one at a time, in the order they came.
 * A finished chapter leaves the queue (its file stands in the Downloader's place); a failed or stopped one stays
 * until it is started again or cleared. Observers hear each change (the kind and the chapter id) on the main thread.
 * Nothing starts without a network.
 */
public class BatchDownloaderManager {
    private static final int MAX_RUNNING = 1;
    private static final BatchDownloaderManager sInstance = new BatchDownloaderManager();

    private final LinkedHashMap<String, DownloadTask> tasks = new LinkedHashMap<>();
    private final CopyOnWriteArrayList<PluginRely.OnDownloadStateChangedListener> observers = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static BatchDownloaderManager instance() {
        return sInstance;
    }

    public void addDownloadObserver(PluginRely.OnDownloadStateChangedListener listener) {
        if (listener != null && !observers.contains(listener)) {
            observers.add(listener);
        }
    }

    public void removeDownloadObserver(PluginRely.OnDownloadStateChangedListener listener) {
        observers.remove(listener);
    }

    /** The chapters in the queue, by "type_bookId_chapterId". */
    public synchronized Map<String, DownloadTask> getDownloadTask() {
        return new LinkedHashMap<>(tasks);
    }

    public synchronized DownloadTask getDownloadTask(int bookId, int chapterId, int type) {
        return tasks.get(DownloadTask.key(bookId, chapterId, type));
    }

    public synchronized boolean isTaskExist(int bookId, int chapterId, int type) {
        return tasks.containsKey(DownloadTask.key(bookId, chapterId, type));
    }

    /** The chapter's file is on disk. */
    public boolean isDownloaded(int bookId, int chapterId, int type) {
        Downloader downloader = DownloadManager.getInstance().getDownloader(type);
        return downloader != null && FILE.isExist(downloader.getChapterPath(String.valueOf(bookId), chapterId));
    }

    public synchronized int getNoneFinishTaskCount() {
        return tasks.size();
    }

    /** No chapter is being fetched or waits its turn. */
    public synchronized boolean isNoRunningTasks() {
        for (DownloadTask task : tasks.values()) {
            int status = task.mDownloadInfo.downloadStatus;
            if (status == 1 || status == 3) {
                return false;
            }
        }
        return true;
    }

    /** Downloads the chapter: it joins the queue, or waits again when it stood stopped or failed. */
    public void restartDownloadWithCheckNetwork(int bookId, String bookName, int chapterId, String chapterName, int type) {
        if (isDownloaded(bookId, chapterId, type)) {
            return;
        }
        DownloadTask task;
        synchronized (this) {
            task = tasks.get(DownloadTask.key(bookId, chapterId, type));
            if (task == null) {
                task = new DownloadTask(bookId, bookName, chapterId, chapterName, type);
                tasks.put(task.getKey(), task);
            }
        }
        feeWithCheckNetwork(task);
    }

    /** Lets a queued chapter wait its turn again (after its fee was settled, or to retry it). */
    public void feeWithCheckNetwork(DownloadTask task) {
        if (task == null || Device.getNetType() == -1) {
            return;
        }
        synchronized (this) {
            if (tasks.get(task.getKey()) != task || task.mDownloadInfo.downloadStatus == 1) {
                return;
            }
            task.mDownloadInfo.downloadStatus = 3;
        }
        notifyWait(task);
        schedule();
    }

    /**
     * Starts the queue again when there is a network: the failed chapters, and the stopped ones unless the network
     * just came back (onNetChange), which leaves what the user stopped stopped.
     */
    public void restartDownloadListWithCheckNetwork(boolean onNetChange) {
        if (Device.getNetType() == -1) {
            return;
        }
        List<DownloadTask> waiting = new ArrayList<>();
        synchronized (this) {
            for (DownloadTask task : tasks.values()) {
                int status = task.mDownloadInfo.downloadStatus;
                if (status == 0 || (status == 2 && !onNetChange)) {
                    task.mDownloadInfo.downloadStatus = 3;
                    waiting.add(task);
                }
            }
        }
        for (DownloadTask task : waiting) {
            notifyWait(task);
        }
        schedule();
    }

    public void stopDownload(int bookId, int chapterId, int type) {
        DownloadTask task = getDownloadTask(bookId, chapterId, type);
        if (task != null) {
            stop(task);
            schedule();
        }
    }

    public void stopAllDownloads() {
        for (DownloadTask task : getDownloadTask().values()) {
            int status = task.mDownloadInfo.downloadStatus;
            if (status == 1 || status == 3) {
                stop(task);
            }
        }
    }

    /** Takes the chapter out of the queue; what was fetched of it goes. */
    public void clearRunningTask(DownloadTask task) {
        DownloadTask queued;
        synchronized (this) {
            queued = tasks.remove(task.getKey());
        }
        if (queued != null) {
            cancel(queued);
            schedule();
        }
    }

    public void clearAllRunningTasks() {
        List<DownloadTask> all;
        synchronized (this) {
            all = new ArrayList<>(tasks.values());
            tasks.clear();
        }
        for (DownloadTask task : all) {
            cancel(task);
        }
    }

    private void cancel(DownloadTask task) {
        Download processor = task.getProcessor();
        task.setProcessor(null);
        if (processor != null) {
            processor.cancel();
        } else {
            task.mDownloadInfo.reset();
        }
    }

    private void stop(final DownloadTask task) {
        Download processor = task.getProcessor();
        task.setProcessor(null);
        if (processor != null) {
            processor.pause();
        }
        task.mDownloadInfo.downloadStatus = 2;
        post(new Notice() {
            @Override
            void tell(PluginRely.OnDownloadStateChangedListener l) {
                l.onStop(task.type, task.mChapterId);
            }
        });
    }

    /** Starts the waiting chapters in queue order while fewer than MAX_RUNNING are fetched. */
    private void schedule() {
        List<DownloadTask> starting = new ArrayList<>();
        synchronized (this) {
            int running = 0;
            for (DownloadTask task : tasks.values()) {
                if (task.mDownloadInfo.downloadStatus == 1) running++;
            }
            for (DownloadTask task : tasks.values()) {
                if (running >= MAX_RUNNING) break;
                if (task.mDownloadInfo.downloadStatus == 3) {
                    task.mDownloadInfo.downloadStatus = 1;
                    starting.add(task);
                    running++;
                }
            }
        }
        for (DownloadTask task : starting) {
            start(task);
        }
    }

    private void start(final DownloadTask task) {
        Download processor = new Download() {
            private int percent = -1;

            @Override
            protected void onRecv() {
                task.mProgress = DOWNLOAD_INFO.createDownloadProgress(mDownloadInfo.fileTotalSize, mDownloadInfo.fileCurrSize);
                final int now = (int) (task.mProgress * 100);
                if (now != percent) {
                    percent = now;
                    post(new Notice() {
                        @Override
                        void tell(PluginRely.OnDownloadStateChangedListener l) {
                            l.onProgressChanged(task.type, task.mChapterId, now);
                        }
                    });
                }
            }

            @Override
            protected void onFinish() {
                task.mProgress = 1f;
                task.setProcessor(null);
                synchronized (BatchDownloaderManager.this) {
                    tasks.remove(task.getKey());
                }
                post(new Notice() {
                    @Override
                    void tell(PluginRely.OnDownloadStateChangedListener l) {
                        l.onCompleted(task.type, task.mChapterId);
                    }
                });
                schedule();
            }

            @Override
            protected void onError() {
                final Exception error = new Exception(mErrorMsg);
                task.setProcessor(null);
                post(new Notice() {
                    @Override
                    void tell(PluginRely.OnDownloadStateChangedListener l) {
                        l.onError(task.type, task.mChapterId, error);
                    }
                });
                schedule();
            }
        };
        processor.init(task.mDownloadInfo);
        task.setProcessor(processor);
        post(new Notice() {
            @Override
            void tell(PluginRely.OnDownloadStateChangedListener l) {
                l.onStart(task.type, task.mChapterId);
            }
        });
        processor.start();
    }

    private void notifyWait(final DownloadTask task) {
        post(new Notice() {
            @Override
            void tell(PluginRely.OnDownloadStateChangedListener l) {
                l.onWait(task.type, task.mChapterId);
            }
        });
    }

    private abstract static class Notice {
        abstract void tell(PluginRely.OnDownloadStateChangedListener listener);
    }

    private void post(final Notice notice) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PluginRely.OnDownloadStateChangedListener l : observers) {
                    notice.tell(l);
                }
            }
        });
    }

    public static final String TABLE_BATCH_DOWNLOAD = "batch_download";

    /** The table of the queued chapters (DbTableInitializer makes it when the database is first opened). */
    public String getTableName() {
        return TABLE_BATCH_DOWNLOAD;
    }

    public void createTable() {
        com.torbedor.iReader.DB.DBAdapter.getInstance().createTB("create table if not exists " + TABLE_BATCH_DOWNLOAD
                + " (type integer, bookId integer, bookName text, chapterId integer, chapterName text, status integer,"
                + " primary key (type, bookId, chapterId))");
    }
}
