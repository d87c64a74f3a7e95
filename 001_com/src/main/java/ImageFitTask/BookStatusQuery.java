package ImageFitTask;

import readhistory.ReadHistoryDbHelper;

/** Whether the present user opens a book for the first time: true when the read history has no entry of it. */
public class BookStatusQuery {

    public interface Callback {
        void onSuccess(boolean firstRead);

        void onFail();
    }

    public void query(String bookId, Callback callback) {
        boolean firstRead;
        try {
            firstRead = ReadHistoryDbHelper.getInstance().queryByBookId(bookId) == null;
        } catch (RuntimeException e) {
            callback.onFail();
            return;
        }
        callback.onSuccess(firstRead);
    }
}
