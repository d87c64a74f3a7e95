package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.View.box.NightShadowBookBrowserFrameLayout;
import com.torbedor.iReader.View.box.PointOutFloatLayout;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.bookshelf.manager.NotificationRemindManager;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.floatView.FloatWindowHelper;
import com.torbedor.iReader.read.TtsNew.ui.view.TTSDoubleClickTipsView;
import com.torbedor.iReader.read.TtsNew.ui.view.TTSReturnToTTSView;
import com.torbedor.iReader.read.TtsNew.utils.MsgLiveData;
import com.torbedor.iReader.read.ui.bean.KeyValuePair;
import com.torbedor.iReader.task.gold.task.GoldTask;
import com.torbedor.iReader.task.gold.task.PushBookTimingTask;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.PinchImageView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.widget.guideListenAndRead.GuideListenAndReadView;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;

import java.lang.ref.WeakReference;
import org.json.JSONException;
import org.json.JSONObject;

import readhelper.NightModeController;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    Activity_BookBrowser_TXT activity;
    private BgImageView bgImageView;
    private BookAdSwitch pageHelper;
    public BaseBook book;
    private boolean bookOpened, hasOpened, autoBuyEnabled;
    TTSDoubleClickTipsView ttsDoubleClickTips;
    private BookSession epubConverter;
    private AdProxy adProxy;
    private IAdView listenAdView;
    private ReadingStatsManager readTimer;
    private PushBookTimingTask goldTaskManager;
    private IAdView adView, adViewLeft, bottomAdView, adViewCvrTask, chapterEndAdView;
    private boolean isPaused;
    private MsgLiveData<KeyValuePair> msgLiveData;
    private com.torbedor.iReader.ui.view.FooterView chapterCommentView;
    private Observer<MsgLiveData.MsgData<KeyValuePair>> convertObserver;
    private TTSReturnToTTSView ttsReturnView;
    private GuideManager guideHelper;
    GuideListenAndReadView listenGuideView;
    ReadMenu_Bar readMenuBar;
    private PointOutFloatLayout pointOutLayout;
    private NightShadowBookBrowserFrameLayout nightShadowLayout;
    private String bookPath, bookName, bookShowName;
    private FrameLayout adReadEndContainer;
    private FrameLayout adReadEndLayout;
    private boolean hasLoaded;
    private long lastPopupTime;
    private String ttsBallButton;


    private void trackTtsButton(String eventName, String button) {
        long now = System.currentTimeMillis();
        // Reports closer than 500 ms to the last successful one are dropped. lastPopupTime moves
        // only after a report goes out, so a failed report does not start a new quiet window.
        if (now < lastPopupTime + 500) return;
        try {
            JSONObject json = new JSONObject();
            json.put("page", getFragmentScreenName());
            json.put("block", "音文同步按钮");
            json.put("position", "TTS听书AI朗读");
            json.put("content", "听书业务");
            json.put("button", button);
            AdEventReporter.report(eventName, json);
            lastPopupTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
    }

    private readhelper.EyeProtectHelper bookmarkHelper;
    private int catalogIndex;
    private SparseArray<WeakReference<ReadOrderItem>> cachedViews;
    private View.OnLayoutChangeListener layoutChangeListener;
    private readhelper.ColorModeHelper colorModeHelper;
    private NightModeController nightModeController;
    private Rect visibleRect;
    private readhelper.ReadStyleHelper chapterHelper;

    private void initAdViews() {
        // The ad views built below call adProxy.getAdView, so adProxy must be set first. A plain
        // AdProxy stands in when the factory returns null.
        if (adProxy == null) {
            adProxy = ProxyFactory.createProxy(AdProxy.class);
            if (adProxy == null) {
                adProxy = new AdProxy();
            }
        }
        // The current theme is pushed to MineRely before any ad view is created or themed.
        MineRely.onReadPageThemeChange(ConfigMgr.getInstance().getReadConfig().mRead_Theme.b, ConfigMgr.getInstance().getReadConfig().buildRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.h);
        initEndAd();
        showPageOpenAd();
        initCustomReadAd();
        initReadWelfareAd();
        showChapterEndRewardAd();
        initCvrTaskAd();
    }

    /**
     * Returns false when no book is loaded.
     */
    final boolean isTtsPlaying() {
        return book != null && book.isTtsPlaying();
    }

    private boolean isPageTurnEnabled() {
        // Page turning needs an opened book, no guide showing and no auto scroll, plus the effect
        // mode and screen direction values checked here. A null guideHelper counts as no guide.
        return layoutCore != null && layoutCore.isBookOpened()
                && (guideHelper == null || !guideHelper.isGuideShowing())
                && !layoutCore.mIsAutoScrolling
                && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3
                && ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0;
    }

    private final void showImagePopup(JNIMessageStrs strs, int pageIndex, Rect rect, boolean rewardPage) {
        // layoutCore must be non-null here. Fee pages and patch pages never open the image popup.
        if (layoutCore.isHtmlFeePageCur()) {
            return;
        }
        if (isPatchPageCurrent()) {
            return;
        }
        // The offset is applied to a copy, so the caller's Rect is left unchanged.
        Rect rc = new Rect(rect);
        // Below API 19, with the system bar shown, the rect is shifted down by the status bar
        // height. For example, a height of 60 moves top 100 / bottom 400 to 160 / 460.
        if (Build.VERSION.SDK_INT < 19) {
            if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                int statusBarHeight = Util.getStatusBarHeight();
                rc.top += statusBarHeight;
                rc.bottom += statusBarHeight;
            }
        }
        // Each call replaces pageHelper with a new popup.
        pageHelper = new BookAdSwitch(getActivity(), nightShadowLayout, rc, new PinchImageView.onImageViewStateChangeListener() {

            @Override
            public void onShareShow() {
            }

            @Override
            public void onShareHide() {
            }

            @Override
            public void onImageViewShow() {
            }

            @Override
            public void onImageViewDismiss() {
                // The field is cleared on dismiss, so it is non-null only while a popup is
                // showing.
                pageHelper = null;
            }
        });
        pageHelper.show(layoutCore, strs.str1, strs.str2, rewardPage, false);
    }

    private void releaseTts() {
        // Fields are nulled after release, so a repeated call does nothing.
        if (epubConverter != null) {
            epubConverter.release();
            epubConverter = null;
        }
        // The observer is removed only when both fields are set. If just one is set, neither is
        // cleared.
        if (msgLiveData != null && convertObserver != null) {
            msgLiveData.removeObserver(convertObserver);
            msgLiveData = null;
            convertObserver = null;
        }
    }

    private void checkPushGuide() {
        // Once the layout exists, only its visibility is updated. It is never shown a second time
        // from here.
        if (pointOutLayout != null) {
            updatePointOutVisibility();
            return;
        }
        // The prompt needs all of these: at least 15 minutes of reading (900,000 ms),
        // notifications off, 24 hours (86,400,000 ms) since it was last shown, fewer than 3
        // showings, and portrait mode. With no stored time the default 0 passes the 24-hour check.
        // readTimer must be non-null.
        if (readTimer.getReadDuration() >= 15 * 60 * 1000
                && !NotificationRemindManager.isNotificationEnabled(getContext())
                && System.currentTimeMillis() >= SPHelper.getInstance().getLong("ReadPagePushLeadShowTime", 0) + 24 * 60 * 60 * 1000
                && SPHelper.getInstance().getInt("ReadPagePushLeadShowCount", 0) < 3
                && APP.isScreenPortrait) {
            showPushFloatLayout();
        }
    }

    /**
     * 暂停自动滚屏（如果正在滚动）
     */
    private void pauseAutoScrollIfRunning() {
        if (layoutCore != null && layoutCore.mIsAutoScrolling) {
            layoutCore.onSuspendAutoScroll();
        }
    }

    private boolean isIdeaEnabled() {
        return SPHelper.getInstance().isIdeaSwitchOn();
    }

    private void initEndAd() {
        // The end ad is built only once. If getAdView returns null, the field stays null and the
        // next call tries again.
        if (listenAdView != null) {
            return;
        }
        listenAdView = adProxy.getAdView(getActivity(), getHandler(), "READEND");
        if (listenAdView == null) {
            return;
        }
        String theme = ConfigMgr.getInstance().getReadConfig().mRead_Theme.b;
        AdUtil.onThemeChangeAd(listenAdView, theme, ConfigMgr.getInstance().getReadConfig().buildRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.h);
        AdUtil.setVideoCallback(listenAdView, new Callback() {
            @Override
            public void onReply(Bundle bundle, Object... objects) {
                handleVideoCallback("VIDEOFREE", bundle);
            }
        });
        float adHeight = getResources().getDimension(R.dimen.read_end_ad_height);
        Float adCastHeight = AdUtil.getAdHeight(listenAdView, adHeight);
        // -100 from getAdHeight, or a height equal to the dimen, leaves the layout alone.
        // Otherwise the bottom margin becomes the returned height. adReadEndLayout must have
        // MarginLayoutParams.
        if (adCastHeight.floatValue() != -100.0F && adHeight != adCastHeight.floatValue()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) adReadEndLayout.getLayoutParams();
            layoutParams.bottomMargin = adCastHeight.intValue();
            adReadEndLayout.setLayoutParams(layoutParams);
        }
        // Clearing first keeps the container holding only this ad view.
        adReadEndContainer.removeAllViews();
        adReadEndContainer.addView((View) listenAdView);
        setAdExtras(listenAdView);
        showReadEndAd();
    }

    private void applyThemeToAds(String themeName) {
        // Nothing runs at all without configChanger, not even the broadcast.
        if (configChanger == null) return;
        // The view updates are posted to the handler. MineRely and the broadcast below are called
        // right away on this thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdUtil.onThemeChangeAd(listenAdView, themeName, configChanger.getRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.h);
                AdUtil.onThemeChangeAd(adView, themeName, configChanger.getRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.h);
                AdUtil.onThemeChangeAd(adViewLeft, themeName, configChanger.getRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.h);
                AdUtil.onThemeChangeAd(bottomAdView, themeName, configChanger.getRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.h);
                AdUtil.onThemeChangeAd(chapterEndAdView, themeName, configChanger.getRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.h);
                AdUtil.onThemeChangeAd(adViewCvrTask, themeName, configChanger.getRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.h);
                if (bgImageView != null) {
                    bgImageView.updateTheme(getBackgroundColorKey(
                            configChanger.getRenderConfig().getBgColor(),
                            configChanger.getRenderConfig().isUseBgImgPath2(),
                            configChanger.getRenderConfig().getBgImgPath()));
                }
                if (chapterCommentView != null) {
                    chapterCommentView.applyTheme();
                }
                if (nightModeController != null) {
                    nightModeController.setNightMode(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
                }
                if (colorModeHelper != null) {
                    colorModeHelper.setNightMode(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
                }
                if (bookmarkHelper != null) {
                    bookmarkHelper.setNightMode(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
                }
                if (chapterHelper != null) {
                    chapterHelper.refreshTheme();
                }
                if (cachedViews != null) {
                    // Only the item cached at catalogIndex is rethemed. Its weak reference may
                    // already be cleared.
                    WeakReference<ReadOrderItem> readWeak = cachedViews.get(catalogIndex);
                    if (readWeak != null) {
                        ReadOrderItem readOrder = readWeak.get();
                        if (readOrder != null) {
                            readOrder.updateTheme(getBackgroundColorKey(
                                    configChanger.getRenderConfig().getBgColor(),
                                    configChanger.getRenderConfig().isUseBgImgPath2(),
                                    configChanger.getRenderConfig().getBgImgPath()));
                        }
                    }
                }
            }
        });

        MineRely.onReadPageThemeChange(themeName, configChanger.getRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.h);

        Intent themeIntent = new Intent();
        // Receivers get the bundle from MineRely.getReadPageThemeBundle after
        // onReadPageThemeChange has been called with the new theme.
        themeIntent.setAction("dj.action.read.page.theme.change");
        themeIntent.putExtras(MineRely.getReadPageThemeBundle());
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(themeIntent);
    }

    final void refreshPageWithIndex(int idx) {
        // Passes null as the second argument.
        finishWithFailure(idx, null);
    }

    private void updateTtsBall(boolean force) {
        // On a patch page the ball is hidden before any other check.
        if (isPatchPageCurrent() && isViewAttached(ttsReturnView)) {
            ttsReturnView.setVisibility(View.GONE);
        } else {
            // force hides a visible ball whatever the TTS position.
            if (force && isViewAttached(ttsReturnView) && ttsReturnView.getVisibility() != View.GONE) {
                updateTtsTip(false);
                ttsReturnView.setVisibility(View.GONE);
            } else if (isViewAttached(ttsDoubleClickTips) && ttsDoubleClickTips.getVisibility() == View.VISIBLE && isViewAttached(ttsReturnView)) {
                updateTtsTip(false);
                ttsReturnView.setVisibility(View.GONE);
            } else {
                // If any dependency is missing, the ball is hidden and the method returns.
                if (layoutCore == null || ttsReturnView == null || ttsReturnView.getParent() == null || TTSEntryUtils.getInstance() == null) {
                    if (isViewAttached(ttsReturnView)) {
                        updateTtsTip(false);
                        ttsReturnView.setVisibility(View.GONE);
                    }
                    return;
                }
                if (book != null && TTSEntryUtils.isCurrentBookIsInTTS(getBookFilePath(), getBookId())) {
                    boolean isShow = false;
                    // The ball is shown only when neither the start nor the end mark of the TTS
                    // position lies on the current page.
                    if (!layoutCore.isPositionInCurPage(TTSEntryUtils.getMarkStartPosition()) && !layoutCore.isPositionInCurPage(TTSEntryUtils.getMarkEndPosition())) {
                        isShow = true;
                    }
                    // Visibility changes only on a transition, so popup_Ball is tracked once per
                    // appearance.
                    if (isShow && ttsReturnView.getVisibility() != View.VISIBLE) {
                        updateTtsTip(true);
                        ttsReturnView.setVisibility(View.VISIBLE);
                        trackTtsButton("popup_Ball", ttsBallButton);
                    } else if (!isShow && ttsReturnView.getVisibility() != View.GONE) {
                        updateTtsTip(false);
                        ttsReturnView.setVisibility(View.GONE);
                    }
                } else if (isViewAttached(ttsReturnView)) {
                    updateTtsTip(false);
                    ttsReturnView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void applyGoldTask(GoldTask task) {
        // The next line dereferences goldTaskManager, so it must be set once initGoldTiming
        // returns.
        initGoldTiming();
        goldTaskManager.setTaskParams(task.getTaskId(), task.getDuration(), task.getReward());
        goldTaskManager.startTiming();
    }

    private void trackMemberPopup(boolean isPosition, String dialogChannel) {
        try {
            JSONObject json = new JSONObject();
            json.put("block", "window");
            json.put("position", "会员到期弹窗");
            json.put("content", "会员到期弹窗");
            json.put("item_id", getBookId());
            json.put("chapters_id", getChapterIndex());
            // The button field is sent only for a non-empty channel.
            if (!TextUtils.isEmpty(dialogChannel)) {
                json.put("button", dialogChannel);
            }
            // true reports a click, false reports the popup being shown.
            String ttsEvent = isPosition ? "click_Window" : "popup_Window";
            MineRely.sensorsTrack(ttsEvent, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private View.OnLayoutChangeListener getListenLayoutListener() {
        // One listener instance is kept so that removeOnLayoutChangeListener removes the same
        // object that was added.
        if (layoutChangeListener == null) {
            layoutChangeListener = new View.OnLayoutChangeListener() {

                @SensorsDataInstrumented
                private void onMaskClick(View v) {
                    // The listen entry is hidden and the float window flag set before the guide is
                    // dismissed. The click is tracked last.
                    enterTts();
                    readMenuBar.hideListenAndRead();
                    readMenuBar.setIsShowListen(false);
                    readMenuBar.setIsShowFloatWindow(true);
                    FloatWindowHelper instance = FloatWindowHelper.getInstance();
                    instance.onStatusChange(book.getBookItem().mBookID, book.getBookItem().mType, 5, 1, book.getBookItem().mName);
                    listenGuideView.animateDismiss();
                    AdEventReporter.reportGuideDismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (PluginRely.isDebuggable()) {
                        LOG.D("LISTEN_AND_READ",
                                "边听边读入口位置发生变化 ：" + (listenGuideView == null) + " 是否有导航栏：" + DeviceInfor.hasNavigationBar(getContext())
                        );
                    }
                    //判断菜单是否显示
                    if (mControl != null && mControl.isShowing(900000000)) {
                        //如果蒙层没有被初始化
                        if (listenGuideView == null) {
                            // The guide mask is built once, on the first layout change while the
                            // menu shows.
                            listenGuideView = new GuideListenAndReadView(getContext());
                            listenGuideView.setPortrait(activity.isScreenPortrait());
                            listenGuideView.inflateGuideViews();
                            listenGuideView.attachToView(readMenuBar.getReanAndListenView()).setParentView((ViewGroup) getActivity().getWindow().getDecorView())
                                    .setMaskPadding(Util.dipToPixel2(9),
                                            Util.dipToPixel2(12),
                                            Util.dipToPixel2(9),
                                            Util.dipToPixel2(12)).show();
                            listenGuideView.setDismissListener(new GuideListenAndReadView.DismissListener() {
                                @Override
                                public void onDismiss() {
                                    if (readMenuBar.getReanAndListenView() != null) {
                                        // After the guide is dismissed, the listener detaches and
                                        // stops repositioning.
                                        readMenuBar.getReanAndListenView().removeOnLayoutChangeListener(layoutChangeListener);
                                    }
                                }
                            });
                            listenGuideView.setMaskClickListener(view2 -> onMaskClick(view2));
                        } else {
                            //如果蒙层已经被初始化
                            //判断是否显示
                            if (listenGuideView.isShowing()) {
                                //显示，调整位置
                                listenGuideView.attachToView(readMenuBar.getReanAndListenView()).setMaskPadding(Util.dipToPixel2(9),
                                        Util.dipToPixel2(12),
                                        Util.dipToPixel2(9),
                                        Util.dipToPixel2(12));
                                // An existing guide is repositioned only while it is showing.
                                listenGuideView.updateGuidePosition();
                            }
                        }
                    } else {
                        //菜单已经消失了
                        if (PluginRely.isDebuggable()) {
                            LOG.D("LISTEN_AND_READ", "菜单已经消失了");
                        }
                        // Once the menu is gone, the listener detaches itself. It fires again only
                        // if added anew.
                        if (readMenuBar != null && readMenuBar.getReanAndListenView() != null) {
                            readMenuBar.getReanAndListenView().removeOnLayoutChangeListener(layoutChangeListener);
                        }
                    }
                }
            };
        }
        return layoutChangeListener;
    }

    private void initCvrTaskAd() {
        // A failed creation is retried on each call. An existing view is only rethemed.
        if (adViewCvrTask == null) {
            adViewCvrTask = adProxy.getAdView(getActivity(), getHandler(), "CVR_TAST_READ");
        }
        if (adViewCvrTask == null) {
            return;
        }
        String theme = ConfigMgr.getInstance().getReadConfig().mRead_Theme.b;
        AdUtil.onThemeChangeAd(adViewCvrTask, theme, ConfigMgr.getInstance().getReadConfig().buildRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.h);
        setAdExtras(adViewCvrTask);
    }

    private boolean isBookOpenedIdle() {
        // False when layoutCore is null, while auto scrolling, or on a fee page.
        return layoutCore != null
                && layoutCore.isBookOpened()
                && !layoutCore.mIsAutoScrolling
                && !layoutCore.isHtmlFeePageCur();
    }

}
