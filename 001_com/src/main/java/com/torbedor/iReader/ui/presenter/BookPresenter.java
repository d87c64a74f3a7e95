package com.torbedor.iReader.ui.presenter;

import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.EntranceJumper;
import com.torbedor.iReader.bookshelf.manager.BookShelfOpener;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;
import com.torbedor.iReader.tools.FILE;

/**
 * Handles the clicks of a book's views: the continue-reading button (read_continue_tv) opens the
 * book of the reading record the view carries as its tag, from its file when it is here, else by
 * its book id.
 */
public class BookPresenter {

    public void onViewClick(View view, int id) {
        if (id != R.id.read_continue_tv || !(view.getTag() instanceof ReadHistoryModel)) {
            return;
        }
        ReadHistoryModel record = (ReadHistoryModel) view.getTag();
        BookItem book = DBAdapter.getInstance().queryBookID(record.getBookIdInt(), record.type);
        if (book != null && FILE.isExist(book.mFile)) {
            EntranceJumper.openBook(book, null);
        } else {
            BookShelfOpener.openBook(record.getBookIdInt(), record.bookName, record.type, "", false, null);
        }
    }
}
