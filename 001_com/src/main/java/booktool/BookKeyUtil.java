package booktool;

import com.torbedor.iReader.read.Book.BookItem;

/** The key a book's cloud data (highlights, notes) is kept under: its book id; "" for a book without one (a local file). */
public class BookKeyUtil {

    public static String getBookKey(BookItem book) {
        return book == null || book.mBookID <= 0 ? "" : String.valueOf(book.mBookID);
    }
}
