/*
 * Handles clicks on the reading page's bottom menu items by item id, calling the fragment held by
 * the shared ReadMenuShowTask and reporting some of them. The directory item closes the navigation
 * bar and posts DirectoryRunnable 200 ms later, which reaches the fragment back through this
 * listener. Long clicks do nothing.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.util.ReadEventReporter;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.IWindowMenu;

class MenuItemClickListener implements IWindowMenu {
    /**
     * Package-visible so the delayed DirectoryRunnable can reach the fragment through this
     * listener.
     */
    final ReadMenuShowTask task;

    MenuItemClickListener(ReadMenuShowTask task) {
        this.task = task;
    }

    public void onClickItem(MenuItem item, View view) {
        // A null item is ignored before its id is read.
        if (item == null) return;
        switch (item.mId) {
            case 9://底部朗读
                task.fragment.onTtsItemClick();
                break;
            case 14://底部夜间
                task.fragment.toggleNightMode();
                AdEventReporter.reportBottomMenu(task.fragment.getBookIdString(), task.fragment.getChapterName(), "日/夜间");
                break;
            // The brightness item only reports the click; no fragment action runs here.
            case 3://底部亮度点击
                AdEventReporter.reportBottomMenu(task.fragment.getBookIdString(), task.fragment.getChapterName(), "亮度点击");
                break;
            case 1://底部设置
                task.fragment.reportNegativeScreen("负一屏", "设置");
                ReadEventReporter.reportAction(task.fragment.getBookIdString(), "setting");
                AdEventReporter.reportOperation(task.fragment.getBookIdString(), "book", "阅读器操作", "阅读设置");
                task.fragment.showReadMenu();
                break;
            case 6:
                task.fragment.showBackgroundListen();
                break;
            case 5://底部目录
                SystemBarUtil.closeNavigationBar(task.fragment.getActivity());
                // The chapter list opens 200 ms after the nav bar close is requested, and
                // getHandler must return a handler for the post.
                task.fragment.getHandler().postDelayed(new DirectoryRunnable(this), 200);
                break;
            case 7://问题反馈
                task.fragment.showErrorReportDialog();
                break;

            default:
                break;
        }
    }

    public void onLongClickItem(MenuItem item, View view) {

    }
}
