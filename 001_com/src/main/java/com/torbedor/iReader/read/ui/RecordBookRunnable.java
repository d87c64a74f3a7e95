/*
 * Runs 150 ms after the back item closes the menu: when ChapterRecBookManager asks for it the
 * record book opens, otherwise the reading page finishes.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;

class RecordBookRunnable implements Runnable {
    private final MenuBarListener listener;

    public RecordBookRunnable(MenuBarListener listener) {
        this.listener = listener;
    }

    public void run() {
        if (ChapterRecBookManager.getInstance().isNeedOpenRecordBook()) {
            listener.task.fragment.openRecordBook();
        } else {
            //开关未打开时，返回直接退出阅读页
            listener.task.fragment.finish();
        }
    }
}
