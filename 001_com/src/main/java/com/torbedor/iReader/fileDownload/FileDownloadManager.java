package com.torbedor.iReader.fileDownload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The file downloads (plugins, skins, fonts, voices, apps) by the path they are saved to. A download added is kept
 * until cancelled; start and changeStatus run it (changeStatus pauses a running one). Apps (type 6) are fetched one
 * at a time: the others wait and the next starts when one ends. The listeners hear when a download completed, was
 * paused, failed or was cancelled (the FileDownloadListener statuses).
 */
public class FileDownloadManager {
    private static final FileDownloadManager INSTANCE = new FileDownloadManager();

    private final LinkedHashMap<String, FileDownload> tasks = new LinkedHashMap<>();
    private final List<FileDownloadListener> listeners = new ArrayList<>();

    private FileDownloadManager() {
        // What follows a download's end: plugin, font and skin installs, app updates, the page's and the user's notices.
        listeners.add(new DownloadCompleteHandler());
    }

    public static FileDownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(FileDownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Keeps the download (not started); one already kept for the path takes the new property's values. */
    public synchronized FileDownload add(FileDownloadInfor property) {
        if (property == null || property.mDownload_INFO == null) {
            return null;
        }
        String path = property.getFilePath();
        FileDownload task = tasks.get(path);
        if (task != null) {
            task.mFileProperty.switchValue(property);
            task.mFileProperty.mDownload_INFO.mDownloadURL = property.mDownloadURL;
            return task;
        }
        property.mDownload_INFO.mDownloadURL = property.mDownloadURL;
        task = new FileDownload(property);
        tasks.put(path, task);
        return task;
    }

    /** Keeps the download with the given status (4: the file was fetched already). */
    public synchronized FileDownload add(FileDownloadInfor property, int status) {
        FileDownload task = add(property);
        if (task != null) {
            task.mFileProperty.mDownload_INFO.downloadStatus = status;
        }
        return task;
    }

    public synchronized FileDownload getTask(String path) {
        return tasks.get(path);
    }

    public synchronized FileDownloadInfor getProperty(String path) {
        FileDownload task = tasks.get(path);
        return task == null ? null : task.mFileProperty;
    }

    /** The downloads whose status is the one given. */
    public synchronized ArrayList<FileDownload> getTasks(int status) {
        ArrayList<FileDownload> list = new ArrayList<>();
        for (FileDownload task : tasks.values()) {
            if (task.mFileProperty.mDownload_INFO.downloadStatus == status) {
                list.add(task);
            }
        }
        return list;
    }

    /** Starts the download; an app waits while another app is being fetched. */
    public void start(String path) {
        FileDownload task = getTask(path);
        if (task == null) {
            return;
        }
        if (task.mFileProperty.mType == FileDownloadInfor.PROPERTY_TYPE_APK && runningApk() != null) {
            task.waiting();
        } else {
            task.start();
        }
    }

    /** Pauses a running download, runs any other (fetching again a done one whose file is gone). */
    public void changeStatus(String path) {
        FileDownload task = getTask(path);
        if (task != null) {
            task.onChangeStatus();
        }
    }

    /** Stops and forgets the download; deleteFile also removes what was fetched. */
    public void cancel(String path, boolean deleteFile) {
        FileDownload task;
        synchronized (this) {
            task = tasks.remove(path);
        }
        if (task == null) {
            return;
        }
        task.cancel();
        if (deleteFile) {
            com.torbedor.iReader.tools.FILE.delete(path);
        }
        notifyListeners(task, FileDownloadListener.STATUS_CANCELED);
    }

    /** Starts the first waiting app once no app is being fetched. */
    public void startAPKWaitingTask() {
        FileDownload next = null;
        synchronized (this) {
            if (runningApk() != null) {
                return;
            }
            for (FileDownload task : tasks.values()) {
                if (task.mFileProperty.mType == FileDownloadInfor.PROPERTY_TYPE_APK && task.mFileProperty.mDownload_INFO.downloadStatus == 3) {
                    next = task;
                    break;
                }
            }
        }
        if (next != null) {
            next.start();
        }
    }

    private synchronized FileDownload runningApk() {
        for (FileDownload task : tasks.values()) {
            if (task.mFileProperty.mType == FileDownloadInfor.PROPERTY_TYPE_APK && task.mFileProperty.mDownload_INFO.downloadStatus == 1) {
                return task;
            }
        }
        return null;
    }

    public void onChangeStatus(String path) {
        FileDownload task = getTask(path);
        if (task == null) {
            return;
        }
        int status = task.mFileProperty.mDownload_INFO.downloadStatus;
        if (status == 4) {
            notifyListeners(task, FileDownloadListener.STATUS_COMPLETE);
        } else if (status == 2) {
            notifyListeners(task, FileDownloadListener.STATUS_PAUSED);
        }
    }

    public void onDownloadError(String path) {
        FileDownload task = getTask(path);
        if (task != null) {
            notifyListeners(task, FileDownloadListener.STATUS_ERROR);
        }
    }

    /** The size and the progress show in the download's own info; no status goes out for them. */
    public void onFileSizeKnown(String path) {
    }

    public void onDownloadProgress(String path) {
    }

    private void notifyListeners(FileDownload task, int status) {
        FileDownloadListener[] copy;
        synchronized (this) {
            copy = listeners.toArray(new FileDownloadListener[0]);
        }
        for (FileDownloadListener listener : copy) {
            listener.onDownloadChanged(task.mFileProperty, status);
        }
    }

    public synchronized void removeListener(FileDownloadListener listener) {
        listeners.remove(listener);
    }

    /** As cancel(path, deleteFile); notify false forgets the download without telling the listeners. */
    public void cancel(String path, boolean deleteFile, boolean notify) {
        if (notify) {
            cancel(path, deleteFile);
            return;
        }
        FileDownload task;
        synchronized (this) {
            task = tasks.remove(path);
        }
        if (task != null) {
            task.cancel();
            if (deleteFile) {
                com.torbedor.iReader.tools.FILE.delete(path);
            }
        }
    }

    /** A book fetched as a recommendation is opened: its finished download (status 4) is no longer kept. */
    public synchronized void removeRecommedDb(String path, int type, int bookId) {
        FileDownload task = tasks.get(path);
        if (task != null && task.mFileProperty.mDownload_INFO.downloadStatus == 4) {
            tasks.remove(path);
        }
    }
}
