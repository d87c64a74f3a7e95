/*
 * Loads native express ads through the msdk unified native API and turns each result into a
 * NativeAdItem priced from the first ad's eCPM list. load sizes the slot from adInfo, falling back
 * to the screen width in dp. NativeLoadCallback passes the items, or a load error, to the
 * AdInteractionListener2 held as callback. Each item forwards its own ad's render, show and click
 * events and its dislike choice to that same listener. destroy releases the loader, while each
 * item releases its own ad.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAdapter extends AdContextHolder {
    public GMUnifiedNativeAd nativeAd;
    public AdCallbackHolder expressCallbackHolder;

    public NativeUnifiedAdapter(Context context, AdInfo adInfo, AdLoadParams params, AdInteractionListener2 listener) {
        super(context, adInfo, params, listener);
    }

    @Override
    public void load() {
        ViewUtils.initAdn(18, appContext, adInfo.title, adInfo.subTitle);
        nativeAd = new GMUnifiedNativeAd(appContext, this.adInfo.codeId);
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        float width = this.adInfo.widthScale;
        // Width is in dp: a positive widthScale is used truncated, otherwise the screen width
        // divided by density, so 1080 px at density 3.0 gives 360.
        int finalWidth = (int) (width > 0 ? width : ((float) metrics.widthPixels) / ((float) metrics.density));
        float height = this.adInfo.heightScale;
        // A height of 0 is passed when heightScale is not positive.
        int finalHeight = (height > 0 ? (int) (height) : 0);


        // The ad count comes from AdSdkUtils.getCountLimit, the same value each item reports
        // through getAdCount.
        GMAdSlotNative.Builder builder = new GMAdSlotNative.Builder()
                .setImageAdSize(finalWidth, finalHeight)
                .setMuted(this.adInfo.enabled)
                .setAdCount(AdSdkUtils.getCountLimit(this.adInfo));
        NativeAdStyleUtil.setAdStyleType(builder, 1);
        nativeAd.loadAd(builder.build(), new NativeLoadCallback());
    }

    @Override
    public void destroy() {
        // The base cleanup runs before the loader is destroyed; item ads are released only by each
        // item's own destroy.
        super.destroy();

        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public int getAdType() {
        return 18;
    }

    public class NativeLoadCallback implements GMNativeAdLoadCallback {
        @Override
        public void onAdLoaded(@NonNull List<GMNativeAd> list) {
            if (NativeUnifiedAdapter.this.callback == null) {
                return;
            }
            // Prices are taken by position from the first ad's eCPM list, so with 3 ads and a
            // 2-entry list the third ad gets price 0. The list must not be empty, because element
            // 0 is read first.
            List<Double> ecpmList = new EcpmExtractor(list.get(0)).getEcpmList();
            ArrayList<NativeExpressAd3> itemList = new ArrayList<>();
            for (int index = 0; index < list.size(); index ++) {
                GMNativeAd gmNative = list.get(index);
                // A null entry is skipped but still uses up its index, so prices stay aligned with
                // positions in the SDK's list.
                if (gmNative == null) {
                    continue;
                }
                if (index < ecpmList.size()){
                    double price = ecpmList.get(index);
                    itemList.add(new NativeAdItem(gmNative, price));
                } else {
                    itemList.add(new NativeAdItem(gmNative, 0));
                }
            }
            if (NativeUnifiedAdapter.this.callback == null) {
                return;
            }
            AdInteractionListener2 listener = (AdInteractionListener2) NativeUnifiedAdapter.this.callback;
            listener.onAdsLoaded(NativeUnifiedAdapter.this, itemList);
        }

        @Override
        public void onAdLoadedFail(@NonNull AdError error) {
            if (NativeUnifiedAdapter.this.callback == null) {
                return;
            }
            AdInteractionListener2 listener = (AdInteractionListener2) NativeUnifiedAdapter.this.callback;
            // Errors carry this adapter's type 18 together with the SDK's code and message.
            listener.onError(NativeUnifiedAdapter.this.getAdType(), error.code, error.message);
        }
    }

    /**
     * One loaded ad with a fixed price. The constructor registers the item as the ad's express
     * listener and hooks up the dislike dialog, so events can arrive as soon as the item exists.
     */
    public class NativeAdItem extends BaseAdData2 implements GMNativeExpressAdListener {
        public final GMNativeAd gmAd;
        public final double price;
        /**
         * Holder for the express view, set on the first getNativeExpressView call and read when a
         * click is forwarded.
         */
        public WeakHolder<View> expressViewHolder;

        public NativeAdItem(GMNativeAd ad, double price) {
            this.gmAd = ad;
            this.price = price;
            this.gmAd.setNativeAdListener(this);
            bindDislikeCallback();
        }

        public int getAdCount() {
            return AdSdkUtils.getCountLimit(NativeUnifiedAdapter.this.adInfo);
        }

        @Override
        public void render() {
            gmAd.render();
        }

        @Override
        public View getNativeExpressView() {
            View view = gmAd.getExpressView();
            // Only the first view is stored; later calls return the SDK's current view without
            // updating the holder.
            if (expressViewHolder == null) {
                expressViewHolder = new WeakHolder<>();
                expressViewHolder.set(view);
            }
            // The adapter-wide callback holder is created once, by whichever item first asks for
            // its view, with an empty Callback2.
            if (NativeUnifiedAdapter.this.expressCallbackHolder == null) {
                NativeUnifiedAdapter.this.expressCallbackHolder = new AdCallbackHolder(new AdCallbackHolder.Callback2() {

                });
            }
            return view;
        }

        /**
         * A click goes to the listener's onViewReady with the stored view, or with null if
         * getNativeExpressView was never called.
         */
        @Override
        public void onAdClick() {
            if (NativeUnifiedAdapter.this.callback == null) {
                return;
            }
            AdInteractionListener2 listener = (AdInteractionListener2) NativeUnifiedAdapter.this.callback;
            listener.onViewReady(this, expressViewHolder != null ? expressViewHolder.get() : null);
        }

        @Override
        public void onAdShow() {
            if (NativeUnifiedAdapter.this.callback == null) {
                return;
            }
            AdInteractionListener2 listener = (AdInteractionListener2) NativeUnifiedAdapter.this.callback;
            listener.onAdShow(this);
        }

        /**
         * The SDK supplies the message before the code; they are passed on in the listener's
         * order, code then message.
         */
        @Override
        public void onRenderFail(View view, String msg, int code) {
            if (NativeUnifiedAdapter.this.callback == null) {
                return;
            }
            AdInteractionListener2 listener = (AdInteractionListener2) NativeUnifiedAdapter.this.callback;
            listener.onAdError(this, code, msg);
        }

        /**
         * Render success passes the rendered width and height on through onTouch.
         */
        @Override
        public void onRenderSuccess(float width, float height) {
            if (NativeUnifiedAdapter.this.callback == null) {
                return;
            }
            AdInteractionListener2 listener = (AdInteractionListener2) NativeUnifiedAdapter.this.callback;
            listener.onTouch(this, width, height);
        }

        public double getPrice() {
            return price;
        }

        public final void bindDislikeCallback() {
            try {
                if (gmAd != null) {

                    // The dislike dialog needs an Activity: when findActivity returns none, no
                    // callback is set, and any error here is swallowed so construction still
                    // completes.
                    Activity adActivity = NativeUnifiedAdapter.this.findActivity();

                    if (adActivity != null) {
                        gmAd.setDislikeCallback(adActivity, new GMDislikeCallback() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onSelected(int position, String s) {
                                // Choosing a dislike reason removes the express view from its
                                // parent and reports the item through onAdClicked. The
                                // getNativeExpressView call can also create the view holder and
                                // the callback holder if they do not exist yet.
                                try {
                                    View adView = getNativeExpressView();
                                    ViewUtils.removeFromParent(adView);
                                    if (NativeUnifiedAdapter.this.callback != null) {
                                        AdInteractionListener2 listener2 = (AdInteractionListener2) NativeUnifiedAdapter.this.callback;
                                        listener2.onAdClicked(NativeAdItem.this);
                                    }
                                } catch (Throwable e) {
                                }
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onRefuse() {

                            }
                        });
                    }

                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void destroy() {
            if (gmAd != null) {
                gmAd.destroy();
            }
        }

        /** The item's price is that of the ad it came with. */
        @Override
        public int getEcpm() {
            // Every item of one adapter returns the same value here, while getPrice returns each
            // item's own price.
            return NativeUnifiedAdapter.this.getEcpm();
        }

        public double getRawPrice() {
            // Outside bidding mode 1 this is the adapter's getValue. In mode 1 the ad's pre-eCPM
            // string is trimmed and parsed, so "8.20" gives 8.2, and absent info or a blank string
            // falls back to getValue.
            if (NativeUnifiedAdapter.this.biddingMode != 1) {
                return NativeUnifiedAdapter.this.getValue();
            }
            if (gmAd != null && gmAd.getShowEcpm() != null) {
                String ecpmStr = gmAd.getShowEcpm().getPreEcpm();
                if (ecpmStr != null && !TextUtils.isEmpty(ecpmStr.trim())) {
                    return Double.parseDouble(ecpmStr.trim());
                }
            }
            return NativeUnifiedAdapter.this.getValue();
        }
    }


}
