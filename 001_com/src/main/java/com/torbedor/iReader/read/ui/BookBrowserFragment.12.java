package com.torbedor.iReader.read.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BaseBookParser;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.ui.view.TTSDoubleClickTipsView;
import com.torbedor.iReader.read.task.ExitReadPopupData;
import com.torbedor.iReader.read.task.ReadGoldTask;
import com.torbedor.iReader.read.task.ReadTaskManager;
import com.torbedor.iReader.read.ui.bean.RecommendBookBean;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.task.gold.task.GoldTask;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.CenterNotifyDialog;
import com.torbedor.iReader.ui.view.widget.dialog.CenterNotifyView;
import com.torbedor.iReader.ui.view.widget.dialog.ICenterNotifyListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;

import db.BookRecordDao;
import db.ChapterRecordDao;
import fee.FeeStateManager;
import fee.ModuleManager;
import goldtask.GoldTaskLoader;
import java.util.Map;
import org.json.JSONObject;

/**
 * 阅读器主界面Fragment
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements
        GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {

    private BookHighLight highLight;
    public BaseBook book;

    private int lastPageIndex = -1;

    private LinearLayout bottomToolLayout;

    private ReadingStatsManager readTimer;
    private boolean adRemoved;
    private boolean mInitialized;
    private com.torbedor.iReader.task.gold.task.GoldTask goldTaskData;

    private GalleryManager galleryManager;

    TTSDoubleClickTipsView ttsDoubleClickTips;

    private BookBrowserAudioLayout audioLayout;
    private MotionEvent lastMotionEvent = null;
    boolean canTurnPage = true;
    boolean isMenuShowing = false;
    private Runnable hideTipsRunnable;

    int chapterIndex = -1;
    private int lastDownloadedChap = -1;

    private CenterNotifyDialog rewardDialog;
    private IAdView adView;
    String bookId;
    private FeeStateManager ideaRepo;
    public LayoutCore layoutCore;
    private com.torbedor.iReader.read.ui.bean.FeeInfo readBean;
    public ConfigChanger configChanger;
    com.torbedor.iReader.idea.IdeaManager ideaManager;
    private com.torbedor.iReader.idea.ExpressionManager ideaHelper;
    private boolean isAssetBook;
    private JNINavigationCallback navigationCallback;
    IdeaConfigObserver actionCallback;
    private BookAdSwitch pageHelper;
    private int drmChapterId;
    private boolean bookOpened;
    private RecommendBookBean recommendBook;
    private String bookName;
    private boolean isPushTaskLoading; // 是否正在拉取任务
    private long mOpenReadTime;
    private long mReadTimes;
    private boolean mResumed;
    private int mPageStyle;
    private boolean firstDrawDone;
    private boolean experienceFlag;
    boolean addedToShelf;
    private String goUrl;
    private String chargingType;
    boolean isAdLoaded;
    private int bookEffectMode;

    private void showErrorReportDialog() {
        // The keys 0..5 are list positions, and the clicked position is passed straight to
        // sendErrorFeedback. Keep the order in step with the feedback codes.
        Map<Integer, String> map = new ArrayMap<>();
        map.put(0, APP.getString(R.string.book_error_font));
        map.put(1, APP.getString(R.string.book_error_content));
        map.put(2, APP.getString(R.string.book_error_chapSort));
        map.put(3, APP.getString(R.string.book_error_ad));
        map.put(4, APP.getString(R.string.book_error_contentTitle));
        map.put(5, APP.getString(R.string.book_error_other));

        mListDialogHelper = new ListDialogHelper(getActivity(), map);
        OnZYItemClickListener listener = new OnZYItemClickListener() {
            @Override
            public void onItemClick(ZYDialog zyDialog, AdapterView<?> parent, View view, int position, long row) {
                mListDialogHelper.updateView(position);

                // The text of the current selection is used when there is one; otherwise the text
                // comes from the layout core.
                if (highLight != null) {
                    sendErrorFeedback(position, highLight.summary);
                } else {
                    sendErrorFeedback(position, layoutCore.getHighlightContentContainLineBreak(-1, 0));
                }
            }
        };
        mListDialogHelper.buildDialogSys(getActivity(), listener, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing clears the highlight so the selection does not stay on the page after
                // the report.
                clearBookHighLight();
                closeNavigationBarIfNoMenu();
            }
        }).show();
    }

    private void syncAutoOrderState() {
        if (book != null) {
            BookItem bookItem = book.getBookItem();
            // mAutoOrder is overwritten only when the manager holds an entry for this book; true
            // maps to 1, false to 0.
            if (bookItem != null && AutoBuyManager.getInstance().contains(bookItem.mBookID)) {
                boolean autoBuy = AutoBuyManager.getInstance().isAutoBuy(bookItem.mBookID);
                bookItem.mAutoOrder = autoBuy ? 1 : 0;
            }
        }
    }

    /**
     * 未加入书架时清理书籍记录
     */
    private void clearBookData() {
        // Records are removed only for books not added to the shelf and with a valid key.
        // onBookClosed runs in every case.
        if (!addedToShelf && hasValidValue(getBookKey())) {
            BookItem bookItem = null;
            if (book != null) {
                bookItem = book.getBookItem();
            }
            // This is called even when bookItem is null.
            BaseBook.removeBookItem(bookItem, true);

            if (bookItem != null) {
                BookRecordDao.getInstance().delete(bookItem.mBookID);
                ChapterRecordDao.getInstance().delete(bookItem.mBookID);
            }
        }
        onBookClosed();
    }

    private long takeReadTime() {
        if (readTimer != null) {
            readTimer.stop(false);
        }
        // The accumulated time is handed out once and reset to 0, so the same duration is never
        // returned twice.
        long times = mReadTimes;
        mReadTimes = 0;
        return times;
    }

    /**
     * 初始化音频播放布局
     */
    private void initAudioLayout() {
        audioLayout = new BookBrowserAudioLayout(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = lp.leftMargin = Util.dipToPixel2(20);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Screens under 900 px tall get a 22% bottom margin, others 30%. For example, 800 gives
        // 176 and 1920 gives 576.
        if (PluginRely.getDisplayHeight() < 900) {
            lp.bottomMargin = (int) (PluginRely.getDisplayHeight() * 0.22f);
        } else {
            lp.bottomMargin = (int) (PluginRely.getDisplayHeight() * 0.3f);
        }

        audioLayout.setLayoutParams(lp);
        // The layout is created hidden and only measured and positioned here.
        audioLayout.setVisibility(View.INVISIBLE);
    }

    private boolean isLockedFeePage() {
        // 检查当前页面是否为锁定的付费页
        String key_preinfo = bookId + (book.getCurChapterIndex() + 1);
        ReadOrder order = BookBrowserPresenter.readOrderCache.get(key_preinfo);
        // All four conditions must hold: the current page is an HTML fee page, a cached order
        // exists, it is a lock page, and at least one lock remains.
        return layoutCore.isHtmlFeePageCur() && order != null && order.isLockPage() && FeeStateManager.getInstance().getLockCount() > 0;
    }

    /**
     * 章节下载完成
     */
    final void notifyChapterDownloaded(int i3, int i4, boolean s) {
        // 通知排版层章节下载完成
        layoutCore.notifyDownLoadChapFinish(true);
    }

    private final void onReadPageChanged(boolean isJump) {
        onLayoutRefresh();
        periodicCheck();
        // Once any jump has happened, the flag stays set; later page turns without a jump do not
        // clear it.
        experienceFlag |= isJump;
        // Per-page fee link and charge type are cleared so a new page never reuses the previous
        // page's values.
        goUrl = null;
        chargingType = null;
        if(navigationCallback != null) navigationCallback.onNavigationSuccess();
        if (galleryManager != null) galleryManager.onPageChanged();

        if (book instanceof BaseBookParser && ((BaseBookParser) book).getPageObserver() != null) {
            ((BaseBookParser) book).getPageObserver().onPageChanged();
        }
        // chapterIndex holds the 1-based chapter number. This block runs once per chapter change,
        // not once per page.
        if (chapterIndex != layoutCore.getChapIndexCur() + 1) {
            chapterIndex = layoutCore.getChapIndexCur() + 1;
            int chapIndex = chapterIndex;
            // For this book type without a catalog, chapter 1 never loads ideas.
            if (isSpecialBookType() && !book.hasCatalog()) {
                if (chapIndex > 1) {
                    ideaManager.loadChapter(chapIndex, actionCallback);
                }
            } else {
                ideaManager.loadChapter(chapIndex, actionCallback);
            }
            ideaHelper.setChapter(chapIndex);
            bookEffectMode ++;
            trackReadNovelEvent();
        }
        // lastDownloadedChap is 0-based, unlike chapterIndex. Progress is written only when the
        // chapter actually changes.
        int curChap = book.getCurChapterIndex();
        if (lastDownloadedChap != curChap) {
            // drmChapterId is 1-based. It is reset to -1 as soon as the reader leaves that
            // chapter.
            if (drmChapterId > -1 && drmChapterId != curChap + 1) {
                drmChapterId = -1;
            }
            lastDownloadedChap = curChap;
            firstDrawDone = true;
            LOG.I("GZGZ_FEE", "onJNIEventDownChapByCache" + lastDownloadedChap);
            setReadProgress(lastDownloadedChap);

        }
        readTimer.setChapterId(String.valueOf(getStatChapterIndex()));
        if (layoutCore.isHtmlFeePageCur()) {
            Map<String, String> map = new ArrayMap<>();
            map.put("page_type", "reading");
            map.put("page_name", book.getBookItem().mName + "");
            map.put("page_key", book.getBookItem().mBookID + "");
            map.put("cli_res_type", "show");
            map.put("block_type", "inset_page");
            map.put("block_name", "章节插页");
            BEvent.showEvent(map, true, null);
        }
    }

    private void dismissPatchPage(int patchPage) {
        // The flag is set before the patch page is removed from layout.
        adRemoved = true;
        layoutCore.removePatchPage(patchPage);
    }

    private void registerModuleCallback() {
        ModuleManager.getInstance().registerCallback(2, getActivity(), new Callback() {

            @Override
            public void onReply(final Bundle resutl, Object... extras) {
                if (resutl != null) {
                    int action = resutl.getInt("action");
                    switch (action) {
                        case 0:
                            SystemBarUtil.closeNavigationBar(getActivity());
                            break;
                        case 2:
                            finish();
                            break;
                        case 3:
                            // The purchase is posted to the handler. The order cache is cleared
                            // first so the purchase does not use a stale cached order for the
                            // chapter.
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if(BookBrowserPresenter.readOrderCache != null) {
                                        BookBrowserPresenter.readOrderCache.clear();
                                    }
                                    purchaseChapter(book.getCurChapterIndex() + 1, false);
                                }
                            });
                            break;
                    }
                }
            }
        });
    }

    /**
     * 调整自动滚动速度
     */
    private void adjustAutoScrollSpeed(int direction) {
        // Direction is added to the stored speed, and the result is clamped to 1..100. For
        // example, 99 + 5 becomes 100.
        int newSpeed = ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed + direction;
        if (newSpeed > 100) newSpeed = 100;
        if (newSpeed < 1) newSpeed = 1;
        configChanger.autoScrollSpeedTo(newSpeed);
        layoutCore.setConfigScrollSpeed(newSpeed);
        // The toast shows the inverse of the stored value, 101 - newSpeed: a stored 1 reads as 100
        // and a stored 100 reads as 1.
        APP.showToast(APP.getString(R.string.tip_scroll_speed) + (101 - newSpeed));
    }

    /**
     * 处理API命令
     */
    private boolean handleApiCommand(String command, final int chapIndex) {
        if (command.equals("auto_buy_check_on")) {
            // The key is bookId plus chapIndex, with no separator. This matches the 1-based keys
            // built elsewhere from getCurChapterIndex() + 1.
            String str_indx = bookId + chapIndex;
            ReadOrder order = BookBrowserPresenter.readOrderCache.get(str_indx);
            if (order != null && order.mFeePreInfo != null) {
                order.mFeePreInfo.mAutoBuySwitch = false;
                refreshFeeHtml(chapIndex);
            }
            return true;

        } else if (command.equals("auto_buy_check_off")) {
            String str_indx = bookId + chapIndex;
            ReadOrder order = BookBrowserPresenter.readOrderCache.get(str_indx);
            if (order != null && order.mFeePreInfo != null) {
                order.mFeePreInfo.mAutoBuySwitch = true;
                refreshFeeHtml(chapIndex);
            }
            return true;

        } else if (command.startsWith("api_command")) {
            // Only the part after the first "@@" is used as the URL, and any later parts are
            // ignored. With no URL, this branch falls through and returns false.
            String[] url = command.split("@@");
            if (url.length > 1 && !TextUtils.isEmpty(url[1])) {
                loadUrlWithDialog(url[1], chapIndex, false);
                return true;
            }

        } else if (command.startsWith("api_pop")) {

        } else if (command.startsWith("half_h5")) {
            String[] url = command.split("@@");
            if (url.length > 1 && !TextUtils.isEmpty(url[1])) {
                String url2 = url[1];
                int bookInt = 0;
                try {
                    // A bookId that is not numeric leaves bookInt at 0 for the auto-buy lookup.
                    bookInt = Integer.parseInt(bookId);
                } catch (Exception e) {
                    LOG.e(e);
                }

                boolean auto_buy = false;
                String str_indx = bookId + chapIndex;
                ReadOrder order = BookBrowserPresenter.readOrderCache.get(str_indx);
                // The book-level auto-buy setting is checked first; the chapter's cached switch is
                // only consulted when it is off.
                if (com.torbedor.iReader.core.fee.FeeManager.isAutoBuyBook(bookInt)) {
                    auto_buy = true;
                } else if (order != null && (order.mFeePreInfo != null && order.mFeePreInfo.mAutoBuySwitch)) {
                    auto_buy = true;
                }

                if (auto_buy) {
                    // The flag is appended with "&", so url2 is expected to already carry a query
                    // string.
                    url2 = url2 + "&save_assets=1";//此处需要自动购买标志位
                }

                Intent intent = new Intent(getActivity(), ActivityFee.class);
                intent.putExtra("FullScreen", false);
                intent.putExtra("feeUrl", url2);
                intent.putExtra("start_from", 1);
                // The 4096 request code identifies this fee page's result when it comes back to
                // the fragment.
                startActivityForResult(intent, 4096);
                Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
            }
            return true;

        } else if (command.startsWith("full_h5")) {
            String[] url = command.split("@@");
            if (url.length > 1 && !TextUtils.isEmpty(url[1])) {
                PluginOpener.openUrl(true, getActivity(), url[1], null, -1, true);
            }
            return true;

        } else if (command.startsWith("video_ad")) {
            // The reward ad is shown right away only to a logged-in user. Otherwise it runs after
            // login through loginThen.
            if (Account.getInstance().hasUser() && Account.getInstance().isLogin()) {
                showRewardVideoAd();
            } else {
                AccountHelper.loginThen(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        showRewardVideoAd();
                    }
                });
            }
            return true;
        } else if (command.startsWith("get_mb")) {
            final String[] urls = command.split("@@");
            if (urls.length > 1 && !TextUtils.isEmpty(urls[1])) {
                if (PluginRely.isLoginSuccess()) {
                    requestPageJump(chapIndex, urls[1]);
                } else {
                    AccountHelper.loginThen(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            requestPageJump(chapIndex, urls[1]);
                        }
                    });
                }
            }
            // The click is reported even when no URL follows "@@".
            AdEventReporter.reportClick("reading_page_mobao_click", getBookIdString(), "book");
            return true;
        }

        return false;
    }


    private void loadPushBookTask() {
        final String bookKey = getBookKey();
        final int chapIndex = getCurrentChapIndex();
        if (hasValidValue(bookKey)) {
            // This guard stops a second push-task request from starting while the flag is set.
            if (isPushTaskLoading) return;
            isPushTaskLoading = true;
            mPresenter.requestPushBookTask(bookKey, "" + chapIndex, new GoldTaskLoader.PushTaskCallback() {
                @Override
                public void onLoadFirstReadTask(com.torbedor.iReader.task.FirstReadTask firstReadTask) {

                }

                @Override
                public void onLoadGoldTask(GoldTask goldTask) {
                    if (goldTask != null) {
                        goldTaskData = goldTask;
                        LOG.E("PushBookTiming", "beginPushBookTimingTask");
                        applyGoldTask(goldTask);
                    }
                }

                @Override
                public void onLoadSuccess(final com.torbedor.iReader.read.ui.bean.FeeInfo feeInfo) {
                    readBean = feeInfo;
                    // updateState is called before readBean.asset is overwritten on the next line.
                    ideaRepo.updateState(isBeanFlagSet());
                    readBean.asset = false;
                    // This logs the previous isAssetBook value, because the assignment comes after
                    // it.
                    LOG.I("Chap_AD","服务端返回是否是资产:" + isAssetBook);
                    isAssetBook = feeInfo.asset;
                    if(book != null) book.setFeeInfo(feeInfo);

                    LOG.I("付费书资产", "服务端返回:" + isAssetBook);
                    refreshAdRequestParams();
                    setAdExtras(adView);
                    // Reward video is set up only for books the server does not mark as assets.
                    if (!isAssetBook) {
                        initRewardVideo(feeInfo);
                    }
                    if (adView != null) {
                        AdUtil.setChapterEndRecBookConfig(adView, "read_page_cpt_rec_book", com.torbedor.iReader.read.ui.bean.FeeInfo.getCache(getBookKey()));
                    }
                }

                @Override
                public void onLoadFail() {

                }
            });
        }
    }

    private boolean isCurrentBookInShelf() {
        // This returns true only when the flag is unset, the TTS current book is this one, and the
        // bookshelf lookup finds it. An exception from the lookup yields false.
        if (addedToShelf) {
            return false;
        }
        //目前的是否是当前听的书
        if (!TTSEntryUtils.isCurrentBook(getBookFilePath(), getBookIdNumber())) {
            return false;
        }
        //目前的书是否在书架中
        try {
            return PluginRely.isExistInBookshelf(getBookFilePath(), getBookIdNumber());
        } catch (Exception e) {
            LOG.e(e);
        }
        return false;
    }

    private boolean showExitDialogIfNeeded() {
        if (getPrimaryHelper().handleBack()) {
            return true;
        }

        // mOpenReadTime is in milliseconds, so 10 * 1000 is the 10-second minimum before any exit
        // popup. A true return means the back press was consumed.
        boolean bVlue = getPrimaryHelper().isShowing() || mOpenReadTime < 10 * 1000;
        if (bVlue) {
            return false;
        }

        //只有当阅读时长不少于10秒时才显示推荐书籍
        if( recommendBook != null && recommendBook.isRecommend && !Util.isEmpty(recommendBook.recommendList) && recommendBook.recommendList.size()>= 4) {
            ReadGoldTask readGoldTask = new ReadGoldTask();
            readGoldTask.setShowName("推荐书籍");
            readGoldTask.setKey("show_exit_read_dialog_date");
            ReadTaskManager.getInstance().recordShownTask(readGoldTask);

        }

        // Exit popups are offered only when no ad has loaded.
        if (!isAdLoaded) {
            ExitReadPopupData exitReadPopupData = ReadTaskManager.getInstance().getExitReadTask(getReadDuration(), getTotalReadDuration(), isAddedToBookshelf(), isLastChapter());
            if (exitReadPopupData != null) {
                if ("show_exit_read_dialog_date".equals(exitReadPopupData.getKey()) && !ABTestUtil.isExitRecommendDisabled()) {
                    showExitRecommendDialog();
                } else {
                    showExitReadDialog(exitReadPopupData);
                }
                return true;
            }
        }
        return false;
    }

    private final void showMessageStrs(JNIMessageStrs jniMessageStrs, final Rect rect) {
        if (jniMessageStrs == null) return;
        View.OnClickListener mOnClickListener = null;
        // Only str1 is shown, with no click handler. A null message shows nothing.
        showTextPopup(jniMessageStrs.str1, rect, mOnClickListener);
    }

    private void removeTtsDoubleClickTips() {
        // The removal is posted to the UI thread because it changes the view tree. Any pending
        // hide callback is cancelled first so it cannot fire after removal.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hideTipsRunnable != null && getHandler() != null) {
                    getHandler().removeCallbacks(hideTipsRunnable);
                }
                if (ttsDoubleClickTips != null && ttsDoubleClickTips.getParent() != null) {
                    ((ViewGroup) ttsDoubleClickTips.getParent()).removeView(ttsDoubleClickTips);
                }
            }
        });
    }

    private void updateTopRightLayout() {
        if(bottomToolLayout == null) return;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if(PluginRely.isNeedTopPadding()){
            lp.topMargin = getStatusBarHeight(getActivity()) - Util.dipToPixel2(9);
        }

        lp.rightMargin = Util.dipToPixel2(8);
        lp.topMargin = Util.dipToPixel2(9);
        lp.gravity = Gravity.RIGHT;

        bottomToolLayout.setClipChildren(false);
        bottomToolLayout.setLayoutParams(lp);
    }

    /**
     * 显示金币奖励对话框
     * @param coinsCount 显示的金币数量
     */
    private void showRewardCoinDialog(int coinsCount) {
        // Nothing is shown once the presenter is detached from the view.
        if (mPresenter == null || !mPresenter.isViewAttached()) {
            LOG.D("push_reward_request", "showRewardCoinDialog: mPresenter == null || !mPresenter.isViewAttached() -> return");
            return;
        }

        // Any dialog still showing is dismissed first so two reward dialogs never stack.
        if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.dismiss();
            rewardDialog = null;
        }

        LOG.D("push_reward_request", "showRewardCoinDialog 金币数：" + coinsCount);
        CenterNotifyDialog centerNotifyDialog = new CenterNotifyDialog(getActivity());
        //3秒后消失
        centerNotifyDialog.setDuration(3000);
        // The dialog has a fixed size of 152 x 138 dp, centred on screen.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Util.dipToPixel2(152), Util.dipToPixel2(138));
        lp.gravity = Gravity.CENTER;
        centerNotifyDialog.setLayoutParams(lp);
        CenterNotifyView centerNotifyView = new CenterNotifyView(getActivity());
        centerNotifyView.setMCoinNum(coinsCount);
        centerNotifyDialog.setContentView(centerNotifyView);
        centerNotifyDialog.setListener(new ICenterNotifyListener() {
            @Override
            public void onShow() {
                // Reporting failures are swallowed so they cannot stop the dialog from showing.
                try {
                    JSONObject data = new JSONObject();
                    data.put("window_name", "push_reward");
                    AdEventReporter.reportEvent("pop_window", data);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onDismiss() {

            }
        });
        centerNotifyDialog.show();
    }

}
