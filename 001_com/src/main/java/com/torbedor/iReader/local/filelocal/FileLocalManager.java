/*
 * Lazily created singleton that runs the local-file work behind the file browser: importing,
 * deleting, matching against the index, scanning a directory, grouping items under letter headers,
 * changing a path, resolving a title and opening a book. Import, delete, index matching, path
 * update and scanning each run on a new background thread and report through listener callbacks on
 * that thread, so listeners must move any UI work to the main thread themselves. The volatile
 * importing and deleting flags are set to true when a batch starts and are checked before each
 * item, so clearing one from another thread stops that batch early. The dialog helpers register a
 * footer listener on an ActivityBase and post a message to its handler to show the prompt.
 */
package com.torbedor.iReader.local.filelocal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.cartoon.CartoonFileUtil;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.FileTitleResolver;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.io.File;
import java.util.ArrayList;

import filetools.FileDeleter;
import filetools.FileImporter;
import filetools.FileNameFilter;

/**
 * Local File 管理器
 * 文件导入 删除 打开 标题解析 目录扫描 分组等
 */
public class FileLocalManager {

	private static FileLocalManager   instance;
	/**
	 * Read on each pass of the importFiles loop; setting it to false from another thread ends the
	 * import before the next file.
	 */
	public        volatile boolean    importing;
	/**
	 * Read on each pass of the deleteFiles loop; setting it to false from another thread ends the
	 * deletion before the next file.
	 */
	public        volatile boolean    deleting;

	public static FileLocalManager getInstance() {
		if (instance == null) {
			// The double check locks on FileIndexManager.class, so this monitor is shared with any
			// code that synchronizes on that class.
			synchronized (FileIndexManager.class) {
				if (instance == null) {
					instance = new FileLocalManager();
				}
			}
		}
		return instance;
	}

	private FileLocalManager() {
		deleting = false;
		importing = false;
	}

	// ------------------------------ 批量导入 ------------------------------

