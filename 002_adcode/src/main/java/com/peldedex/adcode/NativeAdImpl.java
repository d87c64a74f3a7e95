/*
 * Loads a JD JADNative ad of type 19 and shows it full screen inside a ContentDialog. load sizes
 * the image from the slot, builds a JADSlot and starts loading. NativeLoadListener takes the first
 * material, builds an AdCloseLayout for it and reports onAdReady, or reports SDK_NO_AD_MATCH when
 * no usable material came. When the view is bound, its clickable and close views are registered
 * with the SDK, whose click, close and exposure events go to the FullScreenVideoListener. showAd
 * places the view in a dialog whose dismiss listener destroys the ad.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.nativead.JADNative;
import com.jd.ad.sdk.nativead.JADNativeInteractionListener;
import com.jd.ad.sdk.nativead.JADNativeLoadListener;

import java.util.List;

public class NativeAdImpl extends BaseAd {

    public JADNative nativeAd;

    public AdCloseLayout nativeView;
    public ContentDialog dialog;
    /**
     * Shared by every dialog this ad opens, so any dismissal that reaches it tears the ad down.
     */
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            NativeAdImpl.this.destroy();
        }
    };

    /**
     * Image size in dp requested from the slot and handed to the view. load fills these
     * values.
     */
    public float imageWidth = 0;
    /**
     * Both stay 0 until load runs; the view built after loading receives whatever values load
     * leaves here.
     */
    public float imageHeight = 0;


    public NativeAdImpl(Context context, AdInfo adData, FullScreenVideoListener listener) {
        super(context, adData, listener);
    }

    @Override
    public Object getAdData() {
        return this.nativeAd;
    }

    @Override
    public void load() {
        try {
            Context context = this.appContext;
            ViewUtils.initAdn(19, context, this.adInfo.title, this.adInfo.subTitle);
            int width = this.adInfo.slotWidth;
            int height = this.adInfo.slotHeight;
            // Width path: the slot width is clamped between half the screen width and the full
            // screen width, converted to dp, and the height is derived from it. On a 1080px screen
            // a 400px slot becomes 540px and a 1200px slot becomes 1080px; a width of 360dp gives
            // a height of 640dp.
            if(width > 0){
                int maxWidth = DeviceInfo2.getScreenWidth(context);
                if (width > maxWidth){
                    width = maxWidth;
                }
                if (width < maxWidth * 0.5){
                    width = (int) (maxWidth * 0.5f);
                }
                imageWidth = ViewUtils.pxToDp(context, width);
                // 0.5625 = 9 / 16
                imageHeight = (float) (imageWidth / 0.5625);
            }else if (height > 0){
                // Height path: clamp to the screen height, convert to dp as the height, and set the width
                // to 9/16 of it. For example, 1600px at density 2 gives 800.5dp and a width of
                // about 450.3.
                int maxHeight = DeviceInfo2.getScreenHeight(context);
                if (height > maxHeight){
                    height = maxHeight;
                }
                Resources resources = context.getResources();
                float density = resources.getDisplayMetrics().density;
                // dp = (px / density) + 0.5f
                imageHeight = height / density + 0.5f;
                imageWidth = imageHeight * 0.5625f;
            }else {
                // When neither size is given, the height is taken from 90% of the screen width
                // times 0.5625, and the width is 0.5625 of that height. On a 1080px screen at
                // density 3, 972px gives 972 × 0.5625 / 3 + 0.5 = 182.75dp high and about 102.8dp
                // wide.
                int maxWidth = DeviceInfo2.getScreenWidth(context);
                int adWidth = (int) (maxWidth * 0.9f);
                Resources resources = context.getResources();
                float density = resources.getDisplayMetrics().density;
                imageHeight = adWidth * 0.5625f / density + 0.5f;
                imageWidth = imageHeight * 0.5625f;
            }

            // The image size computed above goes into the slot request; ad type 4 is passed as it
            // stands.
            JADSlot slot = (new JADSlot.Builder())
                    .setSlotID(this.adInfo.codeId)
                    .setImageSize(imageWidth, imageHeight)
                    .setAdType(4)
                    .build();

            this.nativeAd = new JADNative(slot);
            this.nativeAd.loadAd(new NativeAdImpl.NativeLoadListener());
        } catch (Throwable e) {
            AdCallback errorCallback = this.callback;
            AdErrorCode errorCode = AdErrorCode.SDK_NO_AD_MATCH;
            errorCallback.onError(19, errorCode.errorCode, errorCode.message);
        }
    }

    @Override
    public void destroy() {
        if(this.nativeAd != null) {
            this.nativeAd.destroy();
        }

        // Cleared so that showAd and onBound, which check nativeAd, do nothing after destroy.
        this.nativeAd = null;
    }

    @Override
    public void showAd(Activity activity) {
        try {
            // The activity is read back through getActivity after setActivity, and the dialog is
            // built only when the activity, the SDK ad and the view from a successful load are all
            // present.
            this.setActivity(activity);
            activity = this.getActivity();
            if(activity != null && this.nativeAd != null && this.nativeView != null) {
                ContentDialog contentDialog;
                try {
                    contentDialog = new ContentDialog(activity);
                    contentDialog.contentView = this.nativeView;
                    contentDialog.dismissListener = dismissListener;
                    // Width and height of 0 are passed to ContentDialog as they stand.
                    contentDialog.height = 0;
                    contentDialog.width = 0;
                    contentDialog.show();
                } catch (Exception e) {
                    contentDialog = null;
                }

                this.dialog = contentDialog;
                // The ContentDialog object itself is set as the dismiss listener of its inner
                // dialog.
                if(this.dialog.dialog != null) {
                    this.dialog.dialog.setOnDismissListener(this.dialog);
                    this.dialog.dialog.show();
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public int getAdType() {
        return 19;
    }

    public class NativeLoadListener implements JADNativeLoadListener {

        public void onLoadSuccess() {
            if(nativeAd != null) {
                // Only the first entry of the data list is used; a null or empty list reports
                // neither ready nor an error.
                if( nativeAd.getDataList() != null && !nativeAd.getDataList().isEmpty()
                        && nativeAd.getDataList().get(0) != null) {
                    JADMaterialData data = (JADMaterialData)nativeAd.getDataList().get(0);
                    JadMaterialWrapper material = data != null ? new JadMaterialWrapper(data) : null;
                    // A material whose resolved source is empty counts as no match and is reported
                    // as an error.
                    if(material != null && !TextUtils.isEmpty(AdFlags.resolve(-1, null, material.source))) {
                        nativeView = new AdCloseLayout(appContext, adInfo, material, imageWidth, imageHeight);

                        nativeView.setLoadListener(new ViewLoadListener() {
                            @Override
                            public void onLoadResult(boolean loaded) {

                            }
                        });

                        nativeView.setViewInteractionListener(new ViewInteractionListener() {
                            @Override
                            public void onCloseClicked() {
                                // The close button dismisses the dialog and drops the reference,
                                // so a later close cannot dismiss it again.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                dialog = null;
                            }

                            // Clicks are told by the JD SDK on the registered views (onClick below).
                            @Override
                            public void onClick() {
                            }

                            @Override
                            public void onBound(final BaseAdView adView, List<View> clickableViews) {
                                if (nativeAd != null){
                                    Activity activity = getActivity();
                                    // Registration is skipped while ActivityTracker deems the
                                    // activity invalid, and the SDK then sends no click, close or
                                    // exposure events for this view.
                                    if (ActivityTracker.isActivityInvalid(activity)){
                                        return;
                                    }
                                    nativeAd.registerNativeView(activity,adView,clickableViews,adView.getCloseViews(),new JADNativeInteractionListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (callback != null){
                                                ((FullScreenVideoListener) callback).onAdClicked();
                                            }
                                        }

                                        @Override
                                        public void onClose(View view) {
                                            if(callback != null) {
                                                ((FullScreenVideoListener) callback).onAdClosed();
                                            }
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            dialog = null;
                                        }

                                        @Override
                                        public void onExposure() {
                                            if(callback != null) {
                                                ((FullScreenVideoListener) callback).onAdShow();
                                            }
                                        }
                                    });
                                }
                            }
                        });

                        if(callback != null) {
                            ((FullScreenVideoListener)callback).onAdReady(NativeAdImpl.this);
                        }
                    } else {
                        AdCallback errorCallback = callback;
                        AdErrorCode errorCode = AdErrorCode.SDK_NO_AD_MATCH;
                        errorCallback.onError(19, errorCode.errorCode, errorCode.message);
                    }
                }
            }
        }

        /**
         * Load failures pass the SDK's code and message on with ad type 19.
         */
        public void onLoadFailure(int code, String message) {
            AdCallback listener = callback;
            if(listener != null) {
                ((FullScreenVideoListener)listener).onError(19, code, message);
            }

        }
    }
}
