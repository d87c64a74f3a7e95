package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.JNIBitmap;
import com.torbedor.iReader.JNI.UICore;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.reflect.BottomBarCenterNoDisturbInfo;
import com.torbedor.iReader.JNI.reflect.JNIPaintInfobar;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.NightShadowBookBrowserFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppStrings;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.ebk3.EbookCache;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.core.serializedEpub.SerializedEpubHelper;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.idea.ExpressionManager;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.MarkableBook;
import com.torbedor.iReader.read.Book.SubscribeBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.ui.view.TTSReturnToTTSView;
import com.torbedor.iReader.read.ui.bean.JumpWithRecordInfo;
import com.torbedor.iReader.read.ui.bean.PayInfoBean;
import com.torbedor.iReader.read.ui.chap.ChapterListWindow;
import com.torbedor.iReader.read.util.BookBrowserEventReporter;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityListener;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import com.torbedor.report.ReportSender;
import com.torbedor.report.report.ReportField;

import charging.ChargingManager;

import db.BookCacheManager;
import db.ChapterFeeRequester;
import db.DownloadTaskInfo;

import readtrace.ChapFeeTracer;
import readtrace.ReportSwitch;

import tasks.ChapterTask;
import tasks.ChapterUpdateListener;

import workers.ThreadPool;

