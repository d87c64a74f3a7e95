/*
 * Loads a banner through the JD ad SDK and reports its events to the AdEventListener passed to the
 * constructor. load sizes the slot and starts the request; the inner listener stores the rendered
 * view and forwards errors, exposure, clicks and closes. createView returns that stored view, so
 * it only has content after onRenderSuccess, and destroy releases the banner and the view
 * references.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.jd.ad.sdk.banner.JADBanner;
import com.jd.ad.sdk.banner.JADBannerListener;
import com.jd.ad.sdk.dl.model.JADSlot;

import java.lang.ref.WeakReference;

public class JdBannerAdapter2 extends BaseBannerAd {
    public WeakReference<View> adViewRef;
    public JADBanner banner;
    public View adView;


    public JdBannerAdapter2(Context context, AdInfo adInfo, AdEventListener callback) {
        super(context, adInfo, callback);
    }

    @Override
    public void load() {
        ViewUtils.initAdn(19, appContext, adInfo.title,adInfo.subTitle);
        // 根据实际展示需求定义广告位的宽高
        float hw =  adInfo.slotHeight*1.0f/ adInfo.slotWidth;
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        float dpWidth = adInfo.widthScale;
        // The negated test also treats NaN as unset. For example, with widthScale 0 on a 1080 px
        // screen at density 3.0, the width becomes 360 dp.
        if(!(dpWidth > 0)){
            dpWidth = dm.widthPixels / dm.density;
        }
        float dpHeight = adInfo.heightScale;
        if(!(dpHeight > 0)){
            // Height follows the slot ratio: a 600 by 150 slot gives 0.25, so a 360 dp width
            // yields 90 dp.
            dpHeight = dpWidth * hw;
        }
        JADSlot slot = new JADSlot.Builder()
                .setSlotID(adInfo.codeId)
                .setSize(dpWidth,dpHeight)
                .setCloseButtonHidden(false)
                .build();
        // 创建 Banner 实例
        banner = new JADBanner(appContext, slot);
        // 发起广告请求
        banner.loadAd(new JdBannerListener());
    }

    @Override
    public Object getAdData() {
        return banner;
    }

    @Override
    public View createView() {
        // The weak reference exists only once createView has run; before that, the click callback
        // passes a null view.
        adViewRef = new WeakReference<>(adView);
        return adView;
    }

    @Override
    public void destroy() {
        // The base class is torn down first, then the JD banner, then both view references are
        // cleared so the view can be collected.
        super.destroy();
        if(banner != null){
            banner.destroy();
        }
        banner = null;

        if(adViewRef != null){
            adViewRef.clear();
        }
        adViewRef = null;
        adView = null;
    }

    @Override
    public int getAdType() {
        // Matches the 19 passed to ViewUtils.initAdn in load.
        return 19;
    }


    public class JdBannerListener implements JADBannerListener {

        @Override
        public void onLoadSuccess() {
        }
        @Override
        public void onLoadFailure(int error, String msg) {
            // 广告加载失败后，自动执行该回调
            if(callback != null){
                ((AdEventListener)callback).onError(14, error, AdErrorCode.SDK_NO_AD_MATCH.message);
            }
        }

        /**
         * 广告物料渲染完成
         * @param view  包含广告物料的子 View
         */
        @Override
        public void onRenderSuccess(View view) {
            if(view == null){
                if(callback != null){
                    ((AdEventListener)callback).onError(14, -1003006001, "ads is empty");
                }
            }else{
                adView = view;
                // adView must be set before this call, since exposure handling may ask for the
                // view via createView.
                notifyExposed();
            }
        }

        @Override
        public void onRenderFailure(int i, String s) {
            if(callback != null){
                ((AdEventListener)callback).onError(14, i, AdErrorCode.SDK_NO_AD_MATCH.message);
            }
        }

        /**
         * 广告曝光事件回调
         */
        @Override
        public void onExposure() {
            // 广告曝光时自动执行该回调
            if (callback != null) {
                ((AdEventListener)callback).onAdShow();
            }
        }

        /**
         * 广告点击事件回调
         */
        @Override
        public void onClick() {
            // 广告被点击时自动执行该回调
            if (callback != null) {
                ((AdEventListener)callback).onAdClicked(adViewRef != null ? adViewRef.get() : null);
            }
        }

        /**
         * 广告点击关闭事件回调
         */
        @Override
        public void onClose() {
            // 广告被关闭时自动执行该回调
            if (callback != null) {
                ((AdEventListener)callback).onAdClose();
            }
        }
    }
}
