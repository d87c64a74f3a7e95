/*
 * Loads native feed ads through the Baidu SDK and wraps each returned NativeResponse in a
 * BaiduNativeAdWrapper. load builds the request parameters, looks up handleClick by reflection and
 * starts the request. BaiduFeedAdListener then turns the SDK results into onLoad with the wrapper
 * list, or into onError. Each wrapper exposes the fields of its response and maps SDK download
 * states through mapDownloadStatus. When handleClickMethod was found, clicks on registered views
 * are routed through it. All wrappers share the outer ad's callback, adInfo, handleClickMethod and
 * adTemplate.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaiduFeedAd extends AbstractFeedAd {

    public BaiduNativeManager nativeManager;
    /**
     * Built once, on the first registerViewForInteraction of any wrapper, and then shared by every
     * wrapper of this ad.
     */
    public AdCallbackHolder adTemplate;
    /**
     * Stays null when the reflective lookup in load fails; onClick and registerViewForInteraction
     * then skip the direct click routing.
     */
    public Method handleClickMethod;

    public BaiduFeedAd(Context context, AdInfo adInfo, AdLoadParams params,FeedAdListener listener) {
        super(context, adInfo, params,listener);
    }

    @Override
    public void load() {
        // Any failure during setup is reported through the error callback.
        try {
            // Passes the same type code that getAdType returns, together with the info's title and
            // subTitle; title is also used below as the app sid.
            ViewUtils.initAdn(8, appContext, this.adInfo.title, this.adInfo.subTitle);
            nativeManager = new BaiduNativeManager(appContext, this.adInfo.codeId);
            RequestParameters.Builder build = new RequestParameters.Builder();
            // A positive global policy wins; zero or a negative value falls back to 1.
            if(BiddingReporter.downloadConfirmPolicy > 0){
                build.downloadAppConfirmPolicy(BiddingReporter.downloadConfirmPolicy);
            }else {
                build.downloadAppConfirmPolicy(1);
            }
            Method method = null;
            // If the lookup fails for any reason, method stays null and clicks are left to the
            // SDK's own registration.
            try {
                method = NativeResponse.class.getDeclaredMethod("handleClick", View.class);
            } catch (Exception e) {
            }
            handleClickMethod = method;
            nativeManager.setAppSid(this.adInfo.title);
            // Results arrive on a new BaiduFeedAdListener; load itself returns without waiting.
            nativeManager.loadFeedAd(build.build(), new BaiduFeedAdListener());
        } catch (Throwable e) {
            // Covers both SDK construction errors and builder errors. The same code is used when
            // onNativeLoad receives an empty list.
            if (callback != null) {
                ((FeedAdListener) callback).onError(getAdType(), -1003005001, String.valueOf(e));
            }
        }
    }

    @Override
    public int getAdType() {
        return 8;
    }

    /**
     * Turns SDK feed callbacks into FeedAdListener calls. Every failure path reports getAdType()
     * and goes through onError only when a callback is set.
     */
    public  class BaiduFeedAdListener implements BaiduNativeManager.FeedAdListener {

        @Override
        public void onNativeFail(int code, String message, NativeResponse response) {
            if (callback != null) {
                ((FeedAdListener) callback).onError(getAdType(), code, message);
            }
        }

        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            // Null items are skipped. A list holding only nulls still reaches onLoad, with an
            // empty wrapper list, and not onError.
            if(list != null && !list.isEmpty()) {
                List<NativeAdData3> tmp = new ArrayList<>();
                NativeAdData3 loadAd = null;
                for (NativeResponse item : list) {
                    if(item != null) {
                        loadAd = new BaiduNativeAdWrapper(item);
                        tmp.add(loadAd);
                    }
                }
                if(callback != null){
                    ((FeedAdListener) callback).onLoad(BaiduFeedAd.this, tmp);
                }
            } else {
                if (callback != null) {
                    ((FeedAdListener) callback).onError(getAdType(), -1003005001, "ads is empty");
                }
            }
        }

        @Override
        public void onNoAd(int code, String message, NativeResponse response) {
            if (callback != null) {
                ((FeedAdListener) callback).onError(getAdType(), code, message);
            }
        }


        public void onNativeFail(int code, String message) {
            if (callback != null) {
                ((FeedAdListener) callback).onError(getAdType(), code, message);
            }
        }

        public void onNoAd(int code, String message) {
            if (callback != null) {
                ((FeedAdListener) callback).onError(getAdType(), code, message);
            }
        }

        /**
         * Video download and landing-page events are accepted and ignored.
         */
        @Override
        public void onVideoDownloadSuccess() {
        }

        @Override
        public void onLpClosed() {

        }

        @Override
        public void onVideoDownloadFailed() {

        }
    }

    /**
     * Values from 0 to 99 count as in progress and map to 4. The states 100 to 104 map to fixed
     * codes, and anything else maps to 0. For example, 57 gives 4, 101 gives 8, 102 gives 32, and
     * both -1 and 105 give 0.
     */
    public static int mapDownloadStatus(BaiduFeedAd feedAd, int sharedStatus) {
        if (sharedStatus >= 0 && sharedStatus < 100) {
            return 4;
        }
        switch (sharedStatus) {
            case 100:
            case 101:
                return 8;
            case 102:
                return 32;
            case 103:
                return 1;
            case 104:
                return 16;
            default:
                return 0;
        }
    }

    /**
     * Adapts one NativeResponse to AdDataBase. It also serves as the SDK interaction listener and
     * as the click listener for views registered through it.
     */
    public class BaiduNativeAdWrapper extends AdDataBase implements NativeResponse.AdInteractionListener, View.OnClickListener {
        public final NativeResponse response;
        public BaiduNativeAdWrapper(NativeResponse data) {
            super();
            this.response = data;
        }

        @Override
        public String getDeveloperName() {
            return response.getPublisher();
        }

        @Override
        public String getVideoUrl() {
            // Any Throwable from the SDK is swallowed, so the caller gets null instead of an
            // exception; getDescriptionUrl does the same.
            String vurl = null;
            try {
                vurl = response.getVideoUrl();
            } catch (Throwable e) {
            }
            return vurl;
        }

        @Override
        public Bitmap getAdLogo() {
            return AdLogoUtils.getLogo(BaiduFeedAd.this.adInfo);
        }

        @Override
        public String getAdLogoUrl() {
            return null;
        }

        @Override
        public String getDescriptionUrl() {
            String url = null;
            try {
                url = response.getAppFunctionLink();
            } catch (Throwable e) {
            }
            return url;
        }

        @Override
        public String getPermissionsUrl() {
            return response.getAppPermissionLink();
        }

        @Override
        public String getPrivacyUrl() {
            return response.getAppPrivacyLink();
        }

        @Override
        public String getAppVersion() {
            return response.getAppVersion();
        }

        @Override
        public int getVideoWidth() {
            // Falls back from the main picture width to the container width and then to the slot
            // width. For example, main 0 and container 640 give 640, and both 0 give
            // adInfo.slotWidth; getVideoHeight follows the same chain.
            int videoW = response.getMainPicWidth();
            if (videoW <= 0) {
                videoW = response.getContainerWidth();
            }
            if (videoW <= 0) {
                videoW = BaiduFeedAd.this.adInfo.slotWidth;
            }
            return videoW;
        }

        @Override
        public int getVideoHeight() {
            int videoH = response.getMainPicHeight();
            if (videoH <= 0) {
                videoH = response.getContainerHeight();
            }
            if (videoH <= 0) {
                videoH = BaiduFeedAd.this.adInfo.slotHeight;
            }
            return videoH;
        }


        @Override
        public int getCreativeType() {
            // A video material gives 4 regardless of its images. Otherwise a non-empty
            // multi-picture list wins. The single-image branch is reached only when that list is
            // empty, so it depends on response.getImageUrl alone.
            if (response.getMaterialType() == NativeResponse.MaterialType.VIDEO) {
                return 4;
            } else if (getImageUrls().size() > 0) {
                return 134217731;
            } else if (!TextUtils.isEmpty(getImageUrl())) {
                return 134217730;
            }
            return 0;
        }

        @Override
        public String getButtonText() {
            // The SDK's button text is copied into the shared field only while that field is
            // empty. A text set earlier on the base is kept.
            if (TextUtils.isEmpty(super.buttonText)) {
                super.buttonText = response.getActButtonString();
            }
            return super.getButtonText();
        }

        @Override
        public int getDuration() {
            return response.getDuration();
        }

        public int getInteractionType() {
            try {
                BaiduFeedAd.BaiduNativeAdWrapper baiduNativeAdWrapper = BaiduFeedAd.BaiduNativeAdWrapper.this;
                // 2 when the ad needs an app download, 1 otherwise, and 0 if the SDK throws.
                return baiduNativeAdWrapper.response.isNeedDownloadApp() ? 2 : 1;
            } catch (Throwable e) {
                return 0;
            }
        }

        @Override
        public AbstractFeedAd getSettings() {
            return BaiduFeedAd.this;
        }

        @Override
        public String getImageUrl() {
            String url = response.getImageUrl();
            // An empty main image URL falls back to the first multi-picture URL. When both are
            // missing, the empty or null main URL is returned.
            if (TextUtils.isEmpty(url)) {
                List<String> picUrls = response.getMultiPicUrls();
                if (picUrls != null && picUrls.size() > 0) {
                    return picUrls.get(0);
                }
            }
            return url;
        }

        @Override
        public List<String> getImageUrls() {
            List<String> picUrls = response.getMultiPicUrls();
            // Never returns null; getCreativeType relies on this when it calls size().
            return picUrls == null ? new ArrayList<>() : picUrls;
        }

        @Override
        public String getHtmlSnippet() {
            return response.getHtmlSnippet();
        }

        @Override
        public int getWidth() {
            return response.getMainPicWidth();
        }

        @Override
        public int getHeight() {
            return response.getMainPicHeight();
        }

        @Override
        public double getPrice() {
            String ecpm = response.getECPMLevel();
            // Parses the trimmed ECPM level, so " 12.5 " gives 12.5, while null or blank gives 0.
            // A non-numeric string makes parseDouble throw NumberFormatException, which is not
            // caught here.
            return (ecpm != null && !TextUtils.isEmpty(ecpm.trim())) ? Double.parseDouble(ecpm.trim()) : 0;
        }

        @Override
        public String getIconUrl() {
            return response.getIconUrl();
        }

        @Override
        public String getDesc() {
            return response.getDesc();
        }

        @Override
        public String getTitle() {
            return response.getTitle();
        }

        @Override
        public int getUnionType() {
            return AdSdkUtils.toAdTypeCode(BaiduFeedAd.this.adInfo);
        }

        @Override
        public String getAppName() {
            return response.getBrandName();
        }

        @Override
        public String getIcpNumber() {
            return null;
        }

        @Override
        public long getAppPackageSize() {
            return response.getAppSize();
        }

        @Override
        public int getAdType() {
            return 8;
        }


        @Override
        public void onADExposed() {
            AdCallback listener = BaiduFeedAd.this.callback;
            if (listener != null) {
                ((FeedAdListener) listener).onAdClosed(this);
            }
        }

        @Override
        public void onADExposureFailed(int i) {

        }

        @Override
        public void onADStatusChanged() {
            // Only an in-progress status updates progress with the raw SDK value; for example, 42
            // stores progress 42 and download status 4. Other states change only the status.
            int status = response.getDownloadStatus();
            int mapped = mapDownloadStatus(BaiduFeedAd.this, status);
            if (mapped == 4 && status >= 0) {
                this.progress = status;
            }
            setDownloadStatus(mapped);
        }

        @Override
        public void onAdClick() {
            AdCallback listener = BaiduFeedAd.this.callback;
            if (listener != null) {
                ((FeedAdListener) listener).onAdLoaded(this);
            }
        }

        public void onAdClick(View view, int i) {
            AdCallback listener = BaiduFeedAd.this.callback;
            if (listener != null) {
                ((FeedAdListener) listener).onAdLoaded(this);
            }
        }

        @Override
        public void onAdUnionClick() {

        }

        @Override
        public void pauseAppDownload() {
            response.pauseAppDownload();
        }

        @Override
        public int getDownloadStatus() {
            // Reads the SDK state fresh on every call instead of the value cached by
            // onADStatusChanged.
            int status = response.getDownloadStatus();
            return mapDownloadStatus(BaiduFeedAd.this, status);
        }

        @Override
        public void onClick(View view) {
            // Hands the clicked view to the reflectively found handleClick on this response.
            // Failures are swallowed, and nothing happens when the method was not found.
            Method method = handleClickMethod;
            if (method != null) {
                try {
                    BaiduFeedAd.BaiduNativeAdWrapper baiduNativeAdWrapper = BaiduFeedAd.BaiduNativeAdWrapper.this;
                    NativeResponse target = baiduNativeAdWrapper.response;
                    method.invoke(target, view);
                } catch (Exception e) {
                }

            }
        }

        @Override
        public void resumeAppDownload() {
            response.resumeAppDownload();
        }

        @Override
        public void resume() {

        }

        @Override
        public void setCloseListener(CloseCallback closeCallback) {
            // The new callback replaces any earlier one. It fires at once when a download already
            // has a status or any progress; for example, progress 30 calls onClosed right away.
            super.interactionListener = closeCallback;
            if (super.downloadStatus != 0 || super.progress > 0) {
                closeCallback.onClosed();
            }
        }

        @Override
        public void reportBiddingWin(Map<String, Object> map) {
            // Both bidding reports pass this response and the caller's map unchanged to
            // BiddingReporter.
            BiddingReporter.reportSuccess(response, map);
        }

        @Override
        public void reportBiddingLoss(Map<String, Object> map) {
            BiddingReporter.reportFailure(response, map);
        }

        @Override
        public void destroy() {
            if (BaiduFeedAd.this.adTemplate != null) {

            }
        }

        @Override
        public void registerViewForInteraction(ViewGroup adContainer,
                                               List<View> clickViews, List<View> creativeViews,
                                               FrameLayout.LayoutParams params) {
            AdLoadParams loadParams = BaiduFeedAd.this.loadParams;
            // The base registration runs before the SDK registration below.
            super.registerViewForInteraction(adContainer, clickViews, creativeViews, params);
            if (BaiduFeedAd.this.adTemplate == null) {
                AdCallbackHolder presenter = new AdCallbackHolder(new AdCallbackHolder.Callback2() {
                });
                BaiduFeedAd.this.adTemplate = presenter;
            }

            // Registers with the SDK, with this wrapper as its AdInteractionListener, so exposure,
            // status and click events come back to the methods above.
            response.registerViewForInteraction(adContainer, clickViews, creativeViews, this);
            // This runs after the SDK registration, so each non-null click view ends up with this
            // wrapper as its only OnClickListener, replacing any listener set before. Clicks then
            // go through onClick and handleClick.
            if (BaiduFeedAd.this.handleClickMethod != null && clickViews != null && clickViews.size() > 0) {
                int index = 0;
                int count = clickViews.size();

                while (index < count) {
                    View view = clickViews.get(index);
                    if (view != null) {
                        view.setOnClickListener(this);
                    }

                    ++index;
                }

            }
        }
    }
}
