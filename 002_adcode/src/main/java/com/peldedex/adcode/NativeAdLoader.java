package com.peldedex.adcode;

import android.content.Context;

import java.util.List;

public class NativeAdLoader extends BaseAdLoader3<NativeAdLoadListener, AbstractFeedAd, NativeAdData3> {
    public NativeAdLoader(Context context, int pageSize, NativeAdLoadListener nativeAdLoadListener) {
        super(context, nativeAdLoadListener, pageSize);
    }

    @Override
    public void deliver(List<NativeAdData3> list) {
        if (this.listener != null) {
            ((NativeAdLoadListener) this.listener).onNativeAdLoad(list);
        }
    }

    @Override
    public AdSequenceLoader createLoader(Context context, int i) {
        return new InteractionAdLoader(context, getPageSize(), new NativeAdListener2(i), i);
    }

    @Override
    public int getAdType() {
        return 3;
    }

    public class NativeAdListener2 extends AdItemBase implements FeedAdListener {
        public NativeAdListener2(int i) {
            super(i);
        }

        @Override
        public void onLoad(AbstractFeedAd abstractFeedAd, List<NativeAdData3> list) {
            bindData(abstractFeedAd);
            handleAdLoaded(this.adType, abstractFeedAd);
        }

        @Override
        public void onAdLoaded(NativeAdData3 nativeAdData) {
            if (NativeAdLoader.this.listener != null) {
                ((NativeAdLoadListener) NativeAdLoader.this.listener).onAdClicked(nativeAdData);
            }
        }

        @Override
        public void onAdClosed(NativeAdData3 nativeAdData) {
            NativeAdLoadListener loadListener = (NativeAdLoadListener) NativeAdLoader.this.listener;
            int i = SdkStatus.state;
            if (loadListener != null) {
                try {
                    loadListener.onAdShown(nativeAdData);
                } catch (Throwable t) {
                }
            }
        }

        @Override
        public void onError(int i, int i2, String str) {
            NativeAdLoader.this.handleAdError(this.adType, i, i2, str);
        }
    }
}
