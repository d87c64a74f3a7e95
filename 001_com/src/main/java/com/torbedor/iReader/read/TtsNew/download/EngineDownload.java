/*
 * Picks and drives a book-type-specific downloader that fetches book or chapter content for
 * text-to-speech reading, and handles the fee and order flow around it. The factory create returns
 * a subclass chosen by the book's type code, and subclasses override the empty download hooks and
 * onFeeSuc. Order and fee messages reach handleMessage, which either opens the fee page, stops
 * playback and runs onFeeSuc, or reports a user cancel. mDownloadListener is shared between these
 * paths; the base class reads it but never sets it, so it stays null until a subclass stores one.
 */
package com.torbedor.iReader.read.TtsNew.download;

import android.content.Intent;
import android.os.Message;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.TtsNew.GetTTSContentCallback;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.media.VoicePlayer;

/**
 * 引擎下载的基类
 */
public abstract class EngineDownload {
    protected final String TAG = "TTS_EngineDownload";

    /**
     * Callers get download results through this interface; handleMessage also uses it to report a
     * user cancel and showOrderPage uses it to report that the order page opened.
     */
    public interface DownloadListener {
        /**
         * 下载章节结束时回调，包括单章整本.
         *
         * @param bookId    书籍Id
         * @param chapterId 章节Id
         */
        void onDownloadFinish(int bookId, int chapterId);

        /**
         * 下载章节失败时回调，包括单章整本.
         *
         * @param errCode 错误码
         * @param errMsg  错误信息
         * @param errTag  附加信息
         */
        void onDownloadFail(int errCode, String errMsg, Object errTag);

        /**
         * 取得授权，显示订阅页面时回调.
         */
        void onShowOrderPage();
    }

    protected BaseBook mBook;
    /**
     * Cached from the book when constructed, so later changes to the book's property object are
     * not picked up here.
     */
    protected Book_Property mProperty = null;
    /**
     * Null until a subclass assigns it, which is why every use below is null-checked.
     */
    protected DownloadListener mDownloadListener;

    /**
     * The book must be non-null, because getProperty is called on it directly; create does that
     * check before constructing.
     */
    protected EngineDownload(BaseBook book) {
        mBook = book;
        mProperty = mBook.getProperty();
    }

    /**
     * Returns null for a null book, a null property or any unlisted type code, so callers must
     * check the result. For example, type 9 or 10 gives Ebk3Download, 24 gives
     * SerializedEpubDownload, 5 gives EpubDownload and 7 gives null.
     */
    public static EngineDownload create(BaseBook book) {
        EngineDownload engineDownload = null;
        if (book == null || book.getProperty() == null) {
            return engineDownload;
        }
        if (book.getProperty().getBookType() == 10
                || book.getProperty().getBookType() == 9) {
            engineDownload = new Ebk3Download(book);
        } else if (book.getProperty().getBookType() == 24) {
            engineDownload = new SerializedEpubDownload(book);
        } else if (book.getProperty().getBookType() == 5) {
            engineDownload = new EpubDownload(book);
        }
        return engineDownload;
    }



    /**
     * 下载整本书
     */
    public void downloadBook(int bookId, String bookName) {
    }

    /**
     * 阅读引擎调用.
     *
     * @param bookId       书籍Id
     * @param chapId       章节Id
     * @param downloadOnly 是否只是缓存
     * @param listener     引擎提供下载结果的回调函数
     */
    public void downloadChapter(int bookId, int chapId, boolean downloadOnly, DownloadListener listener) {
    }

    /**
     * 缓存后续章节.
     *
     * @param chapId 当前章节Id
     */
    public void downloadChapterByCache(int bookId, int chapId) {
    }


    /**
     * 授权成功
     */
    void onFeeSuc() {
    }

    /**
     * 处理授权相关的消息.
     *
     * @param msg
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 600: {
                showOrderPage();
            }
            break;
            // 成功
            case 90071: {
                // Playback is stopped before onFeeSuc runs, because subclasses may start a new
                // download or close the current activity there.
                VoicePlayer.getInstance().stop();
                onFeeSuc();
            }
            break;

            case 90072: {
                if (null != mDownloadListener)
                    mDownloadListener.onDownloadFail(GetTTSContentCallback.ERROR_USER_CANCEL, "", null);
            }
            default:
                break;
        }
    }


    protected boolean isMissingChap(int catalogId) {
        return mBook.getLayoutCore().isMissingChap(catalogId);
    }

    /**
     * Opens the fee page only when the subclass allows it and an activity is in front; otherwise
     * the pending order is cancelled. The progress dialog is hidden in both cases.
     */
    void showOrderPage() {
        if (canShowOrderPage() && APP.getCurrActivity() != null) {
            Intent intent = new Intent(APP.getCurrActivity(), ActivityFee.class);
            intent.putExtra("start_from", 1);
            // 4096 is the request code, so the result is delivered to the current activity's
            // onActivityResult.
            APP.getCurrActivity().startActivityForResult(intent, 4096);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.slide_in_bottom_500, 0);
            if (null != mDownloadListener) mDownloadListener.onShowOrderPage();
        } else {
            FeeManager.getInstance().cancelOrder();
        }
        APP.hideProgressDialog();
    }

    /**
     * Hook that lets subclasses suppress the fee page, which sends showOrderPage down the cancel
     * path.
     */
    protected boolean canShowOrderPage() {
        return true;
    }

    /**
     * Only checks that a file exists at the chapter path; it does not check its contents.
     */
    protected static boolean isChapFileExit(int bookId, int chapId) {
        String path = PATH.getChapPathName(bookId, chapId);
        if (FILE.isExist(path)) {
            return true;
        } else {
            return false;
        }
    }
}
