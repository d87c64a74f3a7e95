package com.peldedex.adcode;

import android.net.Uri;
import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Dispatches download tasks across the ready, running and waiting queues.
 */
public class DownloadDispatcher {
    public InfoStore infoStore;
    public final AtomicInteger finishedCount = new AtomicInteger();
    public final AtomicInteger pendingCount = new AtomicInteger();

    public final List<DownloadTask2> readyTasks;
    public final List<DownloadTask2> runningTasks;
    public final List<DownloadTask2> waitingTasks;
    public final List<DownloadTask2> finishedTasks;

    public volatile ExecutorService executor;

    public DownloadDispatcher(
            List<DownloadTask2> readyTasks,
            List<DownloadTask2> runningTasks,
            List<DownloadTask2> waitingTasks,
            List<DownloadTask2> finishedTasks) {
        this.readyTasks = readyTasks;
        this.runningTasks = runningTasks;
        this.waitingTasks = waitingTasks;
        this.finishedTasks = finishedTasks;
    }

    public void setInfoStore(InfoStore store) {
        this.infoStore = store;
    }

    public final boolean isTaskQueued(TaskInfo task) {
        // 1. 检查准备列表(ready)是否有冲突
        if (findConflict(task, readyTasks, null, null)) return true;
        // 2. 检查运行列表(running)是否有冲突
        if (findConflict(task, runningTasks, null, null)) return true;
        // 3. 检查等待列表(waiting)是否有冲突
        if (findConflict(task, waitingTasks, null, null)) return true;

        return false;
    }

