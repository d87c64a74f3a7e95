/*
 * Loads Baidu portrait video feed ads and reports everything as ad type 8. load sizes the request
 * to the screen and creates a BaiduNativeManager with codeId and, as app sid, title.
 * PortraitVideoAdListener turns each response into a PortraitVideoAd passed to callback.onAdsLoad,
 * and failures into onError(8, ...). Each PortraitVideoAd owns a FeedPortraitVideoView that starts
 * playing when built. render attaches the click listener and resumes playback. appContext is
 * always read under the loader's monitor.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedPortraitVideoView;
import com.baidu.mobads.sdk.api.IFeedPortraitListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 百度竖版视频信息流广告加载器
 */

public class PortraitVideoAdLoader extends BaseAdLoader {

    //=====================================构造函数============================================//

    //构造函数
    public PortraitVideoAdLoader(Context context, AdInfo adData, AdLoadListener listener) {
        super(context, adData, listener);
    }

    /**
     * Static so the inner ad class can read appContext under the same lock load() uses.
     */
    public static Context getContext(PortraitVideoAdLoader loader) {
        Context context;
        synchronized (loader) {
            context = loader.appContext;
        }
        return context;
    }

    //=======================================主方法=============================================//
    @Override
    public void load() {
        try {
            // Registers this network with the title and subTitle before any request is made.
            ViewUtils.initAdn(8, appContext, adInfo.title, adInfo.subTitle);

            // 以屏幕宽高作为请求尺寸
            DisplayMetrics metric = new DisplayMetrics();
            Context windowContext;
            synchronized (this) {
                windowContext = appContext;
            }
            ((WindowManager) windowContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
            // The full display size in pixels is requested. For example, a 1080x2340 screen asks
            // for 1080x2340.
            int w = metric.widthPixels;
            int h = metric.heightPixels;

            RequestParameters requestParameters = new RequestParameters.Builder()
                    .setWidth(w)
                    .setHeight(h)
                    .downloadAppConfirmPolicy(1)
                    .build();

            //----------------------------------------------------------------------------------
            //创建 BaiduNativeManager 实例
            Context managerContext;
            synchronized (this) {
                managerContext = appContext;
            }
            BaiduNativeManager baiduNativeManager = new BaiduNativeManager(managerContext, adInfo.codeId);

            //设置app的sid
            baiduNativeManager.setAppSid(adInfo.title);

            //加载竖版视频广告
            baiduNativeManager.loadPortraitVideoAd(requestParameters, new PortraitVideoAdListener());
        }catch (Throwable e){
            // Any Throwable in setup, such as a null context, is reported as onError with
            // -1007001001 and the exception text.
            if (callback != null)
                ((AdLoadListener) callback).onError(8, -1007001001, String.valueOf(e));
        }
    }

    @Override
    public int getAdType() {
        // Type 8 is the same code used in every onError call in this file, so they must change
        // together.
        return 8;
    }

    //=======================================监听类============================================//

    public class PortraitVideoAdListener implements BaiduNativeManager.PortraitVideoAdListener {

        public void onNoAd(int code, String msg) {
            if (callback != null)
                ((AdLoadListener) callback).onError(8, code, msg);
        }

        /**
         * Goes to adListener, not callback, with zero and null details.
         */
        public void onVideoDownloadSuccess() {
            if (adListener != null)
                adListener.onDownloadFinished(0, null, null);
        }

        public void onVideoDownloadFailed() {
        }

        public void onLpClosed() {
        }

        public void onNativeFail(int code, String msg, NativeResponse response) {
            if (callback != null)
                ((AdLoadListener) callback).onError(8, code, msg);
        }

        public void onNativeFail(int code, String msg) {
            if (callback != null)
                ((AdLoadListener) callback).onError(8, code, msg);
        }

        public void onAdClick() {
            // No ad object exists at this level, so null is passed.
            if (callback != null)
                ((AdLoadListener) callback).onAdClick(null);
        }

        public void onNoAd(int code, String msg, NativeResponse response) {
            if(callback != null)
                ((AdLoadListener) callback).onError(8,code,msg);
        }

        public void onNativeLoad(List<NativeResponse> ads) {
            // An empty or null list is reported with the same code load() uses for failures.
            if(ads == null || ads.isEmpty()){
                if (callback != null)
                    ((AdLoadListener) callback).onError(8, -1007001001, "ads is empty");
                return;
            }

            ArrayList<NativeExpressAd2> lists = new ArrayList<>();
            for (NativeResponse ad : ads)
                lists.add(new PortraitVideoAd((XAdNativeResponse) ad));

            ((AdLoadListener) callback).onAdsLoad(PortraitVideoAdLoader.this,lists);

        }
    }

    public class PortraitVideoAd extends AdBase implements IFeedPortraitListener, View.OnClickListener {

        public final FeedPortraitVideoView videoView;
        public final XAdNativeResponse adResponse;

        public PortraitVideoAd(XAdNativeResponse adResponse) {
            this.adResponse = adResponse;
            // Builds the view with the loader's context and starts playback immediately, before
            // render is called.
            videoView = new FeedPortraitVideoView(getContext(PortraitVideoAdLoader.this));

            videoView.setUseDownloadFrame(true);
            // 开启视频进度提示条
            videoView.setShowProgress(true);
            // ARGB colours for an opaque black track and a white bar, one dp high.
            videoView.setProgressBackgroundColor(0xFF000000);
            videoView.setProgressBarColor(0xFFFFFFFF);
            videoView.setProgressHeightInDp(1);
            // 注册广告播放状态监听
            videoView.setFeedPortraitListener(this);
            // 设置广告数据
            videoView.setAdData(adResponse);

            videoView.play();// 开始播放
        }

        @Override
        public void reportBiddingWin(Map<String, Object> map) {
            // Bidding results are passed straight to BiddingReporter with the response and map.
            BiddingReporter.reportSuccess(adResponse, map);
        }

        @Override
        public void reportBiddingLoss(Map<String, Object> map) {
            BiddingReporter.reportFailure(adResponse, map);
        }

        @Override
        public void destroy() {
            super.destroy();
        }

        @Override
        public View getNativeExpressView() {
            // Lazily creates expressContainer with an empty Callback2, but the view returned is
            // always videoView.
            if (expressContainer == null)
                expressContainer = new AdCallbackHolder(new AdCallbackHolder.Callback2(){});
            return videoView;
        }

        public int getAdType() {
            return PortraitVideoAdLoader.this.getAdType();
        }

        public double getEcpm() {
            try {
                if (adResponse != null) {
                    // The ECPM level string is trimmed and parsed. Null, blank or non-numeric
                    // input gives 0. For example, " 35 " gives 35.0.
                    String ecpm = adResponse.getECPMLevel();
                    if (ecpm != null && !TextUtils.isEmpty(ecpm.trim()))
                        return Double.parseDouble(ecpm.trim());
                }
            } catch (Exception e) {
            }
            return 0;
        }

        @Override
        public void onClick(View v) {
            if (callback != null)
                ((AdLoadListener) callback).onAdClick(this);
        }

        @Override
        public void render() {
            // Clicks reach onClick only after render attaches this listener.
            videoView.setOnClickListener(this);
            videoView.resume();
        }

        public void playRenderingStart() {
            if (callback != null)
                ((AdLoadListener) callback).onAdSkip(this);

            if (callback != null)
                ((AdLoadListener) callback).onAdRendered(this, videoView);
        }

        public void playError() {
            // Playback errors reuse the REWARD_VIDEO_LOAD_FAIL code and message.
            if (callback != null)
                ((AdLoadListener) callback).onAdError(this, AdErrorCode.REWARD_VIDEO_LOAD_FAIL.errorCode, AdErrorCode.REWARD_VIDEO_LOAD_FAIL.message);
        }

        public void playPause() {
            if (callback != null)
                ((AdLoadListener) callback).onAdDismiss(this);
        }

        public void pauseBtnClick() {
            if (callback != null)
                ((AdLoadListener) callback).onAdClick(this);
        }

        public void playResume() {
            if (callback != null)
                ((AdLoadListener) callback).onAdClose(this);
        }

        public void playCompletion() {
            if (callback != null)
                ((AdLoadListener) callback).onAdComplete(this);
        }

        @Override
        public boolean isValid() {
            // Always reports valid, with no expiry check.
            return true;
        }
    }
}
