/*
 * Runs one banner ad slot: it requests ads from several ad platforms, builds a banner view for the
 * ad the base class picks, puts it in the caller's container and, when a refresh interval is set,
 * swaps it for a new one over time. load() hands the slot config to APBaseAD, and each platform
 * request enters through loadPlatform or through a delayed reload message. Each platform's
 * callbacks then feed onAdLoaded, showLoadedAd or onAdClicked. All display work runs on
 * BannerHandler, which retries every 500 ms while the container is not visible, and every shown ad
 * queues a reload of its own platform after half the interval. A java.util.Timer counts visible
 * seconds and posts MSG_REFRESH to show the next ad. Layout reads the size enum given to the
 * constructor and the pixel size from setAdSize.
 */
package com.ap.android.trunk.sdk.ad.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.APAD;
import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.fit.APIAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.G$APNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.InmobiAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.PangleAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.TickAPNative;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.ad.utils.SdkMaterialUtils;
import com.ap.android.trunk.sdk.ad.utils.ViewVisibilityChecker;
import com.ap.android.trunk.sdk.ad.utils.DensityUtils;
import com.ap.android.trunk.sdk.ad.widget.RoundImageView;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.base.ad.AdBanner;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.ActivityHandler;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.WeakHandler;
import com.ap.android.trunk.sdk.core.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends APBaseAD, which supplies the loaded-ad list (getLoadedAds), the chosen ad (getChosenAd),
 * request ids and event reporting. This subclass adds the platform-specific load calls, the view
 * building and the refresh cycle. Reload messages, visibility retries and refreshes all pass
 * through messageHandler, so they run on the looper thread that built the banner.
 */
public class APAdBanner extends APBaseAD {

    private static final String TAG = "APAdBanner";

    // 刷新广告
    private static final int MSG_REFRESH = 0;
    /**
     * The codes from MSG_APPICPLAY to MSG_PANGLE_NATIVE, apart from the two show codes, each stand
     * for one platform's delayed reload posted by reloadSlotAd. The handler maps each code back to
     * that platform's load method, and message.obj carries the BidView.
     */
    private static final int MSG_APPICPLAY = 1;
    // tick
    private static final int MSG_TICK = 2;
    // tick native
    private static final int MSG_TICK_NATIVE = 3;

    /**
     * Retry code for the first display in single-show mode. displayChosenBanner handles it, and it
     * is posted again every 500 ms while the container is not visible.
     */
    private static final int MSG_SHOW_BANNER = 4;

    /**
     * Retry code for display in refresh mode. displayChosenAd handles it, and unlike
     * MSG_SHOW_BANNER it also queues the platform reload and restarts the timer.
     */
    private static final int MSG_RESHOW_BANNER = 5;
    /**
     * The values only need to be distinct. destroy removes each code by name and then clears the
     * whole queue.
     */
    private static final int MSG_PANGLE = 6;
    private static final int MSG_INMOBI = 7;
    private static final int MSG_JINGZHUNTONG = 8;
    private static final int MSG_GDT_NATIVE = 9;
    private static final int MSG_INMOBI_NATIVE = 10;
    private static final int MSG_PANGLE_NATIVE = 11;

    /**
     * Refresh period in seconds, and any value of 0 or less turns refresh mode off (see
     * hasRefreshInterval). Both the one-second timer ticks and reloadSlotAd read it as seconds.
     * For example, 30 gives a refresh after about 30 visible seconds and a platform reload 15 s
     * after each display.
     */
    private int refreshInterval;
    /**
     * Countdown that the timer thread decrements and startRefreshTimer resets. Ticks taken while
     * the container is hidden leave it unchanged.
     */
    private int remainingSeconds;
    /**
     * The caller's host view. It is emptied in the constructor and before each display, and its
     * visibility gates every display path and the refresh countdown. Native ads also register it
     * for tracking.
     */
    private ViewGroup container;
    /**
     * At most one timer runs at a time: startRefreshTimer cancels the old one before creating a
     * new one, and cancelTimer sets this field back to null.
     */
    private Timer adTimer;
    private BannerListener listener;
    /**
     * Read from ActivityHandler on every loadPlatform call. It is handed to the banner platforms
     * and hosts the native click containers, which look it up again from ActivityHandler if it is
     * still null.
     */
    private Activity activity;
    /**
     * The last non-empty tip passed to setDeeplinkTip, kept so that createAdView can apply it to
     * ads built later.
     */
    private String deeplinkTip;
    /**
     * Banner row height in pixels, taken from the size enum by applySizeConfig. Every image, text
     * column and button cell uses it as its height, and the load methods send it to the platforms
     * after pxToDp.
     */
    private float bannerHeight;
    /**
     * Slot width in pixels, 0 until setAdSize is called. It decides the layout style, the scale in
     * wrapScaledView and the width sent to the platforms after pxToDp.
     */
    private float adWidth;
    /**
     * Height from setAdSize. Only createFrameView reads it; every other layout uses bannerHeight.
     */
    private int adHeight;
    /**
     * Button, text and icon metrics, all filled by applySizeConfig. Lengths go through dpToPx, and
     * the text sizes are plain numbers passed to setTextSize. A size that matches no case leaves
     * them all at 0.
     */
    private float buttonHeight, buttonWidth;
    private float buttonLeftMargin, buttonRightMargin;
    private float buttonTextSize;
    private float textWidth;
    private int titleTextSize, descTextSize, descTopMargin;
    private int textLeftMargin;
    private int iconSize;
    private int iconLeftMargin;

    /**
     * The ad whose view is in the container now. Both display methods release its view through
     * destroyAdView before replacing it, and destroy() releases it too.
     */
    private LoadedAd currentAd;
    /**
     * True only for APAdBannerSize320x50. When it is false, loadPangleAd and loadInmobiAd return
     * at once.
     */
    private boolean is320x50;
    /**
     * True once setDeeplinkTip has pushed the tip into the chosen ad. While it is false,
     * createAdView applies deeplinkTip itself while building the view. destroy resets it, and so
     * does a setDeeplinkTip call that throws.
     */
    private boolean deeplinkTipSet;

    /**
     * Dispatches every banner message. BannerHandler uses Handler's no-argument constructor, so it
     * binds to the Looper of the thread that constructs APAdBanner. That thread must have a
     * Looper, and every reload and display in this class runs on it.
     */
    private BannerHandler messageHandler = new BannerHandler(new WeakHandler.IHandler() {

        @Override
        public void handleMessage(Message message) {
            BidView currentSlotAdInfo;
            switch (message.what) {
                case MSG_REFRESH:
                    LogUtils.i(TAG, "banner refresh.");
                    // Timer expiry starts a new slot request with a fresh UUID request id. If no
                    // loaded ad exists, it reports 51002 and restarts the countdown, so the banner
                    // tries again every refreshInterval seconds. Otherwise it reports a fill and
                    // shows the chosen ad.
                    setRequestId(UUID.randomUUID().toString());
                    reportSlotEvent(ADEventForSlot.AD_EVENT_REQUEST);
                    if (getLoadedAds().size() == 0) {
                        startRefreshTimer(refreshInterval);
                        listener.onAdFailed(51002, ErrorCodes.getErrorMsg(51002));
                        return;
                    }
                    reportSlotEvent(ADEventForSlot.AD_EVENT_FILL);
                    displayChosenAd();
                    break;
                case MSG_APPICPLAY:
                    // message.obj holds the BidView set by reloadSlotAd.
                    currentSlotAdInfo = (BidView) message.obj;
                    // Reload of the platform that was just shown, posted by reloadSlotAd. It reads
                    // the request id current at this moment.
                    loadAppicplayAd(currentSlotAdInfo);
                    break;
                case MSG_TICK:
                    currentSlotAdInfo = (BidView) message.obj;
                    // Reload messages for the other platforms first report a per-platform request
                    // event and then load; the MSG_APPICPLAY branch above reports none.
                    reportEvent("tick", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_REQUEST);
                    loadTickAd(currentSlotAdInfo);
                    break;
                case MSG_TICK_NATIVE:
                    currentSlotAdInfo = (BidView) message.obj;
                    reportEvent("tick", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_REQUEST);
                    loadTickNativeAd(currentSlotAdInfo);
                    break;
                case MSG_SHOW_BANNER:
                    // Visibility gate. While the container is not visible the message re-posts
                    // itself every 500 ms, so the first banner appears only once the container can
                    // be seen.
                    if (!ViewVisibilityChecker.isVisible(container)) {
                        LogUtils.v(TAG, "banner container maybe hided or activity maybe paused, do not show banenr ad now.");
                        sendDelayedMessage(MSG_SHOW_BANNER);
                    } else {
                        displayChosenBanner();
                    }
                    break;
                case MSG_INMOBI:
                    currentSlotAdInfo = (BidView) message.obj;
                    reportEvent("inmobi", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_REQUEST);
                    loadInmobiAd(currentSlotAdInfo);
                    break;
                case MSG_PANGLE_NATIVE:
                    currentSlotAdInfo = (BidView) message.obj;
                    reportEvent("pangle_native", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_REQUEST);
                    loadPangleNativeAd(currentSlotAdInfo);
                    break;
                case MSG_INMOBI_NATIVE:
                    currentSlotAdInfo = (BidView) message.obj;
                    reportEvent("inmobi_native", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_REQUEST);
                    loadInmobiNativeAd(currentSlotAdInfo);
                    break;
                case MSG_PANGLE:
                    currentSlotAdInfo = (BidView) message.obj;
                    reportEvent("pangle", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_REQUEST);
                    loadPangleAd(currentSlotAdInfo);
                    break;
                case MSG_JINGZHUNTONG:
                    currentSlotAdInfo = (BidView) message.obj;
                    reportEvent("jingzhuntong", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_REQUEST);
                    loadJingzhuntongAd(currentSlotAdInfo);
                    break;
                case MSG_GDT_NATIVE:
                    currentSlotAdInfo = (BidView) message.obj;
                    reportEvent("gdt_native", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_REQUEST);
                    loadGdtNativeAd(currentSlotAdInfo);
                    break;
                case MSG_RESHOW_BANNER:
                    // The same gate for refresh-mode display. Once the container is visible, the
                    // message goes through displayChosenAd, which also restarts the timer.
                    if (!ViewVisibilityChecker.isVisible(container)) {
                        LogUtils.v(TAG, "banner container maybe hided or activity maybe paused, do not show banenr ad now.");
                        sendDelayedMessage(MSG_RESHOW_BANNER);
                    } else {
                        displayChosenAd();
                    }
                    break;
                default:
                    break;
            }
        }
    });

    /**
     * Clears any views already in the container and fills the size-dependent metrics straight
     * away. refreshInterval starts at 0, so the banner runs in single-show mode until
     * setRefreshInterval is called, and adWidth stays 0 until setAdSize. The container must not be
     * null, because removeAllViews is called on it here.
     */
    public APAdBanner(String unitId, APAdBannerSize size, ViewGroup container, BannerListener listener) {
        super(unitId, ADType.AD_TYPE_BANNER.getValue(), "", "", "ad_banner");
        this.refreshInterval = 0;

        this.bannerHeight = 0;
        this.listener = listener;
        this.container = container;

        this.adWidth = 0.0F;
        this.buttonHeight = 0.0F;
        this.buttonWidth = 0.0F;
        this.buttonLeftMargin = 0.0F;
        this.buttonRightMargin = 0.0F;
        this.buttonTextSize = 0.0F;
        this.textWidth = 0.0F;
        this.descTopMargin = 0;
        this.titleTextSize = 0;
        this.descTextSize = 0;
        this.is320x50 = false;
        this.deeplinkTipSet = false;

        container.removeAllViews();
        if (size == APAdBannerSize.APAdBannerSize320x50) {
            is320x50 = true;
        }
        applySizeConfig(size);
    }


