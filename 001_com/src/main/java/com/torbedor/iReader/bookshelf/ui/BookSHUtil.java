package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Shelf settings and view helpers: the sort order (by reading time or by title), the shelf style,
 * the grid cell kept for an ad, and taking overlay views off their parents.
 */
public class BookSHUtil {

    /** Bit set of the sort preparations done (0x01 sort keys written, 0x10 pinyin filled). */
    public static final String KEY_SORT_CHECK = "bookshelf_sort_check";
    /** SORT_TIME or SORT_LETTER. */
    public static final String KEY_SORT_TYPE = "bookshelf_sort_type";
    public static final String KEY_NEW_SHELF_STYLE = "bookshelf_new_style";

    public static final int SORT_TIME = 0;
    public static final int SORT_LETTER = 1;

    /** The grid cell that holds an ad instead of a book. */
    public static final int AD_POSITION = 5;

    public static boolean isTimeSort() {
        return SPHelper.getInstance().getInt(KEY_SORT_TYPE, SORT_TIME) == SORT_TIME;
    }

    /** The new shelf (ui2) unless the old one was chosen. */
    public static boolean isNewShelfStyle() {
        return SPHelper.getInstance().getBoolean(KEY_NEW_SHELF_STYLE, true);
    }

    public static boolean isAdPosition(int position) {
        return position == AD_POSITION;
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static void removeView(View view) {
        removeFromParent(view);
    }
}
