/*
 * Drives one splash ad slot from loading through presentation to dismissal, on top of the bidding
 * and event reporting in APBaseAD. A caller either calls load and then takes a view from
 * getSplashView or calls presentWithViewContainer, or calls loadAndPresentWithViewContainer to do
 * both in one step; the flags requested, requestedWithContainer, splashViewCreated and
 * presentingWithContainer reject any mix of these flows. loadPlatform sends each bid to a
 * per-platform loader, which turns that platform's integer callback codes into onAdLoaded,
 * onAdLoadFailed and notify* calls, and onShow then places the winning ad into the stored
 * container. One SplashAdLayout per instance holds the countdown timer and the skip, bottom and
 * background views, while the notify* methods forward events to the APAdSplashListener and several
 * failure paths mark the slot failed and destroy it.
 */
package com.ap.android.trunk.sdk.ad.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.ad.APAD;
import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.api.APIAD;
import com.ap.android.trunk.sdk.ad.api.APIAdLoadListener;
import com.ap.android.trunk.sdk.ad.api.APIAdLoader;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.listener.APAdSplashListener;
import com.ap.android.trunk.sdk.ad.utils.ADEventReporter;
import com.ap.android.trunk.sdk.ad.utils.APAdError;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.ad.utils.DeepLinkChecker;
import com.ap.android.trunk.sdk.ad.utils.DensityUtils;
import com.ap.android.trunk.sdk.ad.utils.ViewShowStateObserver;
import com.ap.android.trunk.sdk.ad.utils.ViewVisibilityChecker;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdSplash;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.ActivityHandler;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class APAdSplash extends APBaseAD {
    private static final String TAG = "APAdSplash";
    private static final int STATE_INVALID = -1;
    private static final int STATE_PENDING = 0;
    private static final int STATE_READY = 1;

    static {
        // Runs once, when the class is first loaded, so AdManager is initialised before any splash
        // is built whenever APAD reports that it is not initialised yet.
        if (!APAD.isInitialized()) {
            AdManager.init(APCore.getContext());
        }
    }

    private APAdSplashListener listener;
    /**
     * Set only by setSplashMaxLoadInterval. While it is false, load and
     * loadAndPresentWithViewContainer replace loadTimeout with the configured value before each
     * request.
     */
    private boolean maxLoadIntervalSet;
    /**
     * Seconds. Passed to the base setLoadTimeout on each load, and the "jingzhuntong" loader also
     * sends it in its request JSON as load_timeout.
     */
    private double loadTimeout = 3;
    /**
     * When bottomViewSet is true and bottomViewOverlay is false, loadJingzhuntong subtracts the
     * bottom view's measured height from the ad height it requests.
     */
    private boolean bottomViewSet = false;
    private boolean bottomViewOverlay;
    /**
     * Written only by SplashAdLayout through onBackgroundColorEnabled. Both
     * setSplashBackgroundColor overloads do nothing while it is false, so a colour set before the
     * layout enables it is lost.
     */
    private boolean backgroundColorEnabled = false;
    private View skipView;
    private String deeplinkTip;
    private FrameLayout.LayoutParams skipViewParams;
    /**
     * Seconds that the splash stays up, kept within 3 to 5 by setSplashShowInterval. The
     * "jingzhuntong", "inmobi_native" and "pangle_native" loaders read it when they run.
     */
    private int showInterval = 5;
    /**
     * Set by load. Together with requestedWithContainer, splashViewCreated and
     * presentingWithContainer, it keeps the separate load and present flows apart, and resetState
     * clears all four on dismiss so that the slot can be requested again.
     */
    private boolean requested = false;
    private boolean requestedWithContainer = false;
    private boolean splashViewCreated = false;
    private boolean presentingWithContainer = false;
    private boolean landscape = false;
    /**
     * Set by notifyLoadFail and notifyAssembleFail, and cleared by notifyLoadSuccess and
     * resetState. load, loadAndPresentWithViewContainer and the setters return early while it is
     * true, but notifyPresentFail leaves it untouched.
     */
    private boolean failed = false;
    private View bottomView;
    private ViewGroup viewContainer;
    /**
     * Set by the platform click callbacks. When the ad view later becomes visible again,
     * onViewVisibilityChanged dismisses the splash instead of resuming the countdown.
     */
    private boolean clicked = false;
    /**
     * Makes the observer paths report an impression at most once per instance. resetState does not
     * clear it, and the platform callbacks call notifyPresentSuccess without checking it.
     */
    private boolean presentReported = false;
    /**
     * Created once in the constructor and reused for every presentation. It stays null when the
     * constructor stops early on an empty configuration.
     */
    private SplashAdLayout splashLayout;

    public APAdSplash(String slotID, APAdSplashListener listener) {
        super(slotID, ADType.AD_TYPE_SPLASH.getValue(), "", "", "ad_splash");
        this.listener = listener;
        // With app id, app key, device uuid and device id all empty there is nothing to request
        // with. The slot reports a load failure, which also destroys it, and the rest of the
        // setup, including splashLayout, is skipped.
        if (isConfigEmpty()) {
            notifyLoadFail(59992);
            return;
        }
        // checkConfig may also fail the slot, but setup still continues. The failed flag then
        // makes later load calls return early.
        checkConfig();
        init();
        // The orientation is captured now. loadAndPresentWithViewContainer,
        // presentWithViewContainer and resolveAdType compare against the phone's orientation
        // later, and a mismatch in the two present methods fails with 51009.
        landscape = CoreUtils.isPhoneInLandscape(APCore.getContext());
        splashLayout = new SplashAdLayout(getContext());
        splashLayout.setSlotID(slotID);
        // Routes layout events (skip, dismiss, assembly failure, countdown ticks and the
        // background flag) back into this class's notify* methods and state.
        splashLayout.setSplashAdListener(new SplashAdLayout.SplashAdListener() {
            @Override
            public void onSkipClick() {
                // The skip event is reported for every platform, but only a "tick" ad is also told
                // about the click through AdSplash.onSkipClick.
                eventSkipAd(slotID);
                if (getCurrentAd().getPlatform().equals("tick")) {
                    ((AdSplash) getCurrentAd().getAd()).onSkipClick();
                }
            }

            @Override
            public void onDismiss() {
                // A layout-driven dismiss goes through the same notifyDismiss path as the platform
                // callbacks, so the state is reset the same way.
                notifyDismiss();
            }

            @Override
            public void onAssembleFail() {
                // A failure inside the layout marks the slot failed and destroys it, just like a
                // failure while assembling in getSplashView or onShow.
                notifyAssembleFail(51005);
            }

            @Override
            public void onTimeLeft(int mSecondTimeLeft) {
                // Countdown ticks from the layout reach the listener through the same method that
                // the platform time-left callbacks use.
                notifyPresentTimeLeft(mSecondTimeLeft);
            }

            @Override
            public void onBackgroundColorEnabled(boolean enabled) {
                // The layout decides when background colouring is allowed; the setters only read
                // this flag.
                backgroundColorEnabled = enabled;
            }

        });
    }

    private void checkConfig() {
        // Fails the slot only when the CoreConfig file info is empty and CoreUtils.hasSpFlag also
        // returns false; either one alone is enough to continue.
        if (!CoreUtils.getFileInfo(getContext(), "CoreConfig").isNotEmpty()) {
            if (!CoreUtils.hasSpFlag(getContext())) {
                notifyLoadFail(59992);
            }
        }
    }

    private boolean isBackgroundColorEnabled() {
        return backgroundColorEnabled;
    }

    private boolean hasDeeplinkTip() {
        // True only for a non-null, non-empty tip. If the catch is ever reached, the result stays
        // false.
        boolean result = false;
        try {
            result = deeplinkTip != null && !deeplinkTip.isEmpty();
        } catch (Exception e) {
        }
        return result;
    }

    private boolean isFailed() {
        return failed;
    }

    private void notifyLoadSuccess() {
        // failed is cleared before the listener runs, so a callback that calls setters or load
        // sees a usable slot.
        failed = false;
        if (listener != null) {
            listener.onAPAdSplashLoadSuccess(APAdSplash.this);
        }
    }

    private void notifyPresentSuccess() {
        // Impression events, and the API ad's own onImpression, are sent only when a listener is
        // set. This method reads getCurrentAd, so it needs a loaded ad.
        if (listener != null) {
            reportSlotEvent(APBaseAD.ADEventForSlot.AD_EVENT_IMPRESSION);
            reportEvent(getCurrentAd().getPlatform(), getCurrentAd().getBidView().getPlacementId(), APBaseAD.ADEvent.AD_EVENT_IMPRESSION);
            if (getCurrentAd().getPlatform().equals("appicplay")) {
                ((APIBaseAD) getCurrentAd().getAd()).onImpression();
            }
            listener.onAPAdSplashPresentSuccess(APAdSplash.this);
        }

    }

    private void notifyDidPresentLanding() {
        if (listener != null) {
            listener.onAPAdSplashDidPresentLanding(APAdSplash.this);
        }
    }

    private void notifyDidDismissLanding() {
        if (listener != null) {
            listener.onAPAdSplashDidDismissLanding(APAdSplash.this);
        }
    }

    private void notifyEnterBackground() {
        if (listener != null) {
            listener.onAPAdSplashApplicationWillEnterBackground(APAdSplash.this);
        }
    }

    private void notifyDismiss() {
        if (listener != null) {
            // Order matters: the API ad is told first, then the countdown is paused, the layout
            // may be closed, and only then does the listener hear of it. resetState runs even
            // without a listener, so a dismissed slot can be loaded again.
            if (CoreUtils.isNotEmpty(getCurrentAd()) && getCurrentAd().getPlatform().equals("appicplay")) {
                ((APIAD) getCurrentAd().getAd()).onSplashDismiss();
            }
            if (splashLayout != null) {
                splashLayout.getCountTimer().pause();
            }
            closeSplashIfNeeded();
            listener.onAPAdSplashDismiss(APAdSplash.this);
        }
        resetState();
    }

    private void closeSplashIfNeeded() {
        // Whether the layout closes is decided by AdConfig.shouldCloseSplash. notifyClickWithFlag
        // uses the same check, so a click may also close it.
        if (AdConfig.getInstance(getContext()).shouldCloseSplash()) {
            splashLayout.close();
        }
    }

    private void notifyRenderSuccess() {
        // Unlike impressions, the render events are reported whether or not a listener is set;
        // only the callback itself depends on the listener.
        LogUtils.e(TAG, "splash call back render success.....");
        reportSlotEvent(APBaseAD.ADEventForSlot.AD_EVENT_RENDER);
        reportEvent(getCurrentAd().getPlatform(), getCurrentAd().getBidView().getPlacementId(), APBaseAD.ADEvent.AD_EVENT_RENDER);
        if (listener != null) {
            listener.onAPAdSplashRenderSuccess(APAdSplash.this);
        }
    }

    private void resetState() {
        // Only the flow flags and failed are cleared. presentReported, the base loaded state, and
        // the stored container, skip view and bottom view are left as they are.
        requestedWithContainer = false;
        requested = false;
        splashViewCreated = false;
        presentingWithContainer = false;
        clicked = false;
        failed = false;
    }

    @Keep
    private void eventSkipAd(String slotID) {
        LogUtils.d(TAG, "event skip ad : " + slotID);
        ADEventReporter.reportSkipEvent(APAdSplash.this.getContext(), slotID);
    }

    @Keep
    private String getSplashLargeImageUrl() {
        // Returns the large image URL of a loaded "appicplay" ad, or its plain image URL when the
        // large one is empty. A failed slot, a missing ad or any other platform yields an empty
        // string.
        if (isFailed()) {
            return "";
        }
        if (getCurrentAd() == null || getCurrentAd().getAd() == null || !getCurrentAd().getPlatform()
                .equals("appicplay")) {
            return "";
        }
        APIAD api = (APIAD) getCurrentAd().getAd();
        if (api != null) {
            return CoreUtils.isNotEmpty(api.getLargeImageUrl()) ? api.getLargeImageUrl() : api.getImageUrl();
        }
        return "";
    }

    private boolean isConfigEmpty() {
        // True only when all four identifiers are empty; any single one that is present counts as
        // configured.
        return TextUtils.isEmpty(APCore.getAppId()) && TextUtils.isEmpty(APCore.getAppKey()) && TextUtils.isEmpty(
                CoreUtils.getDeviceUuid(getContext())) && TextUtils.isEmpty(CoreUtils.getDeviceId(getContext()));
    }


    /**
     * Builds the splash view for the developer to place manually.
     *
     * @return a view of splash ad.
     */
    public View getSplashView() {
        // Needs a finished load; otherwise it reports assembly failure 51006, which marks the slot
        // failed and destroys it, and returns null.
        if (!loaded) {
            notifyAssembleFail(51006);
            return null;
        } else {
            // A container-based present, or a pending loadAndPresentWithViewContainer, already
            // owns this ad, so a second view is refused with 51007.
            if (presentingWithContainer || requestedWithContainer) {
                notifyAssembleFail(51007);
                return null;
            } else {
                // Set before assembly, so a later presentWithViewContainer is refused even if the
                // assembly below fails.
                splashViewCreated = true;

                // A full-size wrapper that the caller places; it holds the observer and the shared
                // splashLayout.
                final FrameLayout layout = new FrameLayout(getContext());
                layout.setLayoutParams(
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));

                // The observer watches the wrapper and reports attach, first show and visibility
                // changes for it.
                final ViewShowStateObserver observer = new ViewShowStateObserver(getContext(), layout);
                observer.setViewShowStateChangeListener(new ViewShowStateObserver.ViewShowStateListener() {
                    @Override
                    public void onAttached() {
                        // The render event and the countdown start only if the wrapper is already
                        // visible when it is attached. Otherwise neither starts on attach, and the
                        // other callbacks do not start them.
                        if (ViewVisibilityChecker.isVisible(layout)) {
                            notifyRenderSuccess();
                            splashLayout.getCountTimer().start();

                        }
                    }

                    @Override
                    public void onDetached() {

                    }

                    @Override
                    public void onViewShown(View view) {
                        // The impression is reported once; after the first show, show checking is
                        // switched off for this observer.
                        if (!presentReported) {
                            notifyPresentSuccess();
                            presentReported = true;
                        }
                        observer.setNeedCheckingShow(false);
                    }

                    @Override
                    public void onVisibilityChanged(boolean visible) {
                        // Visibility changes pause or resume the countdown, or dismiss the splash
                        // after a click.
                        onViewVisibilityChanged(visible);
                    }
                });

                // Only "appicplay" ads can be handed out as a view. Every other platform fails the
                // present with 51014, which destroys the slot, and gets null.
                String platform = getCurrentAd().getPlatform();
                switch (platform) {
                    case "appicplay":
                        final APIAD apiad = (APIAD) getCurrentAd().getAd();
                        // A tip set earlier through setDeeplinkTipWithTitle is applied before
                        // assembly so that the assembled view can include it.
                        if (hasDeeplinkTip()) {
                            apiad.setDeeplinkTip(deeplinkTip);
                        }
                        View materialView = null;
                        // An exception from assembly becomes assembly failure 51014 and a null
                        // result instead of reaching the caller.
                        try {
                            materialView = splashLayout.assembleView(apiad);
                        } catch (Exception assembleException) {
                            notifyAssembleFail(51014);
                            LogUtils.e(TAG, "getSplash assemble splash error --> " + assembleException);
                            return null;
                        }
                        if (materialView != null) {
                            List<View> clickViews = new ArrayList<>();
                            // The deeplink dialog becomes clickable only when the ad has a
                            // deeplink and deeplink tips are configured, and it is added to the
                            // list ahead of the material view.
                            if (apiad.hasDeeplink() && CoreUtils.isNotEmpty(AdConfig.getInstance(getContext()).getDeeplinkTips())) {
                                View deeplinkDialogView = splashLayout.getDeepLinkView();
                                deeplinkDialogView.setTag("deeplink");
                                clickViews.add(deeplinkDialogView);
                            }
                            materialView.setTag("material");
                            clickViews.add(materialView);
                            APIBaseAD.MaterialClickPatterns adPattern;
                            // A deeplink URL with deeplinking enabled for this slot forces
                            // DEFAULT. Otherwise the configured pattern decides: 2 gives JUMP_LP,
                            // 3 gives NOT_CLICK, and any other value, for example 0 or 1, gives
                            // DEFAULT.
                            if (!TextUtils.isEmpty(apiad.getDeeplinkUrl())
                                    && DeepLinkChecker.isDeeplinkEnabled(APCore.getContext(), getSlotID())) {
                                adPattern = APIBaseAD.MaterialClickPatterns.DEFAULT;
                            } else {
                                int pattern = AdConfig.getInstance(getContext()).getClickPattern();
                                switch (pattern) {
                                    case 2:
                                        adPattern = APIBaseAD.MaterialClickPatterns.JUMP_LP;
                                        break;
                                    case 3:
                                        adPattern = APIBaseAD.MaterialClickPatterns.NOT_CLICK;
                                        break;
                                    default:
                                        adPattern = APIBaseAD.MaterialClickPatterns.DEFAULT;
                                        break;
                                }
                            }
                            apiad.registerViews(
                                    materialView,
                                    clickViews,
                                    adPattern
                            );
                            // The observer is added first, so it sits below splashLayout in
                            // drawing order. Show checking is switched on only after both are
                            // children of the wrapper.
                            layout.addView(observer);
                            layout.addView(splashLayout);
                            observer.setNeedCheckingShow(true);
                        } else {
                            // A null material view fails assembly with 51002 and destroys the
                            // slot.
                            notifyAssembleFail(51002);
                            return null;
                        }
                        break;
                    default:
                        notifyPresentFail(51014);
                        return null;

                }
                return layout;
            }
        }
    }

    /**
     * Load ad slot
     */
    public void load() {
        // A failed slot ignores the call and sends no callback at all.
        if (isFailed()) {
            return;
        }
        // A second load while a request is still outstanding reports 51003 through the base
        // onLoadError and starts nothing new.
        if (requested || requestedWithContainer) {
            onLoadError(51003);
        } else {
            // The configured timeout is used unless the developer set one with
            // setSplashMaxLoadInterval.
            if (!maxLoadIntervalSet) {
                loadTimeout = AdConfig.getInstance(getContext()).getLoadTimeout();
            }
            setLoadTimeout(loadTimeout);
            requested = true;
            // With AdConfig already filled in, loading starts at once; otherwise loadConfig is
            // given the slot's AdConfig.forSlot result.
            if (AdConfig.getInstance(getContext()).isNotEmpty()) {
                loadWithConfig();
            } else {
                loadConfig(AdConfig.forSlot(getContext(), getSlotID()));
            }
            // The request event is reported after either branch has been started.
            reportSlotEvent(APBaseAD.ADEventForSlot.AD_EVENT_REQUEST);
        }
    }

    /**
     * Load ad slot and put it into the specified container
     *
     * @param container container that shows the ad
     */
    public void loadAndPresentWithViewContainer(ViewGroup container) {
        if (isFailed()) {
            return;
        }
        // A conflict here goes through notifyLoadFail rather than onLoadError, so the slot is also
        // marked failed and destroyed.
        if (requested || presentingWithContainer) {
            notifyLoadFail(51003);
        } else {
            // The orientation must match the one captured in the constructor. For example, a slot
            // built in portrait and called in landscape fails the present with 51009 before
            // anything is loaded.
            if (landscape != CoreUtils.isPhoneInLandscape(APCore.getContext())) {
                notifyPresentFail(51009);
                return;
            }
            viewContainer = container;
            // The container is emptied before the load, and its reference is kept for onShow and
            // for the non-separated "gdt" loader.
            CoreUtils.removeAllViews(viewContainer);
            if (!maxLoadIntervalSet) {
                loadTimeout = AdConfig.getInstance(getContext()).getLoadTimeout();
            }
            setLoadTimeout(loadTimeout);
            //mark has load with container
            requestedWithContainer = true;
            if (AdConfig.getInstance(getContext()).isNotEmpty()) {
                loadWithConfig();
            } else {
                loadConfig(AdConfig.forSlot(getContext(), getSlotID()));
            }
            reportSlotEvent(APBaseAD.ADEventForSlot.AD_EVENT_REQUEST);
        }
    }

    /**
     * Insert into the specified container
     *
     * @param container container that shows the ad
     */
    public void presentWithViewContainer(ViewGroup container) {
        // Presenting needs a finished load; before that it fails with 51006 and the slot is
        // destroyed.
        if (!loaded) {
            notifyPresentFail(51006);
            return;
        }
        // Refused with 51007 when loadAndPresentWithViewContainer owns the flow or getSplashView
        // has already handed the ad out.
        if (requestedWithContainer || splashViewCreated) {
            notifyPresentFail(51007);
            return;
        }
        // The container is emptied and claimed before the orientation check, so a 51009 failure
        // still leaves it empty and marks presentingWithContainer.
        viewContainer = container;
        CoreUtils.removeAllViews(viewContainer);
        presentingWithContainer = true;
        if (landscape != CoreUtils.isPhoneInLandscape(APCore.getContext())) {
            notifyPresentFail(51009);
            return;
        }
        // show() is called only when the base reports the ad as not shown yet, so repeated calls
        // do not present it twice.
        if (!isShown()) {
            show();
        }
    }

    @Override
    protected List<String> getSupportedPlatforms() {
        // The platform keys this slot accepts. "tick" is listed, but loadPlatform has no branch
        // for it, so such a bid reaches onPlatformNotSupported.
        return new ArrayList<>(Arrays.asList("appicplay",
                "tick",
                "gdt",
                "jingzhuntong",
                "kuaishou",
                "inmobi_native",
                "pangle_native"
        ));
    }

    @Override
    protected List<String> getNativePlatforms() {
        // The keys that are reported to the base class as native platforms.
        return new ArrayList<>(Arrays.asList("native", "kuaishou", "jingzhuntong"));
    }

    @Override
    protected void onLoadSuccess() {
        // The listener hears of the load first. In the combined flow the ad is then shown into the
        // stored container, and the flag is cleared so that the present-time checks no longer see
        // a pending request.
        notifyLoadSuccess();
        if (requestedWithContainer) {
            if (!isShown()) {
                show();
            }
            requestedWithContainer = false;
        }
    }

    /**
     * Set the tips on the button after the app is deeplinked
     *
     * @param tip deeplink tips
     */
    public void setDeeplinkTipWithTitle(String tip) {
        // Any exception here, including one from the casts below, goes to
        // CoreUtils.handleExceptions instead of the caller.
        try {
            if (isFailed()) {
                return;
            }
            // An empty or null tip is ignored, and the previous tip, if any, is kept.
            if (tip != null && tip.length() > 0) {
                deeplinkTip = tip;
                // The tip is stored for views that are assembled later, and it is also pushed into
                // an already loaded ad: an "appicplay" ad receives it as an API ad, and an ad from
                // any other platform is cast to AdSplash.
                if (getCurrentAd().getAd() != null) {
                    if (getCurrentAd().getPlatform().equals("appicplay")) {
                        ((APIBaseAD) getCurrentAd().getAd()).setDeeplinkTip(this.deeplinkTip);
                    } else {
                        ((AdSplash) getCurrentAd().getAd()).setDeeplinkShowTips(this.deeplinkTip);
                    }
                }
            }
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * Set splash background color
     *
     * @param color target color
     */
    public void setSplashBackgroundColor(int color) {
        try {
            if (isFailed()) {
                return;
            }
            // Ignored until the layout has turned background colouring on through
            // onBackgroundColorEnabled.
            if (!isBackgroundColorEnabled()) {
                return;
            }
            // 0 is fully transparent in Android colour ints, and that value is skipped.
            if (color != 0) {
                splashLayout.setSplashBackgroundColor(color);
            }
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * Set splash background color
     *
     * @param bitmap target bitmap
     */
    public void setSplashBackgroundColor(Bitmap bitmap) {
        try {
            if (isFailed()) {
                return;
            }
            if (!isBackgroundColorEnabled()) {
                return;
            }
            // A null bitmap is skipped, and the current background stays as it is.
            if (bitmap != null) {
                splashLayout.setSplashBackgroundColor(
                        bitmap
                );
            }
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * Splash opening advertisements to customize the bottom information column
     *
     * @param bottomView view object
     * @param overlay    overlay display or not
     */
    public void setSplashBottomLayoutView(View bottomView, boolean overlay) {
        try {
            if (isFailed()) {
                return;
            }
            if (bottomView != null) {
                // The view is first detached from any parent so that the layout can adopt it. It
                // is also kept for the "jingzhuntong", "gdt", "inmobi_native" and "pangle_native"
                // loaders, which read it when they run, so it must be set before load to reach
                // them.
                CoreUtils.removeSelfFromParent(bottomView);
                this.bottomView = bottomView;
                this.bottomViewOverlay = overlay;
                bottomViewSet = true;
                splashLayout.setBottomView(bottomView, overlay);
            }
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * Set the position of the customized skip ad button.
     *
     * @param fl FrameLayout.LayoutParams obj
     */
    public void setSplashCloseButtonPosition(FrameLayout.LayoutParams fl) {
        try {
            if (isFailed()) {
                return;
            }
            if (fl == null) {
                Log.e(TAG, "Custom skip button position cannot be empty.");
                return;
            }
            // Kept as well as applied, so that the "gdt", "inmobi_native" and "pangle_native"
            // loaders can pass it to their splash when they run.
            skipViewParams = fl;
            splashLayout.setSkipViewPosition(skipViewParams);
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * You can customize skip ad buttons.
     *
     * @param view view of customized skip button
     */
    public void setSplashCloseButtonView(View view) {
        try {
            if (isFailed()) {
                return;
            }
            if (view == null) {
                Log.e(TAG, "Custom skip button to view cannot be empty.");
                return;
            }
            // Unlike the bottom view, a skip view that already has a parent is rejected instead of
            // detached.
            if (view.getParent() != null) {
                Log.e(TAG, "A custom skip button cannot have a parent.");
                return;
            }
            splashLayout.setSkipView(view);
            this.skipView = view;
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * To set splash ad loading timeout.
     *
     * @param splashMaxLoadInterval timeout interval(unit:seconds)
     * @return success/fail
     */
    public boolean setSplashMaxLoadInterval(double splashMaxLoadInterval) {
        try {
            if (isFailed()) {
                return false;
            }
            // Any positive value is accepted, for example 1.5 is stored as given. Zero or a
            // negative value returns false and keeps the previous timeout. The value takes effect
            // at the next load call, which reads it.
            if (splashMaxLoadInterval <= 0) {
                Log.e(TAG, "Splash load interval minimum 3 seconds.");
                return false;
            }
            maxLoadIntervalSet = true;
            loadTimeout = splashMaxLoadInterval;
            return true;
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
            return false;
        }
    }

    /**
     * Sets how long the splash is shown.
     *
     * @param time show time in seconds, from 3 to 5
     * @return whether the value was accepted
     */
    public boolean setSplashShowInterval(int time) {
        try {
            if (isFailed()) {
                return false;
            }
            // Only 3, 4 or 5 are accepted. For example, 6 returns false and leaves showInterval at
            // its previous value, which is 5 by default.
            if (time < 3) {
                Log.e(TAG, "Splash show interval minimum 3 seconds.");
                return false;
            }
            if (time > 5) {
                Log.e(TAG, "Splash show interval maximum 5 seconds.");
                return false;
            }
            showInterval = time;
            // The layout's countdown length is updated at once, while the platform loaders read
            // showInterval only when they run.
            splashLayout.setShowTime(time);
            return true;
        } catch (Exception e) {
            // Unlike the other setters, an exception here is not passed to
            // CoreUtils.handleExceptions; it only makes the method return false.
            return false;
        }
    }

    @Override
    protected void onDestroy() {
    }

    /**
     * Presents the loaded ad into viewContainer, at most once and not after destroy. The work is
     * posted to the container so that its size and visibility are read after layout.
     */
    @RequiresApi(16)
    @Override
    protected void onShow() {
        if (isShown() || destroyed) {
            return;
        }
        viewContainer.post(new Runnable() {
            @Override
            public void run() {
                // An invisible container fails the present with 51011.
                if (!ViewVisibilityChecker.isVisible(viewContainer)) {
                    notifyPresentFail(51011);
                    return;
                }
                LogUtils.i(TAG, "==========广告容器尺寸检查==========");
                int ScreenHeight = CoreUtils.getScreenHeight(getContext());
                LogUtils.i(TAG, "屏幕容器高度：" + ScreenHeight);
                int containerHeight = viewContainer.getHeight();
                LogUtils.i(TAG, "广告容器高度：" + containerHeight);
                // The container must be at least 75% of the screen height, truncated to an int.
                // For example, a 2001 px screen gives a limit of 1500, so a 1400 px container
                // fails with 51011.
                int limitHeight = (int) (ScreenHeight * 0.75);
                LogUtils.i(TAG, "广告容器最小高度：" + limitHeight);
                LogUtils.i(TAG, "广告容器是否满足展示需求：" + (containerHeight >= limitHeight));
                if (containerHeight < limitHeight) {
                    LogUtils.e(TAG, "广告容器不满足屏幕高度的75%");
                    notifyPresentFail(51011);
                    return;
                } else {
                    // The layout receives the container size before the ad view is assembled into
                    // it.
                    splashLayout.setContainerSize(viewContainer.getWidth(), viewContainer.getHeight());
                    // Here the observer watches splashLayout itself rather than a wrapper, and
                    // only its shown and visibility callbacks act.
                    final ViewShowStateObserver observer = new ViewShowStateObserver(getContext(), splashLayout);
                    observer.setViewShowStateChangeListener(
                            new ViewShowStateObserver.ViewShowStateListener() {
                                @Override
                                public void onAttached() {

                                }

                                @Override
                                public void onDetached() {

                                }

                                @Override
                                public void onViewShown(View father) {
                                    if (!presentReported) {
                                        notifyPresentSuccess();
                                        presentReported = true;
                                    }
                                    observer.setNeedCheckingShow(false);
                                }

                                @Override
                                public void onVisibilityChanged(boolean visible) {
                                    onViewVisibilityChanged(visible);
                                }
                            }
                    );
                    String platform = getCurrentAd().getPlatform();
                    switch (platform) {
                        case "appicplay":
                            // splashLayout goes into the container before the material view is
                            // assembled.
                            viewContainer.addView(splashLayout);
                            APIAD apiad = (APIAD) getCurrentAd().getAd();
                            if (hasDeeplinkTip()) {
                                apiad.setDeeplinkTip(deeplinkTip);
                            }
                            View materialView = null;
                            try {
                                materialView = splashLayout.assembleView(apiad);
                            } catch (Exception assembleException) {
                                // An assembly exception fails the slot with 51014 and stops the
                                // runnable.
                                notifyAssembleFail(51014);
                                LogUtils.e(TAG, "assemble Splash view error -- > " + assembleException);
                                return;
                            }
                            if (materialView != null) {
                                List<View> clickViews = new ArrayList<>();
                                if (apiad.hasDeeplink() && CoreUtils.isNotEmpty(AdConfig.getInstance(getContext()).getDeeplinkTips())) {
                                    View deeplinkDialogView = splashLayout.getDeepLinkView();
                                    deeplinkDialogView.setTag("deeplink");
                                    clickViews.add(deeplinkDialogView);
                                }
                                materialView.setTag("material");
                                clickViews.add(materialView);
                                APIBaseAD.MaterialClickPatterns adPattern;
                                if (!TextUtils.isEmpty(apiad.getDeeplinkUrl())
                                        && DeepLinkChecker.isDeeplinkEnabled(APCore.getContext(), getSlotID())) {
                                    adPattern = APIBaseAD.MaterialClickPatterns.DEFAULT;
                                } else {
                                    int pattern = AdConfig.getInstance(getContext()).getClickPattern();
                                    switch (pattern) {
                                        case 2:
                                            adPattern = APIBaseAD.MaterialClickPatterns.JUMP_LP;
                                            break;
                                        case 3:
                                            adPattern = APIBaseAD.MaterialClickPatterns.NOT_CLICK;
                                            break;
                                        default:
                                            adPattern = APIBaseAD.MaterialClickPatterns.DEFAULT;
                                            break;
                                    }
                                }
                                apiad.registerViews(
                                        materialView,
                                        clickViews,
                                        adPattern
                                );
                                // Unlike getSplashView, the render event and the countdown start
                                // right after registration, with no visibility check at attach.
                                observer.setNeedCheckingShow(true);
                                splashLayout.addView(observer);
                                notifyRenderSuccess();
                                splashLayout.getCountTimer().start();
                            } else {
                                notifyAssembleFail(51002);
                                return;
                            }
                            break;
                        case "gdt": {
                            AdSplash adSplash = (AdSplash) getCurrentAd().getAd();
                            // A separated-interface splash is shown into the container now.
                            // Otherwise loadGdt already showed it into the container while
                            // loading, so only the render event is left to report.
                            if (adSplash.isSeparatedInterface()) {
                                adSplash.showAd(viewContainer);
                            } else {
                                notifyRenderSuccess();
                            }
                            break;
                        }
                        case "kuaishou":
                            AdSplash ksSplash = (AdSplash) getCurrentAd().getAd();
                            // The platform splash is shown against the current activity, and its
                            // view is then wrapped in splashLayout. A missing view fails the
                            // present with 51014.
                            ksSplash.showAd(ActivityHandler.getActivity());
                            View ksSplashView = ksSplash.getView();
                            if (ksSplashView != null) {
                                splashLayout.setKSAdView(ksSplashView);
                                viewContainer.addView(splashLayout);
                                notifyRenderSuccess();
                            } else {
                                notifyPresentFail(51014);
                            }
                            break;
                        case "jingzhuntong":
                        case "pangle_native":
                        case "inmobi_native":
                            // These platforms draw straight into the container, and render success
                            // is reported as soon as showAd returns.
                            AdSplash splash = (AdSplash) getCurrentAd().getAd();
                            splash.setActivity(ActivityHandler.getActivity());
                            splash.showAd(viewContainer);
                            notifyRenderSuccess();
                            break;
                        default:
                            throw new IllegalStateException("Unexpected value: " + getCurrentAd().getPlatform());
                    }
                }
            }
        });
    }

    /**
     * Loads a "jingzhuntong" splash. It builds a JSON request sized to the screen and maps the
     * platform's callback codes onto the base load results and the notify* methods.
     */
    private void loadJingzhuntong(final BidView adInfo) {
        final Activity activity = ActivityHandler.getActivity();
        String ad_id = adInfo.getPlacementId();
        // In this loader adSlot holds the request id and ad_id the placement id, which is the
        // reverse of how loadGdt names them.
        final String adSlot = getRequestId();
        final int priority = adInfo.getWeight();
        final AdSplash splash = AdManager.getInstance().getAdSplash("jingzhuntong");
        splash.setActivity(activity);
        // Without a foreground activity the bid fails with 51002 before any request is made;
        // setActivity above has already been given that null.
        if (activity == null) {
            LogUtils.e(TAG, "activity is empty");
            onAdLoadFailed(
                    new APBaseAD.LoadedAd(priority,
                            "jingzhuntong",
                            splash,
                            adSlot,
                            adInfo),
                    51002);
            return;
        }

        JSONObject json = new JSONObject();
        // The requested height leaves room for a non-overlay bottom view. For example, a 1920 px
        // screen with a 200 px bottom view asks for 1720 px, and both sizes are sent in dp.
        int screenHeight = bottomViewSet && !bottomViewOverlay ? CoreUtils.getScreenHeight(getContext()) - CoreUtils.getMeasuredHeight(
                bottomView)
                : CoreUtils.getScreenHeight(getContext());
        int screenWidth = CoreUtils.getScreenWidth(getContext());
        try {
            json.put("width", DensityUtils.pxToDp(getContext(), screenWidth));
            json.put("height", DensityUtils.pxToDp(getContext(), screenHeight));
            json.put("showInterval", showInterval);
            json.put("load_timeout", loadTimeout);
            json.put("placementId", ad_id);
            json.put("slotId", getSlotID());
        } catch (JSONException e) {
            LogUtils.i(TAG, e.getMessage());
            CoreUtils.handleExceptions(e);
        }
        splash.create(APCore.getContext(), json.toString(), new AdListener() {
            @Override
            public void onCallback(int i, String json) {
                // Code 10000 loads the bid; 10002 and 100022 fail it; 10005 and 100051 are clicks,
                // the second one flagged as deeplink; 10006 dismisses; 100021 fails the present;
                // 100024 reports the impression. Any other code is ignored.
                switch (i) {
                    case 10000:
                        onAdLoaded(new APBaseAD.LoadedAd(priority, "jingzhuntong", splash, adSlot, adInfo));
                        break;
                    case 10002:
                    case 100022:
                        onAdLoadFailed(
                                new APBaseAD.LoadedAd(priority, "jingzhuntong", splash, adSlot, adInfo),
                                51002);
                        break;
                    case 10005:
                        clicked = true;
                        notifyClickWithFlag("jingzhuntong", ad_id, false);
                        break;
                    case 10006:
                        notifyDismiss();
                        break;
                    case 100021:
                        notifyPresentFail(51011);
                        break;
                    case 100024:
                        notifyPresentSuccess();
                        break;
                    case 100051:
                        clicked = true;
                        notifyClickWithFlag("jingzhuntong", ad_id, true);
                        break;
                    default:
                        break;
                }
            }
        });
        // The bottom view is set and loadAd is called only after create has installed the
        // listener.
        if (bottomView != null) {
            splash.setBottomView(bottomView);
        }
        splash.loadAd();
    }


    /**
     * Loads a "gdt" splash. A separated-interface splash only loads here and is shown later in
     * onShow, while any other kind is shown straight into viewContainer as part of loading.
     */
    private void loadGdt(final BidView adInfo) {
        final Activity activity = ActivityHandler.getActivity();
        final String adSlot = adInfo.getPlacementId();
        final int priority = adInfo.getWeight();
        final String ad_slot_id = getRequestId();
        final AdSplash splash = AdManager.getInstance().getAdSplash("gdt");
        // A missing activity fails the bid with 51002 before create.
        if (activity == null) {
            LogUtils.w(TAG, "activity is empty.");
            onAdLoadFailed(
                    new APBaseAD.LoadedAd(priority,
                            "gdt",
                            splash,
                            ad_slot_id,
                            adInfo),
                    51002);
            return;
        }
        String appId = adInfo.getAppId();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", appId);
            jsonObject.put("posId", adSlot);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.toString(), e);
            CoreUtils.handleExceptions(e);
        }

        // The custom skip view and its position are passed on only when the developer set them.
        if (skipView != null) {
            splash.setSkipView(skipView);
        }
        if (skipViewParams != null) {
            splash.setSkipViewPosition(skipViewParams);
        }
        splash.setActivity(activity);
        splash.create(
                getContext(),
                jsonObject.toString(),
                new AdListener() {
                    @Override
                    public void onCallback(int code, String msg) {
                        switch (code) {
                            case 10006:
                                notifyDismiss();
                                break;
                            case 10000:
                                onAdLoaded(new APBaseAD.LoadedAd(priority,
                                        "gdt",
                                        splash,
                                        ad_slot_id,
                                        adInfo));
                                break;
                            case 10005:
                                notifyClick("gdt", adSlot);
                                break;
                            case 10002:
                                LogUtils.e(TAG, "gdt->error:" + msg);
                                // For a non-separated splash, an error that arrives after the base
                                // timeout is dropped, so no late failure reaches the bidding.
                                if (!splash.isSeparatedInterface() && isTimedOut()) {
                                    LogUtils.w(TAG, "Splash request has timed out. No callback will be performed.");
                                    return;
                                }
                                onAdLoadFailed(
                                        new APBaseAD.LoadedAd(priority,
                                                "gdt",
                                                splash,
                                                ad_slot_id,
                                                adInfo),
                                        51002);
                                break;
                            case 100024:
                                notifyPresentSuccess();
                                break;
                            case 10015:
                                // msg must be a decimal number string; for example, "3000" is
                                // passed on as 3000L. Any other text throws NumberFormatException
                                // out of the callback.
                                long mSecondTimeLeft = Long.parseLong(msg);
                                notifyPresentTimeLeft(mSecondTimeLeft);
                                break;
                            case 100021:
                                notifyPresentFail(51011);
                                break;
                            case 10001:
                                // For a separated splash this code means render. For the other
                                // kind it completes the load, unless the timeout has passed, in
                                // which case the late ad is removed from the container.
                                if (splash.isSeparatedInterface()) {
                                    notifyRenderSuccess();
                                    return;
                                }
                                if (isTimedOut()) {
                                    if (viewContainer != null) {
                                        viewContainer.removeAllViews();
                                    }
                                    return;
                                }
                                onAdLoaded(
                                        new APBaseAD.LoadedAd(priority,
                                                "gdt",
                                                splash,
                                                ad_slot_id,
                                                adInfo));
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
        if (bottomView != null) {
            splash.setBottomView(bottomView);
        }
        // A non-separated splash needs the container while loading, so it can load only when one
        // is already stored, as in loadAndPresentWithViewContainer; after a plain load() this bid
        // fails with 51002.
        if (splash.isSeparatedInterface()) {
            splash.loadAd();
        } else {
            if (viewContainer != null) {
                splash.showAd(viewContainer);
            } else {
                onAdLoadFailed(
                        new APBaseAD.LoadedAd(priority,
                                "gdt",
                                splash,
                                ad_slot_id,
                                adInfo),
                        51002);
            }
        }
    }


    /**
     * Loads the SDK's own "appicplay" ad through APIAdLoader and downloads its image or video
     * before reporting the bid as loaded.
     */
    private void loadApi(final BidView adInfo) {
        final String adSlot = adInfo.getPlacementId();
        final int priority = adInfo.getWeight();
        final String ad_slot_id = getRequestId();
        LogUtils.v(TAG, "api splash ad load, slotID:" + adSlot + ",weight:" + priority);
        APIAdLoader adLoader = new APIAdLoader(getContext(), adSlot);
        adLoader.setListener(new APIAdLoadListener() {
            @Override
            public void onApplicationWillEnterBackground() {
                // The countdown is paused when the app goes to the background, so the splash time
                // does not run out unseen.
                notifyEnterBackground();
                splashLayout.getCountTimer().pause();
            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoResume() {

            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoSkip() {

            }

            @Override
            public void onLandingPresented() {
                notifyDidPresentLanding();
                // A landing page pauses the countdown, and resumeAfterLanding continues it when
                // the page is dismissed.
                splashLayout.getCountTimer().pause();
            }

            @Override
            public void onLandingDismissed() {
                notifyDidDismissLanding();
                splashLayout.getCountTimer().resumeAfterLanding();
            }

            @Override
            public void onVideoMute() {

            }

            @Override
            public void onVideoUnmute() {

            }

            @Override
            public void onAdReceived(APIBaseAD ad) {
                // A null ad fails through notifyLoadFail directly, which marks the slot failed and
                // destroys it, rather than through onAdLoadFailed.
                if (ad == null) {
                    notifyLoadFail(51002);
                    return;
                }
                // Image ads take precedence: an ad with both an image URL and a complete video set
                // is loaded as an image.
                int adType = resolveAdType(ad);
                switch (adType) {
                    case 0: {
                        ad.loadVideo(APCore.getContext());
                        break;
                    }
                    case 1:
                        ad.loadImage(APCore.getContext());
                        break;
                    // An ad that is neither usable as image nor video fails the whole slot with
                    // 51002.
                    case -1:
                        notifyLoadFail(51002);
                        break;
                }

            }

            @Override
            public void onVideoLoaded(APIBaseAD ad, Bitmap bitmap) {
                // A finished media download completes the bid with the API ad as its payload,
                // while the failure callbacks pass null instead.
                onAdLoaded(new APBaseAD.LoadedAd(adInfo.getWeight(), "appicplay", ad, ad_slot_id, adInfo));
            }

            @Override
            public void onImageLoaded(APIBaseAD ad, Bitmap bitmap) {
                onAdLoaded(new APBaseAD.LoadedAd(adInfo.getWeight(), "appicplay", ad, ad_slot_id, adInfo));
            }

            @Override
            public void onLoadFailed(APIBaseAD ad) {
                onAdLoadFailed(new APBaseAD.LoadedAd(adInfo.getWeight(), "appicplay", null, ad_slot_id, adInfo),
                        51002);
            }

            @Override
            public void onImageLoadFailed(APIBaseAD ad) {
                // Media download failures use 51012, the code that onError sends to the
                // present-failure path.
                onAdLoadFailed(new APBaseAD.LoadedAd(adInfo.getWeight(), "appicplay", null, ad_slot_id, adInfo),
                        51012);
            }

            @Override
            public void onVideoLoadFailed(APIBaseAD ad) {
                onAdLoadFailed(new APBaseAD.LoadedAd(adInfo.getWeight(), "appicplay", null, ad_slot_id, adInfo),
                        51012);
            }

            @Override
            public void onAdExposed(APIBaseAD ad) {

            }

            @Override
            public void onAdClosed(APIBaseAD ad) {

            }

            @Override
            public void onClick(APIBaseAD ad) {
                // A CLICK_BY_MISTAKE click takes the flagged branch of notifyClickWithFlag, which
                // reports the extra click events and skips the listener's onAPAdSplashClick.
                clicked = true;
                notifyClickWithFlag("appicplay", adSlot,
                        ad.getClickOnType() == APIBaseAD.ClickOnType.CLICK_BY_MISTAKE
                );
            }
        });
        // The loader is given the request id, while the placement id was given to its constructor.
        adLoader.load(ad_slot_id);
    }

    /**
     * Requests a "kuaishou" splash with the placement and slot id. Unlike the other platform
     * loaders, it passes on neither a skip view nor a bottom view.
     */
    private void loadKuaishou(final BidView adInfo) {
        final String adSlot = adInfo.getPlacementId();
        final String ad_slot_id = getRequestId();
        final int priority = adInfo.getWeight();
        final AdSplash splash = AdManager.getInstance().getAdSplash("kuaishou");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("posId", adSlot);
            jsonObject.put("slotID", getSlotID());
        } catch (JSONException e) {
            // A JSON error is only printed, and the request is still sent.
            e.printStackTrace();
        }
        splash.create(
                getContext(),
                jsonObject.toString(),
                new AdListener() {
                    @Override
                    public void onCallback(int code, String msg) {
                        // Code 10001 reports the impression here, while in loadGdt the same code
                        // means render or load. 100021 fails the present with 51002, and 100051 is
                        // a deeplink click.
                        switch (code) {
                            case 10006:
                                notifyDismiss();
                                break;
                            case 10000:
                                onAdLoaded(new APBaseAD.LoadedAd(priority, "kuaishou", splash, ad_slot_id, adInfo));
                                break;
                            case 10002:
                                onAdLoadFailed(
                                        new APBaseAD.LoadedAd(priority, "kuaishou", splash, ad_slot_id, adInfo),
                                        51002);
                                break;
                            case 10005:
                                clicked = true;
                                notifyClickWithFlag("kuaishou", adSlot, false);
                                break;
                            case 100021:
                                notifyPresentFail(51002);
                                break;
                            case 10001:
                                notifyPresentSuccess();
                                break;
                            case 100051:
                                clicked = true;
                                notifyClickWithFlag("kuaishou", adSlot, true);
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
        splash.loadAd();
    }

    /**
     * The ad manager is asked for "inmobi", but the results are tagged "inmobi_native", which is
     * the key that loadPlatform and onShow use.
     */
    private void loadInmobi(final BidView adInfo) {
        final String adSlot = adInfo.getPlacementId();
        final String ad_slot_id = getRequestId();
        final int priority = adInfo.getWeight();
        final AdSplash splash = AdManager.getInstance().getAdSplash("inmobi");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("posId", adSlot);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (skipView != null) {
            splash.setSkipView(skipView);
        }
        if (skipViewParams != null) {
            splash.setSkipViewPosition(skipViewParams);
        }
        // The show interval is passed on before create, so it has to be set before load to reach
        // this platform.
        splash.setSplashShowInterval(showInterval);
        splash.create(
                getContext(),
                jsonObject.toString(),
                new AdListener() {
                    @Override
                    public void onCallback(int code, String msg) {
                        switch (code) {
                            case 10006:
                                notifyDismiss();
                                break;
                            case 10000:
                                onAdLoaded(new APBaseAD.LoadedAd(priority, "inmobi_native", splash, ad_slot_id, adInfo));
                                break;
                            case 10002:
                                onAdLoadFailed(
                                        new APBaseAD.LoadedAd(priority, "inmobi_native", splash, ad_slot_id, adInfo),
                                        51002);
                                break;
                            case 10001:
                                notifyPresentSuccess();
                                break;
                            case 100021:
                                notifyPresentFail(51002);
                                break;
                            // As in loadGdt, msg must parse as a long, or the callback throws.
                            case 10015:
                                long mSecondTimeLeft = Long.parseLong(msg);
                                notifyPresentTimeLeft(mSecondTimeLeft);
                                break;
                            case 10005:
                                clicked = true;
                                notifyClickWithFlag("inmobi_native", adSlot, false);
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
        // setBottomView is called even when no bottom view was set, so a null value can reach the
        // platform splash.
        splash.setBottomView(bottomView);
        splash.loadAd();
    }

    /**
     * Same flow as loadInmobi: the manager key is "pangle", the results are tagged
     * "pangle_native", and the skip view, position and show interval are passed on before create.
     */
    private void loadPangle(final BidView adInfo) {
        final String adSlot = adInfo.getPlacementId();
        final String ad_slot_id = getRequestId();
        final int priority = adInfo.getWeight();
        final AdSplash splash = AdManager.getInstance().getAdSplash("pangle");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("posId", adSlot);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (skipView != null) {
            splash.setSkipView(skipView);
        }
        if (skipViewParams != null) {
            splash.setSkipViewPosition(skipViewParams);
        }
        splash.setSplashShowInterval(showInterval);
        splash.create(
                getContext(),
                jsonObject.toString(),
                new AdListener() {
                    @Override
                    public void onCallback(int code, String msg) {
                        switch (code) {
                            case 10006:
                                notifyDismiss();
                                break;
                            case 10000:
                                onAdLoaded(new APBaseAD.LoadedAd(priority, "pangle_native", splash, ad_slot_id, adInfo));
                                break;
                            case 10002:
                                onAdLoadFailed(
                                        new APBaseAD.LoadedAd(priority, "pangle_native", splash, ad_slot_id, adInfo),
                                        51002);
                                break;
                            case 10001:
                                notifyPresentSuccess();
                                break;
                            case 10015:
                                // msg must parse as a long here as well.
                                long mSecondTimeLeft = Long.parseLong(msg);
                                notifyPresentTimeLeft(mSecondTimeLeft);
                                break;
                            case 100021:
                                notifyPresentFail(51002);
                                break;
                            case 10005:
                                clicked = true;
                                notifyClickWithFlag("pangle_native", adSlot, false);
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
        // As in loadInmobi, the bottom view is passed on whether or not one was set.
        splash.setBottomView(bottomView);
        splash.loadAd();
    }

    @Override
    protected void loadPlatform(String platform, final BidView adInfo) {
        // Called for each bid. The superclass step runs first, and any call off the main thread
        // then fails the bid with 51013, because the loaders and the Handler below use the current
        // looper.
        super.loadPlatform(platform, adInfo);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            onAdLoadFailed(new APBaseAD.LoadedAd(-1, platform, null, getRequestId(), adInfo),
                    51013);
            return;
        }
        switch (platform) {
            case "appicplay":
                loadApi(adInfo);
                break;
            case "jingzhuntong":
                // The Handler belongs to the main looper, so the load runs after the current
                // message instead of inline.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadJingzhuntong(adInfo);
                    }
                });
                break;
            case "gdt":
                // The "gdt" bid is started only while the activity is in portrait; in landscape
                // this branch starts no load and reports no result.
                if (CoreUtils.isActivityPortrait(getContext())) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            loadGdt(adInfo);
                        }
                    });
                }
                break;
            case "kuaishou":
                loadKuaishou(adInfo);
                break;
            case "inmobi_native":
                loadInmobi(adInfo);
                break;
            case "pangle_native":
                loadPangle(adInfo);
                break;
            default:
                // Any key without a branch, including "tick", is handed to onPlatformNotSupported
                // with the bid's weight.
                onPlatformNotSupported(new APBaseAD.LoadedAd(adInfo.getWeight(), platform, null, getRequestId(), adInfo));
                break;
        }
    }

    private void notifyLoadFail(int i) {
        // failed is set before the listener runs and the slot is then destroyed, so later load
        // calls and setters return early.
        failed = true;
        if (listener != null) {
            listener.onAPAdSplashLoadFail(
                    APAdSplash.this,
                    new APAdError(i, ErrorCodes.getErrorMsg(
                            i)));
        }
        destroy();
    }

    @Override
    protected void onError(int errorCode, String errorMessage) {
        // 51012 goes to the present-failure path, which destroys the slot without marking it
        // failed; every other code fails the load.
        if (errorCode == 51012) {
            notifyPresentFail(errorCode);
            return;
        }
        notifyLoadFail(errorCode);
    }

    private int resolveAdType(APIBaseAD api) {
        // Returns 1 for an image. It returns 0 for a video only in portrait and only when cover
        // and end URLs are also present, and -1 otherwise; for example, a video-only ad in
        // landscape gives -1.
        if (!TextUtils.isEmpty(api.getImageUrl())) {
            return 1;
        } else if (!TextUtils.isEmpty(api.getVideoUrl()) && !CoreUtils.isPhoneInLandscape(APCore.getContext())
                && !TextUtils.isEmpty(api.getVideoCoverUrl())
                && !TextUtils.isEmpty(api.getVideoEndUrl())) {
            return 0;
        }
        return -1;
    }

    private void notifyAssembleFail(int i) {
        // Like notifyLoadFail it marks the slot failed and destroys it, but the listener gets the
        // assembly callback instead.
        failed = true;
        if (listener != null) {
            listener.onAPAdSplashDidAssembleViewFail(
                    APAdSplash.this,
                    new APAdError(i, ErrorCodes.getErrorMsg(
                            i)));
        }
        destroy();
    }

    private void notifyPresentFail(int i) {
        // The slot is destroyed but failed is left unchanged, so isFailed does not stop later
        // calls.
        if (listener != null) {
            listener.onAPAdSplashPresentFail(APAdSplash.this,
                    new APAdError(i, ErrorCodes.getErrorMsg(
                            i)));
        }
        destroy();
    }

    /**
     * Used only by the "gdt" loader. It always calls the listener and has no close or deeplink
     * branch.
     */
    private void notifyClick(String platform, String slotID) {
        reportEvent(platform, slotID, APBaseAD.ADEvent.AD_EVENT_CLICK);
        reportSlotEvent(APBaseAD.ADEventForSlot.AD_EVENT_CLICK);
        if (listener != null) {
            listener.onAPAdSplashClick(APAdSplash.this);
        }
    }

    private void onViewVisibilityChanged(boolean visible) {
        LogUtils.v(TAG, "ad view visible : " + visible + "，clicked state ：" + clicked);
        // Becoming visible after a click dismisses the splash; becoming visible without a click
        // resumes the countdown, and becoming hidden pauses it.
        if (visible) {
            if (clicked) {
                notifyDismiss();
            } else {
                splashLayout.getCountTimer().resume();
            }
        } else {
            splashLayout.getCountTimer().pause();
        }
    }

    private void notifyClickWithFlag(String platform, String slotID, boolean isDeeplink) {
        reportEvent(platform, slotID, APBaseAD.ADEvent.AD_EVENT_CLICK);
        reportSlotEvent(APBaseAD.ADEventForSlot.AD_EVENT_CLICK);
        // Both kinds of click may close the layout. A deeplink click adds a second pair of click
        // events and skips the listener, while a normal click notifies it.
        closeSplashIfNeeded();
        if (isDeeplink) {
            reportEvent(platform, slotID, APBaseAD.ADEvent.AD_EVENT_CLICK_CLICK);
            reportSlotEvent(APBaseAD.ADEventForSlot.AD_EVENT_CLICK_CLICK);
        } else {
            if (listener != null) {
                listener.onAPAdSplashClick(APAdSplash.this);
            }
        }
    }

    private void notifyPresentTimeLeft(long sec) {
        // Passes the value on unchanged; the layout ticks and the platform callbacks both feed it.
        if (listener != null) {
            listener.onAPAdSplashPresentTimeLeft(sec);
        }
    }

}
