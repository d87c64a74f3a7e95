package com.torbedor.iReader.bookshelf.ui;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;

public final class HiddenShelfQuery {

    public Cursor queryHiddenBooks() {
        StringBuilder selectionBuilder = new StringBuilder();
        // The selection keeps rows whose shelfhide is 1; no selection
        // arguments are passed.
        selectionBuilder.append("shelfhide=1");
        return DBAdapter.getInstance().queryBooks(selectionBuilder.toString(), null, null);
    }
}