    /**
     * Passes base-class errors to the listener after the base has handled them.
     */
    @Override
    protected void onError(int errorCode, String errorMsg) {
        super.onError(errorCode, errorMsg);
        if (listener != null) {
            listener.onAdFailed(errorCode, errorMsg);
        }
    }

    /**
     * In refresh mode, display is driven from here instead of from onLoadSuccess. Each resume
     * signals loading and shows the chosen ad, which also queues a reload and restarts the refresh
     * countdown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (hasRefreshInterval()) {
            notifyLoadStarted();
            displayChosenAd();
        }
    }

    /**
     * Only notifies the listener. A running timer keeps ticking but stops counting down while the
     * container is not visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (listener != null) {
            listener.onAdHidden();
        }
    }

    /**
     * Releases platform resources for every loaded ad and for the current one, stops the timer and
     * drops the handler. Once messageHandler is null, sendDelayedMessage, reloadSlotAd and the
     * timer task all skip their work, so no reload or display message can be queued afterwards.
     */
    @Override
    public void destroy() {
        super.destroy();
        for (LoadedAd loadedAd : getLoadedAds()) {
            destroyAdView(loadedAd);
        }

        if (currentAd != null) {
            // A jingzhuntong ad gets destroyAd only here, as the current ad; destroyAdView has no
            // case for that platform.
            if (currentAd.getPlatform().equals("jingzhuntong")) {
                ((AdBanner) currentAd.getAd()).destroyAd();
            }
            currentAd = null;
        }

        // Timer teardown runs only when a refresh interval is set.
        if (hasRefreshInterval()) {
            try {
                cancelTimer();
            } catch (Throwable e) {
                CoreUtils.handleExceptions(e);
            }
        }
        try {
            // removeCallbacksAndMessages(null) also clears any queued message or runnable not
            // named above.
            if (messageHandler != null) {
                messageHandler.removeMessages(MSG_REFRESH);
                messageHandler.removeMessages(MSG_APPICPLAY);
                messageHandler.removeMessages(MSG_TICK);
                messageHandler.removeMessages(MSG_TICK_NATIVE);
                messageHandler.removeMessages(MSG_GDT_NATIVE);
                messageHandler.removeMessages(MSG_SHOW_BANNER);
                messageHandler.removeMessages(MSG_PANGLE);
                messageHandler.removeMessages(MSG_INMOBI);
                messageHandler.removeMessages(MSG_INMOBI_NATIVE);
                messageHandler.removeMessages(MSG_JINGZHUNTONG);
                messageHandler.removeMessages(MSG_RESHOW_BANNER);
                messageHandler.removeMessages(MSG_PANGLE_NATIVE);
                messageHandler.removeCallbacksAndMessages(null);
                messageHandler = null;
            }
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
        }
        // Reset so that a tip stored later is applied again when createAdView builds a view.
        deeplinkTipSet = false;
    }

    /**
     * Read by load() and the lifecycle hooks. A positive value makes load skip init() and the load
     * timeout, moves the display to onResume and turns on the timer and the platform reloads.
     */
    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    /**
     * Stores the tip and pushes it into the chosen ad at once. An appicplay ad gets it through
     * APIAPNative.setDeeplinkTips, and any other ad is cast to AdVideo. Any exception on the way
     * leaves deeplinkTipSet false, so createAdView applies the stored tip when it builds the view.
     */
    public void setDeeplinkTip(String deeplinkTip) {
        try {
            // A null or empty tip is ignored, and the tip stored earlier stays in place.
            if (deeplinkTip == null || deeplinkTip.length() <= 0) return;

            this.deeplinkTip = deeplinkTip;
            // With no ad object chosen yet, the tip is only stored; createAdView applies it later
            // whenever deeplinkTipSet is false.
            if (getChosenAd().getAd() == null) {
                return;
            }

            if (getChosenAd().getPlatform() == "appicplay") {
                ((APIAPNative) getChosenAd().getAd()).setDeeplinkTips(this.deeplinkTip);
            } else {
                ((AdVideo) getChosenAd().getAd()).setDeeplinkShowTips(this.deeplinkTip);
            }
            deeplinkTipSet = true;
        } catch (Exception e) {
            deeplinkTipSet = false;
        }
    }

    /**
     * Starts a slot request. In single-show mode it first calls init() and sets a 10-second load
     * timeout; in refresh mode it skips both. Then the slot's AdConfig goes to the base and a slot
     * request event is reported.
     */
    @Keep
    public void load() {
        if (!hasRefreshInterval()) {
            init();
            setLoadTimeout(10.0);
        }
        loadConfig(AdConfig.forSlot(getContext(), getSlotID()));
        reportSlotEvent(ADEventForSlot.AD_EVENT_REQUEST);
    }

    /**
     * Platform keys this banner can load. They match the cases in loadPlatform, reloadSlotAd and
     * createAdView.
     */
    @Override
    protected List<String> getSupportedPlatforms() {
        return Arrays.asList("appicplay", "tick", "tick_native", "jingzhuntong", "gdt_native", "pangle", "inmobi", "inmobi_native", "pangle_native");
    }

    // =============================================
    // build view
    // =============================================

    private View createAdView(LoadedAd adData) {
        // Builds the view for one loaded ad, chosen by its platform key. Native ads are laid out
        // by createViewFor, and ready-made platform banners are used as they are or wrapped. Some
        // branches also register the container and signal an impression on the ad, so this runs
        // only when the view is about to be shown. An unknown key, or a builder that returns null,
        // gives null, and displayChosenAd then adds nothing.
        switch (adData.getPlatform()) {
            case "appicplay":
                APIBaseAD apBaseAD = ((APIBaseAD) ((APNativeBase) adData.getAd()).getAd());
                // The tip is applied here only when setDeeplinkTip could not push it into the
                // chosen ad.
                if (!deeplinkTipSet && deeplinkTip != null) {
                    apBaseAD.setDeeplinkTip(deeplinkTip);
                }
                View nativeAdView = createViewFor(((APNativeBase) adData.getAd()));
                ((APNativeBase) adData.getAd()).registerView(container);
                // The impression is signalled as soon as the view is built and the container
                // registered, not from a later visibility callback.
                apBaseAD.onImpression();
                return nativeAdView;
            case "tick":
                if (!deeplinkTipSet && deeplinkTip != null) {
                    ((AdBanner) adData.getAd()).setDeeplinkShowTips(deeplinkTip);
                }
                // A tick banner is wrapped in a FrameLayout so that the ad mark can sit on top of
                // the platform view.
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.addView(((AdBanner) adData.getAd()).getView());
                //添加广告仅供参考的标识
                View adMarkView = SdkMaterialUtils.getBannerAdMarkView(SdkMaterialUtils.MarkType.API);
                if (adMarkView != null) {
                    ViewGroup.LayoutParams layoutParams = adMarkView.getLayoutParams();
                    frameLayout.addView(adMarkView, SdkMaterialUtils.getAdMarkViewPoint(layoutParams));
                }
                return frameLayout;
            case "inmobi":
                return createFrameView(adData);
            case "pangle":
                // A pangle view is returned as it is, with no wrapper and no ad mark.
                return ((AdBanner) adData.getAd()).getView();
            case "jingzhuntong":
                return createFrameView(adData);
            case "gdt_native":
                return createViewFor((G$APNative) adData.getAd());
            case "tick_native":
                // tick_native follows the same steps as appicplay: apply the tip, build the view,
                // register the container, then call notifyShown.
                APNativeBase nativeAd = (TickAPNative) adData.getAd();
                if (!deeplinkTipSet && deeplinkTip != null) {
                    nativeAd.setDeeplinkTips(deeplinkTip);
                }
                View tickNativeView = createViewFor(nativeAd);
                nativeAd.registerView(container);
                nativeAd.notifyShown();
                return tickNativeView;
            case "inmobi_native":
                return createViewFor((InmobiAPNative) adData.getAd());
            case "pangle_native":
                // pangle_native registers the container but, unlike tick_native, gets no shown
                // call here.
                APNativeBase pangleNativeAd = (PangleAPNative) adData.getAd();
                View pangleNativeView = createViewFor(pangleNativeAd);
                pangleNativeAd.registerView(container);
                return pangleNativeView;
            default:
                break;
        }

        return null;
    }

    /**
     * Frees the platform resources behind a loaded ad. tick_native and appicplay native ads are
     * released and tick banners destroyed; ads from every other platform are left as they are.
     */
    private void destroyAdView(LoadedAd adData) {
        switch (adData.getPlatform()) {
            case "tick_native":
            case "appicplay":
                ((APNativeBase) adData.getAd()).release();
                break;
            case "tick":
                ((AdBanner) adData.getAd()).destroyAd();
                break;
            default:
                break;
        }
    }

    /**
     * Picks the layout builder by the runtime type of the native ad. A type that matches none of
     * the four checks gets createGenericNativeView, which builds the same rows without a click
     * container.
     */
    private View createViewFor(APNativeBase nativeAd) {
        if (nativeAd instanceof APIAPNative) {
            return createApiNativeView((APIBaseAD) nativeAd.getAd());
        } else if (nativeAd instanceof TickAPNative) {
            return createTickNativeView((TickAPNative) nativeAd);
        } else if (nativeAd instanceof G$APNative) {
            return createGdtNativeView((G$APNative) nativeAd);
        } else if (nativeAd instanceof InmobiAPNative) {
            return createInmobiNativeView((InmobiAPNative) nativeAd);
        }
        return createGenericNativeView(nativeAd);
    }

