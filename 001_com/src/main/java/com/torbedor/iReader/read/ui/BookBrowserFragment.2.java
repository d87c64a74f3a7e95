package com.torbedor.iReader.read.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.UICore;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Entrance.EntranceJumper;
import com.torbedor.iReader.Platform.Collection.behavior.BookshelfEvents;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.bookshelf.manager.NotificationRemindManager;
import com.torbedor.iReader.core.fee.FeeHelper;
import com.torbedor.iReader.core.serializedEpub.bean.FeeButton;
import com.torbedor.iReader.core.serializedEpub.bean.LockInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.core.serializedEpub.bean.VipOrderExt;
import com.torbedor.iReader.core.serializedEpub.bean.VipOrderRechargeBean;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.local.ui.ActivityLocalImage;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.OnlineBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.task.ConfigItem;
import com.torbedor.iReader.read.task.NewUserGoldConfig;
import com.torbedor.iReader.read.task.ReadGoldTask;
import com.torbedor.iReader.read.task.ReadTaskConfig;
import com.torbedor.iReader.read.task.ReadTaskListener;
import com.torbedor.iReader.read.ui.bean.ColdBook;
import com.torbedor.iReader.task.GoldTaskListener;
import com.torbedor.iReader.task.gold.view.GoldTaskProgressLayout;
import com.torbedor.iReader.task.gold2.bean.RedEnvelopesTask;
import com.torbedor.iReader.task.read.ReadTaskProgressManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.FooterView;
import com.torbedor.iReader.ui.view.RatingBar2;
import com.torbedor.iReader.ui.view.bookCityWindow.AnimStateListener;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityJsListener;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityListener;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WebEventListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.voice.entity.Relation;

