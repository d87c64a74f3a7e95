/*
 * Fetches chapter headers on one background thread, one at a time. Callers submit tasks keyed by
 * taskKey. enqueue drops a key that is still pending, but may raise that pending task to high
 * priority. The queue hands the worker high-priority tasks first, and the newest first within each
 * class. For each task the worker does one of three things: it parses a header file already on
 * disk, it reuses a head cached by CartoonDownloadManager, or it hands a download task to that
 * manager and blocks on the shared static lock. A key leaves the pending map only after the worker
 * is done with it. stop sets a flag, wakes the worker and queues an empty sentinel task.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.JNI.runtime.cartcore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.download.CartoonDownloadManager;
import com.torbedor.iReader.cartoon.download.CartoonHeadResult;
import com.torbedor.iReader.cartoon.download.DownloadSync;
import com.torbedor.iReader.cartoon.download.HeadDownloadTask;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

public class HeadWorkQueue {
    /**
     * Static, so the workers of all instances share one lock. It is reset before each task and
     * waited on while a download runs.
     */
    private static final DownloadSync.Lock downloadLock = new DownloadSync.Lock();

    private boolean stopped;
    /**
     * Holds each task that is queued or being worked on, keyed by taskKey. Guarded by
     * synchronizing on the map itself, so the check-then-act steps in enqueue stay atomic.
     */
    private final ConcurrentHashMap<String, HeadTask> pendingByPath = new ConcurrentHashMap<String, HeadTask>();
    private final PriorityBlockingQueue<HeadTask> queue = new PriorityBlockingQueue<HeadTask>();
    private final HeadWorker worker = new HeadWorker();

    /**
     * Starts the worker at once; it blocks in take until the first submit.
     */
    HeadWorkQueue() {
        worker.start();
    }

    private void enqueue(HeadTask task) {
        synchronized (pendingByPath) {
            // A duplicate key is never queued twice. Only a move to a high priority is copied onto
            // the pending task, together with a fresh timestamp; any other priority change is
            // ignored.
            if (pendingByPath.containsKey(task.taskKey)) {
                HeadTask existingTask = pendingByPath.get(task.taskKey);
                if (task.priority != existingTask.priority) {
                    if (CartoonFileUtil.isHighPriority(task.priority)) {
                        existingTask.priority = task.priority;
                        existingTask.updateTimestamp();
                    }
                }
                return;
            }
            // Checks again under the same re-entrant lock, so the put and the queue add stay
            // paired.
            if (tryAddPending(task)) {
                queue.add(task);
            }
        }
    }

    private boolean tryAddPending(HeadTask task) {
        synchronized (pendingByPath) {
            if (!pendingByPath.containsKey(task.taskKey)) {
                LOG.I("LOG", "PaintId:" + task.paintId + " Path:" + task.taskKey);
                pendingByPath.put(task.taskKey, task);
                return true;
            }
        }
        return false;
    }

    private void clearPending() {
        synchronized (pendingByPath) {
            pendingByPath.clear();
        }
    }

    private void removePending(String headPath) {
        synchronized (pendingByPath) {
            if (pendingByPath.containsKey(headPath)) {
                pendingByPath.remove(headPath);
            }
        }
    }

	/**
	 * taskKey, not headPath, decides what counts as a duplicate.
	 */
	protected void submit(String headPath, String taskKey, String bookId, int paintId, int index, int priority) {
        HeadTask headTask = new HeadTask(bookId, paintId, index, headPath, priority, taskKey);
        enqueue(headTask);
    }

	public void stop() {
        stopped = true;
        // Wakes a worker that is waiting on a download, so it can see the stopped flag.
        try {
            synchronized (downloadLock) {
                downloadLock.notifyAll();
            }
        } catch (Exception e) {
        }
        // Sentinel task with an empty bookId and paintId 0, which the worker skips. It only makes
        // a worker blocked in take return. The empty bookId also stops HeadTask from parsing it as
        // a number.
        enqueue(new HeadTask("", 0, 0, "", -1, ""));
        clearPending();
    }

	private class HeadWorker extends Thread {
        private HeadWorker() {
            super("---Cartoon HeadWork Thread");
        }

        @Override
        public void run() {
            HeadTask headTask = null;
            while (true) {
                try {
                    if (stopped) {
                        break;
                    }
                    headTask = queue.take();
                    // Clears the state left on the lock by the previous download before this task
                    // can use it.
                    downloadLock.reset();
                    if (headTask != null) {
                        if (StringUtil.isEmpty(headTask.bookId) && headTask.paintId == 0) {
                            if (stopped) {
                                break;
                            }
                            continue;
                        }
                        PATH.getCartoonPaintHeadPath(headTask.bookId,
                                String.valueOf(headTask.paintId));
                        // A paint that is being bought is always fetched again, bypassing both the
                        // file on disk and the cached head.
                        boolean isBuying = CartoonDownloadManager.getInstance().buyingPaintIds.contains(headTask.paintId);

                        if (FILE.isExist(headTask.headPath) && !isBuying) {
                            sendHead(headTask);
                        } else {
                            // Example: bookId "12" and paintId 5 give URL_CHAP_FEE +
                            // "?bid=12&cp=5&rt=3", then the FeeManager params, then whatever
                            // appendURLParam adds.
                            String url = HeadWorkQueue.this.buildFeeUrl(headTask.bookId, headTask.paintId);
                            url = URL.appendURLParam(url);
                            HeadDownloadTask task = new HeadDownloadTask(url, headTask);
                            CartoonPaintHead head = CartoonDownloadManager.getInstance().getCachedHead(headTask.taskKey);
                            if (head != null && !isBuying) {
                                CartoonDownloadManager.getInstance().dispatchHead(headTask.priority, headTask, head);
                            } else {
                                task.setLock(downloadLock);
                                CartoonDownloadManager.getInstance().addTask(task);
                                CartoonDownloadManager.getInstance().markDownloading(headTask.taskKey);
                                // Waits only if the lock is not yet marked ready, so a download
                                // that finished early is not missed. A notifyAll from stop also
                                // ends the wait.
                                synchronized (downloadLock) {
                                    if (!downloadLock.ready) {
                                        downloadLock.wait();
                                    }
                                }
                            }
                        }

                        if (stopped) {
                            break;
                        }
                    } else {
                        if (stopped) {
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    if (stopped) {
                        break;
                    }
                } finally {
                    // Runs after the wait ends, even on interrupt, so the key can be submitted
                    // again. While a download is in flight, duplicates are still dropped.
                    if (headTask != null) {
                        removePending(headTask.taskKey);
                    }
                }
            }
        }

		private void sendHead(HeadTask headTask) {
			// Reads the header from the local file through the native core, with no network
			// request.
			CartoonPaintHead paintHead = CartoonFileUtil.parseHead(cartcore.getEpubHeader(headTask.headPath));
			CartoonHeadResult headResult = new CartoonHeadResult(headTask.priority, headTask, paintHead);
			APP.sendMessage(910012, headResult);
		}
    }

    private String buildFeeUrl(String bookId, int paintId) {
        return URL.URL_CHAP_FEE + "?bid=" + bookId + "&cp=" + paintId + "&rt=3" + FeeManager.getInstance().getParams();
    }

	static public class HeadTask implements Comparable<HeadTask> {
		public String bookId;
		public int paintId;
		public String headPath;
		public String drmKey;
		public String taskKey;
		public int priority;
		public int paintIndex;
		private long lastUpdated;

		public HeadTask(String bookId, int paintId, int index, String headPath, int priority, String taskKey) {
			this.bookId = bookId;
			this.paintId = paintId;
			this.paintIndex = index;
			this.headPath = headPath;
			// A non-empty bookId must be numeric; otherwise parseInt throws NumberFormatException
			// out of the constructor, and so out of submit.
			this.drmKey = StringUtil.isEmpty(bookId) ? "" : com.torbedor.iReader.core.drm.DrmKeyUtil.buildKey(Integer.parseInt(bookId), paintId);
			this.priority = priority;
			this.taskKey = taskKey;
			updateTimestamp();
		}

		private void updateTimestamp() {
			lastUpdated = System.currentTimeMillis();
		}

		/**
		 * PriorityBlockingQueue takes the smallest task first. A high-priority task sorts before a
		 * non-high one; otherwise the later lastUpdated sorts first. Example: normal tasks stamped
		 * 100 and 200 give 200 first, and a high task stamped 100 beats a normal one stamped 200.
		 * Equal stamps compare as 0, leaving their order unspecified.
		 */
		@Override
		public int compareTo(HeadTask another) {
			if (another.priority != this.priority) {
				boolean anotherHigh = CartoonFileUtil.isHighPriority(another.priority);
				boolean thisHigh = CartoonFileUtil.isHighPriority(this.priority);
				if (anotherHigh && !thisHigh) {
					return 1;
				}
				if (thisHigh && !anotherHigh) {
					return -1;
				}
			}
			if (another.lastUpdated > lastUpdated) {
				return 1;
			}
			if (another.lastUpdated < lastUpdated) {
				return -1;
			}
			return 0;
		}
	}
}
