package db;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reading progress waiting to be written to the shelf's table: the reader puts a book each time
 * its position changes and flushes once when it closes, instead of writing on every page.
 */
public class ReadCache {

    private static final Map<String, BookItem> PENDING = new LinkedHashMap<>();

    public static synchronized void put(BookItem book) {
        if (book != null && book.mFile != null) {
            PENDING.put(book.mFile, book);
        }
    }

    /** Writes every pending book and empties the cache. */
    public static synchronized void flush() {
        if (PENDING.isEmpty()) {
            return;
        }
        DBAdapter db = DBAdapter.getInstance();
        for (BookItem book : PENDING.values()) {
            db.updateBook(book);
        }
        PENDING.clear();
    }
}
