package com.torbedor.iReader.batch.model;

/**
 * The downloads under way of one kind: listed, paused and started together or one by one, cleared. The list screen
 * passes on its own pause and resume.
 */
public abstract class DownloadingModel<T> {

    /** Told the list (with the kind's type), a change of one item's state, and the end of clearing. */
    public interface IDownloadingListener {
        void onLoadDownloadingList(java.util.List<?> items, int type);

        void onLoadIngListFailed();

        void updateItem(int type, int id, int status);

        void onAllFilesDeleted();
    }

    public abstract void loadDownloadingList();

    public abstract void clearAllRunningTasks();

    public abstract int getNoneFinishTaskCount();

    public abstract boolean isNoRunningTasks();

    public abstract void onPauseAllTasks();

    public abstract void onStartAllTasks();

    public abstract void onClearDownload(T item);

    public abstract void restartDownload(T item);

    public abstract void stopDownload(T item);

    public abstract void loadFee(T item);

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
