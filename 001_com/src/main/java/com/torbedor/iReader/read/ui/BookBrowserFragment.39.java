package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.DB.TmpBookPrefs;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.SubscribeBook;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.listener.TTSEntryCallback;
import com.torbedor.iReader.read.ui.bean.FeeInfo;
import com.torbedor.iReader.read.ui.chap.ChapterListWindow;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.FooterView;
import com.torbedor.iReader.ui.view.bookCityWindow.AnimStateListener;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityJsCallback;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityListener;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.CloseListener;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WebEventListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.widget.BottomPopup;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import db.callback.PayResultCallback;
import fee.FeeManager;
import listener.ChapterUpdateListener;

/**
 * 阅读页面 Fragment
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {

    /**
     * The TTS callback treats a null layoutCore as a released fragment and drops every event, so
     * this field must be cleared only when the reading core is gone.
     */
    public LayoutCore layoutCore;
    String bookId;
    public BookView bookView;
    public BaseBook book;
    private boolean hasLoaded;
    private List<Integer> menuIds;

    private boolean isAssetBook;
    private String bookName;
    ReadMenu_Bar readMenuBar;
    private ReadingStatsManager readTimer;
    private long lastActionTime;
    private BookCityJsCallback bookCityJsCallback;
    private WebEventListener bookCityArgCallback;
    private BookCityListener bookCityCallback;
    private AnimStateListener bookCityWindowHolder;
    private String traceId;
    private FooterView chapterCommentView;
    private FeeInfo readBean;
    private ChapterListWindow chapListWindow;
    private AbsWindow popupWindow;
    private WindowBase topWindow;
    private WindowBase bottomWindow2;
    private AbsWindow currentWindow;
    public BottomPopup bottomPopup;
    private AbsWindow autoScrollWindow;
    private WindowBase contentWindow;
    private WindowCustomBackgroundTheme themeWindow;
    private WindowWebView bookCityWebView;
    private CommonWindow commonWindow;
    private boolean packOrderPending;
    boolean addedToShelf;

    public void showVipDialog(boolean flag, int first, int second) {
        IreaderApplication.getInstance().post(new VipBuyDialogTask(this, first, second, flag));
    }

    @Override
    public void startActivity(Intent intent) {
        // In landscape the started activity receives disable_exit_anim=true; in portrait it
        // receives false.
        boolean changedOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        intent.putExtra("disable_exit_anim", changedOrientation);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        boolean changedOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        intent.putExtra("disable_exit_anim", changedOrientation);
        super.startActivityForResult(intent, requestCode);
        // Reading time stops counting while the result activity is in front. readTimer must be set
        // before any call here, because it is not null-checked.
        this.readTimer.setActive(false);
    }

    /**
     * Falls back to the display height only while bookView is null. A bookView that has not been
     * measured yet returns 0.
     */
    public float getViewHeight() {
        float height = (float) DeviceInfor.DisplayHeight();
        if (this.bookView != null) {
            return bookView.getMeasuredHeight();
        }
        return height;
    }

    /**
     * The recommendation record wins when present. Otherwise the book counts as shelved if it was
     * added here or never needed registering.
     */
    public boolean isAddedToBookshelf() {
        ChapterRecBookManager.RecordBookInfo info = getRecordBookInfo();
        if (info != null) {
            return info.isHasClickAddToBookShelf();
        }
        return this.addedToShelf || !needsBookRegister();
    }

    public void closeNavigationBarIfNoMenu() {
        // keep the navigation bar while any of the reading menus is open
        if (!(this.mControl.isShowing(900000001)
                || this.mControl.isShowing(900000000)
                || this.mControl.isShowing(800000000)
                || this.mControl.isShowing(900000004))) {
            SystemBarUtil.closeNavigationBar(this.getActivity());
        }
    }

    public ArrayList<View> getBottomViews() {
        ArrayList<View> views = new ArrayList<>();
        if (readMenuBar != null && readMenuBar.getBottomView() != null) {
            views.add(readMenuBar.getBottomView());
        }

        if (topWindow != null && topWindow.getBottomView() != null) {
            views.add(topWindow.getBottomView());
        }

        if (bottomWindow2 != null && bottomWindow2.getBottomView() != null) {
            views.add(bottomWindow2.getBottomView());
        }

        if (contentWindow != null && contentWindow.getBottomView() != null) {
            views.add(contentWindow.getBottomView());
        }

        if (autoScrollWindow != null && autoScrollWindow.getBottomView() != null) {
            views.add(autoScrollWindow.getBottomView());
        }

        if (themeWindow != null && themeWindow.getBottomView() != null) {
            views.add(themeWindow.getBottomView());
        }

        if (popupWindow != null && popupWindow.getBottomView() != null) {
            views.add(popupWindow.getBottomView());
        }

        if (currentWindow != null && currentWindow.getBottomView() != null) {
            views.add(currentWindow.getBottomView());
        }

        // Returns null rather than an empty list when no window has a bottom view, so callers must
        // null-check. The order of the checks above is the order of the list.
        return views.size() > 0 ? views : null;
    }

    /**
     * The bubble is shown at most once per account name; after that, or when the circle config is
     * off, only a toast appears.
     */
    public void showIdeaPostTips(final boolean z, final int ideaId, final int chapId) {
        String string = SPHelperTemp.getInstance().getString("sp_key_idea_post_success_tts", "");
        boolean contain = TextUtils.equals(Account.getInstance().getUserName(), string);
        if (contain || !APP.closeCircleConfig) {
            APP.showToast("想法发布成功");
            return;
        }
        bottomPopup.setOnPopupClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                BookBrowserFragment.this.trackComment("发布想法成功气泡", "click_think_action");
                BookBrowserFragment.this.openIdeaTopic(z, ideaId, chapId, 1);
                BookBrowserFragment.this.dismissGoldTip();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        bottomPopup.show();
        // The name is stored after show(), so a popup that fails to show still counts as shown for
        // this account.
        SPHelperTemp.getInstance().setString("sp_key_idea_post_success_tts", Account.getInstance().getUserName());
    }

    public void dismissCommonPopup() {
        if (this.chapterCommentView != null) {
            this.chapterCommentView.dismiss();
        }
    }

    public int getChapterId() {
        if (this.book != null && this.book.getBookItem() != null) {
            return this.book.getBookItem().mRealChapId;
        }
        return 0;
    }

    public boolean hasBookId() {
        if (this.book != null && this.book.getBookItem() != null && this.book.getBookItem().mBookID > 0) {
            return true;
        }
        return false;
    }

    public boolean isSpecialBookType2() {
        if (this.book != null && this.book.getBookItem() != null && this.book.getBookItem().mBookID > 0) {
            int bookType = this.book.getBookItem().mType;
            return bookType == 5 ||
                    bookType == 24 ||
                    bookType == 9 ||
                    bookType == 10;
        }
        return false;
    }

    public void showDisplayText(int pageIndex, boolean txt, String str) {
        String key = this.getBackgroundColorKey(pageIndex, txt, str);
        this.applyThemeToViews(key);
    }

    public void showWebWindow(String weburl) {
        this.commonWindow = new CommonWindow(getActivity());
        commonWindow.setWindowType(3);
        commonWindow.setAnimStateListener(bookCityWindowHolder);
        commonWindow.setCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                BookCityWindowManager.getInstance().removeWindow(4, commonWindow);
            }
        });
        this.bookCityWebView = commonWindow.getWebView();
        this.bookCityWebView.setWebEventListener(this.bookCityArgCallback);
        bookCityWebView.loadUrl(weburl);
        SensorsDataAutoTrackHelper.loadUrl2(bookCityWebView, weburl);
        BookCityWindowManager.getInstance().setJsCallback(this.bookCityJsCallback);
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        commonWindow.setVisibility(View.GONE);
        getActivity().addContentView(commonWindow, lp);
        BookCityWindowManager.getInstance().addWindow(4, commonWindow);
    }

    public PayResultCallback getCurrentPageInfo() {
        if (this.chapListWindow != null) {
            return this.chapListWindow.getPayResultCallback();
        }
        return this.getChapDownloadListener();
    }

    public boolean checkBookPermission(int i, BookItem bookItem, boolean to) {
        return FeeManager.getInstance().checkPermission(i, bookItem, to);
    }

    /**
     * Ids 1, 1008 and 1006 are never recorded. menuIds must already be created before this is
     * called.
     */
    public void addMenuId(final int menuId) {
        if (menuId == 1) {
            return;
        }
        if (menuId == 1008) {
            return;
        }
        if (menuId == 1006) {
            return;
        }
        this.menuIds.add(Integer.valueOf(menuId));
    }

    public ChapterUpdateListener getChapterUpdateListener() {
        if (this.chapListWindow != null) {
            return this.chapListWindow.getChapterUpdateListener();
        }
        return null;
    }

    public boolean isAutoReadEnabled() {
        // Fee info, once loaded, overrides the asset flag kept on the fragment.
        if (this.readBean == null) {
            return this.isAssetBook;
        }
        return this.readBean.asset;
    }

    public final void setReadProgress(int progress) {
        if (this.book == null) {
            return;
        }
        this.book.setProgress(progress);
    }

    public int getChapterCount() {
        if (this.book != null) {
            return this.book.getChapterCount();
        }
        return 0;
    }

    public void dismissGoldTip() {
        // isShowing() is checked on the calling thread, but the dismiss itself always runs on the
        // UI thread.
        if (this.bottomPopup != null && this.bottomPopup.isShowing()) {
            PluginRely.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BookBrowserFragment.this.bottomPopup.dismiss();
                }
            });
        }
    }

    public void saveReadScene(boolean gold, boolean val) {
        // The flag is stored first, then broadcast as 1 for true and 0 for false.
        TmpBookPrefs.getInstance().putBoolean("key_in_read_scene", gold);
        this.broadcastReadStatus(getBookId2(), gold ? 1 : 0, val);
    }

    /**
     * Opens the pack-order fee page. With no network (type -1) it only shows a toast. A missing
     * book property sends bid=0.
     */
    public void onPackOrder(int vBuy, boolean fromDownload) {
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        Intent intent = new Intent(getActivity(), ActivityFee.class);
        intent.putExtra("start_from", 1);
        intent.putExtra("FullScreen", false);
        int bookId;
        if (layoutCore.getBookProperty() != null) {
            bookId = layoutCore.getBookProperty().getBookId();
        } else {
            bookId = 0;
        }
        String feeUrl;
        if (!isSubscribeBook()) {
            // getPositionChapIndex is 0-based, so the search starts at the chapter after the
            // current one. For example, current index 3 starts the search at 4.
            int chapIndex = core.getPositionChapIndex(layoutCore.getPosition()) + 1;
            String chapDir = PATH.getChapDir();
            // Without the chapter directory, no chapter file can be checked, so the order is
            // abandoned with a toast.
            if (!new File(chapDir).exists()) {
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                return;
            }
            // find the first following chapter that is missing and not yet on disk
            for (; book.getChapterCount() > chapIndex; chapIndex++) {
                String chapPathName = PATH.getChapPathName(bookId, chapIndex);
                LOG.I("LOG", "bookID:" + bookId + " chapID:" + chapIndex);
                if (layoutCore.isMissingChap(chapIndex) && !new File(chapPathName).exists()) {
                    break;
                }
            }
            // cid is sent 1-based. For example, if index 4 is the first missing chapter, cid=5.
            feeUrl = URL.URL_PACKORDER + "&bid=" + bookId + "&cid=" + (chapIndex + 1) + "&pk=client_bkOrder&pca=ReadMenu&vBuy="
                    + vBuy;
        } else {
            // Here chapIndex is already 1-based, and isFeeChapter takes the 0-based index
            // chapIndex - 1.
            int chapIndex = book.getCurrentChapterIndex() + 1;
            if (layoutCore.isHtmlFeePageCur()) {
                chapIndex = book.getCurrentChapterIndex() + 1;
            }
            // skip forward to the first fee chapter
            while (book.getChapterCount() > chapIndex && !((SubscribeBook) book).isFeeChapter(chapIndex - 1)) {
                chapIndex++;
            }
            // Only the subscribe branch marks a pack order as pending.
            packOrderPending = true;
            String source = fromDownload ? "client_downchapter" : "client_bkOrder";
            feeUrl = URL.URL_PACKORDER + "&bid=" + bookId + "&cid=" + chapIndex + "&pk=" + source + "&pca=ReadMenu&vBuy=" + vBuy;
        }
        // The listener is registered before the fee activity starts, so results from its web page
        // reach this fragment.
        BookCityWindowManager.getInstance().setBookCityListener(bookCityCallback);
        intent.putExtra("feeUrl", feeUrl);
        // This goes through the override above, which also sets disable_exit_anim and pauses
        // readTimer.
        startActivityForResult(intent, 4096);
        Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        map.put("page_key", this.bookId);
        map.put("cli_res_type", "buy");
        BEvent.clickEvent(map, true, null);
    }

    final void onReadPause() {
    }

    private final void onReadResume() {
    }

    private boolean isMenuAllowed() {
        return false;
    }

    private final void onMessageRect(JNIMessageStrs strs, Rect rect) {
    }

    private final void onMessageStrs(JNIMessageStrs strs, int first, int second) {
    }

    private void onSettingChanged(boolean b) {
    }

    private void onMenuStateChanged(boolean b) {
    }

    private void onBookChanged() {
    }

    private boolean isPageTurning() {
        return false;
    }

    /**
     * Maps flip modes 0 to 3 to display names; any other mode yields null.
     */
    private String getFlipModeName(int mode) {
        switch (mode) {
            case 0:
                return "无翻页效果";
            case 1:
                return "仿真翻页";
            case 2:
                return "覆盖翻页";
            case 3:
                return "上下翻页";
            default:
                return null;
        }
    }

    private void onFlagChanged(boolean b) {
    }

    private void onTextChanged(String s, boolean b, boolean b2) {
    }

    private void onStatsReport(String s, String s2, String s3, String s4) {
    }

    private void onLinkChanged(String s, String s2) {
    }

    private void onTagChanged(String s) {
    }

    private void onPageDrawn() {
    }

    private void onLayoutRefresh() {
    }

    @Override
    protected boolean enableGesture() {
        return false;
    }

    public void onViewReady() {
    }

    public String getVideoFreeTag() {
        return "VIDEOFREE";
    }

    @Override
    public JNIHtmlItem onLoadPageAdHtml(int chapIndex, int pageIndex, RectF pageRect, RectF adRect, int position, boolean refresh) {
        return null;
    }

    @Override
    public JNIHtmlItem onLoadPagePatchHtml(int chapIndex, int pageIndex, boolean isNext, boolean refresh) {
        return null;
    }

    @Override
    public void onNightChanged() {
    }

    /**
     * Holds the fragment weakly so the TTS engine does not keep a closed reader alive. Every
     * callback first checks whether the fragment or its layoutCore is gone.
     */
    private static class BookBrowserTtsCallback implements TTSEntryCallback {

        public WeakReference<BookBrowserFragment> fragment;

        public BookBrowserTtsCallback(final BookBrowserFragment browserFragment) {
            super();
            this.fragment = new WeakReference<BookBrowserFragment>(browserFragment);
        }

        private boolean isFragmentReleased() {
            return this.fragment == null || this.fragment.get() == null || this.fragment.get().layoutCore == null;
        }

        @Override
        public void addTTSMark(final String startPosition, final String endPosition, final boolean highlight) {
            if (isFragmentReleased()) {
                return;
            }
            // The check is repeated inside the posted task because the fragment can be released
            // between post and run. Marks are drawn only while the app is in the foreground and
            // the fragment is resumed.
            IreaderApplication.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (BookBrowserTtsCallback.this.isFragmentReleased()) {
                        return;
                    }
                    if (APP.sIsFontground && BookBrowserTtsCallback.this.fragment.get().mIsOnResume) {
                        BookBrowserTtsCallback.this.fragment.get().layoutCore.addTTSMark(startPosition, endPosition, highlight);
                        boolean startMark = BookBrowserTtsCallback.this.fragment.get().layoutCore.isPositionInCurPage(startPosition);
                        boolean endMark = BookBrowserTtsCallback.this.fragment.get().layoutCore.isPositionInCurPage(endPosition);
                        // The TTS ball is refreshed only when the marked range touches the visible
                        // page.
                        if (startMark || endMark) {
                            BookBrowserTtsCallback.this.fragment.get().updateTtsBall(true);
                        }
                    }
                }
            });
        }

        /**
         * Returns 1 when released, or unless the range starts on this page and ends off it. It
         * returns 2 when the next position is still on this page. It returns 3 when the next
         * position is also off the page; in that case the unhighlighted mark is added first, but
         * only in the foreground and resumed.
         */
        @Override
        public int addTTSMarkFlipPage(final String startPosition, final String endPosition, final String nextPosition) {
            if (isFragmentReleased()) {
                return 1;
            }

            boolean startInPage = this.fragment.get().layoutCore.isPositionInCurPage(startPosition);
            boolean endInPage = this.fragment.get().layoutCore.isPositionInCurPage(endPosition);
            boolean nextInPage = this.fragment.get().layoutCore.isPositionInCurPage(nextPosition);
            if (startInPage || endInPage) {
                this.fragment.get().updateTtsBall(true);
            }
            if (startInPage && !endInPage) {
                if (!nextInPage) {
                    if (APP.sIsFontground && this.fragment.get().mIsOnResume) {
                        this.fragment.get().layoutCore.addTTSMark(startPosition, endPosition, false);
                    }

                    return 3;
                }
                return 2;
            }
            return 1;
        }

        @Override
        public void onEnterTTS(boolean isSuccess) {
            if (isFragmentReleased()) {
                return;
            }
            if (isSuccess) {
                this.fragment.get().enterListenMode();
                // ttsEntryRequested is a one-shot flag. It is cleared here so that a later TTS
                // entry without a new request turns listen mode off.
                if (this.fragment.get().ttsEntryRequested) {
                    this.fragment.get().ttsEntryRequested = false;
                    LOG.E("lrAd", "【边听边读】onEnterTTS  fragment.get().setInListenAndReadMode  true  fragment.get().isFromReadAndListenStartTTS true");
                    this.fragment.get().setListenModeEnabled(true);
                    // The menu bar is switched to listen-and-read only while menu 900000000 is
                    // showing. Otherwise only the mode flag and the stored book info change.
                    if (this.fragment.get().mControl != null && this.fragment.get().readMenuBar != null && this.fragment.get().mControl.isShowing(900000000)) {
                        this.fragment.get().readMenuBar.setIsInListenAndReadMode(this.fragment.get().isListenModeEnabled());
                        this.fragment.get().readMenuBar.setIsShowFloatWindow(true);
                        this.fragment.get().readMenuBar.setIsShowListen(false);
                        this.fragment.get().readMenuBar.hideListenAndRead();
                        this.fragment.get().readMenuBar.showListenAndReadTips();
                    }
                    TTSEntryUtils.setReadAndListenModeInfo(new Pair<String, String>(this.fragment.get().getBookFilePath(), String.valueOf(this.fragment.get().getBookId2())));
                } else {
                    LOG.E("lrAd", "【边听边读】onExitTTS  fragment.get().setInListenAndReadMode  false fragment.get().isFromReadAndListenStartTTS false");
                    this.fragment.get().setListenModeEnabled(false);
                    TTSEntryUtils.setReadAndListenModeInfo(null);
                }
                // If the current page is a patch page, the reader moves one page on before TTS
                // starts.
                if (this.fragment.get().layoutCore.isPatchPageCur()) {
                    this.fragment.get().layoutCore.onNextPage(0, 0);
                }
                this.fragment.get().layoutCore.startTTS();
                this.fragment.get().cancelDelayedMessage451();
            } else {
                TTSEntryUtils.setReadAndListenModeInfo(null);
                LOG.E("lrAd", "【边听边读】onExitTTS  fragment.get().setInListenAndReadMode  false  isSuccess !");
                this.fragment.get().setListenModeEnabled(false);
            }
        }

        @Override
        public void onExitTTS() {
            if (isFragmentReleased()) {
                return;
            }
            // exitListenMode runs before the flag check, so the gold prompt is hidden only if
            // listen mode was still on when TTS exited.
            this.fragment.get().exitListenMode();
            if (this.fragment.get().isListenModeEnabled()) {
                LOG.E("lrAd", "【边听边读】onExitTTS  fragment.get().setInListenAndReadMode  false ");
                this.fragment.get().setListenModeEnabled(false);
                if (this.fragment.get().mControl != null && this.fragment.get().readMenuBar != null && this.fragment.get().mControl.isShowing(900000000)) {
                    if (this.fragment.get().readMenuBar.isMoreGoldShowing()) {
                        // Writing false here stops the Pause handler from showing the gold prompt
                        // again.
                        SPHelperTemp.getInstance().setBoolean("sp_key_is_show_more_gold", false);
                        this.fragment.get().readMenuBar.hideMoreGold();
                    }
                }
            }
            // Stored listen info is cleared and TTS stopped on every exit, whether or not listen
            // mode was on.
            TTSEntryUtils.setReadAndListenModeInfo(null);
            this.fragment.get().layoutCore.stopTTS();
            this.fragment.get().scheduleRestMessage();
            this.fragment.get().updateTtsBall(true);
        }

        @Override
        public void onStateChange(TTSStatus status) {
            if (isFragmentReleased()) {
                return;
            }
            switch (status) {
                // The menu update is posted, but auto scroll is stopped at once on the calling
                // thread.
                case Play:
                    IreaderApplication.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing changes in the UI unless listen mode is on and menu
                            // 900000000 is showing.
                            if (!BookBrowserTtsCallback.this.fragment.get().isListenModeEnabled() || BookBrowserTtsCallback.this.fragment.get().mControl == null
                                    || BookBrowserTtsCallback.this.fragment.get().readMenuBar == null || !BookBrowserTtsCallback.this.fragment.get().mControl.isShowing(900000000)) {
                                return;
                            }
                            if (BookBrowserTtsCallback.this.fragment.get().readMenuBar.isMoreGoldShowing()) {
                                SPHelperTemp.getInstance().setBoolean("sp_key_is_show_more_gold", false);
                                BookBrowserTtsCallback.this.fragment.get().readMenuBar.hideMoreGold();
                            }
                            BookBrowserTtsCallback.this.fragment.get().readMenuBar.setIsInListenAndReadMode(BookBrowserTtsCallback.this.fragment.get().isListenModeEnabled());
                            BookBrowserTtsCallback.this.fragment.get().readMenuBar.showListenAndReadTips();
                        }
                    });
                    this.fragment.get().stopAutoScroll2();
                    return;
                // Pause does nothing outside listen mode. Inside it, the gold prompt returns only
                // while the preference is still true; the default is true.
                case Pause:
                    if (!this.fragment.get().isListenModeEnabled()) {
                        return;
                    }
                    IreaderApplication.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (BookBrowserTtsCallback.this.fragment.get().mControl != null && BookBrowserTtsCallback.this.fragment.get().readMenuBar != null && BookBrowserTtsCallback.this.fragment.get().mControl.isShowing(900000000)) {
                                BookBrowserTtsCallback.this.fragment.get().readMenuBar.removeListenAndReadTips();
                                if (SPHelperTemp.getInstance().getBoolean("sp_key_is_show_more_gold", true)) {
                                    BookBrowserTtsCallback.this.fragment.get().readMenuBar.showMoreGold();
                                }
                            }
                        }
                    });
                    return;
                case Stop:
                    this.fragment.get().removeDoubleClickTips();
                    return;
                default:
                    return;
            }
        }
    }

}
