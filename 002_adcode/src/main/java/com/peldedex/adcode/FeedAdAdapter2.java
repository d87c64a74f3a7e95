/*
 * Loads express feed ads in groups and relays their outcome and events to an
 * ExpressVideoAdCallback. createLoader builds one ExpressAdLoader per id, each with its own
 * GroupLoadListener. That listener binds a loaded item and hands success or error back to
 * handleAdLoaded or handleAdError. Per-ad events go straight to the callback. Each forward checks
 * listener for null, so with no callback given the events are dropped without error.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.View;

import java.util.List;

public class FeedAdAdapter2 extends BaseAdLoader3<ExpressVideoAdCallback, BaseAdLoader, NativeExpressAd2> {
    public FeedAdAdapter2(Context context, int mode, ExpressVideoAdCallback listener) {
        super(context, listener, mode);
    }

    /**
     * The list is handed over as it arrives; with no callback given nothing happens.
     */
    @Override
    public void deliver(List<NativeExpressAd2> ads) {
        if (listener != null) {
            ((ExpressVideoAdCallback) listener).onAdsLoaded(ads);
        }
    }

    @Override
    public AdSequenceLoader createLoader(Context context, int id) {
        // The page size comes from getPageSize(), and the listener is built with the same id as
        // the loader, so the loader's events report under that group.
        return new ExpressAdLoader(context, getPageSize(), new GroupLoadListener(id), id);
    }

    @Override
    public int getAdType() {
        return 3;
    }

    /**
     * Per-group listener: reports the group's load outcome to the adapter and passes each ad's
     * events to the callback.
     */
    public class GroupLoadListener extends AdItemBase implements AdLoadListener {

        public GroupLoadListener(int id) {
            super(id);
        }

        @Override
        public void onAdsLoad(BaseAdLoader item, List<NativeExpressAd2> list) {
            // bindData runs first, so the item is already bound when the adapter handles it.
            bindData(item);
            // The loaded list is not passed on; the adapter works from the item.
            FeedAdAdapter2.this.handleAdLoaded(adType, item);
        }

        @Override
        public void onError(int errorType, int code, String msg) {
            FeedAdAdapter2.this.handleAdError(adType, errorType, code, msg);
        }

        @Override
        public void onAdExpose(NativeExpressAd2 baseAd) {
            if (listener != null) ((ExpressVideoAdCallback) listener).onAdShow(baseAd);

        }

        @Override
        public void onAdClick(NativeExpressAd2 baseAd) {
            // The click event carries no view, so null is passed in its place.
            if (listener != null) ((ExpressVideoAdCallback) listener).onAdClicked(baseAd, null);
        }

        @Override
        public void onAdComplete(NativeExpressAd2 baseAd) {
            if (listener != null) ((ExpressVideoAdCallback) listener).onVideoComplete(baseAd);
        }

        @Override
        public void onAdSkip(NativeExpressAd2 baseAd) {
            if (listener != null) ((ExpressVideoAdCallback) listener).onVideoStartPlay(baseAd);
        }

        @Override
        public void onAdDismiss(NativeExpressAd2 baseAd) {
            if (listener != null) ((ExpressVideoAdCallback) listener).onVideoPaused(baseAd);
        }

        @Override
        public void onAdClose(NativeExpressAd2 baseAd) {
            if (listener != null) ((ExpressVideoAdCallback) listener).onVideoContinuePlay(baseAd);
        }

        @Override
        public void onAdRendered(NativeExpressAd2 baseAd, View view) {
            // A null view gives a rendered size of 0 by 0 instead of throwing; otherwise the
            // view's current width and height are sent.
            if (listener != null) ((ExpressVideoAdCallback) listener).onRenderSuccess(baseAd, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
        }

        @Override
        public void onAdError(NativeExpressAd2 baseAd, int code, String msg) {
            if (listener != null) ((ExpressVideoAdCallback) listener).onVideoError(baseAd, code, msg);
        }

        @Override
        public void onAdLoad(NativeExpressAd2 baseAd) {
            if (listener != null) ((ExpressVideoAdCallback) listener).onVideoLoad(baseAd);
        }

        @Override
        public void onAdFailed(NativeExpressAd2 baseAd, int code, String msg) {
            if (listener != null) ((ExpressVideoAdCallback) listener).onRenderFail(baseAd, code, msg);
        }

        @Override
        public void onPriceUpdate(NativeExpressAd2 baseAd, float oldPrice, float newPrice) {
            if (listener != null)
                ((ExpressVideoAdCallback) listener).onPriceUpdate(baseAd, oldPrice, newPrice);
        }

        @Override
        public void onDurationUpdate(NativeExpressAd2 baseAd, long current, long duration) {

            // current and duration are passed on unchanged as video progress.
            if (listener != null) ((ExpressVideoAdCallback) listener).onVideoProgress(baseAd, current, duration);
        }


    }

}
