/*
 * Adapts one Baidu native feed ad to this SDK's banner ad type. load sets up the Baidu manager and
 * request and looks up NativeResponse.handleClick by reflection. The feed listener keeps the first
 * returned response and calls render. render has AdUtils build the views, registers them with
 * Baidu, installs click handlers and reports exposure. Events and errors go to callback cast to
 * AdEventListener, and every error carries ad type 8. The text, image and size getters read
 * nativeResponse directly, so they throw if called before a successful load.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XNativeView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * 百度原生广告适配实现
 *
 */
public class BaiduNativeAd extends BaseBannerAd implements NativeAdData2 {

    //百度返回的广告
    public NativeResponse nativeResponse;

    /**
     * 反射获取的点击处理方法
     */
    public Method clickMethod;

    /**
     * 广告视图
     */
    public View adView;

    public BaiduNativeAd(Context context, AdInfo adInfo, AdEventListener listener) {
        super(context, adInfo, listener);
    }

    /**
     * Static entry point the load listener uses to start rendering on the given adapter.
     */
    public static void triggerRender(BaiduNativeAd adapter) {
        adapter.render();
    }

    /**
     * Each failure point has its own code: 4080101 when AdUtils reports a render failure, 4080102
     * when no response is held, and 4080103 when anything throws.
     */
    private void render() {
        try {
            if (nativeResponse != null) {
                //渲染内容视图
                AdUtils.bindClickHandler(appContext, this, new AdUtils.BannerRenderCallback() {
                    @Override
                    public void onRendered(ViewGroup v, final List<View> clickableViews) {
                        // Keeps the rendered container so that createView and the click callback
                        // can return it.
                        adView = v;
                        // Registration comes first; the listeners set below are installed after
                        // it, so they replace any click listener already on these views.
                        nativeResponse.registerViewForInteraction(v, clickableViews,
                                null, new InteractionListener());
                        //通过反射得到的方法处理点击
                        Method _clickMethod = clickMethod;
                        // Listeners are installed only if the reflective lookup in load found the
                        // method; otherwise clicks are left to the registration above.
                        if (_clickMethod != null && clickableViews.size() > 0) {
                            for (int i = 0; i < clickableViews.size(); i++) {
                                final View view = clickableViews.get(i);
                                if (view != null) {
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View _v) {
                                            // The response and the method are read again at click
                                            // time, and any exception from the invocation is
                                            // dropped.
                                            Object nativeAd = nativeResponse;
                                            Method _clickMethod = clickMethod;
                                            if (_clickMethod != null) {
                                                try {
                                                    _clickMethod.invoke(nativeAd, _v);
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        // Exposure is reported only after the views are registered and their click
                        // handlers are set.
                        notifyExposed();
                    }

                    @Override
                    public void onRenderFail() {
                        if (callback != null) {
                            ((AdEventListener) callback).onError(8, 4080101, "render fail");
                        }
                    }

                    @Override
                    public void onClose() {
                        if (callback != null) {
                            ((AdEventListener) callback).onAdClose();
                        }
                    }
                });
            } else {
                if (callback != null) {
                    ((AdEventListener) callback).onError(8, 4080102, "render fail");
                }
            }
        } catch (Throwable throwable) {
            if (callback != null) {
                ((AdEventListener) callback).onError(8, 4080103, "render fail");
            }
        }
    }

    @Override
    public String getButtonText() {
        // This returns the action button label as the button text.
        return nativeResponse.getActButtonString();
    }

    @Override
    public void load() {
        // Any failure during setup is reported with code -1003005001 and the exception text.
        try {
            Context context = this.appContext;
            AdInfo adInfo = this.adInfo;
            ViewUtils.initAdn(8, context, adInfo.title, adInfo.subTitle);
            BaiduNativeManager manager = new BaiduNativeManager(context, this.adInfo.codeId);
            RequestParameters.Builder builder = new RequestParameters
                    .Builder();
            // A positive policy from BiddingReporter is used as it is; zero or a negative value
            // falls back to policy 1.
            if (BiddingReporter.downloadConfirmPolicy > 0) {
                builder.downloadAppConfirmPolicy(BiddingReporter.downloadConfirmPolicy);
            } else {
                builder.downloadAppConfirmPolicy(1);
            }
            //反射获取点击处理方法
            Method declaredMethod = null;
            try {
                // If the method is not declared, clickMethod becomes null and render installs no
                // click listeners.
                declaredMethod = NativeResponse.class.getDeclaredMethod("handleClick", View.class);
            } catch (Exception ignored) {}
            clickMethod = declaredMethod;
            // The title field of the ad data serves as the app sid here, and also goes to
            // ViewUtils.initAdn.
            manager.setAppSid(this.adInfo.title);
            // Results arrive on FeedLoadListener, and rendering starts from there on success.
            manager.loadFeedAd(builder.build(), new FeedLoadListener());
        } catch (Throwable e) {
            if (callback != null) {
                ((AdEventListener) callback).onError(8, -1003005001, String.valueOf(e));
            }
        }
    }

    @Override
    public Object getAdData() {
        return nativeResponse;
    }

    @Override
    public View createView() {
        // Creates a holder with an empty callback on the first call, then returns the container
        // from render, which stays null until rendering has succeeded.
        if (container == null) {
            container = new AdCallbackHolder(new AdCallbackHolder.Callback2() {});
        }
        return adView;
    }

    @Override
    public void reportBiddingLoss(Map<String, Object> ext) {
        BiddingReporter.reportFailure(nativeResponse, ext);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public Bitmap getAdLogoUrl() {
        return AdLogoUtils.getLogo(adInfo);
    }

    @Override
    public String getDesc() {
        return nativeResponse.getDesc();
    }

    @Override
    public String getImageUrl() {
        // Falls back to the first multi-picture URL when the single image URL is empty, and
        // returns null when both are absent.
        if (TextUtils.isEmpty(nativeResponse.getImageUrl())) {
            List<String> multiPicUrls = nativeResponse.getMultiPicUrls();
            if (multiPicUrls != null && multiPicUrls.size() > 0) {
                return multiPicUrls.get(0);
            }
            return null;
        }
        return nativeResponse.getImageUrl();
    }

    @Override
    public String getTitle() {
        return nativeResponse.getTitle();
    }

    @Override
    public int getVideoHeight() {
        // Uses the main picture height, or the container height when that is not positive;
        // anything still not positive becomes 0. For example, main -1 with container 320 gives
        // 320, and both 0 gives 0.
        int videoHeight = nativeResponse.getMainPicHeight();
        if (videoHeight <= 0) {
            videoHeight = nativeResponse.getContainerHeight();
        }
        return videoHeight <= 0 ? 0 : videoHeight;
    }

    @Override
    public View getVideoView() {

        View videoView = null;
        try {
            if (nativeResponse != null) {
                NativeResponse.MaterialType materialType = nativeResponse.getMaterialType();
                // A video view is built only for VIDEO material that has a video URL. It shows a 2
                // dp grey progress bar on black and starts muted. Any failure returns null.
                if (materialType == NativeResponse.MaterialType.VIDEO && nativeResponse.getVideoUrl() != null) {
                    videoView = new XNativeView(appContext);
                    XNativeView xNativeView = (XNativeView) videoView;
                    xNativeView.setShowProgress(true);
                    xNativeView.setProgressBarColor(0xFF888888);
                    xNativeView.setProgressBackgroundColor(0xFF000000);
                    xNativeView.setProgressHeightInDp(2);
                    xNativeView.setNativeItem(nativeResponse);
                    xNativeView.setVideoMute(true);
                    xNativeView.render();
                }
            }
        } catch (Throwable e) {
            videoView = null;
        }
        return videoView;
    }

    @Override
    public int getVideoWidth() {
        // Same fallback as the height: main picture width, then container width, then 0.
        int videoWidth = nativeResponse.getMainPicWidth();
        if (videoWidth <= 0) {
            videoWidth = nativeResponse.getContainerWidth();
        }
        return videoWidth <= 0 ? 0 : videoWidth;
    }

    public int getImageHeight() {
        // The image height is taken from the main picture height.
        return nativeResponse.getMainPicHeight();
    }

    @Override
    public int getAdType() {
        // Type 8 is the same number sent as the ad type in every error report of this class.
        return 8;
    }

    @Override
    public int getAdPattern() {
        // The ad pattern is the SDK's material type (picture, video or HTML).
        return nativeResponse.getMaterialType().ordinal();
    }

    @Override
    public void reportBiddingWin(Map<String, Object> ext) {
        BiddingReporter.reportSuccess(nativeResponse, ext);
    }

    /**
     * Forwards clicks, passing the rendered container, and exposures to the callback. Status
     * changes, exposure failures and union clicks are ignored.
     */
    public class InteractionListener implements NativeResponse.AdInteractionListener {

        @Override
        public void onAdClick() {
            if (callback != null) {
                ((AdEventListener) callback).onAdClicked(adView);
            }
        }

        @Override
        public void onADExposed() {
            if (callback != null) {
                ((AdEventListener) callback).onAdShow();
            }
        }

        @Override
        public void onADStatusChanged() {
        }

        @Override
        public void onADExposureFailed(int arg0) {
        }

        @Override
        public void onAdUnionClick() {
        }

    }

    /**
     * Every failure callback forwards Baidu's own code and message with ad type 8, and both
     * overloads of onNativeFail and onNoAd behave the same.
     */
    public class FeedLoadListener implements BaiduNativeManager.FeedAdListener {

        @Override
        public void onNativeFail(int reasonCode, String message, NativeResponse nativeResponse) {
            if (callback != null) {
                ((AdEventListener) callback).onError(8, reasonCode, message);
            }
        }

        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            // Only the first response is kept even when several arrive; a null or empty list is
            // reported with -1003005001.
            if (list != null && !list.isEmpty()) {
                nativeResponse = list.get(0);
                triggerRender(BaiduNativeAd.this);
            } else {
                if (callback != null) {
                    ((AdEventListener) callback).onError(8, -1003005001, "ads is empty");
                }
            }
        }

        @Override
        public void onLpClosed() {
        }

        @Override
        public void onNoAd(int reasonCode, String message, NativeResponse nativeResponse) {
            if (callback != null) {
                ((AdEventListener) callback).onError(8, reasonCode, message);
            }
        }

        @Override
        public void onNativeFail(int reasonCode, String message) {
            if (callback != null) {
                ((AdEventListener) callback).onError(8, reasonCode, message);
            }
        }

        @Override
        public void onNoAd(int reasonCode, String message) {
            if (callback != null) {
                ((AdEventListener) callback).onError(8, reasonCode, message);
            }
        }

        @Override
        public void onVideoDownloadFailed() {
        }

        @Override
        public void onVideoDownloadSuccess() {
        }
    }

}
