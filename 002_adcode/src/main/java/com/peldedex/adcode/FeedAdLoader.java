/*
 * BaseAdManager for ad type 3 whose loaders are AdFactory instances, each given a LoaderListener
 * for its viewIndex. Loaded ads go through bindData and then the base handleAdLoaded, and errors
 * go through handleAdError. dispatchAd hands the chosen BaseBannerAd to the listener, while show,
 * close and click events go to the listener directly.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.View;

/**
 * 信息流广告 加载器
 */

public class FeedAdLoader extends BaseAdManager<AdEventListener3, BaseBannerAd> {

    public FeedAdLoader(Context context, AdEventListener3 listener) {
        super(context, listener);
    }

    @Override
    public int getAdType() {
        return 3;
    }

    @Override
    public AdSequenceLoader createLoader(Context context, int viewIndex) {
        // 1.创建广告加载实现
        return new AdFactory(context, new LoaderListener(viewIndex), viewIndex);
    }


    @Override
    public void dispatchAd(BaseBannerAd data) {
        // A null listener or null data is skipped.
        if (null != listener && null != data) {
            listener.attachData(data);
        }
    }

    /**
     * 信息流广告 实现接口的继承者
     * */
    public class LoaderListener extends AdItemBase implements AdEventListener {

        public LoaderListener(int adType) {
            super(adType);
        }


        @Override
        public void onAdLoaded(BaseBannerAd data) {
            // Binds first, so the item already holds the data when handleAdLoaded runs.
            this.bindData(data);
            FeedAdLoader.this.handleAdLoaded(adType, data);
        }

        @Override
        public void onError(int sdkType, int errorCode, String errorMsg) {
            // Reports the index this listener was built with alongside the SDK's own type.
            FeedAdLoader.this.handleAdError(adType, sdkType, errorCode, errorMsg);
        }

        @Override
        public void onAdClose() {
            if (null != listener) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onAdShow() {
            if (null != listener) {
                listener.onAdShow();
            }
        }

        @Override
        public void onAdClicked(View view) {
            if (null != listener) {
                // A click passes the view through attachView rather than a click callback.
                listener.attachView(view);
            }
        }
    }
}
