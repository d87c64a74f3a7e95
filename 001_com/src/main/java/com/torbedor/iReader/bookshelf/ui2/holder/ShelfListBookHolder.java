package com.torbedor.iReader.bookshelf.ui2.holder;

import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.ui2.BookImageView;
import com.vellelor.iReaderFree.R;

/**
 * A book row of the short list while it is edited: its cover and name.
 */
public class ShelfListBookHolder extends ShelfCoverHolder {

    private final TextView nameView;

    public ShelfListBookHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.shelf_item_name);
    }

    public void bind(BookShelfItem book, int position) {
        cover.resetView();
        cover.clearBooks();
        if (book == null) {
            return;
        }
        bindBook(cover, book);
        nameView.setText(book.bookName);
        bindTaps(position);
    }

    static void bindBook(BookImageView cover, BookShelfItem book) {
        cover.setBookItem(book);
        cover.bindBookInfo(book);
        cover.loadCover(cover.getContext(), 1, null, book.coverPath, book.bookName, false, book.readState, book.coverStyle);
    }
}
