package com.torbedor.iReader.bookshelf.ui2.holder;

import android.view.View;

import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;

import java.util.List;

/**
 * A shelf entry in the short list's grid: a book's cover, or a folder with the covers of its first
 * four books and their count.
 */
public class ShelfGridHolder extends ShelfCoverHolder {

    public ShelfGridHolder(View itemView) {
        super(itemView);
    }

    public void bind(BookshelfManager.ShelfEntry entry, int position) {
        cover.resetView();
        cover.clearBooks();
        if (entry == null) {
            return;
        }
        if (BookshelfManager.isFolder(entry)) {
            cover.setFolderMode(true);
            cover.setFolderName(entry.header.classId);
            List<BookShelfItem> books = BookshelfManager.getInstance().getBookGroup(entry.header.classId);
            int count = books == null ? 0 : books.size();
            for (int i = 0; i < count && i < 4; i++) {
                cover.addBook(books.get(i));
                cover.setBookCover(itemView.getContext(), i, null, books.get(i).coverPath, books.get(i).bookName, false, 0, 0);
            }
            cover.setStatusText(null, String.valueOf(count));
        } else if (entry.book != null) {
            ShelfListBookHolder.bindBook(cover, entry.book);
        }
        bindTaps(position);
    }
}
