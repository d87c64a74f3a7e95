package com.torbedor.iReader.ui.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.BookBrowserFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.window.WindowUIChapList;
import com.torbedor.iReader.voice.entity.BookBrowserAudioBean;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.VoicePlayer;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fee.FeeStateManager;
import goldtask.GoldTaskLoader;

/**
 * The reading screen's presenter: the chapter orders (fee, preview, lock) of the open book, asked from the fee server
 * and kept in readOrderCache under the book id followed by the chapter number (from 1); an order that arrives goes to
 * the screen as message 90071, a preview that failed as 90072 (arg1 book, arg2 chapter), a loaded preview as 90073.
 * It also keeps where the reader is (chapter, page) and opens the note list, the store and the book's audio.
 */
public class BookBrowserPresenter extends FragmentPresenter<BookBrowserFragment> {

    /** The chapter orders of the open book: key book id + chapter number (from 1). */
    public static Map<String, ReadOrder> readOrderCache = new ConcurrentHashMap<>();

    static final String PATH_RATING = "/zyuc/api/book_score";
    /** WindowUIChapList's notes tab (catalogue 0, bookmarks 1, notes 2). */
    static final int TAB_NOTES = 2;

    /** The fee unit of the book's orders (0 not known yet, 10 whole book). */
    public int feeUnit;
    /** Whether the fee pages show the chapter's preview text. */
    public boolean chapPreReadEnabled;
    /** The purchase flag handed to the chapter recommendation request (1 after a chapter was bought). */
    public int buyFlag;
    /** The state of the last order: 20 a single chapter's reward, else the whole book's. */
    public int state;

    private BookItem bookItem;
    private String bookType;
    private int currentChapter;
    private int pageIndex;
    private int pageCount;
    private boolean loading;
    private boolean opened;
    private boolean bookCommentPublished;
    private String boundBookId;

    /** The answer of an order request: 0 when the order came, -1 when it failed. */
    public interface PresenterResultListener {
        void onResult(int result);
    }

    public BookBrowserPresenter(BookBrowserFragment view) {
        super(view);
    }

    static String orderKey(String bookId, int chapterNumber) {
        return bookId + chapterNumber;
    }

