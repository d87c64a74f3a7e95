/*
 * Debug screen that loads and shows one ad slot, passed in by start(), and logs every SDK callback
 * into a scrolling text view. onCreate reads the slot, binds the views, sets up the title and
 * buttons, then wires the clicks. Load and show clicks dispatch on the slot's ad-type string to
 * one loader or presenter per type. Each loader stores the new ad in currentAd, which showAd, the
 * video controls and onDestroy read later. The load and show buttons are enabled and disabled from
 * the ad callbacks, so at each step only the next valid action can be clicked.
 */
package com.ap.android.trunk.sdk.debug.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.banner.APAdBannerSize;
import com.ap.android.trunk.sdk.ad.banner.APAdBannerView;
import com.ap.android.trunk.sdk.ad.interstitial.APAdInterstitial;
import com.ap.android.trunk.sdk.ad.listener.APAdBannerViewListener;
import com.ap.android.trunk.sdk.ad.listener.APAdInterstitialListener;
import com.ap.android.trunk.sdk.ad.listener.APAdNativeListener;
import com.ap.android.trunk.sdk.ad.listener.APAdNativeVideoViewListener;
import com.ap.android.trunk.sdk.ad.listener.APAdRewardVideoListener;
import com.ap.android.trunk.sdk.ad.listener.APAdSplashListener;
import com.ap.android.trunk.sdk.ad.nativ.APAdNative;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeVideoState;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeVideoView;
import com.ap.android.trunk.sdk.ad.splash.APAdSplash;
import com.ap.android.trunk.sdk.ad.utils.APAdError;
import com.ap.android.trunk.sdk.ad.utils.AdDrawableUtils;
import com.ap.android.trunk.sdk.ad.utils.ImageLoader;
import com.ap.android.trunk.sdk.ad.video.APAdRewardVideo;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class APADDebugRunActivity extends Activity {

    /**
     * Intent extra key shared by start(), which writes the slot, and readAdConfig(), which reads
     * it back.
     */
    private static final String EXTRA_DATA = "data";
    private static final String TAG = "APADDebugRunActivity";

    /**
     * Slot under test, deserialized from the launching intent in onCreate; loadAd, showAd and the
     * title all read its type and placement id, so it must be set before any of them runs.
     */
    private APADDebugActivity.AdSlot adConfig;

    private TextView titleView;
    private TextView logView;

    private Button clearLogButton;
    private Button loadButton;
    private Button showButton;

    private LinearLayout splashContainer;
    private LinearLayout bannerContainer;

    private Button muteButton;
    private Button unmuteButton;
    private Button playVideoButton;
    private Button pauseVideoButton;
    private CheckBox repeatedCheckBox;
    private View videoController;

    /**
     * Typed as Object because it holds whichever ad the last load created (splash, reward video,
     * interstitial, banner view or native); each use casts it according to the slot's ad type.
     */
    private Object currentAd;
    /**
     * Set only when a native ad is shown and has a video; it is reassigned to null for a native ad
     * without video, so the mute, play and pause buttons then do nothing.
     */
    private APAdNativeVideoView nativeVideoView;

    private void initViews() {
        // Views are looked up through IdentifierGetter by name instead of generated R ids;
        // setListeners dereferences these fields, so this must run first.
        titleView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "titleView"));

        logView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "logView"));
        // Without a movement method a plain TextView would not scroll, and older log lines would
        // be unreachable once the log outgrows the view.
        logView.setMovementMethod(ScrollingMovementMethod.getInstance());
        clearLogButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, "clearLogBtn"));
        loadButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, "loadBtn"));
        showButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, "showBtn"));
        splashContainer = (LinearLayout) findViewById(IdentifierGetter.getIDIdentifier(this, "splashContainer"));
        bannerContainer = (LinearLayout) findViewById(IdentifierGetter.getIDIdentifier(this, "bannerContainerView"));
        videoController = findViewById(IdentifierGetter.getIDIdentifier(this, "videoController"));
        playVideoButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, "playVideoBtn"));
        pauseVideoButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, "pauseVideoBtn"));
        muteButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, "muteBtn"));
        unmuteButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, "unmuteBtn"));
        repeatedCheckBox = (CheckBox) findViewById(IdentifierGetter.getIDIdentifier(this, "repeatedCheckBox"));
    }

    /**
     * The slot travels in the intent as a Serializable extra under EXTRA_DATA, matching the
     * getSerializableExtra read in readAdConfig.
     */
    public static void start(Activity from, APADDebugActivity.AdSlot adConfig) {
        Intent intent = new Intent(from, APADDebugRunActivity.class);
        intent.putExtra(EXTRA_DATA, adConfig);
        from.startActivity(intent);
    }

    private void readAdConfig() {
        adConfig = (APADDebugActivity.AdSlot) getIntent().getSerializableExtra(EXTRA_DATA);
    }

    /**
     * SDK callbacks call this, so the text update is posted to the UI thread; runOnUiThread runs
     * it at once when already on that thread. Each message rewrites the whole text with a trailing
     * newline, and the log keeps growing until the clear button empties it.
     */
    private void appendLog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logView.setText(logView.getText().toString() + msg + "\n");
            }
        });
    }

    private void setListeners() {
        // Every listener below runs its action first and then reports the clicked view to the
        // analytics helper.
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                loadAd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                showAd();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        clearLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                logView.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                muteVideo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        unmuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                unmuteVideo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        playVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                playVideo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        pauseVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                pauseVideo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Any change of the check state calls playVideo(), whichever way the box was toggled.
        repeatedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                playVideo();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    private void muteVideo() {
        if (nativeVideoView != null) {
            nativeVideoView.setMute(true);
        }
    }

    private void unmuteVideo() {
        if (nativeVideoView != null) {
            nativeVideoView.setMute(false);
        }
    }

    private void playVideo() {
        if (nativeVideoView != null) {
            nativeVideoView.play();
        }
    }

    private void pauseVideo() {
        if (nativeVideoView != null) {
            nativeVideoView.pause();
        }
    }

    /**
     * A banner view is released through its own destroy(); any other ad that is an APBaseAD is
     * released through the base class.
     */
    private void destroyCurrentAd() {
        if (currentAd != null && currentAd instanceof APBaseAD) {
            ((APBaseAD) currentAd).destroy();
        }
        if (currentAd instanceof APAdBannerView) {
            ((APAdBannerView) currentAd).destroy();
        }
    }

    /**
     * Runs before every load so a previous ad and its views do not stay on screen alongside the
     * new one.
     */
    private void resetAdViews() {
        destroyCurrentAd();
        splashContainer.removeAllViews();
        bannerContainer.removeAllViews();
        hideVideoController();
    }

    /**
     * Both buttons are disabled first; the chosen loader's callbacks turn them back on. For
     * example, an interstitial load success enables show, and a failure enables load again. A type
     * not listed in the switch loads nothing and leaves both buttons disabled, and a null type
     * throws in the string switch.
     */
    private void loadAd() {
        resetAdViews();
        disableLoadButton();
        disableShowButton();
        appendLog("load：" + adConfig.getPlacementId());

        String adType = adConfig.getAdType();
        switch (adType) {
            case "splash":
                loadSplashAd();
                break;
            case "incentivized":
                loadRewardVideoAd();
                break;
            case "interstitial":
                loadInterstitialAd();
                break;
            case "banner":
                loadBannerAd();
                break;
            case "native":
                loadNativeAd();
                break;
            default:
                break;
        }
    }

    private void loadSplashAd() {
        // Splash loads and presents in one call into splashContainer, so it has no show step. Load
        // is re-enabled on load failure, present success, present failure and dismiss, and the
        // container is emptied on failure or dismiss.
        APAdSplash ad = new APAdSplash(adConfig.getPlacementId(), new APAdSplashListener() {
            @Override
            public void onAPAdSplashClick(APAdSplash apAdSplash) {
                appendLog("clicked: " + apAdSplash.getSlotID());
            }

            @Override
            public void onAPAdSplashLoadSuccess(APAdSplash apAdSplash) {
                appendLog("Load success: " + apAdSplash.getSlotID());
            }

            @Override
            public void onAPAdSplashLoadFail(APAdSplash apAdSplash, APAdError error) {
                appendLog("load failed: " + apAdSplash.getSlotID() + ", reason: " + error.getCode() + "," + error.getMsg());
                enableLoadButton();
            }

            @Override
            public void onAPAdSplashPresentSuccess(APAdSplash apAdSplash) {
                appendLog("present: " + apAdSplash.getSlotID());
                enableLoadButton();
            }

            @Override
            public void onAPAdSplashPresentFail(APAdSplash apAdSplash, APAdError error) {
                appendLog("present failed: " + apAdSplash.getSlotID() + ", reason: " + error.getCode() + "," + error.getMsg());
                splashContainer.removeAllViews();
                enableLoadButton();
            }

            @Override
            public void onAPAdSplashDismiss(APAdSplash apAdSplash) {
                appendLog("dismiss: " + apAdSplash.getSlotID());
                splashContainer.removeAllViews();
                enableLoadButton();
            }

            @Override
            public void onAPAdSplashDidPresentLanding(APAdSplash apAdSplash) {
                appendLog("open landing page: " + apAdSplash.getSlotID());
            }

            @Override
            public void onAPAdSplashDidDismissLanding(APAdSplash apAdSplash) {
                appendLog("dismiss landing page: " + apAdSplash.getSlotID());
            }

            @Override
            public void onAPAdSplashRenderSuccess(APAdSplash apAdSplash) {
                appendLog("render success: " + apAdSplash.getSlotID());
            }

            @Override
            public void onAPAdSplashApplicationWillEnterBackground(APAdSplash apAdSplash) {
                appendLog("application will enter background: " + apAdSplash.getSlotID());
            }

            @Override
            public void onAPAdSplashDidAssembleViewFail(APAdSplash apAdSplash, APAdError apAdError) {

            }

            @Override
            public void onAPAdSplashPresentTimeLeft(long millis) {

            }
        });
        // currentAd is assigned after the load call, so any callback that arrives before that line
        // sees the previous value.
        ad.loadAndPresentWithViewContainer(splashContainer);
        currentAd = ad;
    }

    private void loadInterstitialAd() {
        // A load success enables show so presentWithActivity can run from showAd. Failures to load
        // or present enable load again, and the other callbacks only log.
        APAdInterstitial ad = new APAdInterstitial(adConfig.getPlacementId(), new APAdInterstitialListener() {
            @Override
            public void onApAdInterstitialLoadSuccess(APAdInterstitial apAdInterstitial) {
                enableShowButton();
                appendLog("success: " + apAdInterstitial.getSlotID());
            }

            @Override
            public void onApAdInterstitialLoadFail(APAdInterstitial apAdInterstitial, APAdError error) {
                enableLoadButton();
                appendLog("fail: " + apAdInterstitial.getSlotID() + ", reason: " + error.getCode() + "," + error.getMsg());
            }

            @Override
            public void onApAdInterstitialClick(APAdInterstitial apAdInterstitial) {
                appendLog("click: " + apAdInterstitial.getSlotID());
            }

            @Override
            public void onApAdInterstitialPresentFail(APAdInterstitial apAdInterstitial, APAdError error) {
                enableLoadButton();
                appendLog("present fail: " + apAdInterstitial.getSlotID() + ", reason: " + error.getCode() + "," + error.getMsg());
            }

            @Override
            public void onApAdInterstitialPresentSuccess(APAdInterstitial apAdInterstitial) {
                appendLog("present success: " + apAdInterstitial.getSlotID());
            }

            @Override
            public void onAPAdInterstitialDismiss(APAdInterstitial apAdInterstitial) {
                appendLog("close: " + apAdInterstitial.getSlotID());
            }

            @Override
            public void onApAdInterstitialDidDismissLanding(APAdInterstitial apAdInterstitial) {
                appendLog("dismiss landing page: " + apAdInterstitial.getSlotID());
            }

            @Override
            public void onApAdInterstitialDidPresentLanding(APAdInterstitial apAdInterstitial) {
                appendLog("open landing page: " + apAdInterstitial.getSlotID());

            }

            @Override
            public void onApAdInterstitialApplicationWillEnterBackground(APAdInterstitial apAdInterstitial) {
                appendLog("Application Will Enter Background: " + apAdInterstitial.getSlotID());
            }
        });
        ad.load();
        currentAd = ad;
    }

    /**
     * Banner callbacks only log, using the configured placement id instead of reading the view;
     * none of them changes the button states.
     */
    private void loadBannerAd() {
        APAdBannerView banner = new APAdBannerView(adConfig.getPlacementId(), APAdBannerSize.APAdBannerSize728x90, new APAdBannerViewListener() {
            @Override
            public void onAPAdBannerViewClick(APAdBannerView view) {
                appendLog("click: " + adConfig.getPlacementId());
            }

            @Override
            public void onAPAdBannerViewLoadFail(APAdBannerView view, APAdError error) {
                appendLog("fail: " + adConfig.getPlacementId() + ", reason: " + error.getMsg());
            }

            @Override
            public void onAPAdBannerViewLoadSuccess(APAdBannerView view) {
                appendLog("success: " + adConfig.getPlacementId());
            }

            @Override
            public void onAPAdBannerViewPresentSuccess(APAdBannerView view) {
                appendLog("present success.");
            }
        });

        // The banner asks for a 728x90 slot but accepts 380x90 images. The view is added to the
        // container straight after load() is called, without waiting for the load result.
        banner.setImageAcceptedSize(380, 90);
        banner.setRefreshTimer(20);
        banner.load();
        bannerContainer.addView(banner);
        currentAd = banner;
    }

    private void loadNativeAd() {
        // A load success enables show so showAd can render the native assets; a load failure
        // enables load again.
        APAdNative ad = new APAdNative(adConfig.getPlacementId(), new APAdNativeListener() {

            @Override
            public void onAPAdNativePresentSuccess(APAdNative ad) {
                appendLog("present : " + ad.getSlotID());
            }

            @Override
            public void onApAdNativeDidClick(APAdNative ad) {
                appendLog("click: " + ad.getSlotID());
            }

            @Override
            public void onApAdNativeDidLoadSuccess(APAdNative ad) {
                appendLog("success: " + ad.getSlotID());
                enableShowButton();
            }

            @Override
            public void onApAdNativeDidLoadFail(APAdNative ad, APAdError error) {
                appendLog("fail: " + ad.getSlotID() + ", reason: " + error.getCode() + "," + error.getMsg());
                enableLoadButton();
            }

            @Override
            public void onApAdNativeDidPresentLanding(APAdNative ad) {
                appendLog("open landing page: " + ad.getSlotID());
            }

            @Override
            public void onApAdNativeDidDismissLanding(APAdNative ad) {
                appendLog("dismiss landing page: " + ad.getSlotID());
            }

            @Override
            public void onApAdNativeApplicationWillEnterBackground(APAdNative ad) {
                appendLog("application will enter background: " + ad.getSlotID());
            }
        });
        ad.load();
        currentAd = ad;
    }

    private void enableLoadButton() {
        loadButton.setEnabled(true);
    }

    /**
     * Reads the private field chosedAdName by reflection. getDeclaredField only searches the exact
     * class it is given, so this works only when the field is declared on currentAd's direct
     * superclass. A null currentAd, or any reflection failure, yields "" after the failure is
     * logged and passed to CoreUtils.
     */
    private String getChosenAdName() {
        if (currentAd == null) {
            return "";
        }
        try {
            Field field = currentAd.getClass().getSuperclass().getDeclaredField("chosedAdName");
            field.setAccessible(true);
            return (String) field.get(currentAd);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            CoreUtils.handleExceptions(e);
            return "";
        }
    }

    private void enableShowButton() {
        showButton.setEnabled(true);
    }

    private void disableLoadButton() {
        loadButton.setEnabled(false);
    }

    private void disableShowButton() {
        showButton.setEnabled(false);
    }

    private void showVideoController() {
        videoController.setVisibility(View.VISIBLE);
    }

    private void hideVideoController(){
        videoController.setVisibility(View.GONE);
    }

    /**
     * An ad that is not ready is only logged. In both cases show is re-enabled so it can be tried
     * again; onAPAdRewardVideoDismiss disables it afterwards.
     */
    private void showRewardVideo() {
        APAdRewardVideo ad = (APAdRewardVideo) currentAd;
        if (ad.isReady()) {
            ad.presentWithViewContainer(this);
        } else {
            appendLog("not ready");
        }
        enableShowButton();
    }

    /**
     * Show is disabled and load enabled up front, so after one show the user must load again
     * before showing again, except where a branch changes this.
     */
    private void showAd() {
        disableShowButton();
        enableLoadButton();

        String adType = adConfig.getAdType();
        switch (adType) {
            case "splash":
                break;
            case "incentivized":
                showRewardVideo();
                break;
            case "interstitial":
                // The cast assumes the interstitial load already stored the ad; show is enabled
                // only by its load-success callback.
                APAdInterstitial interstitial = (APAdInterstitial) currentAd;
                interstitial.presentWithActivity(this);
                break;
            case "banner":
                // Banners appear as they load, so pressing show only disables both buttons.
                disableLoadButton();
                disableShowButton();
                break;//banner不用主动展示
            case "native":
                // Native ads are rendered by hand: a vertical layout filled either with the ad's
                // video view or with its text and images is wrapped in an APAdNativeAdContainer
                // and bound to the ad.
                APAdNativeAdContainer container = new APAdNativeAdContainer(this);
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layout.setLayoutParams(params);
                // The assignment also updates the field the video buttons use, so a native ad
                // without video clears any earlier video reference.
                if ((nativeVideoView = ((APAdNative) currentAd).getAPAdVideo()) != null) {
                    showVideoController();
                    nativeVideoView.setApAdNativeVideoViewListener(new APAdNativeVideoViewListener() {
                        @Override
                        public void onAPAdNativeVideoViewDidPlayFinish(APAdNativeVideoView view) {
                            appendLog("video play finish.");
                        }

                        @Override
                        public void onAPAdNativeVideoViewDidChangeState(APAdNativeVideoView view, APAdNativeVideoState state) {
                            String stateStr = "";
                            // The state codes map to labels: 0, 2, 3 and 4 each get one, and 1 or
                            // any other value logs an empty label.
                            if (state.getState() == 0) {
                                stateStr = "播放失败";
                            } else if (state.getState() == 2) {
                                stateStr = "播放中";
                            } else if (state.getState() == 3) {
                                stateStr = "播放完成";
                            } else if (state.getState() == 4) {
                                stateStr = "播放暂停";
                            }
                            appendLog("video play status ： " + stateStr);
                        }
                    });
                    layout.addView(nativeVideoView);
                } else {
                    // Without video the layout is built from the title, description, a 150 by 150
                    // pixel icon and a 300 by 300 pixel screenshot. Each image loads
                    // asynchronously into its already-added view; a null URL or a failed load
                    // leaves that view empty.
                    final ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(300, 300));
                    if (((APAdNative) currentAd).getAPAdScreenshotUrl() != null) {
                        ImageLoader.load(this, ((APAdNative) currentAd).getAPAdScreenshotUrl(), new ImageLoader.ImageLoadCallback() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                imageView.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                    final ImageView iconView = new ImageView(this);
                    iconView.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
                    if (((APAdNative) currentAd).getAPAdIconUrl() != null) {
                        ImageLoader.load(this, ((APAdNative) currentAd).getAPAdIconUrl(), new ImageLoader.ImageLoadCallback() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                iconView.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }

                    TextView titleTxt = new TextView(this);
                    titleTxt.setText(((APAdNative) currentAd).getAPAdTitle());
                    TextView descriptionTxt = new TextView(this);
                    descriptionTxt.setText(((APAdNative) currentAd).getAPAdDescription());

                    layout.addView(titleTxt);
                    layout.addView(descriptionTxt);
                    layout.addView(iconView);
                    layout.addView(imageView);
                }
                // Only the wrapping layout is registered as clickable, so a tap anywhere in it
                // counts as an ad click.
                List<View> clickableViewList = new ArrayList<>();
                clickableViewList.add(layout);
                container.addView(layout);
                ((APAdNative) currentAd).bindAdToView(container, clickableViewList);
                // The native ad is placed in the banner container, which resetAdViews empties
                // before the next load.
                bannerContainer.addView(container);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Full-screen status is set before super.onCreate and setContentView. The order after that
        // matters: the config is read before the title and buttons use it, and the views are bound
        // before listeners are attached.
        CoreUtils.setFullScreenUseStatus(APADDebugRunActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(IdentifierGetter.getLayoutIdentifier(this, "ap_ad_debug_run"));
        readAdConfig();
        initViews();
        setupTitleAndButtons();
        setListeners();
    }

    private void setupTitleAndButtons() {
        // The title looks like AD-<type>-<placementId>, for example "AD-banner-123" for a banner
        // slot with id 123.
        titleView.setText("AD-" + adConfig.getAdType() + "-" + adConfig.getPlacementId());
        loadButton.setBackgroundDrawable(AdDrawableUtils.createButtonBackground());
        showButton.setBackgroundDrawable(AdDrawableUtils.createButtonBackground());
        String adType = adConfig.getAdType();
        // Splash and banner show themselves as part of loading, so their show button is hidden and
        // the load button is relabelled as a combined load-and-show action.
        switch (adType) {
            case "splash":
            case "banner":
                showButton.setVisibility(View.GONE);
                loadButton.setText("加载&展示");
                break;
            default:
                break;
        }
    }

    public void loadRewardVideoAd() {
        // A load success enables show. Present success and any failure enable load, and dismiss
        // disables show so the used ad cannot be presented twice.
        APAdRewardVideo rewardVideo = new APAdRewardVideo(adConfig.getPlacementId(), new APAdRewardVideoListener() {
            @Override
            public void onAPAdRewardVideoLoadSuccess(APAdRewardVideo apAdRewardVideo) {
                appendLog("load success ");
                enableShowButton();
            }

            @Override
            public void onAPAdRewardVideoLoadFail(APAdRewardVideo apAdRewardVideo, APAdError error) {
                appendLog("load failed: " + apAdRewardVideo.getSlotID() + ", reason: " + error.getCode() + "," + error.getMsg());
                enableLoadButton();
            }

            @Override
            public void onAPAdRewardVideoPresentSuccess(APAdRewardVideo apAdRewardVideo) {
                appendLog("present: " + apAdRewardVideo.getSlotID());
                enableLoadButton();
            }

            @Override
            public void onAPAdRewardVideoPresentFail(APAdRewardVideo apAdRewardVideo, APAdError error) {
                appendLog("present failed: " + apAdRewardVideo.getSlotID() + ", reason: " + error.getCode() + "," + error.getMsg());
                enableLoadButton();
            }

            @Override
            public void onAPAdRewardVideoClick(APAdRewardVideo apAdRewardVideo) {
                appendLog("clicked: " + apAdRewardVideo.getSlotID());
            }

            @Override
            public void onAPAdRewardVideoDismiss(APAdRewardVideo apAdRewardVideo) {
                appendLog("dismiss: " + apAdRewardVideo.getSlotID());
                disableShowButton();
            }

            @Override
            public void onAPAdRewardVideoDidPlayComplete(APAdRewardVideo apAdRewardVideo) {

                appendLog("video play complete ");
            }

        });
        rewardVideo.load();
        currentAd = rewardVideo;
        // Load is disabled again here, after loadAd has already disabled it; a failure or present
        // callback turns it back on.
        disableLoadButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentAd instanceof APAdBannerView) {
            ((APAdBannerView) currentAd).destroy();
        }
    }
}
