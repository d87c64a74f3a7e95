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

    public static void removeFromParent(View view) {
        if (view == null) return;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
import com.torbedor.iReader.DB.SPHelper;

 * Shelf settings and view helpers: the sort order (by reading time or by title), the shelf style,
 * the grid cell kept for an ad, and taking overlay views off their parents.

    /** Bit set of the sort preparations done (0x01 sort keys written, 0x10 pinyin filled). */
    /** SORT_TIME or SORT_LETTER. */
    public static final String KEY_SORT_TYPE = "bookshelf_sort_type";
    public static final String KEY_NEW_SHELF_STYLE = "bookshelf_new_style";

    public static final int SORT_LETTER = 1;

    /** The grid cell that holds an ad instead of a book. */
    public static final int AD_POSITION = 5;

        return SPHelper.getInstance().getInt(KEY_SORT_TYPE, SORT_TIME) == SORT_TIME;

    public static void setSortType(int sortType) {
        SPHelper.getInstance().setInt(KEY_SORT_TYPE, sortType);

        return SPHelper.getInstance().getBoolean(KEY_NEW_SHELF_STYLE, false);

    public static boolean isAdPosition(int position) {
        return position == AD_POSITION;

        if (view == null) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
    }

    public static void removeView(View view) {
        removeFromParent(view);
    }
}