	/**
	 * 批量导入
	 *
	 * @param selectedItems : 导入的列表
	 * @param isImportAll   : true表示导入全部 false表示导入选中的
	 */
	public void importFiles(final ArrayList<FileItem> selectedItems, final FileImportListener listener, final boolean isImportAll, final boolean isScanDirOnly) {
		// Null or empty input returns without starting a thread or calling the listener.
		if (selectedItems == null || selectedItems.size() <= 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				importing = true;
				if (listener != null) {
					listener.onImportStart();
				}
				ArrayList<FileItem> importedFiles = new ArrayList<FileItem>();
				int importedCount = 0;
				try {
					FileImporter fileImporter = new FileImporter();
					final int size = selectedItems.size();
					for (int i = 0; i < size && importing; i++) {
						final FileItem file = selectedItems.get(i);
						// Import-all passes true as the importer's second argument and ignores
						// mSelected. Otherwise only selected items are imported, passing false. A
						// successful import clears mSelected and sets mImport on the same FileItem
						// the caller holds.
						if (isImportAll) {
							if (fileImporter.importFile(file, true, isScanDirOnly)) {
								file.mSelected = false;
								file.mImport = true;
								importedFiles.add(file);
								importedCount++;
							}
						} else {
							if (file.mSelected) {
								if (fileImporter.importFile(file, false, isScanDirOnly)) {
									file.mSelected = false;
									file.mImport = true;
									importedFiles.add(file);
									importedCount++;
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block reports even when an exception stops the loop, so the
					// listener gets the files imported before the failure; importedCount always
					// equals importedFiles.size().
					if (listener != null) {
						listener.onImported(importedFiles, importedCount);
					}
				}
			}
		}).start();
	}

	// ------------------------------ 分类统计 ------------------------------

	/**
	 * 按拼音分类统计
	 */
	public ArrayList<FileItem> groupByTitle(ArrayList<FileItem> files) {
		// Works in place on the caller's list, which must already be sorted so that equal titles
		// are next to each other. A header item with mUIType 1 is inserted before each run, so
		// titles A, A, B become header A, A, A, header B, B.
		if (files != null && files.size() > 0) {
			try {
				FileItem lastItem = null;
				for (int i = 0; i < files.size(); i++) {
					FileItem f = files.get(i);
					if (f.isDirectory()) {
						f.mTitle = APP.getString(R.string.dir);
					} else {
						String py = f.mPY;
						// Pinyin that is empty or does not start with a letter files the item
						// under '#'. For example, "zhang" gives "Z".
						char firstChar = '#';
						if (!TextUtils.isEmpty(py)) {
							char first = Character.toUpperCase(py.charAt(0));
							if (first >= 'A' && first <= 'Z') {
								firstChar = first;
							}
						}
						f.mTitle = String.valueOf(firstChar);
					}
					if (lastItem == null || !f.mTitle.equals(lastItem.mTitle)) {
						// 列表分组分类列
						lastItem = new FileItem();
						lastItem.mTitle = f.mTitle;
						lastItem.mUIType = 1;
						// Inserting the header at i moves the current item to i + 1, and this i++
						// plus the loop's own increment steps past it. The size check runs again
						// on each pass, so the loop covers the grown list.
						files.add(i, lastItem);
						i++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return files;
		}
		// Null or empty input returns null rather than the list.
		return null;
	}

	// ------------------------------ 插件解析 ------------------------------

	/**
	 * 弹出PDF下载提示
	 */
	public void showPdfPluginDialog(Activity activity) {
		String dialogSubtitle = APP.getString(R.string.tanks_tip_confirm_download_pdf); // 通知消息
		String dialogTitle = APP.getString(R.string.install_pdf_plugin); // 标题

		// Any other Activity type gets no dialog.
		if (activity instanceof ActivityBase) {
			ActivityBase activityBase = (ActivityBase) activity;
			activityBase.setDialogEventListener(new IDefaultFooterListener() {
				@Override
				public void onEvent(int index, Object object) {
					if (index == IDefaultFooterListener.EVENT_OK) {
						// On confirm, the plugin starts with the full download path for
						// "pluginwebdiff_pdf", in whatever activity APP reports as current at that
						// moment.
						String downloadPath = FileDownloadConfig.getDownloadFullPath("pluginwebdiff_pdf");
						Plugin.startPlugin(APP.getCurrActivity(), new String[]{downloadPath});
					}
				}
			}, null);
			String[] message = {dialogTitle, dialogSubtitle};
			Message m = activityBase.getHandler().obtainMessage();
			// The handler gets the title and subtitle pair in obj and the button-label array
			// resource in arg1.
			m.what = 3103;
			m.obj = message;
			m.arg1 = R.array.alert_btn_d;
			activityBase.getHandler().sendMessage(m);
		}
	}

	// ------------------------------ 删除 ------------------------------

	/**
	 * 找出在索引列表中的文件 并统计其中选中的数量
	 */
	public void findIndexedFiles(final ArrayList<FileItem> files, final ArrayList<FileIndexItem> filterFiles, final FileDeleteListener listener) {
		// Returns with no callback when either list is empty, so the listener is not told that
		// nothing matched.
		if (files == null || files.size() == 0 || filterFiles == null || filterFiles.size() == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int selectedCount = 0;
				ArrayList<FileItem> removedFiles = new ArrayList<FileItem>();
				for (FileItem item : files) {
					// Labels and directories are never matched. Each file is counted at most once,
					// because the inner loop stops at its first matching index entry.
					if (!item.isLabel() && !item.isDirectory()) {
						for (FileIndexItem file : filterFiles) {
							if (file.mFilePath.equals(item.getFullPath())) {
								removedFiles.add(item);

								if (item.mSelected) {
									selectedCount++;
								}
								break;
							}
						}
					}
				}
				if (listener != null) {
					// Results go through onDeleted even though nothing is deleted here; the second
					// argument is how many of the matched items are selected.
					listener.onDeleted(removedFiles, selectedCount);
				}
			}
		}).start();
	}

	/**
	 * 批量删除 选择的或全部的
	 */
	public void deleteFiles(final ArrayList<FileItem> files, final FileDeleteListener listener, final boolean isAll) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				deleting = true;
				if (listener != null) {
					listener.onDeleteStart();
				}
				ArrayList<FileItem> deletedFiles = new ArrayList<FileItem>();
				int count = 0;
				try {
					FileDeleter fileDeleter = new FileDeleter();
					for (int i = 0; i < files.size() && deleting; i++) {
						FileItem file = files.get(i);
						// success is only computed in delete-all mode. In the other mode,
						// short-circuiting skips this delete and the else branch deletes instead,
						// so each file is deleted at most once.
						boolean success = isAll && fileDeleter.delete(new File(file.getFullPath()));
						if (isAll) { // 移除全部
							// A book is removed from the shelf database only after its file is
							// gone from disk. In delete-all mode, count still counts only selected
							// files: deleting 5 files with 2 selected reports 5 items and a count
							// of 2.
							if (success) {
								DBAdapter.getInstance().deleteBook(file.getFullPath());
								deletedFiles.add(file);
								if (file.mSelected) { // 统计选中的数量
									count++;
								}
							}
						} else if (file.mSelected && fileDeleter.delete(new File(file.getFullPath()))) { // 移除部分
							DBAdapter.getInstance().deleteBook(file.getFullPath());
							deletedFiles.add(file);
							count++;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// As in importFiles, the listener is called even after an exception, with the
					// files deleted so far.
					if (listener != null) {
						listener.onDeleted(deletedFiles, count);
					}
				}
			}
		}).start();
	}

	/**
	 * 弹出对话框:确认删除
	 */
	public void confirmDelete(Activity activity, final ArrayList<FileItem> files, final FileDeleteListener listener, final boolean isAllDelete) {
		if (files == null || files.size() == 0) {
			return;
		}
		String buttomConfirmation = APP.getString(R.string.remove_book);
		String buttomDelete = APP.getString(R.string.file_delete);
		// The activity must be an ActivityBase for this cast. Deletion starts only on OK, and
		// dismissing the dialog does nothing.
		ActivityBase activityBase = (ActivityBase) activity;
		activityBase.setDialogEventListener(new IDefaultFooterListener() {
			@Override
			public void onEvent(int index, Object object) {
				if (index == IDefaultFooterListener.EVENT_DISMISS) {
					return;
				} else if (index == IDefaultFooterListener.EVENT_OK) {
					deleteFiles(files, listener, isAllDelete);
				}
			}
		}, null);

		// 弹出窗口
		String s[] = {buttomConfirmation, buttomDelete};
		Message message = activityBase.getHandler().obtainMessage();
		// The same message code as showSetPathDialog; obj carries the two strings.
		message.what = 3100;
		message.obj = s;
		activityBase.getHandler().sendMessage(message);
	}

	// ------------------------------ 命名 ------------------------------

	/**
	 * 显示对话框 设置常用目录
	 */
	public void showSetPathDialog(Activity activity, final String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		String buttomConfirmation = APP.getString(R.string.setting_common_dir);
		String buttomCancel = APP.getString(R.string.local_file_dir);
		ActivityBase activityBase = (ActivityBase) activity;
		activityBase.setDialogEventListener(new IDefaultFooterListener() {
			@Override
			public void onEvent(int index, Object object) {
				if (index == IDefaultFooterListener.EVENT_DISMISS) {
					return;
				} else if (index == IDefaultFooterListener.EVENT_OK) {
					// The path is saved under "localSettingPath" only on OK, and an empty path
					// returns before any dialog is shown.
					SPHelper.getInstance().setString("localSettingPath", path);
					APP.showToast(R.string.file_tip_setting_path_ok);
				}
			}
		}, null);
		String s[] = {buttomConfirmation, buttomCancel};
		Message message = activityBase.getHandler().obtainMessage();
		message.what = 3100;
		message.obj = s;
		activityBase.getHandler().sendMessage(message);
	}

	// ------------------------------ 打开 ------------------------------

	/**
	 * 打开文件 (先检测漫画文件的打开流程)
	 *
	 * @param activity
	 * @param index:     未使用的参数
	 * @param path:      文件路径
	 * @param activityClass: 需要打开书籍的窗口
	 */
	public void openFile(Activity activity, int index, String path, Class<? extends Activity> activityClass) {
		// An existing file is first offered to the cartoon handler, which may handle it itself. A
		// missing file is looked up by path in the shelf database and, if it is a cartoon book,
		// opened with the two values parsed from its saved read position.
		if (FILE.isExist(path)) {
			if (CartoonFileUtil.handleCartoonFile(path)) {
				return;
			}

		} else { // 文件不存在时按书架记录处理

			BookItem file = DBAdapter.getInstance().queryBook(path);
			if (CartoonFileUtil.isCartoonBook(file)) {
				// 按阅读进度打开
				int[] inf = CartoonFileUtil.parseReadPosition(file.mReadPosition);
				CartoonFileUtil.openCartoon(file.mBookID, inf[0], inf[1]);
				return;
			}
		}
		// Anything not handled above, including a missing file that is not a cartoon, is launched
		// in activityClass with the path under the "FilePath" extra. This is skipped if the
		// activity is null or finishing.
		if (activity != null && !activity.isFinishing()) {
			Intent intent = new Intent(activity, activityClass);
			intent.putExtra("FilePath", path);
			activity.startActivity(intent);
			// 无过渡动画
			Util.overridePendingTransition(activity, R.anim.anim_none, R.anim.anim_none);
		}
	}

	// ------------------------------ 标题 ------------------------------

	/**
	 * 解析文件标题 结果通过监听回调
	 */
	public void resolveFileTitle(Context context, final FileItem item, final FileUpdateListener listener) {
		if (item == null) {
			return;
		}

		// The item's directory name is passed as the category. The resolved name reaches the
		// listener as onUpdated's second argument, in place of a path.
		String category = item.getDirName();
		String path = item.getFullPath();
		String bookName = item.getName();
		new FileTitleResolver(context, path, category, bookName, new FileTitleResolver.Callback() {
			@Override
			public void onResolved(String bookName) {
				if (listener != null) {
					listener.onUpdated(item, bookName);
				}
			}
		});
	}

	// ------------------------------ 扫描目录 ------------------------------

	/**
	 * 扫描目录
	 */
	public void scanDirectory(String path, Handler handler, FileScanTask.FileScanListener listener, boolean isDelayScan) {
		if (listener != null) {
			// onScanStart runs on the calling thread before the scan thread starts.
			listener.onScanStart(isDelayScan);
		}
		String formats[] = FileNameFilter.FORMATS;
		// The scan matches the formats in FileNameFilter.FORMATS and reports to the same listener.
		new Thread(new FileScanTask(path, formats, listener)).start();
	}

	// ------------------------------ 更新 ------------------------------

	/**
	 * 更新一个文件地址
	 */
	public void updateFilePath(final String oldPath, final ArrayList<FileItem> files, final String newPath, final FileUpdateListener listener) {
		if (TextUtils.isEmpty(oldPath)) {
			return;
		}
		if (files == null || files.size() == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only the first item whose full path equals oldPath is changed and reported; with
				// no match, the listener is never called.
				for (FileItem file : files) {
					if (oldPath.equals(file.getFullPath())) {
						File newFile = new File(newPath);
						file.setFile(newFile, null);

						if (listener != null) {
							listener.onUpdated(file, newPath);
						}
						break;
					}
				}
			}
		}).start();
	}

	// ------------------------------ 接口定义 ------------------------------

	public interface FileDeleteListener {

		/**
		 * For both deleteFiles and findIndexedFiles, the second argument is how many of the
		 * reported items were selected.
		 */
		void onDeleted(ArrayList<FileItem> files, int importableCount);

		void onDeleteStart();
	}

	public interface FileImportListener {

		/**
		 * Called once at the end of importFiles with the imported items and their count.
		 */
		void onImported(ArrayList<FileItem> files, int importableCount);

		void onImportStart();

		void onItemImported(FileItem file);
	}

	public interface FileUpdateListener {

		void onUpdated(FileItem file, String updatePath);
	}
}
