/*
 * Feed ad manager. createLoader wraps a FeedAdLoader for the requested type in a ContentAdapter.
 * That loader binds each AdContainer it receives and passes it, or any error, to the shared
 * handlers with its ad type. dispatchAd gives a loaded container to the ContentPageCallback
 * listener.
 */
package com.peldedex.adcode;

import android.content.Context;

public class FeedAdFactory extends BaseAdManager {

    public FeedAdFactory(Context context, ContentPageCallback listener) {
        super(context, listener);
    }

    @Override
    public AdSequenceLoader createLoader(Context context, int adType) {
        return new ContentAdapter(context, new FeedAdLoader( adType), adType);
    }


    @Override
    public void dispatchAd(Object result) {
        // The result must be an AdContainer and the listener a ContentPageCallback; with no
        // listener, the container is dropped.
        AdContainer cellAd = (AdContainer) result;
        if (listener != null) {
            ((ContentPageCallback) listener).setCallback(cellAd);
        }
    }

    public class FeedAdLoader extends AdItemBase implements RequestCallback {
        public FeedAdLoader(int adType) {
            super(adType);
        }

        @Override
        public void onAdContainer(AdContainer cellAd) {
            bindData(cellAd);
            handleAdLoaded(adType, cellAd);
        }

        @Override
        public void onError(int code, int i1, String s) {
            handleAdError(adType, code, i1, s);
        }
    }

}
