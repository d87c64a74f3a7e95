package com.torbedor.iReader.read.ui;

import android.view.View;

/**
 * An order view drawn on a locked chapter page (ReadOrderView, UnlockOrderView, DirectUnlockOrderView): the reading
 * screen keeps it per page to find its view again, retheme it and tell it its page came on screen.
 */
public interface ReadOrderItem {
    View getView();

    /** The reading theme (background) changed. */
    void updateTheme(String theme);

    /** The page holding the view came on screen. */
    default void onShow(int bookId, int catalogIndex) {
    }

    /** The page holding the view went off screen. */
    default void onHide(int catalogIndex) {
    }
}