    /**
     * Lays out a native ad as one row of height bannerHeight. With a main image, it scales the
     * image to the row height and picks a style by comparing that width with adWidth. Without a
     * main image, it shows an icon, text and a button (style 4.1). Example with adWidth 960 and
     * bannerHeight 150: a 1500x200 image scales to 1125 wide, which is more than 960, so style 1.1
     * applies and the image is cropped to 960x150.
     */
    private View createApiNativeView(APIBaseAD api) {
        LogUtils.w(TAG, "API_NATIVE");
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) bannerHeight));

        LinearLayout contentLayout = new LinearLayout(getContext());
        if (api.getImageBitmap() != null) {
            ImageView imageView = new ImageView(getContext());
            Bitmap imageBitmap = api.getImageBitmap();

            float bitmapHeight = imageBitmap.getHeight();
            float bitmapWidth = imageBitmap.getWidth();
            // The width the image has at row height with its aspect ratio kept. For example, a
            // 600x200 image at bannerHeight 150 gives 450.
            float newWidth = bitmapWidth * bannerHeight / bitmapHeight;
            // 第一种样式：图片宽度超出广告宽度(1.1)，或介于广告宽度的 0.8 倍和 1 倍之间(1.2)
            if (newWidth > adWidth || (newWidth < adWidth && newWidth >= adWidth * 0.8)) {
                if (newWidth > adWidth) {
                    LogUtils.w(TAG, "The current banner style used is 1.1");
                } else {
                    LogUtils.w(TAG, "The current banner style used is 1.2");
                }

                // Styles 1.x: the image takes the whole slot width and CENTER_CROP trims the
                // excess. Style 1.2 also appends a button built with isFull false.
                FrameLayout.LayoutParams imageViewLayout = new FrameLayout.LayoutParams((int) adWidth, (int) bannerHeight);
                imageView.setLayoutParams(imageViewLayout);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(imageBitmap);
                contentLayout.addView(imageView);

                if (newWidth < adWidth && newWidth >= adWidth * 0.8) {
                    contentLayout.addView(createDownloadButton(api.getActionText(), false));
                }
            } else if (newWidth < adWidth * 0.8) {
                // 第二、三种样式：图片后接按钮，空间足够时再加文字
                if ((adWidth - newWidth) >= buttonWidth + buttonLeftMargin + buttonRightMargin
                        && (adWidth - newWidth) < (buttonWidth + buttonRightMargin + buttonLeftMargin + textWidth)) {
                    // Style 2.1 applies when the gap adWidth - newWidth fits the button block B =
                    // buttonLeftMargin + buttonWidth + buttonRightMargin but not B + textWidth. It
                    // shows the image at its scaled width and then the button. Example: adWidth
                    // 960, B 252, textWidth 200 and newWidth 600 give a gap of 360, which lies in
                    // [252, 452).
                    LogUtils.w(TAG, "The current banner style used is 2.1");

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(imageBitmap);

                    LinearLayout.LayoutParams imageViewLayout
                            = new LinearLayout.LayoutParams((int) newWidth, (int) bannerHeight);
                    contentLayout.addView(imageView, imageViewLayout);
                    contentLayout.addView(createDownloadButton(api.getActionText(), false));
                } else if ((adWidth - newWidth) < (buttonWidth + buttonRightMargin + buttonLeftMargin)) {
                    // Style 2.2 applies when the gap is smaller than B. The image is narrowed to
                    // adWidth - B so the button still fits. With the numbers above and newWidth
                    // 760, the gap is 200 and the image becomes 708 wide, cropped.
                    LogUtils.w(TAG, "The current banner style used is 2.2");

                    float imageViewWidth = adWidth - (buttonWidth + buttonRightMargin + buttonLeftMargin);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(imageBitmap);

                    LinearLayout.LayoutParams imageViewLayout
                            = new LinearLayout.LayoutParams((int) imageViewWidth, (int) bannerHeight);
                    contentLayout.addView(imageView, imageViewLayout);
                    contentLayout.addView(createDownloadButton(api.getActionText(), false));
                } else if ((adWidth - newWidth) >= buttonWidth + buttonRightMargin + buttonLeftMargin + textWidth) {
                    // Style 3.1 applies when the gap is at least B + textWidth. A text column goes
                    // between the image and a fixed-width button. With newWidth 300, the text gets
                    // 960 - 300 - 252 = 408 px.
                    LogUtils.w(TAG, "The current banner style used is 3.1");

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(imageBitmap);

                    LinearLayout.LayoutParams imageViewLayout
                            = new LinearLayout.LayoutParams((int) newWidth, (int) bannerHeight);
                    contentLayout.addView(imageView, imageViewLayout);

                    int textViewWidth = (int) (adWidth - newWidth - (buttonLeftMargin + buttonWidth + buttonRightMargin));
                    contentLayout.addView(createTextInfoView(textViewWidth, api.getTitle(), api.getDesc()));
                    contentLayout.addView(createDownloadButton(api.getActionText(), true));
                }
            }
        } else {
            // 4.1：无大图时使用图标
            LogUtils.w(TAG, "The current banner style used is 4.1");
            // Style 4.1 places a rounded icon of iconSize and then a text column. The text gets
            // adWidth minus the icon block (iconSize + iconLeftMargin) and the button block. A
            // fixed-width button comes last.
            RoundImageView iconImageView = new RoundImageView(getContext());
            iconImageView.setImageBitmap(api.getIconBitmap());
            iconImageView.setCornerRadius(7);

            LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconLayout.leftMargin = iconLeftMargin;
            iconLayout.gravity = Gravity.CENTER_VERTICAL;
            contentLayout.addView(iconImageView, iconLayout);

            int textViewWidth = (int) (adWidth - (iconSize + iconLeftMargin) - (buttonLeftMargin + buttonWidth + buttonRightMargin));
            contentLayout.addView(createTextInfoView(textViewWidth, api.getTitle(), api.getDesc()));

            contentLayout.addView(createDownloadButton(api.getActionText(), true));
        }

        frameLayout.addView(contentLayout);

        //添加广告仅供参考的标识
        View adMarkView = SdkMaterialUtils.getBannerAdMarkView(SdkMaterialUtils.MarkType.API);
        // The mark is added after the content, so it draws on top in the FrameLayout. When
        // SdkMaterialUtils returns no mark, the banner is shown without one.
        if (adMarkView != null) {
            ViewGroup.LayoutParams layoutParams = adMarkView.getLayoutParams();
            frameLayout.addView(adMarkView, SdkMaterialUtils.getAdMarkViewPoint(layoutParams));
        }
        return frameLayout;
    }

    /**
     * Uses the same style rules and example numbers as createApiNativeView, but reads bitmaps and
     * texts from the TickAPNative itself rather than from an inner APIBaseAD. No click binding
     * happens here, because createAdView registers the container separately.
     */
    private View createTickNativeView(TickAPNative tickNativeAd) {
        LogUtils.w(TAG, "TICK_NATIVE");
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) bannerHeight));

        LinearLayout contentLayout = new LinearLayout(getContext());
        if (tickNativeAd.getImageBitmap() != null) {
            ImageView imageView = new ImageView(getContext());
            Bitmap imageBitmap = tickNativeAd.getImageBitmap();

            float bitmapHeight = imageBitmap.getHeight();
            float bitmapWidth = imageBitmap.getWidth();
            float newWidth = bitmapWidth * bannerHeight / bitmapHeight;
            // 第一种样式：图片宽度超出广告宽度(1.1)，或介于广告宽度的 0.8 倍和 1 倍之间(1.2)
            if (newWidth > adWidth || (newWidth < adWidth && newWidth >= adWidth * 0.8)) {
                if (newWidth > adWidth) {
                    LogUtils.w(TAG, "The current banner style used is 1.1");
                } else {
                    LogUtils.w(TAG, "The current banner style used is 1.2");
                }

                FrameLayout.LayoutParams imageViewLayout = new FrameLayout.LayoutParams((int) adWidth, (int) bannerHeight);
                imageView.setLayoutParams(imageViewLayout);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(imageBitmap);
                contentLayout.addView(imageView);

                if (newWidth < adWidth && newWidth >= adWidth * 0.8) {
                    contentLayout.addView(createDownloadButton(tickNativeAd.getActionText(), false));
                }
            } else if (newWidth < adWidth * 0.8) {
                // 第二、三种样式：图片后接按钮，空间足够时再加文字
                if ((adWidth - newWidth) >= buttonWidth + buttonLeftMargin + buttonRightMargin
                        && (adWidth - newWidth) < (buttonWidth + buttonRightMargin + buttonLeftMargin + textWidth)) {
                    LogUtils.w(TAG, "The current banner style used is 2.1");

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(imageBitmap);

                    LinearLayout.LayoutParams imageViewLayout
                            = new LinearLayout.LayoutParams((int) newWidth, (int) bannerHeight);
                    contentLayout.addView(imageView, imageViewLayout);
                    contentLayout.addView(createDownloadButton(tickNativeAd.getActionText(), false));
                } else if ((adWidth - newWidth) < (buttonWidth + buttonRightMargin + buttonLeftMargin)) {
                    LogUtils.w(TAG, "The current banner style used is 2.2");

                    float imageViewWidth = adWidth - (buttonWidth + buttonRightMargin + buttonLeftMargin);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(imageBitmap);

                    LinearLayout.LayoutParams imageViewLayout
                            = new LinearLayout.LayoutParams((int) imageViewWidth, (int) bannerHeight);
                    contentLayout.addView(imageView, imageViewLayout);
                    contentLayout.addView(createDownloadButton(tickNativeAd.getActionText(), false));
                } else if ((adWidth - newWidth) >= buttonWidth + buttonRightMargin + buttonLeftMargin + textWidth) {
                    LogUtils.w(TAG, "The current banner style used is 3.1");

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(imageBitmap);

                    LinearLayout.LayoutParams imageViewLayout
                            = new LinearLayout.LayoutParams((int) newWidth, (int) bannerHeight);
                    contentLayout.addView(imageView, imageViewLayout);

                    int textViewWidth = (int) (adWidth - newWidth - (buttonLeftMargin + buttonWidth + buttonRightMargin));
                    contentLayout.addView(createTextInfoView(textViewWidth, tickNativeAd.getTitle(), tickNativeAd.getDesc()));
                    contentLayout.addView(createDownloadButton(tickNativeAd.getActionText(), true));
                }
            }
        } else {
            // 4.1：无大图时使用图标
            LogUtils.w(TAG, "The current banner style used is 4.1");
            RoundImageView iconImageView = new RoundImageView(getContext());
            iconImageView.setImageBitmap(tickNativeAd.getIconBitmap());
            iconImageView.setCornerRadius(7);

            LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconLayout.leftMargin = iconLeftMargin;
            iconLayout.gravity = Gravity.CENTER_VERTICAL;
            contentLayout.addView(iconImageView, iconLayout);

            int textViewWidth = (int) (adWidth - (iconSize + iconLeftMargin) - (buttonLeftMargin + buttonWidth + buttonRightMargin));
            contentLayout.addView(createTextInfoView(textViewWidth, tickNativeAd.getTitle(), tickNativeAd.getDesc()));

            contentLayout.addView(createDownloadButton(tickNativeAd.getActionText(), true));
        }

        // Returns the FrameLayout itself with no wrapping container. Tracking comes from the
        // registerView call in createAdView.
        frameLayout.addView(contentLayout);

        //添加广告仅供参考的标识
        View adMarkView = SdkMaterialUtils.getBannerAdMarkView(SdkMaterialUtils.MarkType.API);
        if (adMarkView != null) {
            ViewGroup.LayoutParams layoutParams = adMarkView.getLayoutParams();
            frameLayout.addView(adMarkView, SdkMaterialUtils.getAdMarkViewPoint(layoutParams));
        }
        return frameLayout;
    }

    /**
     * Uses the same style rules as createApiNativeView and adds the click binding for this
     * platform. The content row is the only clickable view, the frame is wrapped in an
     * APAdNativeAdContainer built on an Activity, and bindAdToView ties the ad to it. The
     * description comes from getAdDescription. If neither the field nor ActivityHandler gives an
     * Activity, it returns null and this ad shows no view.
     */
    private View createGdtNativeView(G$APNative nativeAdData) {
        Activity thisActivity = activity == null ? ActivityHandler.getActivity() : activity;
        if (thisActivity == null) {
            return null;
        }

        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) bannerHeight));
        LinearLayout contentLayout = new LinearLayout(getContext());
        List<View> clickViewList = new ArrayList<>();
        if (nativeAdData.getImageBitmap() != null) {
            ImageView imageView = new ImageView(getContext());
            Bitmap imageBitmap = nativeAdData.getImageBitmap();

            float bitmapHeight = imageBitmap.getHeight();
            float bitmapWidth = imageBitmap.getWidth();
            float newWidth = bitmapWidth * bannerHeight / bitmapHeight;
            // 第一种样式：图片宽度超出广告宽度(1.1)，或介于广告宽度的 0.8 倍和 1 倍之间(1.2)
            if (newWidth > adWidth || (newWidth < adWidth && newWidth >= adWidth * 0.8)) {
                if (newWidth > adWidth) {
                    LogUtils.w(TAG, "The current banner style used is 1.1");
                } else {
                    LogUtils.w(TAG, "The current banner style used is 1.2");
                }

                FrameLayout.LayoutParams imageViewLayout = new FrameLayout.LayoutParams((int) adWidth, (int) bannerHeight);
                imageView.setLayoutParams(imageViewLayout);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(imageBitmap);
                contentLayout.addView(imageView);

                if (newWidth < adWidth && newWidth >= adWidth * 0.8) {
                    contentLayout.addView(createDownloadButton(nativeAdData.getActionText(), false));
                }
            } else if (newWidth < adWidth * 0.8) {
                // 第二、三种样式：图片后接按钮，空间足够时再加文字
                if ((adWidth - newWidth) >= buttonWidth + buttonLeftMargin + buttonRightMargin
                        && (adWidth - newWidth) < (buttonWidth + buttonRightMargin + buttonLeftMargin + textWidth)) {
                    LogUtils.w(TAG, "The current banner style used is 2.1");

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(imageBitmap);

                    LinearLayout.LayoutParams imageViewLayout
                            = new LinearLayout.LayoutParams((int) newWidth, (int) bannerHeight);
                    contentLayout.addView(imageView, imageViewLayout);
                    contentLayout.addView(createDownloadButton(nativeAdData.getActionText(), false));
                } else if ((adWidth - newWidth) < (buttonWidth + buttonRightMargin + buttonLeftMargin)) {
                    LogUtils.w(TAG, "The current banner style used is 2.2");

                    float imageViewWidth = adWidth - (buttonWidth + buttonRightMargin + buttonLeftMargin);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(imageBitmap);

                    LinearLayout.LayoutParams imageViewLayout
                            = new LinearLayout.LayoutParams((int) imageViewWidth, (int) bannerHeight);
                    contentLayout.addView(imageView, imageViewLayout);
                    contentLayout.addView(createDownloadButton(nativeAdData.getActionText(), false));
                } else if ((adWidth - newWidth) >= buttonWidth + buttonRightMargin + buttonLeftMargin + textWidth) {
                    LogUtils.w(TAG, "The current banner style used is 3.1");

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(imageBitmap);

                    LinearLayout.LayoutParams imageViewLayout
                            = new LinearLayout.LayoutParams((int) newWidth, (int) bannerHeight);
                    contentLayout.addView(imageView, imageViewLayout);

                    int textViewWidth = (int) (adWidth - newWidth - (buttonLeftMargin + buttonWidth + buttonRightMargin));
                    contentLayout.addView(createTextInfoView(textViewWidth, nativeAdData.getTitle(), nativeAdData.getAdDescription()));
                    contentLayout.addView(createDownloadButton(nativeAdData.getActionText(), true));
                }
            }
        } else {
            // 4.1：无大图时使用图标
            LogUtils.w(TAG, "The current banner style used is 4.1");
            RoundImageView iconImageView = new RoundImageView(getContext());
            iconImageView.setImageBitmap(nativeAdData.getIconBitmap());
            iconImageView.setCornerRadius(7);

            LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconLayout.leftMargin = iconLeftMargin;
            iconLayout.gravity = Gravity.CENTER_VERTICAL;
            contentLayout.addView(iconImageView, iconLayout);

            int textViewWidth = (int) (adWidth - (iconSize + iconLeftMargin) - (buttonLeftMargin + buttonWidth + buttonRightMargin));
            contentLayout.addView(createTextInfoView(textViewWidth, nativeAdData.getTitle(), nativeAdData.getAdDescription()));

            contentLayout.addView(createDownloadButton(nativeAdData.getActionText(), true));
        }

        // The content row is listed as the click target for bindAdToView; the ad mark added next
        // is not in the list.
        clickViewList.add(contentLayout);
        frameLayout.addView(contentLayout);

        //添加广告仅供参考的标识
        View adMarkView = SdkMaterialUtils.getBannerAdMarkView(SdkMaterialUtils.MarkType.GDT);
        // This builder uses the MarkType.GDT mark, while the other native builders use
        // MarkType.API.
        if (adMarkView != null) {
            ViewGroup.LayoutParams layoutParams = adMarkView.getLayoutParams();
            frameLayout.addView(adMarkView, SdkMaterialUtils.getAdMarkViewPoint(layoutParams));
        }
        // This local variable shadows the container field, which stays untouched. createAdView
        // gets this new wrapper.
        APAdNativeAdContainer container = new APAdNativeAdContainer(thisActivity);
        container.addView(frameLayout);
        nativeAdData.bindAdToView(container, clickViewList);
        return container;
    }

    /**
     * Works like createGdtNativeView, except for the text getters and the API ad mark. It also
     * needs an Activity and returns null without one.
     */
    private View createInmobiNativeView(InmobiAPNative nativeAdData) {
        Activity thisActivity = activity == null ? ActivityHandler.getActivity() : activity;
        if (thisActivity == null) {
            return null;
        }

        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) bannerHeight));
        LinearLayout contentLayout = new LinearLayout(getContext());
        List<View> clickViewList = new ArrayList<>();
        if (nativeAdData.getImageBitmap() != null) {
            ImageView imageView = new ImageView(getContext());
            Bitmap imageBitmap = nativeAdData.getImageBitmap();

            float bitmapHeight = imageBitmap.getHeight();
            float bitmapWidth = imageBitmap.getWidth();
            float newWidth = bitmapWidth * bannerHeight / bitmapHeight;
            // 第一种样式：图片宽度超出广告宽度(1.1)，或介于广告宽度的 0.8 倍和 1 倍之间(1.2)
            if (newWidth > adWidth || (newWidth < adWidth && newWidth >= adWidth * 0.8)) {
                if (newWidth > adWidth) {
                    LogUtils.w(TAG, "The current banner style used is 1.1");
                } else {
                    LogUtils.w(TAG, "The current banner style used is 1.2");
                }

                FrameLayout.LayoutParams imageViewLayout = new FrameLayout.LayoutParams((int) adWidth, (int) bannerHeight);
                imageView.setLayoutParams(imageViewLayout);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(imageBitmap);
                contentLayout.addView(imageView);

                if (newWidth < adWidth && newWidth >= adWidth * 0.8) {
                    contentLayout.addView(createDownloadButton(nativeAdData.getActionText(), false));
                }
            } else if (newWidth < adWidth * 0.8) {
                // 第二、三种样式：图片后接按钮，空间足够时再加文字
                if ((adWidth - newWidth) >= buttonWidth + buttonLeftMargin + buttonRightMargin
                        && (adWidth - newWidth) < (buttonWidth + buttonRightMargin + buttonLeftMargin + textWidth)) {
                    LogUtils.w(TAG, "The current banner style used is 2.1");

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(imageBitmap);

                    LinearLayout.LayoutParams imageViewLayout
                            = new LinearLayout.LayoutParams((int) newWidth, (int) bannerHeight);
                    contentLayout.addView(imageView, imageViewLayout);
                    contentLayout.addView(createDownloadButton(nativeAdData.getActionText(), false));
                } else if ((adWidth - newWidth) < (buttonWidth + buttonRightMargin + buttonLeftMargin)) {
                    LogUtils.w(TAG, "The current banner style used is 2.2");

                    float imageViewWidth = adWidth - (buttonWidth + buttonRightMargin + buttonLeftMargin);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(imageBitmap);

                    LinearLayout.LayoutParams imageViewLayout
                            = new LinearLayout.LayoutParams((int) imageViewWidth, (int) bannerHeight);
                    contentLayout.addView(imageView, imageViewLayout);
                    contentLayout.addView(createDownloadButton(nativeAdData.getActionText(), false));
                } else if ((adWidth - newWidth) >= buttonWidth + buttonRightMargin + buttonLeftMargin + textWidth) {
                    LogUtils.w(TAG, "The current banner style used is 3.1");

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(imageBitmap);

                    LinearLayout.LayoutParams imageViewLayout
                            = new LinearLayout.LayoutParams((int) newWidth, (int) bannerHeight);
                    contentLayout.addView(imageView, imageViewLayout);

                    int textViewWidth = (int) (adWidth - newWidth - (buttonLeftMargin + buttonWidth + buttonRightMargin));
                    contentLayout.addView(createTextInfoView(textViewWidth, nativeAdData.getTitle(), nativeAdData.getDesc()));
                    contentLayout.addView(createDownloadButton(nativeAdData.getActionText(), true));
                }
            }
        } else {
            // 4.1：无大图时使用图标
            LogUtils.w(TAG, "The current banner style used is 4.1");
            RoundImageView iconImageView = new RoundImageView(getContext());
            iconImageView.setImageBitmap(nativeAdData.getIconBitmap());
            iconImageView.setCornerRadius(7);

            LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconLayout.leftMargin = iconLeftMargin;
            iconLayout.gravity = Gravity.CENTER_VERTICAL;
            contentLayout.addView(iconImageView, iconLayout);

            int textViewWidth = (int) (adWidth - (iconSize + iconLeftMargin) - (buttonLeftMargin + buttonWidth + buttonRightMargin));
            contentLayout.addView(createTextInfoView(textViewWidth, nativeAdData.getTitle(), nativeAdData.getDesc()));

            contentLayout.addView(createDownloadButton(nativeAdData.getActionText(), true));
        }

        clickViewList.add(contentLayout);
        frameLayout.addView(contentLayout);

        //添加广告仅供参考的标识
        View adMarkView = SdkMaterialUtils.getBannerAdMarkView(SdkMaterialUtils.MarkType.API);
        if (adMarkView != null) {
            ViewGroup.LayoutParams layoutParams = adMarkView.getLayoutParams();
            frameLayout.addView(adMarkView, SdkMaterialUtils.getAdMarkViewPoint(layoutParams));
        }
        // The wrapper is built on the Activity and bound with the content row as its click target.
        // The returned view is this wrapper, not frameLayout.
        APAdNativeAdContainer container = new APAdNativeAdContainer(thisActivity);
        container.addView(frameLayout);
        nativeAdData.bindAdToView(container, clickViewList);
        return container;
    }

    /**
     * Fallback builder that uses only APNativeBase getters. It applies the same styles and the API
     * ad mark, needs no Activity and binds no click container.
     */
    private View createGenericNativeView(APNativeBase nativeAdData) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) bannerHeight));
        LinearLayout contentLayout = new LinearLayout(getContext());
        if (nativeAdData.getImageBitmap() != null) {
            ImageView imageView = new ImageView(getContext());
            Bitmap imageBitmap = nativeAdData.getImageBitmap();

            float bitmapHeight = imageBitmap.getHeight();
            float bitmapWidth = imageBitmap.getWidth();
            float newWidth = bitmapWidth * bannerHeight / bitmapHeight;
            // 第一种样式：图片宽度超出广告宽度(1.1)，或介于广告宽度的 0.8 倍和 1 倍之间(1.2)
            if (newWidth > adWidth || (newWidth < adWidth && newWidth >= adWidth * 0.8)) {
                if (newWidth > adWidth) {
                    LogUtils.w(TAG, "The current banner style used is 1.1");
                } else {
                    LogUtils.w(TAG, "The current banner style used is 1.2");
                }

                FrameLayout.LayoutParams imageViewLayout = new FrameLayout.LayoutParams((int) adWidth, (int) bannerHeight);
                imageView.setLayoutParams(imageViewLayout);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(imageBitmap);
                contentLayout.addView(imageView);

                if (newWidth < adWidth && newWidth >= adWidth * 0.8) {
                    contentLayout.addView(createDownloadButton(nativeAdData.getActionText(), false));
                }
            } else if (newWidth < adWidth * 0.8) {
                // 第二、三种样式：图片后接按钮，空间足够时再加文字
                if ((adWidth - newWidth) >= buttonWidth + buttonLeftMargin + buttonRightMargin
                        && (adWidth - newWidth) < (buttonWidth + buttonRightMargin + buttonLeftMargin + textWidth)) {
                    LogUtils.w(TAG, "The current banner style used is 2.1");

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(imageBitmap);

                    LinearLayout.LayoutParams imageViewLayout
                            = new LinearLayout.LayoutParams((int) newWidth, (int) bannerHeight);
                    contentLayout.addView(imageView, imageViewLayout);
                    contentLayout.addView(createDownloadButton(nativeAdData.getActionText(), false));
                } else if ((adWidth - newWidth) < (buttonWidth + buttonRightMargin + buttonLeftMargin)) {
                    LogUtils.w(TAG, "The current banner style used is 2.2");

                    float imageViewWidth = adWidth - (buttonWidth + buttonRightMargin + buttonLeftMargin);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(imageBitmap);

                    LinearLayout.LayoutParams imageViewLayout
                            = new LinearLayout.LayoutParams((int) imageViewWidth, (int) bannerHeight);
                    contentLayout.addView(imageView, imageViewLayout);
                    contentLayout.addView(createDownloadButton(nativeAdData.getActionText(), false));
                } else if ((adWidth - newWidth) >= buttonWidth + buttonRightMargin + buttonLeftMargin + textWidth) {
                    LogUtils.w(TAG, "The current banner style used is 3.1");

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(imageBitmap);

                    LinearLayout.LayoutParams imageViewLayout
                            = new LinearLayout.LayoutParams((int) newWidth, (int) bannerHeight);
                    contentLayout.addView(imageView, imageViewLayout);

                    int textViewWidth = (int) (adWidth - newWidth - (buttonLeftMargin + buttonWidth + buttonRightMargin));
                    contentLayout.addView(createTextInfoView(textViewWidth, nativeAdData.getTitle(), nativeAdData.getDesc()));
                    contentLayout.addView(createDownloadButton(nativeAdData.getActionText(), true));
                }
            }
        } else {
            // 4.1：无大图时使用图标
            LogUtils.w(TAG, "The current banner style used is 4.1");
            RoundImageView iconImageView = new RoundImageView(getContext());
            iconImageView.setImageBitmap(nativeAdData.getIconBitmap());
            iconImageView.setCornerRadius(7);

            LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconLayout.leftMargin = iconLeftMargin;
            iconLayout.gravity = Gravity.CENTER_VERTICAL;
            contentLayout.addView(iconImageView, iconLayout);

            int textViewWidth = (int) (adWidth - (iconSize + iconLeftMargin) - (buttonLeftMargin + buttonWidth + buttonRightMargin));
            contentLayout.addView(createTextInfoView(textViewWidth, nativeAdData.getTitle(), nativeAdData.getDesc()));

            contentLayout.addView(createDownloadButton(nativeAdData.getActionText(), true));
        }

        frameLayout.addView(contentLayout);

        //添加广告仅供参考的标识
        View adMarkView = SdkMaterialUtils.getBannerAdMarkView(SdkMaterialUtils.MarkType.API);
        if (adMarkView != null) {
            ViewGroup.LayoutParams layoutParams = adMarkView.getLayoutParams();
            frameLayout.addView(adMarkView, SdkMaterialUtils.getAdMarkViewPoint(layoutParams));
        }
        return frameLayout;
    }

    /**
     * Hosts a ready-made platform banner (inmobi or jingzhuntong) in a centered frame of adWidth x
     * adHeight. The platform view is first detached from any earlier parent, because Android
     * allows a view only one parent and adding it again on a later display would throw. A null
     * view does not count as shown: it goes to showLoadedAd, which reloads in refresh mode or
     * reports a 51002 load failure, and this method returns null.
     */
    private View createFrameView(LoadedAd adData) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams((int) adWidth, adHeight);
        frameLayoutParams.gravity = Gravity.CENTER;
        frameLayout.setLayoutParams(frameLayoutParams);

        View adView = ((AdBanner) adData.getAd()).getView();
        ViewUtils.removeFromParent(adView);
        if (adView == null) {
            //广告view为空，不视为展示成功，上报错误。
            showLoadedAd(adData);
            return null;
        }
        frameLayout.addView(wrapScaledView(adView));
        return frameLayout;
    }

    // 按 320x50 放置广告视图，再按广告宽度等比缩放
    private View wrapScaledView(View adView) {
        // Lays the platform view out in a fixed 320x50 dp box, then scales the box evenly by
        // adWidth / box width to fit the slot. Example: a box 960 px wide and an adWidth of 720 px
        // give a scale of 0.75 on both axes, which keeps the 320:50 ratio. Android scales around
        // the pivot, by default the view's center, and gravity centers the box, so the scaled
        // banner stays centered. The layout size stays the unscaled box, and the same params
        // object serves the child inside the wrapper and the wrapper itself.
        FrameLayout frameWrapper = new FrameLayout(getContext());
        int mediumWidth = DensityUtils.dpToPx(getContext(), 320.F);
        int mediumHeight = DensityUtils.dpToPx(getContext(), 50.F);
        FrameLayout.LayoutParams mediumParams = new FrameLayout.LayoutParams(mediumWidth, mediumHeight);
        mediumParams.gravity = Gravity.CENTER;
        frameWrapper.addView(adView, mediumParams);
        frameWrapper.setLayoutParams(mediumParams);
        float xScale = adWidth / mediumWidth;
        frameWrapper.setScaleX(xScale);
        frameWrapper.setScaleY(xScale);
        return frameWrapper;
    }

    /**
     * Builds the action button as a TextView with white text and the ap_ad_download_btn_bg
     * drawable, centered in a RelativeLayout cell of height bannerHeight. With isFull, the cell is
     * exactly B = buttonLeftMargin + buttonWidth + buttonRightMargin wide, the width the callers
     * reserved for it; otherwise the cell is MATCH_PARENT. Inside the cell the button is
     * buttonWidth x buttonHeight with both margins.
     */
    private View createDownloadButton(String btnText, boolean isFull) {
        RelativeLayout rlayout = new RelativeLayout(getContext());
        rlayout.setLayoutParams(new LinearLayout.LayoutParams(isFull ? (int) (buttonLeftMargin + buttonWidth + buttonRightMargin) : ViewGroup.LayoutParams.MATCH_PARENT, (int) bannerHeight));

        TextView downloadText = new TextView(getContext());
        downloadText.setBackgroundResource(IdentifierGetter.getDrawableIdentifier(getContext(), "ap_ad_download_btn_bg"));
        downloadText.setText(btnText);

        RelativeLayout.LayoutParams rllayoutParamsDt = new RelativeLayout.LayoutParams((int) buttonWidth, (int) buttonHeight);
        rllayoutParamsDt.leftMargin = (int) buttonLeftMargin;
        rllayoutParamsDt.rightMargin = (int) buttonRightMargin;
        rllayoutParamsDt.addRule(RelativeLayout.CENTER_IN_PARENT);
        downloadText.setLayoutParams(rllayoutParamsDt);
        downloadText.setGravity(Gravity.CENTER);
        // TextView.setTextSize(float) reads the value as sp, so the button text follows the user's
        // font scale, while the layout lengths are in pixels.
        downloadText.setTextSize(buttonTextSize);
        downloadText.setTextColor(Color.WHITE);


        rlayout.addView(downloadText);
        return rlayout;
    }

    /**
     * Builds a vertical column of width w and banner height, with the title above the description.
     * Each line is cut to one line with a trailing ellipsis, and both are indented by
     * textLeftMargin. Callers compute w from what is left of adWidth after the image or icon and
     * the button block.
     */
    private View createTextInfoView(int w, String leftTopText, String leftBottomText) {
        LinearLayout contentLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams textViewContent = new LinearLayout.LayoutParams(w, (int) bannerHeight);
        contentLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(textViewContent);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = textLeftMargin;
        TextView titleText = new TextView(getContext());
        titleText.setLayoutParams(titleParams);
        titleText.setText(leftTopText);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextSize(titleTextSize);
        titleText.setTextColor(Color.parseColor("#333333"));

        LinearLayout.LayoutParams descTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descTextParams.leftMargin = textLeftMargin;
        descTextParams.topMargin = descTopMargin;
        TextView descText = new TextView(getContext());
        descText.setLayoutParams(descTextParams);
        descText.setText(leftBottomText);
        descText.setMaxLines(1);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setTextSize(descTextSize);
        descText.setTextColor(Color.parseColor("#666666"));

        contentLayout.addView(titleText);
        contentLayout.addView(descText);
        return contentLayout;
    }

    /**
     * Sets the slot size in pixels; the load methods convert adWidth with pxToDp. Only adWidth and
     * adHeight change, and bannerHeight keeps its value from the size enum, so the row height does
     * not follow h.
     */
    public void setAdSize(int w, int h) {
        adWidth = w;
        adHeight = h;
    }

    /**
     * Fills every layout metric for the three fixed sizes. Lengths go through dpToPx, and text
     * sizes stay as numbers for setTextSize. textWidth is the smallest gap left for text before
     * the image layouts switch to style 3.1. A size not listed here leaves every metric at 0.
     */
    private void applySizeConfig(APAdBannerSize sizeEnum) {
        switch (sizeEnum) {
            case APAdBannerSize320x50:
                // The row heights of 50, 60 and 90 dp match the heights in the enum names. The
                // slot width comes only from setAdSize.
                this.bannerHeight = DensityUtils.dpToPx(getContext(), 50);
                this.buttonWidth = DensityUtils.dpToPx(getContext(), 60);
                this.buttonHeight = DensityUtils.dpToPx(getContext(), 23);
                this.buttonTextSize = 9F;
                this.buttonLeftMargin = DensityUtils.dpToPx(getContext(), 9);
                this.buttonRightMargin = DensityUtils.dpToPx(getContext(), 15);
                this.textLeftMargin = DensityUtils.dpToPx(getContext(), 8);
                this.titleTextSize = 12;
                this.descTextSize = 10;
                this.descTopMargin = DensityUtils.dpToPx(getContext(), 5);
                this.textWidth = DensityUtils.measureTextWidth(getContext(), "占", titleTextSize) * 5F + textLeftMargin;// 五个字宽 + 左边距
                this.iconSize = DensityUtils.dpToPx(getContext(), 33);
                this.iconLeftMargin = DensityUtils.dpToPx(getContext(), 15);
                break;
            case APAdBannerSize468x60:
                this.bannerHeight = DensityUtils.dpToPx(getContext(), 60);
                this.buttonWidth = DensityUtils.dpToPx(getContext(), 68);
                this.buttonHeight = DensityUtils.dpToPx(getContext(), 28);
                this.buttonTextSize = 12F;
                this.buttonLeftMargin = DensityUtils.dpToPx(getContext(), 15);
                this.buttonRightMargin = DensityUtils.dpToPx(getContext(), 14);
                this.textLeftMargin = DensityUtils.dpToPx(getContext(), 8);
                this.titleTextSize = 14;
                this.descTextSize = 11;
                this.descTopMargin = DensityUtils.dpToPx(getContext(), 5);
                this.textWidth = DensityUtils.measureTextWidth(getContext(), "占", titleTextSize) * 5F + textLeftMargin;// 五个字宽 + 左边距
                this.iconSize = DensityUtils.dpToPx(getContext(), 40);
                this.iconLeftMargin = DensityUtils.dpToPx(getContext(), 14);
                break;
            case APAdBannerSize728x90:
                this.bannerHeight = DensityUtils.dpToPx(getContext(), 90);
                this.buttonWidth = DensityUtils.dpToPx(getContext(), 85);
                this.buttonHeight = DensityUtils.dpToPx(getContext(), 34);
                this.buttonTextSize = 14F;
                this.buttonLeftMargin = DensityUtils.dpToPx(getContext(), 21);
                this.buttonRightMargin = DensityUtils.dpToPx(getContext(), 20);
                this.textLeftMargin = DensityUtils.dpToPx(getContext(), 12);
                this.titleTextSize = 20;
                this.descTextSize = 14;
                this.descTopMargin = DensityUtils.dpToPx(getContext(), 8);
                this.textWidth = DensityUtils.measureTextWidth(getContext(), "占", titleTextSize) * 5F + textLeftMargin;// 五个字宽 + 左边距
                this.iconSize = DensityUtils.dpToPx(getContext(), 60);
                this.iconLeftMargin = DensityUtils.dpToPx(getContext(), 20);
                break;
            default:
                break;
        }
    }

    // =============================================
    // banner logic
    // =============================================

    private void startRefreshTimer(int interval) {
        // Starts the countdown to the next refresh. A java.util.Timer thread ticks every 1000 ms
        // from the moment it is scheduled. Each tick while the container is visible either fires
        // or decrements remainingSeconds; hidden ticks change nothing. With interval 3, the
        // visible ticks see 3, 2, 1 and then 0, so MSG_REFRESH is posted on the fourth visible
        // tick, about 3 s after the start. The refresh itself runs on the handler thread rather
        // than the timer thread.
        try {
            // Cancelling first means a restart from displayChosenAd or MSG_REFRESH never leaves
            // two timers counting down.
            cancelTimer();
        } catch (Throwable e) {
            LogUtils.e(TAG, "", e);
        }
        remainingSeconds = interval;
        adTimer = new Timer("ad_timer");
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (ViewVisibilityChecker.isVisible(container)) {
                    if (remainingSeconds <= 0) {
                        if (messageHandler != null) {
                            // Drops any pending refresh before sending, so at most one refresh is
                            // queued.
                            messageHandler.removeMessages(MSG_REFRESH);
                            messageHandler.sendEmptyMessage(MSG_REFRESH);
                        }
                        try {
                            // Each countdown fires once. displayChosenAd starts the next timer, or
                            // the empty-list branch of MSG_REFRESH does.
                            cancelTimer();
                        } catch (Throwable e) {
                            LogUtils.e(TAG, "", e);
                        }
                    }
                    remainingSeconds--;
                } else {
                    LogUtils.v(TAG, "banner container maybe hided or activity maybe paused, do not show banenr ad now.");
                }
            }
        };
        if (adTimer != null) {
            adTimer.scheduleAtFixedRate(timerTask, 0, 1000);
        }
    }

    /**
     * Stops and clears the timer. A null timer is skipped, so extra calls do nothing. It is called
     * from the handler thread, from destroy and from the timer's own task.
     */
    private void cancelTimer() throws Throwable {
        Timer timer = this.adTimer;
        if (timer != null) {
            timer.cancel();
            this.adTimer.purge();
            this.adTimer = null;
        }
    }

    /**
     * Refresh mode is on for any positive interval.
     */
    private boolean hasRefreshInterval() {
        return refreshInterval > 0;
    }

    /**
     * Calls the listener's onAdShown. Every platform's impression callback ends here after
     * reporting its own events.
     */
    private void notifyImpression() {
        if (listener != null) {
            listener.onAdShown();
        }
    }

    /**
     * Base-class click hook, passed on to the listener.
     */
    @Override
    protected void onClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    /**
     * Signals onAdLoading just before a display: from onResume in refresh mode and from
     * onLoadSuccess otherwise.
     */
    private void notifyLoadStarted() {
        if (listener != null) {
            listener.onAdLoading();
        }
    }

    /**
     * Refresh-mode display. Once the container is visible, it releases the old ad, asks the base
     * for the chosen ad and shows that ad's view. It then queues a reload of the same platform
     * after half the interval, reports the show through onAdShown and restarts the countdown. The
     * MSG_REFRESH path checks for an empty loaded-ad list before calling here.
     */
    private void displayChosenAd() {
        LogUtils.i(TAG, "show chosen banner ad." + getLoadedAds().size());
        container.setVisibility(View.VISIBLE);
        if (!ViewVisibilityChecker.isVisible(container)) {
            LogUtils.v(TAG, "banner container maybe hided or activity maybe paused, do not show banenr ad now.");
            // While the container is not visible, this retries in 500 ms through MSG_RESHOW_BANNER
            // and leaves the current ad in place.
            sendDelayedMessage(MSG_RESHOW_BANNER);
            return;
        }

        if (currentAd != null) {
            destroyAdView(currentAd);
            currentAd = null;
        }
        container.removeAllViews();
        LoadedAd chosenAd = getChosenAd();
        LogUtils.i(TAG, "chosen banner ad is: " + chosenAd.getPlatform());

        currentAd = chosenAd;
        View adView = createAdView(currentAd);
        if (adView != null) {
            container.addView(adView);
            container.setBackgroundColor(Color.WHITE);
        }

        // The reload is queued even when createAdView returned null, so the platform is asked
        // again after half the interval.
        reloadSlotAd(currentAd.getPlatform(), currentAd.getBidView());
        onAdShown(currentAd);
        startRefreshTimer(refreshInterval);
    }

    /**
     * Single-show display after a successful load. It uses the same visibility retry and view swap
     * as displayChosenAd. With an empty loaded-ad list it reports 51002 to the listener, and it
     * neither queues a platform reload nor starts the timer.
     */
    private void displayChosenBanner() {
        LogUtils.i(TAG, "show chosen banner ad.");
        container.setVisibility(View.VISIBLE);
        if (!ViewVisibilityChecker.isVisible(container)) {
            LogUtils.i(TAG, "banner container maybe hided or activity maybe paused, do not show banenr ad now.");
            sendDelayedMessage(MSG_SHOW_BANNER);
        } else {
            if (currentAd != null) {
                destroyAdView(currentAd);
                currentAd = null;
            }
            if (getLoadedAds().size() == 0) {
                LogUtils.i(TAG, "loaded ad list is empty, show banner ad failed, reload immediately.");
                notifyError(51002);
                return;
            }
            container.removeAllViews();
            LoadedAd chosenAd = getChosenAd();
            LogUtils.i(TAG, "chosen banner ad is: " + chosenAd.getPlatform());

            currentAd = chosenAd;
            View adView = createAdView(currentAd);
            if (adView != null) {
                container.addView(adView);
                container.setBackgroundColor(Color.WHITE);
            }
            onAdShown(currentAd);
        }
    }

    /**
     * Despite its name, this is the failure route for the load callbacks and createFrameView. In
     * refresh mode it asks the same platform again after half the interval; otherwise it tells the
     * base that the ad failed to load, with code 51002.
     */
    private void showLoadedAd(LoadedAd currentAd) {
        if (hasRefreshInterval()) {
            reloadSlotAd(currentAd.getPlatform(), currentAd.getBidView());
        } else {
            onAdLoadFailed(currentAd, 51002);
        }
    }

    /**
     * Visibility retries are 500 ms apart. After destroy, the null handler makes this do nothing.
     */
    private void sendDelayedMessage(int what) {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessageDelayed(what, 500L);
        }
    }

    /**
     * Sends an error code straight to the listener with its text from ErrorCodes, without going
     * through onError or the base.
     */
    private void notifyError(int errorCode) {
        if (listener != null) {
            listener.onAdFailed(errorCode, ErrorCodes.getErrorMsg(errorCode));
        }
    }

    // 半个刷新间隔后重新加载该平台的广告
    private void reloadSlotAd(String slotType, BidView currentSlotAdInfo) {
        // Posts the platform's reload message with its BidView attached, delayed by
        // refreshInterval / 2 whole seconds. Integer division means 30 gives 15 s, 5 gives 2 s,
        // and 1 or 0 gives an immediate post.
        int delay = refreshInterval / 2;
        LogUtils.v(TAG, "APAdBanner -> reloadSlotAd : " + slotType + " , " + delay);
        if (messageHandler != null) {
            Message message = messageHandler.obtainMessage();
            switch (slotType) {
                case "appicplay":
                    message.what = MSG_APPICPLAY;
                    message.obj = currentSlotAdInfo;
                    break;
                case "tick":
                    message.what = MSG_TICK;
                    message.obj = currentSlotAdInfo;
                    break;
                case "tick_native":
                    message.what = MSG_TICK_NATIVE;
                    message.obj = currentSlotAdInfo;
                    break;
                case "inmobi":
                    message.what = MSG_INMOBI;
                    message.obj = currentSlotAdInfo;
                    break;
                case "inmobi_native":
                    message.what = MSG_INMOBI_NATIVE;
                    message.obj = currentSlotAdInfo;
                    break;
                case "pangle":
                    message.what = MSG_PANGLE;
                    message.obj = currentSlotAdInfo;
                    break;
                case "jingzhuntong":
                    message.what = MSG_JINGZHUNTONG;
                    message.obj = currentSlotAdInfo;
                    break;
                case "gdt_native":
                    message.what = MSG_GDT_NATIVE;
                    message.obj = currentSlotAdInfo;
                    break;
                case "pangle_native":
                    message.what = MSG_PANGLE_NATIVE;
                    message.obj = currentSlotAdInfo;
                    break;
            }
            messageHandler.sendMessageDelayed(message, delay * 1000);
        } else {
            LogUtils.e(TAG, "Handler has been destroyed. ");
        }
    }

    @Override
    protected List<String> getNativePlatforms() {
        return null;
    }

    /**
     * Entry point for one platform request. After the base step, it records the current Activity
     * and starts the matching load method. Those methods answer later through onAdLoaded,
     * showLoadedAd or onAdClicked, tagged with the BidView weight as position and the request id
     * read at load time. An unknown key goes to onPlatformNotSupported with no ad object.
     */
    @Override
    protected void loadPlatform(String slotType, BidView currentSlotAdInfo) {
        super.loadPlatform(slotType, currentSlotAdInfo);
        this.activity = ActivityHandler.getActivity();

        switch (slotType) {
            case "appicplay":
                loadAppicplayAd(currentSlotAdInfo);
                break;
            case "tick":
                loadTickAd(currentSlotAdInfo);
                break;
            case "tick_native":
                loadTickNativeAd(currentSlotAdInfo);
                break;
            case "inmobi":
                loadInmobiAd(currentSlotAdInfo);
                break;
            case "pangle":
                loadPangleAd(currentSlotAdInfo);
                break;
            case "jingzhuntong":
                loadJingzhuntongAd(currentSlotAdInfo);
                break;
            case "gdt_native":
                loadGdtNativeAd(currentSlotAdInfo);
                break;
            case "pangle_native":
                loadPangleNativeAd(currentSlotAdInfo);
                break;
            case "inmobi_native":
                loadInmobiNativeAd(currentSlotAdInfo);
                break;
            default:
                // The LoadedAd built for an unsupported key carries a null ad, so nothing exists
                // to release or display for it.
                LoadedAd loadedAd = new LoadedAd(currentSlotAdInfo.getWeight(), slotType, null, getRequestId(), currentSlotAdInfo);
                onPlatformNotSupported(loadedAd);
                break;
        }
    }

    /**
     * Base success hook. Only single-show mode displays from here; refresh mode waits for
     * onResume.
     */
    @Override
    protected void onLoadSuccess() {
        if (!hasRefreshInterval()) {
            notifyLoadStarted();
            displayChosenBanner();
        }
    }

    @Override
    protected void onDestroy() {

    }

    // load

    private void loadPangleAd(BidView currentSlotAdInfo) {
        // Loads a pangle banner, which is offered only at 320x50; any other size returns with no
        // request and no callback. The placement id goes in as posId, the Activity from
        // loadPlatform is handed over, and the callback codes are routed: 10002 to showLoadedAd,
        // 10004 to render reports and onAdLoaded, 10005 to onAdClicked, and 100024 to impression
        // reports and the listener. Any other code is ignored.
        if (!is320x50) {
            LogUtils.d(TAG, "TTBanner only 320 * 50 is supported");
            return;
        }
        final int position = currentSlotAdInfo.getWeight();
        final String reqid = getRequestId();
        final String slotId = currentSlotAdInfo.getPlacementId();
        // AdManager supplies the AdBanner for the "pangle" key. A new callback is attached to it
        // on every load.
        final AdBanner adBanner = AdManager.getInstance().getAdBanner("pangle");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("posId", slotId);
        } catch (JSONException e) {
            LogUtils.i(TAG, e.getMessage());
            CoreUtils.handleExceptions(e);
        }
        adBanner.setActivity(activity);
        adBanner.create(APCore.getContext(), jsonObject.toString(), new AdListener() {
            @Override
            public void onCallback(int code, String info) {
                switch (code) {
                    case 10002:
                        showLoadedAd(new LoadedAd(position, "pangle", adBanner, reqid, currentSlotAdInfo));
                        break;
                    case 10004:
                        reportSlotEvent(ADEventForSlot.AD_EVENT_RENDER);
                        reportEvent("pangle", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_RENDER);
                        // Only this code reaches onAdLoaded, after a render event is reported at
                        // slot and platform level.
                        onAdLoaded(new LoadedAd(position, "pangle", adBanner, reqid, currentSlotAdInfo));
                        break;
                    case 10005:
                        // Click records carry no ad instance; position, request id and BidView
                        // identify the click.
                        onAdClicked(new LoadedAd(position, "pangle", null, reqid, currentSlotAdInfo));
                        break;
                    case 100024:
                        reportSlotEvent(ADEventForSlot.AD_EVENT_IMPRESSION);
                        reportEvent("pangle", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_IMPRESSION);
                        notifyImpression();
                        break;
                }
            }
        });
        adBanner.loadAd();
    }

    /**
     * Same flow as loadPangleAd, but the placement id is sent as slotId and any size is allowed.
     * Codes 10002 and 100022 both take the showLoadedAd route. destroy() later calls destroyAd on
     * the AdBanner stored in LoadedAd when it is the current ad.
     */
    private void loadJingzhuntongAd(BidView currentSlotAdInfo) {
        final int position = currentSlotAdInfo.getWeight();
        final String reqid = getRequestId();
        final String slotId = currentSlotAdInfo.getPlacementId();
        final AdBanner adBanner = AdManager.getInstance().getAdBanner("jingzhuntong");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("slotId", slotId);
        } catch (JSONException e) {
            LogUtils.i(TAG, e.getMessage());
            CoreUtils.handleExceptions(e);
        }
        adBanner.setActivity(activity);
        adBanner.create(APCore.getContext(), jsonObject.toString(), new AdListener() {
            @Override
            public void onCallback(int code, String info) {
                switch (code) {
                    case 10002:
                    case 100022:
                        showLoadedAd(new LoadedAd(position, "jingzhuntong", adBanner, reqid, currentSlotAdInfo));
                        break;
                    case 10004:
                        reportSlotEvent(ADEventForSlot.AD_EVENT_RENDER);
                        reportEvent("jingzhuntong", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_RENDER);
                        onAdLoaded(new LoadedAd(position, "jingzhuntong", adBanner, reqid, currentSlotAdInfo));
                        break;
                    case 10005:
                        onAdClicked(new LoadedAd(position, "jingzhuntong", null, reqid, currentSlotAdInfo));
                        break;
                    case 100024:
                        reportSlotEvent(ADEventForSlot.AD_EVENT_IMPRESSION);
                        reportEvent("jingzhuntong", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_IMPRESSION);
                        notifyImpression();
                        break;
                }
            }
        });
        adBanner.loadAd();
    }

    /**
     * Loads an appicplay native ad in the banner material style. A video ad goes to showLoadedAd
     * with no ad object, as for a failure; only a non-video ad reaches onAdLoaded, with the
     * APIAPNative as its ad. Its impressions arrive through onAdShow and report only the slot
     * event. The other platforms also report a per-platform event. The callbacks with empty bodies
     * are events this banner ignores.
     */
    private void loadAppicplayAd(BidView currentSlotAdInfo) {
        final int position = currentSlotAdInfo.getWeight();
        final String reqid = getRequestId();

        APNativeBase nativeBase = new APIAPNative(ADType.AD_TYPE_BANNER, currentSlotAdInfo, currentSlotAdInfo.getPlacementId(), getSlotID(), reqid, new APNativeFitListener() {
            @Override
            public void onLoadSuccess(APNativeBase base) {
                if (base.isVideo()) {
                    showLoadedAd(new LoadedAd(position, "appicplay", null, reqid, currentSlotAdInfo));
                } else {
                    onAdLoaded(new LoadedAd(position, "appicplay", base, reqid, currentSlotAdInfo));
                }
            }

            @Override
            public void onStatusChanged(APNativeBase base, int code) {

            }

            @Override
            public void onLoadFail(APNativeBase base, String info) {
                // A failed load passes no ad object, so showLoadedAd reloads or fails using only
                // the BidView.
                showLoadedAd(new LoadedAd(position, "appicplay", null, reqid, currentSlotAdInfo));
            }

            @Override
            public void onLandingPresent() {

            }

            @Override
            public void onVideoPause(APNativeBase base) {

            }

            @Override
            public void onVideoError(APNativeBase base, int info) {

            }

            @Override
            public void onClick(APNativeBase base) {
                onAdClicked(new LoadedAd(position, "appicplay", null, reqid, currentSlotAdInfo));
            }

            @Override
            public void onVideoResume(APNativeBase base) {

            }


            @Override
            public void onVideoPlay(APNativeBase base) {

            }

            @Override
            public void onVideoPlayFinish(APNativeBase base) {

            }

            @Override
            public void onAdShow(APNativeBase base) {
                reportSlotEvent(ADEventForSlot.AD_EVENT_IMPRESSION);
                notifyImpression();
            }

            @Override
            public void onLandingDismiss() {

            }

            @Override
            public void onApplicationLeft(APNativeBase base) {

            }

            @Override
            public void onDownloadStarted(APNativeBase base) {

            }

            @Override
            public void onDownloadFinished(APNativeBase base) {

            }

            @Override
            public void onInstallStarted(APNativeBase base) {

            }

            @Override
            public void onInstallFinished(APNativeBase base) {

            }

            @Override
            public void onDeeplinkSuccess(APNativeBase base) {

            }

            @Override
            public void onDeeplinkFail(APNativeBase base) {

            }
        });
        nativeBase.setLoadStyle(APNativeBase.MaterialLoadStyle.BANNER);
        nativeBase.loadTracks();
    }

    /**
     * Requests a tick banner with the slot group id, the placement id, the slot size in dp, the
     * express flag and the mobile-network direct-download setting. The express flag comes from
     * AdConfig for this slot, with true passed as the second argument. Unlike the other banner
     * platforms, it uses getContext and sets no Activity. Codes are routed as 10000 to onAdLoaded,
     * 10001 to impression reports, 10002 to showLoadedAd and 10005 to onAdClicked.
     */
    private void loadTickAd(BidView currentSlotAdInfo) {

        String slotId = currentSlotAdInfo.getPlacementId();
        final int position = currentSlotAdInfo.getWeight();
        final String reqid = getRequestId();
        final boolean express = AdConfig.getInstance(getContext()).isExpress(getSlotID(), true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_group_id", getSlotID());
            jsonObject.put("slot_id", slotId);
            jsonObject.put("width", DensityUtils.pxToDp(getContext(), adWidth));
            jsonObject.put("height", DensityUtils.pxToDp(getContext(), bannerHeight));
            jsonObject.put("express", express);
            jsonObject.put("is_mobile_network_directly_download", APAD.isMobileNetworkDirectlyDownload());
        } catch (JSONException e) {
            LogUtils.i(TAG, e.getMessage());
            CoreUtils.handleExceptions(e);
        }
        final AdBanner adBanner = AdManager.getInstance().getAdBanner("tick");
        adBanner.create(getContext(), jsonObject.toString(), new AdListener() {
            @Override
            public void onCallback(int code, String info) {
                switch (code) {
                    case 10000:
                        onAdLoaded(new LoadedAd(position, "tick", adBanner, reqid, currentSlotAdInfo));
                        break;
                    case 10001:
                        reportSlotEvent(ADEventForSlot.AD_EVENT_IMPRESSION);
                        reportEvent("tick", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_IMPRESSION);
                        notifyImpression();
                        break;
                    case 10002:
                        showLoadedAd(new LoadedAd(position, "tick", adBanner, reqid, currentSlotAdInfo));
                        break;
                    case 10005:
                        onAdClicked(new LoadedAd(position, "tick", adBanner, reqid, currentSlotAdInfo));
                        break;
                }
            }
        });
        adBanner.loadAd();
    }

    /**
     * Loads a tick native ad as banner material, sized to the slot in dp. On success it stores the
     * TickAPNative itself as the ad, which createAdView later lays out and registers. Unlike
     * appicplay and gdt_native, video material is not sent to showLoadedAd here.
     */
    private void loadTickNativeAd(BidView currentSlotAdInfo) {
        final int position = currentSlotAdInfo.getWeight();
        final String reqid = getRequestId();
        TickAPNative tickNativeAd = new TickAPNative(ADType.AD_TYPE_BANNER, currentSlotAdInfo, currentSlotAdInfo.getPlacementId(), getSlotID(), new APNativeFitListener() {
            @Override
            public void onLoadSuccess(APNativeBase base) {
                onAdLoaded(new LoadedAd(position, "tick_native", base, reqid, currentSlotAdInfo));
            }

            @Override
            public void onStatusChanged(APNativeBase base, int code) {

            }

            @Override
            public void onLoadFail(APNativeBase base, String info) {
                // A failure carries a null ad, so showLoadedAd reloads or fails using only the
                // BidView.
                showLoadedAd(new LoadedAd(position, "tick_native", null, reqid, currentSlotAdInfo));
            }

            @Override
            public void onLandingPresent() {

            }

            @Override
            public void onVideoPause(APNativeBase base) {

            }

            @Override
            public void onVideoError(APNativeBase base, int info) {

            }

            @Override
            public void onClick(APNativeBase base) {
                onAdClicked(new LoadedAd(position, "tick_native", null, reqid, currentSlotAdInfo));
            }

            @Override
            public void onVideoResume(APNativeBase base) {

            }


            @Override
            public void onVideoPlay(APNativeBase base) {

            }

            @Override
            public void onVideoPlayFinish(APNativeBase base) {

            }

            @Override
            public void onAdShow(APNativeBase base) {
                // Impressions report the platform event, then the slot event, then tell the
                // listener.
                reportEvent("tick_native", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_IMPRESSION);
                reportSlotEvent(ADEventForSlot.AD_EVENT_IMPRESSION);
                notifyImpression();
            }

            @Override
            public void onLandingDismiss() {

            }

            @Override
            public void onApplicationLeft(APNativeBase base) {

            }

            @Override
            public void onDownloadStarted(APNativeBase base) {

            }

            @Override
            public void onDownloadFinished(APNativeBase base) {

            }

            @Override
            public void onInstallStarted(APNativeBase base) {

            }

            @Override
            public void onInstallFinished(APNativeBase base) {

            }

            @Override
            public void onDeeplinkSuccess(APNativeBase base) {

            }

            @Override
            public void onDeeplinkFail(APNativeBase base) {

            }
        });
        tickNativeAd.setMaterialType(TickAPNative.MaterialType.BANNER);
        // The slot size is sent in dp, converted from the same pixel fields the layouts use.
        tickNativeAd.setSlotSize(DensityUtils.pxToDp(getContext(), adWidth), DensityUtils.pxToDp(getContext(), bannerHeight));
        tickNativeAd.loadTracks();
    }

    /**
     * Loads a gdt_native ad. Success and failure both keep the native object in LoadedAd, except
     * for a video ad, which goes to showLoadedAd without one. No slot size is set before
     * loadTracks, unlike in the other native loaders.
     */
    private void loadGdtNativeAd(BidView currentSlotAdInfo) {
        final int position = currentSlotAdInfo.getWeight();
        final String reqid = getRequestId();

        G$APNative tencentNativeAd = new G$APNative(ADType.AD_TYPE_BANNER, currentSlotAdInfo, currentSlotAdInfo.getPlacementId(), getSlotID(), new APNativeFitListener() {

            @Override
            public void onLoadSuccess(APNativeBase base) {
                if (base.isVideo()) {
                    // 视频素材不在横幅中展示，按加载失败处理
                    showLoadedAd(new LoadedAd(position, "gdt_native", null, reqid, currentSlotAdInfo));
                } else {
                    onAdLoaded(new LoadedAd(position, "gdt_native", base, reqid, currentSlotAdInfo));
                }
            }

            @Override
            public void onStatusChanged(APNativeBase base, int code) {

            }

            @Override
            public void onLoadFail(APNativeBase base, String info) {
                showLoadedAd(new LoadedAd(position, "gdt_native", base, reqid, currentSlotAdInfo));
            }

            @Override
            public void onLandingPresent() {

            }

            @Override
            public void onVideoPause(APNativeBase base) {

            }

            @Override
            public void onVideoError(APNativeBase base, int info) {

            }

            @Override
            public void onClick(APNativeBase base) {
                // Clicks are reported without the ad object, like the other native platforms.
                onAdClicked(new LoadedAd(position, "gdt_native", null, reqid, currentSlotAdInfo));
            }

            @Override
            public void onVideoResume(APNativeBase base) {

            }


            @Override
            public void onVideoPlay(APNativeBase base) {

            }

            @Override
            public void onVideoPlayFinish(APNativeBase base) {

            }

            @Override
            public void onAdShow(APNativeBase base) {
                reportSlotEvent(ADEventForSlot.AD_EVENT_IMPRESSION);
                reportEvent("gdt_native", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_IMPRESSION);
                notifyImpression();
            }

            @Override
            public void onLandingDismiss() {

            }

            @Override
            public void onApplicationLeft(APNativeBase base) {

            }

            @Override
            public void onDownloadStarted(APNativeBase base) {

            }

            @Override
            public void onDownloadFinished(APNativeBase base) {

            }

            @Override
            public void onInstallStarted(APNativeBase base) {

            }

            @Override
            public void onInstallFinished(APNativeBase base) {

            }

            @Override
            public void onDeeplinkSuccess(APNativeBase base) {

            }

            @Override
            public void onDeeplinkFail(APNativeBase base) {

            }
        });
        tencentNativeAd.loadTracks();
    }

    /**
     * Loads an inmobi_native ad. The caller's container is handed over before loading, and the
     * slot size is sent in dp. On success it keeps the InmobiAPNative, which
     * createInmobiNativeView binds inside its own APAdNativeAdContainer.
     */
    private void loadInmobiNativeAd(BidView currentSlotAdInfo) {
        final int position = currentSlotAdInfo.getWeight();
        final String reqid = getRequestId();

        InmobiAPNative nativeAdData = new InmobiAPNative(ADType.AD_TYPE_BANNER, currentSlotAdInfo, currentSlotAdInfo.getPlacementId(), getSlotID(), new APNativeFitListener() {

            @Override
            public void onLoadSuccess(APNativeBase base) {
                onAdLoaded(new LoadedAd(position, "inmobi_native", base, reqid, currentSlotAdInfo));
            }

            @Override
            public void onStatusChanged(APNativeBase base, int code) {

            }

            @Override
            public void onLoadFail(APNativeBase base, String info) {
                showLoadedAd(new LoadedAd(position, "inmobi_native", base, reqid, currentSlotAdInfo));
            }

            @Override
            public void onLandingPresent() {

            }

            @Override
            public void onVideoPause(APNativeBase base) {

            }

            @Override
            public void onVideoError(APNativeBase base, int info) {

            }

            @Override
            public void onClick(APNativeBase base) {
                onAdClicked(new LoadedAd(position, "inmobi_native", null, reqid, currentSlotAdInfo));
            }

            @Override
            public void onVideoResume(APNativeBase base) {

            }


            @Override
            public void onVideoPlay(APNativeBase base) {

            }

            @Override
            public void onVideoPlayFinish(APNativeBase base) {

            }

            @Override
            public void onAdShow(APNativeBase base) {
                reportEvent("inmobi_native", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_IMPRESSION);
                reportSlotEvent(ADEventForSlot.AD_EVENT_IMPRESSION);
                notifyImpression();
            }

            @Override
            public void onLandingDismiss() {

            }

            @Override
            public void onApplicationLeft(APNativeBase base) {

            }

            @Override
            public void onDownloadStarted(APNativeBase base) {

            }

            @Override
            public void onDownloadFinished(APNativeBase base) {

            }

            @Override
            public void onInstallStarted(APNativeBase base) {

            }

            @Override
            public void onInstallFinished(APNativeBase base) {

            }

            @Override
            public void onDeeplinkSuccess(APNativeBase base) {

            }

            @Override
            public void onDeeplinkFail(APNativeBase base) {

            }
        });
        // The container is handed over before loadTracks starts the load.
        nativeAdData.setAdContainer(container);
        nativeAdData.setSlotSize(DensityUtils.pxToDp(getContext(), adWidth), DensityUtils.pxToDp(getContext(), bannerHeight));
        nativeAdData.loadTracks();
    }

    /**
     * Same routing as loadPangleAd, also limited to 320x50, and it returns with no callback for
     * other sizes. The placement id is sent as posId.
     */
    private void loadInmobiAd(BidView currentSlotAdInfo) {
        if (!is320x50) {
            return;
        }

        final int position = currentSlotAdInfo.getWeight();
        final String reqid = getRequestId();
        final String slotId = currentSlotAdInfo.getPlacementId();
        final AdBanner adBanner = AdManager.getInstance().getAdBanner("inmobi");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("posId", slotId);
        } catch (JSONException e) {
            LogUtils.i(TAG, e.getMessage());
            CoreUtils.handleExceptions(e);
        }
        adBanner.setActivity(activity);
        adBanner.create(APCore.getContext(), jsonObject.toString(), new AdListener() {
            @Override
            public void onCallback(int code, String info) {
                switch (code) {
                    case 10002:
                        showLoadedAd(new LoadedAd(position, "inmobi", adBanner, reqid, currentSlotAdInfo));
                        break;
                    case 10004:
                        reportSlotEvent(ADEventForSlot.AD_EVENT_RENDER);
                        reportEvent("inmobi", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_RENDER);
                        onAdLoaded(new LoadedAd(position, "inmobi", adBanner, reqid, currentSlotAdInfo));
                        break;
                    case 10005:
                        onAdClicked(new LoadedAd(position, "inmobi", null, reqid, currentSlotAdInfo));
                        break;
                    case 100024:
                        reportSlotEvent(ADEventForSlot.AD_EVENT_IMPRESSION);
                        reportEvent("inmobi", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_IMPRESSION);
                        notifyImpression();
                        break;
                }
            }
        });
        adBanner.loadAd();
    }

    /**
     * Loads a pangle_native ad sized to the slot in dp. On success it keeps the PangleAPNative,
     * which createAdView lays out and registers with the container. Its impressions report the
     * platform and slot events, then tell the listener.
     */
    private void loadPangleNativeAd(BidView currentSlotAdInfo) {
        final int position = currentSlotAdInfo.getWeight();
        final String reqid = getRequestId();
        PangleAPNative pangleNativeAd = new PangleAPNative(ADType.AD_TYPE_BANNER, currentSlotAdInfo, currentSlotAdInfo.getPlacementId(), getSlotID(), new APNativeFitListener() {

            @Override
            public void onLoadSuccess(APNativeBase base) {
                onAdLoaded(new LoadedAd(position, "pangle_native", base, reqid, currentSlotAdInfo));
            }

            @Override
            public void onStatusChanged(APNativeBase base, int code) {

            }

            @Override
            public void onLoadFail(APNativeBase base, String info) {
                showLoadedAd(new LoadedAd(position, "pangle_native", base, reqid, currentSlotAdInfo));
            }

            @Override
            public void onLandingPresent() {

            }

            @Override
            public void onVideoPause(APNativeBase base) {

            }

            @Override
            public void onVideoError(APNativeBase base, int info) {

            }

            @Override
            public void onClick(APNativeBase base) {
                onAdClicked(new LoadedAd(position, "pangle_native", null, reqid, currentSlotAdInfo));
            }

            @Override
            public void onVideoResume(APNativeBase base) {

            }


            @Override
            public void onVideoPlay(APNativeBase base) {

            }

            @Override
            public void onVideoPlayFinish(APNativeBase base) {

            }

            @Override
            public void onAdShow(APNativeBase base) {
                reportEvent("pangle_native", currentSlotAdInfo.getPlacementId(), ADEvent.AD_EVENT_IMPRESSION);
                reportSlotEvent(ADEventForSlot.AD_EVENT_IMPRESSION);
                notifyImpression();
            }

            @Override
            public void onLandingDismiss() {

            }

            @Override
            public void onApplicationLeft(APNativeBase base) {

            }

            @Override
            public void onDownloadStarted(APNativeBase base) {

            }

            @Override
            public void onDownloadFinished(APNativeBase base) {

            }

            @Override
            public void onInstallStarted(APNativeBase base) {

            }

            @Override
            public void onInstallFinished(APNativeBase base) {

            }

            @Override
            public void onDeeplinkSuccess(APNativeBase base) {

            }

            @Override
            public void onDeeplinkFail(APNativeBase base) {

            }
        });
        pangleNativeAd.setSlotSize(DensityUtils.pxToDp(getContext(), adWidth), DensityUtils.pxToDp(getContext(), bannerHeight));
        pangleNativeAd.loadTracks();
    }

    /**
     * Callbacks to the banner's host. onAdFailed carries no-fill and load errors, onAdShown each
     * platform impression, onAdHidden each pause, onAdLoading the start of each display, and
     * onAdClicked the base click hook. The interface is package-private, so only code in this
     * package can implement it.
     */
    interface BannerListener {

        void onAdFailed(int errorCode, String errorMsg);

        void onAdShown();

        void onAdHidden();

        void onAdLoading();

        void onAdClicked();

    }


    /**
     * A plain Handler that passes every message to the IHandler given at construction. It holds
     * that IHandler strongly, and the anonymous IHandler above captures the banner, so queued
     * messages keep the banner reachable until destroy clears the queue.
     */
    private class BannerHandler extends Handler {
        private WeakHandler.IHandler handler;

        public BannerHandler(WeakHandler.IHandler handler) {
            this.handler = handler;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (handler != null) {
                handler.handleMessage(msg);
            }
        }
    }
}
