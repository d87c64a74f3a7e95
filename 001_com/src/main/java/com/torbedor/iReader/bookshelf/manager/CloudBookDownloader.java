/*
 * Creates a cloud download task for a shelf item, registers it with the shared download manager,
 * then starts it by the item's file path.
 */
package com.torbedor.iReader.bookshelf.manager;

import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.core.download.CloudDownload;
import com.torbedor.iReader.core.ebk3.CloudDownloadManager;

/**
 * 
 * 书架下载书籍管理类
 *
 */
public class CloudBookDownloader {
	
	public void downloadBook(BookShelfItem item) {
		CloudDownload down = new CloudDownload(item);
		CloudDownloadManager.getInstance().addTask(down);
		CloudDownloadManager.getInstance().startTask(item.getFilePath());
	}
}
