package com.torbedor.iReader.read.ui;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.UICore;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.reflect.JNIPaintInfobar;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.ad.ui.GlobalToastHelper;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.adThird.ReadStatTracker;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.bookshelf.ui.view.IdeaGuideView;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.idea.ExpressionManager;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.module.idriver.ad.ADEvent;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.task.CoinTaskInfo;
import com.torbedor.iReader.read.task.ReadTaskCallback;
import com.torbedor.iReader.read.task.ReadTaskManager;
import com.torbedor.iReader.read.task.TaskReportFetcher;
import com.torbedor.iReader.read.ui.bean.ColdBook;
import com.torbedor.iReader.read.ui.bookEnd.BookEndAdManager;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.task.gold.task.GoldTask;
import com.torbedor.iReader.task.gold.task.PushBookTimingTask;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import recommend.ChapterRecRequest;

import reward.ChapterRewardManager;
import reward.VideoFreeHelper;
import org.json.JSONObject;
import vip.VipExpireConfig;
import voice.TtsPlayer;

/**
 * 阅读器主体Fragment
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback, JNITokenLoader, BookBrowserListener {
    public BaseBook book;
    private GuideManager guideHelper;
    private long lastStartTime;
    private ReadingStatsManager readTimer;
    private PushBookTimingTask goldTaskManager;
    private boolean paused;
    private TaskReportFetcher coinTaskRequest;
    String bookId;
    private boolean isVertical;
    private IAdView adView;
    public LayoutCore layoutCore;
    private IAdView pageAdView;
    HighLighter highLighter;
    private BookEndAdManager bookEndAdManager;
    private IAdView bookEndAdView;
    private int lastChapIndex;
    IdeaManager ideaManager;
    private ExpressionManager expressionManager;
    private boolean hasHistoryTips;
    private boolean keepPendingMessage;
    private AlertDialog vipExpiredDialog;
    private IdeaGuideView ideaGuideView;
    private IdeaGuideView ideaGuideView2;
    private BookBrowserDelegate browserDelegate;
    private boolean isLockPage;
    private boolean recordBookReleased;
    private long adParkTime;
    private String adParkPos;
    Activity_BookBrowser_TXT activity;
    private boolean firstDrawDone;
    public String fromPage;
    private RectF pageRect = null;
    public MotionEvent lastTouchEvent = null;
    private int pageAddUp = 0;
    private VideoFreeHelper videoFreeHelper = new VideoFreeHelper();
    private ColdBook coldBook;
    private int lastPageIndex;
    // 广告返回后是否自动翻过广告页
    boolean autoFlipOnAd;
    public float readProgress;

    /**
     * 领取阅读金币任务奖励
     */
    private void requestCoinReward(String reportKey, String reportValue) {
        if (PluginRely.inQuickClick()) {
            return;
        }
        CoinTaskInfo task = ReadTaskManager.getInstance().getCurrentTask();
        if (task == null) {
            scheduleDelayedRun();
        } else {
            boolean canReceive = !ReadTaskManager.getInstance().isRewardBlocked(getBookKey(), reportKey, reportValue);
            // 领取阶段上报
            try {
                JSONObject obj = new JSONObject();
                obj.put("position", "");
                obj.put("strategy_id", task.strategyId);
                obj.put("get_status", canReceive ? "success" : "fail");
                AdEventReporter.report("click_read_content", obj);
                LOG.APM_D("coin_paragraph_end", "" + obj.toString());
            } catch (Exception e) {
            }
            if (!canReceive) {
                APP.showToast("");
                return;
            }
            if (!PluginRely.isLoginSuccess()) {
                Bundle bundle = new Bundle();
                bundle.putString("loginTriggerPosition", "");
                MineRely.login(getActivity(), bundle, null);
                return;
            }
            if (coinTaskRequest == null) {
                coinTaskRequest = new TaskReportFetcher(new ReadTaskCallback() {
                    @Override
                    public void onFail(String msg) {
                        APP.showToast(TextUtils.isEmpty(msg) ? APP.getString(R.string.coin_task_receive_error_default)
                                : msg);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        ReadTaskManager.getInstance().handleResult(result);
                        if (result == null) {
                            APP.showToast(R.string.coin_task_none_default);
                        } else {
                            int goldNum = result.optInt("gold_num");
                            boolean receiveLock = result.optBoolean("receive_lock");
                            int remainInterval = Math.max(1, result.optInt("remain_interval_time"));
                            if (goldNum > 0 && BookBrowserFragment.this.mPresenter != null
                                    && ((BookBrowserPresenter) BookBrowserFragment.this.mPresenter).isViewAttached()) {
                                if (!receiveLock) {
                                    ReadTaskManager.getInstance()
                                            .submitReward(BookBrowserFragment.this.getBookKey(),
                                                    BookBrowserFragment.this.coinTaskRequest.getReportKey(),
                                                    BookBrowserFragment.this.coinTaskRequest.getReportValue());
                                    BookBrowserFragment.this.scheduleDelayedRun();
                                }
                                FragmentActivity hostActivity = BookBrowserFragment.this.getActivity();
                                if (hostActivity != null && !hostActivity.isFinishing()) {
                                    AdUtil.isCanShowGlobalDialogAd(hostActivity, new AdUtil.GlobalDialogAdJudgeListener() {
                                        @Override
                                        public void judgeCanShow(boolean canShow, IAdView iAdView) {
                                            if (canShow) {
                                                if (!receiveLock) {
                                                    AdUtil.showGlobalAdDialogAd(iAdView, hostActivity, goldNum,
                                                            "", null);
                                                } else {
                                                    AdUtil.showGlobalAdDialogAd(iAdView, hostActivity, goldNum,
                                                            remainInterval + "",
                                                            "\u51b7\u5374\u65f6\u95f4\u6bb5\u7ea2\u5305", null);
                                                }
                                            } else if (!receiveLock) {
                                                GlobalToastHelper.show(hostActivity, "" + goldNum);
                                            } else {
                                                APP.showToast("\u518d\u8bfb1\u7ae0\u53ef\u5f00\u542f\u7ea2\u5305");
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
            coinTaskRequest.setReportParams(reportKey, reportValue);
            coinTaskRequest.submitTaskReward(1021, -1);
        }
    }

    private void reportItemClick(String button) {
        try {
            JSONObject json = new JSONObject();
            json.put("block", "Item");
            json.put("position", "");
            json.put("content", "");
            json.put("item_id", getBookIdInt());
            json.put("chapters_id", getChapterIndex());
            json.put("button", button);
            AdEventReporter.report("click_Item", json);
        } catch (Exception e) {
        }
    }

    private void requestChapterRec(String jsonCatalog, int chapId) {
        String key = bookId + chapId;
        ReadOrder cache = BookBrowserPresenter.orderCache.get(key);
        new ChapterRecRequest().request(ChapterRecRequest.buildParams(jsonCatalog, getBookIdString(), chapId, 0,
                ((BookBrowserPresenter) mPresenter).buyFlag, false), new ChapterRecCallback(this, chapId));
    }

    // 释放推荐书籍信息
    private void releaseRecordBook() {
        Integer recordBookId = ChapterRecBookManager.getInstance().getRecordBookId();
        if (recordBookId != null && recordBookId.intValue() != 0 && !recordBookReleased) {
            getChapterHelper().clearRecordBook();
            ChapterRecBookManager.getInstance().setCurrentBackRecordBookInfo(null);
            recordBookReleased = true;
        }
    }

    private void showVipExpiredDialog() {
        String videoText;
        if (VideoFreeHelper.isEnabled("VIDEOFREE", "VIDEOVIPEXPIRE") && canShowVideoEntrance()) {
            videoText = videoFreeHelper.getEntranceText("VIDEOFREE", "VIDEOVIPEXPIRE");
        } else {
            videoText = "";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert6);
        View view = View.inflate(getActivity(), R.layout.vip_expride_dialog, null);
        TextView openButton = (TextView) view.findViewById(R.id.vip_expired_open);
        TextView videoButton = (TextView) view.findViewById(R.id.vip_expired_video);
        View exitButton = view.findViewById(R.id.vip_expired_exit);
        String openText = VipExpireConfig.getInstance().getOpenText();
        if (!TextUtils.isEmpty(openText)) {
            openButton.setText(openText);
        }
        if (!TextUtils.isEmpty(videoText)) {
            videoButton.setText(videoText);
            ADEvent.adEvent2VideoEntrance("VIDEOVIPEXPIRE");
            videoButton.setVisibility(View.VISIBLE);
        }
        builder.setView(view);
        vipExpiredDialog = builder.create();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View clicked) {
                if (videoButton == clicked) {
                    BookBrowserFragment.this.setReadingResumed(true, "");
                    BookBrowserFragment.this.showRewardVideo("VIDEOFREE", "VIDEOVIPEXPIRE");
                } else if (exitButton == clicked) {
                    BookBrowserFragment.this.setReadingResumed(true, "");
                    APP.showProgressDialog("");
                    BookBrowserFragment.this.exitReader();
                    BookBrowserFragment.this.vipExpiredDialog.dismiss();
                    APP.hideProgressDialog();
                } else if (openButton == clicked) {
                    BookBrowserFragment.this.setReadingResumed(true, "");
                    if (BookBrowserFragment.this.getHandler() == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(clicked);
                        return;
                    }
                    BookBrowserFragment.this.openVipPage("vipend_ad");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(clicked);
            }
        };
        openButton.setOnClickListener(clickListener);
        videoButton.setOnClickListener(clickListener);
        exitButton.setOnClickListener(clickListener);
        vipExpiredDialog.setCanceledOnTouchOutside(false);
        vipExpiredDialog.setCancelable(false);
        vipExpiredDialog.show();
        setReadingResumed(false, "");
        GlobalFieldRely.isShowingGlobalDialog = true;
        vipExpiredDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                GlobalFieldRely.isShowingGlobalDialog = false;
            }
        });
        Activity hostActivity = activity;
        // 非竖屏时缩小弹窗宽度
        if (hostActivity != null && hostActivity.getRequestedOrientation() != 1) {
            Window window = vipExpiredDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = (int) (DeviceInfor.DisplayWidth(getActivity()) * 0.45);
                window.setAttributes(attributes);
            }
        }
        AdUtil.OnShowVipExpiredDialog(adView, "VIP_EXPIRED");
    }

    private void checkLockPageAd(IAdView view, int itemId, int showViewId) {
        if (layoutCore == null) {
            return;
        }
        if (isListenMode()) {
            if (PluginRely.isDebuggable()) {
                LOG.E("",
                        "\u3010\u8fb9\u542c\u8fb9\u8bfb\u3011\u5f15\u64ce\u8c03\u7528 \u5f00\u59cb\u68c0\u67e5 \u5f53\u524d\u662f\u5426\u662f\u9a7b\u505c\u5e7f\u544a");
            }
            Bundle bundle = new Bundle();
            bundle.putInt("param_jni_ad_item_id", itemId);
            bundle.putInt("param_jni_ad_item_show_view_id", showViewId);
            Bundle lockPageBundle = AdUtil.isLockPageBundle(view, bundle);
            if (lockPageBundle != null) {
                boolean lockPage = lockPageBundle.getBoolean("param_is_lock_page", false);
                isLockPage = lockPage;
                setPageTurnEnabled(!lockPage);
                adParkTime = lockPageBundle.getLong("param_ad_park_time", 0L);
                adParkPos = lockPageBundle.getString("param_ad_park_pos");
                if (PluginRely.isDebuggable()) {
                    LOG.E("",
                            "\u3010\u8fb9\u542c\u8fb9\u8bfb\u3011\u5f15\u64ce\u8c03\u7528 \u5f00\u59cb\u68c0\u67e5 \u5f53\u524d\u662f\u5426\u662f\u9a7b\u505c\u5e7f\u544a \uff1f "
                            + lockPage);
                    if (lockPage) {
                        LOG.E("",
                                "\u3010\u8fb9\u542c\u8fb9\u8bfb\u3011\u5f15\u64ce\u8c03\u7528 \u5f00\u59cb\u68c0\u67e5 \u5f53\u524d\u662f\u5426\u662f\u9a7b\u505c\u65f6\u95f4 \uff1f "
                                + adParkTime);
                        LOG.E("",
                                "\u3010\u8fb9\u542c\u8fb9\u8bfb\u3011\u5f15\u64ce\u8c03\u7528 \u5f00\u59cb\u68c0\u67e5 \u5f53\u524d\u662f\u5426\u662f\u5e7f\u544a\u4f4d \uff1f "
                                + adParkPos);
                    }
                    LOG.E("",
                            "\u3010\u8fb9\u542c\u8fb9\u8bfb\u3011\u5e7f\u544a\u8fd4\u56de \u662f\u5426\u81ea\u52a8\u7ffb\u5e7f\u544a\u9875 \uff1f "
                            + autoFlipOnAd);
                    LOG.E("",
                            ""
                            + isFollowReadMode());
                    LOG.E("", "" + lockPage);
                }
                if (adView != null && isFollowReadMode() && !lockPage && autoFlipOnAd && getHandler() != null) {
                    if (PluginRely.isDebuggable()) {
                        LOG.E("",
                                "\u3010\u8fb9\u542c\u8fb9\u8bfb\u3011\u8ddf\u8bfb\u6a21\u5f0f \u5c55\u793a\u5e7f\u544a 2s \u540e\u6267\u884c\u81ea\u52a8\u7ffb\u9875");
                    }
                    getHandler().sendEmptyMessageDelayed(910067, 2000L);
                }
            }
        }
    }

    private void hideIdeaGuides() {
        IdeaGuideView guideView = ideaGuideView;
        if (guideView != null && guideView.isShowing()) {
            ideaGuideView.setForceDismiss(true);
            ideaGuideView.dismiss();
        }
        IdeaGuideView guideView2 = ideaGuideView2;
        if (guideView2 != null && guideView2.isShowing()) {
            ideaGuideView2.setForceDismiss(true);
            ideaGuideView2.dismiss();
        }
    }

    private void removePendingMessage() {
        if (keepPendingMessage) {
            return;
        }
        getHandler().removeMessages(454);
    }

    private boolean isBookEndAdShowing() {
        boolean useNewAd = useNewBookEndAd();
        boolean showing = false;
        if (useNewAd) {
            if (bookEndAdView != null) {
                Bundle bundle = new Bundle();
                bundle.putString("transact_command", "is_show_ad");
                Bundle result = bookEndAdView.transact(bundle, null);
                if (result != null && result.getBoolean("param_is_show_ad", false)) {
                    showing = true;
                }
            }
        } else {
            BookEndAdManager manager = bookEndAdManager;
            if (manager != null) {
                showing = manager.isAdShowing();
            }
        }
        return showing;
    }

    private void onPageChanged(int chapIndex, int pageIndex, int pageCount) {
        FragmentPresenter presenter = this.mPresenter;
        if (presenter != null) {
            ((BookBrowserPresenter) presenter).setCurrentChapter(chapIndex);
        }
        GoldTask goldTask = goldTaskManager;
        if (goldTask != null) {
            goldTask.onPageTurn();
        }
        int turnCount = pageAddUp;
        if (turnCount < Integer.MAX_VALUE) {
            pageAddUp = turnCount + 1;
        }
        // 是否向后翻页
        boolean isForward;
        if (pageIndex == -1) {
            isForward = false;
        } else {
            int prevChapIndex = lastChapIndex;
            isForward = prevChapIndex == chapIndex ? pageIndex > lastPageIndex : chapIndex > prevChapIndex;
        }
        if (chapIndex == 0) {
            ColdBook cold = coldBook;
            cold.currentChapIndex = chapIndex + 1;
            cold.currentChapName = getChapterName();
        }
        if (isChapterEndEnabled() && layoutCore.isChapterLastPageCur(true)) {
            onChapterLastPage();
        }
        if (lastChapIndex != chapIndex) {
            resetChapterState();
            ColdBook cold = coldBook;
            cold.currentChapIndex = chapIndex + 1;
            cold.currentChapName = getChapterName();
            int replaceChapterCommentNum = JNIPaintInfobar.replaceChapterCommentNum;
            int defaultNum = JNIPaintInfobar.DEFAULT_REPLACE_CHAPTER_COMMENT_NUM;
            if (replaceChapterCommentNum > defaultNum) {
                JNIPaintInfobar.replaceChapterCommentNum = defaultNum;
            }
            UICore uiCore = layoutCore;
            if (uiCore != null) {
                uiCore.onRefreshInfobar();
            }
        }
        if (readProgress == -1.0F || lastChapIndex != chapIndex) {
            core readCore = layoutCore;
            if (readCore != null && readCore.isDividePageFinished()) {
                int catalogCount = layoutCore.getCatalogCount();
                if (catalogCount > 0) {
                    readProgress = (chapIndex + 1) * 100.0F / catalogCount;
                } else {
                    readProgress = -1.0F;
                }
            } else {
                readProgress = -1.0F;
            }
        }
        boolean showing = AdUtil.isShowing(pageAdView);
        getAdPageHelper().setAdShowing(showing);
        getAdPageHelper().onPageChanged(pageIndex, pageCount);
        LOG.I("", "");
        notifyAdPageChanged(isForward, chapIndex, pageIndex, lastChapIndex, lastPageIndex, pageCount);
        if (pageIndex == 0) {
            core readCore = layoutCore;
            if (readCore != null && readCore.isHtmlFeePageCur()) {
                this.mPresenter.onHtmlFeePage(chapIndex);
            }
        }
        updateReadProgress();
        getPageTurnHelper().onPageChanged(pageIndex, pageCount);
        if (lastChapIndex != chapIndex && firstDrawDone) {
            ReadStatTracker.chapterId = getChapterId();
            ReadStatTracker.onPageRead(System.currentTimeMillis(), "read", bookId, getBookName(), getChapterId());
            ReadingStatsManager timer = readTimer;
            if (timer != null) {
                timer.setTiming(false);
            }
            if (!isListenMode() && chapIndex >= 0) {
                ChapterRewardManager.getInstance().onChapterChanged();
            }
            if (TTSEntryUtils.isCurrentBook(getBookFilePath(), getBookIdInt()) && !TTSEntryUtils.isTTSPlaying()
                    && !TtsPlayer.getInstance().isPlaying()) {
                TTSEntryUtils.releaseWhenSpecialStatusIsOccured();
            }
            onChapterChanged(lastChapIndex + 1, chapIndex + 1);
        }
        LOG.D(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]",
                " onPageChangedBySo call startNormalReadDuration lastStartTime " + lastStartTime);
        startNormalReadDuration();
        if (lastChapIndex != chapIndex && readTimer != null) {
            ReadTaskManager.getInstance().updateReadDuration(readTimer.getReadDuration(), getBookIdInt(),
                    readTimer.getStartTime());
            updateReadTaskProgress(readTimer.totalDuration, false);
        }
        lastChapIndex = chapIndex;
        if (pageIndex != -1) {
            lastPageIndex = pageIndex;
        }
    }

    private void resetLockPageState() {
        isLockPage = false;
        adParkTime = 0L;
        adParkPos = "";
    }

    private void updatePageState(int chapIndex, int pageIndex, int pageCount) {
        boolean chapTailPageCur = layoutCore.isChapTailPageCur();
        boolean patchPageCur = layoutCore.isPatchPageCur();
        boolean canShow = !layoutCore.mIsAutoScrolling && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3;
        mPresenter.onPageStateChanged(chapIndex, chapTailPageCur, patchPageCur, pageIndex, pageCount, canShow);
    }

    // 阅读历史提示，每天最多一次
    private void showReadHistoryTips() {
        if (!"".equalsIgnoreCase(fromPage) && !DATE.isSameDayOfMillis(Util.getServerTimeOrPhoneTime(),
                SPHelper.getInstance().getLong("key_show_history_tips_timestamp", 0L))) {
            if (hasPendingGuide() && !hasHistoryTips) {
                return;
            }
            APP.showToast(APP.getString(R.string.browser_read_history_toast_tips));
            SPHelper.getInstance().setLong("key_show_history_tips_timestamp", Util.getServerTimeOrPhoneTime());
        }
    }

    final String getBookKey() {
        String key = bookId;
        return !isValidBookId(key) ? "" + book.getBookItem().mBookID : key;
    }

    private void initHighLighter() {
        if (highLighter == null) {
            highLighter = new HighLighter(getHandler());
        }
        highLighter.setIsVertical(isVertical);
        highLighter.setIdeaManager(ideaManager);
        highLighter.setExpressionManager(expressionManager);
        highLighter.setCore(layoutCore);
        layoutCore.setCoreDrawCallback(highLighter);
        highLighter.setBookMarks(book.getBookMarks());
        highLighter.setInsertAdListener(this);
        if (highLighter != null && isValidBookId(getBookKey())) {
            highLighter.setBookID(getBookKey());
        }
    }

    private boolean isGuideShowing() {
        GuideManager guide = guideHelper;
        return guide != null && guide.isShowing();
    }
}
