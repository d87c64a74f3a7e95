package com.torbedor.iReader.read.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.controler.PageTurnView;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.NightShadowBookBrowserFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.core.serializedEpub.SerializedEpubHelper;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.ad.video.VideoAdBridge;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.guide.GuideStore;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.SubscribeBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.task.ExitReadDialog;
import com.torbedor.iReader.read.task.ExitReadPopupData;
import com.torbedor.iReader.read.task.ReadTaskManager;
import com.torbedor.iReader.read.ui.bean.ColdBook;
import com.torbedor.iReader.task.gold.view.MenuTextView;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.RatingBar2;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.widget.BottomPopup;

import executor.FetchExecutorHolder;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements
        GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {
    private boolean dialogExited;
    public BaseBook book;
    private GuideManager guideHelper;
    boolean singleButtonMode;
    private Dialog currentDialog;
    String bookId;
    private FrameLayout adReadEndLayout;
    private boolean autoOrderPending;
    private boolean drmDialogShowing;
    public LayoutCore layoutCore;
    private MenuTextView goldTaskView;
    private View.OnKeyListener keyListener;
    private JNIDividePageCallback dividePageCallback;
    private BroadcastReceiver broadcastReceiver;
    public BookView bookView;
    private BrowserDelegate browserDelegate;
    private boolean hasLoaded;
    private NightShadowBookBrowserFrameLayout nightShadowLayout;
    boolean autoOrderFlag;
    private String bookPath;
    private String bookTitle;
    String drmErrorTag;
    private boolean bookLoaded;
    public BottomPopup bottomPopup;
    private boolean isChapDownloading;
    private boolean openFinished;
    Activity_BookBrowser_TXT activity;
    private Rect visibleRect;
    boolean addedToShelf;
    public String fromPage;
    private boolean dialogShown;
    private ColdBook coldBook;
    private BookShelfAdapterHelper.DialogResultListener dialogListener;
    private RatingBar2.RatingListener ratingCallback;

    /**
     * Receives, on the UI thread, whether reading is allowed.
     */
    public interface CompletionCallback {
        void onSuccess(boolean allowed);
    }

    /**
     * Overwrites the cold-open file with the current book's id, path, name and read position as
     * JSON. Both book and coldBook must be non-null.
     */
    private void saveColdBookInfo() {
        this.coldBook.bookId = this.book.getBookItem().mBookID;
        this.coldBook.bookPath = this.book.getBookItem().mFile;
        this.coldBook.bookName = this.book.getBookItem().mName;
        this.coldBook.readProgress = this.book.getBookItem().mReadPosition;
        String dataStr = JSON.toJSONString(this.coldBook);
        if (PluginRely.isDebuggable()) {
            LOG.I("coldOpenBook", "保存的数据:" + dataStr);
        }
        String storePath = PATH.getColdOpenBookFilePath();
        Util.writeString(storePath, dataStr);
    }

    private void showExitReadDialog(ExitReadPopupData popupData) {
        ExitReadDialog dialog = new ExitReadDialog(this.getActivity(), popupData, new ExitReadDialog.ExitButtonListener() {
            @Override
            public void onLeftClick(View v, @NonNull @NotNull ExitReadPopupData popupData) {
                BookBrowserFragment.this.dialogExited = true;
                BookBrowserFragment.this.finish();
            }

            @Override
            public void onRightClick(View v, @NonNull @NotNull ExitReadPopupData popupData) {
                // Only the add-to-bookshelf task acts on the right button. A subscription is made
                // only for a book that is not finished and can be subscribed.
                if ("add_bookshelf_task".equals(popupData.getKey())) {
                    BookBrowserFragment.this.addedToShelf = true;
                    if (!BookBrowserFragment.this.isBookFinished() && BookBrowserFragment.this.isSubscribable()) {
                        PluginRely.subscribeBook(BookBrowserFragment.this.getBookIdInt());
                    }
                    ChapterRecBookManager.getInstance().fixAddShelf(BookBrowserFragment.this.getBookIdInt(), true);
                    ReadTaskManager.getInstance().completeTask(popupData.getKey(), popupData.getTask().getType(), popupData.getTask().getInCrId(),
                            popupData.getTask().getCoin(), popupData.getTask().getPrestigeNum(), "0", BookBrowserFragment.this.getBookIdInt());
                }
            }
        });
        // Dismissing the dialog by any means also marks the dialog as exited, not just the left
        // button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BookBrowserFragment.this.dialogExited = true;
            }
        });
        dialog.setTrackParams(this.getFragmentScreenName(), this.getBookIdInt(), this.getChapterId(), this.fromPage);
        dialog.show();
    }

    /**
     * Clears only PageView children found directly under a PageTurnView that is directly under
     * mainView. Deeper views are left alone.
     */
    private void clearPageViews(MainView mainView) {
        PageView pageView;
        if (mainView == null) {
            return;
        }
        for (int i = 0; i < mainView.getChildCount(); i++) {
            if (mainView.getChildAt(i) instanceof PageTurnView) {
                FrameLayout turnView = (PageTurnView) mainView.getChildAt(i);
                for (int j = 0; j < turnView.getChildCount(); j++) {
                    if (turnView.getChildAt(j) instanceof PageView) {
                        pageView = (PageView) turnView.getChildAt(j);
                        pageView.removeAllViews();
                    }
                }
            }
        }
    }

    final BookItem getCurrentBookItem() {
        return this.book == null ? null : this.book.getBookItem();
    }

    /**
     * Asks for a chapter pack only for the special book type while a chapter download is in
     * progress, and only when neither a full pack nor a chapter pack is already in the book cache.
     */
    private void requestChapPackDownload() {
        if ((!this.isSpecialBookType())
                || (!this.isChapDownloading)) {
            return;
        }
        if (this.book == null) {
            return;
        }
        String key = SerializedEpubHelper.getFullPackKey(this.getBookIdString());
        Object filePath = db.BookCacheManager.getInstance().find(key);
        if (filePath != null) {
            return;
        }
        key = SerializedEpubHelper.getChapPackKey(this.getBookIdString());
        filePath = db.BookCacheManager.getInstance().find(key);
        if (filePath != null) {
            return;
        }
        // find the first chapter from the current one that still has to be fetched
        int index = this.book.getCurrentChapterIndex();
        while(index < this.book.getChapterCount() && !((SubscribeBook)this.book).isChapterMissing(index)) {
            index ++;
        }
        // Converts the zero-based chapter index to the one-based start index the pack request
        // uses. Example: current index 4, chapters 4 and 5 present, 6 missing, gives startIndex 7.
        index = index + 1;
        ChapPackFeeInfo info = new ChapPackFeeInfo();
        info.bookId = this.getBookIdInt();
        info.bookName = this.getBookName();
        info.startIndex = index;
        info.hasToken = this.layoutCore.getBookProperty().bookHasToken();
        String url = URL.URL_EBK3_KEY_DOWNLOAD + this.getBookIdString();
        url = URL.appendURLParam(url);
        db.ChapterFeeRequester.getInstance().requestChapPack(1, url, info, this.getReadInfo(), this.getCurrentPageInfo());
    }

    /**
     * Uses the simple page turn while auto-scrolling, when the book is not busy and the screen
     * direction is non-zero, or when the effect mode is 3.
     */
    private boolean isSimplePageTurn() {

        if ((this.layoutCore != null) && (this.layoutCore.mIsAutoScrolling)) {
            return true;
        }
        int dir;
        if ((!this.isBookBusy()) && (ConfigMgr.getInstance().getReadConfig().mScreenDirection != 0)) {
            return true;
        }
        dir = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;
        if (dir == 3) {
            return true;
        }
        return false;
    }

    private final void finishWithStatus(boolean status) {
        // A true status refreshes with index 4 and false with index 1, always before finishing.
        int type = status ? 4 : 1;
        this.refreshPageWithIndex(type);
        this.finish();
    }

    private Boolean getFalseBoolean() {
        return false;
    }

    private void showRewardVideoAd() {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "show_video");
            bundle.putString("reward_video_position", this.getVideoFreeTag());
            bundle.putString("param_video_tactic_pos", "VIDEOFEE");
            bundle.putString("param_video_bookid", this.bookId);
            bundle.putInt("param_fee_unit", this.mPresenter.feeUnit);
            // Captured before the asynchronous call, so the recommendation uses the chapter that
            // was open when the ad started, not the one open when it replies.
            final int chapterIndex = this.getChapterId();
            proxy.transact(bundle, new com.torbedor.iReader.module.idriver.Callback() {
                @Override
                public void onReply(Bundle bundle, final Object... objects) {
                    if (VideoAdBridge.isRewardCallback(bundle)) {
                        boolean isClose = false;
                        if (bundle != null) {
                            isClose = bundle.getBoolean("reward_video_result");
                        }
                        String tagId = "";
                        if (bundle != null) {
                            tagId = bundle.getString("param_video_setting_id");
                        }

                        boolean isRewardButton = false;
                        if (bundle != null) {
                            isRewardButton = bundle.getBoolean("param_reward_again");
                        }

                        // The ad can reply after the reader has closed, so nothing runs once the
                        // fragment is finishing or has lost its activity or book.
                        if (BookBrowserFragment.this.isFinishing() || BookBrowserFragment.this.getActivity() == null || BookBrowserFragment.this.book == null || bundle == null) {
                            return;
                        }

                        // A recommendation is requested only when the reward result flag is true.
                        if (isClose) {
                            BookBrowserFragment.this.requestChapterRec(tagId, chapterIndex);
                        }
                    }
                }
            });
        }
    }

    /**
     * Throwable is caught so that a receiver that was never registered, or a missing activity,
     * does not crash teardown. The field is cleared either way.
     */
    private void unregisterStatusReceiver() {
        try {
            getActivity().unregisterReceiver(this.broadcastReceiver);
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            this.broadcastReceiver = null;
        }
    }

    private void setupInputListeners() {
        FrameLayout view = this.bookView;
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    return false;
                }
            });
            this.keyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int code, KeyEvent event) {
                    return false;
                }
            };
        }
    }

    /**
     * Handles the result of a chapter pack fee request. It refreshes the token flag from the
     * layout core before deciding between ordering the pack and requesting again.
     */
    private void handleChapPackFeeMessage(Message msg) {
        if (!this.isSpecialBookType()) {
            return;
        }
        Object object = msg.obj;
        if ((object == null) || !(object instanceof ChapPackFeeInfo)) {
            return;
        }
        ChapPackFeeInfo info = (ChapPackFeeInfo)msg.obj;
        if (this.layoutCore.getBookProperty() != null) {
            info.hasToken = this.layoutCore.getBookProperty().bookHasToken();
        }

        final int success = info.endIndex;

        // An end index below the start index means the purchase failed. The pack order is still
        // opened, but only when the catalog is loaded and the start index is within it.
        if (info.startIndex > success) {
            APP.showToast(APP.getResources().getString(R.string.chap_download_buy_fail));
            int count = this.layoutCore.getCatalogCount();
            if (count > 0) {
                if (info.startIndex > count) {
                    return;
                }
                WindowControl mControl = this.mControl;
                if ((mControl != null) && (mControl.isShowing(900000008))) {
                    this.mControl.dissmiss(900000008);
                }
                this.onPackOrder(0, true);
            }
            return;
        }

        // the pack order is only used when none of the purchased ranges still has a missing chapter
        boolean isContinue = false;
        try {
            if (!StringUtil.isEmpty(info.assetInfo)) {
                isContinue = true;
                String[] arrSeg = info.assetInfo.split(",");
                for (String seg: arrSeg) {
                    String[] tmp = seg.split("-");
                    // Segments that are not exactly "start-end", that end before startIndex, or
                    // whose start is past their end are skipped. The start of a range is clipped
                    // to startIndex.
                    if (tmp.length != 2) {
                        continue;
                    }
                    int end = Integer.parseInt(tmp[1].trim());
                    if (end < info.startIndex) {
                        continue;
                    }
                    int start = Integer.parseInt(tmp[0].trim());
                    if (start > end) {
                        continue;
                    }
                    if (start <= info.startIndex) {
                        start = info.startIndex;
                    }

                    for (int i = start; i <= end; ++i) {
                        if (((SubscribeBook)this.book).isChapterMissing(i - 1)) {
                            isContinue = false;
                            break;
                        }
                    }

                    if (!isContinue) {
                        break;
                    }
                }
            }
        }
        catch (Exception ex) {
            isContinue = false;
        }
        db.ChapterFeeRequester requester;
        if (isContinue) {
            WindowControl mControl = this.mControl;
            if ((mControl != null) && (mControl.isShowing(900000008))) {
                this.mControl.dissmiss(900000008);
            }
            this.onPackOrder(0, true);
        }
        else {
            requester = db.ChapterFeeRequester.getInstance();
            requester.requestChapPack(1, "", info, this.getReadInfo(), this.getCurrentPageInfo());
        }
    }

    /**
     * Each call builds a new popup and replaces the stored reference. The popup fills
     * adReadEndLayout with bottom gravity.
     */
    private void showBottomPopup() {
        this.bottomPopup = new BottomPopup(this.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        this.bottomPopup.attach(this.adReadEndLayout, params);
        this.bottomPopup.setRatingListener(this.ratingCallback);
    }

    /**
     * True only for a non-empty value other than "0".
     */
    private boolean hasValidValue(String valA) {
        return (!TextUtils.isEmpty(valA)) && (!"0".equals(valA));
    }

    private final void closeTxtBrowser() {
        this.activity.exitBrowser();
    }

    private void broadcastReadStatus(int bookId, int status, boolean isDestroy) {
        Intent intent = new Intent();
        intent.setAction("action_read_update_status");
        intent.putExtra("param_read_status", status);
        intent.putExtra("param_read_book_id", bookId);
        intent.putExtra("param_read_book_destroy", isDestroy);
        // Sent as a local broadcast, so only receivers inside this app get it.
        PluginRely.sendLocalBroadcast(intent);
    }

    private void showReadStatusDialog(int status) {
        // The flag is set before the dialog opens, so any later call returns early.
        if (this.dialogShown) {
            return;
        }
        this.dialogShown = true;
        boolean autoRead = false;
        // Auto-scroll is paused while the dialog is up, and whether it was running is passed to
        // the dialog.
        if ((this.layoutCore != null) && (this.layoutCore.mIsAutoScrolling)) {
            this.layoutCore.onSuspendAutoScroll();
            autoRead = true;
        }

        // Status 1 uses the single-button dialog. Any other status uses the multi-button dialog.
        if (status == 1) {
            StatusDialogSingle buyBook = new StatusDialogSingle(this.getActivity());
            buyBook.setAutoScrollState(false, autoRead);
            buyBook.setResultListener(this.dialogListener);
            this.currentDialog = buyBook;
            buyBook.show();
            return;
        }

        StatusDialogMulti buyBook = new StatusDialogMulti(this.getActivity());
        buyBook.setAutoScrollState(false, autoRead);
        buyBook.setResultListener(this.dialogListener);
        this.currentDialog = buyBook;
        buyBook.show();
    }

    private void cancelDelayedMessage454() {
        this.getHandler().removeMessages(454);
    }

    /**
     * isReadAllowed runs on the fetch executor and its result is posted back to the UI thread. If
     * an Error is thrown the callback is never called. Other exceptions are not caught here.
     */
    private void checkSuccessAsync(final CompletionCallback callback) {
        FetchExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final boolean bOk = BookBrowserFragment.this.isReadAllowed();

                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(bOk);
                        }
                    });
                }
                catch (Error e) {
                    // do nothing
                }
            }
        });
    }

    private void reportClickEvent(String type) {
        if (this.book == null || this.book.getBookItem() == null) {
            return;
        }
        ArrayMap<String, String> mapData = new ArrayMap<>();
        mapData.put("page_type", "reading");
        mapData.put("page_name", this.book.getBookItem().mName);
        mapData.put("page_key", String.valueOf(this.book.getBookItem().mBookID));
        mapData.put("cli_res_type", type);
        BEvent.clickEvent(mapData, true, null);
    }

    private void handleDrmError(final DrmResultInfo result) {
        APP.hideProgressDialog();
        // For the special book type with auto-order on for this book, the chapter is bought
        // silently and no dialog is shown.
        if ((this.isSpecialBookType()) && (FeeManager.isAutoOrder(result.bookId))) {
            chapfee.ChapterUpdateListener listener = new chapfee.ChapterUpdateListener() {
                @Override
                public void update(chapfee.ChapterTask task, boolean success, Object obj) {
                    APP.hideProgressDialog();
                    if (success) {
                        // On success the page is refreshed unless auto-order is flagged. In that
                        // case the token is handled for the current book, or, if no book item is
                        // loaded, the chapter is reported as not downloaded and its fee page is
                        // rebuilt.
                        if (!BookBrowserFragment.this.autoOrderFlag) {
                            BookBrowserFragment.this.refreshBookPage();
                        } else if (BookBrowserFragment.this.book == null || BookBrowserFragment.this.book.getBookItem() == null) {
                            BookBrowserFragment.this.drmErrorTag = "MSG_BOOKOPEN_DRM_ERROR_NEED_BUY.isAutoOrder";
                            BookBrowserFragment.this.notifyChapterDownloaded(result.bookId, result.chapterId, false);
                            BookBrowserFragment.this.refreshFeeHtml(result.chapterId);
                        } else {
                            BookBrowserFragment.this.handleDrmToken(BookBrowserFragment.this.book.getBookItem().mBookID, result.chapterId, true);
                        }
                    } else {
                        // On failure, auto-scroll is stopped and the layout core is told the
                        // chapter download did not finish.
                        BookBrowserFragment.this.layoutCore.onStopAutoScroll();
                        BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
                    }
                }
            };
            logger.FeeLog.getInstance().log("chapFee,handleDrmErrorNeedBuy,isAutoOrder,bookId=" + result.bookId + ",chapter=" + result.chapterId);
            boolean autoBuy = this.checkBookPermission(result.chapterId, this.getCurrentBookItem(), false);
            db.ChapterFeeRequester.getInstance().requestChapterFee(result.bookId, result.chapterId, listener, this.isBeanFlagSetOrNull(), autoBuy);
            return;
        }

        String msgStr = result.msg;
        if (StringUtil.isEmpty(msgStr)) {
            msgStr = this.getString(R.string.tip_openbook_fail_drm_usr_invalid);
        }

        ActivityBase activity = (ActivityBase)this.getActivity();
        // The result listener is installed before the dialog is shown, so a button press always
        // reaches DrmErrorDialogListener for this result.
        activity.getAlertDialogController().setListenerResult(new DrmErrorDialogListener(this, result));
        String cancel = this.getString(R.string.btn_cancel);
        String ok = this.getString(R.string.drm_error_dialog_positive);
        String title = this.getString(R.string.ask_tital);
        String neatral;
        this.singleButtonMode = false;
        // Status 1 adds a neutral button. Status 3 shows a single button with empty cancel and
        // neutral labels. Every other status shows only cancel and ok.
        if (1 == result.mStatus) {
            neatral = this.getString(R.string.drm_error_dialog_neutral);
        }
        else if (3 == result.mStatus) {
            this.singleButtonMode = true;
            ok = this.getString(R.string.drm_error_dialog_single_btn);
            cancel = "";
            neatral = "";
        }
        else {
            if (!this.autoOrderFlag) {
                this.book.getBookItem().isMagazine();
            }
            neatral = "";
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        map.put("page_key", this.getBookIdString());
        map.put("page_name", this.getBookName());
        map.put("cli_res_type", "expose");
        map.put("cli_res_id", String.valueOf(result.msgType));
        map.put("cli_res_name", "drm弹窗");
        BEvent.showEvent(map, true, null);
        activity.getAlertDialogController().showDialog(activity, msgStr, title, cancel, neatral, ok, true, false);
        GlobalFieldRely.isShowingGlobalDialog = true;
    }

    /**
     * checkAgreed runs first, so any toast it shows appears even when auto-read alone would grant
     * access.
     */
    final boolean hasReadAccess(boolean showToast) {
        boolean accept = privacy.AppPrivacyConfig.getInstance().checkAgreed(showToast);
        boolean autoTest = this.isAutoReadEnabled();
        return (accept || autoTest);
    }

    final void refreshBookPage() {
        int ret = -9527;
        this.onBookOpened(ret);
    }

    private void trackReadNovelEvent() {
        // Tracking errors are swallowed so they never interrupt reading. is_hide_think is the
        // inverse of isIdeaEnabled.
        try {
            JSONObject params = new JSONObject();
            params.put("item_id", getBookKey());
            params.put("item_type", "book");
            params.put("chapters_id", this.getChapterId());
            params.put("is_hide_think", !this.isIdeaEnabled());
            params.put("page_display_form", this.getPositionDisplayText());
            params.put("read_progress", this.getReadProgressPercent());
            params.put("added_to_bookstore", this.isAddedToBookshelf());
            AdEventReporter.track("read_novel", params);
        } catch (Exception e) {
        }
    }

    private void showOldGuideDialog(String v) {
        if (!GuideStore.shouldShow("guideOld19", 1001)) {
            return;
        }
        // The guide helper is created on first use and reused after that.
        if (this.guideHelper == null) {
            this.guideHelper = new GuideManager();
        }
        String key = "guideOld19";
        this.guideHelper.show(this.getActivity(), this.nightShadowLayout, key);
    }

    private void cancelDelayedMessage451() {
        this.getHandler().removeMessages(451);
    }

    private void trackPopupClick(String button) {
        try {
            JSONObject params = new JSONObject();
            params.put("click_Page", "阅读页");
            params.put("page_type", "阅读页挽留弹窗");
            params.put("block", "window");
            params.put("position", "组件挽留弹窗");
            params.put("button", button);
            AdEventReporter.track("click_Window", params);
        } catch (Exception e) {
        }
    }

    private void initGoldTaskView() {
        this.goldTaskView = new MenuTextView(this.getActivity());
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (PluginRely.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                try {
                    JSONObject params = new JSONObject();
                    params.put("position", "阅读器顶部菜单入口");
                    params.put("content", "阅读器顶部菜单入口");
                    params.put("button", "阅读器顶部菜单入口");
                    params.put("item_id", BookBrowserFragment.this.getBookKey());
                    params.put("chapters_id", BookBrowserFragment.this.getChapterId());
                    AdEventReporter.track("click_Item", params);
                } catch (Exception e) {
                }
                BookBrowserFragment.this.showMenu("阅读器顶部菜单入口", false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        this.goldTaskView.setOnClickListener(listener);
    }

    /**
     * True while an auto-order is pending or a DRM dialog is showing.
     */
    private boolean isPendingState() {
        if (this.autoOrderPending) {
            return true;
        }
        if (this.drmDialogShowing) {
            return true;
        }
        return false;
    }
}