    /** A new book opens: the orders and the fee state of the one before go. */
    public void prepareOpen() {
        readOrderCache.clear();
        feeUnit = 0;
        chapPreReadEnabled = false;
        buyFlag = 0;
        state = 0;
        opened = false;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** The open ran (the book is drawn or failed): no longer loading. */
    public void finishOpen() {
        loading = false;
    }

    public void onOpenSuccess() {
        opened = true;
        loading = false;
    }

    public void setProgressVisible(boolean visible) {
        if (!isViewAttached()) {
            return;
        }
        if (visible) {
            getView().showProgressDialog(APP.getString(R.string.opening_tip));
        } else {
            getView().hideProgressDialog();
        }
    }

    /** The book to open, the chapter (from 0) it opens at and its format. */
    public void loadBook(BookItem bookItem, int chapIndex, String bookType) {
        this.bookItem = bookItem;
        this.currentChapter = chapIndex;
        this.bookType = bookType;
    }

    /** Asks the order of the chapter being read when the book is a fee book and none is kept (or force). */
    public void loadChapter(String bookId, boolean force) {
        if (!isViewAttached() || getView().book == null || getView().book.isFreeBook()) {
            return;
        }
        ReadOrder order = readOrderCache.get(orderKey(bookId, currentChapter + 1));
        if (force || order == null || order.isExpiredOrder()) {
            requestReadOrder(bookId, currentChapter);
        }
    }

    /** The book is drawn at its position: the chapter there is the one whose order counts. */
    public void loadBookProgress(String bookId, boolean force) {
        if (isViewAttached() && getView().book != null) {
            currentChapter = getView().book.getCurrentChapterIndex();
        }
        loadChapter(bookId, force);
    }

    public void onBookShown() {
        opened = true;
    }

    public void setCurrentChapter(int chapIndex) {
        currentChapter = chapIndex;
    }

    public void onPageStateChanged(int chapIndex, boolean chapTailPage, boolean patchPage, int pageIndex, int pageCount,
                                   boolean canShow) {
        currentChapter = chapIndex;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
    }

    /** The part of the chapter (0..1) after the page shown; 0 for a chapter not being read. */
    public float getChapterRemain(int chapIndex) {
        if (chapIndex != currentChapter || pageCount <= 0) {
            return 0;
        }
        return Math.max(0, pageCount - pageIndex - 1) / (float) pageCount;
    }

    /** A fee page came up: its order is asked when none is kept or it expired. */
    public void onHtmlFeePage(int chapIndex) {
        String bookId = getBookId();
        ReadOrder order = readOrderCache.get(orderKey(bookId, chapIndex + 1));
        if (order == null || order.isExpiredOrder()) {
            requestReadOrder(bookId, chapIndex);
        }
    }

    /** The fee page of the chapter (from 0) from its kept order; null while the order is being asked. */
    public JNIHtmlItem getFeeHtml(String bookId, int chapIndex) {
        ReadOrder order = readOrderCache.get(orderKey(bookId, chapIndex + 1));
        if (order == null || order.isExpiredOrder() || order.downloadInfo == null) {
            requestReadOrder(bookId, chapIndex);
            return null;
        }
        JSONObject data = new JSONObject();
        data.put("bookId", bookId);
        data.put("chapterId", chapIndex + 1);
        data.put("feeUnit", feeUnit);
        data.put("price", order.chargingInfo == null ? 0 : order.chargingInfo.price);
        data.put("preRead", chapPreReadEnabled ? order.mPreReadValue : null);
        data.put("lock", order.isLockPage());
        return new JNIHtmlItem(null, data.toJSONString());
    }

    public boolean isChapterPurchased(String bookId, int chapterNumber) {
        ReadOrder order = readOrderCache.get(orderKey(bookId, chapterNumber));
        return order != null && order.chargingInfo != null && order.downloadInfo != null
                && (order.chargingInfo.price > 0 || order.chargingInfo.feeType == 4)
                && !TextUtils.isEmpty(order.downloadInfo.downloadUrl);
    }

    public float getChapterPrice(int chapterNumber) {
        ReadOrder order = readOrderCache.get(orderKey(getBookId(), chapterNumber));
        return order == null || order.chargingInfo == null ? 0 : order.chargingInfo.price;
    }

    /** The chapter's kept order is dropped and asked again. */
    public void reloadFee(String bookId, int chapIndex) {
        readOrderCache.remove(orderKey(bookId, chapIndex + 1));
        requestReadOrder(bookId, chapIndex);
    }

    public void refreshReadOrder(String bookId, int chapIndex) {
        requestReadOrder(bookId, chapIndex);
    }

    /** The order of the chapter being read; the listener hears whether it came. */
    public void requestReadOrder(String bookId, PresenterResultListener listener) {
        requestReadOrder(bookId, currentChapter, listener);
    }

    public void requestReadOrder(String bookId, int chapIndex) {
        requestReadOrder(bookId, chapIndex, null);
    }

    /** Asks the fee server for the order of the chapter (from 0); the order goes to the screen as message 90071. */
    void requestReadOrder(final String bookId, final int chapIndex, final PresenterResultListener listener) {
        if (TextUtils.isEmpty(bookId)) {
            if (listener != null) listener.onResult(-1);
            return;
        }
        String url = URL.appendURLParam(URL.URL_CHAP_FEE + "?bid=" + bookId + "&cid=" + (chapIndex + 1));
        request(url, null, new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel sender, int event, Object result) {
                ReadOrder order = event == AbsHttpChannel.EVENT_STRING ? parseOrder((String) result) : null;
                if (order != null) {
                    order.mRequestBookId = parseId(bookId);
                    order.timeStamp = System.currentTimeMillis();
                    if (order.downloadInfo != null && order.downloadInfo.bookId == 0) {
                        order.downloadInfo.bookId = order.mRequestBookId;
                    }
                    if (order.downloadInfo != null && order.downloadInfo.chapterId == 0) {
                        order.downloadInfo.chapterId = chapIndex + 1;
                    }
                    FeeStateManager.getInstance().updateLock(order.lockInfo);
                    if (order.isGiftPage()) {
                        FeeManager.getInstance().setGiftBalance(order.lockInfo.giftNum);
                    }
                    sendToView(90071, order, 0, 0);
                }
                if (listener != null && (event == AbsHttpChannel.EVENT_STRING || event == AbsHttpChannel.EVENT_ERROR)) {
                    final int code = order != null ? 0 : -1;
                    IreaderApplication.getInstance().runOnUiThread(() -> listener.onResult(code));
                }
            }
        });
    }

    static ReadOrder parseOrder(String text) {
        try {
            JSONObject json = JSON.parseObject(text);
            if (json == null || json.getIntValue("code") != 0 || json.getJSONObject("body") == null) {
                return null;
            }
            return json.getJSONObject("body").toJavaObject(ReadOrder.class);
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    /** Loads the chapter's preview text from the order's address: 90073 when it came, 90072 when it failed. */
    public void loadChapPreRead(final String bookId, final ReadOrder order) {
        if (order == null || order.downloadInfo == null || TextUtils.isEmpty(order.downloadInfo.chapterPreReadUrl)) {
            return;
        }
        final int chapId = order.downloadInfo.chapterId;
        request(order.downloadInfo.chapterPreReadUrl, null, new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel sender, int event, Object result) {
                if (event == AbsHttpChannel.EVENT_STRING && !TextUtils.isEmpty((String) result)) {
                    order.mPreReadValue = (String) result;
                    sendToView(90073, chapId, 0, 0);
                } else if (event == AbsHttpChannel.EVENT_ERROR || event == AbsHttpChannel.EVENT_STRING) {
                    sendToView(90072, null, parseId(bookId), chapId);
                }
            }
        });
    }

    /** A timing task (and the book's fee info) for a book opened from a push. */
    public void requestPushBookTask(String bookKey, String chapIndex, GoldTaskLoader.PushTaskCallback callback) {
        new GoldTaskLoader().requestPushBookTask(bookKey, chapIndex, callback);
    }

    /** After the chapter order, the reader jumps to the chapter (from 0) of the same book. */
    public void jumpToChapter(String bookId, int chapIndex) {
        if (isViewAttached() && bookId != null && bookId.equals(getView().getBookIdString())
                && getView().layoutCore != null) {
            getView().layoutCore.onGotoChap(chapIndex);
        }
    }

    public void submitRating(int rating) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", getBookId());
        params.put("score", String.valueOf(rating));
        request(URL.appendURLParam(URL.URL_BASE_PHP + PATH_RATING), params, new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel sender, int event, Object result) {
                if (event == AbsHttpChannel.EVENT_STRING) {
                    JSONObject json = null;
                    try {
                        json = JSON.parseObject((String) result);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                    if (json != null && json.getIntValue("code") == 0) {
                        APP.showToast(R.string.rating_submitted);
                        return;
                    }
                }
                if (event == AbsHttpChannel.EVENT_STRING || event == AbsHttpChannel.EVENT_ERROR) {
                    APP.showToast(R.string.rating_failed);
                }
            }
        });
    }

    public void setBookCommentPublished(boolean published) {
        bookCommentPublished = published;
    }

    /** A book opened from an ad channel: its id is kept so the reading of it is synced on leaving. */
    public void bindBookId(String bookId) {
        boundBookId = bookId;
    }

    /** Keeps the book as the last one read (with the time), for the channel's progress sync. */
    public void saveLastRead(String bookId) {
        if (TextUtils.isEmpty(bookId) || !bookId.equals(boundBookId)) {
            return;
        }
        SPHelper.getInstance().setString("key_last_read_book_id", bookId);
        SPHelper.getInstance().setLong("key_last_read_book_time", System.currentTimeMillis());
    }

    /** Plays the book's audio album from its first chapter (or the one the bean names). */
    public void playAudio(BookBrowserAudioBean bean, boolean fromUser) {
        if (bean == null || TextUtils.isEmpty(bean.audioUrl)) {
            return;
        }
        ChapterBean chapter = new ChapterBean();
        chapter.mBookId = parseId(bean.bookId);
        chapter.mBookName = bean.bookName;
        chapter.mChapterId = Math.max(1, bean.chapterId);
        ArrayList<ChapterBean> list = new ArrayList<>();
        list.add(chapter);
        VoicePlayer.getInstance().showDialog = fromUser;
        VoicePlayer.getInstance().setPlayList(list, bean.audioUrl);
        VoicePlayer.getInstance().play(chapter);
    }

    /** The catalogue window on its notes tab (the screen opens it on message 113). */
    public void showNoteList() {
        WindowUIChapList.gTabIndex = TAB_NOTES;
        sendToView(113, null, 0, 0);
    }

    public void openBookStore() {
        PluginRely.jumpToMainPage(isViewAttached() ? getView().getActivity() : null, MainTabConfig.TAB_STORE);
    }

    public String getBookName() {
        if (bookItem != null) return bookItem.mName;
        return isViewAttached() ? getView().getBookName() : "";
    }

    public String getBookId() {
        if (bookItem != null && bookItem.mBookID > 0) return String.valueOf(bookItem.mBookID);
        return isViewAttached() ? getView().getBookIdString() : "";
    }

    private void sendToView(int what, Object obj, int arg1, int arg2) {
        if (!isViewAttached()) {
            return;
        }
        Handler handler = getView().getHandler();
        if (handler != null) {
            handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    private static void request(String url, Map<String, String> post, OnHttpEventListener listener) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(listener);
        if (post == null) {
            channel.getUrlString(url);
        } else {
            channel.getUrlString(url, post);
        }
    }

    private static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (Exception e) {
            return 0;
        }
    }
}
