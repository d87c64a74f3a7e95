package com.torbedor.iReader.read.ui;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.idea.IdeaEditDialog;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BaseBookParser;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.TTSPlayerPresenter;
import com.torbedor.iReader.read.task.ConfigItem;
import com.torbedor.iReader.read.task.ReadGoldTask;
import com.torbedor.iReader.read.task.ReadTaskManager;
import com.torbedor.iReader.read.task.ThirtyTaskData;
import com.torbedor.iReader.read.ui.chap.ChapterListWindow;
import com.torbedor.iReader.task.read.ReadTaskProgressManager;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.widget.guideListenAndRead.GuideListenAndReadView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadFont;

import java.util.List;

import ad.AdEventManager;
import db.DownloadTaskManager;
import db.DrmTokenManager;
import db.chapter.ChapDownloadProgress;
import db.chapter.PayResultCallback;
import goldtask.GoldConfigRequest;
import goldtask.GoldTaskInfo;
import goldview.GoldTaskHelper;
import goldview.ThirtyTaskHelper;
import privacy.AppPrivacyConfig;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements
        GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {

    private static final String COMMON_CATEGORY = "阅读器";
    private static final String COMMON_ACTION_TYPE_M = "reading";
    private static final String COMMON_ACTION_TYPE_N = "none";

    /** 广告view */
    private IAdView adView;
    /** 引擎 */
    public LayoutCore layoutCore;
    /**
     * Static, so the flag is shared by every instance of this fragment. It is set after any
     * config-changing result.
     */
    public static boolean readConfigChanged;
    private int lastPageIndex = -1;
    private MotionEvent lastMotionEvent = null;
    /** 阅读器顶层渲染控件 */
    public BookView bookView;

    /** 阅读器菜单栏 */
    ReadMenu_Bar readMenuBar;
    private BookHighLight highLight;
    HighLighter highLighter;
    private long lastActionTime;
    private boolean mInitialized;
    /** 阅读器所要渲染的书籍数据对象 */
    public BaseBook book;
    private AbsWindow popupWindow;
    private WindowBase bottomWindow2;
    String bookId;
    /** 书籍已加入书架 */
    boolean addedToShelf;
    private ReadTaskProgressManager readTaskProgressManager;
    BookSessionHelper bookSession;
    boolean isLoaded;
    private ChapterListWindow chapListWindow;
    String drmErrorTag;
    boolean isExitRequested;
    private boolean bookOpened;
    private boolean bookCityUrlValid;
    private boolean isAutoPlay;
    private boolean isPaused;
    private boolean isBookReady;
    private boolean isFirstLayout;
    private String bookName2;
    private int pageCount;
    private String bookName3;
    private String traceId;
    private WindowCustomBackgroundTheme themeWindow;
    /**
     * -1 means no chapter is pending. It is restored to -1 whenever a login or pay result is
     * handled.
     */
    int currentChapterIndex = -1;
    boolean isLoginRequired = false;
    boolean autoOrderFlag;
    /**
     * This starts true and is restored to true after each 4096 result handled without an early
     * return.
     */
    private boolean bookCityRedirect = true;
    private GoldTaskHelper colorModeHelper;
    IdeaEditDialog ideaDialog;
    GuideListenAndReadView listenGuideView;
    private ThirtyTaskHelper noteHelper;
    private PayResultCallback chapDownloadListener;
    private PageScrollHelper pageScrollHelper;
    private BookAdSwitch bookAdSwitch;
    private CountdownView countdownView;
    Activity_BookBrowser_TXT activity;
    private final AdEventManager.Listener adEventListener;

    /**
     * Created lazily on first access and kept for the fragment's lifetime.
     */
    public CountdownView getChapterHelper() {
        if(countdownView==null){
            countdownView = new CountdownView(this);
        }
        return countdownView;
    }

    @Override
    public byte[] loadToken(int group, int bookId) {
        StringBuilder stringBuilder = new StringBuilder();
        byte[] result = DrmTokenManager.loadToken(group, bookId, stringBuilder);
        // The DRM error tag is assigned through the application handler, not inline. Code that
        // reads drmErrorTag right after loadToken returns can still see the previous tag.
        IreaderApplication.getInstance().post(new Runnable() {
            @Override
            public void run() {
                drmErrorTag = stringBuilder.toString();
            }
        });
        // A null token is reported with length 0, so both outcomes reach the reporter.
        if (result != null) {
            AdEventReporter.reportTokenLoad(group, bookId, result.length, stringBuilder.toString());
        } else {
            AdEventReporter.reportTokenLoad(group, bookId, 0, stringBuilder.toString());
        }
        return result;
    }

    public String getBookFilePath() {
        // Returns an empty string when no book or book item is loaded.
        return (book != null && book.getBookItem() != null) ? book.getBookItem().mFile : "";
    }

    public PayResultCallback getChapDownloadListener() {
        // Created once and reused, so every download registration shares this listener.
        if (chapDownloadListener == null) {
            chapDownloadListener = new PayResultCallback() {
                @Override
                public void onEventProgress(final ChapDownloadProgress progress, final boolean ret) {
                    showChapDownloadResult(ret);
                    // The menu bar is only touched on the UI thread. The success toast is posted
                    // separately.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (readMenuBar != null) {
                                readMenuBar.invalidateChapDownloadProgress(progress,ret);
                            }
                        }
                    });
                }
            };
        }
        return chapDownloadListener;
    }

    public int getBookId2() {
        // Returns 0 when no book or book item is loaded. getBookIdString returns "0" in the same
        // case.
        return (book != null && book.getBookItem() != null) ? book.getBookItem().mBookID : 0;
    }

    public void resetBookOffset() {
        if (book != null) {
            // Moves the book back to offset (0, 0).
            book.setOffset(0, 0);
        }
    }

    /** 章节下载成功时提示 */
    public void showChapDownloadResult(final boolean ret) {
        // Nothing is shown when there is no current activity, and only a successful download
        // produces a toast.
        if (APP.getCurrActivity() == null) {
            return;
        }
        APP.getCurrActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(ret) {
                    APP.showToast(R.string.chap_download_success);
                }
            }
        });

    }

    public String getBookIdString() {
        return (book != null && book.getBookItem() != null) ? String.valueOf(book.getBookItem().mBookID) : "0";
    }

    public void refreshIfVisible(boolean toRefresh) {
        // Only refreshes when asked to and the patch page is current.
        if (toRefresh && isPatchPageCurrent()) {
            closeNavigationBarIfNoMenu();
        }
    }

    public void updateTtsStatus(boolean toPlayMode) {
        if (book != null && book.getBookItem() != null && TTSEntryUtils.isTTSPlaying()
                && TTSEntryUtils.getInstance() != null && TTSEntryUtils.getInstance().getTTSDuration() != null) {
            // Stats are reported only while this fragment's activity or the club player is in
            // front. Play mode sends "none" for all fields except the last.
            if (APP.getCurrActivity() == getActivity() || APP.getCurrActivity() instanceof ClubPlayerActivity) {
                if (toPlayMode) {
                    onStatsReport(COMMON_ACTION_TYPE_N, COMMON_ACTION_TYPE_N, COMMON_ACTION_TYPE_N, COMMON_ACTION_TYPE_M);
                } else {
                    onStatsReport(COMMON_CATEGORY, isPositionZero() ? getBookName() : getBookIdString(), COMMON_ACTION_TYPE_M, COMMON_ACTION_TYPE_N);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every case that ends in break falls through to refreshAfterResult below. Cases 8451 and
        // 4096 return early while isLoginRequired is set, so in that path the refresh is skipped.
        switch (requestCode) {
            case 9:
                applyReadConfig(layoutCore);
                setupInputListeners();
                readConfigChanged = true;
                bookView.requestRender();
                if (themeWindow != null) {
                    themeWindow.resetCurrentTheme();
                    // The font window may not exist under this id, hence the null check.
                    WindowReadFont windowReadFont = (WindowReadFont) mControl.getWindow(900000001);
                    if (windowReadFont != null) {
                        windowReadFont.changeThemeSelected(themeWindow.getCustomSummary());
                    }
                }
                setupBookView();
                break;
            case 17:
            case 18:
                applyReadConfig(layoutCore);
                // The language flag is passed to the engine only for books that support it, as 1
                // for true and 0 for false.
                if (book != null && book.supportsLanguage()) {
                    layoutCore.setConfigLanguage(ConfigMgr.getInstance().getReadConfig().mLanguage ? 1 : 0);
                }
                // The config change is applied after both the read config and the language are
                // set, so the engine relays out once with both.
                layoutCore.applyConfigChange();
                closeNavigationBarIfNoMenu();
                setupInputListeners();
                readConfigChanged = true;
                bookView.requestRender();
                bookView.requestLayout();
                setupBookView();
                break;
            case 28672:
                // TTS page turning is re-enabled whatever the result code.
                setTtsPageTurnEnabled(true);
                if (resultCode == Activity.RESULT_OK) {
                    if ((ideaDialog != null) && ideaDialog.isShowing() && ideaDialog.mNeedRefresh) {
                        ideaDialog.refresh();
                    }
                }
                break;
            case 12293:
                if (data != null && data.getStringExtra(TTSPlayerPresenter.TTS_CLOSE_POSITION) != null) {
                    layoutCore.onGotoPosition(data.getStringExtra(TTSPlayerPresenter.TTS_CLOSE_POSITION));
                }
                if (data != null && data.getBooleanExtra(Activity_BookBrowser_TXT.KEY_LISTEN_AND_READ, false)) {
                    enterTts();
                    if (mControl != null && readMenuBar != null && mControl.isShowing(900000000)
                            && canListenAndRead()) {
                        readMenuBar.setIsInListenAndReadMode(true);
                        readMenuBar.showListenAndReadTips();
                    }
                }
                // The shelf flag is set even when the menu bar is not showing. The bar itself is
                // updated only while visible.
                if (isCurrentBookInShelf()) {
                    if (mControl != null && readMenuBar != null && mControl.isShowing(900000000)) {
                        readMenuBar.updateAddShelfStatus(true);
                    }
                    addedToShelf = true;
                }
                break;
            case 12294:
                setTtsPageTurnEnabled(true);
                break;
            case 8455:
                resetChangePageAdCount();
                reloadCurrentPage();
                break;
            case 8451:
                layoutCore.onStopAutoScroll();
                AdUtil.transactLoginResult(adView, Activity.RESULT_OK == resultCode);
                if (isLoginRequired) {
                    if (Activity.RESULT_OK == resultCode) {
                        getHandler().sendEmptyMessage(413);
                    } else {
                        isLoginRequired = false;
                        currentChapterIndex = -1;
                        // The reader stays open only when the book is a special type and
                        // auto-order is on. Every other combination closes it.
                        if (!isSpecialBookType() || !autoOrderFlag) {
                            finish();
                        }
                    }
                    return;
                }
                break;
            case 8468:
                if (!isFinishing() && getActivity() != null && book != null) {
                    // Without privacy agreement, the TTS instance is torn down and agreement is
                    // requested instead of starting playback.
                    if (AppPrivacyConfig.getInstance().isAgreed(false)) {
                        if (isAutoPlay) {
                            enterTts();
                        } else {
                            resumeFromUnlock();
                        }
                    } else {
                        TTSEntryUtils.exitInstance();
                        AppPrivacyConfig.getInstance().requestAgree();
                    }
                }
                break;
            case 36866:
                if (Activity.RESULT_OK == resultCode) {
                    onBuyConfirmed();
                }
                break;
            case 8465:
                // The exit request flag is cleared before finishing.
                isExitRequested = false;
                finish();
                break;
            case 12296:
                // The field is copied to a local before the null check and call.
                ReadTaskProgressManager readTaskProgressManager1 = this.readTaskProgressManager;
                if (readTaskProgressManager1 != null) {
                    readTaskProgressManager1.getGoldStatus();
                }
                if (noteHelper != null) {
                    ReadTaskManager.getInstance().refreshThirtyTask(false, new Runnable() {
                        @Override
                        public void run() {
                            // The callback rechecks attachment because the presenter's view may
                            // have been detached by the time it runs.
                            if (mPresenter != null && mPresenter.isViewAttached()) {
                                // 获取30天阅读任务数据
                                ThirtyTaskData thirtyTaskData = ReadTaskManager.getInstance().getThirtyTaskData();
                                if (noteHelper != null && thirtyTaskData != null && noteHelper.shouldShow(thirtyTaskData)) {
                                    noteHelper.setData(thirtyTaskData.amount, thirtyTaskData.monthAmount, thirtyTaskData.url,
                                            thirtyTaskData.getTaskTitle(), thirtyTaskData.getTaskDesc());
                                    noteHelper.show();
                                    noteHelper.bindBook(getBookId2(), getChapterIndex3());
                                }
                            }
                        }
                    });
                }
                if (colorModeHelper != null) {
                    ReadGoldTask readGoldTask = ReadTaskManager.getInstance().getGoldTask("reading_task");
                    if (readGoldTask != null) {
                        GoldConfigRequest task = new GoldConfigRequest();
                        task.requestConfigs(readGoldTask.getInCrId(), new GoldConfigRequest.Callback() {
                            @Override
                            public void onFail(int code, String msg) {
                            }

                            @Override
                            public void onSuccess(List<ConfigItem> configItemList) {
                                // 存储配置以便取用
                                ReadGoldTask readGoldTask1 = ReadTaskManager.getInstance().getGoldTask("reading_task");
                                if (readGoldTask1 != null) {
                                    readGoldTask1.setConfigs(configItemList);
                                }
                                // The read timer is sampled once per config response and used for
                                // the task lookup below.
                                long readTimer = getReadTimerR();
                                if (book instanceof BaseBookParser
                                        && ((BaseBookParser) book).getGoldTaskManager() != null) {
                                    GoldTaskInfo xGoldInfo = ((BaseBookParser) book).getGoldTaskManager().getTaskInfo(readTimer, true);
                                    if (colorModeHelper != null) {
                                        GoldTaskInfo nightGoldInfo = colorModeHelper.getTaskInfo();
                                        if (nightGoldInfo != null) {
                                            // If the book's manager has no task info, the helper
                                            // keeps its own info and passes true. Otherwise the
                                            // A/B test always takes the manager's info with false.
                                            // Outside the test, false is used only when the
                                            // helper's task is after the new one, and the helper's
                                            // animated flag is kept in every other case.
                                            if (xGoldInfo == null) {
                                                colorModeHelper.setTaskInfo(nightGoldInfo, true);
                                                colorModeHelper.refresh();
                                            } else {
                                                boolean equal = nightGoldInfo.isSameTask(
                                                        xGoldInfo);
                                                if (ABTestUtil.isGoldTaskTest()) {
                                                    colorModeHelper.setTaskInfo(xGoldInfo, false);
                                                    colorModeHelper.refresh();
                                                } else {
                                                    if (nightGoldInfo.isAfter(xGoldInfo)) {
                                                        colorModeHelper.setTaskInfo(xGoldInfo, false);
                                                        colorModeHelper.refresh();
                                                    } else {
                                                        colorModeHelper.setTaskInfo(xGoldInfo, colorModeHelper.isAnimated());
                                                        colorModeHelper.refresh();
                                                    }
                                                }
                                                // The gold task view is updated only when both infos
                                                // describe the same task, after the helper has
                                                // already been refreshed.
                                                if (equal) {
                                                    updateGoldTaskView();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
                break;
            case 4096:
                if (resultCode == Activity.RESULT_CANCELED) {
                    layoutCore.onStopAutoScroll();
                    // The redirect message is sent at most once, because bookCityUrlValid is
                    // cleared right after.
                    if (bookCityUrlValid && bookCityRedirect) {
                        getHandler().sendEmptyMessage(627);
                        bookCityUrlValid = false;
                    }
                    if (mControl.isShowing(900000004)) {
                        mControl.dissmiss(900000004);
                    }
                    if (isLoginRequired) {
                        isLoginRequired = false;
                        currentChapterIndex = -1;
                        if (!isSpecialBookType() || !autoOrderFlag) {
                            finish();
                        }
                        // This return also skips the resets after the branch, so bookCityRedirect
                        // keeps its current value instead of going back to true.
                        return;
                    }
                    // Without auto-order, cancelling this result closes the reader.
                    if (!autoOrderFlag) {
                        finish();
                    }
                } else if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getBooleanExtra("downloadWholeBook", false)) {
                        downloadWholeBook();
                    }
                    if (isLoginRequired && !isSpecialBookType()) {
                        PluginRely.mRefreshBookDetail = true;
                    }
                    // This runs before isLoginRequired and currentChapterIndex are reset below, so
                    // onPayFinished sees the values from before the pay flow ended.
                    onPayFinished(isLoginRequired, currentChapterIndex);
                    if (data != null && data.getBooleanExtra("from_login", false)) {
                        onPackOrder(0);
                    }
                    if (chapListWindow != null) {
                        DownloadTaskManager.getInstance().addListener(getBookIdString(), getOrderCallback());
                    }
                }
                // These resets run after either result branch, and also when the result code is
                // neither RESULT_OK nor RESULT_CANCELED. A later 4096 result therefore starts from
                // a clean login and chapter state.
                isLoginRequired = false;
                currentChapterIndex = -1;
                bookCityRedirect = true;
                break;

        }
        refreshAfterResult();
    }

    @Override
    public boolean onBackPress() {
        // Checks run in priority order: reopening the recorded book, then dismissing the listen
        // guide, then finishing. Returning true always consumes the back press.
        if (ChapterRecBookManager.getInstance().isNeedOpenRecordBook()) {
            closeReader();
        } else if (listenGuideView != null && listenGuideView.isShowing()) {
            listenGuideView.dismiss();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Outside multi-window, listening is stopped. Inside multi-window, at most one overlay is
        // dismissed, the page-scroll helper taking precedence.
        if (!activity.isInMultiWindow()) {
            stopListenIfPlaying();
        }else {
            if (pageScrollHelper != null && pageScrollHelper.isShowing()) {
                pageScrollHelper.dismiss();
            }else if (bookAdSwitch != null && bookAdSwitch.isShowing()){
                bookAdSwitch.dismiss();
            }
        }
        setupInputListeners();
        // A delayed message, 100 ms after the configuration change.
        getHandler().sendEmptyMessageDelayed(910038, 100);

        // Touch and key listeners are installed again 500 ms after the immediate
        // setupInputListeners call.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupTouchListener();
                initKeyListener();
            }
        }, 500);

        if (pageScrollHelper != null){
            pageScrollHelper.refresh(0);
        }

        // The navigation bar check runs 300 ms later on the application handler.
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeNavigationBarIfNoMenu();
            }
        }, 300);

        if(APP.isInMultiWindowMode && chapListWindow!=null){
            chapListWindow.onConfigurationChanged(configuration);
        }

        // The superclass handler runs last, after the delayed work above is scheduled.
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on create, so ad events reach this fragment from then on.
        AdEventManager.getInstance().register(adEventListener);
    }

}
