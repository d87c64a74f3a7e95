package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * GDT feed (self-rendered) ads for GdtAdFactory.createAd6: each loaded NativeUnifiedADData is a
 * NativeAdData3 item handed to the FeedAdListener.
 */
public class GdtNativeAdLoader extends AbstractFeedAd {

    public GdtNativeAdLoader(Context context, AdInfo adData, AdLoadParams params, FeedAdListener listener) {
        super(context, adData, params, listener);
    }

    @Override
    public void load() {
        ViewUtils.initAdn(2, appContext, adInfo.title, adInfo.subTitle);
        new NativeUnifiedAD(appContext, adInfo.codeId, new GdtNativeLoadListener()).loadData(adInfo.channel);
    }

    @Override
    public int getAdType() {
        return 2;
    }

    public class GdtNativeLoadListener implements NativeADUnifiedListener {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            if (callback == null) {
                return;
            }
            if (ads == null || ads.isEmpty()) {
                callback.onError(2, -1003006001, "ads is empty");
                return;
            }
            // The request id of the first ad stands for the batch, as in the express adapter.
            ViewUtils.attachAd(adInfo, ads.get(0));
            ArrayList<NativeAdData3> list = new ArrayList<>();
            for (NativeUnifiedADData ad : ads) {
                list.add(new GdtNativeAdItem(ad));
            }
            callback.onLoad(GdtNativeAdLoader.this, list);
        }

        @Override
        public void onNoAD(AdError error) {
            if (callback != null) {
                callback.onError(2, error.getErrorCode(), error.getErrorMsg());
            }
        }
    }

    /** One loaded ad: its exposure and clicks go to the FeedAdListener as onAdClosed (shown) and onAdLoaded (clicked). */
    public class GdtNativeAdItem extends AdDataBase implements NativeADEventListener {
        public final NativeUnifiedADData nativeAd;

        public GdtNativeAdItem(NativeUnifiedADData ad) {
            this.nativeAd = ad;
            ad.setNativeAdEventListener(this);
        }

        @Override
        public int getInteractionType() {
            return nativeAd.isAppAd() ? 2 : 1;
        }

        @Override
        public int getCreativeType() {
            return 16777219;
        }

        @Override
        public String getTitle() {
            return nativeAd.getTitle();
        }

        @Override
        public String getDesc() {
            return nativeAd.getDesc();
        }

        @Override
        public String getIconUrl() {
            return nativeAd.getIconUrl();
        }

        @Override
        public Bitmap getAdLogo() {
            return AdLogoUtils.getLogo(GdtNativeAdLoader.this.adInfo);
        }

        @Override
        public String getHtmlSnippet() {
            return null;
        }

        @Override
        public String getImageUrl() {
            return nativeAd.getImgUrl();
        }

        @Override
        public List<String> getImageUrls() {
            return nativeAd.getImgList();
        }

        @Override
        public void resume() {
        }

        @Override
        public String getIcpNumber() {
            return null;
        }

        @Override
        public int getUnionType() {
            return AdSdkUtils.toAdTypeCode(GdtNativeAdLoader.this.adInfo);
        }

        @Override
        public int getWidth() {
            return (int) GdtNativeAdLoader.this.adInfo.widthScale;
        }

        @Override
        public int getHeight() {
            return (int) GdtNativeAdLoader.this.adInfo.heightScale;
        }

        @Override
        public double getPrice() {
            return nativeAd.getECPM();
        }

        @Override
        public void reportBiddingWin(Map<String, Object> map) {
            SplashBridge.sendWin(nativeAd, map);
        }

        @Override
        public void reportBiddingLoss(Map<String, Object> map) {
            SplashBridge.sendLoss(nativeAd, map);
        }

        @Override
        public void destroy() {
            nativeAd.destroy();
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> list, List<View> list2, FrameLayout.LayoutParams params) {
            // Creative views are clickable too.
            if (list2 != null && !list2.isEmpty() && list != null) {
                list.addAll(list2);
            }
            super.registerViewForInteraction(container, list, list2, params);
            nativeAd.bindAdToView(container.getContext(), container instanceof NativeAdContainer ? (NativeAdContainer) container : null, params, list);
        }

        @Override
        public int getAdType() {
            return 2;
        }

        @Override
        public AbstractFeedAd getSettings() {
            return GdtNativeAdLoader.this;
        }

        @Override
        public void onADExposed() {
            if (callback != null) {
                callback.onAdClosed(this);
            }
        }

        @Override
        public void onADClicked() {
            if (callback != null) {
                callback.onAdLoaded(this);
            }
        }

        @Override
        public void onADError(AdError error) {
        }

        @Override
        public void onADStatusChanged() {
        }
    }
}
