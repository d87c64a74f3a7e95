/*
 * Loads a single JD feed ad and exposes it as a NativeAdData3 item through the FeedAdListener.
 * load sizes the slot in dp from the configured scales or the screen. The load callback wraps the
 * returned ad in a JdNativeAdItem. The item reads title, text and images from the first material
 * entry and registers the container for clicks with the JD SDK.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.ad.sdk.JadNative;
import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.core.an.JadNativeAdInteractionListener;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;

import java.util.ArrayList;
import java.util.List;

public class JdNativeAdAdapter extends AbstractFeedAd{

    public JdNativeAdAdapter(Context context, AdInfo adData, AdLoadParams params, FeedAdListener listener) {
        super(context, adData, params, listener);
    }

    @Override
    public void load() {
        // Ad network code 14 is used throughout this adapter, both here and in the error and type
        // values.
        ViewUtils.initAdn(14, appContext, adInfo.title, adInfo.subTitle);
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        float fWidthDp;
        // Configured scales are treated as pixels and converted to dp. With no width scale, the
        // screen width is used, e.g. 1080 px at density 3 gives 360 dp.
        if (adInfo.widthScale > 0) {
            fWidthDp = adInfo.widthScale / displayMetrics.density;
        } else {
            fWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        }
        float fHeightDp;
        if (adInfo.heightScale > 0) {
            fHeightDp = adInfo.heightScale / displayMetrics.density;
        } else {
            // With no height scale, the height follows a 1.8 aspect ratio, so 360 dp wide gives
            // 200 dp tall.
            fHeightDp = (float) (fWidthDp / 1.8);
        }
        JadNativeSlot nativeSlot = new JadNativeSlot.Builder()
                .setPlacementId(adInfo.codeId)
                .setImageSize(fWidthDp, fHeightDp)
                .build();
        JadNative.getInstance().loadFeedAd(appContext, nativeSlot, new JdNativeLoadCallback());
    }

    public class JdNativeLoadCallback implements JadNativeAdCallback {

        @Override
        public void nativeAdDidLoad(JadNativeAd nativeAd) {
            // Only one ad is delivered per load; a null ad or missing callback sends nothing.
            if (callback != null && nativeAd != null) {
                ArrayList<NativeAdData3> list = new ArrayList<>();
                list.add(new JdNativeAdItem(nativeAd));
                ((FeedAdListener) callback).onLoad(JdNativeAdAdapter.this, list);
            }
        }

        @Override
        public void nativeAdDidFail(JadNativeAd nativeAd, JadError jadError) {
            if (callback != null) {
                ((FeedAdListener) callback).onError(14, jadError.getCode(), jadError.getMessage());
            }
        }
    }

    /**
     * Adapts one JD ad to the feed item interface and serves as its interaction listener, so JD
     * visibility and click events arrive here.
     */
    public class JdNativeAdItem extends AdDataBase implements JadNativeAdInteractionListener {

        public final JadNativeAd nativeAd;
        /**
         * The first material entry, or null when the data list is missing, empty or starts with
         * null; the text and image getters return null in that case.
         */
        public JadMaterialData materialData;

        public JdNativeAdItem(JadNativeAd ad) {
            this.nativeAd = ad;
            if (ad.getDataList() != null && !ad.getDataList().isEmpty() && ad.getDataList().get(0) != null) {
                this.materialData = ad.getDataList().get(0);
            }
        }

        @Override
        public int getInteractionType() {
            return 0;
        }

        @Override
        public int getCreativeType() {
            return 16777219;
        }

        @Override
        public String getTitle() {
            return materialData != null ? materialData.getAdTitle() : null;
        }

        @Override
        public String getDesc() {
            return materialData != null ? materialData.getAdDescription() : null;
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public Bitmap getAdLogo() {
            AdInfo adData = JdNativeAdAdapter.this.adInfo;
            JadNativeAd.getLogo();
            // The logo returned comes from AdLogoUtils for this adapter's adInfo.
            return AdLogoUtils.getLogo(adData);
        }

        @Override
        public String getHtmlSnippet() {
            return null;
        }

        @Override
        public String getImageUrl() {
            List<String> urlList = getImageUrls();
            // Gives the first image URL, or null when there is no list or it is empty.
            if (urlList != null && !urlList.isEmpty()) {
                return urlList.get(0);
            }
            return null;
        }

        @Override
        public List<String> getImageUrls() {
            return materialData != null ? materialData.getAdImages() : null;
        }

        @Override
        public void resume() {

        }

        @Override
        public String getIcpNumber() {
            return null;
        }

        /**
         * JD visibility events are forwarded as onAdClosed and clicks as onAdLoaded; close events
         * are not forwarded.
         */
        public void nativeAdBecomeVisible(JadNativeAd nativeAd) {
            AdCallback callback = JdNativeAdAdapter.this.callback;
            if (callback != null){
                ((FeedAdListener) callback).onAdClosed(this);
            }
        }

        public void nativeAdDidClick(JadNativeAd nativeAd, View view) {
            AdCallback callback = JdNativeAdAdapter.this.callback;
            if (callback != null) {
                ((FeedAdListener) callback).onAdLoaded(this);
            }
        }

        public void nativeAdDidClose(JadNativeAd nativeAd, View view) {

        }

        public int getAdStyle() {
            // Returns the adapter's max count value.
            return JdNativeAdAdapter.this.getMaxCount();
        }

        @Override
        public int getUnionType() {
            return AdSdkUtils.toAdTypeCode(JdNativeAdAdapter.this.adInfo);
        }

        @Override
        public int getWidth() {
            // The float scales are truncated to ints, so 320.9 gives 320; the video size getters
            // return the same values.
            return (int) JdNativeAdAdapter.this.adInfo.widthScale;
        }

        @Override
        public int getHeight() {
            return (int) JdNativeAdAdapter.this.adInfo.heightScale;
        }

        @Override
        public int getVideoWidth() {
            return (int) JdNativeAdAdapter.this.adInfo.widthScale;
        }

        @Override
        public int getVideoHeight() {
            return (int) JdNativeAdAdapter.this.adInfo.heightScale;
        }

        @Override
        public double getPrice() {
            // Returns 0.0 when the extra data or price cannot be read.
            double price = 0.0d;
            try{
                price = this.nativeAd.getJadExtra().getPrice();
            }catch (Throwable e){

            }
            return price;
        }

        @Override
        public void destroy() {
            if (this.nativeAd != null) {
                this.nativeAd.destroy();
            }
        }

        /**
         * When both lists are present, list2 is merged into list before base registration, so
         * those views are also registered as click views. The JD SDK registration runs only when
         * an activity can be found from the container, and it gets an empty list for its other
         * views argument.
         */
        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> list, List<View> list2, FrameLayout.LayoutParams params) {
            AdLoadParams loadParams = JdNativeAdAdapter.this.loadParams;
            if (list2 != null && !list2.isEmpty() && list != null) {
                list.addAll(list2);
            }
            super.registerViewForInteraction(container, list, list2, params);
            if (nativeAd != null) {
                Activity activity = JdNativeAdAdapter.this.findActivityByView(container);
                if (activity != null) {
                    nativeAd.registerNativeView(activity, container, list, new ArrayList(), this);
                }
            }

        }

        @Override
        public String getButtonText() {
            return super.getButtonText();
        }

        @Override
        public int getAdType() {
            return 14;
        }

        @Override
        public AbstractFeedAd getSettings() {
            // Gives the owning adapter, whose settings apply to this item.
            return JdNativeAdAdapter.this;
        }
    }

    @Override
    public int getAdType() {
        return 14;
    }
}
