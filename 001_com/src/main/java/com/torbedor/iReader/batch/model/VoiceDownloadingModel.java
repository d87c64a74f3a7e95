/*
 * Shows the batch downloader's chapter tasks as a list of `ChapterBean` and forwards download
 * state changes to the listener as integer status codes. `loadDownloadingList` takes a snapshot of
 * the tasks and registers `stateListener` with the manager, and `onDestroy` removes it, so the two
 * calls belong together. Every other method delegates to the `BatchDownloaderManager` singleton,
 * reached either through the `downloaderManager` field or through `instance()`.
 */
package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadTask;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VoiceDownloadingModel extends DownloadingModel<ChapterBean> {
	private BatchDownloaderManager downloaderManager;
	public static final String TAG = "VoiceDownloadingModel";

	/**
	 * Each callback passes the book type and id with a fixed status to `updateItem`. `onStart` and
	 * `onLoadTasker` both send -2. Events arriving after the listener is gone are dropped by the
	 * null check.
	 */
	private PluginRely.OnDownloadStateChangedListener stateListener = new PluginRely.OnDownloadStateChangedListener() {

		@Override
		public void onStart(int bookType, int bookId) {
			if (listener != null) {
				listener.updateItem(bookType, bookId, -2);
			}
		}

		@Override
		public void onProgressChanged(int bookType, int bookId, int progress) {
			if (listener != null) {
				listener.updateItem(bookType, bookId, 1);
			}
		}

		@Override
		public void onError(int bookType, int bookId, Exception ex) {
			if (listener != null) {
				listener.updateItem(bookType, bookId, -1);
			}
		}

		@Override
		public void onCompleted(int bookType, int bookId) {
			if (listener != null) {
				listener.updateItem(bookType, bookId, 4);
			}
		}

		@Override
		public void onStop(int bookType, int bookId) {
			if (listener != null) {
				listener.updateItem(bookType, bookId, 2);
			}
		}

		@Override
		public void onCancelFee(int bookType, int bookId) {
			if (listener != null) {
				listener.updateItem(bookType, bookId, 8);
			}
		}

		@Override
		public void onWait(int bookType, int bookId) {
			if (listener != null) {
				listener.updateItem(bookType, bookId, 3);
			}
		}

		@Override
		public void onLoadTasker(int bookType, int bookId) {
			if (listener != null) {
				listener.updateItem(bookType, bookId, -2);
			}
		}
	};

	private IDownloadingListener listener;

	public VoiceDownloadingModel(IDownloadingListener listener) {
		this.listener = listener;
		downloaderManager = BatchDownloaderManager.instance();
	}

	@Override
	public void loadDownloadingList() {
		// The list is built once from each task's ids, names, type, status and progress. Later
		// changes reach the UI only through `stateListener`.
		Map<String, DownloadTask> tasks = BatchDownloaderManager.instance().getDownloadTask();
		final List<ChapterBean> dataList = new ArrayList<ChapterBean>();
		for (Map.Entry<String, DownloadTask> e : tasks.entrySet()) {
			DownloadTask task = e.getValue();
			ChapterBean bean = new ChapterBean();
			bean.mBookId = task.mBookId;
			bean.mChapterId = task.mChapterId;
			bean.mBookName = task.mBookName;
			bean.mChapterName = task.mChapterName;
			bean.mType = task.type;
			bean.downloadStatus = task.mDownloadInfo.downloadStatus;
			bean.mProgress = task.mProgress;
			dataList.add(bean);
		}
		// The observer is registered after the snapshot, and the list is posted on the handler
		// with type 27 whatever the tasks' own types are.
		downloaderManager.addDownloadObserver(stateListener);
		IreaderApplication.getInstance().getHandler().post(new Runnable() {

			@Override
			public void run() {
				listener.onLoadDownloadingList(dataList, 27);
			}
		});

	}

	@Override
	public void clearAllRunningTasks() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				BatchDownloaderManager.instance().clearAllRunningTasks();
				IreaderApplication.getInstance().getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onAllFilesDeleted();
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		downloaderManager.removeDownloadObserver(stateListener);
	}

	@Override
	public int getNoneFinishTaskCount() {
		return BatchDownloaderManager.instance().getNoneFinishTaskCount();
	}

	@Override
	public void onPause() {
		if (downloaderManager.getDownloadTask() != null) {
			for (DownloadTask item : downloaderManager.getDownloadTask().values()) {
				if (item == null)
					continue;
				if (item.getProcessor() != null) {
					item.getProcessor().pause();
				}
			}
		}
	}
	
	@Override
	public void	onResume() {
		if (downloaderManager.getDownloadTask() != null) {
			for (DownloadTask item : downloaderManager.getDownloadTask().values()) {
				if (item == null)
					continue;
				if (item.getProcessor() != null) {
					item.getProcessor().resume();
				}
			}
		}
	}

	@Override
	public void onPauseAllTasks() {
		BatchDownloaderManager.instance().stopAllDownloads();
	}

	@Override
	public void onStartAllTasks() {
		BatchDownloaderManager.instance().restartDownloadListWithCheckNetwork(false);
	}

	@Override
	public boolean isNoRunningTasks() {
		return BatchDownloaderManager.instance().isNoRunningTasks();
	}

	@Override
	public void loadFee(ChapterBean item) {
		if (item == null)
			return;

		DownloadTask task = BatchDownloaderManager.instance().getDownloadTask(item.mBookId, item.mChapterId, item.mType);
		if (task != null) {
			downloaderManager.feeWithCheckNetwork(task);
		}
	}

	@Override
	public void onClearDownload(ChapterBean item) {
		if (item == null)
			return;

		// A new `DownloadTask` is built from the bean's ids, names and type and handed to
		// `clearRunningTask`, instead of looking up the stored task.
		DownloadTask task = new DownloadTask(item.mBookId, item.mBookName, item.mChapterId, item.mChapterName, item.mType);
		BatchDownloaderManager.instance().clearRunningTask(task);
	}

	@Override
	public void restartDownload(ChapterBean bean) {
		if (bean == null)
			return;
		downloaderManager.restartDownloadWithCheckNetwork(bean.mBookId, bean.mBookName, bean.mChapterId, bean.mChapterName, bean.mType);
	}

	@Override
	public void stopDownload(ChapterBean item) {
		if (item == null)
			return;
		downloaderManager.stopDownload(item.mBookId, item.mChapterId, item.mType);
	}
}
