package com.torbedor.iReader.read.ui;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.View.box.NightShadowBookBrowserFrameLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.core.fee.FeePayment;
import com.torbedor.iReader.core.fee.FeeWeixinPay;
import com.torbedor.iReader.core.fee.FeeZhiFuBao3;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.guide.GuideStore;
import com.torbedor.iReader.idea.ExpressionManager;
import com.torbedor.iReader.idea.IdeaEditDialog;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BaseBookParser;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.OrderedItem;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.task.ConfigItem;
import com.torbedor.iReader.read.task.ReadTaskManager;
import com.torbedor.iReader.read.ui.bean.FeeInfo;
import com.torbedor.iReader.read.util.ReadEventLogger;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.task.gold.view.ReadTTSButtonLayout;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.thirdAuthor.PaySignHelper;
import com.torbedor.iReader.ui.extension.view.listener.StyleCloseListener;
import com.torbedor.iReader.ui.extension.view.listener.StyleItemListener;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowAdjustStyle;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.voice.util.AudioRecoverUtils;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import ic.CouponHelper;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import kc.UrlParamBuilder;
import org.json.JSONObject;
import org.json.JSONTokener;

import ub.AppPrivacyConfig;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements
        GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback, JNITokenLoader, BookBrowserListener {

    private NightShadowBookBrowserFrameLayout nightShadowLayout;

    private BookHighLight highLight;

    private BookPresenterHelper autoScrollHelper;

    private GuideManager guideHelper;

    public ConfigChanger configChanger;
    HighLighter highLighter;

    private ReadingStatsManager readTimer;
    private ReadTTSButtonLayout ttsButtonLayout;
    /**
     * reading start time taken from the read timer when the book is opened
     */
    public long readStartTime;

    private FeeInfo readBean;

    private JNIAdItemCallback adItemCallback;
    private JNINavigationCallback navigationCallback;

    private WindowBase contentWindow;
    private FrameLayout contentLayout;

    Activity_BookBrowser_TXT activity;
    private Rect displayRect;
    private boolean isFirstOpen;

    private void showStyleWindow() {
        if (GuideStore.shouldShowGuide("guideOld19")) {
            Message msg = Message.obtain();
            msg.what = 910034;
            APP.sendMessage(msg);
        }

        AdEventReporter.reportPageEvent(getBookIdString(), "book", "", "");
        ReadEventLogger.logReadingItemClick(getBookIdString(), "spacing", getStyleDisplayName());
        WindowAdjustStyle adjustStyle = new WindowAdjustStyle(getActivity().getApplicationContext());
        contentWindow = adjustStyle;
        adjustStyle.isImmersive = isImmersiveMode();
        adjustStyle.initStyleInfo(!isLandscapeOrientation(), ConfigMgr.getInstance().getReadConfig()
                .mUseStyle, ConfigMgr.getInstance().getStyles(), ConfigMgr.getInstance()
                .getLayouts());

        adjustStyle.setListenerStyleItem(new StyleItemListener() {
            @Override
            public boolean onStyleItemClick(OrderedItem styleItem, int type) {
                if (styleItem == null) return false;
                if (type == 2) {
                    if (!styleItem.name.equalsIgnoreCase("theme_user")) {
                        configChanger.styleTo(styleItem.name);
                        OrderedItem style2Layout = adjustStyle.getStyle2Layout(styleItem.name);
                        configChanger.layoutTo(style2Layout.name,0, isBookBusy());
                        ArrayMap<String, String> ext = new ArrayMap<String, String>();
                        ext.put("val", styleItem.name);
                        BEvent.event("", ext);
                    }
                }
                return true;
            }
        });

        adjustStyle.setListenerClose(new StyleCloseListener() {
            @Override
            public void onClose(String closeCause) {
                if (closeCause != null) AdEventReporter.reportStyleClose(getBookIdString(), closeCause);
            }
        });

        mControl.show(900000002, adjustStyle);
    }


    String bookId;

    private Searcher searcher;
    public BaseBook book;
    public LayoutCore layoutCore;
    public BookView bookView;


    private String goUrl, chargingType;
    private int adPayId;
    private void requestChargeOrder(String url, String rechargeKey,
                                    final boolean isRealCharge, final int adPayId) {
        APP.showProgressDialog("");
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel absHttpChannel, int msgType, Object obj) {
                switch (msgType) {
                    case 0:
                        APP.hideProgressDialog();
                        APP.showToast(APP.getString(R.string.online_net_error_tip));
                        break;
                    case 5:
                        APP.hideProgressDialog();
                        try {
                            String str = (String) obj;
                            JSONObject object = new JSONObject(str);
                            int code = object.optInt("code");
                            if (code == 0) {
                                JSONObject body = object.optJSONObject("body");
                                if (body != null) {
                                    String goUrl = body.optString("goUrl");
                                    if (!isRealCharge) {
                                        BookBrowserFragment.this.goUrl = goUrl;
                                    }
                                    JSONObject command = (JSONObject) new JSONTokener(body.optString("command")).nextValue();
                                    String action = command.getString("Action");
                                    JSONObject data = command.getJSONObject("Data");
                                    chargingType = data.getString("ChargingType");
                                    if (chargingType.equalsIgnoreCase("alipay") || chargingType.equalsIgnoreCase("weixin")) {
                                        JSONObject charging = data.getJSONObject("Charging");
                                        FeePayment feePayment = null;
                                        if (chargingType.equalsIgnoreCase("alipay")) {
                                            feePayment = new FeeZhiFuBao3();
                                        } else if (chargingType.equalsIgnoreCase("weixin")) {
                                            feePayment = new FeeWeixinPay();
                                        }
                                        if ("appToPay".equalsIgnoreCase(action) && isRealCharge && chargingType.equalsIgnoreCase("weixin")) {
                                            PaySignHelper.handleAppToPay(data);
                                            APP.hideProgressDialog();
                                            ActivityFee.openFeePage(getActivity(), goUrl);
                                            return;
                                        }
                                        if (feePayment != null) {
                                            boolean init = feePayment.initFormJson(charging);
                                            if (init) {
                                                feePayment.mFeePurpose = 2;
                                                feePayment.showSMSProgressDialog(APP.getString(R.string.dealing_tip));
                                                feePayment.exec();
                                                if (isRealCharge) {
                                                    ActivityFee.openFeePage(getActivity(), goUrl);
                                                } else {
                                                    BookBrowserFragment.this.adPayId = adPayId;
                                                }
                                            }
                                        }
                                    }
                                    return;
                                }
                            }
                            String msg = object.optString("msg");
                            APP.showToast(TextUtils.isEmpty(msg) ? APP.getString(R.string.online_net_error_tip) : msg);
                        } catch (Exception e) {
                            APP.showToast(APP.getString(R.string.online_net_error_tip));
                        }
                        break;
                }
            }
        });

        httpChannel.getUrlString(URL.appendURLParam(url + "&rechargeKey=" + rechargeKey));
    }

    boolean brightnessChanged = false;
    int chapterIndex = -1;



    final boolean startTtsPlayback(String appUrl, final String webUrl, boolean playImmediately) {
        String finalUrl = appUrl;
        AudioRecoverUtils.setCurType(1);
        isAutoPlay = playImmediately;
        bookTracker.startOrder(finalUrl, webUrl, getActivity(), getBookIdString(), new Callback() {
            @Override
            public void onReply(Bundle bundle, Object... args) {
                handleVideoCallback(TextUtils.isEmpty(webUrl) ? appUrl : webUrl, bundle);
            }
        }, 6, false, new CouponHelper.DialogClickListener() {
            @Override
            public void onClick(int which) {
                if(which == 3) {
                    TTSEntryUtils.stopTTS(BID.TTSStopBy.notRecord);
                }
            }
        }, playImmediately);
        return true;
    }

    private CouponHelper bookTracker = new CouponHelper();
    private boolean isAutoPlay;

    private void putBookInfo(Bundle bundle) {
        if (book != null && book.getBookItem() != null) {
            IdeaEditDialog.putBookArgs(bundle, String.valueOf(book.getBookItem().mBookID), book.getBookItem().mName);
        }
    }

    final void performAfterLogin(final int chapterId) {
        setTtsPageTurnEnabled(false);
        if (!Account.getInstance().isLoggedIn() || !Account.getInstance().isAccountValid()) {
            AccountHelper.requestLogin(getActivity(), new Runnable() {
                @Override
                public void run() {
                    showEditIdeaDialog(chapterId);
                }
            });
        } else {
            showEditIdeaDialog(chapterId);
        }
    }

    final void openBookReport() {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_name = getPageName();
        data.page_key = getBookIdString();
        data.cli_res_type = "report";
        data.cli_res_name = "";
        data.block_id = "window";
        data.block_pos = "\u67e5\u770b\u66f4\u591a\u5f39\u7a97";
        Util.clickEvent(data);
        Map param = new HashMap<>();
        param.put("obid", getBookIdString());
        param.put("chapterId", String.valueOf(getCurrentChapterId()));
        param.put("obtype", "common");
        param.put("source", "book");
        String url = URL.appendURLParam(URL.URL_BOOK_REPORT2 + Util.getSortedParamStr(param));
        PluginOpener.openUrl(true, getActivity(), url, null, -1, true);
        try {
            JSONObject object = new JSONObject();
            object.put("position", "");
            object.put("page", getFragmentScreenName());
            object.put("content", "");
            object.put("item_id", getBookKey());
            AdEventReporter.reportEvent("click_Item", object);
        } catch (Exception e) {
            // reporting is best effort
        }
    }

    private int lastItemIndex;
    IdeaManager ideaManager;
    private ExpressionManager ideaHelper;
    ChapterChangeListener chapterChangeListener;

    private long getItemTimeMillis(ConfigItem item) {
        if (item == null) return 0L;
        else {
            return item.getTime() * 1000L;
        }
    }

    private void setupBookView2() {
        layoutCore.setTokenLoader(this);
        if (!hasValidValue(getBookKey())) {
            loadPushBookTask();
        }

        chapterIndex = layoutCore.getChapIndexCur() + 1;
        if (ideaManager != null) {
            ideaManager.setChapterIndex(chapterIndex);
        }
        if (ideaHelper != null) {
            ideaHelper.prepare();
        }

        ideaManager = new IdeaManager(book.getBookItem());
        ideaHelper = new ExpressionManager(book.getBookItem());
        ideaHelper.attachPresenter(mPresenter);

        ideaManager.setWriteEnabled(isSpecialBookType() && !book.isLocalBook());
        if (highLighter != null) {
            highLighter.recycle();
            highLighter = null;
        }
        initHighLighter();
        ideaManager.register(chapterIndex, chapterChangeListener);
        ideaHelper.setChapterIndex(chapterIndex);
        setReadProgress(book.getReadProgress());
        setupTouchListener();
        initKeyListener();
        autoScrollHelper = new BookPresenterHelper(activity, bookView, highLighter, layoutCore, book);
        if (this.book instanceof BaseBookParser && ((BaseBookParser) book).getLoader() != null) {
            ((BaseBookParser) book).getLoader().bindLayout(layoutCore);
            ((BaseBookParser) book).getLoader().load();
            ((BaseBookParser) book).getLoader().setCallback(this);
        }

        BookItem bookItem = book.getBookItem();
        if (bookItem != null && bookItem.mBookID != 0 && !FILE.isExist(bookItem.mCoverPath)) {
            String url = URL.URL_COVER_DOWNLOAD + bookId;
            url = URL.appendURLParam(url);
            String coverPath = PATH.getCoverPathName(bookItem.mFile);
            VolleyLoader.getInstance().get(url, coverPath, null);
        }
        mPresenter.prepareOpen();
        mPresenter.setLoading(true);

        readTimer.forBook(bookId).withKey(getBookFilePath());
        String chapterId = String.valueOf(getCurrentChapterId());
        readTimer.setChapterId(chapterId);

        if (book != null && book.getBookItem() != null && book.getBookItem().mNewChapCount > 0) {
            lastItemIndex = book.getBookItem().mNewChapCount;
            layoutCore.setNetMaxChapterIndex(book.getBookItem().mNewChapCount);
        }
        if (book != null && book.getBookItem() != null && !book.isLocalBook()
                && book.getBookItem().mBookID != 0 && book.getBookItem().mBookOverStatus == 0) {
            checkUpdateNotify();
        }
        mPresenter.loadChapter(getBookIdString(), false);

        mPresenter.finishOpen();

        requestQuitRecommend();
        loadLikeStatus();
        requestPushReward();
        contentLayout.postDelayed(new FragmentTaskRunnable(this), hasBookId() ? 5000L : 2000L);
        readStartTime = readTimer.getStartTime();

        layoutCore.setAdItemCallback(adItemCallback);
        submitReadTask(true);
        clearReadCache();
        updateRestReminder(readTimer.restReminder, true);
        if (ttsButtonLayout != null) {
            ttsButtonLayout.setItemInfo(getBookIdString(), getChapterId());
            ttsButtonLayout.trackGet();
        }
        Proxy adProxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (adProxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "COMMAND_OPEN_BOOK_SUCCESS");
            bundle.putString("book_id", getBookKey());
            adProxy.transact(bundle, null);
        }
        ReadTaskManager.getInstance().refreshTasks(true, null);
    }

    private static class FragmentTaskRunnable implements Runnable {
        public WeakReference<BookBrowserFragment> fragmentRef;

        public FragmentTaskRunnable(BookBrowserFragment fragment) {
            fragmentRef = new WeakReference<BookBrowserFragment>(fragment);
        }

        @Override
        public void run() {
            BookBrowserFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.trackStartReading();
            }
        }
    }

    final boolean isSpecialBookType() {
        return book != null && book.getBookItem() != null && book.getBookItem().mType == 24;
    }

    private String bookName;

    private long rewardRequestTime;

    private void requestPushReward() {
        if (!hasBookName()) {
            LOG.D("push_reward_request", "不是奖励金币类型push开书，不需要请求");
            return;
        }
        if (rewardRequestTime > 0L) {
            LOG.D("push_reward_request", "本次开书已经发起过请求了");
            return;
        }
        rewardRequestTime = PluginRely.getServerTimeOrPhoneTime();
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setOnHttpEventListener(new PushRewardHttpListener(this));
        String url = URL.URL_REWARD_PUSH_COIN + bookName;
        url = URL.appendURLParam(url);
        Map param = new HashMap<>();
        param.put("", PluginRely.getUserName());
        AccountSigner.sign(url, param);
        url += "&" + UrlParamBuilder.build(param, "");
        LOG.D("push_reward_request", url + "");
        httpChannel.getUrlString(url);
    }

    private boolean startAudioPlayback(String appUrl, final String webUrl, boolean playImmediately) {
        String finalUrl = appUrl;
        bookTracker.setBeanEnabled(isBeanFlagSet());
        bookTracker.startPurchase(readBean == null ? 0 : readBean.feeUnit, finalUrl, webUrl, getActivity(), getBookIdString(),
                new Callback() {
                    @Override
                    public void onReply(Bundle bundle, Object... args) {
                        handleVideoCallback(TextUtils.isEmpty(webUrl) ? appUrl : webUrl, bundle);
                    }
                }, 4, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SystemBarUtil.closeNavigationBar(getActivity());
                    }
                }
        );
        return true;
    }

    private void showIdeaGuide(ReadMenu_Bar bottomMenu) {
        if (!layoutCore.isCurtPageSupportWriteIdea()) {
            return;
        }
        if (book == null || book.getBookItem() == null || book.getBookItem().mBookID <= 0) {
            return;
        }
        nightShadowLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!layoutCore.isCurtPageSupportWriteIdea()) {
                    return;
                }
                if (GuideStore.shouldShowGuideForType("guide_idea_menu_bottom", 1001)) {
                    if (guideHelper == null) {
                        guideHelper = new GuideManager();
                    }
                    guideHelper.showGuide(getActivity(), nightShadowLayout, "guide_idea_menu_bottom");
                }
            }
        });
    }

    private void releaseAudio() {
        AppPrivacyConfig.stopPlayback();
        AppPrivacyConfig.getPlayer().release();
    }

    private boolean chapterListShown;

    private String getBackgroundColorKey(int backgroundColor, boolean isBackgroundGradient,
                                         String backgroundColorGradient) {
        if (PluginRely.getEnableNight()) {
            return "night";
        }
        if (isBackgroundGradient) {
            return backgroundColorGradient;
        }
        return Integer.toHexString(backgroundColor);
    }

    private int viewWidth = -1;
    private int lastPageIndex = -1;

    private void updateFullscreenBg() {
        boolean isPortrait = activity.isScreenPortrait();

        float x = 1F * lastPageIndex / viewWidth;
        if (isPortrait && !(x >= 1.89F)) {
            layoutCore.setForceFullscreenBgContainLayout(false);
        } else {
            layoutCore.setForceFullscreenBgContainLayout(true);
        }
    }
}
