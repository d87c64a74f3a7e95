package db;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.ebk3.ChapDownload;
import com.torbedor.iReader.core.ebk3.ChapDownloadManager;
import com.vellelor.iReaderFree.R;

import observer.UpdateListener;
import observer.UpdateSource;

/**
 * Gets a chapter of an online book the reader has to buy: with buy the server takes its fee from
 * the account (a chapter not paid for fails). The listener hears the chapter file's path.
 */
public class ChapterDownloader implements UpdateSource {
    private static final ChapterDownloader instance = new ChapterDownloader();

    public static ChapterDownloader getInstance() {
        return instance;
    }

    /** showProgress: a progress dialog (cancel stops waiting for the chapter) stays until the end. */
    public void downloadChapter(final int bookId, int chapter, final UpdateListener listener, boolean showProgress, boolean buy) {
        if (showProgress) {
            final String path = PATH.getChapPathName(bookId, chapter);
            APP.showProgressDialog(APP.getString(R.string.loading_order), new APP.DialogListener() {
                @Override
                public void onCancel(Object tag) {
                    ChapDownloadManager.getInstance().cancel(path);
                }
            });
        }
        ChapDownloadManager.getInstance().downloadChap(bookId, chapter, buy ? 1 : 0, new ChapDownload.Callback() {
            @Override
            public void onFinish(int bookId, int chapIdx) {
                listener.update(ChapterDownloader.this, true, PATH.getChapPathName(bookId, chapIdx));
            }

            @Override
            public void onError(int bookId, int chapIdx) {
                listener.update(ChapterDownloader.this, false, null);
            }
        });
    }
}
