package com.torbedor.iReader.read.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.View.box.NightShadowBookBrowserFrameLayout;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.Entrance.OnlineEntrance;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppStrings;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.NotificationRemindManager;
import com.torbedor.iReader.cloud3.vo.CloudItem;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.ui.view.BottomDialogContentView;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.DialogButtonListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowReadSearch;

import chapter.ChapterTask;
import chapter.ChapterUpdateListener;
import db.BookCacheManager;
import db.ChapterFeeRequester;
import fee.ModuleManager;
import history.ReadHistoryDbHelper;
import java.lang.ref.WeakReference;
import listen.ListenStateChecker;
import readlimit.ReadLimitSwitch;
import tracelog.Logger2;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {
    private static WeakReference<BookBrowserFragment> instanceRef;
    private long lastActionTime;
    public BaseBook book;
    private long mRestStartTime; // 开始休眠提醒的时间点
    private int mRestCount; // 休眠提醒计数
    private CloudItem cloudItem;
    private int mRestPopupCount; // 休眠提醒弹窗计数
    private AddShelfDialog addShelfDialog;
    private boolean bookOpened;
    public LayoutCore layoutCore;
    private int gotoChapter;
    private String gotoPosition;
    private Searcher searcher;
    public String bookPath2;
    private boolean paused;
    private long mLastPromptTime;
    private AlertDialog alertDialog;
    private boolean bookLoaded;
    private BookOpenListener bookOpenListener;
    private boolean hasLoaded;
    private NightShadowBookBrowserFrameLayout nightShadowLayout;
    boolean chapFeeMode;
    private String bookPath3;
    private String bookName;
    private boolean mIsPendingCheck;
    private String bookName2;
    private boolean cloudSyncPending;
    String drmErrorTag;
    private float scale;
    private boolean dlgNetworkAlertShow;
    Activity_BookBrowser_TXT activity;
    private Rect mErrorRect;
    private Time lastTime = new Time();
    private int mTickCount = 0;
    /**
     * 弹窗控制
     */
    private boolean dialogShown;
    private boolean autoStartTts;
    boolean firstOpenShown;
    private AddShelfDialog.Listener addShelfCallback;

    /**
     * Runs the rest-reminder state machine. currentTime is compared against whole interval
     * lengths, so it is treated as elapsed milliseconds. The single dialog (type 1) shows up to
     * StatusDialogSingle.maxCount times. After that, the multi dialog (type 2) shows up to
     * StatusDialogMulti.maxCount times. Nothing is shown once privacy and agreement are allowed.
     */
    private void updateRestReminder(long currentTime, boolean isPeriodic) {
        // The intervalMinutes != 0 guard also keeps the modulo on the next lines from dividing by
        // zero.
        if (isPeriodic && StatusDialogSingle.intervalMinutes != 0) {
            // 获取到小于当前时间最大的一个提醒时间点
            if (currentTime < StatusDialogSingle.maxCount * StatusDialogSingle.intervalMinutes * 60 * 1000 + StatusDialogMulti.intervalMinutes * 60 * 1000) {
                mRestStartTime = currentTime - (currentTime % (StatusDialogSingle.intervalMinutes * 60 * 1000));
            } else {
                mRestStartTime = StatusDialogSingle.maxCount * StatusDialogSingle.intervalMinutes * 60 * 1000;
            }
            mRestCount = Math.min((int) (currentTime / (StatusDialogSingle.intervalMinutes * 60 * 1000)), StatusDialogSingle.maxCount);
        }
        // A zero interval means the single dialog is due on every call until maxCount is reached.
        // Returning here keeps the multi phase from starting in the same call.
        if (StatusDialogSingle.intervalMinutes == 0) {
            if (!MineRely.isAllowPrivacyAndAgreement() && mRestCount < StatusDialogSingle.maxCount) {
                if (!dialogShown) {
                    mRestStartTime = currentTime;
                    showReadStatusDialog(1);
                    ++mRestCount;
                }
                return;
            }
        } else if (!MineRely.isAllowPrivacyAndAgreement()) {
            //时间A，单位分
            if ((currentTime - mRestStartTime) > StatusDialogSingle.intervalMinutes * 60L * 1000L) {
                if (mRestCount < StatusDialogSingle.maxCount) {
                    int total = (int) (currentTime - mRestStartTime) / (StatusDialogSingle.intervalMinutes * 60 * 1000); // 间隔X时间后累积弹窗次数
                    // Several intervals may have passed since the last check. They are counted
                    // together but capped so the total never exceeds maxCount.
                    total = Math.min(StatusDialogSingle.maxCount - mRestCount, total); // 累积弹窗次数 <= 设置要求
                    if (!dialogShown) {
                        mRestCount += total;
                        // After the last single popup, the start is the exact current time, so the
                        // multi phase measures from that moment. Before that, it stays aligned to
                        // the single interval.
                        mRestStartTime = mRestCount != StatusDialogSingle.maxCount ? (currentTime - (currentTime % (StatusDialogSingle.intervalMinutes * 60 * 1000))) : currentTime;
                        showReadStatusDialog(1);
                    }
                    return;
                }
            }
        }
        // A zero multi interval disables the second phase. It also guards the modulo further
        // below.
        if (StatusDialogMulti.intervalMinutes == 0) return;
        if (!MineRely.isAllowPrivacyAndAgreement()
                && currentTime > StatusDialogSingle.intervalMinutes * StatusDialogSingle.maxCount * 60 * 1000
                && (currentTime - mRestStartTime) > StatusDialogMulti.intervalMinutes * 60L * 1000L
                && mRestPopupCount < StatusDialogMulti.maxCount
                && !dialogShown) {
            // Snaps the start time back to the last multi-interval boundary, counted from the end
            // of the single phase. Example: single 30 min × 2 ends at 3,600,000 ms and the multi
            // interval is 60 min (3,600,000 ms). At 8,000,000 ms, (8,000,000 - 3,600,000) %
            // 3,600,000 = 800,000, so the start becomes 7,200,000.
            mRestStartTime = currentTime - (currentTime - (StatusDialogSingle.maxCount * StatusDialogSingle.intervalMinutes * 60 * 1000)) % (StatusDialogMulti.intervalMinutes * 60 * 1000);
            showReadStatusDialog(2);
            ++mRestPopupCount;
        }
    }

    private void scheduleRestMessage() {
        if (paused) {
            return;
        }
        // Clears any queued message 451 first, so only one rest message is ever pending.
        getHandler().removeMessages(451);
        long restTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
        if (restTime > 0
                && !TTSEntryUtils.isCurrentBookIsInTTS(getBookFilePath(), getBookId2())
        ) {
            // mRestMindTime is in minutes. Example: 30 becomes 1,800,000 ms. A value of 0 or less,
            // or TTS on this book, schedules nothing.
            getHandler().sendEmptyMessageDelayed(451, restTime * 60 * 1000);
        }
    }

    private boolean isHtmlPage() {
        if (TextUtils.isEmpty(bookPath2)) return false;
        return bookPath2.endsWith("html") && isToufangChannel();
    }

    private final void showReadPopup(JNIMessageStrs msg, Rect rc) {
        bookOpenListener = new BookOpenListener(getActivity(), nightShadowLayout, book);
        bookOpenListener.setCallback(new BookOpenListener.Callback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
               // Clearing the field on dismiss means it refers only to a popup that is still
               // showing.
               bookOpenListener = null;
            }
        });
        bookOpenListener.show(msg.str1);
    }

    private void resetReadState(int plugId, int errCode) {
        if (BookBrowserPresenter.readOrderMap != null) BookBrowserPresenter.readOrderMap.clear();
        // Plugin 30 keeps the module manager state. All others reset it.
        if (plugId != 30) ModuleManager.getInstance().reset();
        purchaseChapter(errCode, false);
    }

    public static WeakReference<View> getInstanceView() {
        // Returns null when no fragment is held or it was collected. The wrapped view can still be
        // null.
        if (instanceRef == null) return null;
        BookBrowserFragment browserFragment = instanceRef.get();
        if (browserFragment == null) return null;
        return new WeakReference<>(browserFragment.getView());
    }

    private boolean shouldShowBookDetail() {
        // Detail opens only on a fresh open: no target position, chapter 0, a book ID, portrait,
        // and effect mode other than 3.
        if (!(TextUtils.isEmpty(gotoPosition)
                && (gotoChapter == 0)
                && hasBookId()
                && !isLandscapeOrientation() && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3))
            return false;
        if (APP.forbiddenShowBookDetailPatch) {
            return false;
        }
        ReadHistoryModel model = ReadHistoryDbHelper.getInstance().queryByBookId(getBookIdString());
        // A stored reading position means the book was read before, so no detail is shown.
        if (model != null && !TextUtils.isEmpty(model.readposition))
            return false;
        if (!firstOpenShown || getInitialChapterId() == 2)
            return false;

        return true;
    }

    final void showAddBookshelfGuide() {
        // The guide is skipped in favor of a plain toast when notifications are on or the screen
        // is not portrait. It is also skipped when it already ran within 24 h (86,400,000 ms) or
        // has run 3 times.
        if (NotificationRemindManager.isNotificationEnabled(getContext())
                || System.currentTimeMillis() < SPHelper.getInstance().getLong("ReadPagePushLeadShowTime", 0L) + 24 * 60 * 60 * 1000
                || SPHelper.getInstance().getInt("ReadPagePushLeadShowCount", 0) >= 3
                || !APP.isScreenPortrait) {
            APP.showToast(APP.getString(R.string.toast_add_bookshelf_success));
            return;
        }

        if (addShelfDialog == null) {
            addShelfDialog = new AddShelfDialog(getContext());
        }
        addShelfDialog.setReportInfo(getFragmentScreenName(), getBookIdString(), getChapterId());

        int count = SPHelper.getInstance().getInt("ReadPagePushLeadShowCount", 0);
        // The count and time are stored before show(), so each attempt counts toward the limit of
        // 3.
        SPHelper.getInstance().setInt("ReadPagePushLeadShowCount", count + 1);
        SPHelper.getInstance().setLong("ReadPagePushLeadShowTime", System.currentTimeMillis());
        addShelfDialog.setListener(addShelfCallback);
        addShelfDialog.show();
    }

    private boolean isViewAttached2(View view) {
        return view != null && view.getParent() != null;
    }

    final void openBookBbs() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("pos", String.valueOf(BID.MenuPosition.bookview_top_menu.ordinal()));
                map.put("bid", String.valueOf(book.getBookItem().mBookID));
                // The event reports the chapter index 1-based. The URL takes its chapter from
                // getChapterIndex3.
                map.put("cid", String.valueOf(layoutCore.getChapIndexCur() + 1));
                BEvent.event("bkmu14", map);

                int chapterId = getChapterIndex3();
                String urlStr = URL.URL_BOOK_BBS + book.getBookItem().mBookID + "&cid=" + chapterId + "&pk=client_readMenu";
                OnlineEntrance.openWebDeferred(getActivity(), urlStr, false, false);
            }
        }, 250);
    }

    private void restoreScreenSettings() {
        scheduleRestMessage();
        cancelReadMessage();
        try {
            // Re-reads the system screen-off timeout before restoring the screen state. Any
            // Throwable is caught so a missing setting does not stop the restore.
            activity.mScreenTimeOut = Settings.System.getInt(getActivity().getContentResolver(), "screen_off_timeout");
            activity.restScreenOn();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private boolean isToufangChannel() {
        return "toufang".equals(bookPath3);
    }

    private final void forceScreenOn() {
        activity.mForceScreenOn = true;
        // Removes the pending off-screen task so the forced screen-on is not undone by it.
        if (getHandler() != null)
            getHandler().removeCallbacks(activity.mOffScreenRunnable);
        activity.setScreenOn();
        onPageDrawn();
        // TTS is exited only when it is playing this book.
        if (TTSEntryUtils.isCurrentBookTTSPlaying(getBookFilePath(), getBookId2())) TTSEntryUtils.exitInstance();
        updateTtsBall(true);
        removeDoubleClickTips();
    }

    private void reloadBookView(String reason) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The post can run after the fragment is detached. A null activity skips the
                // reload.
                if (getActivity() != null) {
                    try {
                        applyReadConfig(layoutCore);
                        refreshReadView();
                        resetReadEndAd();
                        removeCurtPatchPageChecked();
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
            }
        });
    }

    private void startSerializedEpubOrder(boolean fromChapter, int chapterId) {
        // Runs only for the special book type when an order is pending. Otherwise the method does
        // nothing.
        if (isSpecialBookType() && ChapterFeeRequester.getInstance().needOrder()) {
            setTmpInsertMode(true);
            ChapterFeeRequester.getInstance().prepareOrder();
            APP.showProgressDialog(getActivity(), AppStrings.progressText,
                    new ChapterFeeRequester.OrderCancelCallback());
            BookCacheManager.getInstance().requestUpdate(new ChapterUpdateListener() {
                @Override
                public void update(ChapterTask task, boolean succ, Object result) {
                    // The progress dialog is hidden on both success and failure.
                    APP.hideProgressDialog();
                    if (succ) {
                        if (!chapFeeMode) {
                            refreshBookPage();
                        } else {
                            // With a chapter request and a loaded book, the DRM token for that
                            // chapter is requested. Otherwise the chapter is reported as not
                            // downloaded and the fee page is refreshed.
                            if (fromChapter && book != null && book.getBookItem() != null) {
                                Logger2.getInstance().clear();
                                Logger2.getInstance().log("chapFee,tryStartSerializedEpubOrderTask,bookId=" + book.getBookItem().mBookID + ",chapter=" + chapterId);
                                BookBrowserFragment.this.handleDrmToken(book.getBookItem().mBookID,
                                        chapterId, true);
                            } else {
                                drmErrorTag = "tryStartSerializedEpubOrderTask";
                                notifyChapterDownloaded(getBookId2(), chapterId, false);
                                refreshFeeHtml(-1);
                            }
                        }
                    } else {
                        // On failure the core is told the download failed, and auto-scroll is
                        // stopped.
                        layoutCore.onStopAutoScroll();
                        layoutCore.notifyDownLoadChapFinish(false);
                    }
                }
            });
        }
    }

    private void periodicCheck() {
        if (!ReadLimitSwitch.isOn()) return;
        // The read-access check runs on every 10th tick only. The counter restarts at 0 after each
        // check.
        if (++mTickCount >= 10) {
            mTickCount = 0;
            if (!hasReadAccess(false) && isSimplePageTurn()) {
                pauseAutoScrollIfRunning();
                // If the dialog is already showing, it is not shown again. Auto-scroll is still
                // paused.
                if (alertDialog != null && alertDialog.isShowing()) return;
                showVipExpiredDialog();
            }
        }
    }

    private void showProgressSyncDialog() {
        if (layoutCore == null || cloudItem == null) return;
        if (cloudSyncPending) return;
        if (autoStartTts) return;
        if (isSpecialBookType() && !mIsPendingCheck) return;
        if (ChapterRecBookManager.getInstance().isBookIdByOpen(getBookKey())) return;
        cloudSyncPending = true;
        // cloudSyncPending is set before the position checks. That way the cloud progress is
        // evaluated at most once, even when one of the checks below returns early.
        if (layoutCore.isTempChapterPosition(cloudItem.readPosition)) return;
        if (StringUtil.isEmpty(cloudItem.readPosition) || StringUtil.isEmpty(layoutCore.getPosition())) return;
        if (layoutCore.isPositionInCurPage(cloudItem.readPosition)) return;
        // Prompts only when the cloud position is strictly ahead of the local one.
        if (core.comparePosition(layoutCore.getPosition(), cloudItem.readPosition) >= 0)
            return;
        if (GlobalFieldRely.isShowingGlobalDialog) return;
        Context context = getView().getContext();
        final BottomDialogContentView view = new BottomDialogContentView(context);
        String chapName = layoutCore.getChapterNameByPosition(cloudItem.readPosition);
        if (PluginRely.isDebuggable()) {
            LOG.D("handleAlertCloudSys", "handleAlertCloudSys: rsp.mReadpostion:" + cloudItem.readPosition + " chapName:" + chapName);
        }
        if (StringUtil.isEmpty(chapName))
            chapName = APP.getString(R.string.chap_name_none);
        String desc = String.format(APP.getString(R.string.read_percent_synchro_desc), chapName);
        // Uses a different text when the saved position lies in the chapter already open.
        if (chapName.equals(getChapterName()))
            desc = "检测到你上次阅读进度为本章节其他位置，可选择阅读或听书跳转至该进度";
        view.updateDescText(desc, "开始听书", "开始阅读");
        view.updateTitle("上次进度提醒");
        final Dialog popupDialog = ZYDialog.newDialog(context)
                .setTheme(R.style.tts_bottom_Dialog)
                .setWindowFormat(PixelFormat.TRANSLUCENT)
                .setAnimationId(R.style.animation_default_dialog_buttom)
                .setGravity(Gravity.BOTTOM)
                .setTransparent(true)
                .setDimAmount(0.45f)
                .setWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .create();
        view.setListener(new DialogButtonListener() {
            @Override
            public void onClickClose(View view) {
                if (popupDialog != null && popupDialog.isShowing()) popupDialog.dismiss();
                AdEventReporter.reportClick("阅读页进度弹框", "阅读页进度弹框", "关闭");
            }

            @Override
            public void onClickLeftBtn(View view) {
                if (popupDialog != null && popupDialog.isShowing()) popupDialog.dismiss();
                if (cloudItem != null) {
                    if (layoutCore != null) {
                        // The patch page is removed before jumping so onGotoPosition moves from a
                        // normal page.
                        if (layoutCore.isPatchPageCur()) layoutCore.removeCurtPatchPage();
                        layoutCore.onGotoPosition(cloudItem.readPosition);
                    }
                    if (getHandler() != null) {
                        // The position is captured now, so the delayed task uses the value chosen
                        // at click time.
                        final String targetPosition = cloudItem.readPosition;
                        // The 700 ms delay gives the jump time to run before TTS is started or
                        // moved to the new position.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (TTSEntryUtils.isCurrentBookIsInTTS(getBookFilePath(), getBookId2())) {
                                    if (!TextUtils.isEmpty(targetPosition)) {
                                        TTSEntryUtils.goToPositionFromSentenceStart(targetPosition);
                                    }
                                    ListenStateChecker.refresh(false, getBookId2());
                                } else {
                                    startTts();
                                }
                            }
                        }, 700);
                    }
                    clearBookHighLight();
                    if (mControl != null)
                        mControl.dissmiss(900000003);
                }

                AdEventReporter.reportClick("阅读页进度弹框", "阅读页进度弹框", "开始听书");
            }

            @Override
            public void onClickRightBtn(View view) {
                if (popupDialog != null && popupDialog.isShowing()) popupDialog.dismiss();
                if (cloudItem != null) {
                    if (layoutCore != null) {
                        if (layoutCore.isPatchPageCur()) layoutCore.removeCurtPatchPage();
                        layoutCore.onGotoPosition(cloudItem.readPosition);
                    }
                    clearBookHighLight();
                    if (mControl != null)
                        mControl.dissmiss(900000003);
                }
                AdEventReporter.reportClick("阅读页进度弹框", "阅读页进度弹框", "开始阅读");
            }
        });
        popupDialog.setOnDismissListener(BookBrowserFragment.this::onGlobalDialogDismiss);
        popupDialog.setContentView(view);
        Window window = popupDialog.getWindow();
        SystemBarUtil.dialogWindowFocusNotAle(window);
        popupDialog.show();
        SystemBarUtil.dialogWindowHideNavigationBar(window);
        SystemBarUtil.dialogWindowClearFocusNotAle(window);
        AdEventReporter.reportShow("阅读页进度弹框", "阅读页进度弹框");
        // Set after show(). Line 365 checks it, so other global dialogs stay out while this one is
        // up.
        GlobalFieldRely.isShowingGlobalDialog = true;

    }

    private void initSearchListener() {
        searcher.setListener(new Searcher.OnSearchListener() {
            private WindowReadSearch getSearchWindow() {
                AbsWindow window = mControl.getWindow(800000000);
                if (window instanceof WindowReadSearch) {
                    return (WindowReadSearch) window;
                }
                return null;
            }

            @Override
            public void onSearchStart() {
                WindowReadSearch w = getSearchWindow();
                if (w != null) {
                    w.onSearchStart();
                }
            }

            @Override
            public void onSearchComplete(boolean bEnd, boolean bNext) {
                WindowReadSearch w = getSearchWindow();
                if (w != null) {
                    if (bEnd) {
                        w.onSearchEnd(bNext);
                    } else {
                        w.onSearchOK();
                    }
                }
            }

            @Override
            public void onSearchChange() {
                WindowReadSearch w = getSearchWindow();
                if (w != null) {
                    w.onSearchChange();
                }
            }
        });
    }

    /**
     * Allows at most one prompt per 10 minutes (600,000 ms). The time is recorded only when true
     * is returned. The first call passes, since the last time starts at 0.
     */
    private boolean isPromptIntervalElapsed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastPromptTime < 10 * 60 * 1000) {
            return false;
        } else {
            mLastPromptTime = currentTime;
            return true;
        }
    }

    private final void stopAutoRead() {
        layoutCore.mIsAutoScrolling = false;
        activity.mForceScreenOn = false;
        activity.restScreenOn();
        APP.showToast(R.string.auto_read_quit);
        mControl.dissmiss(900000001);
        activity.offScreenOn();
        try {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", String.valueOf(0));
            // Reported as 101 minus the speed. Example: speed 1 gives 100. Failures in the
            // analytics call are ignored.
            map.put("val", String.valueOf(101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
            BEvent.event("bkmu08", map);
        } catch (Exception e) {

        }
        // The navigation bar is closed 300 ms later rather than immediately.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        }, 300);
        onMenuStateChanged(true);
        if (this.layoutCore != null && !TTSEntryUtils.isTTSReady()) {
            this.layoutCore.stopTTS();
        }
    }
}
