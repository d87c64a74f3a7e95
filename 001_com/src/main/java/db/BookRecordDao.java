package db;

import readhistory.ReadHistoryDbHelper;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;

/** The reading records of books: the present user's entry of a book in the read history. */
public class BookRecordDao {
    private static final BookRecordDao INSTANCE = new BookRecordDao();

    public static BookRecordDao getInstance() {
        return INSTANCE;
    }

    /** Drops the book's reading record (a book read but not kept). */
    public void delete(int bookId) {
        ReadHistoryModel record = ReadHistoryDbHelper.getInstance().queryByBookId(String.valueOf(bookId));
        if (record != null) {
            ReadHistoryDbHelper.getInstance().deleteByUniqueId(record.makeUniqueId());
        }
    }
}
