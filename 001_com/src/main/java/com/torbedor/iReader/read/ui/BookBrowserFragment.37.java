package com.torbedor.iReader.read.ui;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.app.AlertDialog;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.JNI.reflect.BottomBarCenterNoDisturbInfo;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.View.box.PointOutFloatLayout;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.adThird.SensorsEventTracker;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.manager.NotificationRemindManager;
import com.torbedor.iReader.core.ebk3.CloudDownloadManager;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.idea.IdeaDialog;
import com.torbedor.iReader.idea.IdeaListDialog;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.online.OnlineManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.task.gold.task.PushBookTimingTask;
import com.torbedor.iReader.task.gold.view.ReadTTSButtonLayout;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.task.read.ReadTaskProgressManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;

import db.ChapterFeeRequester;

import listen.ListenStateChecker;

import logging.Logger2;

import readaccess.ReadAccessChecker;

/**
 * Reader page fragment. It takes layout-engine callbacks and EPUB font switch notices, and on
 * resume it re-syncs TTS, fee state, ads and reading timers.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {

    public BaseBook book;
    public BookView bookView;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    String bookId;
    int currentChapterIndex = -1;
    private ReadTTSButtonLayout ttsButtonLayout;
    boolean eyeStatusDirty;
    private LinearLayout bottomToolLayout;
    private PointOutFloatLayout pointOutLayout;
    private FrameLayout contentLayout;
    /* 广告 */
    private IAdView adView;
    private IAdView adViewLeft;
    private IAdView listenAdView;
    private ReadingHelper autoScrollHelper;
    private long lastStartTime;
    private PushBookTimingTask goldTaskManager;
    private IAdView bottomAdView;
    private IAdView adViewCvrTask;
    private BookBrowserTtsCallback ttsCallback;
    private ReadingStatsManager readTimer;
    private IAdView chapterEndAdView;
    private ReadTaskProgressManager readTaskProgressManager;
    private BgImageView bgImageView;
    public long readStartTime;
    ReadMenu_Bar readMenuBar;
    private boolean notificationSetClicked;
    private RectF menuBounds;
    private boolean paused;
    IdeaDialog ideaDialog;
    private AlertDialog alertDialog2;
    boolean canStartTtsWhenInstalled;
    private boolean bookOpened;
    boolean autoOrderFlag;
    boolean pendingLayoutReset;
    private String cachedText;
    private IdeaListDialog ideaDialog2;
    boolean chapFeePending = false;
    private boolean dialogShown;
    private boolean isForeground;
    private int lastItemIndex;
    private long lastClickTime;
    boolean openingTtsChapter;
    private BookOpenRunnable coldBookLoader;

    @Override
    public void onResume() {
        // The tracker's static fields are filled before the base resume runs: bookId, then the
        // book name, then the chapter id, each into the field named here.
        lastClickTime = System.currentTimeMillis();
        SensorsEventTracker.lastReadTime = System.currentTimeMillis();
        SensorsEventTracker.cachedDeviceId = bookId;
        SensorsEventTracker.cachedImei = getBookName();
        SensorsEventTracker.pendingCount = getChapterId();
        mPageType = "阅读页";
        mPage = "阅读页";
        BottomBarCenterNoDisturbInfo.INSTANCE.onResume();
        super.onResume();
        reportInsertAd();
        // A finishing page saves the read scene with the opposite flag pair and returns at once,
        // so TTS, ads and timers are never restarted for it.
        if (isFinishing()) {
            saveReadScene(false, true);
            return;
        }
        saveReadScene(true, false);
        // TTS wiring runs only with autoOrderFlag set and a layout core present. isForeground
        // works once: when set, the page-turn enable is skipped and the flag is cleared.
        if (autoOrderFlag && layoutCore != null) {
            if (TTSEntryUtils.isCurrentBook(getBookFilePath(), getBookId2())) {
                TTSEntryUtils.markCurtTTSPlay(layoutCore);
                if (!isForeground) {
                    setTtsPageTurnEnabled(true);
                } else {
                    isForeground = false;
                }
            }
            TTSEntryUtils.setEntryCallback(getBookId2(), getBookFilePath(), ttsCallback);
        }
        getSecondaryHelper().onResume();
        // The eye-protection state is reapplied once, then the flag is cleared so later resumes
        // skip it.
        if (eyeStatusDirty) {
            Util.forceChangeProtectEyesMIUILocal();
            if (readMenuBar != null) {
                ReadMenu_Bar readBar = (ReadMenu_Bar) readMenuBar;
                readBar.updateEyeStatus();
            }
            eyeStatusDirty = false;
        }
        if (readMenuBar != null) {
            // If eye protection is on but overlay permission is gone, the setting is switched off
            // and the bar is refreshed to match.
            if (readMenuBar instanceof ReadMenu_Bar && ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                if (!Util.hasOverlayPermission()) {
                    ConfigMgr.getInstance().getReadConfig().changeProtectEyes(false);
                    ((ReadMenu_Bar) readMenuBar).updateEyeStatus();
                }
            }
        }
        AdUtil.setPageResume(adView, true);
        AdUtil.setPageResume(listenAdView, true);
        AdUtil.setPageResume(bottomAdView, true);
        AdUtil.setPageResume(adViewLeft, true);
        // Reading-time tracking restarts only after a pause with autoOrderFlag set. paused is
        // cleared on every resume either way.
        if (paused && autoOrderFlag) {
            trackStartReading();
            readStartTime = readTimer.getStartTime();
        }
        paused = false;
        // Once read access holds, alertDialog2 is dismissed if it is still showing.
        if (hasReadAccess(false)) {
            if (alertDialog2 != null && alertDialog2.isShowing()) {
                alertDialog2.dismiss();
            }
        }
        syncAutoOrderState();
        initDictPlugin();
        // When this reports true, the rest of resume is skipped, including the fee checks, timers
        // and ads.
        if (finishIfExternalUnavailable()) {
            return;
        }
        reloadChapterForTts();
        if (bgImageView != null && bgImageView.needsRefresh()) {
            bgImageView.reset();
            bgImageView.updateBookInfo(getFragmentScreenName(), getBookId2(), getChapterIndex3(), getBookName());
        }
        if (mControl != null && mControl.isShowing(900000000)) {
            if (readMenuBar != null) {
                readMenuBar.setIsShowListen(UtilTools.isShowListen(book));
                readMenuBar.setIsShowFloatWindow(TTSEntryUtils.isInTTS() || canStartTtsWhenInstalled);
                // 阅读浮窗、听与阅浮窗投放
                if ((isListenModeEnabled() && readMenuBar.isTTSFloatShowing()) || readMenuBar.isShowListenAndReadShow()) {
                    AdEventReporter.trackReadMenuExposure();
                }
            }
        }
        // If the book is not kept after an online change, its item is removed and the page
        // finishes. The pending change is cleared so the next resume does not repeat this.
        if (OnlineManager.getInstance().hasPendingChange()) {
            bookOpened = false;
            if (!OnlineManager.getInstance().isBookKept()) {
                BaseBook.remove(book.getBookItem());
                finish();
                OnlineManager.getInstance().clearPendingChange();
                return;
            }
        }
        if (FeeManager.getInstance().needsSync()) {
            FeeManager.getInstance().setSyncPending(false);
        }
        // Order matters in this branch. chapFeePending is read by both the refresh step and the
        // finish check, and is cleared only after both. With remote free, a type 1 resource whose
        // file differs from the fee path is left alone and stays open. Otherwise the item is
        // marked status 3 with the new URL and the page finishes, unless a chapter refresh was
        // pending.
        if (FeeManager.getInstance().hasChapterFee()) {
            setTmpInsertMode(true);
            if (FeeManager.getInstance().isFreeChannel()) {
                if (book.getBookItem() != null) {
                    book.getBookItem().mAutoOrder = 1;
                }
            }
            boolean remoteFee = FeeManager.getInstance().isRemoteFree();
            String bookPath = FeeManager.getInstance().getLocalFilePath();
            if (chapFeePending) {
                FeeManager.getInstance().clearPending();
                Logger2.getInstance().flush();
                // The logger is flushed before this entry is written.
                Logger2.getInstance().log("chapFee,onResume,bookId=" + book.getBookItem().mBookID + ",chapter=-9527");
                refreshSelection(book.getBookItem().mBookID, -9527);
            } else {
                if (remoteFee) {
                    if (book.getBookItem().mResourceType == 1 && !book.getBookItem().mFile.equals(bookPath)) {
                    } else {
                        book.getBookItem().mDownStatus = 3;
                        book.getBookItem().mDownUrl = FeeManager.getInstance().getDownloadUrl();
                    }
                }
                FeeManager.getInstance().resetState();
            }
            if (remoteFee) {
                if (book.getBookItem().mResourceType == 1 && !book.getBookItem().mFile.equals(bookPath)) {
                } else if (!chapFeePending) {
                    finish();
                    return;
                }
            }
            chapFeePending = false;
        } else if (CloudDownloadManager.getInstance().needsFinish()) {
            bookOpened = false;
            CloudDownloadManager.getInstance().setNeedsFinish(false);
            finish();
            return;
        }

        if (ChapterFeeRequester.getInstance().needsInsertRefresh()) {
            setTmpInsertMode(true);
            ChapterFeeRequester.getInstance().setNeedsInsertRefresh(false);
        }
        refreshEyeProtectIcon();
        updateListenState();
        registerTimeReceiver();
        restoreScreenSettings();
        bookView.setEnabled(true);
        ExperienceOpenBookManager.getInstance().openBook(book.getBookItem());
        closeNavigationBarIfNoMenu();
        // Auto-scroll resumes only when all of these hold: the core exists, window 900000001 is
        // not showing, access allows it (checker off or read access granted), and no dialog is
        // shown.
        if (layoutCore != null) {
            if (mControl != null && !mControl.isShowing(900000001)) {
                if (!ReadAccessChecker.isAllowed() || hasReadAccess(false)) {
                    if (!dialogShown) {
                        layoutCore.onResumeAutoScroll();
                    }
                }
            }
        }

        if (autoScrollHelper != null) {
            // The translation is adjusted only while no 910038 message is queued and the view is
            // actually offset.
            if (!getHandler().hasMessages(910038)) {
                if (bookView != null && bookView.getTranslationY() != 0) {
                    autoScrollHelper.adjustTranslation(1);
                }
            }
        }

        LOG.D(LOG.DJ_APM_READ_DURATION + "-" + "[ReadDuration_txt]", " onResume call startNormalReadDuration lastStartTime " + lastStartTime);
        startReadTimer();
        goldTaskManager.startTiming();
        // The current chapter is resumed first. Then the flag is cleared and currentChapterIndex
        // returns to its initial -1.
        if (pendingLayoutReset) {
            resumeCurrentChapter();
            pendingLayoutReset = false;
            currentChapterIndex = -1;
        }
        checkSerialNotify();

        if (ideaDialog != null && ideaDialog.isShowing()) {
            ideaDialog.refresh();
        }
        if (ideaDialog2 != null && ideaDialog2.isShowing()) {
            ideaDialog2.refresh();
        }
        if (readMenuBar != null && readMenuBar.isShown()) {
            readMenuBar.refreshChapUI();
        }

        if (listenAdView != null) {
            AdUtil.setLifecycle(listenAdView, "lifecycle_on_resume");
        }
        if (bottomAdView != null) {
            AdUtil.setLifecycle(bottomAdView, "lifecycle_on_resume");
        }
        // The main and left ad views get the accumulated read time under "read_time" when a timer
        // exists. The others get only the lifecycle tag.
        if (adView != null) {
            if (readTimer != null) {
                Bundle readTime = new Bundle();
                readTime.putLong("read_time", readTimer.getReadTime());
                AdUtil.setLifecycle(adView, readTime, "lifecycle_on_resume");
            } else {
                AdUtil.setLifecycle(adView, "lifecycle_on_resume");
            }
        }

        if (adViewLeft != null) {
            if (readTimer != null) {
                Bundle readTime = new Bundle();
                readTime.putLong("read_time", readTimer.getReadTime());
                AdUtil.setLifecycle(adViewLeft, readTime, "lifecycle_on_resume");
            } else {
                AdUtil.setLifecycle(adViewLeft, "lifecycle_on_resume");
            }
        }

        if (chapterEndAdView != null) {
            AdUtil.setLifecycle(chapterEndAdView, "lifecycle_on_resume");
        }

        if (adViewCvrTask != null) {
            AdUtil.setLifecycle(adViewCvrTask, "lifecycle_on_resume");
        }
        // 广告
        loadAds();
        // After a return from notification settings, the current permission state is reported
        // once. The hint is then hidden and dropped.
        if (notificationSetClicked && null != pointOutLayout) {
            boolean isNotificationEnable = NotificationRemindManager.isNotificationEnabled(getActivity());
            pointOutLayout.onClickEvent("立即开启", isNotificationEnable);
            pointOutLayout.hide();
            pointOutLayout = null;
            notificationSetClicked = false;
        }
        updateTtsStatus(true);
        if (autoOrderFlag) {
            if (!isWindowShowing()) {
                showTtsDoubleClickTips();
            }
        }
        if (configChanger != null && configChanger.isSettingChanged()) {
            applyThemeChange();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any Throwable while building the book view or highlighter finishes the read activity
        // instead of propagating.
        try {
            initBookView();
            initHighLighter();
        } catch (Throwable throwable) {
            finishReadActivity();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void initTtsButton() {
        ttsButtonLayout = new ReadTTSButtonLayout(getActivity());
        ttsButtonLayout.setGravity(Gravity.CENTER_VERTICAL);
        ttsButtonLayout.setItemInfo(getBookIdString(), getChapterId());
        ttsButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Every exit path calls trackViewOnClick, so the instrumented click is always
                // recorded. Quick repeat clicks and HTML pages do nothing else.
                if (PluginRely.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (isHtmlPage()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // A running TTS session is reported as a listen-state change with false; otherwise
                // playback is toggled.
                if (TTSEntryUtils.isInTTS()) {
                    ListenStateChecker.notifyStateChanged(false, getBookId2());
                } else {
                    toggleTtsPlayback();
                }
                // Item info is refreshed before trackClick so the click carries the current
                // chapter.
                if (ttsButtonLayout != null) {
                    ttsButtonLayout.setItemInfo(getBookIdString(), getChapterId());
                    ttsButtonLayout.trackClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onSelectionRectChanged(RectF rect) {
        // A copy is stored, so later edits to the caller's rect leave menuBounds unchanged. An
        // equal rect is not re-copied.
        if (rect != null && !rect.equals(menuBounds)) {
            menuBounds = new RectF(rect);
        }
    }

    public int getReadMode() {
        return lastItemIndex;
    }

    public void closeReader() {
        finish();
    }

    public String getBookName() {
        // Gives an empty name instead of failing when no book or item is loaded.
        if (book == null || book.getBookItem() == null) {
            return "";
        }
        return book.getBookItem().mName;
    }

    public void initBottomLayout() {
        bottomToolLayout = new LinearLayout(getActivity());
        bottomToolLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        initReadTaskLayout();
        initTtsButton();
        initGoldTaskView();
        Util.dipToPixel2(12);
        // Added only when the manager and its layout both exist, with 15dp left and 8dp right
        // margins converted to pixels.
        if (readTaskProgressManager != null && readTaskProgressManager.getReadTaskProgressLayout() != null) {
            int rightMargin = Util.dipToPixel2(8);
            LinearLayout.LayoutParams readTaskParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            readTaskParams.weight = 0;
            readTaskParams.rightMargin = rightMargin;
            readTaskParams.leftMargin = Util.dipToPixel2(15);
            bottomToolLayout.addView(readTaskProgressManager.getReadTaskProgressLayout(), readTaskParams);
        }
        updateTopRightLayout();
        bottomToolLayout.setOnClickListener(view -> SensorsDataAutoTrackHelper.trackViewOnClick(view));
        // contentLayout must already be set when this runs.
        contentLayout.addView(bottomToolLayout);
    }

    public void scheduleTtsStart(Integer targetChapter) {
        // Both flags are set before the loader is posted, so they are in place when it runs 50 ms
        // later on the application handler. coldBookLoader must be non-null here.
        openingTtsChapter = true;
        bookOpened = false;
        coldBookLoader.setBookId(targetChapter);
        IreaderApplication.getInstance().getHandler().postDelayed(coldBookLoader, 50L);
    }

    public int getBookType() {
        // Yields 0 when no book or item is loaded.
        if (book != null) {
            if (book.getBookItem() != null) {
                return book.getBookItem().mType;
            }
        }
        return 0;
    }
}