/**
 * Reader screen that receives app and engine messages through handleAppMessage and drives
 * layoutCore, the book model, fee pages, ads and TTS from them.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback, JNITokenLoader, BookBrowserListener {
    private BookHighLight highLight;
    public BaseBook book;
    private GuideManager guideHelper;
    private String reFeeUrl;
    private long lastStartTime;
    private ReadingStatsManager readTimer;   //阅读时长统计
    private boolean isPaused;
    private boolean isAdPaused;
    String chapDir;
    boolean autoBuyEnabled;
    private GalleryManager galleryManager;
    private boolean hasPendingAd;
    private FrameLayout adReadEndLayout;
    private TTSReturnToTTSView ttsReturnView;
    private boolean hasLoaded;
    private boolean isLoaded;
    private IAdView adView;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    HighLighter highLighter;
    public String bookPath2;
    ReadMenu_Bar readMenuBar;  //阅读页底部菜单栏
    private boolean adPageShowing;
    BookSession bookSession;
    IdeaManager ideaManager;
    private ExpressionManager ideaHelper;
    public BookView bookView;
    boolean canStartTtsWhenInstalled;
    boolean isPendingPreload;
    private ReaderHelper readerHelper;
    private InfoBarPopup infoBarPopup;
    private boolean hasOpened;
    private boolean needReload;
    private boolean mInitialized;
    private NightShadowBookBrowserFrameLayout nightShadowLayout;
    boolean autoOrderFlag;
    private String bookName;
    private ChapterListWindow chapListWindow;
    private boolean isReopening;
    private String bookUrl;
    private boolean isVertical;
    private int pageCount;
    private float scale;
    private int downloadRetryCount;
    private boolean isChapDownloading;
    private boolean isBookLoading;
    private boolean experienceFlag;
    private WindowCustomBackgroundTheme themeWindow;
    private FrameLayout contentLayout;
    private Rect visibleRect;
    private int selectedIndex = -1;
    private RectF pageRect = null;
    private MotionEvent lastMotionEvent = null;
    boolean canTurnPage = true;
    private ArrayMap<String, String> extraParams = new ArrayMap<>();
    int chapterIndex = -1;
    boolean chapFeePending = false;
    boolean isLoginRequired = false;
    int currentChapterIndex = -1;
    private int downloadChapId = -1;
    private int adReadEndStatus = -1;
    public PageJumpTask pageJumpTask;
    private JNIAdItemCallback adItemCallback;
    private BookCityListener bookCityCallback;
    boolean isCurrPageByAuto;
    boolean autoFlipOnAd;

    /**
     * 取消本章下载的监听器
     */
    class CancelChapLoadListener implements APP.ProgressCancelListener {
        /**
         * Runs when the chapter-loading progress dialog from message 362 is cancelled; data is the
         * download key that updateChapterStatus returned there. It stops the download, stops
         * auto-scroll and tells the engine the chapter did not arrive, so it stops waiting.
         */
        @Override
        public void onCancel(Object data) {
            EbookCache.getInstance().cancelDownload((String) data);
            BookBrowserFragment.this.layoutCore.onStopAutoScroll();
            BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
        }
    }

    /**
     * Dispatches one message on the handler thread. Returns true when the message is consumed; an
     * early return true inside a case means the same thing as break. Only unknown codes reach
     * default and return false, and cases 920006/920007 return the ad helper's answer instead.
     */
    public boolean handleAppMessage(Message msg) {
        Log.e("common_reyun", "handleMessage, msg.what=" + msg.what);
        int what = msg.what;
        // Shared portrait label for the click and swipe reports below; the landscape label is
        // written inline.
        String portrait = "\u7ad6\u5c4f";
        // Never set to true, so case 920007 always passes false to onBookAddedShelf.
        boolean addedFlag = false;
        switch (what) {
            case -119:
                APP.hideProgressDialog();
                APP.showToast(getResources().getString(R.string.chapter_page_load_error));
                // Only a failure during a login-driven open clears the pending-login state and
                // leaves the reader. An automatic-order special book stays open.
                if (isLoginRequired) {
                    isLoginRequired = false;
                    currentChapterIndex = -1;
                    if (!isSpecialBookType() || !autoOrderFlag) {
                        finish();
                    }
                    return true;
                }
                break;
            case -114:
                // msg.obj must be an Integer here. The value 1 is passed to the engine as true for
                // catalog status.
                book.getBookItem().mBookOverStatus = (Integer) msg.obj;
                layoutCore.setCatalogStatus(((Integer) msg.obj).intValue() == 1);
                break;
            case 111:
                try {
                    // Special book types are judged by whether the reported path exists on disk.
                    // Other books follow the pending-chapter rule shown in case 362.
                    if (isSpecialBookType()) {
                        String path = (String) msg.obj;
                        if (!StringUtil.isEmpty(path) && FILE.isExist(path)) {
                            layoutCore.notifyDownLoadChapFinish(true);
                        } else if (!autoOrderFlag) {
                            // The download failed and no automatic order is running, so the reader
                            // reports failure and closes. With automatic ordering the reader stays
                            // open and the engine is told to stop waiting.
                            finishWithFailureResult(9, null, "on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::");
                            finish();
                        } else {
                            layoutCore.onStopAutoScroll();
                            layoutCore.notifyDownLoadChapFinish(false);
                        }
                    } else {
                        // pageCount holds the chapter id requested in case 362. A finished
                        // download for any other chapter is ignored, and a match resets pageCount
                        // to -1 so a repeat message does nothing.
                        int chapID = PATH.getChapIDByChapPathName((String) msg.obj);
                        if (chapID != pageCount) {
                            break;
                        }
                        pageCount = -1;
                        String chapPath = PATH.getChapPathName(book.getBookItem().mBookID, chapID);
                        LOG.E("LOG", "append chap:" + chapPath);
                        ZLError error = new ZLError();
                        boolean isSuccess = layoutCore.appendChap(chapPath, book.getBookItem().mType, error);
                        layoutCore.notifyDownLoadChapFinish(isSuccess);
                        // Failed appends are reported only when reporting is enabled for this
                        // book, and never for error code 205. If a ".error" copy of the chapter
                        // exists, its path is sent instead.
                        if (ReportSwitch.isEnabled(bookPath2) && !isSuccess && error.code != 205) {
                            ArrayMap<String, String> params = new ArrayMap<>();
                            params.put("book_id", getBookIdString());
                            params.put("bookPath", bookPath2);
                            params.put("chapPath",
                                    FILE.isExist(chapPath + ".error") ? chapPath + ".error" : chapPath);
                            params.put("scene_reason_code", String.valueOf(error.code));
                            params.put("error_msg", "on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::" + error.toString());
                            params.put("scene_reason", String.valueOf(4));
                            ReportSender.report(ReportField.OPEN_BOOK, params);
                        }
                    }
                    // Runs on both branches, so the fee page reflects the new chapter state. Any
                    // exception is swallowed so the dialog below still gets hidden.
                    refreshFeeHtml(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
                break;
            case 112:
                // Same pending-chapter rule as case 111. A failure for another chapter only posts
                // 118, which this handler consumes without action. The engine is told the download
                // failed either way.
                if (PATH.getChapIDByChapPathName((String) msg.obj) == pageCount) {
                    hideProgressDialog();
                    APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                    pageCount = -1;
                } else {
                    APP.sendEmptyMessage(118);
                }
                layoutCore.notifyDownLoadChapFinish(false);
                break;
            case 113:
                showChapterList(true);
                hideProgressDialog();
                break;
            case 114:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.refresh_tip_error));
                break;
            // These codes are consumed with no action, so they report handled instead of falling
            // to default.
            case 117:
            case 118:
            case 122:
            case 124:
            case 363:
            case 450:
            case 1000:
            case 7007:
            case 7008:
            case 90039:
            case 90040:
            case 90042:
            case 90043:
            case 90044:
            case 90045:
            case 90046:
            case 90047:
            case 90048:
            case 90059:
            case 90065:
            case 200003:
            case 210008:
                break;
            case 119:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                break;
            case 121: {
                DOWNLOAD_INFO info = (DOWNLOAD_INFO) msg.getData().getSerializable("downloadInfo");
                // Progress is shown only while a chapter download is pending and the file matches
                // "<chapDir>/c-<id>.zycp". Files of 150000 bytes or less are skipped, which also
                // keeps the divisor below at 1500 or more. Example: fileCurrSize 75000 and
                // fileTotalSize 150100 give 75000 / 1501 = 49%. Statuses other than 1 and 4 show
                // nothing.
                if (downloadChapId > 0) {
                    String chapSuffix = chapDir + "/c-" + downloadChapId + ".zycp";
                    if (info != null && !TextUtils.isEmpty(info.filePathName)
                            && info.filePathName.endsWith(chapSuffix) && info.fileTotalSize > 150000) {
                        int downloadStatus = info.downloadStatus;
                        if (downloadStatus != 1 && downloadStatus != 4) {
                            break;
                        }
                        APP.showProgressDialog("\u6b63\u5728\u8bfb\u53d6\u56fe\u4e66 "
                                + info.fileCurrSize / (info.fileTotalSize / 100) + "% ");
                    }
                }
                break;
            }
            case 123: {
                Bundle bookInfo = msg.getData();
                if (bookInfo != null) {
                    String message = bookInfo.getString("book_file_name");
                    Integer status = msg.arg1;
                    // No toast for chapter-recommendation downloads. The toast uses the file name
                    // from the path when the message carries no name.
                    if (!AdUtil.isChapterRecBook(adView, status)) {
                        if (TextUtils.isEmpty(message)) {
                            APP.showToast(FILE.getNameNoPostfix(bookInfo.getString("book_file_path"))
                                    + getResources().getString(R.string.download_complete));
                            break;
                        }
                        APP.showToast(message + getResources().getString(R.string.download_complete));
                    }
                }
                break;
            }
            case 141:
                // Marks the catalog updated only when updating is allowed and msg.obj is Boolean
                // true. Any other object or null is ignored.
                if (canUpdateCatalog()) {
                    Object updated = msg.obj;
                    if (updated != null && updated instanceof Boolean && (Boolean) updated) {
                        layoutCore.setCatalogUpdated();
                    }
                }
                break;
            case 250:
                hideProgressDialog();
                APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                // Clears the pending chapter so a late finish message for it is ignored.
                pageCount = -1;
                break;
            case 300:
                layoutCore.onRefreshPage(true);
                break;
            case 309:
                if (highLighter != null && book != null) {
                    highLighter.setBookMarks(book.getBookMarks());
                }
                break;
            case 361:
                EbookCache.getInstance().updateChapterStatus(msg.arg1, msg.arg2, 1);
                break;
            case 362: {
                // Device state -1 gives only a toast, and no download is started.
                if (Device.getState() == -1) {
                    APP.showToast(R.string.chapter_accept_fail);
                    return true;
                }
                int bookId = book.getBookItem().mBookID;
                int chapID = (Integer) msg.obj;
                String localChapPath = PATH.getChapPathName(bookId, chapID);
                // Records the requested chapter as pending. Cases 111, 112 and 250 compare against
                // it and reset it.
                pageCount = chapID;
                EbookCache.getInstance().markBookDownloading(bookId, 1);
                // An earlier download for the same chapter path is cancelled before its status is
                // set again. The key returned here is passed to the cancel listener.
                EbookCache.getInstance().cancelDownload(localChapPath);
                String currentDownLoadKey = EbookCache.getInstance().updateChapterStatus(bookId, chapID, 0);
                showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new CancelChapLoadListener(),
                        currentDownLoadKey);
                break;
            }
            case 405:
            case 406:
                hideProgressDialog();
                // An automatic-order special book keeps the reader open after this failure. Every
                // other book closes.
                if (isSpecialBookType() && autoOrderFlag) {
                    break;
                }
                finish();
                break;
            case 410:
                book.refreshBookInfo();
                break;
            case 411:
                layoutCore.reloadChapterPatchItem(false);
                break;
            case 413: {
                // A closing reader ignores this message and still reports it handled.
                if (isFinishing()) {
                    return true;
                }
                if (book != null && book.getBookItem() != null) {
                    // Both flags are set before any request. Case -119 reads isLoginRequired to
                    // decide whether a failed load should close the reader.
                    isLoginRequired = true;
                    chapFeePending = true;
                    int bookId = book.getBookItem().mBookID;
                    if (isSpecialBookType()) {
                        // Chapter indexes below 1 send no chapter request, but the flags above
                        // stay set.
                        if (currentChapterIndex < 1) {
                            return true;
                        }
                        APP.showProgressDialog(APP.getString(R.string.loading_order),
                                new ChapterFeeRequester.OrderCancelCallback() {
                                    @Override
                                    public void onCancel(Object data) {
                                        super.onCancel(data);
                                        // Cancelling the order dialog closes the reader unless
                                        // automatic ordering is on.
                                        if (!BookBrowserFragment.this.autoOrderFlag) {
                                            BookBrowserFragment.this.finish();
                                        }
                                    }
                                }, null);
                        ChapFeeTracer.getInstance().trace("chapFee,MSG_BOOKOPEN_REQUEST_TOKEN_LOGIN,bookId=" + bookId
                                + ",chapter=" + currentChapterIndex);
                        // The subscription check runs before the request, and its result is sent
                        // along with it.
                        boolean hasSubScribeRight = checkBookPermission(currentChapterIndex, getCurrentBookItem(), false);
                        ChapterFeeRequester.getInstance().requestChapter(bookId, currentChapterIndex,
                                new ChapterUpdateListener() {
                                    @Override
                                    public void update(ChapterTask task, boolean taskFinish, Object data) {
                                        APP.hideProgressDialog();
                                        if (!BookBrowserFragment.this.autoOrderFlag) {
                                            BookBrowserFragment.this.refreshBookPage();
                                        }
                                    }
                                }, isBeanFlagSetOrNull(), hasSubScribeRight);
                        break;
                    }
                    // Other book types reopen through the session with a book URL built from the
                    // id.
                    String url = "iReaderEpub://book?bookid=" + bookId;
                    bookSession.openBook(getActivity(), book, url);
                    break;
                }
                // Reached only when there is no book or book item.
                return true;
            }
            case 451: {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_RestMinder.class);
                if (book != null && book.getBookItem() != null) {
                    intent.putExtra("bname", book.getBookItem().mName);
                    intent.putExtra("bid", book.getBookItem().mBookID);
                }
                startActivity(intent);
                // Removes any queued reminder before scheduling the next, so at most one is
                // pending. mRestMindTime is in minutes: 30 gives 30 × 60000 = 1,800,000 ms. A
                // value of 0 or less stops the reminder.
                getHandler().removeMessages(451);
                long restMindTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
                if (restMindTime > 0L) {
                    getHandler().sendEmptyMessageDelayed(451, restMindTime * 60000L);
                }
                break;
            }
            case 454:
                onRestRemind();
                break;
            case 600:
                // The fee screen opens only while the fragment is not stopped and the page view
                // accepts input. Otherwise the pending payment is cancelled.
                BookCityWindowManager.getInstance().unregister(bookCityCallback);
                if (!isStoped() && bookView.isEnabled()) {
                    Intent intent = new Intent(getActivity(), ActivityFee.class);
                    intent.putExtra("start_from", 1);
                    intent.putExtra("FullScreen", false);
                    startActivityForResult(intent, 4096);
                    // Input to the page stays off until the fee screen returns with request code
                    // 4096.
                    bookView.setEnabled(false);
                    Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                } else {
                    FeeManager.getInstance().cancelPay();
                }
                APP.hideProgressDialog();
                break;
            case 607:
                // Only fee updates for the open book refresh the fee state.
                if (msg.arg1 == getBookId2()) {
                    refreshFeeState(true);
                }
                break;
            case 627:
                // Needs a re-fee URL and a usable network (state -1 stops it). It then follows the
                // same rule as case 600, with request code 4097.
                if (TextUtils.isEmpty(reFeeUrl)) {
                    return true;
                }
                if (Device.getState() == -1) {
                    return true;
                }
                if (!isStoped() && bookView.isEnabled()) {
                    Intent intent = new Intent(getActivity(), ActivityReFee.class);
                    intent.putExtra("url", reFeeUrl);
                    startActivityForResult(intent, 4097);
                    bookView.setEnabled(false);
                    Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                } else {
                    FeeManager.getInstance().cancelPay();
                }
                APP.hideProgressDialog();
                break;
            case 1141: {
                // The progress dialog is hidden before the finishing check, so it closes even when
                // the reader is leaving.
                if (autoOrderFlag) {
                    hideProgressDialog();
                }
                if (isFinishing()) {
                    return true;
                }
                // On a normal catalog load with automatic ordering, the catalog status of an
                // online serial book is synced into the book item and the engine. After a reopen
                // or pending reload, the page is refreshed instead.
                if (!isReopening && !needReload) {
                    if (autoOrderFlag) {
                        if (isOnlineSerialBook()) {
                            boolean isFinished = ((SubscribeBook) book).isCatalogFinished();
                            if (book.getBookItem() != null) {
                                book.getBookItem().mBookOverStatus = isFinished ? 1 : 0;
                            }
                            layoutCore.setCatalogStatus(isFinished);
                            layoutCore.setCatalogUpdated();
                        }
                        showProgressSyncDialog();
                    }
                } else {
                    hideProgressDialog();
                    refreshBookPage();
                }
                // An open chapter list is rebuilt with the current layout. A missing content
                // layout gives width and height 0.
                if (chapListWindow != null) {
                    RenderConfig renderConfig = configChanger.getRenderConfig();
                    int width = contentLayout != null ? contentLayout.getWidth() : 0;
                    chapListWindow.refresh(mControl, book, layoutCore, renderConfig, width,
                            contentLayout != null ? contentLayout.getHeight() : 0, 0, getChapterListMode());
                }
                break;
            }
            case 2000: {
                Object points = msg.obj;
                // Without selection points no menu is shown.
                if (points == null) {
                    return true;
                }
                showSelectionMenu((TwoPointF) points, false, false);
                break;
            }
            case 2001:
                // A highlight is added only in line select mode. Exceptions are swallowed so the
                // selection is always cleared afterwards.
                if (msg.arg1 == HighLighter.SelectMode.line.ordinal()) {
                    int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
                    try {
                        BaseBook currentBook = book;
                        if (currentBook instanceof MarkableBook) {
                            ((MarkableBook) currentBook).addLineHighlight(null, color, true, false);
                        } else {
                            currentBook.addHighlight(null, color);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BEvent.event("ps_highlight_line");
                    TaskMgr.getInstance().addFeatureTask(16);
                }
                clearSelection();
                break;
            case 2003:
                this.mControl.dissmiss(900000003);
                break;
            case 2006:
                // Skipped while finishing or before layoutCore exists. The engine's highlight
                // items are cleared before the book's own highlights.
                if (isFinishing()) {
                    return true;
                }
                if (layoutCore == null) {
                    return true;
                }
                layoutCore.clearHighlightItems();
                book.resetHighlights();
                // Overlays are cleared only when the window controller exists and the book is
                // open.
                if (this.mControl != null && layoutCore.isBookOpened()) {
                    clearReadOverlays(true);
                }
                if (ideaManager != null) {
                    ideaManager.refreshIdeas();
                }
                showProgressSyncDialog();
                break;
            case 7009:
                onListenReadChanged(msg.arg1 == 1);
                break;
            case 8000:
                onAutoScrollStart();
                break;
            case 8001:
                onAutoScrollStop();
                break;
            case 10101:
                openLink((String) msg.obj, false, true);
                break;
            case 10102:
                openLink((String) msg.obj, true, false);
                break;
            case 90001:
                onBookLoadStart();
                break;
            case 90002:
                onBookLoadSuccess();
                break;
            case 90003:
                onBookLoadFail(false);
                break;
            case 90004:
                try {
                    // Special book types reload off the UI thread. Errors from the reload are
                    // caught, so the page refresh is still posted to the UI thread.
                    if (isSpecialBookType()) {
                        // 在后台线程重新加载，完成后回到主线程刷新页面
                        ThreadPool.getInstance().execute(new Runnable() {
                            private void onReloaded() {
                                BookBrowserFragment.this.refreshBookPage();
                            }

                            @Override
                            public void run() {
                                try {
                                    BookBrowserFragment.this.book.reload(false);
                                } catch (Error e) {
                                }
                                try {
                                    PluginRely.runOnUiThread(() -> onReloaded());
                                } catch (Error e) {
                                }
                            }
                        });
                        break;
                    }
                    refreshBookPage();
                    break;
                } catch (Throwable e) {
                    e.printStackTrace();
                    break;
                }
            case 90005:
                onBookLoadFail(true);
                break;
            case 90006:
                onBookLayoutDone();
                break;
            case 90007:
                onBookRelayout(false);
                break;
            case 90008:
                onBookRelayout(true);
                break;
            case 90009:
                // After more than two download retries, for example when downloadRetryCount is 3,
                // the reader closes with a failure result, unless automatic ordering is on.
                if (!autoOrderFlag && downloadRetryCount > 2) {
                    finishWithFailureResult(9, null, "on case MSG.MSG_JNI_NEED_DOWN_CHAP::");
                    finish();
                    break;
                }
                downloadChapByTurn(msg.arg1, msg.arg2);
                break;
            case 90010:
                downloadChapByTts(msg.arg1, msg.arg2);
                break;
            case 90012:
            case 90013: {
                showReadMenu(msg.arg1);
                Object ints = msg.obj;
                // msg.obj carries the touch point as JNIMessageInts. It is logged whenever
                // present, and reported only outside TTS mode.
                if (ints != null) {
                    Point point = (JNIMessageInts) ints;
                    LOG.D("BookBrowserFragment  handleMessage ",
                            ":  BookBrowserEvent \u5f15\u64ce\u6d88\u606f\uff1a \u5524\u9192\u83dc\u5355   x = "
                            + point.x + ",  y = " + point.y);
                }
                if (msg.obj != null && !isInTtsMode()) {
                    Point touch = (JNIMessageInts) msg.obj;
                    BookBrowserEventReporter.getInstance()
                            .reportClick(!APP.isScreenPortrait ? "\u6a2a\u5c4f" : portrait, "\u5524\u9192\u83dc\u5355",
                            BookBrowserEventReporter.formatPoint(touch.x, touch.y));
                }
                break;
            }
            case 90014:
                hideReadMenu();
                break;
            case 90016:
                // Special book types keep their book id, and the engine's id update is ignored for
                // them.
                if (!isSpecialBookType()) {
                    updateBookId(msg.arg1);
                }
                break;
            case 90017:
                onScrollToEnd();
                break;
            case 90018:
                onScrollToStart();
                break;
            case 90019:
                turnChapter(-1);
                break;
            case 90020:
                turnChapter(1);
                break;
            case 90022:
                updateProgress();
                break;
            case 90023:
                onChapterChanged(msg.arg1);
                break;
            case 90024: {
                Object ints = msg.obj;
                // The fee page takes a 1-based chapter number. Engine index 0 becomes 1. Without a
                // payload the engine's current chapter is used.
                int chapNum = (ints != null ? ((JNIMessageInts) ints).x : layoutCore.getChapIndexCur()) + 1;
                showFeePage(msg.arg1, msg.arg2, chapNum, visibleRect);
                break;
            }
            case 90025:
                showMessageInfo((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90026:
                showMessageInfoInside((JNIMessageStrs) msg.obj);
                break;
            case 90028:
                showReadPopup((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90029:
                showTextPopup((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90030:
                showImagePopup((JNIMessageStrs) msg.obj, msg.arg1, visibleRect, false);
                break;
            case 90031:
                showImagePopup((JNIMessageStrs) msg.obj, msg.arg1, visibleRect, true);
                break;
            case 90032:
                onMessageRect((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90034:
                scrollToChapter(msg.arg1);
                break;
            case 90035:
                onReadEnd();
                break;
            case 90036: {
                // msg.obj must be non-null here, because its x and y give the other two clip
                // values.
                Point clip = (JNIMessageInts) msg.obj;
                setClipRect(msg.arg1, msg.arg2, clip.x, clip.y);
                break;
            }
            case 90037:
                LOG.I("GZGZ_FEE", "MSG_JNI_NAVIGACION_SUCCESS");
                try {
                    releaseReaderHelper();
                    // onPageDrawn is called here only when the book effect is not in use.
                    if (!canUseBookEffect()) {
                        onPageDrawn();
                    }
                    onReadPageChanged(msg.arg1 == 1);
                    if (readMenuBar != null && readMenuBar.isShown()) {
                        // The reset button is enabled only when the current position differs from
                        // the start position.
                        readMenuBar.setResetButtonStatus(!book.getCurrentPosition().equals(book.getStartPosition()));
                    }
                    break;
                } catch (Throwable e) {
                    e.printStackTrace();
                    break;
                }
            case 90038:
                onCatalogLoaded();
                break;
            case 90041:
                if (this.mControl.isShowing(900000004)) {
                    AbsWindow window = this.mControl.getWindow(900000004);
                    // The TTS timeout is set to 0 before the window is dismissed, but only when
                    // the window is a WindowReadTTS.
                    if (window != null && window instanceof WindowReadTTS) {
                        ((WindowReadTTS) window).setTTSTimeout(0);
                    }
                    this.mControl.dissmiss(900000004);
                }
                break;
            case 90049:
                if (guideHelper != null && guideHelper.isShowing()) {
                    guideHelper.dismiss();
                }
                if (this.mControl.isShowing(900000004)) {
                    this.mControl.dissmiss(900000004);
                }
                break;
            case 90050:
                showGallery(msg.arg1, msg.arg2);
                break;
            case 90052:
                if (galleryManager != null) {
                    galleryManager.onImageEvent(visibleRect, 2, msg.arg2, msg.arg1, true);
                }
                break;
            case 90053:
                if (galleryManager != null) {
                    galleryManager.onImageEvent(visibleRect, 1, msg.arg2, msg.arg1, false);
                }
                break;
            case 90054:
                if (galleryManager != null) {
                    galleryManager.onImageEvent(visibleRect, 2, msg.arg2, msg.arg1, false);
                }
                break;
            case 90055:
                handleInsertTailPageAd((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90056:
                ChapFeeTracer.getInstance().reset();
                // Special book types send arg2 + 1 as the chapter, and others send -9527. The
                // trace and the token request use the same value, and the trace is reset first so
                // it holds only this request.
                ChapFeeTracer.getInstance().trace(new StringBuilder().append("chapFee,MSG_JNI_NEED_DOWN_DRM_TOKEN,bookId=")
                        .append(msg.arg1).append(",chapter=").append(isSpecialBookType() ? msg.arg2 + 1 : -9527).toString());
                requestDrmToken(msg.arg1, isSpecialBookType() ? msg.arg2 + 1 : -9527);
                break;
            case 90057:
                hideProgressDialog();
                onDrmReady();
                break;
            case 90058:
                ChapFeeTracer.getInstance().reset();
                // Uses the same chapter rule and trace reset as case 90056, for a token refresh.
                ChapFeeTracer.getInstance().trace(new StringBuilder().append("chapFee,MSG_JNI_DRM_TOKEN_EXPIRE,bookId=").append(msg.arg1)
                        .append(",chapter=").append(isSpecialBookType() ? msg.arg2 + 1 : -9527).toString());
                refreshDrmToken(msg.arg1, isSpecialBookType() ? msg.arg2 + 1 : -9527);
                break;
            case 90060:
                // Gesture paging applies only when the effect mode is not 3 and auto-scroll is
                // off. Bottom-to-top turns forward and top-to-bottom turns back.
                if (layoutCore.getcurrentEffectMode() != 3 && !layoutCore.mIsAutoScrolling) {
                    if (msg.arg1 == UICore.GestureDirection.Gesture_Direction_BT.ordinal()) {
                        layoutCore.onNextPage(0, 0);
                        break;
                    }
                    if (msg.arg1 == UICore.GestureDirection.Gesture_Direction_TB.ordinal()) {
                        layoutCore.onPrevPage(0, 0);
                    }
                }
                break;
            case 90062: {
                JNIMessageStrs strs = (JNIMessageStrs) msg.obj;
                if (strs != null) {
                    // Stores str1 as the key and str2 as the value. A repeated key overwrites the
                    // earlier value.
                    extraParams.put(strs.str1, strs.str2);
                }
                break;
            }
            case 90064:
                showMessageStrsCallOuter((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90066:
                LOG.E("BookBrowserFragment",
                        "\u5e95\u90e8 bar \u70b9\u51fb\u4e8b\u4ef6 -> MSG_JNI_INFOMATION_IDEA_CLICK");
                // Each early return consumes the click so nothing else acts on it. This happens
                // while finishing, on a quick repeat click, while the TTS return view is visible
                // (0 is View.VISIBLE), when it only closes the info popup, or when the info bar's
                // no-disturb or new-book-task text takes the click.
                if (isFinishing()) {
                    return true;
                }
                if (Util.inQuickClick()) {
                    return true;
                }
                if (ttsReturnView != null && ttsReturnView.getVisibility() == 0) {
                    return true;
                }
                if (infoBarPopup != null && infoBarPopup.isShowing()) {
                    infoBarPopup.hide();
                    return true;
                }
                if (ConfigMgr.getInstance().getReadConfig().enableShowBottomInfoBar()) {
                    if (BottomBarCenterNoDisturbInfo.INSTANCE.noDisturbInfoClickProxy()) {
                        return true;
                    }
                    if (!TextUtils.isEmpty(JNIPaintInfobar.getReplaceText(JNIPaintInfobar.KEY_NEW_BOOK_TASK))) {
                        return true;
                    }
                }
                break;
            case 90067: {
                int bookId = msg.arg1;
                int chapId = msg.arg2;
                // Downloads the public resource to the version-0 path. Once done, the file is
                // renamed to the path for the version the core reads from it.
                String serialResUrl = URL.URL_EPUB_PUB_RES_DOWNLOAD + "&bookId=" + bookId;
                String serialResPath = PATH.getSerializedEpubResPathName(bookId, 0);
                DownloadTaskInfo publicTask = new DownloadTaskInfo(bookId, serialResUrl, serialResPath);
                BookCacheManager.getInstance().startDownload(publicTask, new ChapterUpdateListener() {
                    @Override
                    public void update(ChapterTask task, boolean taskFinish, Object data) {
                        APP.hideProgressDialog();
                        String sdCardTestResult = "";
                        boolean isSuccess;
                        String serialResNewPath;
                        if (taskFinish) {
                            // If no file arrived but a local epub already exists, a normal open
                            // just refreshes the page and skips the rename and failure paths.
                            if (!BookBrowserFragment.this.autoOrderFlag && !FILE.isExist(serialResPath)
                                    && SerializedEpubHelper.hasLocalEpub(bookId)) {
                                BookBrowserFragment.this.refreshBookPage();
                                return;
                            }
                            int serialResVersion = core.getSerialEpubPubResVersion(serialResPath);
                            serialResNewPath = PATH.getSerializedEpubResPathName(bookId, serialResVersion);
                            // The write-check log is captured before the rename, so a failure
                            // report shows the state both before and after it.
                            sdCardTestResult = BookBrowserFragment.this.buildRenameLog(serialResPath, serialResNewPath, true);
                            isSuccess = FILE.rename(serialResPath, serialResNewPath);
                            // 重命名失败时以目标文件是否存在为准
                            if (!isSuccess) {
                                isSuccess = FILE.isExist(serialResNewPath);
                            }
                            if (isSuccess) {
                                if (!BookBrowserFragment.this.autoOrderFlag) {
                                    BookBrowserFragment.this.refreshBookPage();
                                } else {
                                    BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(true);
                                }
                            }
                        } else {
                            serialResNewPath = "";
                            isSuccess = taskFinish;
                        }
                        // On failure a normal open closes with a report. The report holds the task
                        // data, or, when the download finished, the write test and both rename
                        // logs. With automatic ordering the reader stays and tells the engine the
                        // chapter failed.
                        if (!isSuccess) {
                            if (!BookBrowserFragment.this.autoOrderFlag) {
                                StringBuilder errorBuilder = new StringBuilder();
                                errorBuilder.append("on case MSG.MSG_JNI_NEED_DOWN_PUBLIC_RES -- taskFinish=");
                                errorBuilder.append(taskFinish);
                                if (!taskFinish) {
                                    errorBuilder.append(" ; data=");
                                    errorBuilder.append(data == null ? "null" : data.toString());
                                } else {
                                    errorBuilder.append(" \uff1b ");
                                    errorBuilder.append(Util.testWriteFile());
                                    errorBuilder.append(" \uff1b ");
                                    errorBuilder.append(sdCardTestResult);
                                    errorBuilder.append(" \uff1b ");
                                    errorBuilder.append(BookBrowserFragment.this.buildRenameLog(serialResPath, serialResNewPath, false));
                                }
                                errorBuilder.append("::");
                                BookBrowserFragment.this.finishWithFailureResult(9, null, errorBuilder.toString());
                                BookBrowserFragment.this.finish();
                            } else {
                                BookBrowserFragment.this.layoutCore.onStopAutoScroll();
                                BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
                            }
                        }
                    }
                });
                break;
            }
            case 90070:
                updateProgress();
                // Progress is updated first, then the page turns forward only when the book's
                // chapter differs from arg1.
                if (book.getChapterIndex() != msg.arg1) {
                    layoutCore.onNextPage(0, 0);
                }
                break;
            case 90071: {
                // Free books and orders for another book are ignored.
                if (msg.obj != null && book != null && !book.isFreeBook()) {
                    ReadOrder order = (ReadOrder) msg.obj;
                    DownloadInfo downloadInfo = order.downloadInfo;
                    if (downloadInfo == null || downloadInfo.bookId != book.getBookItem().mBookID) {
                        break;
                    }
                    ChargingManager.getInstance().saveChargingInfo(order.chargingInfo.showAd,
                            order.downloadInfo.bookId, order.downloadInfo.chapterId);
                    showReadEndAd();
                    // The key is the book id digits followed by the chapter id digits. Case 90072
                    // builds the same key.
                    String key = String.valueOf(order.downloadInfo.bookId) + order.downloadInfo.chapterId;
                    ReadOrder cacheOrder = BookBrowserPresenter.readOrderCache.get(key);
                    if (cacheOrder != null) {
                        BookBrowserPresenter.readOrderCache.remove(cacheOrder);
                        // A fresh order keeps a preview or auto-buy switch already cached for this
                        // chapter. The error marker from case 90072 is never carried over.
                        if (!TextUtils.isEmpty(cacheOrder.mPreReadValue)
                                && !"fee_preview_load_error".equals(cacheOrder.mPreReadValue)) {
                            order.mPreReadValue = cacheOrder.mPreReadValue;
                        }
                        if (order.mFeePreInfo != null && cacheOrder.mFeePreInfo != null) {
                            order.mFeePreInfo.mAutoBuySwitch = cacheOrder.mFeePreInfo.mAutoBuySwitch;
                        }
                    }
                    order.timeStamp = System.currentTimeMillis();
                    BookBrowserPresenter.readOrderCache.put(key, order);
                    // Fee handling runs only for a priced chapter or fee type 4.
                    if (order.downloadInfo != null && order.chargingInfo != null
                            && (order.chargingInfo.price > 0.0F || order.chargingInfo.feeType == 4)) {
                        // If feeUnit was still 0 before this order, every fee page is refreshed
                        // with -2. Otherwise only this chapter's fee page is refreshed.
                        boolean pageTitleUpdated = mPresenter.feeUnit == 0;
                        mPresenter.feeUnit = order.downloadInfo.feeUnit;
                        // Preview loading starts only when the order has no preview text yet and a
                        // preview URL exists. With no URL, preview is turned off.
                        if (TextUtils.isEmpty(order.mPreReadValue)) {
                            if (TextUtils.isEmpty(order.downloadInfo.chapterPreReadUrl)) {
                                mPresenter.chapPreReadEnabled = false;
                            } else {
                                mPresenter.chapPreReadEnabled = true;
                                LOG.I("GZGZ_FEE", "loadChapPreRead:" + order.downloadInfo.chapterId);
                                mPresenter.loadChapPreRead(String.valueOf(order.downloadInfo.bookId), order);
                            }
                        } else {
                            mPresenter.chapPreReadEnabled = true;
                        }
                        if (pageTitleUpdated) {
                            refreshFeeHtml(-2);
                            break;
                        }
                        refreshFeeHtml(order.downloadInfo.chapterId);
                    }
                }
                break;
            }
            case 90072: {
                if (book != null && !book.isFreeBook()) {
                    int bookId = msg.arg1;
                    if (bookId != book.getBookItem().mBookID) {
                        break;
                    }
                    int chapId = msg.arg2;
                    String key = String.valueOf(bookId) + chapId;
                    ReadOrder order = BookBrowserPresenter.readOrderCache.get(key);
                    // The preview failed to load. A missing order gets a placeholder with the
                    // error marker, and an order with no preview gets the marker. Either way the
                    // fee page is redrawn once, and an order that already has a preview is left
                    // alone.
                    if (order == null) {
                        ReadOrder fakeOrder = new ReadOrder();
                        fakeOrder.mPreReadValue = "fee_preview_load_error";
                        fakeOrder.timeStamp = System.currentTimeMillis();
                        BookBrowserPresenter.readOrderCache.put(key, fakeOrder);
                        refreshFeeHtml(chapId);
                    } else if (TextUtils.isEmpty(order.mPreReadValue)) {
                        order.mPreReadValue = "fee_preview_load_error";
                        refreshFeeHtml(chapId);
                    }
                }
                if (readMenuBar != null && readMenuBar.isShown()) {
                    readMenuBar.refreshChapUI();
                }
                break;
            }
            case 90073:
                try {
                    if (msg.obj != null && book != null && !book.isFreeBook()) {
                        refreshFeeHtml((Integer) msg.obj);
                    }
                    // A pending preload runs 600 ms later as message 210004. The flag is cleared
                    // on both paths, and the dialog always closes.
                    if (isPendingPreload) {
                        isPendingPreload = false;
                        getHandler().sendEmptyMessageDelayed(210004, 600L);
                    }
                } catch (Exception e) {
                    isPendingPreload = false;
                } finally {
                    hideProgressDialog();
                }
                break;
            case 90075:
                try {
                    String chapIds = (String) msg.obj;
                    int chapIndex = getCurrentChapIndex();
                    // Ids are wrapped in commas so only whole ids match. With chapIds "3,12" and
                    // index 2, ",3,12," does not contain ",2,", while a plain search for "2" would
                    // match "12".
                    if (msg.arg1 == getBookId2() && !TextUtils.isEmpty(chapIds)) {
                        StringBuilder builder = new StringBuilder().append(",").append(chapIndex).append(",");
                        if (("," + chapIds + ",").contains(builder.toString())) {
                            layoutCore.reloadChapter();
                        }
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            case 90076:
                if (PluginRely.isDebuggable()) {
                    LOG.D("LISTEN_AND_READ",
                            "\u6536\u5230\u53ef\u4ee5\u542f\u52a8 tts \u64ad\u653e isCanStartTTSWhenPluginInstall\uff1a"
                            + canStartTtsWhenInstalled);
                }
                // TTS starts here only when a start was requested before the plugin was ready.
                if (canStartTtsWhenInstalled) {
                    startTts();
                }
                break;
            case 90100:
                setTtsPlaying(false);
                refreshTtsState(true);
                break;
            case 90102:
                // While the player ad pause flag is set, only a toast is shown and TTS is not
                // started.
                if (SPHelperTemp.getInstance().getBoolean("PLAYERPATCH_PAUSE_AD", false)) {
                    PluginRely.zyShowToast(APP.getString(R.string.sound_video_ad_interrupt_action_str));
                    break;
                }
                hideAllWindows();
                stopAutoRead();
                setTtsPlaying(true);
                TTSEntryUtils.goToPositionFromSentenceStart(((JNIMessageStrs) msg.obj).str1);
                break;
            case 90103:
                TTSEntryUtils.pauseTTS();
                break;
            case 90104:
                TTSEntryUtils.goToPositionFromSentenceStart(((JNIMessageStrs) msg.obj).str1);
                break;
            case 90200:
                if (Util.inQuickClick()) {
                    break;
                }
                // arg1 == 1 always leaves the reader. Other back events leave only outside TTS
                // mode. Either way a recommended book opens instead of finishing when one is
                // queued.
                if (msg.arg1 == 1) {
                    trackReturnClick("\u9605\u8bfb\u9875", "\u8fd4\u56de");
                    if (ChapterRecBookManager.getInstance().isNeedOpenRecordBook()) {
                        openRecommendBook();
                        break;
                    }
                    finish();
                    break;
                }
                if (!isInTtsMode()) {
                    trackReturnClick("\u9605\u8bfb\u9875", "\u8fd4\u56de");
                    if (ChapterRecBookManager.getInstance().isNeedOpenRecordBook()) {
                        openRecommendBook();
                        break;
                    }
                    finish();
                }
                break;
            case 90201:
                if (msg.obj != null && !isInTtsMode()) {
                    Point start = (JNIMessageInts) msg.obj;
                    BookBrowserEventReporter.getInstance()
                            .reportSwipe(!APP.isScreenPortrait ? "\u6a2a\u5c4f" : portrait, "\u53d6\u6d88\u7ffb\u9875",
                            BookBrowserEventReporter.formatPoint(start.x, start.y),
                            BookBrowserEventReporter.formatPoint(msg.arg1, msg.arg2));
                }
                break;
            case 90202:
                if (msg.obj != null && !isInTtsMode()) {
                    Point start = (JNIMessageInts) msg.obj;
                    BookBrowserEventReporter.getInstance()
                            .reportSwipe(!APP.isScreenPortrait ? "\u6a2a\u5c4f" : portrait, "\u4e0a\u6ed1",
                            BookBrowserEventReporter.formatPoint(start.x, start.y),
                            BookBrowserEventReporter.formatPoint(msg.arg1, msg.arg2));
                }
                break;
            case 90203:
                if (msg.obj != null && !isInTtsMode()) {
                    Point start = (JNIMessageInts) msg.obj;
                    BookBrowserEventReporter.getInstance()
                            .reportSwipe(!APP.isScreenPortrait ? "\u6a2a\u5c4f" : portrait, "\u4e0b\u6ed1",
                            BookBrowserEventReporter.formatPoint(start.x, start.y),
                            BookBrowserEventReporter.formatPoint(msg.arg1, msg.arg2));
                }
                break;
            case 90204:
                if (msg.obj != null && !isInTtsMode()) {
                    Point start = (JNIMessageInts) msg.obj;
                    BookBrowserEventReporter.getInstance()
                            .reportSwipe(!APP.isScreenPortrait ? "\u6a2a\u5c4f" : portrait, "\u53f3\u6ed1",
                            BookBrowserEventReporter.formatPoint(start.x, start.y),
                            BookBrowserEventReporter.formatPoint(msg.arg1, msg.arg2));
                }
                break;
            case 90205:
                if (msg.obj != null && !isInTtsMode()) {
                    Point start = (JNIMessageInts) msg.obj;
                    BookBrowserEventReporter.getInstance()
                            .reportSwipe(!APP.isScreenPortrait ? "\u6a2a\u5c4f" : portrait, "\u5de6\u6ed1",
                            BookBrowserEventReporter.formatPoint(start.x, start.y),
                            BookBrowserEventReporter.formatPoint(msg.arg1, msg.arg2));
                }
                break;
            case 90206:
                // Reports the page view with a 1-based chapter: arg1 0 is sent as "1".
                trackPageView(String.valueOf(msg.arg1 + 1), String.valueOf(msg.arg2));
                break;
            case 90207:
                if (PluginRely.isDebuggable()) {
                    LOG.E("lrAd",
                            "\u3010\u8fb9\u542c\u8fb9\u8bfb\u3011\u6536\u5230\u5f15\u64ce\u53d1\u6765\u7684\u6d88\u606f\u5373\u5c06\u5c55\u793a\u7684\u662f\u63d2\u9875\u5e7f\u544a");
                }
                autoFlipOnAd = true;
                break;
            case 90208:
                if (PluginRely.isDebuggable()) {
                    LOG.E("lrAd",
                            "\u3010\u8fb9\u542c\u8fb9\u8bfb\u3011\u6536\u5230\u5f15\u64ce\u53d1\u6765\u7684\u6d88\u606f\uff0c\u5f53\u524d\u662f\u81ea\u52a8\u7ffb\u9875");
                    LOG.E("lrAd",
                            "\u3010LR\u5e7f\u544a\u3011\u6536\u5230\u5f15\u64ce\u53d1 \u4fee\u6539 isCurrPageByAuto  \u4e3ature 1");
                }
                isCurrPageByAuto = true;
                break;
            // A page change also needs the page ad updated, so this case runs into 200005.
            case 200004:
                LOG.I("lrAd", "\u3010LR\u5e7f\u544a\u3011: \u5f15\u64ce\u8c03\u7528 MSG_ON_PAGE_CHANGE ");
                onPageChange();
                // falls through
            case 200005:
                updatePageAd();
                break;
            case 200201:
                adPageShowing = false;
                break;
            case 200202:
                adPageShowing = true;
                break;
            case 200301: {
                LOG.D("REWARD_MID_DRAW_VIDEO", " >>>> MSG_AD_NEXT_PAGE <<<< ");
                Bundle data = msg.getData();
                if (data != null) {
                    // If the page is still being dragged, the animation is aborted and no page
                    // turn happens.
                    if (data.getBoolean("isDraggingPage", false)) {
                        LOG.D("REWARD_MID_DRAW_VIDEO",
                                " >>>> \u7ffb\u9875\u51fa\u73b0\u52a8\u753b\u5f02\u5e38 <<<< ");
                        if (layoutCore != null) {
                            layoutCore.onAbortAnimation();
                        }
                        break;
                    }
                    nextPageFromAd();
                    break;
                }
                nextPageFromAd();
                break;
            }
            case 200302:
                if (layoutCore != null) {
                    // Turns back and then refreshes the page ad for the new page.
                    layoutCore.onPrevPage(0, 0);
                    updatePageAd();
                }
                break;
            case 210001:
                if (readTimer != null) {
                    LOG.D(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]",
                            "\u5f53\u524d\u9875\u4e00\u5206\u949f\u540e\u8c03\u7528\u4e86pause\uff0c\u5f53\u524d\u8ba1\u65f6\u6682\u505c");
                    readTimer.pause();
                }
                break;
            case 210003:
                if (readTimer != null) {
                    readTimer.setRunning(false);
                    // Restarts duration counting with the time elapsed since lastStartTime.
                    startReadDuration(System.currentTimeMillis() - lastStartTime);
                }
                break;
            case 210004:
                refreshPreloadHtml();
                break;
            case 210005:
                ideaHelper.refreshChapter(chapterIndex);
                break;
            case 210007:
                if (layoutCore != null) {
                    layoutCore.onRefreshInfobar();
                }
                break;
            case 210009: {
                Object payInfo = msg.obj;
                if (payInfo instanceof PayInfoBean) {
                    PayInfoBean bean = (PayInfoBean) payInfo;
                    requestChargeOrder(bean.cmdUrl, bean.payType, bean.isContinue, bean.positionType);
                }
                break;
            }
            case 210010: {
                LOG.D("REWARD_MID_DRAW_VIDEO", " >>>> MSG_REQUEST_READ_SNAP_SHOT <<<< ");
                if (layoutCore != null) {
                    JNIBitmap curBitmap;
                    // On a patch page the current image is taken from page index 1. The next-page
                    // image is not taken on an HTML fee page and stays null.
                    if (layoutCore.isPatchPageCur()) {
                        curBitmap = layoutCore.getPageBitmapByPageIndex(1);
                    } else {
                        curBitmap = layoutCore.getCurtPageBitmap();
                    }
                    JNIBitmap nextBitmap;
                    if (!layoutCore.isHtmlFeePageCur()) {
                        nextBitmap = layoutCore.getPageBitmapByPageIndex(2);
                    } else {
                        nextBitmap = null;
                    }
                    // 快照使用完毕后释放位图
                    Runnable releaseBitmaps = new Runnable() {
                        @Override
                        public void run() {
                            if (curBitmap != null) {
                                curBitmap.release();
                            }
                            if (nextBitmap != null) {
                                nextBitmap.release();
                            }
                        }
                    };
                    LOG.D("REWARD_MID_DRAW_VIDEO",
                            curBitmap != null
                            ? String.format(" >>>> \u9605\u8bfb\u5feb\u7167bp <<<< %s",
                            curBitmap.toString()) : " NULL ");
                    LOG.D("REWARD_MID_DRAW_VIDEO",
                            nextBitmap != null
                            ? String.format(" >>>> \u9605\u8bfb\u5feb\u7167bp2 <<<< %s",
                            nextBitmap.toString()) : " NULL ");
                    // Only a Callback payload receives the snapshot. The drag state is read before
                    // the animation is aborted, so the reply shows the drag that was in progress.
                    if (msg.obj instanceof Callback) {
                        Bundle bundle = new Bundle();
                        int chapIndexCur = layoutCore.getChapIndexCur();
                        int pageIndexCur = layoutCore.getPageIndexCur();
                        int nextChapterIndex = layoutCore.getNextChapterIndex(chapIndexCur, false);
                        boolean chapterLastPageCur = layoutCore.isChapterLastPageCur(true);
                        boolean draggingPage = layoutCore.isDraggingPage();
                        // adReadEndLayout must exist and have margin layout params. Its bottom
                        // margin is sent as the read-end ad height.
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) adReadEndLayout.getLayoutParams();
                        bundle.putInt("param_read_end_ad_status", adReadEndStatus);
                        bundle.putInt("param_read_end_ad_height", layoutParams.bottomMargin);
                        bundle.putInt("param_read_current_chapter_index", chapIndexCur);
                        bundle.putInt("param_read_current_page_index", pageIndexCur);
                        bundle.putInt("param_read_next_chapter_index", nextChapterIndex);
                        bundle.putBoolean("param_read_current_chapter_last_page", chapterLastPageCur);
                        bundle.putBoolean("isDraggingPage", draggingPage);
                        if (draggingPage) {
                            layoutCore.onAbortAnimation();
                        }
                        LOG.D("REWARD_MID_DRAW_VIDEO",
                                " >>>> \u5e95\u90e8\u901a\u680f\u72b6\u6001 <<<< " + adReadEndStatus + " \u9ad8\u5ea6\uff1a"
                                + layoutParams.bottomMargin);
                        LOG.D("REWARD_MID_DRAW_VIDEO",
                                " chapIndexCur " + chapIndexCur + " pageIndexCur\uff1a" + pageIndexCur
                                + " nextChapterIndex " + nextChapterIndex + " isChapterLastPageCur "
                                + chapterLastPageCur + " isDraggingPage " + draggingPage);
                        ((Callback) msg.obj).onReply(bundle,
                                curBitmap == null ? null : curBitmap.getBitmap(),
                                nextBitmap == null ? null : nextBitmap.getBitmap(), releaseBitmaps);
                    }
                }
                break;
            }
            case 210011:
                if (layoutCore != null) {
                    boolean patchPageCur = layoutCore.isPatchPageCur();
                    if (msg.obj instanceof Callback) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("param_read_is_patch_page_cur", patchPageCur);
                        ((Callback) msg.obj).onReply(bundle);
                    }
                }
                break;
            case 910034:
                SPHelperTemp.getInstance().setBoolean("guideOld19", true);
                // The guide flag is saved even when guide 19 is not showing, and the guide is
                // closed only if it is the current one.
                if (guideHelper != null && guideHelper.getCurrentGuide() == 19) {
                    guideHelper.dismiss();
                }
                break;
            case 910045:
                updateTtsBall(true);
                break;
            case 910046:
                updateTtsBall(false);
                break;
            case 910047:
                showTtsPanel();
                break;
            case 910048:
                hideTtsPanel();
                break;
            case 910049:
                refreshTtsPanel();
                break;
            case 910050:
                showReadEndAd();
                break;
            case 910051:
                showChapterEndAd();
                break;
            case 910052:
                resumeFromUnlock();
                break;
            case 910053:
                // The one pageJumpTask instance gets its new position before it is posted, so a
                // jump still queued uses the latest position.
                pageJumpTask.setPosition(msg.arg1);
                getHandler().post(pageJumpTask);
                break;
            case 910054:
                // Link and record jumps are ignored while the reader is closing.
                if (isReaderClosing()) {
                    break;
                }
                if (msg.obj != null) {
                    openBookFromUrl(String.valueOf(msg.obj));
                }
                break;
            case 910055:
                if (isReaderClosing()) {
                    break;
                }
                if (msg.obj instanceof JumpWithRecordInfo) {
                    jumpToRecordUrl((JumpWithRecordInfo) msg.obj);
                }
                break;
            case 910056:
                resetReadEndAd();
                break;
            case 910067:
                LOG.E("lrAd",
                        "\u3010\u8fb9\u542c\u8fb9\u8bfb\u3011\u6536\u5230\u81ea\u52a8\u7ffb\u8d70\u5e7f\u544a\u9875\u9762\u901a\u77e5 \u7ffb\u8d70\u5f53\u524d\u5e7f\u544a\u9875\u9762");
                flipAwayAdPage();
                break;
            case 920001:
                // Only for the open book. The engine is told of success only when no chapter
                // download was already running and arg1 is 1, and the downloading flag is then
                // cleared.
                if (msg.arg2 == getBookId2()) {
                    if (!isChapDownloading && msg.arg1 == 1) {
                        layoutCore.notifyDownLoadChapFinish(true);
                    }
                    refreshFeeHtml(-1);
                    isChapDownloading = false;
                }
                break;
            case 920002:
                if (isReopening) {
                    APP.showToast(APP.getString(R.string.refresh_tip_error));
                    finish();
                }
                break;
            case 920003:
                // The order dialog opens unless a chapter download is already running. Control
                // then falls into 920004.
                if (!isChapDownloading) {
                    APP.showProgressDialog(AppStrings.LOADING_TEXT, new ChapterFeeRequester.OrderCancelCallback());
                }
                // falls through
            case 920004:
                // Without automatic ordering the reader closes, and otherwise only the menu's
                // chapter UI is refreshed.
                if (!autoOrderFlag) {
                    finish();
                    break;
                }
                if (readMenuBar != null && readMenuBar.isShown()) {
                    readMenuBar.refreshChapUI();
                }
                break;
            case 920005: {
                if (!autoOrderFlag) {
                    Object reason = msg.obj;
                    String reasonText;
                    if (reason == null) {
                        reasonText = "";
                    } else {
                        reasonText = String.valueOf(reason);
                    }
                    // The failure reason is cut to its first 3000 characters before the report.
                    finishWithFailureResult(9, null,
                            "on case MSG.MSG_SERIALIZED_EPUB_CHAPFEE_FEETASK_FAIL::"
                            + (reasonText.length() > 3000 ? reasonText.substring(0, 3000) : reasonText));
                    finish();
                } else {
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                }
                if (readMenuBar != null && readMenuBar.isShown()) {
                    readMenuBar.refreshChapUI();
                }
                break;
            }
            case 920006:
            case 920007:
                // 920006 always passes true. 920007 passes addedFlag, which is false.
                return AdUtil.onBookAddedShelf(adView, msg.arg1, what == 920006 ? true : addedFlag);
            case 920008:
                // The global dialog flag is cleared before the queued dialog is shown.
                GlobalFieldRely.isShowingGlobalDialog = false;
                showPendingDialog();
                break;
            case 920017:
                checkPendingDialog();
                break;
            case 920018:
                handleAdMessage(msg);
                break;
            case 920036:
                showPendingDialog();
                break;
            case 920038:
                if (layoutCore != null) {
                    layoutCore.setAdItemCallback(adItemCallback);
                }
                break;
            case 920054:
                if (this.mControl.isShowing(900000000) && readMenuBar != null) {
                    readMenuBar.removeListenAndReadTips();
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
