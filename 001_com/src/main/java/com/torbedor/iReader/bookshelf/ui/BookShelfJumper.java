package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;

import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * Opens the main screen on a tab named as pushes and widgets name them ("bookshelf", "bookstore", "welfare",
 * "discovery", "mine"); any other name opens the shelf.
 */
public class BookShelfJumper {

    public static void jump(Activity activity, String tabName) {
        PluginRely.jumpToMainPage(activity, tabOf(tabName));
    }

    public static void jumpTo(Activity activity, String tabName) {
        jump(activity, tabName);
    }

    static int tabOf(String tabName) {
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
