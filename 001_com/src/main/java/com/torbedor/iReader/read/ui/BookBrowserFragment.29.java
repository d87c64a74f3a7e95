package com.torbedor.iReader.read.ui;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.reflect.JNIPaintInfobar;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.TtsNew.utils.MsgLiveData;
import com.torbedor.iReader.read.ui.bean.KeyValuePair;
import com.torbedor.iReader.read.ui.bookEnd.BookEndView;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.tools.DeviceFlags;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;

import config.ConfigManager;
import fee.ChargingManager;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {
    public static String adReadEndViewTag = "ad_read_end_view_main";
    /**
     * 当前书籍
     */
    public BaseBook book;
    private long lastStartTime;
    //阅读计时
    private ReadingStatsManager readTimer;
    private BookSession epubConverter;
    private MsgLiveData<KeyValuePair> msgLiveData;
    private boolean hasLoaded;
    private String bookPath;
    private Observer<MsgLiveData.MsgData<KeyValuePair>> convertObserver;
    String bookId;
    private boolean isVertical;
    private AdProxy adProxy;
    boolean isUpdateNotifyOn;
    /**
     * 主阅读引擎
     */
    public LayoutCore layoutCore;
    public MainView mainView;
    //render config changer
    public ConfigChanger configChanger;
    HighLighter highLighter;
    private BookEndView bookEndView;
    private IAdView bookEndAdView;
    private AlertDialog alertDialog;
    private boolean epubSwitched;
    private JNINavigationCallback navigationCallback;
    public BookView bookView;
    private boolean bookLoaded;
    private String pageKey;
    private String bookName;
    private String bookFileName;
    private boolean autoBuyEnabled;
    private boolean initialized;
    private Rect displayRect;
    private int viewWidth = -1;
    private int viewHeight = -1;
    private RectF pageRect = null;
    private MotionEvent lastMotionEvent = null;
    private int[] paddings = {0, 0, 0, 0};
    private int bottomInfoBarGap = Util.dipToPixel2(6);
    private Rect adPadding;

    public void syncUpdateNotify(){
        //如果bookId为空，则直接返回
        if(StringUtil.isEmpty(bookId)){
            return;
        }
        // The set parameter asks for the opposite of the current state: 0 when notifications are
        // on, 1 when they are off. The server's reply, not this request, decides the final state.
        String url = URL.URL_CHANGE_UPDATE_NOTIFY + "&bookId=" + bookId + "&set=" + (isUpdateNotifyOn ? 0 : 1);
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int type, Object result, Object... objects) {
                String strResult = String.valueOf(result);
                // Type 0 is treated as no network and only shows a toast. Only type 5 is parsed,
                // and any other non-zero type is ignored without feedback.
                if (type != 0) {
                    if (type == 5 && strResult != null) {
                        try {
                            JSONObject json = new JSONObject(strResult);
                            int code = json.optInt("code");
                            if (code == 0) {
                                JSONObject body = json.optJSONObject("body");
                                if (body != null) {
                                    // The server's "state" overwrites the local flag, so the flag,
                                    // the saved state, the event and the toast all follow what the
                                    // server reports. If body is missing, the flag stays unchanged
                                    // but the toast still shows.
                                    isUpdateNotifyOn = body.optBoolean("state");
                                    com.torbedor.iReader.cartoon.CartoonHelper.saveUpdateNotifyState(bookId, isUpdateNotifyOn);
                                    // yhSendUpdateNotice reads book.getBookItem().mName, so it
                                    // only runs when both are present.
                                    if(book != null && book.getBookItem() != null){
                                        yhSendUpdateNotice();
                                    }
                                }
                                // Toasts are posted through the application handler so they run on
                                // that handler's thread rather than inside the HTTP callback.
                                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        APP.showToast(isUpdateNotifyOn ? R.string.toast_update_notify_on : R.string.toast_update_notify_off);
                                    }
                                });
                            } else {
                                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        APP.showToast(R.string.toast_update_notify_failed);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    APP.showToast(R.string.toast_update_notify_failed);
                                }
                            });
                        }
                    }
                } else {
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            APP.showToast(R.string.open_book_drm_no_net);
                        }
                    });
                }
            }

            private void yhSendUpdateNotice() {
                sendUpdateNoticeEvent(bookId, book.getBookItem().mName, isUpdateNotifyOn);
            }
        };
        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), listener, null);
    }

    public void clearReadCache() {
        ConfigManager.getInstance().clear();
    }

    public void switchToEpub(String bookName0, boolean showToast) {
        // A converter already exists and the current page is not HTML, so this is treated as
        // already switched and only the progress dialog is closed.
        if (epubConverter != null && !isHtmlPage()) {
            hideProgressDialog();
            logDebug("已经切换过");
            return;
        }

        // A converter exists but the page is still HTML. Instead of starting a second conversion,
        // the last result is resent so the observer fires again.
        if (epubConverter != null) {
            epubConverter.resendResult(msgLiveData);

            return;
        }

        // At most one converter is created per fragment, because the checks above return early
        // once epubConverter is set.
        epubConverter = new BookSession(bookName0, null, this);
        if (epubConverter.layoutCore != null) {
            msgLiveData = new MsgLiveData<>();
            bookPath = bookName0;
            final MainView view = createMainView(epubConverter.layoutCore);

            epubConverter.setEventCallback(this);
            FrameLayout container = bookView;
            // The new view is added only when both it and bookView exist. It then becomes
            // mainView, replacing the previous one.
            if (container != null && view != null) {
                container.addView(view);
                mainView = view;
            }
            if(view != null){
                // The new view is pushed down by the display height so it stays off screen until
                // conversion succeeds and its offset returns to 0.
                view.setTranslationY(PluginRely.getDisplayHeight());
            }
            convertObserver = new Observer<MsgLiveData.MsgData<KeyValuePair>>() {
                @Override
                public void onChanged(MsgLiveData.MsgData<KeyValuePair> info) {
                    // The dialog is hidden for every message, including codes other than 1 and 3,
                    // which change nothing else.
                    hideProgressDialog();
                    if (info != null && epubConverter != null
                            && epubConverter.layoutCore != null
                            && epubConverter.book != null) {
                        Map<String, String> map ;
                        // 1: 转换成功  3: 转换失败
                        switch (info.what) {
                            case 1:
                                logDebug("切换成epub成功");
                                epubSwitched = true;
                                // The page index comes from the current layoutCore, so the
                                // converted book opens at the same position as the old one.
                                int curIndex = layoutCore.getPageIndexCur();
                                epubConverter.layoutCore.onGotoPageByChapterPageIndex(7, curIndex);
                                epubConverter.layoutCore.onRefreshPage(false);
                                view.setTranslationY(0.0F);
                                epubConverter.layoutCore.setEnableHighlight(true);
                                initBookSession();
                                AdEventReporter.reportTaskEvent("task_toufang_convertepub",0,"success","",String.valueOf(epubConverter.book.getBookItem().mBookID),null);
                                if(showToast){
                                    APP.showToast(R.string.txt_to_epub_chap_download_success);
                                }
                                break;
                            case 3:
                                // If a key/value pair is present, the key is reported under
                                // "cgepub_msg" and the value is used as the reason. Otherwise
                                // errMsg is the reason.
                                if(info.value != null) {
                                    logDebug("切换成epub失败，" + info.value.value);
                                    map = new HashMap<>();
                                    map.put("cgepub_msg", info.value.key);
                                    AdEventReporter.reportTaskEvent("task_toufang_convertepub",0,"fail",info.value.value,String.valueOf(epubConverter.book.getBookItem().mBookID),map);
                                }else{
                                    logDebug("切换成epub失败，" + info.errMsg);
                                    AdEventReporter.reportTaskEvent("task_toufang_convertepub",0,"fail",info.errMsg,String.valueOf(epubConverter.book.getBookItem().mBookID),null);
                                }
                                if(showToast){
                                    APP.showToast(R.string.txt_to_epub_chap_download_fail);
                                }
                                break;
                        }
                    }
                }
            };
            // observeForever is not tied to a lifecycle, so this observer keeps receiving results
            // until it is removed.
            msgLiveData.observeForever(convertObserver);
            // viewWidth and viewHeight start at -1 until a size is set.
            epubConverter.startConvert(viewWidth, viewHeight, msgLiveData);
        } else {
            // A null layoutCore on the new session means core creation failed, so no view or
            // observer is set up.
            hideProgressDialog();
            logDebug(
                    "core 创建失败");
        }


    }

    public boolean isPatchPageCurrent() {
        if (layoutCore != null) {
            return layoutCore.isPatchPageCur();

        }
        return false;
    }

    public void onAccountChangeResetDuration() {
        if (readTimer != null) {
            readTimer.resetDuration(false);
        }
        // The duration is reset first and then normal timing restarts, so time from the previous
        // account is not carried over.
        LOG.D(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]",
                " onAccountChangeResetDuration call startNormalReadDuration lastStartTime " + lastStartTime);
        startNormalReadDuration();
    }

    protected void showReadEndAd() {
        // Each early exit records its own no-load reason for READEND (5 auto read, 6 ad-free
        // chapter, 7 new-book protection) and clears the read-end ad.
        if (isAutoReadEnabled()) {
            if (PluginRely.isDebuggable()) LOG.I(adReadEndViewTag, "是资产");
            AdUtil.setNoLoadAdReason(adProxy, "READEND", 5);
            resetReadEndAd();
            return;
        }
        if (book == null) return;
        // The index passed is one more than the current chapter index, e.g. 0 becomes 1.
        boolean bookFreeChapter = ChargingManager.getInstance().isAdFreeChapter(book.getCurrentChapterIndex() + 1);
        if (bookFreeChapter) {
            if (PluginRely.isDebuggable()) LOG.I(adReadEndViewTag, "免章节广告readend");
            AdUtil.setNoLoadAdReason(adProxy, "READEND", 6);
            resetReadEndAd();
            return;
        } else if (!AdUtil.isShowAdByNewBookProtect(adProxy, "READEND", getBookId2())) {
            if (PluginRely.isDebuggable()) LOG.I(adReadEndViewTag, "新书保护机制，隐藏广告");
            AdUtil.setNoLoadAdReason(adProxy, "READEND", 7);
            resetReadEndAd();
            return;
        }

        boolean isShowAd = AdUtil.isShowPageAd(adProxy, "READEND", getCurrentChapIndex(), readTimer.getReadDuration());
        if (PluginRely.isDebuggable()) {
            LOG.I(adReadEndViewTag, "底部 banner是否显示isShowAd=" + isShowAd);
        }
        if (isShowAd) {
            showAdReadEnd();
        } else {
            resetReadEndAd();
        }
    }

    public void applyReadConfig(LayoutCore layoutCore) {
        // 确保layoutCore对象不为空，否则直接返回
        if (layoutCore == null) {
            return;
        }

        // 获取阅读配置信息
        ConfigMgr config = ConfigMgr.getInstance();
        // The config is reloaded before being read, so values saved elsewhere are picked up.
        config.load();
        Config_Read readConfig = config.getReadConfig();
        RenderConfig renderConfig = readConfig.buildRenderConfig();

        // 触摸灵敏度
        layoutCore.setTouchMinMoveDistance((int) (ViewConfiguration.get(getActivity()).getScaledTouchSlop() * 1.5));

        // 翻页模式等
        layoutCore.setConfigEffectMode(readConfig.mBookEffectMode);
        layoutCore.setConfigEnableFlag(readConfig.getEnableFlag());

        // 竖屏方向时使用竖屏背景图
        boolean useVertical = ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0 || isBookBusy();
        layoutCore.setConfigBg(renderConfig.getBgColor(), useVertical ? renderConfig.getBgImgPath() : renderConfig.getHoriBgImgPath(), renderConfig.isUseBgImgPath());
        layoutCore.setConfigFontColor(renderConfig.getFontColor());

        // 行间距等
        layoutCore.setConfigLineSpaceInnerPer(readConfig.mRead_Style.lineSpace * 0.5f);
        layoutCore.setConfigLineSpacePer(readConfig.mRead_Style.lineSpace);
        layoutCore.setConfigSectSpaceInnerPer(readConfig.mRead_Style.sectSpace);
        layoutCore.setConfigSectSpacePer(readConfig.mRead_Style.sectSpace);
        layoutCore.setConfigScrollMode(readConfig.mAutoScrollMode);
        layoutCore.setConfigScrollSpeed(readConfig.mAutoScrollSpeed);

        // 不同字体
        layoutCore.setConfigFontFamily(readConfig.mFontFamily);
        // When the English font is set to "跟随中文", the Chinese font family is used for English text
        // as well.
        layoutCore.setConfigFontEnFamily("跟随中文".equals(readConfig.mFontEnFamily) ? readConfig.mFontFamily : readConfig.mFontEnFamily);

        // 不同字号
        layoutCore.setConfigDefFontSize(renderConfig.getDefFontSize());
        layoutCore.setConfigFontSize(renderConfig.getFontSize());
        layoutCore.setConfigInfobarFontSize(renderConfig.getInfobarFontSize());
        layoutCore.setConfigActiveImageBorder(3.0f);

        layoutCore.setConfigMargin(
                renderConfig.getMarginLeft(), renderConfig.getMarginTop(), renderConfig.getMarginRight(), renderConfig.getMarginBottom());
        layoutCore.setEnableAdInTTSMode(true);
        layoutCore.setEnableDrawAnotherTriggerRect(true);
        layoutCore.setEnableTTSPatchPageShow(true);

        // 判断是否竖屏及是否有底部导航栏
        boolean isPortrait = true;
        boolean phoneHasNav = false;
        // 获取当前活动的上下文页面
        if (getActivity() != null && getActivity() instanceof ActivityBase){
            phoneHasNav = ((ActivityBase)getActivity()).phoneHasNav();
            isPortrait = APP.isScreenPortrait;
        }
        // 读取书籍时上顶部状态栏是否显示
        boolean showTopInfoBar = (DeviceFlags.isFullScreen && !readConfig.mEnableShowTopInfobar && !readConfig.mEnableShowSysBar && !isBookBusy())
                && (isPortrait || (APP.isInMultiWindowMode && !APP.isInMultiWindowBottom));
        // 是否显示底部InfoBar
        boolean showBottomInfoBar = (DeviceFlags.isFullScreen && !readConfig.enableShowBottomInfoBar()
                && !phoneHasNav && !isBookBusy())
                && isPortrait ;

        // 是否在右间距上增加偏移量（全面屏横屏模式）
        boolean addRightPadding = DeviceFlags.isFullScreen && !phoneHasNav && !isPortrait;
        // 基础左间距
        int leftPadding = DeviceFlags.isFullScreen && !isPortrait
                ? (int) Math.max(renderConfig.getPaddingLeft(), (paddings[0] * 1.2)) : renderConfig.getPaddingLeft();
        // 基础顶间距
        int topPadding = showTopInfoBar ? DeviceFlags.notchHeight : renderConfig.getPaddingTop();
        // 基础右间距
        int rightPadding = addRightPadding ? Math.max(DeviceFlags.notchHeight * 2 / 3, renderConfig.getPaddingRight())
                : renderConfig.getPaddingRight();
        // 基础底间距
        int bottomPadding = showBottomInfoBar ? DeviceFlags.notchHeight : renderConfig.getPaddingBottom();

        // 间距
        bottomPadding += Util.dipToPixel2(14);
        // adPadding mirrors exactly the padding given to the core, including the extra 14 dp.
        adPadding.set(leftPadding, topPadding, rightPadding, bottomPadding);

        layoutCore.setConfigPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        layoutCore.setConfigMiddleRidge(Util.dipToPixel(APP.getAppContext(), readConfig.mMiddleRidgeWidth));
        layoutCore.setConfigLowMemory(DeviceInfor.isLowMemory(getActivity()));

        int topInfoBarHeight = renderConfig.getTopInfoBarHeight();
        // The status bar height is added to the top info bar in full screen without the system
        // bar, in portrait or in the top half of multi-window.
        if (DeviceFlags.isFullScreen && !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar && (APP.isScreenPortrait || APP.isInMultiWindowMode && !APP.isInMultiWindowBottom)) {
            topInfoBarHeight = topInfoBarHeight + getStatusBarHeight(getActivity());
        }

        // On Vivo full-screen phones in portrait without a navigation bar, the bottom info bar
        // gets an extra 6 dp gap.
        if(DeviceFlags.isFullScreen && Util.isVivoPhone()){
            if(isPortrait && !phoneHasNav){
            layoutCore.setConfigInfobarH((topInfoBarHeight
                    ), renderConfig.getBottomInfoBarHeight() + bottomInfoBarGap);
            }else{
                layoutCore.setConfigInfobarH(topInfoBarHeight, renderConfig.getBottomInfoBarHeight());
            }
        }else {
            layoutCore.setConfigInfobarH(topInfoBarHeight, renderConfig.getBottomInfoBarHeight());
        }
        updateTopRightLayout();
        // A layout direction stored in the book overrides the reader setting.
        if (book != null && book.hasLayoutDirection()) {
            isVertical = book.isVerticalLayout();
        } else {
            isVertical = readConfig.mIsVLayout;
        }
        layoutCore.setConfigIsVerticalLayout(isVertical);
        if (highLighter != null) {
            highLighter.setIsVertical(isVertical);
            highLighter.setCurrentWidth(viewWidth, viewHeight);
        }
        // Highlighting is disabled while an HTML page is shown.
        layoutCore.setEnableHighlight(!isHtmlPage());
        // A new ConfigChanger and theme listener are created on every call. Older instances are no
        // longer referenced by this fragment.
        configChanger = new ConfigChanger(layoutCore);
        applyThemeToAds(readConfig.mRead_Theme.name);
        showDisplayText(renderConfig.getBgColor(), renderConfig.isUseBgImgPath2(), renderConfig.getBgImgPath());

        configChanger.setOnThemeChangeListener(new ConfigChanger.OnThemeChangeListener() {
            @Override
            public void onThemeChange(String name) {
                applyThemeToAds(name);
                getSecondaryHelper().refreshTheme();
                getChapterHelper().refreshTheme();
                if (bookEndView != null) {
                    bookEndView.onThemeChanged();
                }
                AdUtil.onThemeChangeAd(bookEndAdView, ConfigMgr.getInstance().getReadConfig().mRead_Theme.name, ConfigMgr.getInstance().getReadConfig().buildRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.themeStyle);
                updateStatusBarColor();
            }
        });
        // 返回按钮区域的坐标
        float retLeft = config.getReadConfig().mEnableRealBook ? leftPadding + renderConfig.getMarginLeft() : leftPadding;
        if (DeviceFlags.isFullScreen) {
            retLeft = Math.max(DeviceFlags.notchLeftInset, retLeft);
        }
        float retRight = retLeft + APP.getResources().getDimensionPixelSize(R.dimen.read_page_back_icon_width) + Util.dipToPixel4(1.0f);
        float retTop = JNIPaintInfobar.getBackIconRectTop(topInfoBarHeight, APP.getResources().getDimensionPixelSize(R.dimen.read_page_top_info_text_size));
        float retBottom = retTop + APP.getResources().getDimensionPixelSize(R.dimen.read_page_back_icon_height);
        layoutCore.setInformationReturnRectParam(new RectF(retLeft, retTop, retRight, retBottom));

        // With a measured width the idea rect is centered, e.g. width 1080 and rect 200 give a
        // left edge of 440. An unmeasured width falls back to the display width.
        float pageLeft = (viewWidth <= 0 ? DeviceInfor.DisplayWidth(getActivity()) : viewWidth - APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)) / 2;
        float pageRight = pageLeft + APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width);
        // With an unmeasured height the fallback is the display height, minus the status bar when
        // the system bar is shown.
        float bottom = viewHeight <= 0 ? DeviceInfor.DisplayHeight(getActivity()) - (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar ? Util.getStatusBarHeight() : 0) : viewHeight;
        float pageTop = bottom - renderConfig.getBottomInfoBarHeight();
        pageRect = new RectF(pageLeft, pageTop, pageRight, bottom);
        updateIdeaBottomRect(pageRect);

        // Full serial progress is enabled only when the custom progress mode is 0.
        layoutCore.setEnableSerialFullProgress(ConfigMgr.getInstance().getReadConfig().mCustomReadProgressMode == 0);
        layoutCore.setEnableAdMode(true);
        layoutCore.setConfigLanguage(readConfig.mLanguage ? 1 : 0);
        layoutCore.setEnableSendPageTurnMsg(true);
        layoutCore.setUseNewHighLighterStyle(true);
        layoutCore.setEnablePageTurnScrollAction(true);
        layoutCore.setConfigPageTurnCoverShadowParams(0x12000000, 0x00000000, 0.035f);
        layoutCore.setConfigPageTurn3DShadowParams(0x1A000000, 0x00000000, 15, 0.15f);


        // Title alignment and margins are applied only when the book is not busy.
        if (!isBookBusy()) {
            layoutCore.setTitleHAlign(0);
            layoutCore.setTitleTopMargin(2, 0.0F);
            layoutCore.setTitleBottomMargin(2, 1.0F);
        }
    }

    /**
     * 判断 bookEndView BannerAd Show
     *
     * @return
     */
    public boolean canShowBookEnd() {
        boolean isTurning = isPageTurning();
        // While turning, the result depends only on whether the ad has data. With no ad view it is
        // true.
        if (isTurning) {
            //展示view前先判断 ad的情况
            boolean haveData = true;
            if (bookEndAdView != null) {
                Bundle bundle = new Bundle();
                bundle.putString("transact_command", "command_have_data");
                Bundle result = bookEndAdView.transact(bundle, null);
                // A missing result or a missing key counts as no data.
                haveData = result != null && result.getBoolean("param_is_have_data", false);
            }
            return haveData;

        } else {
            // When not turning, it is true when there is no end view or the end view has no
            // content.
            return bookEndView == null || !bookEndView.hasContent();
        }

    }

    protected void loadAds() {
        showReadEndAd();
        checkTransformAdShown();
        boolean isShowAd = AdUtil.isShowAd(adProxy, "PAGES");
        if (PluginRely.isDebuggable()) {
            LOG.I(adReadEndViewTag, "插页是否显示isShowAd=" + isShowAd);
        }
        // The inserted page ad is only hidden here. Nothing in this method shows it.
        if (!isShowAd) {
            hideReadPageAd();
        }
    }

    public String getPageKey() {
        return pageKey;
    }
}
