package fendevia.cartoon;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonBookUtils;
import com.torbedor.iReader.cartoon.download.CartoonDownloadStorage;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import java.util.List;

/** The downloaded paints (chapters) of the cartoons as the storage keeps them, and the shelf records they back. */
public class CartoonChapterDao {
    private static final CartoonChapterDao sInstance = new CartoonChapterDao();
    private final CartoonDownloadStorage storage = new CartoonDownloadStorage();

    public static CartoonChapterDao getInstance() {
        return sInstance;
    }

    /** The paint's downloaded copy goes from the storage (it no longer counts as downloaded). */
    public void deleteChapter(String bookId, int chapterId) {
        FILE.delete(storage.buildEpubPath(bookId, chapterId));
    }

    /** A shelf record whose paint was deleted points at the first paint still downloaded, when one is. */
    public void refreshBook(String bookId) {
        BookItem book = CartoonBookUtils.queryBookById(bookId);
        if (book == null || FILE.isExist(book.mFile)) {
            return;
        }
        List<Integer> ids = storage.listDownloadedIds(bookId);
        if (!ids.isEmpty()) {
            book.mFile = PATH.getPaintPath(bookId, String.valueOf(ids.get(0)));
            DBAdapter.getInstance().updateBook(book);
        }
    }
}
