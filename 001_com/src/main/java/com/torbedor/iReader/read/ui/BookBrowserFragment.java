package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.EntranceJumper;
import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.View.box.NightShadowBookBrowserFrameLayout;
import com.torbedor.iReader.View.box.PointOutFloatLayout;
import com.torbedor.iReader.app.AppCallback;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.bookshelf.ui.view.GuideView;
import com.torbedor.iReader.bookshelf.ui.view.IdeaGuideView;
import com.torbedor.iReader.cloud3.vo.CloudItem;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.idea.IdeaController;
import com.torbedor.iReader.idea.IdeaHelper;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.IdeaPresenter;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.plugin.DictionaryPlugin;
import com.torbedor.iReader.plugin.ReaderPlugin;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Core.Class.ReadCoreHelper;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.TtsNew.ui.view.TTSDoubleClickTipsView;
import com.torbedor.iReader.read.TtsNew.ui.view.TTSReturnToTTSView;
import com.torbedor.iReader.read.TtsNew.utils.MsgLiveData;
import com.torbedor.iReader.read.task.ReadTaskController;
import com.torbedor.iReader.read.task.ReadTaskHelper;
import com.torbedor.iReader.read.task.ReadTaskObserver;
import com.torbedor.iReader.read.task.openRedEnve.OpenRedEnvelopeHelper;
import com.torbedor.iReader.read.ui.bean.BookBean;
import com.torbedor.iReader.read.ui.bean.ColdBook;
import com.torbedor.iReader.read.ui.bean.KeyValuePair;
import com.torbedor.iReader.read.ui.bean.PageBean;
import com.torbedor.iReader.read.ui.bean.RecommendBookBean;
import com.torbedor.iReader.read.ui.bookEnd.BookEndHelper;
import com.torbedor.iReader.read.ui.chap.ChapterListHelper;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.task.TtsTaskCallback;
import com.torbedor.iReader.task.gold.task.GoldTaskData;
import com.torbedor.iReader.task.gold.task.PushBookTimingTask;
import com.torbedor.iReader.task.gold.view.GoldCoinView;
import com.torbedor.iReader.task.gold.view.ReadTTSButtonLayout;
import com.torbedor.iReader.task.gold2.bean.GoldTasknd;
import com.torbedor.iReader.task.gold2.bean.RedEnvelopesTask;
import com.torbedor.iReader.task.read.ReadTaskProgressManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.FooterView;
import com.torbedor.iReader.ui.view.RatingBar2;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowCallback;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowController;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowHelper;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowListener;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.view.widget.dialog.CenterNotifyDialog;
import com.torbedor.iReader.ui.view.widget.guideListenAndRead.GuideListenAndReadView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.voice.entity.BookBrowserAudioBean;
import com.torbedor.iReader.voice.entity.Relation;
import com.torbedor.iReader.widget.BottomPopup;

import ad.loader.AdLoadListener;

import coupon.CouponHelper;
import coupon.CouponTask;

import db.data.DataLoader;

import gold.GoldCoinHelper;
import gold.GoldExchanger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import reader.callback.ViewCallback;

import reading.support.ReadingSupport;

