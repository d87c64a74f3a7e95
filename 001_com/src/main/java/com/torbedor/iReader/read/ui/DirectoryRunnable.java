/*
 * Posted 200 ms after the bottom menu's directory item closes the navigation bar; it sends the
 * directory action to three reporters, then opens the chapter list with false.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.read.util.ReadEventReporter;

class DirectoryRunnable implements Runnable {
    private final MenuItemClickListener listener;

    public DirectoryRunnable(MenuItemClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.task.fragment.reportNegativeScreen("负一屏", "目录");
        ReadEventReporter.reportAction(listener.task.fragment.getBookIdString(), "directory");
        AdEventReporter.reportOperation(listener.task.fragment.getBookIdString(), "book", "阅读器操作", "目录");
        listener.task.fragment.showChapterList(false);
    }
}
