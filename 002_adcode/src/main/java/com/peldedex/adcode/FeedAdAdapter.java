/*
 * Loads a JadFeed native express ad as type 14 and forwards the SDK's events to the
 * AdInteractionListener2 callback. load works out the placement size from AdInfo and the screen,
 * then starts the request. FeedAdListener wraps the rendered View in a FeedNativeView, keeps it in
 * nativeView and passes it on as a one-item list. Exposure, click and dismiss events are forwarded
 * with that stored item, so they are dropped until a render has succeeded.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.feed.JadFeed;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.util.ArrayList;

public class FeedAdAdapter extends AdContextHolder {

    public NativeExpressAd3 nativeView;
    public JadFeed feed;
    public FeedAdAdapter(Context context, AdInfo ad, AdLoadParams loadParams, AdInteractionListener2 listener) {
        super(context, ad, loadParams, listener);
    }

    @Override
    public void load() {
        ViewUtils.initAdn(14, appContext, adInfo.title,adInfo.subTitle);
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        // Here width holds the height-to-width ratio: slotHeight / slotWidth when both are
        // positive, otherwise 0.4. For example, a 600x300 slot gives 0.5, and 0 for either side
        // gives 0.4.
        float height = 0.4f,
                width = adInfo.slotWidth > 0 && adInfo.slotHeight > 0 ? adInfo.slotHeight * 1.0f / adInfo.slotWidth : height;
        // With no widthScale, the width is the screen width in dp. For example, 1080 px at density
        // 3 gives 360, so a 0.5 ratio yields a height of 180 unless heightScale overrides it.
        float fWidth = adInfo.widthScale > 0 ? adInfo.widthScale : dm.widthPixels / dm.density;
        height = adInfo.heightScale > 0 ? adInfo.heightScale : width * fWidth;
        JadPlacementParams params = new JadPlacementParams.Builder()
                .setPlacementId(adInfo.codeId)
                .setSize(fWidth, height)
                .setCloseHide(false).build();
        feed = new JadFeed(appContext, params, new FeedAdListener());
        feed.loadAd();
    }

    @Override
    public int getAdType() {
        return 14;
    }
    /**
     * Wraps one rendered view. Its price is delegated to the adapter, and render forwards only
     * once both callback and nativeView exist.
     */
    public class FeedNativeView extends BaseAdData2 {

        public View view;

        public FeedNativeView(View view) {
            this.view = view;
        }

        @Override
        public void destroy() {

        }

        @Override
        public View getNativeExpressView() {
            return view;
        }

        public int getAdType() {
            return adType;
        }

        /** The item's price is that of the ad it came with. */
        @Override
        public int getEcpm() {
            return FeedAdAdapter.this.getEcpm();
        }

        @Override
        public void render() {
            if (callback != null && nativeView != null) {
                ((AdInteractionListener2) callback).onVideoComplete(nativeView);
            }
        }
    }

    public class FeedAdListener implements JadListener {

        /**
         * 广告请求成功
         */
        @Override
        public void onAdLoadSuccess() {
            // 加载结果在渲染回调中通知
        }

        /**
         * 广告请求失败
         * code与message表示请求失败的错误码与错误信息
         */
        @Override
        public void onAdLoadFailed(int code, String message) {
            if (callback != null) {
                ((AdInteractionListener2) callback).onError(getAdType(), code, message);
            }
        }

        /**
         * 广告渲染成功
         */
        @Override
        public void onAdRenderSuccess(View view) {
            // A successful render without a view is turned into a load error with code
            // -1003006001.
            if (view == null) {
                if (callback != null)
                    ((AdInteractionListener2) callback).onError(getAdType(), -1003006001, "ads is empty");
            } else {
                // Each successful render replaces nativeView, so later events refer to the most
                // recent item.
                nativeView = new FeedNativeView(view);
                if (callback != null && nativeView != null) {
                    // The listener receives a fresh list holding exactly the one wrapped view.
                    ArrayList<NativeExpressAd3> list = new ArrayList<>();
                    list.add(nativeView);
                    ((AdInteractionListener2) callback).onAdsLoaded(FeedAdAdapter.this, list);
                }
            }
        }

        /**
         * 广告渲染失败
         * code为物料渲染失败错误码，msg表示渲染失败错误信息
         */
        @Override
        public void onAdRenderFailed(int code, String msg) {

            // When no view has rendered yet, nativeView is still null, so the failure is
            // reported as a load error instead.
            if (callback != null && nativeView != null) {
                ((AdInteractionListener2) callback).onAdError(nativeView, code, msg);

            } else if (callback != null) {
                ((AdInteractionListener2) callback).onError(getAdType(), code, msg);
            }

        }

        /**
         * 广告展示
         * 广告曝光回调
         */
        @Override
        public void onAdExposure() {
            // Exposure before any successful render is not forwarded, because nativeView is still
            // null.
            if (callback != null && nativeView != null) {
                ((AdInteractionListener2) callback).onAdShow(nativeView);

            }
        }

        /**
         * 广告点击
         */
        @Override
        public void onAdClicked() {
            if (callback != null && nativeView != null) {

                ((AdInteractionListener2) callback).onViewReady(nativeView, nativeView.getNativeExpressView());
            }
        }

        /**
         * 广告关闭
         */
        @Override
        public void onAdDismissed() {
            if (callback != null && nativeView != null) {
                ((AdInteractionListener2) callback).onAdClicked(nativeView);
            }
        }
    }

}