    public synchronized boolean isFileBusy(TaskInfo task) {
        File myFile = task.getFile();
        if (myFile == null) return false;

        // 遍历等待列表
        for (DownloadTask2 t : waitingTasks) {
            if (t.finished) continue;
            TaskInfo info = t.task;
            if (info == task) continue; // 跳过自己

            File otherFile = info.getFile();
            if (otherFile != null && myFile.equals(otherFile)) {
                return true;
            }
        }
        // 遍历正在运行列表
        for (DownloadTask2 t : runningTasks) {
            if (t.finished) continue;
            TaskInfo info = t.task;
            if (info == task) continue; // 跳过自己

            File otherFile = info.getFile();
            if (otherFile != null && myFile.equals(otherFile)) {
                return true;
            }
        }
        return false;
    }

    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(
                    0,
                    Integer.MAX_VALUE,
                    60,
                    TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    new NamedThreadFactory("OkDownload Download", false));
        }
        return executor;
    }

    /**
     * Moves ready tasks to the running list and starts them while fewer than five are active.
     */
    public final synchronized void promoteReadyTasks() {
        if (pendingCount.get() <= 0 && getActiveCount() < 5 && !readyTasks.isEmpty()) {
            Iterator<DownloadTask2> iterator = readyTasks.iterator();
            while (iterator.hasNext()) {
                DownloadTask2 readyTask = iterator.next();
                iterator.remove();
                TaskInfo info = readyTask.task;
                // 目标文件被占用时直接回调 FILE_BUSY
                if (isFileBusy(info)) {
                    AppLifecycle.getInstance().callbackDispatcher.listener.onStatusChanged(info, DownloadStatus2.FILE_BUSY, null);
                    continue;
                }
                runningTasks.add(readyTask);
                getExecutor().execute(readyTask);
                if (getActiveCount() >= 5) {
                    return;
                }
            }
        }
    }

    /**
     * Cancels the started tasks; tasks that could not be canceled are removed from
     * {@code finished}, the rest receive a CANCELED callback.
     */
    public final synchronized void cancelTasks(
            List<DownloadTask2> finished, List<DownloadTask2> started) {
        if (!started.isEmpty()) {
            for (final DownloadTask2 canceledTask : started) {
                boolean marked = false;
                synchronized (canceledTask) {
                    if (!canceledTask.finished && !canceledTask.canceled) {
                        canceledTask.finished = true;
                        marked = true;
                    }
                }
                if (!marked) {
                    finished.remove(canceledTask);
                    continue;
                }
                SystemClock.uptimeMillis();
                // 递增取消计数
                DownloadDispatcher self = AppLifecycle.getInstance().downloadDispatcher;
                synchronized (self) {
                    if (canceledTask.countsAsFinished) {
                        self.finishedCount.incrementAndGet();
                    }
                }
                RequestState state = canceledTask.state;
                if (state != null) {
                    state.canceled = true;
                }
                // 中断仍在运行的分块线程，没有分块时中断任务线程
                Object[] chunks = canceledTask.chunks.toArray();
                if (chunks != null && chunks.length != 0) {
                    for (Object chunk : chunks) {
                        if (chunk instanceof DownloadChunk) {
                            DownloadChunk downloadChunk = (DownloadChunk) chunk;
                            if (!downloadChunk.finished.get() && downloadChunk.thread != null) {
                                downloadChunk.thread.interrupt();
                            }
                        }
                    }
                } else if (canceledTask.thread != null) {
                    canceledTask.thread.interrupt();
                }
                if (state != null) {
                    ChunkWriter writer = state.getRequest();
                    ChunkWriter.IO_EXECUTOR.execute(new CancelWriteTask(writer));
                }
            }
        }

        if (!finished.isEmpty()) {
            if (finished.size() <= 1) {
                DownloadTask2 firstCanceledTask = finished.get(0);

                // 单个任务的取消回调
                IDownloadListener listener = AppLifecycle.getInstance().callbackDispatcher.listener;
                listener.onStatusChanged(firstCanceledTask.task, DownloadStatus2.CANCELED, null);

                return;
            }

            // 收集所有已取消任务的 info
            final List<TaskInfo> validFinishedTaskList = new ArrayList<>();
            for (DownloadTask2 validFinishTask : finished) {
                validFinishedTaskList.add(validFinishTask.task);
            }

            // 批量取消通知
            CallbackDispatcher2 dispatcher = AppLifecycle.getInstance().callbackDispatcher;
            if (validFinishedTaskList.size() > 0) {
                Iterator<TaskInfo> iterator = validFinishedTaskList.iterator();
                while (iterator.hasNext()) {
                    TaskInfo queueTask = iterator.next();
                    if (!queueTask.canceled) {
                        queueTask.listener.onStatusChanged(queueTask, DownloadStatus2.CANCELED, null);
                        iterator.remove();
                    }
                }
                // 其余任务通过 handler 投递回调
                dispatcher.handler.post(new CallbackRunnable(dispatcher, validFinishedTaskList));
            }
        }
    }

    public final int getActiveCount() {
        return runningTasks.size() - finishedCount.get();
    }

    public boolean completeFromCache(TaskInfo task) {
        // 1. 判断是否满足本地缓存条件（开关开启 且 已下载完成）
        if (task.cacheable && TaskState2.COMPLETED == AdFlags.getDownloadStatus(task)) {
            // 2. etag 为空时从存储中补齐，取不到则返回 false
            if (task.info.etag == null) {
                String etag = AppLifecycle.getInstance().resolver.resolve(task.url);
                if (etag == null) {
                    return false;
                }
                task.info.etag = etag;
            }

            // 3. 按任务 id 获取已保存的任务信息
            DownloadTask downloadTask = infoStore.get(task.id);

            if (downloadTask == null) {
                // 3.1 未找到时按本地文件重建
                // 复用 id, url, directory, etag
                downloadTask = new DownloadTask(task.id, task.url, task.directory, task.info.etag);

                Uri uri = task.uri;
                long totalLength;
                // 检查是否为 Content URI
                if (uri.getScheme().equals("content")) {
                    totalLength = AdFlags.getContentLength(uri);
                } else {
                    File file = task.getFile();
                    if (file == null) {
                        totalLength = 0L;
                    } else {
                        totalLength = file.length();
                    }
                }

                BlockInfo block = new BlockInfo(0, totalLength, totalLength);
                downloadTask.blocks.add(block);
            }

            // 4. 关联状态
            task.downloadTask = downloadTask;

            // 5. 触发完成回调
            AppLifecycle.getInstance().callbackDispatcher.listener.onStatusChanged(task, DownloadStatus2.COMPLETED, null);

            return true;
        }
        return false;
    }

    public final synchronized void collectTasksFor(
            PendingTask task,
            List<DownloadTask2> playList,
            List<DownloadTask2> cancelList) {
        // 准备队列：未取消且未结束的任务直接移出
        Iterator<DownloadTask2> iterator = readyTasks.iterator();
        while (iterator.hasNext()) {
            DownloadTask2 queueTask = iterator.next();
            final TaskInfo info = queueTask.task;
            if (info == task || info.id == task.getId()) {
                if (!queueTask.finished && !queueTask.canceled) {
                    iterator.remove();
                    playList.add(queueTask);
                }
                return;
            }
        }

        // 运行队列
        for (DownloadTask2 queueTask : runningTasks) {
            final TaskInfo info = queueTask.task;
            if (info == task || info.id == task.getId()) {
                playList.add(queueTask);
                // 加入取消列表
                cancelList.add(queueTask);
                return;
            }
        }

        // 等待队列
        for (DownloadTask2 queueTask : waitingTasks) {
            final TaskInfo info = queueTask.task;
            if (info == task || info.id == task.getId()) {
                playList.add(queueTask);
                // 加入取消列表
                cancelList.add(queueTask);
                return;
            }
        }
    }

    /**
     * 在给定集合中查找与 task 相同或写入同一文件的任务。
     *
     * @return 存在冲突时返回 true
     */
    public boolean findConflict(
            TaskInfo task,
            Collection<DownloadTask2> remainingTask,
            Collection<TaskInfo> sameTaskList,
            Collection<TaskInfo> fileBusyList) {

        CallbackDispatcher2 dispatcher = AppLifecycle.getInstance().callbackDispatcher;
        // 初始化返回值：默认没有冲突
        boolean foundConflict = false;
        Iterator<DownloadTask2> iterator = remainingTask.iterator();

        while (iterator.hasNext()) {
            final DownloadTask2 queueTask = iterator.next();
            if (queueTask.finished) continue;
            final TaskInfo existTask = queueTask.task;
            if (existTask.equals(task)) {
                if (queueTask.canceled) {
                    finishedTasks.add(queueTask);
                    iterator.remove();
                    return false;
                } else {
                    if (sameTaskList != null) sameTaskList.add(task);
                    else
                        dispatcher.listener.onStatusChanged(task, DownloadStatus2.SAME_TASK_BUSY, null);
                    return true;
                }
            }
            File existFile = queueTask.task.getFile();
            File taskFile = task.getFile();
            if (existFile != null && taskFile != null && existFile.equals(taskFile)) {
                if (fileBusyList != null) fileBusyList.add(task);
                else
                    dispatcher.listener.onStatusChanged(task, DownloadStatus2.FILE_BUSY, null);
                return true;
            }
        }
        return foundConflict;
    }
}
