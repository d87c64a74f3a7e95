/*
 * Banner adapter that sizes and loads a banner through the JadBanner SDK and passes its events to
 * the AdEventListener it was given. load() starts the request, and the inner listener stores the
 * rendered view in adView. Until rendering succeeds, getAdData() and createView() both return
 * null. createView() also keeps a weak reference to the view so that click events can report it.
 * destroy() releases the base state first and then the SDK banner.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.banner.JadBanner;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.lang.ref.WeakReference;

public class JdBannerAdapter extends BaseBannerAd {

    public JadBanner banner;
    public View adView;
    public WeakReference<View> adViewRef;

    public JdBannerAdapter(Context context, AdInfo info, AdEventListener callback) {
        super(context, info, callback);
    }

    @Override
    public Object getAdData() {
        return adView;
    }

    @Override
    public void load() {
        // Initialises the ad network with type code 14 before any banner is built; getAdType
        // returns the same code.
        ViewUtils.initAdn(14, appContext, adInfo.title, adInfo.subTitle);


        // Aspect ratio is height over width in float. For example, a 600x150 slot gives 0.25. A
        // slotWidth of 0 gives Infinity or NaN, which only matters when heightScale is not
        // positive.
        float dynamicAdRatio = adInfo.slotHeight * 1.0f / adInfo.slotWidth;
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();

        // Width in dp is widthScale when it is positive. Otherwise it is the screen width in
        // pixels divided by density, so 1080px at density 3 gives 360dp. The negated test also
        // sends NaN to the fallback.
        float finalWidthDP = !(adInfo.widthScale > 0) ? displayMetrics.widthPixels / displayMetrics.density
                : adInfo.widthScale;
        // Height in dp is heightScale when it is positive. Otherwise it is width times ratio, so
        // 360dp x 0.25 gives 90dp.
        float finalHeightDP = !(adInfo.heightScale > 0) ? finalWidthDP * dynamicAdRatio : adInfo.heightScale;

        JadPlacementParams adPlacementParams = new JadPlacementParams.Builder()
                .setPlacementId(adInfo.codeId) // 设置广告位id
                .setSize(finalWidthDP, finalHeightDP) // 设置广告宽高,单位dp
                .setCloseHide(false)
                .build();
        // The listener is an inner class so that its callbacks can write adView and read this
        // adapter's callback.
        banner = new JadBanner(appContext, adPlacementParams, new JdBannerListener());
        banner.loadAd();
    }


    @Override
    public View createView() {
        adViewRef = new WeakReference<View>(adView);
        return adView;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (banner != null) {
            banner.destroy();
        }
    }

    @Override
    public int getAdType() {
        return 14;
    }

    public class JdBannerListener implements JadListener {
        @Override
        public void onAdLoadSuccess() {

        }

        @Override
        public void onAdLoadFailed(int i, String s) {
            // Load failures forward the SDK code but replace the SDK message with the
            // SDK_NO_AD_MATCH text.
            if (callback != null) {
                ((AdEventListener) callback).onError(14, i, AdErrorCode.SDK_NO_AD_MATCH.message);
            }
        }

        @Override
        public void onAdRenderSuccess(View bannerView) {
            // A render success that delivers no view is reported as an error rather than storing
            // null in adView.
            if (bannerView == null) {
                if (callback != null) {
                    ((AdEventListener) callback).onError(14, -1003006001, "ads is empty");
                }
                return;
            }
            adView = bannerView;
            // Runs only after adView holds the rendered view.
            notifyExposed();
        }

        @Override
        public void onAdRenderFailed(int i, String s) {
            // Render failures are handled the same way as load failures: the SDK code is kept and
            // the message is replaced.
            if (callback != null) {
                ((AdEventListener) callback).onError(14, i, AdErrorCode.SDK_NO_AD_MATCH.message);
            }
        }

        @Override
        public void onAdExposure() {
            if (callback != null) {
                ((AdEventListener) callback).onAdShow();
            }
        }

        @Override
        public void onAdClicked() {
            // Passes the view captured by createView. It is null if createView was never called or
            // the view has been collected.
            if (callback != null) {
                ((AdEventListener) callback).onAdClicked(adViewRef != null ? adViewRef.get() : null);
            }
        }

        @Override
        public void onAdDismissed() {
            if (callback != null) {
                ((AdEventListener) callback).onAdClose();
            }
        }
    }
}
