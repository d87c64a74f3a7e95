package com.torbedor.iReader.local.fileindex;

import android.content.Context;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

/**
 * Finds the title a local file is shown under: the shelf's name for it when it is on the shelf, else the given
 * book name, else the file's name without its extension. Resolves on creation and hands the title to the callback.
 */
public class FileTitleResolver {

    public interface Callback {
        void onResolved(String bookName);
    }

    public FileTitleResolver(Context context, String path, String category, String bookName, Callback callback) {
        BookItem book = TextUtils.isEmpty(path) ? null : DBAdapter.getInstance().queryBook(path);
        String title = book != null && !TextUtils.isEmpty(book.mName) ? book.mName
                : !TextUtils.isEmpty(bookName) ? bookName : FILE.getNameNoPostfix(path);
        if (callback != null) {
            callback.onResolved(title);
        }
    }
}
