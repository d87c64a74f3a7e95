package com.torbedor.iReader.read.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.View.box.PointOutFloatLayout;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.core.serializedEpub.bean.VipOrderExt;
import com.torbedor.iReader.core.serializedEpub.bean.VipOrderRechargeBean;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;
import com.torbedor.iReader.plugin.PluginBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.ui.view.TTSReturnToTTSView;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.ReadMenuAdapter;
import com.torbedor.iReader.ui.window.WindowReadType;
import com.torbedor.iReader.core.ebk3.EbookCache;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.report.ReportSender;
import com.torbedor.report.report.ReportField;
import fee.FeeManager;
import config.AppPrivacyConfig;
import report.ReportSwitch;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {

    private PluginBase ttsDictPlugin;
    Activity_BookBrowser_TXT activity;
    public BaseBook book;

    public String bookPath2;

    private String bookName2;

    public LayoutCore layoutCore;
    private boolean bookOpened;

    public BookView bookView;

    private long openReadDuration;

    String bookId;

    // 是否添加到书架
    boolean addedToShelf;

    private boolean isVideoWatching;
    private boolean isReloadAfterVideo;

    private PointOutFloatLayout pointOutLayout;

    private boolean dialogExited;


    private BookAdSwitch pageHelper;



    ChapterRecBookManager.RecordBookInfo recordBookInfo;

    private boolean hasLoaded;

    boolean isAdLoaded;

    private boolean hasPendingAd;
    private int pageCount;
    boolean autoOrderFlag;

    private boolean autoBuyEnabled;

    boolean isPendingPreload;
    private CommonWindow commonWindow;
    private WindowWebView bookCityWebView;
    boolean isAdShowing;

    private TTSReturnToTTSView ttsReturnView;
    private String ttsBallButton;
    SystemBarTintManager statusBarTint;

    /**
     * Cancels the chapter download named by the dialog tag and stops auto-scroll. It then tells
     * the core the download failed, so the core is not left waiting for the chapter.
     */
    class CancelChapLoadListener implements APP.ProgressCancelListener {

        @Override
        public void onCancel(Object tag) {
            EbookCache.getInstance().cancel((String) tag);
            layoutCore.onStopAutoScroll();
            layoutCore.notifyDownLoadChapFinish(false);
        }
    }

    private void setupTtsReturnView() {
        // The return-to-TTS view is only offered while TTS is playing this same book, matched by
        // file path and id.
        if (!TTSEntryUtils.isCurrentBook(getBookFilePath(), getBookId2())) return;
        if (ttsReturnView == null) {
            // The button label is fixed when the view is first built. The click handler re-reads
            // the test value on every click.
            ttsBallButton = "bt1".equals(ABTestUtil.getValue("readTopStyle")) ? "从本页开始听" : "回到阅读位置";
            ttsReturnView = new TTSReturnToTTSView(getContext());
            ttsReturnView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if ("bt1".equals(ABTestUtil.getValue("readTopStyle"))) {
                        // In "bt1" mode, TTS restarts from the top of this page. Otherwise,
                        // reading jumps to where TTS currently is. With an empty position, the
                        // click is only tracked.
                        if (layoutCore != null && !TextUtils.isEmpty(layoutCore.getPageMinPosition())) {
                            trackTtsButton("click_Ball", "从本页开始听");
                            TTSEntryUtils.goToPosition(layoutCore.getPageMinPosition());
                            updateTtsBall(true);
                        }
                    } else {
                        if (!TextUtils.isEmpty(TTSEntryUtils.getCurtTTSPosition())) {
                            trackTtsButton("click_Ball", "回到阅读位置");
                            layoutCore.onGotoPosition(TTSEntryUtils.getCurtTTSPosition());
                            updateTtsBall(true);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // The view is added only while detached. If bookView is null, it stays detached, but the
        // tip is still updated.
        if (ttsReturnView.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Util.dipToPixel2(28));
            lp.bottomMargin = Util.dipToPixel2(6);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            if (bookView != null) {
                bookView.addView(ttsReturnView, lp);
            }
            updateTtsTip(true);
        }
        updateTtsBall(false);
    }

    private boolean handleUnlockAction(String action, int position) {
        if (action.startsWith("unlocked_video")) {
            if (checkOrderExpired(position,"观看广告解锁")) {
                return true;
            }
            // The action carries its fields after the prefix, separated by "@@". The video unlock
            // needs a non-empty first field and passes the first two fields on.
            String[] splits = action.split("@@");
            if (splits.length > 1 && !TextUtils.isEmpty(splits[1])) {

                // The order state is read before any reset, so the report and the unlock request
                // get the state as it was. State 1 makes the fee manager reset before unlocking.
                int orderstate =FeeManager.getInstance().getOrderState(position);
                if(orderstate ==1){
                    FeeManager.getInstance().reset();
                }
                AdEventReporter.reportUnlock("观看广告解锁",getBookIdString(),position,orderstate,"");
                requestVideoUnlock(position, splits[1], splits[2],orderstate);
            }
        } else if (action.startsWith("unlocked_coin")) {
            if (checkOrderExpired(position,"金币解锁")) {
                return true;
            }
            String[] splits = action.split("@@");
            int orderState = FeeManager.getInstance().getOrderState(position);
            if (splits.length > 1 && !TextUtils.isEmpty(splits[1])) {//金币余额足
                if(orderState==1){
                    FeeManager.getInstance().reset();
                }
                loadHighlightAsync(position, splits[1], 20);
                AdEventReporter.reportUnlock("金币解锁",getBookIdString(),position,orderState,"");
            } else {//金币余额不足
                AdEventReporter.reportUnlock("金币解锁余额不足",getBookIdString(),position,orderState,"");
                APP.showToast("金币余额不足，福利页可赚取更多金币");
            }
        } else if (action.startsWith("unlocked_open_vip")) {//开通会员

            AdEventReporter.reportUnlock("购买会员解锁",getBookIdString(),position, FeeManager.getInstance().getOrderState(position),"");
            action.split("@@");

            Bundle bundle = new Bundle();
            bundle.putString("bundle_page_source", "book_content_unlock");
            bundle.putString("event_source_detail", "lock_ad");
            AppPrivacyConfig.getInstance().openVipPage(0, false, -1, bundle);
        } else if (action.startsWith("unlocked_skip")) {
            String[] splits = action.split("@@");
            if (splits.length > 1 && !TextUtils.isEmpty(splits[1])) {//跳过
                AdEventReporter.reportUnlock("跳过",getBookIdString(),position, FeeManager.getInstance().getOrderState(position),"");
                // The skip count is relative to the current chapter. For position 5 and "@@3", the
                // target is chapter 5 + 3 - 1 = 7. The field must be a decimal integer, or
                // parseInt throws.
                layoutCore.onGotoChap(position + Integer.parseInt(splits[1]) - 1);
            }
        } else if (action.startsWith("unlocked_continue_read")) {
            String[] splits = action.split("@@");
            if (splits.length > 1 && !TextUtils.isEmpty(splits[1])) {
                AdEventReporter.reportUnlock("赠送解锁",bookId,position, FeeManager.getInstance().getOrderState(position),"");
                loadHighlightAsync(position, splits[1], 30);
            }
        } else if (action.startsWith("unlocked_shorpath_open_vip")) {//小会员
            if (NetworkUtil.isNetInvalid()) {
                APP.showToast(APP.getString(R.string.online_net_error_tip));
                return true;
            }
            // The order cache key is the book id string followed by the position. Book "123" at
            // position 4 gives "1234". The recharge-type actions below look orders up the same
            // way.
            String key = bookId + position;
            ReadOrder order = BookBrowserPresenter.orders.get(key);
            // Only the first VIP order is used. Without a selected recharge type, the action
            // counts as handled, but nothing is reported or opened.
            if (order != null && order.lockInfo != null && order.lockInfo.isValid() && !Util.isEmpty(order.lockInfo.mVipOrderList)) {
                VipOrderExt vipOrderExt = order.lockInfo.mVipOrderList.get(0);
                VipOrderRechargeBean vipOrderRechargeBean = order.lockInfo.getCurSelectedRechargeType();
                if (vipOrderRechargeBean == null) {
                    return true;
                }
                AdEventReporter.reportUnlock("内容解锁小会员",bookId,position, FeeManager.getInstance().getOrderState(position),"");
                if (PluginRely.isLoginSuccess()) {
                    prepareVipOrder(vipOrderExt, vipOrderRechargeBean.type);
                    showAdItem(vipOrderExt.cmdUrl, vipOrderRechargeBean.type, vipOrderExt.isContinue());
                } else {
                    // When not logged in, the same order steps run in the callback after login.
                    AccountHelper.login(APP.getCurrActivity(), new Runnable() {
                        @Override
                        public void run() {
                            prepareVipOrder(vipOrderExt, vipOrderRechargeBean.type);
                            showAdItem(vipOrderExt.cmdUrl, vipOrderRechargeBean.type, vipOrderExt.isContinue());
                        }
                    }, 500);

                }
            }

        } else if (action.startsWith("unlocked_recharge_type_left")) {
            String key = bookId + position;
            ReadOrder order = BookBrowserPresenter.orders.get(key);
            if (order != null && order.lockInfo != null && order.lockInfo.mRechargeTypeList != null) {
                // The left button maps to recharge type 0 and the right button to type 1. Tapping
                // the type that is already selected returns without refreshing the fee page.
                VipOrderRechargeBean vipOrderRechargeBean = order.lockInfo.mRechargeTypeList.get(0);
                if (vipOrderRechargeBean.isSelected()) {
                    return true;
                }
                // Clearing all types before selecting one keeps exactly one type selected.
                order.lockInfo.resetRechargeTypeSelectedStatus();
                vipOrderRechargeBean.setSelectedStatus(1);
                refreshFeeHtml(position);
            }
        } else if (action.startsWith("unlocked_recharge_type_right")) {
            String key = bookId + position;
            ReadOrder order = BookBrowserPresenter.orders.get(key);
            if (order != null && order.lockInfo != null && order.lockInfo.mRechargeTypeList != null && order.lockInfo.mRechargeTypeList.size() >= 2) {
                VipOrderRechargeBean vipOrderRechargeBean = order.lockInfo.mRechargeTypeList.get(1);
                if (vipOrderRechargeBean.isSelected()) {
                    return true;
                }
                order.lockInfo.resetRechargeTypeSelectedStatus();
                vipOrderRechargeBean.setSelectedStatus(1);
                refreshFeeHtml(position);
            }
        }else {
            // False means the action was not an unlock action. Every recognised prefix returns
            // true, even when its fields were missing and nothing ran.
            return false;
        }
        return true;
    }

    private void updatePointOutVisibility() {
        if (pointOutLayout == null) {
            return;
        }
        // The point-out layout is hidden on patch pages.
        if (isPatchPageCurrent()) {
            pointOutLayout.setVisibility(View.GONE);
        } else {
            pointOutLayout.setVisibility(View.VISIBLE);
        }
    }

    final boolean isChapDownloadNeeded() {
        // If the flag is not set, a chapter download is always treated as needed.
        return isBeanFlagSet() ? Util.hasNeedDownChap(book) : true;
    }

    private final void downloadChapByTts(int position, int id) {
        LOG.E("LOG", "CHapID:" + id);
        if (isSpecialBookType()) {
            onSerializedEpubTurnChap(position, id);
        } else {

            String path = PATH.getChapPathName(position, id);

            // A cached chapter file is appended directly, and the core is notified of the result.
            // Failures other than code 205 are reported.
            if (FILE.isExist(path)) {// 缓存存在
                ZLError errorCode = new ZLError();
                boolean isSuccess = layoutCore.appendChap(path, book.getBookItem().mType, errorCode);
                layoutCore.notifyDownLoadChapFinish(isSuccess);
                if (ReportSwitch.shouldReport(bookPath2)) {
                    if (!isSuccess && errorCode.code != 205) {
                        ArrayMap<String, String> map = new ArrayMap<String, String>();
                        map.put("book_id", getBookIdString());
                        map.put("bookPath", bookPath2);
                        // If a sibling ".error" file exists, the report points at it instead of
                        // the chapter file.
                        if (FILE.isExist(path + ".error")) {
                            path = path + ".error";
                        }
                        map.put("chapPath", path);
                        map.put("scene_reason_code", String.valueOf(errorCode.code));
                        map.put("error_msg", "on onJNIEventDownChapByTTS::" + errorCode.toString());
                        map.put("scene_reason", String.valueOf(4));

                        ReportSender.send(ReportField.OPEN_BOOK, map);
                    }
                }
                return;
            }
            // With no network, the chapter download is not attempted.
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.chapter_accept_fail);
                return;
            }
            pageCount = id;
            // Any running download of the same chapter is cancelled before a new one starts. The
            // key returned by downloadChap is the dialog tag, so CancelChapLoadListener cancels
            // that download.
            EbookCache.getInstance().setChapDownloadMode(position, 1);
            EbookCache.getInstance().cancel(path);
            String key = EbookCache.getInstance().downloadChap(position, id, 0);
            showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new CancelChapLoadListener(), key);
        }
    }

    private void removeCommonWindow() {
        if (commonWindow != null) {
            ViewGroup parent = (ViewGroup) commonWindow.getParent();
            if (parent != null) {
                parent.removeView(commonWindow);
            }
        }
        // References and the manager's current window are cleared even if the window was never
        // attached.
        commonWindow = null;
        bookCityWebView = null;
        BookCityWindowManager.getInstance().setCurrentWindow(null);
    }


    /**
     * 转屏按钮
     *
     * @param readType 当前状态
     */
    private void setScreenAdjustItem(WindowReadType readType) {
        boolean isPortrait = activity.isScreenPortrait();
        // The icon depends on read access. The title offers the orientation opposite to the
        // current one.
        int icon = hasReadAccess(false) ? R.drawable.menu_screen_icon_h_vip : R.drawable.menu_screen_icon_h;
        String title = isPortrait ? APP.getString(R.string.dialog_menu_read_screen_H) : APP.getString(R.string.dialog_menu_read_screen_V);
        readType.setAdjustScreenStatus(isPortrait, icon, title);
        readType.setPageItemSelector(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
    }


    final void dismissControl(int delayTime) { // 消失全部菜单
        mControl.dissmiss(delayTime);
    }

    private void updateStatusBarColor() {
        if (statusBarTint != null) {
            int color = ReadMenuAdapter.getTopToolBarBgColor();
            statusBarTint.setStatusBarTintColor(color);
        }
    }

    private boolean checkLeaveBookPreview(boolean canDeleteBook) {
        boolean shouldShowDialog = bookOpened && book != null && book.isPreviewBook() && !isAdLoaded;
        // With auto-buy on, nothing below runs, including the database delete.
        if (!shouldShowDialog || autoBuyEnabled) {
            return false;
        }
        BookItem bookItem = book == null ? null : book.getBookItem();
        // The preview book's database record is deleted before the shelf check, so it is removed
        // even when false is returned afterwards.
        BookItem tempBook = bookItem != null ? DBAdapter.getInstance().queryBookIDWithoutPath(bookItem.mBookID, bookItem.mFile) : null;
        if (tempBook != null) {
            DBAdapter.getInstance().deleteBook(tempBook.mID);
        }
        if (addedToShelf || !hasValidValue(getBookKey())) {
            return false;
        }
        // After more than 10 s (10 * 1000 ms) of reading, a confirm dialog is shown instead of
        // leaving, unless that dialog was already exited.
        if (openReadDuration > 10 * 1000 && !dialogExited) {
            isVideoWatching = true;
            showExitConfirmDialog();
            return true;
        }
        isReloadAfterVideo = true;
        // True means leaving was intercepted here, whether or not the book is deleted.
        if (canDeleteBook) {
            deleteCurrentBook();
        }
        return true;
    }

    private void clearRecordBookInfo() {
        ChapterRecBookManager.RecordBookInfo recordBookInfoById = ChapterRecBookManager.getInstance().findRecordInfoById(getBookId2());
        // The recommended book is removed from the shelf only if no record book exists, and the
        // user neither added it nor tapped add-to-shelf.
        if (!ChapterRecBookManager.getInstance().hasRecordBook() && recordBookInfoById != null && !addedToShelf && !recordBookInfoById.isHasClickAddToBookShelf() && book != null) {
            ChapterRecBookManager.getInstance().justDeleteBookFromBookShelf(book.getBookItem());
        }
        // The manager's back record is cleared only if it is this fragment's own object.
        if (recordBookInfo != null && recordBookInfo == ChapterRecBookManager.getInstance().getCurrentBackRecordBookInfo()) {
            ChapterRecBookManager.getInstance().setCurrentBackRecordBookInfo(null);
        }
    }

    private int getCurrentChapIndex() {
        int currentChapIndex;
        if (autoOrderFlag) {
            currentChapIndex = getChapterIndex3();
        } else {
            currentChapIndex = book.getBookItem().mCurChapIndex;
            // A stored index of 0 is treated as unknown, and the core's chapter index for the
            // saved position is used instead. The core's index is 0-based, so 0 becomes chapter 1.
            // A negative result keeps 0.
            if (currentChapIndex == 0) {
                int chapIndex = core.getPositionChapIndex(book.getPosition());
                if (chapIndex >= 0) {
                    currentChapIndex = chapIndex + 1;
                }
            }
        }
        return currentChapIndex;
    }

    private boolean checkTtsAvailable() {
        // The order of checks matters. On a locked fee page, a purchase starts and TTS is not
        // started now.
        if (isHtmlPage()) {
            return false;
        }
        if (isLockedFeePage()) {
            if (BookBrowserPresenter.orders != null) {
                // All cached orders are cleared before the purchase request. The chapter number
                // passed is the current index plus one: index 2 gives 3.
                BookBrowserPresenter.orders.clear();
            }
            int chapCount = book.getCurChapIndex() + 1;
            // The pending-preload flag is set before purchaseChapter runs, so it is already
            // visible during the purchase call.
            isPendingPreload = true;
            purchaseChapter(chapCount, true);
            return false;
        }
        // 查看当前页是否是试看
        if (layoutCore.isHtmlFeePageCur()) {
            if (PluginRely.isDebuggable()) {
                LOG.D("TTS", "当前页不支持语音朗读，isHtmlFeePageCur,不支持tts");
            }
            APP.showToast(R.string.book_pre_read_tts);
            return false;
        }
        if (book != null && !book.canTts()) {
            APP.showToast(R.string.book_forbiden_tts);
            return false;
        }
        return true;
    }

    private boolean dismissRecommendDialog(AlertDialog dialog) {
        // A rapid repeat click returns false without dismissing.
        if (Util.inQuickClick()) { // 连续点击
            return false;
        }
        if (dialog != null) {
            // A dismiss failure is logged and reported as a custom crash. The method still returns
            // true.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LOG.e(e);
                PluginRely.throwCustomCrash("DJ_CRASH_RecommendDialog", e);
            }
        }
        return true;
    }

    @SensorsDataInstrumented
    private void onBottomClick(View view) {
        Handler handler = getHandler();
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 90200;
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private final void downloadChapByTurn(int position, int id) {
        LOG.I("GZGZ_FEE", "onJNIEventDownChapByTurn,chapId=" + position + "chapId=" + id);
        if (isSpecialBookType()) {

            onSerializedEpubTurnChap(position, id);

        } else {
            String path = PATH.getChapPathName(position, id);

            if (FILE.isExist(path)) {// 有缓存文件
                ZLError errorCode = new ZLError();
                boolean isSuccess = layoutCore.appendChap(path, book.getBookItem().mType, errorCode);
                layoutCore.notifyDownLoadChapFinish(isSuccess);
                if (ReportSwitch.shouldReport(bookPath2)) {
                    if (!isSuccess && errorCode.code != 205) {
                        ArrayMap<String, String> map = new ArrayMap<String, String>();
                        map.put("book_id", getBookIdString());
                        map.put("bookPath", bookPath2);
                        if (FILE.isExist(path + ".error")) {
                            path = path + ".error";
                        }
                        map.put("chapPath", path);
                        map.put("scene_reason_code", String.valueOf(errorCode.code));
                        map.put("error_msg", "on onJNIEventDownChapByTurn::" + errorCode.toString());
                        map.put("scene_reason", String.valueOf(4));
                        ReportSender.send(ReportField.OPEN_BOOK, map);
                    }
                }
                return;
            }
            pageCount = id;
            EbookCache.getInstance().cancel(path);
            EbookCache.getInstance().downloadChap(position, id, 0);
            // This path uses the chapter path as the dialog tag, where the TTS path uses the key
            // returned by downloadChap.
            showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new CancelChapLoadListener(), path);
        }
    }

    /**
     * 重新加载章节
     *
     * @param curChapterIndex 当前章节索引
     */
    private void reloadChap(int curChapterIndex) {
        saveHighlightColor(curChapterIndex, true);
    }

    private boolean isTtsPluginInstalled() {
        // Installed means the plugin object exists, its plugin.meta file is on disk, and isInstall
        // accepts it.
        return ttsDictPlugin != null && FILE.isExist(PluginUtil.getPlugDir("plugin_dict") + "plugin.meta")
                && ttsDictPlugin.isInstall(0.0, false);
    }

}
