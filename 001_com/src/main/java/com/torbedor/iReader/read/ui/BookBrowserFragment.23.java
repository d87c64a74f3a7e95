package com.torbedor.iReader.read.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BaseBookParser;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.SubscribeBook;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;
import com.torbedor.iReader.read.task.ReadTaskManager;
import com.torbedor.iReader.read.util.TTSilentSDownloadManager;
import com.torbedor.iReader.task.gold.task.PushBookTimingTask;
import com.torbedor.iReader.task.gold.view.ReadTTSButtonLayout;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.widge.widget.WidgetUtil;

import db.BookCacheManager;
import history.ReadHistoryCache;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import listen.ListenStateChecker;
import report.EventTopic;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {
    /**
     * Static, so the toufang open toast shows at most once per process, whichever book is opened.
     */
    public static boolean toufangToastShown;
    private ReadTTSButtonLayout ttsButtonLayout;

    private ReadingStatsManager readTimer;
    private PushBookTimingTask goldTaskManager;
    private WindowBase windowBase;
    private AbsWindow absWindow;
    private GestureDetector gestureDetector;
    private LayoutInflater inflater;
    private FrameLayout contentLayout;
    public BookView bookView;
    private ChapterListWindow chapListWindow;
    private com.torbedor.iReader.read.ui.chap.ChapterPresenter chapterPresenter;
    BookBrowserHelper browserHelper;
    public LayoutCore layoutCore;
    HighLighter highLighter;
    private BookHighLight bookHighLight;
    private JNIDividePageCallback dividePageCallback;
    private JNINavigationCallback navigationCallback;
    private JNIAdItemCallback adItemCallback;
    private BookTTSEntryCallback ttsCallback;
    IdeaChapterCallback actionCallback;
    Activity_BookBrowser_TXT activity;
    public BaseBook book;
    /**
     * -1 until a book has opened. After that it holds the engine's chapter index plus one.
     */
    int chapterIndex = -1;
    private Time lastTime = new Time();
    private int lastPageIndex = -1;
    public long readStartTime;
    private Rect displayRect;

    public String fromPage;
    private String gotoPosition;
    String bookId;
    private String bookName;
    private String bookFormat;
    private String bookAuthor;
    private String scmFrom;
    private String traceId;
    private String scmPageId;

    private int gotoChapter;
    private int drmChapterId;
    private int downloadRetryCount;
    private int newChapCount;
    private int bookEffectMode;

    private int pageCount;
    private GalleryManager galleryManager;
    private BookPresenterHelper autoScrollHelper;

    private float scale;
    //引擎打开失败
    private boolean engineFailed;
    private boolean feeTaskCancelled;
    private boolean feeCheckEnabled = true;
    private com.torbedor.iReader.idea.IdeaManager ideaManager;
    private com.torbedor.iReader.idea.ExpressionManager ideaHelper;
    private String cachedBookPath;
    private String cachedBookId;
    private GuideManager guideHelper;
    private boolean hasPendingAd;
    private boolean isPaused;
    private boolean isExiting;
    private boolean isMenuShowing;
    private boolean isLayoutReady;
    private boolean magazineCached;
    private boolean needProgressSync;
    private boolean isBookLoading;
    boolean mOpenSuccessFromBook;
    boolean isRedPacketShown;
    private boolean autoStartTts;
    boolean firstOpenShown;
    boolean addedToShelf;
    private boolean firstDrawDone;

    /**
     * Holds the fragment only weakly, so the delayed post at the end of onBookOpened does not keep
     * a closed fragment alive. If the fragment has already been collected, the task does nothing.
     */
    private static class FragmentTaskRunnable implements Runnable {
        public WeakReference<BookBrowserFragment> fragmentRef;

        public FragmentTaskRunnable(BookBrowserFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            BookBrowserFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.runDelayedOpenTask();
            }
        }
    }

    /**
     * Runs after the engine reports the book open. It either waits (a recoverable open error),
     * fails and finishes, or does the full post-open setup. State is reset first, so a repeated
     * call starts clean.
     */
    private final void onBookOpened(int srcType) {
        if (isToufangChannel()) {
            IreaderApplication.engineInitTime = System.currentTimeMillis();
            Map params = new HashMap<>();
            if (IreaderApplication.downloadBookTime > 0L) {
                params.put("is_download_book", "true");
            } else {
                params.put("is_download_book", "false");
            }
            com.torbedor.iReader.adThird.AdEventReporter.reportEvent("task_toufang_engineiniti_req", 6, "success", "", "" + bookId, params);
        }
        activity.onOpenStart();
        // 状态重置
        drmChapterId = -1;
        engineFailed = false;
        feeTaskCancelled = false;
        if (isSpecialBookType()) {
            if (book.isSerialBook() && isSubscribeBook()) {
                layoutCore.setCatalogStatus(((SubscribeBook) book).isBookOver());
                if (book.getBookItem() != null) {
                    book.getBookItem().mBookOverStatus = ((SubscribeBook) book).isBookOver() ? 1 : 0;
                }
            }
        } else {
            if (book.getBookItem() != null && book.getBookItem().mBookOverStatus == 1) {
                layoutCore.setCatalogStatus(true);
            }
        }
        if (book instanceof BaseBookParser) {
            if (((BaseBookParser) book).getBookLoader() != null)
                ((BaseBookParser) book).getBookLoader().setEventCallback(this);
        }
        // An unloaded book ends here in one of two ways. For the special book type with one of the
        // listed error codes, a cancellable progress dialog is shown and the method returns. Any
        // other case is reported and the screen finishes.
        if (!book.isLoaded()) {
            if (isSpecialBookType()) {
                ZLError error = layoutCore.getOpenError();
                if (error != null && (error.code == 601 || error.code == 603 || error.code == 607
                        || error.code == 608 || error.code == 609 || error.code == 610 || error.code == 613)) {
                    // Only 601 and 603 count toward downloadRetryCount. The other listed codes
                    // show the dialog without counting.
                    if (error.code == 601 || error.code == 603) {
                        downloadRetryCount++;
                    }
                    showProgressDialog(getResources().getString(R.string.opening_tip), new APP.ProgressCancelListener() {
                        @Override
                        public void onCancel(Object obj) {
                            // Cancelling only acts while the open has not yet succeeded.
                            // mOpenSuccessFromBook is set true later in this method, after which a
                            // late cancel is ignored.
                            if (!mOpenSuccessFromBook) {
                                feeTaskCancelled = true;
                                if (isToufangChannel()) {
                                    Map params = new HashMap<>();
                                    if (IreaderApplication.downloadBookTime > 0L) {
                                        params.put("is_download_book", "true");
                                    } else {
                                        params.put("is_download_book", "false");
                                    }
                                    com.torbedor.iReader.adThird.AdEventReporter.reportEvent("task_toufang_report", 6, "fail", "rpt1", "" + bookId, params);
                                }
                                LOG.APM_I(LOG.DJ_APM_OPEN_BOOK, "正在读取图书用户取消");
                                com.torbedor.iReader.adThird.AdEventReporter.reportOpenFailure(100, 6, "fail", "正在读取图书用户取消", bookId, -1);
                                // 正在读取图书用户取消
                                BookCacheManager.getInstance().clearCache();
                                finish();
                            }
                        }
                    }, null);
                    // 613 is the one waiting code that also sets engineFailed.
                    if (error.code == 613) {
                        engineFailed = true;
                    }
                    // toufang cid
                    if (isToufangChannel()) {
                        Map params = new HashMap<>();
                        if (IreaderApplication.downloadBookTime > 0L) {
                            params.put("is_download_book", "true");
                        } else {
                            params.put("is_download_book", "false");
                        }
                        LOG.APM_I(LOG.DJ_APM_OPEN_BOOK, "引擎错误码-" + error.code);
                        com.torbedor.iReader.tools.CrashReporter.report("引擎解析异常", ("引擎错误码-" + error.code), new Throwable("引擎解析异常"));
                        com.torbedor.iReader.adThird.AdEventReporter.reportEvent("task_toufang_report", 6, "fail", "rpt2", "" + bookId, params);
                    }
                    return;
                }
            }
            // Stays -1 when the engine gives no error object, so the report still carries a code.
            int mBookError = -1;
            if (layoutCore != null && layoutCore.getOpenError() != null) {
                mBookError = layoutCore.getOpenError().code;
            }
            LOG.APM_I(LOG.DJ_APM_OPEN_BOOK, "引擎错误码-" + mBookError);
            com.torbedor.iReader.tools.CrashReporter.report("引擎解析异常", ("引擎错误码-" + mBookError), new Throwable("引擎解析异常"));
            finishWithFailureResult(9,
                    "ignoreTFEngineFail",
                    "on onJNIEventBookOpenSuccess -- getOpenError=" + mBookError + "::");
            finish();
            return;
        }
        if (PluginRely.isDebuggable()) {
            LOG.D("LISTEN_AND_READ", "是否有 tts 版权 :" + isTtsPlaying());
        }
        // Both listen-and-read flags survive only when the position is not zero and isTtsPlaying()
        // is true. Otherwise they are forced false before the guide and TTS logic below reads
        // them.
        isRedPacketShown = !isPositionZero() && isRedPacketShown && isTtsPlaying();
        autoStartTts = !isPositionZero() && autoStartTts && isTtsPlaying();
        if (PluginRely.isDebuggable()) {
            LOG.D("LISTEN_AND_READ", "是否可以展示边听边读引导 :" + isRedPacketShown + " 是否直接启动边听边读模式:" + autoStartTts);
        }
        com.torbedor.iReader.adThird.AdEventReporter.reportOpenSuccess(100, 6, "sucess", "", bookId, -1);
        LOG.APM_E(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]", "onJNIEventBookOpenSuccess，开书成功：mBookId "+bookId);

        // cid 投放开书成功打点
        if (isToufangChannel()) {
            needProgressSync = true;
            mPresenter.bindBookId(bookId);
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("biz_type", "toufang");
            map.put("user_type", "first");
            map.put("resource", "valid_book");
            map.put("bookid", bookId);
            PluginRely.event(EventTopic.BOOK_OPEN, map);

            IreaderApplication.openBookEndTime = System.currentTimeMillis();
            Map params = new HashMap<>();
            if (IreaderApplication.downloadBookTime > 0L) {
                params.put("is_download_book", "true");
            } else {
                params.put("is_download_book", "false");
            }
            params.put("open_succ_usetime", System.currentTimeMillis() - IreaderApplication.getOpenStartTime());
            com.torbedor.iReader.adThird.AdEventReporter.reportEvent("task_toufang_report", 6, "success", "", "" + bookId, params);

            // Shown only if it has not shown in this process and the last book id stored for the
            // toast differs from this one. The id is stored right after, so reopening the same
            // book never repeats it.
            if (!toufangToastShown && !SPHelper.getInstance().getString("tou_fang_show_toast_bookid", "").equals(getBookIdString())) {
                APP.showToast(APP.getResources().getString(R.string.tip_toufang_book_open_reason));
                toufangToastShown = true;
                SPHelper.getInstance().setString("tou_fang_show_toast_bookid", getBookIdString());
            }
        } else if (isScmSource()) {
            ArrayMap<String, String> extInfo = new ArrayMap<>();
            extInfo.put("biz_type", "scm");
            extInfo.put("from", scmFrom);
            extInfo.put("traceid", traceId);
            extInfo.put("pageid", scmPageId);
            extInfo.put("bookid", getBookIdString());
            PluginRely.event(EventTopic.BOOK_OPEN, extInfo);
        }

        activity.onOpenSuccess();
        com.torbedor.iReader.user.NewUserLogger.getInstance().logBookOpen(getActivity(), isToufangChannel());

        // 标记临时插入的书籍
        boolean localIdIsEmpty = !hasValidValue(getBookKey());
        // A book with a positive id that is not on the shelf is recorded as a temporary insert.
        // Books with no local key also get the push-book task.
        if (getBookIdInt() > 0 && !isAddedToBookshelf()) {
            DBAdapter.getInstance().setTmpInsertBookIdAndPath(getBookIdInt(), getBookFilePath());
        }
        if (localIdIsEmpty) {
            loadPushBookTask();
        }
        feeCheckEnabled = SPHelper.getInstance().getBoolean("readFeePageSwitch", true);
        // When the book detail item also applies, the engine gets two items: the detail item
        // first, then the between-page item with id 1006. Otherwise it gets the 1006 item alone.
        if (shouldShowPageOpenAd()) {
            JNIAdItem[] adItem;
            if (shouldShowBookDetail()) {
                JNIAdItem item = createAdLifeCycle();
                adItem = new JNIAdItem[]{item, new JNIAdItem()};
                adItem[1].adId = 1006;
                adItem[1].adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
            } else {
                adItem = new JNIAdItem[]{new JNIAdItem()};
                adItem[0].adId = 1006;
                adItem[0].adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
            }
            try {
                layoutCore.insertAdItemInCurtPage(adItem);
            } catch (Error e) {
            }
        } else {
            if (shouldShowBookDetail()) {
                insertAdItemInPage();
            }
        }
        updateFullscreenBgOnOpen(false);

        if (isSpecialBookType()) {
            if (!book.isSerialBook()) {
                if (isSubscribeBook()) {
                    layoutCore.setCatalogStatus(((SubscribeBook) book).isBookOver());
                    if (book.getBookItem() != null) {
                        book.getBookItem().mBookOverStatus = ((SubscribeBook) book).isBookOver() ? 1 : 0;
                    }
                }
            }
        }

        ideaManager.setEnabled(isSpecialBookType() && !book.isSerialBook());

        // Turns the engine's zero-based index into a one-based one. For example, engine chapter 0
        // is stored as 1.
        chapterIndex = layoutCore.getChapIndexCur() + 1;
        ideaManager.setChapterObserver(chapterIndex, actionCallback);

        ideaHelper.setChapterIndex(chapterIndex);
        setReadProgress(book.getReadProgress());
        loadCloudProgress();
        setupTouchListener();
        initKeyListener();
        autoScrollHelper = new BookPresenterHelper(activity, bookView, highLighter, layoutCore, book);
        if (book instanceof BaseBookParser) {
            if (((BaseBookParser) book).getBookLoader() != null) {
                ((BaseBookParser) book).getBookLoader().attachLayout(layoutCore);
                ((BaseBookParser) book).getBookLoader().startLoading();
                ((BaseBookParser) book).getBookLoader().setEventCallback(this);
            }
        }
        BookItem item = book.getBookItem();
        if (!isHtmlPage()) {
            // bookId is overwritten from the book item, or "0" when there is none, except for HTML
            // pages. This must happen before the cover URL below, which appends bookId.
            bookId = item == null ? "0" : item.mBookID + "";
        }
        if (item != null && item.mBookID != 0 && !FILE.isExist(item.mCoverPath)) {
            String url = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookId);
            String path = PATH.getCoverPathName(item.mFile);
            VolleyLoader.getInstance().get(url, path, null);
        }
        if (book.getBookItem().mResourceType == 1) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("bid", book.getBookItem().mBookID + "");
            map.put("magazingID", book.getBookItem().mResourceId + "");
            map.put("src", book.getBookItem().mBookSrc + "");
            map.put("bookname", book.getBookItem().mName);
            com.torbedor.iReader.Platform.Collection.behavior.BEvent.event("bk_magazine", map);
            // Checked in order: a stored preference counter first, then the count of downloaded
            // cloud items. The second lookup is skipped once the first finds a non-zero value.
            if (!magazineCached) {
                magazineCached = SPHelper.getInstance().getInt(book.getBookItem().mResourceId + "", 0) != 0;
            }
            if (!magazineCached) {
                magazineCached = com.torbedor.iReader.core.ebk3.CloudDownloadManager.getInstance().getDownloadedCount(book.getBookItem().mResourceId) > 0;
            }
        }
        mPresenter.onOpenSuccess();
        mPresenter.setProgressVisible(false);
        boolean guided = false;
        //开书成功后 引导逻辑
        if (isRedPacketShown) {
            showMenu("边听边读引导", true);
        } else {
            // When the center guide has already been seen, or this is an HTML page, the menu may
            // auto-open. guided only records this; the menu itself is shown at the very end, after
            // the TTS setup.
            if (SPHelperTemp.getInstance().getBoolean("guideNew12", false) || isHtmlPage()) {
                if (ABTestUtil.isAutoShowMenuOnOpen()) {
                    guided = true;
                }
            } else {
                if (guideHelper == null) {
                    guideHelper = new GuideManager();
                }
                guideHelper.showReadCenterRemind(getActivity(), "guideNew12");
                guideHelper.setDismissListener(new GuideManager.GuideDismissListener() {
                    @Override
                    public void onDismiss(String key) {
                        if("guideNew12".equals(key)) {
                            openMenuFromCenter();
                        }
                    }
                });
            }
        }
        galleryManager = new GalleryManager(activity, layoutCore);
        // On the first-open path an explicit position wins. gotoChapter 0 means no jump, and so
        // does chapter 1 on the toufang channel. Any other value is one-based, so gotoChapter 3
        // jumps to engine chapter 2, offset 0.
        if (firstOpenShown) {
            if (!TextUtils.isEmpty(gotoPosition)) {
                layoutCore.onGotoPosition(gotoPosition);
            } else if (gotoChapter == 0
                    || (isToufangChannel() && gotoChapter == 1)) {
                ;
            } else {
                layoutCore.onGotoPosition(core.createPosition(gotoChapter - 1, 0, false));
            }
        } else {
            // Otherwise gotoPosition is applied only when it differs from the saved last position.
            // Failing that, a TTS session playing this book moves the view to the TTS position,
            // unless the reader came from the detail page catalog.
            if (!TextUtils.isEmpty(gotoPosition) && !book.getLastPosition().equals(gotoPosition)) {
                layoutCore.onGotoPosition(gotoPosition);
            } else if (TTSEntryUtils.isCurrentBookTTSPlaying(getBookFilePath(), getBookIdInt())) {
                if (!(TTSEntryUtils.getCurtTTSPosition() == null || "书籍详情页_目录".equals(fromPage))) {
                    layoutCore.onGotoPosition(TTSEntryUtils.getCurtTTSPosition());
                }
            } else if (TTSEntryUtils.isCurrentBook(getBookFilePath(), getBookIdInt()) && book.getLastPosition() == null && TTSEntryUtils.getCurtTTSPosition() != null) {
                layoutCore.onGotoPosition(TTSEntryUtils.getCurtTTSPosition());
            }
        }

        int itemBookId = book.getBookItem().mBookID;
        // From here on the cancel listener of the opening dialog no longer finishes the screen.
        mOpenSuccessFromBook = true;
        isBookLoading = false;
        if (bookView != null) {
            bookView.setPostSizeChange(true);
        }
        readTimer.setBookId(bookId).setBookPath(getBookFilePath());
        // This local shadows the chapterIndex field set above and only feeds the read timer.
        int chapterIndex = getReadChapterIndex();
        readTimer.setChapterIndex(chapterIndex + "");
        if (goldTaskManager != null) {
            goldTaskManager.startTiming();
        }
        BookTipsHelper.markBookShown(getBookIdString());
        // 阅读页曝光埋点
        ArrayMap<String, String> extInfo = new ArrayMap<>();
        extInfo.put("page_type", "reading");
        extInfo.put("page_key", bookId);
        extInfo.put("cli_res_type", "show");
        BEvent.showEvent(extInfo, true, null);

        if (book != null && book.getBookItem() != null && book.getBookItem().mNewChapCount > 0) {
            newChapCount = book.getBookItem().mNewChapCount;
            layoutCore.setNetMaxChapterIndex(book.getBookItem().mNewChapCount);
        }
        if (book != null && book.getBookItem() != null && !book.isSerialBook() && book.getBookItem().mBookID != 0 && book.getBookItem().mBookOverStatus == 0) {
            checkUpdateNotify();
        }
        showChapterDeleteDialog();
        if (book != null && book.getBookItem() != null) {
            PluginRely.setSPBoolean("sp_key_booklibrary_top_gold_tips", false);
            ReadHistoryCache.getInstance().cacheRead(ReadHistoryModel.create(book.getBookItem(), book.getBookItem().mType));
            if (!isHtmlPage()){
                com.torbedor.iReader.widget.BookWidgetHelper.refreshWidget(book.getBookItem());
            }
        }
        mPresenter.loadBookProgress(getBookIdString(), false);
        mPresenter.onBookShown();
        firstDrawDone = false;
        bookEffectMode = 1;
        requestQuitRecommend();
        loadLikeStatus();
        requestPushReward();
        // The delayed open task waits 5000 ms when the book has an id and 2000 ms otherwise.
        contentLayout.postDelayed(new FragmentTaskRunnable(this), hasBookId() ? 5000L : 2000L);
        readStartTime = readTimer.getStartTime();
        layoutCore.setAdItemCallback(adItemCallback);
        submitReadTask(true);
        clearReadCache();
        if (highLighter != null) {
            if (hasValidValue(getBookKey())) {
                highLighter.setBookID(getBookKey());
            }
        }
        /* 阅读时长任务 */
        ReadTaskManager.getInstance().startReading();
        /* 休息提醒 */
        updateRestReminder(readTimer.readDuration, true);
        // If TTS already belongs to this book, the new engine instance restarts TTS and is marked
        // as the current TTS player.
        if (TTSEntryUtils.getInstance() != null && TTSEntryUtils.isCurrentBook(getBookFilePath(), getBookIdInt())) {
            layoutCore.startTTS();
            TTSEntryUtils.markCurtTTSPlay(layoutCore);
        }
        TTSEntryUtils.setEntryCallback(getBookIdInt(), getBookFilePath(), ttsCallback);

        if (!isWindowShowing()) {
            showTtsDoubleClickTips();
        }
        if (ttsButtonLayout != null) {
            ttsButtonLayout.setItemInfo(getBookIdString(), getChapterId());
            ttsButtonLayout.trackGet();
        }

        // The record is removed as it is read, so it applies to one open only. If the user had not
        // clicked add to shelf, the book is again recorded as a temporary insert.
        ChapterRecBookManager.RecordBookInfo recordBookInfo = ChapterRecBookManager.getInstance().removeRecordInfoByBookId(getBookIdInt());
        if (recordBookInfo != null) {
            addedToShelf = recordBookInfo.isHasClickAddToBookShelf();
            book.setAddToShelf(!addedToShelf);
            if (!addedToShelf) {
                DBAdapter.getInstance().setTmpInsertBookIdAndPath(getBookIdInt(), getBookFilePath());
            }
        }
        releaseRecordBook();
        AdProxy adProxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (adProxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "COMMAND_OPEN_BOOK_SUCCESS");
            bundle.putString("book_id", getBookKey());
            adProxy.transact(bundle, null);
        }
        requestPhoneStatePermission();

        // The widget flag is one-shot: it is cleared below whatever branch runs. If TTS is already
        // active only its state is checked; otherwise TTS is started.
        if (WidgetUtil.needOpenTTSOnOpenBookSuccess) {
            if (TTSEntryUtils.isInTTS()) {
                ListenStateChecker.checkState(false, getBookIdInt());
            } else {
                tryStartTts();
            }
        } else if (autoStartTts && !isRedPacketShown) {
            // The TTS plugin download is started first when it is not ready, then listen mode is
            // entered. In the plain case the download just starts in the background.
            if (!isTtsPluginReady()) {
                TTSilentSDownloadManager.getInstance().startDownload();
            }
            enterTts();
        } else {
            TTSilentSDownloadManager.getInstance().startDownload();
        }
        if (isCurrentBookInTts()) {
            enterListenMode();
        }
        WidgetUtil.needOpenTTSOnOpenBookSuccess = false;
        APP.forbiddenShowBookDetailPatch = false;
        ReadTaskManager.getInstance().finishReading(true, null);
        // The auto menu comes last, so it opens after position, TTS and listen mode are set up.
        if (guided) {
            showMenu("打开阅读器，自动弹出", false);
        }
    }
}
