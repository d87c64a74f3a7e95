package com.torbedor.iReader.bookshelf.ui;

import android.content.res.Resources;

/**
 * Sizes of the shelf grid in pixels: the space between a cell's edge and its cover, the grid's
 * side padding, and the spacing between lines of a cover's name.
 */
public class ShelfDimens {

    public static int leftInset = dp(10);
    public static int rightInset = dp(10);
    public static int gridPaddingLeft = dp(10);
    public static int gridPaddingRight = dp(10);
    public static int LINE_SPACING = dp(2);
    public static int lineSpacing = LINE_SPACING;

    private static int dp(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
