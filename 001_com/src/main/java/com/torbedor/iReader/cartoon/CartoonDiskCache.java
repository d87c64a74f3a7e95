/*
 * Runs a background thread that keeps the cartoon cache directory at no more than 2000 files.
 * Callers hand it CacheTask objects through enqueue, and each ordinary task taken from the
 * priority queue triggers one trim. shutdown sets the quit flag and queues a stop task. The loop
 * ends when that stop task is taken, or when an interrupt arrives after quit is set.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class CartoonDiskCache extends Thread {

    private final PriorityBlockingQueue<CacheTask> taskQueue = new PriorityBlockingQueue<>();

    private boolean quit;

    public CartoonDiskCache() {
        super("---Cartoon DiskCache Thread---");
    }

    /**
     * Any exception while listing, sorting or deleting is swallowed, so a failed trim leaves the
     * files as they are and the thread keeps running.
     */
    private void trimCache() {
        try {
            File cartoonFolder = new File(PATH.getCartoonCacheDir());
            if (cartoonFolder.exists()) {
                if (cartoonFolder.isDirectory()) {
                    File[] files = cartoonFolder.listFiles();
                    if (files != null) {
                        int size = files.length;
                        int fileMaxSum = 2000;
                        // Example: with 2050 files, the list is sorted newest first and i runs
                        // from 2000 to 2049, so the 50 oldest are deleted. With 2000 or fewer
                        // files nothing is touched.
                        if (size > fileMaxSum) {
                            // Arrays.asList is backed by the array, so sorting it in place works
                            // even though the list cannot grow or shrink.
                            List<File> cartoonfileList = Arrays.asList(files);
                            // newest first, so the oldest files are deleted
                            Collections.sort(cartoonfileList, new Comparator<File>() {
                                @Override
                                public int compare(File lhs, File rhs) {
                                    long l = lhs.lastModified();
                                    long r = rhs.lastModified();
                                    return (l > r ? -1 : (l < r ? 1 : 0));
                                }
                            });
                            size = cartoonfileList.size();
                            for (int i = fileMaxSum; i < size; i++) {
                                File file = cartoonfileList.get(i);
                                FILE.deleteFileSafe(file);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void enqueue(CacheTask task) {
        taskQueue.add(task);
    }

    /**
     * If take() is interrupted, the loop ends only when quit is already true.
     */
    public void shutdown() {
        quit = true;
        CacheTask task = new CacheTask();
        task.isStopTask = true;
        enqueue(task);
    }

    @Override
    public void run() {
        try {
            while (true) {
                try {
                    CacheTask task = taskQueue.take();
                    if (task == null)
                        continue;
                    if (task.isStopTask)
                        break;
                    trimCache();
                } catch (InterruptedException e) {
                    if (quit)
                        break;
                }
            }
        } catch (Throwable t) {
            throw t;
        }

    }

    public static class CacheTask implements Comparable<CacheTask> {
        public long createdAt;
        public boolean isStopTask;

        public CacheTask() {
            createdAt = System.currentTimeMillis();
        }

        @Override
        public int compareTo(CacheTask another) {
            // Returns 1 only when the other task was created later. Equal or earlier times give 0,
            // so the queue sees those pairs as ties.
            boolean isLargeOne = another.createdAt > createdAt;
            return isLargeOne ? 1 : 0;
        }
    }

}
