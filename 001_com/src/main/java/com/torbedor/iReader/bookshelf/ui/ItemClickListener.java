/*
 * Callback for clicks on a bookshelf item at a position, plus two mode constants.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

public interface ItemClickListener {

    public static final int MODE_NORMAL = 0;

    public static final int MODE_EDIT = 1;

    public void onItemClick(View v, int pos);
}