import theme.NightModeController;
import theme.ThemeConfig;
import theme.ThemeHelper;
import theme.ThemeListener;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback, JNITokenLoader, BookBrowserListener {

    /**
     * Non-static inner handler, so it holds the fragment. Pending messages keep the fragment
     * reachable until they are handled or removed.
     */
    private class ReadHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message message) {
            // The base Handler handling runs first, then the optional pause, then the fragment's
            // own dispatch; this order is fixed.
            super.handleMessage(message);
            // pauses the reading-duration timer before the message is passed on
            if (message.what == 210001 && BookBrowserFragment.this.readingStatsManager != null) {
                LOG.D(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]",
                        "\u5f53\u524d\u9875\u4e00\u5206\u949f\u540e\u8c03\u7528\u4e86pause\uff0c\u5f53\u524d\u8ba1\u65f6\u6682\u505c");
                BookBrowserFragment.this.readingStatsManager.pause();
            }
            // This call runs for every message, including code 210001 and when the stats manager
            // is null, so the timer pause is an extra step before normal handling, never a
            // replacement for it.
            BookBrowserFragment.this.handleAppMessage(message);
        }
    }

    /**
     * Static nested class holding only a WeakReference, so keeping this listener registered does
     * not keep the fragment alive after it is gone. An inner class would hold an implicit strong
     * reference to the outer fragment.
     */
    static class IdeaConfigObserver implements IdeaManager.OnConfigChangeListener {
        private WeakReference<BookBrowserFragment> ref;

        public IdeaConfigObserver(BookBrowserFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void onConfigChanged(boolean isOpen, ArrayList<Integer> bookIdList) {
            // Returns silently when the fragment has been collected or the layout core is not yet
            // created. The config change is then dropped, not queued.
            if (ref == null || ref.get() == null || ref.get().mainView == null) {
                return;
            }
            // chapterIndex is autoboxed to Integer, so contains() matches by Integer.equals. While
            // chapterIndex is still -1, only a list holding -1 triggers the reapply.
            if (bookIdList.contains(ref.get().chapterIndex)) {
                ref.get().mainView.applyConfigChange();
            }
        }
    }

    /**
     * run() reads mPosition when it executes, not when it is posted. If setPosition is called
     * again on the same instance before the task runs, the newer position is the one dismissed.
     */
    public class PageJumpTask implements Runnable {

        private int mPosition;

        public void setPosition(int position) {
            this.mPosition = position;
        }

        @Override
        public void run() {
            BookBrowserFragment.this.dismissPatchPage(mPosition);
        }
    }

    /**
     * setBookId must be called with a non-null id before this is posted. run() unboxes with
     * intValue(), which throws NullPointerException on null.
     */
    public static class BookOpenRunnable implements Runnable {

        private Integer bookId;

        public Integer getBookId3() {
            return bookId;
        }

        public void setBookId(Integer bookId) {
            this.bookId = bookId;
        }

        @Override
        public void run() {
            EntranceJumper.open(DBAdapter.getInstance().queryBookID(getBookId3().intValue()));
        }
    }

    private static final String TAG = "BookBrowserFragment";
    /**
     * Held weakly so that static access to the current reader never pins a destroyed fragment.
     * Callers must handle a cleared reference.
     */
    private static WeakReference<BookBrowserFragment> sInstance;
    /**
     * Three-state flag values: -1 means not yet decided, so it stays distinct from an explicit off
     * (0) or on (1).
     */
    private static final int STATE_UNSET = -1;
    private static final int STATE_OFF = 0;
    private static final int STATE_ON = 1;
    public static boolean sDebug;
    public static boolean isReaderReady;
    public static boolean isFontLoaded;
    public static final String DICT_FOLDER = "dict";
    public static final String DICT_FILE_NAME = "dict.utf8.xdb";
    public static final String IGNORE_TF_ENGINE_FAIL_KEY = "ignoreTFEngineFail";
    public static String AD_READ_END_VIEW_KEY = "ad_read_end_view_main";
    public static boolean isCoverShown;
    public static boolean isBookReading;
    /**
     * Static, so the value is shared by every instance and survives reopening the reader. -1 means
     * no page turn has been recorded yet.
     */
    private static long sLastTurnTime = -1L;
    /**
     * Worked values in milliseconds: one minute is 60000, two seconds is 2000, and the delays
     * below are 35000 and 65000. These are int values, far below overflow.
     */
    private static final int ONE_MINUTE_MILLIS = 1000 * 60;
    private static final int TWO_SECONDS_MILLIS = 2 * 1000;
    private static final int DELAY_35_SECONDS = 35 * 1000;
    private static final int DELAY_65_SECONDS = 65 * 1000;
    private BookHighLight bookHighLight;
    private BrowserStateHolder browserStateHolder;
    private boolean hasLoaded;
    private BrowserTaskHelper taskHelper;
    public String bookAuthor;
    private long openTime;
    public BaseBook book;
    private AbsWindow popupWindow;
    private GuideView guideView;
    private boolean isGuideShown;
    private GuideManager guideManager;
    private AbsWindow autoScrollWindow;
    public long readStartTime;
    private String bookId;
    private long lastClickTime;
    private long lastTouchTime;
    private int bottomOffset;
    private ReadHandler readHandler;
    private CloudItem cloudItem;
    private ReadingStatsManager readingStatsManager;
    private int topOffset;
    boolean isScrolling;
    SystemBarTintManager tintManager;
    private PushBookTimingTask goldTaskManager;
    private Dialog dialog;
    private boolean isGoldShown;
    private ReadTimer readTimer;
    private boolean isFeeFlow;
    private GoldTaskData goldTaskData;
    private AddShelfDialog addShelfDialog;
    private boolean isAddShelfShown;
    private MsgLiveData<KeyValuePair> msgLiveData;
    private boolean isLoginRequired;
    private int goldCoin;
    GoldCoinHelper goldCoinHelper;
    private String ttsSource;
    private String gotoPosition;
    private int autoOrderFlag;
    private Observer<MsgLiveData.MsgData<KeyValuePair>> observer;
    private String chargingType;
    private ReadTaskController readTaskController;
    String goUrl;
    ChapterRecBookManager.RecordBookInfo recordBookInfo;
    private boolean hasRecordBook;
    private boolean isAdShowing;
    boolean isDownloading;
    private GalleryManager galleryManager;
    private int currentPageIndex;
    TTSDoubleClickTipsView ttsDoubleClickTipsView;
    private boolean isVertical;
    private BookBrowserAudioLayout audioLayout;
    private boolean paused;
    private boolean directRead;
    private FrameLayout adReadEndContainer;
    private TTSReturnToTTSView ttsReturnView;
    private boolean isNightMode;
    private ValueAnimator animator;
    private boolean experienceFlag;
    private FrameLayout adReadEndLayout;
    private long lastPageHandleTime;
    private boolean isBookLoading;
    private boolean audioVisible;
    private boolean isRewardLocked;
    private FrameLayout listenTtsAdLayout;
    private String pageKey;
    private BrowserDialogHelper dialogHelper;
    private boolean isRewardOpened;
    private boolean showSubscribe;
    private AdProxy adProxy;
    private Runnable hideBackgroundRunnable;
    private CenterNotifyDialog rechargeDialog;
    BookBrowserAudioBean bookBrowserAudioBean;
    private boolean canTurnPage;
    private IAdView bottomAdView;
    private AppCallback appCallback;
    private long restStartTime;
    private AudioLayoutHelper audioHelper;
    private IAdView ttsNewBottomAdView;
    private LinearLayout bottomToolLayout;
    boolean isMenuShowing;
    private IAdView ttsIdleNewBottomAdView;
    private RecommendBookBean recommendBook;
    private LottieAnimationView coinAnimationView;
    public LayoutCore mainView;
    private IAdView chapterEndAdView;
    private ReadTTSButtonLayout readTTSButtonLayout;
    public MainView coreMainView;
    private IAdView bookEndAdView;
    private GoldCoinView goldCoinView;
    public ConfigChanger configChanger;
    private int pageMode;
    private IAdView adView;
    private ReadTaskHelper readTaskHelper;
    private ReadTaskProgressManager readTaskProgressManager;
    HighLighter highLighter;
    private String bookFormat;
    private BookEndHelper bookEndHelper;
    private boolean isTtsAdLoaded;
    private OpenRedEnvelopeHelper openRedEnvelopeHelper;
    private Searcher searcher;
    public String bookPath;
    private IAdView circleAdJoinView;
    private boolean isRedPacketShown;
    private PointOutFloatLayout pointOutFloatLayout;
    ReadMenu_Bar readMenuBar;
    private boolean isCloseAd;
    private boolean hasHistoryTips;
    private boolean isVideoWatching;
    private AbsWindow bottomWindowTouch;
    private boolean isDragging;
    private int adWaitMillis;
    private boolean isLockPage;
    private long readTime;
    ReadSessionHelper sessionHelper;
    private int chapterCount;
    private RectF menuBounds;
    private JNIAdItem[] adItems;
    private boolean isPageReloading;
    IdeaManager ideaManager;
    private boolean needsDrawAd;
    private AlertDialog alertDialog;
    private IdeaPresenter ideaPresenter;
    private PageBean pageBean;
    private boolean hasDrmError;
    private NightModeController nightModeController;
    private View.OnKeyListener onKeyListener;
    private boolean isAutoPlay;
    private GoldExchanger rewardCallbackHandler;
    public long readDuration;
    private ThemeHelper themeHelper;
    private JNIDividePageCallback pageOptimizeCallback;
    IdeaController ideaController;
    private boolean autoStartTts;
    GuideListenAndReadView guideListenAndReadView;
    private long lastPromptTime;
    private ThemeListener themeListener;
    private JNINavigationCallback navigationCallback;
    private Relation relation;
    private DataLoader dataLoader;
    private ThemeConfig themeConfig;
    private BroadcastReceiver receiver;
    IdeaConfigObserver actionCallback;
    private IAdView adViewLeft;
    private GestureDetector movePageGestureDetector;
    private AlertDialog alertDialog2;
    private Dialog bookUpdateDialog;
    private JNIAdItem adItem;
    public BookView bookView;
    private IdeaGuideView ideaGuideView;
    boolean isRefreshing;
    boolean isPendingLayoutRelayout;
    private BrowserViewHelper viewHelper;
    private IdeaGuideView ideaGuideView2;
    private boolean dialogShown;
    boolean isFeatureUnlocking;
    private ReadProgressHelper progressHelper;
    private boolean chapFeePending;
    private boolean needProgressSync;
    private ReadAdHelper adHelper;
    private boolean useTTS;
    private MenuHelper menuHelper;
    private int catalogIndex;
    private BookBean bookBean;
    private View.OnLayoutChangeListener onLayoutChangeListener;
    private boolean needsCoverRefresh;
    private ReadEndHelper readEndHelper;
    private boolean isPaused;
    private NightShadowBookBrowserFrameLayout backUpView;
    private boolean bookAddToBookShelf;
    private int readPercent;
    private boolean autoOrderPending;
    boolean isReading;
    private boolean cloudSyncPending;
    private String fromPage;
    private ChapterListHelper chapterListHelper;
    boolean autoBuyEnabled;
    private GoldTasknd goldTask;
    private long restCount;
    private boolean isVideoRewardOnline;
    private String adParkPos;
    private String cachedBookPath;
    private LayoutInflater layoutInflater;
    private boolean useVolumeKeyTurnPage;
    private boolean paidDialogShown;
    private String bookCityUrl;
    private boolean drmDialogShowing;
    private String cachedBookId;
    private boolean useVolumeKeyAutoEnabled;
    private boolean isPendingPreload;
    private boolean needsPositionReset;
    String sourceTag;
    private String chapterName;
    public DictionaryPlugin dictionaryPlugin;
    private long lastItemIndex;
    private String readUrl;
    private String bookTitle;
    private ReaderPlugin readerPlugin;
    private long experienceEndTime;
    private boolean isLoadingCover;
    private String coverUrl;
    private boolean useVolumeKeyToolbar;
    private boolean isFeeTaskCanceled;
    private FooterView footerView;
    private int currentChapter;
    private WindowBase topWindow;
    private float scale;
    private int downloadRetryCount;
    public BottomPopup bottomPopup;
    private Dialog tipDialog;
    private float lastTouchX;
    private WindowBase bottomWindow;
    private int gotoChapter;
    private IdeaHelper ideaHelper;
    private boolean waitingFirstInit;
    private boolean dialogExited;
    private boolean hasStarted;
    private WindowBase contentWindow;
    Activity_BookBrowser_TXT activity;
    private boolean isRedEnvelopeShown;
    private boolean isReadResumed;
    private WindowCustomBackgroundTheme themeWindow;
    private FrameLayout listenBottomAdView;
    private CommonWindow commonWindow;
    private Rect adPadding;
    private AbsWindow menuWindow;
    boolean isFirstOpen;
    private boolean isAdLoaded;
    private WindowWebView bookCityWebView;
    public String bookName;
    /**
     * Both indexes start at -1 as "not yet known". Valid chapter indexes are then 0 or greater.
     */
    private int chapterIndexValue = -1;
    private int currentChapterIndexValue = -1;
    /**
     * Null until a page area has been computed. Readers must check for null before using it.
     */
    private RectF pageRect = null;
    /**
     * One Time instance is allocated with the fragment and reused, so no new object is needed on
     * each read.
     */
    private Time time = new Time();
    boolean isSelecting = false;
    private MotionEvent lastMotionEvent = null;
    public MotionEvent currentMotionEvent = null;
    private MotionEvent lastMotionEvent2 = null;
    /**
     * Menu showing is allowed by default, and the menu is not opening at first.
     */
    boolean canShowMenu = true;
    boolean isMenuOpening = false;
    private ReadCoreHelper readCoreHelper = new ReadCoreHelper();
    /**
     * Defaults to true and stays true unless it is explicitly turned off.
     */
    private boolean bookCityRedirect = true;
    private boolean isExiting = false;
    /**
     * Empty rather than null, so string operations on it do not need a null check.
     */
    public String fromSource = "";
    /**
     * Created eagerly, so it is never null and can be read or filled without a null check.
     */
    private ArrayMap<String, String> extraParams = new ArrayMap<>();
    private boolean isFirstPage = false;
    /**
     * Starts at 1. This is the only direction set at construction.
     */
    private int downloadDirection = 1;
    /**
     * -1 until a chapter is known. IdeaConfigObserver compares this field, so a config change
     * arriving before it is set is only applied if the list contains -1.
     */
    int chapterIndex = -1;
    /**
     * -1 means no previous chapter, so the first real chapter always differs from it.
     */
    private int lastChapIndex = -1;
    boolean isTtsMode = false;
    boolean isAutoScroll = false;
    /**
     * -1 means no chapter is being read aloud. This is kept apart from chapterIndex, so speech and
     * display can be on different chapters.
     */
    int ttsChapterIndex = -1;
    /**
     * Four slots, all 0 until filled. Code reading this array must stay within indexes 0 to 3.
     */
    private int[] menuIds = {0, 0, 0, 0};
    /**
     * Converted once, when the field is initialised, from 6 dp to pixels at the density known at
     * that moment. For example, at a density of 3.0 this is about 18 px.
     */
    private int bottomInfoBarGap = Util.dipToPixel2(6);
    private int chapFeePendingFlag = 0;
    private boolean isExperienceExpired = false;
    private boolean allowReenter = true;
    /**
     * -1 matches no real orientation, so the first orientation check always counts as a change.
     */
    private int lastOrientation = -1;
    /**
     * -1 means the status bar offset has not been measured yet. A measured offset is 0 or more.
     */
    private int statusBarOffset = -1;
    private int tickCount = 0;
    /**
     * True only until the first resume has been handled, which lets first-time work be told apart
     * from later resumes.
     */
    private boolean isFirstResume = true;
    private CouponHelper bookTracker = new CouponHelper();
    /**
     * Final without an initialiser, so every constructor has to assign these before it finishes.
     * They cannot change afterwards.
     */
    private final int adRefreshMillis;
    private final int bottomAdHeight;
    private TtsTaskCallback ttsTaskCallback;
    private BookBrowserTtsCallback ttsEntryCallback;
    private boolean isTtsShown;
    private boolean hasShownGuide;
    private boolean isBookEnd;
    private boolean isChapterEnd;
    private boolean isSearchMode;
    private boolean isSpeaking;
    private CouponTask couponTask;
    private int chapterPageCount;
    private String chapterId;
    private String coverPath;
    boolean isLandscape;
    private boolean isTtsPlaying;
    private boolean isAutoReading;
    private boolean isNoteMode;
    private long pageShowTime;
    private long chapterShowTime;
    boolean isGuideShowing;
    private Rect visibleRect;
    private boolean isBrightnessReverse;
    boolean isBookmarkShown;
    boolean isAdPage;
    private SparseArray<FooterView> footerViews;
    private List<Integer> menuIdsList;
    /**
     * Final, so it is assigned once per instance and stays the same listener for the fragment's
     * whole life.
     */
    private final AdLoadListener adListener;
    private boolean isReadEnd;
    private ReadTaskObserver readTaskObserver;
    private SparseArray<RedEnvelopesTask> redEnvelopesTasks;
    boolean isRewardShowing;
    private BookOpenRunnable bookOpenRunnable;
    private int rewardCount;
    private Runnable startTtsTask;
    private ColdBook coldBook;
    public PageJumpTask pageJumpTask;
    private Runnable delayShowTtsBottomAdTask;
    private Runnable refreshRunnable;
    private Runnable hideRunnable;
    boolean isScreenOn;
    Runnable resumeRunnable;
    private AddShelfDialog.Callback addShelfCallback;
    private Runnable menuRunnable;
    private ViewCallback viewCallback;
    private JNIAdItemCallback adItemCallback;
    private BookCityWindowListener bookCityWindowListener;
    private BookCityWindowHelper bookCityWindowHelper;
    private BookCityWindowCallback bookCityCallback;
    private BookCityWindowController bookCityWindowController;
    private ReadingSupport readingSupport;
    private ActionObservable.ActionReceiver actionReceiver;
    private boolean isFontSwitching;
    private int themeIndex;
    private boolean isHighlighting;
    private boolean isSelectingText;
    private int adShowCount;
    boolean isPageAdShown;
    boolean isVideoAdShown;
    /**
     * Final, like adListener: assigned during construction and never replaced.
     */
    private final PageView.AdPageVideoBitmapCallback adPageVideoBitmapCallback;
    private ChapterHelper.Listener chapterListener;
    private RatingBar2.onInterceptTouchListener ratingListener;
    private RatingHelper ratingHelper;
    private SparseArray<WeakReference<ShapeUtil>> drawableCache;
    private ReadOrderView.OnOrderListener orderListener;
    private FooterView.OnFooterListener footerListener;
    private int lastPageCount;
    public float brightness;
    private int lastBookIndex;
}
