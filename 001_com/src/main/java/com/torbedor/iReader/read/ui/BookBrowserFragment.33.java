package com.torbedor.iReader.read.ui;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.reflect.JNIPaintInfobar;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.View.box.NightShadowBookBrowserFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppConstants;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.serializedEpub.bean.OrderExt;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.idea.ExpressionManager;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;
import com.torbedor.iReader.online.OnlineManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Core.Class.CoreCache;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.util.BookBrowserEventReporter;
import com.torbedor.iReader.read.util.ReadLayoutUtil;
import com.torbedor.iReader.task.GoldTaskListener;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.task.read.ReadTaskProgressManager;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.OpenCheck;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.TaskHelper;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowReadFont;
import com.torbedor.iReader.ui.window.WindowUIChapList;
import com.torbedor.widge.widget.WidgetUtil;

import actiontrigger.ActionTrigger;
import privacy.AppPrivacyConfig;
import readdata.ChargingManager;
import readdata.IdeaRepository;
import readlog.Logger2;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {
    public static boolean isBookReading;
    private BookOpenListener bookOpenListener;
    public String forwardBillboard;
    public BaseBook book;
    private ReadingStatsManager readTimer;
    private boolean isPaused;
    private boolean isStopped;
    String bookId;
    ChapterRecBookManager.RecordBookInfo recordBookInfo;
    private boolean audioCheckPending;
    private boolean hasInitialized;
    private FrameLayout adReadEndLayout;
    private FrameLayout adReadEndContainer;
    private boolean audioBound;
    private FrameLayout adContainer;
    private boolean audioVisible;
    private boolean circleGuideShown;
    private boolean ideaGuideShown;
    private com.torbedor.iReader.app.ForegroundListener foregroundListener;
    public LayoutCore layoutCore;
    private int gotoChapter;
    private ReadTaskProgressManager readTaskProgressManager;
    private String gotoPosition;
    public String bookPath2;
    ReadMenu_Bar readMenuBar;
    private boolean needsPositionReset;
    private long readTime;
    BookSessionHelper bookSession;
    private boolean chapterListShown;
    IdeaManager ideaManager;
    private ExpressionManager ideaHelper;
    public long dailyReadTime;
    private boolean isAssetBook;
    private JNINavigationCallback navigationCallback;
    private BroadcastReceiver broadcastReceiver;
    IdeaConfigObserver actionCallback;
    private GestureDetector gestureDetector;
    public BookView bookView;
    private BookBrowserHelper bookBrowserHelper;
    private BookBrowserController bookBrowserController;
    private boolean ideaGuideDismissed;
    private boolean hasLoaded;
    private BookBrowserMenuHelper menuHelper;
    private boolean bookOpened;
    private NightShadowBookBrowserFrameLayout nightShadowLayout;
    private String bookName;
    private String bookAuthor;
    private LayoutInflater layoutInflater;
    private String bookName2;
    private String traceId;
    private String bookName3;
    private String currentPosition;
    private boolean isFirstOpen;
    private WindowBase menuWindow;
    private WindowBase popWindow;
    private int downloadRetryCount;
    private boolean firstRead;
    Activity_BookBrowser_TXT activity;
    private FrameLayout contentLayout;
    private Rect drawRect;
    public String fromPage;
    private int lastPageIndex = -1;
    boolean isDragging = false;
    public MotionEvent lastMotionEvent = null;
    boolean touchEnabled = true;
    boolean isLongPressed = false;
    private boolean isMenuOpen = false;
    public String bookType = "";
    private GoldTaskListener goldTaskListener;
    private boolean hasRecordBook;
    private boolean isFirstPageShown;
    private boolean isForeground;
    private IdeaRepository ideaRepo;
    boolean hasPendingAd;
    private boolean autoStartTts;
    boolean firstOpenShown;
    private ActionObservable.ActionReceiver actionReceiver;

    /**
     * The fragment is held weakly so the idea manager's listener does not keep a closed reader
     * alive. Once the reference clears, callbacks do nothing.
     */
    static class IdeaConfigObserver implements IdeaManager.ConfigChangeListener {

        private WeakReference<BookBrowserFragment> fragmentRef;

        public IdeaConfigObserver(BookBrowserFragment fragment) {

            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onConfigChanged(boolean success, ArrayList<Integer> chapters) {
            // The layout is re-applied only when the changed chapter list contains the chapter
            // currently shown.
            if (fragmentRef != null && fragmentRef.get() != null
                    && fragmentRef.get().layoutCore != null &&
                    chapters.contains(fragmentRef.get().chapterIndex)) {
                fragmentRef.get().layoutCore.applyConfigChange();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be Activity_BookBrowser_TXT. Any other activity makes this cast throw
        // ClassCastException.
        activity = (Activity_BookBrowser_TXT) getActivity();
        // 重置书籍已打开标记
        bookOpened = false;

        // 如果是新的进来，先清理一下临时变量
        setTmpInsertMode(false);
        isFirstOpen = false;
        downloadRetryCount = 0;

        // Global state left by a previously opened book is cleared before this one is set up.
        JNIPaintInfobar.clearReplaceTextMap();
        ActionTrigger.getInstance().reset();
        ActionTrigger.getInstance().clear();
        Logger2.getInstance().flush();
        com.torbedor.iReader.core.fee.FeeManager.getInstance().setEnabled(false);
        // Arguments are parsed and the book opened only while book is null. When the view is
        // created again for an existing book, its current position and flags are kept and this
        // block is skipped.
        if (book == null) {
            // 参数校验，初始化参数
            Bundle args = getArguments();
            bookPath2 = args.getString(Activity_BookBrowser_TXT.ARG_BOOK_PATH);
            bookId = args.getString(Activity_BookBrowser_TXT.ARG_BOOK_ID, "");
            int chapterIndex = args.getInt(Activity_BookBrowser_TXT.ARG_CHAPTER_INDEX, -1);
            boolean fromRecord = args.getBoolean(Activity_BookBrowser_TXT.ARG_FROM_RECORD, false);
            boolean shelfHide = args.getBoolean(Activity_BookBrowser_TXT.ARG_SHELF_HIDE, false);
            bookOpened = args.getBoolean(Activity_BookBrowser_TXT.ARG_BOOK_OPENED, true);
            gotoChapter = args.getInt(Activity_BookBrowser_TXT.ARG_GOTO_CHAPTER, 0);
            gotoPosition = args.getString(Activity_BookBrowser_TXT.ARG_GOTO_POSITION);
            bookName = args.getString(Activity_BookBrowser_TXT.ARG_BOOK_NAME);
            bookAuthor = args.getString(Activity_BookBrowser_TXT.ARG_BOOK_AUTHOR);
            traceId = args.getString(OrderExt.INTENT_EXTRA_TRACE);
            bookName2 = args.getString(OrderExt.INTENT_EXTRA_FROM);
            bookName3 = args.getString(OrderExt.INTENT_EXTRA_PAGE);
            // 边听边读从书城跳转时打开自动朗读
            boolean listenRead = PluginRely.getSPBoolean("isFromListenReadClick", false);
            if (PluginRely.isDebuggable()) {
                LOG.D("LISTEN_AND_READ", " 边听边读是否命中实验：" + ABTestUtil.isInTest() + " 是否来自书城边听边读频道点击：" + listenRead);
            }
            // All five conditions must hold: the argument allows auto TTS (default true), the test
            // group is on, the widget is not already opening TTS, the guide preference is unset
            // (default true), and the open did not come from a listen-read click. A listen-read
            // entry suppresses this and sets autoStartTts instead.
            hasPendingAd = args.getBoolean(Activity_BookBrowser_TXT.ARG_AUTO_TTS, true) &&
                    ABTestUtil.isInTest() &&
                    !WidgetUtil.needOpenTTSOnOpenBookSuccess &&
                    SPHelperTemp.getInstance().getBoolean("sp_key_is_show_readlisten_guide", true) &&
                    !listenRead;
            autoStartTts = ABTestUtil.isInTest() && (args.getBoolean(Activity_BookBrowser_TXT.ARG_FROM_LISTEN_READ, false) || listenRead);
            PluginRely.setSPBoolean("isFromListenReadClick", false);

            // A missing or empty path ends the activity before any view is inflated, and null is
            // returned.
            if (bookPath2 == null || "".equals(bookPath2)) { // 无效路径
                Activity_BookBrowser_TXT.sReopenBook = false;
                refreshPageWithIndex(5);
                if (isToufangChannel()) {
                    Map eventMap = new HashMap();
                    // The event records whether any download has happened in this process, that
                    // is, whether downloadCount is above 0.
                    if (IreaderApplication.downloadCount > 0) {
                        eventMap.put("is_download_book", "true");
                    } else {
                        eventMap.put("is_download_book", "false");
                    }
                    com.torbedor.iReader.adThird.AdEventReporter.reportEvent("task_toufang_engineiniti_req", 6, "fail", "eng1", "" + bookId, eventMap);
                }
                com.torbedor.iReader.adThird.AdEventReporter.reportError(100, 6, "fail", "无效路径:" + bookPath2, bookId, -1);
                finishReadActivity();
                return null;
            }
            // 打开书籍
            book = BaseBook.open(bookPath2);

            if (book != null) {
                if (book.getBookInfo() != null && activity != null) {
                    // 投放的统一srcid标记
                    if (isToufangChannel()) {
                        book.getBookInfo().mBookSrc = 7;
                    }
                    activity.setBookId(book.getBookInfo().mID);
                }
                // An explicit goto position wins over saved progress. needsPositionReset records
                // that the book already held a temporary position.
                if (!TextUtils.isEmpty(gotoPosition)) {
                    if (book.hasTemporaryPosition()) {
                        needsPositionReset = true;
                    }
                    book.setPosition(gotoPosition);
                } else {
                    // The position built from (0, 0) is the start of the book. A saved position
                    // that is empty or equal to it counts as never read.
                    String first = core.createPosition(0, 0, false);
                    if (TextUtils.isEmpty(book.getPosition()) || book.getPosition().equals(first)) {
                        if (OpenCheck.isEnabled()) {
                            if (!TextUtils.isEmpty(book.getPosition()))
                                LOG.E("lyy_first_open", "阅读进度是(0,0)：" + book.getPosition().equals(first));

                            needsPositionReset = true;//用于记录是否第一次，作为第一次的判断依据
                            firstOpenShown = true;
                            firstRead = true;
                            // When OpenCheck is enabled, a first open is moved to the position
                            // built from (0, 1). This is the same form the chapter jump below uses
                            // for chapter 0.
                            String firstNot = core.createPosition(0, 1, false);
                            if (!TextUtils.isEmpty(firstNot))
                                book.setPosition(firstNot);
                        }
                    }
                }

                book.setOpenedFlag(bookOpened);

                // 初始化
                if (book.getBookInfo() != null) {
                    readTime = book.getBookInfo().mReadTime;
                    // The bookId argument takes precedence. Book info fills it only when the
                    // argument was missing, since it defaults to "".
                    if (TextUtils.isEmpty(bookId)) bookId = book.getBookInfo().mBookID + "";
                }
            }
            if (isHtmlPage()) DBAdapter.getInstance().deleteBook(bookPath2);

            //从目录直接定位在这里
            if (book != null && chapterIndex >= 0 && !fromRecord && Activity_BookBrowser_TXT.sReopenBook) {
                String gotoPosition = core.createPosition(chapterIndex, chapterIndex == 0 ? 1 : 0, false);
                if (gotoPosition != null) {
                    book.setPosition(gotoPosition);
                }
            }

            if (book != null && shelfHide) {
                book.getBookInfo().mShelfHide = true;
            }
            // The static flag is cleared after one use so later opens do not repeat the chapter
            // jump. The invalid-path branch clears it separately because it returns before
            // reaching here.
            Activity_BookBrowser_TXT.sReopenBook = false;
            Integer recId = ChapterRecBookManager.getInstance().getRecordBookId();
            // A null or zero record id leaves hasRecordBook false even on a first open.
            if (firstOpenShown && recId != null && recId > 0) {
                hasRecordBook = true;
            }
        }

        recordBookInfo = ChapterRecBookManager.getInstance().getCurrentBackRecordBookInfo();
        TaskHelper.reset();
        if (!isAssetBook) {
            LOG.I("付费书资产", "修正");
            releaseAudio();
        }

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        contentLayout = (FrameLayout) View.inflate(getActivity(), R.layout.browser_txt, null);

        nightShadowLayout = contentLayout.findViewById(R.id.brower_txt_id);
        adReadEndLayout = contentLayout.findViewById(R.id.fl_insert_ad_container);
        adReadEndContainer = contentLayout.findViewById(R.id.ad_read_end);
        adContainer = contentLayout.findViewById(R.id.ad_chapter_start);


        // window inset 变更时重新布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            contentLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public android.view.WindowInsets onApplyWindowInsets(View v, android.view.WindowInsets insets) {
                    // The change check must run before the Config_Read inset fields are
                    // overwritten below. If the order were swapped, the stored values would always
                    // equal the new ones, and readMenuBar.adjustPadding() would never run.
                    boolean hasSystemWindowInsetChanged = false;
                    if (null != insets) {
                        if (Config_Read.mSystemWindowInsetRight != insets.getSystemWindowInsetRight() &&
                                Config_Read.mSystemWindowInsetLeft != insets.getSystemWindowInsetLeft()) {
                            hasSystemWindowInsetChanged = true;
                        }

                        Config_Read.mSystemWindowInsetRight = insets.getSystemWindowInsetRight();
                        Config_Read.mSystemWindowInsetLeft = insets.getSystemWindowInsetLeft();
                        Config_Read.mSystemWindowInsetBottom = insets.getSystemWindowInsetBottom();
                    } else {
                        Config_Read.mSystemWindowInsetRight = 0;
                        Config_Read.mSystemWindowInsetLeft = 0;
                        Config_Read.mSystemWindowInsetBottom = 0;
                    }

                    if (null != readMenuBar && hasSystemWindowInsetChanged) {
                        readMenuBar.adjustPadding();
                    }
                    // The insets are returned unchanged, so child views still receive them.
                    return insets;
                }
            });
        }
        ConfigMgr.getInstance().mBakDBBookOpening = false;
        CoreCache.getInstance().setBookFile("");
        // When this returns true, the storage failure is reported in the final else and the
        // fragment finishes without a view.
        if (!finishIfExternalUnavailable()) {
            if (book != null) {
                FileDownloadManager.getInstance().removeRecommedDb(bookPath2, book.getBookInfo().mType, getBookId2());
                String pos = book.getPosition();
                // The chapter index stays 0 when the book has no stored position, and that value
                // is what the presenter loads.
                int chapId = 0;
                if (!StringUtil.isEmpty(pos))
                    chapId = core.getPositionChapIndex(pos);
                bookType = ReadLayoutUtil.getBookFormat(book.getBookInfo().mType);
                mPresenter.loadBook(book.getBookInfo(), chapId, bookType);

                chapterListShown = book.getBookInfo().mNewChapCount > 0;

                layoutInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                hasLoaded = false;

                bookSession = new BookSessionHelper();
                bookSession.bindBook(book);

                OnlineManager.getInstance().setBookId(book.getBookInfo().mID);

                // The navigation bar is hidden only on Meizu devices below Android 6.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // Android 6 以前
                    String brand = Build.BRAND;
                    if (!TextUtils.isEmpty(brand) && "Meizu".equalsIgnoreCase(brand)) { // 魅族手机
                        nightShadowLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }

                // The static chapter-list and font-window indices are reset so positions left by a
                // previous book are not reused.
                WindowUIChapList.gTabIndex = WindowUIChapList.CHAPTER_INDEX;
                WindowUIChapList.gMarkLastIndex = 0;
                WindowUIChapList.gMarkLastOffset = 0;
                WindowUIChapList.gNotesLastIndex = 0;
                WindowUIChapList.gNotesLastOffset = 0;
                WindowReadFont.gLastItemIndex = 0;

                GlobalObserver.getInstance().registerEpubFontSwitchObserver(this);

                actionCallback = new IdeaConfigObserver(this);
                ideaManager = new IdeaManager(book.getBookInfo());
                ideaHelper = new ExpressionManager(book.getBookInfo());
                ideaHelper.setPresenter(mPresenter);
                // The book gets only a weak reference to the idea manager.
                book.setIdeaObserver(new WeakReference<>(ideaManager));
                IntentFilter intentFilter = new IntentFilter("action_delete_idea");
                ActionManager.registerBroadcastReceiver(actionReceiver, intentFilter);

                // Both guide flags start from the same stored preference, which defaults to false.
                ideaGuideShown = circleGuideShown = SPHelperTemp.getInstance().getBoolean("guide_idea_circel_communication", false);

                readTimer = ReadingStatsManager.getInstance().createTimer("read").setListener(goldTaskListener);
                // dailyReadTime is a snapshot of the timer total taken when the book opens.
                dailyReadTime = readTimer.getTotalTime();
                ideaRepo.setReadTimer(readTimer);

                initGoldTiming();

                audioBound = false;
                audioVisible = false;
                initAudioLayout();
                audioCheckPending = false;
                ideaGuideDismissed = SPHelperTemp.getInstance().getBoolean("sp_key_idea_guide", false);


                ChargingManager.getInstance().setBookId(book.getBookInfo().mBookID);

                AppPrivacyConfig.getInstance().refresh();

                loadPushBookTask();

                initAdViews();

                onLayoutRefresh();

                initBottomLayout();

                showSpeedCoinAnimation();

                ActionTrigger.getInstance().trigger("16,19,20,28,29,30,31", null);

                showBottomPopup();

                // The read source and billboard are copied here and then cleared on the static
                // fields. This stops the next book open from inheriting them.
                fromPage = APP.mCurOpenReadFrom;
                BookBrowserEventReporter.getInstance().init(fromPage);
                forwardBillboard = APP.mCurOpenReadBillboard;
                APP.mCurOpenReadFrom = null;
                APP.mCurOpenReadBillboard = null;
                isBookReading = false;
                // When the app returns to the foreground while TTS is reading this book, the page
                // jumps to the TTS position if that position is off the current page.
                // isFirstPageShown keeps this from happening before the first page is shown.
                foregroundListener = new com.torbedor.iReader.app.ForegroundListener() {
                    @Override
                    public void onApplicationForground() {
                        isForeground = true;
                        if (isFirstPageShown && TTSEntryUtils.isCurrentBookIsInTTS(getBookFilePath(), getBookId2())) {
                            if (layoutCore != null && !TextUtils.isEmpty(TTSEntryUtils.getCurtTTSPosition())) {
                                if (!layoutCore.isPositionInCurPage(TTSEntryUtils.getCurtTTSPosition())) {
                                    layoutCore.onGotoPosition(TTSEntryUtils.getCurtTTSPosition());
                                    updateTtsBall(true);
                                }
                            }
                        }
                        // The static reading flag is cleared on the first foreground event that
                        // sees it, so the progress pop shows once for each time it is set.
                        if (isBookReading) {
                            isBookReading = false;
                            if (readTaskProgressManager != null) {
                                readTaskProgressManager.showPop();
                                readTaskProgressManager.updateTheme("");
                            }
                        }
                    }

                    @Override
                    public void onApplicationBackgroud() {
                    }
                };
                AppConstants.getInstance().addForegroundListener(foregroundListener);
                IdeaRepository.getInstance().reload();
                // The idea switch is turned off unless closeCircleConfig is set.
                if (!APP.closeCircleConfig) {
                    SPHelper.getInstance().setIdeaSwitch(false);
                }
                // Only this path returns a view. Every failure path finishes and returns null.
                return contentLayout;
            } else {
                APP.showToast(R.string.tip_openbook_fail);
                refreshPageWithIndex(4);
                if (isToufangChannel()) {
                    Map eventMap = new HashMap();
                    if (IreaderApplication.downloadCount > 0) {
                        eventMap.put("is_download_book", "true");
                    } else {
                        eventMap.put("is_download_book", "false");
                    }
                    // eng3 marks a book that failed to open, eng1 an invalid path, and eng2
                    // unavailable storage.
                    com.torbedor.iReader.adThird.AdEventReporter.reportEvent("task_toufang_engineiniti_req", 6, "fail", "eng3", "" + bookId, eventMap);
                }
                com.torbedor.iReader.adThird.AdEventReporter.reportError(100, 6, "fail", "mBook==null", bookId, -1);
                finish();
            }
        } else {
            if (isToufangChannel()) {
                Map eventMap = new HashMap();
                if (IreaderApplication.downloadCount > 0) {
                    eventMap.put("is_download_book", "true");
                } else {
                    eventMap.put("is_download_book", "false");
                }

                com.torbedor.iReader.adThird.AdEventReporter.reportEvent("task_toufang_engineiniti_req", 6, "fail", "eng2", "" + bookId, eventMap);
            }
            com.torbedor.iReader.adThird.AdEventReporter.reportError(100, 6, "fail", "sd卡空间不够", bookId, -1);
            finish();
        }
        return null;
    }
}
