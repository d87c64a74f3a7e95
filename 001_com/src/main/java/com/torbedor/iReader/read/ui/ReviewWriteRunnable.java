/*
 * Posted 200 ms after the write-chapter-comment item dismisses the menu; it opens comment writing
 * for the current chapter id, then reports the operation.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.adThird.AdEventReporter;

class ReviewWriteRunnable implements Runnable {
    private final MenuBarListener listener;

    public ReviewWriteRunnable(MenuBarListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.task.fragment.writeChapterComment(listener.task.fragment.getChapterId());
        AdEventReporter.reportOperation(listener.task.fragment.getBookIdString(), "book", "顶部菜单操作", "写章评");
    }
}
