package com.torbedor.iReader.bookshelf.ui2;

import android.content.Context;
import android.widget.GridView;

/**
 * The grid the books being moved pick their folder in: the shelf's folders with their covers
 * (BookFolderGridAdapter), three a row.
 */
public class ViewGridMoveToFolder extends GridView {

    public ViewGridMoveToFolder(Context context) {
        super(context);
        setNumColumns(3);
    }
}
