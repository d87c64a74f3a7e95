package storage;

import com.torbedor.iReader.DB.DBAdapter;

/** The books' extra rows (book_ext: chapter count, chapter read, ...) kept beside their book list rows. */
public class BookExtraDao {
    private static final BookExtraDao INSTANCE = new BookExtraDao();

    public static BookExtraDao getInstance() {
        return INSTANCE;
    }

    /** Drops the extra rows of the book list rows of this book id. */
    public void delete(int bookId) {
        DBAdapter.getInstance().delete(DBAdapter.TABLE_BOOK_EXT,
                "book_list_id in (select id from " + DBAdapter.TABLE_BOOK + " where bookid=?)",
                new String[]{String.valueOf(bookId)});
    }
}
