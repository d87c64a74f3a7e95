package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;

/**
 * Opens the main screen on one of its tabs by the tab's name ("bookshelf", "bookstore",
 * "welfare", "discovery", "mine"); an unknown name opens the shelf.
 */
public class BookShelfJumper {

    public static void jump(Activity activity, String tabName) {
        PluginRely.jumpToMainPage(activity, tabOf(tabName));
    }

    public static void jumpTo(Activity activity, String tabName) {
        jump(activity, tabName);
    }

    private static int tabOf(String tabName) {
        if ("bookstore".equals(tabName)) {
            return MainTabConfig.TAB_STORE;
        } else if ("welfare".equals(tabName)) {
            return MainTabConfig.TAB_WELFARE;
        } else if ("discovery".equals(tabName)) {
            return MainTabConfig.TAB_DISCOVER;
        } else if ("mine".equals(tabName)) {
            return MainTabConfig.TAB_MINE;
        }
        return MainTabConfig.TAB_SHELF;
    }
}
