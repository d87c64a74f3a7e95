package cloudtask;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the selected cloud books that the shelf does not hold onto the shelf, off the main thread.
 * Each gets a shelf record under its file path and book id; its file is not fetched: opened from the
 * shelf, BookShelfOpener has no link to fetch its commands from (the app names none), so it
 * opens only once its file is there. The listener hears, on the main thread, how many were added.
 */
public class CloudBookDownloadTask {

    private final CloudFragment.AddShelfListener listener;
    private final List<CloudBook> books;
    private volatile boolean cancelled;

    public CloudBookDownloadTask(CloudFragment.AddShelfListener listener, List<CloudBook> books) {
        this.listener = listener;
        this.books = books == null ? new ArrayList<CloudBook>() : new ArrayList<>(books);
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int added = 0;
                for (CloudBook book : books) {
                    if (cancelled) {
                        break;
                    }
                    if (!book.mSelect || book.mIsInBookShelf) {
                        continue;
                    }
                    if (DBAdapter.getInstance().queryBookID(book.mBookId) == null) {
                        BookItem item = new BookItem();
                        item.mBookID = book.mBookId;
                        item.mName = book.getBookName();
                        item.mAuthor = book.mAuthor;
                        item.mFile = book.getFilePath();
                        item.mType = book.mResType;
                        if (DBAdapter.getInstance().insertBook(item) == -1) {
                            continue;
                        }
                    }
                    book.mIsInBookShelf = true;
                    added++;
                }
                final int count = added;
                BookshelfManager.getInstance().markNeedReload();
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAddShelfFinish(cancelled, count);
                        }
                    }
                });
            }
        }).start();
    }

    public void cancel() {
        cancelled = true;
    }
}
