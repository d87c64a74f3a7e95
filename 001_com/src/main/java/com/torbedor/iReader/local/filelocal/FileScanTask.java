/*
 * Runnable that lists a directory through a file-name filter, collects readable matching files as
 * FileItems, sorts them by the saved sort type and marks those already on the bookshelf. The
 * filter's accept method does the collecting as a side effect, reporting each find through
 * onFileFound with a running count of importable files. run then sorts, adds letter headers for
 * sort type 2, matches paths against the shelf database and always ends with onScanFinished, all
 * on the scanning thread.
 */
package com.torbedor.iReader.local.filelocal;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.read.Book.BookItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import filetools.FileNameFilter;

/**
 * 扫描目录下的合法文件 按设置排序 并标记已导入的文件
 */
public class FileScanTask implements Runnable {

	public static final long sizeLimit = 10 * 1024; // 10K

	private int                       importableCount;    // 合法数量
	/**
	 * Checked inside the filter, both before and after the base check, so once it is set the
	 * filter accepts and collects nothing more.
	 */
	private boolean                   cancelled = false;  // 任务状态
	private String                    directoryPath;      // 扫描的路径
	private String[]                  extensions;         // 合法格式
	private FileScanListener          listener;           // 监听

	public FileScanTask(String path, String[] formats, FileScanListener listener) {
		this.directoryPath = path;
		this.extensions = formats;
		this.listener = listener;
	}

	/**
	 * 扫描文件
	 */
	private ArrayList<FileItem> scanFiles() {
		try {
			importableCount = 0;
			File targetDirectory = new File(directoryPath);
			// Only the root path "/" returns null here. Any other missing path goes on to the
			// listing, which then collects nothing and returns an empty list.
			if (!targetDirectory.exists() || !targetDirectory.isDirectory()) {
				if (directoryPath.equals("/")) {
					return null;
				}
			}

			final ArrayList<FileItem> items = new ArrayList<FileItem>();
			FileNameFilter filter = new FileNameFilter(extensions, true) {
				@Override
				public boolean accept(File f, String path) {
					if (cancelled) {
						return false;
					}
					boolean isAccept = super.accept(f, path);
					if (isAccept) {
						if (cancelled) {
							return false;
						}
						if (!currentFile.canRead()) {
							return false;
						}
						FileItem fileItem = new FileItem(currentFile);
						items.add(fileItem);
						if (fileItem.canImport()) {
							importableCount++;
						}
						if (listener != null) {
							listener.onFileFound(fileItem, importableCount);
						}
					}
					return isAccept;
				}
			};

			// 遍历目录
			targetDirectory.listFiles(filter);
			return items;

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void run() {
		// One trailing slash is removed, so "/sdcard/Books/" is scanned as "/sdcard/Books".
		if (directoryPath.endsWith("/")) {
			directoryPath = directoryPath.substring(0, directoryPath.length() - 1);
		}

		ArrayList<FileItem> items = scanFiles();
		try {
			// The sort type defaults to 2 when none is saved. Only type 2 also gets title headers
			// through groupByTitle, which needs the sort to have put equal initials together.
			int sortType = SPHelper.getInstance().getInt("fileSortType", 2);

			Comparator<FileItem> comparator = FileSortComparators.getComparator(sortType, true);

			if (items != null && !items.isEmpty() && comparator != null) {

				Collections.sort(items, comparator); // 排序

				if (sortType == 2) {
					// 将扫描的文件按照标题分组
					FileLocalManager.getInstance().groupByTitle(items);
				}

				// 如果该扫描的文件已经存在书架中,标记为已导入
				ArrayList<BookItem> books = DBAdapter.getInstance().queryALLBook();
				if (books != null && books.size() != 0) {
					// For each shelf book with a file path, the first scanned item with the same
					// full path is marked as imported. This takes shelf size times item count
					// comparisons.
					for (BookItem book : books) {
						if (TextUtils.isEmpty(book.mFile)) {
							continue;
						}
						for (final FileItem fileItem : items) {
							if (!TextUtils.isEmpty(fileItem.getFullPath())) {
								if (fileItem.getFullPath().equals(book.mFile)) {
									// 匹配成功标识已导入
									fileItem.mImport = true;
									break;
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block reports even after a failure or a null scan result, and always
			// passes true as the second argument.
			if (listener != null) {
				listener.onScanFinished(items, true);
			}
		}
	}

	/**
	 * 扫描结果回调
	 */
	public interface FileScanListener {

		void onFileFound(FileItem file, int importableCount);

		void onScanStart(boolean isDelayScan);

		void onScanFinished(ArrayList<FileItem> files, boolean isDelayScan);
	}
}
