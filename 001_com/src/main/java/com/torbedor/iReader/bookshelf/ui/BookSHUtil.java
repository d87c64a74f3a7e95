package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.tools.ABTestUtil;

/**
 * Shelf helpers: its sort order, its style, taking views off it.
 */
public class BookSHUtil {
    /** The shelf's sort: SORT_TIME (last read first) or SORT_NAME. */
    public static final String KEY_SORT_CHECK = "bookshelf_sort_check";
    public static final int SORT_TIME = 0;
    public static final int SORT_NAME = 1;

    public static boolean isTimeSort() {
        return SPHelperTemp.getInstance().getInt(KEY_SORT_CHECK, SORT_TIME) == SORT_TIME;
    }

    /** The new shelf (BKShelfContainerFragment2) for the users the newShelfStyle experiment puts in it. */
    public static boolean isNewShelfStyle() {
        return "new".equals(ABTestUtil.getValue("newShelfStyle"));
    }

    public static void removeFromParent(View view) {
        if (view == null) return;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
    }

    public static void removeView(View view) {
        removeFromParent(view);
    }
}