import fee.FeeManager;
import idea.LocalIdeaDao;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import permission.PermissionChecker;
import screenshot.ScreenshotObserver;
import vip.AppPrivacyConfig;
import voice.LogoView;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {

    /**
     * Weak, so this static field does not keep a destroyed fragment alive. It points to the most
     * recently constructed instance.
     */
    private static WeakReference<BookBrowserFragment> instanceRef;
    private BookHighLight highLight;
    public BaseBook book;
    private boolean adRemoved;
    private String bookCityUrl;
    SystemBarTintManager statusBarTint;
    private AddShelfDialog addShelfDialog;
    private boolean isImmersive;
    String bookId;
    private boolean bookCityUrlValid;
    private boolean hasOpened;
    private IAdView adView;
    private ReadGoldController goldController;
    private IAdView adViewLeft;
    boolean isPageTurning;
    public LayoutCore layoutCore;
    private IAdView chapterEndAdView;
    private ReadTaskProgressManager readTaskProgressManager;
    private AlertDialog alertDialog;
    private Relation relation;
    private IAdView videoAdView;
    private JNIAdItem videoAdItem;
    private ReaderController readerController;
    private boolean isInited;
    private boolean isLoaded;
    private String bookPath;
    private String bookName;
    private String chapterName;
    private String fromSource;
    private boolean isPageShown;
    private FooterView chapterCommentView;
    private WindowBase contentWindow;
    private int goldCoin;// 当前金币数量
    private WindowBase topWindow;
    private FrameLayout contentLayout;
    private CommonWindow commonWindow;
    private Rect touchRect;
    private AbsWindow popupWindow;
    private WindowWebView bookCityWebView;
    public String fromPage;
    /**
     * -1 means no page index has been recorded yet.
     */
    private int lastPageIndex = -1;
    private RectF pageRect = null;
    private Time lastTime = new Time();
    private MotionEvent lastMotionEvent = null;
    private boolean bookCityRedirect = true;
    /**
     * These are fixed in the constructor at 10000 ms (10 s) and 300000 ms (5 min).
     */
    private final int adWaitMillis;
    private final int adRefreshMillis;
    private GoldTaskListener readDurationListener;
    private BookBrowserTtsCallback ttsCallback;
    private boolean isPageAdDialogShowing;
    private boolean isExitRequested;
    private boolean isFirstResume;
    private boolean isAutoBuyChecked;
    private boolean isTtsStarted;
    private boolean isMenuShowing;
    private FeeManager feeManager;
    private int lastChapterIndex;
    private String pendingUrl;
    private String pendingChapterName;
    boolean isVipShown;
    private boolean isUnlockShown;
    private boolean isFeeFlow;
    private boolean isFullScreenAd;
    private long lastClickTime;
    private long lastReadTime;
    boolean isCloseAnimating;
    private Rect tempRect;
    private boolean isAdLoaded;
    boolean isAdShowing;
    boolean isCurrPageByAuto;
    private SparseArray<FooterView> chapterCircleViews;
    private List<Integer> menuIds;
    private final ScreenshotObserver.Listener screenshotListener;
    private boolean isGoldTaskStarted;
    private ReadTaskListener readTaskListener;
    private SparseArray<RedEnvelopesTask> redEnvelopeTasks;
    boolean isRedPacketShown;
    private BookOpenRunnable bookOpenRunnable;
    // 用于自动购买时弹出提示的倒计时
    private int countdownSeconds;
    private Runnable countdownRunnable;
    private ColdBook coldBook;
    public PageJumpTask pageJumpTask;
    private Runnable removePatchPageRunnable;
    private Runnable reloadPageRunnable;
    private Runnable refreshPageRunnable;
    boolean refreshPending;
    Runnable hideBarRunnable;
    private AddShelfDialog.AddShelfListener addShelfListener;
    private Runnable selectImageRunnable;
    private PermissionChecker.ShareCallback permissionCallback;
    private JNIAdItemCallback adItemCallback;
    private BookCityListener bookCityListener;
    private AnimStateListener animStateListener;
    private BookCityJsListener bookCityJsListener;
    private WebEventListener webEventListener;
    private LogoView.RelationListener relationListener;
    private ActionObservable.ActionReceiver ideaActionReceiver;
    private boolean isTtsMode;
    private int lastOrientation;
    private boolean isEpubFontSwitching;
    private boolean isNightModeChanged;
    private int lastAdPageIndex;
    boolean isMultiWindow;
    boolean isScreenOff;
    private final PageView.AdPageVideoBitmapCallback adPageVideoBitmapCallback;
    private PageAdDialog.Listener pageAdDialogListener;
    private RatingBar2.OnRatingListener ratingListener;
    private UnlockOrderListener unlockOrderListener;
    private SparseArray<WeakReference<ReadOrderItem>> readOrderItems;
    private ReadOrderView.FeeButtonListener feeButtonListener;
    private FooterView.ActionListener footerActionListener;
    private int pageDirection;
    public float readProgress;
    private int targetChapterIndex;

    /**
     * A single instance is created in the constructor and reused. Call setPosition before posting
     * it. If the position changes while a post is still pending, the pending run uses the new
     * position.
     */
    public class PageJumpTask implements Runnable {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            dismissPatchPage(position);
        }

    }

    /**
     * Static, so a pending post of this runnable holds no reference to the fragment.
     */
    public static class BookOpenRunnable implements Runnable {

        /**
         * bookId in database
         */
        private Integer bookId;

        public Integer getBookId3() {
            return bookId;
        }

        public void setBookId(Integer bookId) {
            this.bookId = bookId;
        }

        @Override
        public void run() {
            // getBookId3() is unboxed here, so setBookId must have been called with a non-null
            // value before this runs. Otherwise a NullPointerException is thrown.
            EntranceJumper.jump(DBAdapter.getInstance().queryBookID(getBookId3().intValue()));
        }

    }

    /**
     * Every listener and runnable is created once here and reused for the fragment's lifetime.
     */
    public BookBrowserFragment() {
        adWaitMillis = 10000;
        adRefreshMillis = 300000;
        readDurationListener = new ReadDurationListener(this);
        ttsCallback = new BookBrowserTtsCallback(this);
        isPageAdDialogShowing = false;
        isExitRequested = false;
        isFirstResume = true;
        isAutoBuyChecked = false;
        isTtsStarted = false;
        isMenuShowing = false;
        feeManager = FeeManager.getInstance();
        lastChapterIndex = -1;
        pendingUrl = null;
        pendingChapterName = null;
        isVipShown = false;
        isUnlockShown = false;
        isFeeFlow = false;
        isFullScreenAd = false;
        lastClickTime = 0L;
        lastReadTime = 0L;
        isCloseAnimating = false;
        tempRect = new Rect();
        isAdLoaded = false;
        isAdShowing = false;
        isCurrPageByAuto = false;
        chapterCircleViews = new SparseArray<>();
        menuIds = new ArrayList<>();
        screenshotListener = new ScreenshotObserver.Listener() {
            @Override
            public void onScreenshot(String path) {
                // Each guard returns silently. Sharing happens only for a real book id, while no
                // ad or global dialog is showing, and only while the fragment is resumed.
                if (MineRely.isMultiPackage()) {
                    return;
                }
                if (GlobalFieldRely.isShowingGlobalDialog) {
                    return;
                }
                if (getBookId2() <= 0) {
                    return;
                }
                if (isAdvShowing()) {
                    return;
                }
                if (!mIsOnResume) {
                    return;
                }
                // layoutCore is read once into a local variable, so the null check and the call
                // see the same object.
                UICore core = layoutCore;
                if (core == null) {
                    return;
                }
                shareBookText(core.getCurtPageContentNoImage());
                // A JSONException only drops the tracking event. The share above has already been
                // started.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("from_page", fromPage);
                    jsonObject.put("page", getFragmentScreenName());
                    jsonObject.put("block", "item");
                    jsonObject.put("position", "\u622a\u56fe\u5206\u4eab");
                    jsonObject.put("content", "\u5206\u4eab");
                    jsonObject.put("item_id", getBookIdString());
                    MineRely.sensorsTrack("click_Item", jsonObject);
                } catch (JSONException e) {
                }
            }
        };
        isGoldTaskStarted = false;
        readTaskListener = new ReadTaskListener() {
            @Override
            public void showTaskPopup(ReadGoldTask task) {
                // The task popup is shown only while the presenter's view is still attached.
                if (mPresenter.isViewAttached()) {
                    showReadGoldTask(task);
                }
            }

            @Override
            public void updateFloatConfig(ReadTaskConfig config) {
                getSecondaryHelper().updateFloatConfig(config);
            }

            @Override
            public void updateGoldNum(int goldNum) {
                // goldNum is a static field, so the value is shared by every
                // GoldTaskProgressLayout.
                GoldTaskProgressLayout.goldNum = goldNum;
                if (readTaskProgressManager != null) {
                    readTaskProgressManager.getTaskByOpenBookConfig();
                    LOG.I("\u52a8\u8c03\u5f39\u7a97",
                            "\u5f00\u4e66\u65f6\u68c0\u67e5\u662f\u5426\u5c55\u793a\u7ffb\u500d\u6c14\u6ce1");
                    // The pop text is shown only while the manager is in its multiple state.
                    if (readTaskProgressManager.isInMultipleStatus()) {
                        LOG.I("\u52a8\u8c03\u5f39\u7a97",
                                "\u5f00\u4e66\u65f6\u68c0\u67e5\u662f\u5426\u5c55\u793a\u7ffb\u500d\u6c14\u6ce1\uff0c\u76ee\u524d\u6b63\u5728\u7ffb\u500d\u4e2d\uff0c\u5c55\u793a\u7ffb\u500d\u6c14\u6ce1");
                        readTaskProgressManager.showPopText();
                    }
                }
                if (goldController != null) {
                    goldController.refreshGold();
                }
            }

            @Override
            public void updateNewUserGoldDialogConfig(NewUserGoldConfig config) {
                getPrimaryHelper().updateNewUserGoldDialogConfig(config);
            }

            @Override
            public void updateTotalCoin(int totalCoin) {
                if (PluginRely.isDebuggable()) {
                    LOG.D("gold_recon", "\u5f00\u4e66\u540e\u5f53\u524d\u8d26\u53f7\u91d1\u5e01\u6570\uff1a" + totalCoin);
                }
                goldCoin = totalCoin;
            }

            // These callbacks take no action in this fragment.
            @Override
            public void showNewUserPopup(ConfigItem item) {
            }

            @Override
            public void updateHalfWelfareUrl(String url) {
            }
        };
        redEnvelopeTasks = new SparseArray<>();
        isRedPacketShown = false;
        bookOpenRunnable = new BookOpenRunnable();
        countdownSeconds = 8;
        countdownRunnable = new Runnable() {

            @Override
            public void run() {
                // The counter is decremented before it is checked. With the initial value of 8,
                // the first run already shows 7.
                countdownSeconds--;

                if (countdownSeconds >= 0) {
                    // The runnable reposts itself only while the counter is still above zero, so
                    // the chain stops by itself. Starting from 8, it runs eight times one second
                    // apart, shows 7 down to 0, and dismisses the dialog on the run that reaches
                    // 0. This runnable never resets the counter.
                    if (countdownSeconds > 0) getHandler().postDelayed(countdownRunnable, 1000L);

                    if (alertDialog != null && alertDialog.isShowing()) {
                        TextView tv = ((TextView) alertDialog.findViewById(R.id.countdown_textView));
                        tv.setText(String.valueOf(countdownSeconds));

                        if (countdownSeconds == 0) {
                            alertDialog.dismiss();
                        }
                    }
                }
            }
        };
        coldBook = new ColdBook();
        pageJumpTask = new PageJumpTask();
        removePatchPageRunnable = new Runnable() {
            @Override
            public void run() {
                removeCurtPatchPageChecked();
            }
        };
        reloadPageRunnable = new Runnable() {
            @Override
            public void run() {
                reloadCurrentPage();
            }
        };
        refreshPageRunnable = new Runnable() {
            @Override
            public void run() {
                // refreshPending is cleared only when a refresh actually ran. With no layoutCore
                // it stays set.
                if (layoutCore != null) {
                    layoutCore.onRefreshPage(true);
                    refreshPending = false;
                }
            }
        };
        refreshPending = false;
        hideBarRunnable = new Runnable() {
            @Override
            public void run() {
                SystemBarUtil.setSystemBarEnabled(statusBarTint, false);
            }
        };
        addShelfListener = new AddShelfDialog.AddShelfListener() {

            @Override
            public void onDismiss() {
                APP.showToast(APP.getString(R.string.toast_add_bookshelf_success));
            }

            @Override
            public void onLeftClick() {
                if (addShelfDialog != null) {
                    addShelfDialog.dismiss();
                }
            }

            @Override
            public void onRightClick() {
                NotificationRemindManager.gotoSet(getContext());
            }
        };
        selectImageRunnable = new Runnable() {

            @Override
            public void run() {
                hideStatusBarOnKitKat();
                Intent it = new Intent(getActivity(), ActivityLocalImage.class);
                it.putExtra("BookPath", "");
                // Request code 9 identifies the local image picker result. The BookPath extra is
                // passed as empty.
                startActivityForResult(it, 9);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            }
        };
        permissionCallback = new PermissionChecker.ShareCallback() {
            @Override
            public void onPermissionResult(boolean isGrant) {
                // The pending permission request is cleared before the result is reported.
                PermissionChecker.clearPending();
                BookshelfEvents.reportPermissionAgreeClick(isGrant);
            }
        };
        adItemCallback = new JNIAdItemCallback() {
            private void logEvent(String event, JNIAdItem jniAdItem) {
                StringBuilder log = new StringBuilder();
                log.append(event).append(":");
                // A null item is logged as ",null:" so null callbacks can still be told apart in
                // the log.
                if (jniAdItem == null) {
                    log.append(",null:");
                } else {
                    log.append(",jniAdItem:").append(jniAdItem.toString());
                    final int adViewId = jniAdItem.adDataSourceType;
                    log.append(",adViewId:").append(adViewId);
                }
                log.append(",adRemovePatch:").append(adRemoved);
                LOG.I("JNIAdItemCallback", log.toString());
            }

            @Override
            public void onDestory(final JNIAdItem jniAdItem) {
                logEvent("onDestory", jniAdItem);
                if (jniAdItem == null) {
                    return;
                }
                removePageMark(jniAdItem.adId);
                if (getActivity() != null && !getActivity().isFinishing() && contentLayout != null) {
                    final int adId = jniAdItem.adId;
                    final int adDataSourceType = jniAdItem.adDataSourceType;
                    // Id 1006 is destroyed later, through contentLayout's message queue. Id 1008
                    // destroys no view here. Id 1017 uses chapterEndAdView, and every other id
                    // uses adView.
                    if (adId == 1006) {
                        contentLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                destroyJniAd(adViewLeft, adId, adDataSourceType);
                            }
                        });
                    } else if (adId != 1008) {
                        if (adId == 1017) {
                            destroyJniAd(chapterEndAdView, adId, adDataSourceType);
                        } else {
                            destroyJniAd(adView, adId, adDataSourceType);
                        }
                    }
                }
            }

            @Override
            public void onHide(JNIAdItem jniAdItem) {
                logEvent("onHide", jniAdItem);
            }

            @Override
            public void onManageDetailPage() {
                logEvent("onManageDetailPage", null);
            }

            @Override
            public void onShow(JNIAdItem jniAdItem) {
                logEvent("onShow", jniAdItem);
            }
        };
        bookCityListener = new BookCityListener() {
            @Override
            public void onCityInfo(String cityInfo) {
                try {
                    JSONObject jobj = new JSONObject(cityInfo);
                    // An empty url turns off the redirect and marks the URL invalid. A non-empty
                    // url only sets bookCityUrlValid and leaves bookCityRedirect as it was. A
                    // parse failure leaves all three fields unchanged.
                    bookCityUrl = jobj.optString("url", "");
                    if (TextUtils.isEmpty(bookCityUrl)) {
                        bookCityRedirect = false;
                        bookCityUrlValid = false;
                        return;
                    }
                    bookCityUrlValid = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        animStateListener = new AnimStateListener() {

            // States 1 to 4 drive the window. State 4 posts the removal to the application
            // handler, so the window is removed after this callback returns.
            @Override
            public void onStateChanged(int state) {
                if (commonWindow == null) {
                    return;
                }
                switch (state) {
                    case 1:
                        commonWindow.setVisibility(View.VISIBLE);
                        commonWindow.setTitleVisible(true);
                        commonWindow.updateTouchRect(bookCityWebView.getTop());
                        break;
                    case 2:
                        if (commonWindow.isContentEnabled()) {
                            commonWindow.setBackgroundColor(APP.getResources().getColor(R.color.search_harf_transparent_bg));
                        }
                        break;
                    case 3:
                        if (commonWindow != null && commonWindow.isContentEnabled()) {
                            commonWindow.setBackgroundColor(APP.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 4:
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                removeCommonWindow();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };
        bookCityJsListener = new BookCityJsListener() {

            @Override
            public void onJsCall(final String json) {
                // This returns without action when there is no current activity. JSON parsing and
                // all WebView calls happen on the UI thread.
                if (APP.getCurrActivity() == null) {
                    return;
                }
                APP.getCurrActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (commonWindow == null || bookCityWebView == null) {
                            return;
                        }
                        // Order matters. The before_close function runs first, then the window is
                        // closed, then either a redirect or the callback runs. A redirect takes
                        // precedence over the callback. For example, before_close "f" with data
                        // "1" loads "javascript:f(1)". With empty data it loads "javascript:f()".
                        try {
                            JSONObject jobj = new JSONObject(json);
                            String backHandler = jobj.optString("callback", null);
                            String data = jobj.optString("data", "");
                            String beforeClose = jobj.optString("before_close", "");
                            String redirect = jobj.optString("location", "");
                            if (!StringUtil.isEmpty(beforeClose) && !StringUtil.isEmpty(data)) {
                                String url = "javascript:" + beforeClose + "(" + data + ")";
                                bookCityWebView.loadUrl(url);
                                SensorsDataAutoTrackHelper.loadUrl2(bookCityWebView, url);
                            } else if (!StringUtil.isEmpty(beforeClose)) {
                                String url = "javascript:" + beforeClose + "()";
                                bookCityWebView.loadUrl(url);
                                SensorsDataAutoTrackHelper.loadUrl2(bookCityWebView, url);
                            }
                            BookCityWindowManager.getInstance().closeWindow(4, commonWindow);
                            if (!StringUtil.isEmpty(redirect)) {
                                bookCityWebView.loadUrl(redirect);
                                SensorsDataAutoTrackHelper.loadUrl2(bookCityWebView, redirect);
                            } else if (!StringUtil.isEmpty(backHandler) && !StringUtil.isEmpty(data)) {
                                String url = "javascript:" + backHandler + "(" + data + ")";
                                bookCityWebView.loadUrl(url);
                                SensorsDataAutoTrackHelper.loadUrl2(bookCityWebView, url);
                            } else if (!StringUtil.isEmpty(backHandler)) {
                                String url = "javascript:" + backHandler + "()";
                                bookCityWebView.loadUrl(url);
                                SensorsDataAutoTrackHelper.loadUrl2(bookCityWebView, url);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        webEventListener = new WebEventListener() {

            @Override
            public void onWebEvent(WindowWebView webView, int eventId, final Object params) {
                // Only event 2 is handled, and its params are cast to String and used as the
                // window title.
                if (eventId == 2) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (commonWindow != null) {
                                commonWindow.setTitle(true, (String) params);
                            }
                        }
                    });
                }
            }
        };
        relationListener = new LogoView.RelationListener() {
            @Override
            public void onRelation(Relation r) {
                // Receiving a relation also marks hasOpened.
                relation = r;
                hasOpened = true;
            }
        };
        ideaActionReceiver = new ActionObservable.ActionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent == null ? null : intent.getExtras();
                if (bundle == null) return;
                final int ideaBookId = bundle.getInt("bookid");
                // Only ideas for this book are handled, and the broadcast is then stopped so no
                // other receiver gets it. A missing "bookid" extra reads as 0.
                if (ideaBookId == book.getBookInfo().mBookID) {
                    ideaActionReceiver.abortBroadcastImp();// 打断广播传递
                    final String uniqueKey = bundle.getString("uniquechek");
                    final boolean isHighLight = bundle.getBoolean("type");
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LocalIdeaBean bean;
                            // The "type" extra selects the source. True reads from the highlight
                            // table by book id and key; false reads from LocalIdeaDao by key
                            // alone.
                            if (isHighLight) {
                                bean = DBAdapter.getInstance().queryHighLightByUnique(ideaBookId, uniqueKey);
                            } else {
                                bean = LocalIdeaDao.getInstance().query(uniqueKey);
                            }
                            book.addIdea(bean);
                            scheduleDelayedRun();
                        }
                    });
                }
            }
        };
        isTtsMode = false;
        lastOrientation = -1;
        isEpubFontSwitching = false;
        isNightModeChanged = false;
        lastAdPageIndex = -1;
        isMultiWindow = false;
        isScreenOff = false;
        adPageVideoBitmapCallback = new PageView.AdPageVideoBitmapCallback() {
            @Override
            public boolean drawVideoBitmap(Canvas canvas, int pageIndex) {
                if (videoAdView != null && videoAdItem != null) {
                    int adId = videoAdItem.adId;
                    int adDataSourceType = videoAdItem.adDataSourceType;
                    return AdUtil.drawVideoBitmap(canvas, videoAdView, adId, adDataSourceType);
                }
                return false;
            }

            @Override
            public boolean isNeedDrawVideoBitmap(int pageIndex) {
                // Video bitmaps are considered only in effect mode 1. The first between-page item
                // whose view reports a video ad wins. Its view and item are cached in videoAdView
                // and videoAdItem for drawVideoBitmap.
                if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 1) {
                    UICore core = layoutCore;
                    if (core != null && core.getPageAdList(pageIndex) != null
                            && layoutCore.getPageAdList(pageIndex).length > 0) {
                        for (JNIAdItem item : layoutCore.getPageAdList(pageIndex)) {
                            if (item != null && item.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                                int adId = item.adId;
                                int adDataSourceType = item.adDataSourceType;
                                IAdView view = null;
                                // Id 1006 maps to adViewLeft, and the listed ids map to adView.
                                // Any other id leaves view null, and null is what AdUtil.isVideoAd
                                // then receives.
                                if (1006 == adId) {
                                    view = adViewLeft;
                                } else if (1000 == adId || 1020 == adId || 1021 == adId || 1023 == adId || 1022 == adId
                                        || 1019 == adId || 1027 == adId || 1028 == adId || 1029 == adId || 1036 == adId) {
                                    view = adView;
                                }
                                if (AdUtil.isVideoAd(view, adId, adDataSourceType)) {
                                    videoAdView = view;
                                    videoAdItem = item;
                                    return true;
                                }
                            }
                        }
                    }
                }
                // Returning false does not clear videoAdView or videoAdItem, so an earlier match
                // stays cached.
                return false;
            }
        };
        pageAdDialogListener = new PageAdDialog.Listener() {
            @Override
            public void onOpenVip() {
                Bundle bundle = new Bundle();
                bundle.putString("event_source_detail", "page_ad");
                AppPrivacyConfig.getInstance().openVipPage(0, false, -1, bundle);
            }

            @Override
            public void onClose(Dialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFinish(boolean handled, boolean resumeScroll, final Dialog dialog) {
                // Auto-scroll resumes at once, while the dialog dismissal is posted and runs
                // later.
                if (layoutCore != null && resumeScroll) {
                    layoutCore.onResumeAutoScroll();
                }
                if (dialog != null && getHandler() != null) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onDismiss() {
                isPageAdDialogShowing = false;
            }
        };
        ratingListener = new RatingBar2.OnRatingListener() {
            @Override
            public void onRatingChanged(RatingBar2 bar, int rating) {
                // Rapid repeated taps and offline state both stop the rating before it reaches the
                // presenter.
                if (Util.inQuickClick()) {
                    return;
                }
                if (NetworkUtil.isNetworkUnavailable()) {
                    APP.showToast(R.string.no_net_tip);
                    return;
                }
                mPresenter.submitRating(rating);
            }
        };
        unlockOrderListener = new UnlockOrderListener() {
            @Override
            public void onCoinUnlock(LockInfo lockInfo) {
                if (lockInfo == null) {
                    return;
                }
                // The unlock targets the chapter after the current one. A current index of 4
                // unlocks chapter 5.
                int chapIndex = book.getCurrentIndex() + 1;
                if (checkOrderExpired(chapIndex, "\u91d1\u5e01\u89e3\u9501")) {
                    return;
                }
                int feeType = FeeManager.getInstance().getFeeType(chapIndex);
                // An amount equal to goldNum is enough. For fee type 1, FeeManager is reset before
                // the highlight load starts.
                if (lockInfo.amount >= lockInfo.goldNum) {
                    if (feeType == 1) {
                        FeeManager.getInstance().reset();
                    }
                    loadHighlightAsync(chapIndex, lockInfo.orderId, 20);
                    AdEventReporter.reportUnlockEvent("\u91d1\u5e01\u89e3\u9501", getBookIdString(), chapIndex, feeType, "");
                } else {
                    AdEventReporter.reportUnlockEvent("\u91d1\u5e01\u89e3\u9501\u4f59\u989d\u4e0d\u8db3",
                            getBookIdString(), chapIndex, feeType, "");
                    APP.showToast("\u91d1\u5e01\u4f59\u989d\u4e0d\u8db3\uff0c\u798f\u5229\u9875\u53ef\u8d5a\u53d6\u66f4\u591a\u91d1\u5e01");
                }
            }

            @Override
            public void onVideoUnlock(final View resultView, final ReadOrder readOrder, Bundle readBookInfo) {
                if (readBookInfo != null) {
                    AdUtil.startAdWall("VIDEOUNLOCKAND_GGQ", readBookInfo, new com.torbedor.iReader.module.idriver.Callback() {
                        @Override
                        public void onReply(Bundle output, Object... params) {
                            // Success needs both the matching command string and a reward count
                            // above 0. If the command matches with a count of 0, the view is
                            // rebound to the original order instead.
                            boolean successVideoCmd = output != null && "listen_ad_wall_gain_ad_wall_reward_command_reward_count"
                                    .equals(output.getString("listen_ad_wall_gain_ad_wall_reward_command_2"));
                            // 奖励次数大于0才算解锁成功
                            boolean successAd = successVideoCmd
                                    && output.getInt("listen_ad_wall_gain_ad_wall_reward_command_reward_count", 0) > 0;
                            if (successAd) {
                                PluginRely.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The order cache is cleared before the refresh, so the
                                        // refreshed order is fetched again rather than read from
                                        // the cache.
                                        if (BookBrowserPresenter.orderCache != null) {
                                            BookBrowserPresenter.orderCache.clear();
                                        }
                                        int orderIndex = book.getCurrentIndex();
                                        mPresenter.refreshReadOrder(String.valueOf(book.getBookInfo().mBookID), orderIndex);
                                    }
                                });
                            } else if (successVideoCmd && resultView instanceof UnlockOrderView) {
                                ((UnlockOrderView) resultView).bindOrder(readOrder);
                            }
                        }
                    });
                } else if (readOrder != null && readOrder.lockInfo != null) {
                    onWatchAdUnlock(readOrder.lockInfo);
                }
            }

            @Override
            public void onGoldUnlock(final View resultView, final ReadOrder readOrder, Bundle readBookInfo) {
                if (readBookInfo != null) {
                    AdUtil.startAdWall("GGQGOLDUNLOCK", readBookInfo, new com.torbedor.iReader.module.idriver.Callback() {
                        @Override
                        public void onReply(Bundle output, Object... params) {
                            boolean successVideoCmd = output != null && "listen_ad_wall_gain_ad_wall_reward_command_reward_count"
                                    .equals(output.getString("listen_ad_wall_gain_ad_wall_reward_command_2"));
                            // 奖励次数大于0才算解锁成功
                            boolean successAd = successVideoCmd
                                    && output.getInt("listen_ad_wall_gain_ad_wall_reward_command_reward_count", 0) > 0;
                            if (successAd) {
                                PluginRely.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (BookBrowserPresenter.orderCache != null) {
                                            BookBrowserPresenter.orderCache.clear();
                                        }
                                        int orderIndex = book.getCurrentIndex();
                                        mPresenter.refreshReadOrder(String.valueOf(book.getBookInfo().mBookID), orderIndex);
                                    }
                                });
                            } else if (successVideoCmd && resultView instanceof UnlockOrderView) {
                                ((UnlockOrderView) resultView).bindOrder(readOrder);
                            }
                        }
                    });
                } else if (readOrder != null && readOrder.lockInfo != null) {
                    onCoinUnlock(readOrder.lockInfo);
                }
            }

            @Override
            public void clickOpenVip() {
                int orderIndex = book.getCurrentIndex() + 1;
                AdEventReporter.reportUnlockEvent("\u8d2d\u4e70\u4f1a\u5458\u89e3\u9501", getBookIdString(), orderIndex,
                        FeeManager.getInstance().getFeeType(orderIndex), "");
                Bundle bundle = new Bundle();
                bundle.putString("bundle_page_source", "book_content_unlock");
                bundle.putString("event_source_detail", "lock_ad");
                AppPrivacyConfig.getInstance().openVipPage(0, false, -1, bundle);
            }

            @Override
            public void onGiftUnlock(LockInfo lockInfo) {
                int orderIndex = book.getCurrentIndex() + 1;
                if (!TextUtils.isEmpty(lockInfo.orderId)) {
                    AdEventReporter.reportUnlockEvent("\u8d60\u9001\u89e3\u9501", bookId, orderIndex,
                            FeeManager.getInstance().getFeeType(orderIndex), "");
                    // Gift unlock proceeds only when the lock carries an order id.
                    loadHighlightAsync(orderIndex, lockInfo.orderId, 30);
                }
            }

            @Override
            public void onWatchAdUnlock(LockInfo lockInfo) {
                if (lockInfo == null) {
                    return;
                }
                int chapIndex = book.getCurrentIndex() + 1;
                if (checkOrderExpired(chapIndex, "\u89c2\u770b\u5e7f\u544a\u89e3\u9501")) {
                    return;
                }
                int feeType = FeeManager.getInstance().getFeeType(chapIndex);
                // For fee type 1, FeeManager is reset before the unlock is reported and requested.
                if (feeType == 1) {
                    FeeManager.getInstance().reset();
                }
                AdEventReporter.reportUnlockEvent("\u89c2\u770b\u5e7f\u544a\u89e3\u9501", getBookIdString(), chapIndex, feeType, "");
                requestVideoUnlock(chapIndex, lockInfo.orderId, String.valueOf(lockInfo.unLockCountVideo), feeType);
            }

            @Override
            public void onMiniVipUnlock() {
                if (NetworkUtil.isNetworkUnavailable()) {
                    APP.showToast(APP.getString(R.string.online_net_error_tip));
                    return;
                }
                int chapIndex = book.getCurrentIndex() + 1;
                // This is string concatenation, not addition. A bookId of "123" and a chapter
                // index of 5 give the cache key "1235".
                String keyString = bookId + chapIndex;
                ReadOrder readOrder = BookBrowserPresenter.orderCache.get(keyString);
                // The mini-VIP unlock needs a cached order with valid lock info and a non-empty
                // VIP order list. The first VIP order is used, together with the currently
                // selected recharge type.
                if (readOrder == null || readOrder.lockInfo == null || !readOrder.lockInfo.isValid()
                        || Util.isEmpty(readOrder.lockInfo.mVipOrderList)) {
                    return;
                }
                final VipOrderExt vipOrderExt = readOrder.lockInfo.mVipOrderList.get(0);
                final VipOrderRechargeBean vipOrderRechargeBean = readOrder.lockInfo.getCurSelectedRechargeType();
                if (vipOrderRechargeBean == null) {
                    return;
                }
                AdEventReporter.reportUnlockEvent("\u5185\u5bb9\u89e3\u9501\u5c0f\u4f1a\u5458", bookId, chapIndex,
                        FeeManager.getInstance().getFeeType(chapIndex), "");
                // When the user is already logged in, the order is applied at once. Otherwise the
                // same two steps run after login, with a delay of 500.
                if (PluginRely.isLoginSuccess()) {
                    applyVipOrder(vipOrderExt, vipOrderRechargeBean.type);
                    showAdItem(vipOrderExt.cmdUrl, vipOrderRechargeBean.type, vipOrderExt.isContinue());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("loginTriggerPosition", "\u5f00\u901a\u4f1a\u5458");
                    AccountHelper.checkLoginWithBundle(APP.getCurrActivity(), bundle, new Runnable() {
                        @Override
                        public void run() {
                            applyVipOrder(vipOrderExt, vipOrderRechargeBean.type);
                            showAdItem(vipOrderExt.cmdUrl, vipOrderRechargeBean.type, vipOrderExt.isContinue());
                        }
                    }, 500);
                }
            }

            @Override
            public void onRechargeTypeChanged(boolean isDefault) {
                int chapIndex = book.getCurrentIndex() + 1;
                String keyString = bookId + chapIndex;
                ReadOrder readOrder = BookBrowserPresenter.orderCache.get(keyString);
                if (readOrder == null || readOrder.lockInfo == null || readOrder.lockInfo.mRechargeTypeList == null) {
                    return;
                }
                // A default choice takes entry 0 and any other choice takes entry 1. A non-default
                // choice therefore needs at least two entries in the list.
                int index = isDefault ? 0 : 1;
                VipOrderRechargeBean orderRechargeBean = readOrder.lockInfo.mRechargeTypeList.get(index);
                if (orderRechargeBean.isSelected()) {
                    return;
                }
                // All selections are cleared before one is set, so exactly one recharge type stays
                // selected. If the chosen type is already selected, nothing changes.
                readOrder.lockInfo.resetRechargeTypeSelectedStatus();
                orderRechargeBean.setSelectedStatus(1);
            }
        };
        readOrderItems = new SparseArray<>();
        feeButtonListener = new ReadOrderView.FeeButtonListener() {
            @Override
            public void onFeeButtonClick(final FeeButton button) {
                if (button == null) {
                    return;
                }
                BaseBook currentBook = book;
                if (currentBook == null) {
                    return;
                }
                // Every fee button acts on the chapter after the current one.
                final int chapIndex = currentBook.getCurrentIndex() + 1;
                switch (button.mType) {
                    case "go_similar_book":
                        PluginOpener.open(true, getActivity(), button.mUrl, null, -1, true);
                        reportItemClick("\u53bb\u770b\u540c\u7c7b\u514d\u8d39\u597d\u4e66");
                        break;
                    case "get_mb":
                        if (PluginRely.isLoginSuccess()) {
                            openGetMb(chapIndex, button.mUrl);
                        } else {
                            AccountHelper.checkLogin(getActivity(), new Runnable() {
                                @Override
                                public void run() {
                                    openGetMb(chapIndex, button.mUrl);
                                }
                            });
                        }
                        // The click is reported whether or not the login that follows succeeds.
                        AdEventReporter.reportBookEvent("reading_page_mobao_click", getBookIdString(), "book");
                        break;
                    case "api_command":
                        requestApiCommand(button.mUrl, chapIndex, "subscribe".equals(button.detailType));
                        if ("subscribe".equals(button.detailType)) {
                            reportItemClick("\u4e00\u952e\u8d2d\u4e70\u672c\u7ae0");
                        }
                        break;
                    case "full_h5":
                        PluginOpener.open(true, getActivity(), button.mUrl, null, -1, true);
                        break;
                    case "half_h5": {
                        if ("recharge".equals(button.detailType)) {
                            reportItemClick("\u5145\u503c\u8d2d\u4e70\u672c\u7ae0");
                        }
                        ReadOrder readOrder = BookBrowserPresenter.orderCache.get(bookId + chapIndex);
                        StringBuilder builder = new StringBuilder(button.mUrl);
                        // save_assets=1 is appended at most once. It is added when auto-buy is on
                        // for the book, or else when the cached order's auto-buy switch is set. It
                        // is appended with "&", so mUrl is expected to carry a query already.
                        if (FeeHelper.isAutoBuy(getBookId2())) {
                            builder.append("&save_assets=1");
                        } else if (readOrder != null && readOrder.mFeePreInfo != null
                                && readOrder.mFeePreInfo.mAutoBuySwitch) {
                            builder.append("&save_assets=1");
                        }
                        Intent intent = new Intent(getActivity(), ActivityFee.class);
                        intent.putExtra("FullScreen", false);
                        intent.putExtra("feeUrl", builder.toString());
                        intent.putExtra("start_from", 1);
                        // The fee page opens with request code 4096.
                        startActivityForResult(intent, 4096);
                        Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                        break;
                    }
                    case "video_ad":
                        if (PluginRely.isLoginSuccess()) {
                            showRewardVideoAd();
                            break;
                        }
                        AccountHelper.checkLogin(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                showRewardVideoAd();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAutoBuyChanged(boolean autoBuy) {
                if (autoBuy) {
                    reportItemClick("\u81ea\u52a8\u8d2d\u4e70\u4e0b\u4e00\u7ae0");
                }
            }
        };
        footerActionListener = new FooterView.ActionListener() {

            @Override
            public void onAction(FooterView view, int button) {
                // The view is stored before the network check, so it is kept even when the action
                // is rejected as offline. Button 1 has no action here.
                chapterCommentView = view;
                if (NetworkUtil.isNetworkUnavailable()) {
                    APP.showToast(R.string.no_net_tip);
                    return;
                }
                if (0 == button)// 评论点击
                {
                    openChapterComment(getChapterId(), 0);
                }

                if (2 == button)// 签到点击
                {
                    performAfterLogin(getChapterId());
                }

                if (3 == button)// 点赞点击
                {
                    if (book instanceof OnlineBook && ((OnlineBook) book).getChapterHelper() != null) {
                        ((OnlineBook) book).getChapterHelper().setChapterLiked(chapterCommentView.getChapterId(), true);
                    }
                }

                if (4 == button)// 取消点赞点击
                {
                    if (book instanceof OnlineBook && ((OnlineBook) book).getChapterHelper() != null) {
                        ((OnlineBook) book).getChapterHelper().setChapterLiked(chapterCommentView.getChapterId(), false);
                    }
                }
            }
        };
        // A readProgress of -1 and a targetChapterIndex of -1 mean no value has been set.
        pageDirection = 1;
        readProgress = -1.0F;
        targetChapterIndex = -1;
        // The static reference and the presenter are set last, after every listener field has been
        // created.
        instanceRef = new WeakReference<>(this);
        setPresenter(new BookBrowserPresenter(this));
    }
}
