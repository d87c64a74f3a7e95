package fendevia.opener;

import com.torbedor.iReader.tools.LOG;

import bookopen.BookOpenState;

/** The books being opened (a cartoon's paint fetched, an online book's first chapter): cancel drops a book's open. */
public class BookOpenManager {
    private static final BookOpenManager sInstance = new BookOpenManager();

    public static BookOpenManager getInstance() {
        return sInstance;
    }

    /** The user cancelled the opening dialog of the book: it no longer counts as opening. */
    public void cancel(String bookId) {
        try {
            BookOpenState.setOpening(Integer.parseInt(bookId), false);
        } catch (NumberFormatException e) {
            LOG.e(e);
        }
    }
}
