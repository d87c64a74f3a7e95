package com.ap.android.trunk.sdk.ad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.listener.APAdInterstitialListener;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.trunk.sdk.ad.utils.APAdError;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An interstitial ad: the slot's platforms load an image ad (APNativeBase fits); presenting lays
 * the image over the screen in a dialog with a close button.
 */
public class APAdInterstitial extends APBaseAD {
    private final APAdInterstitialListener listener;
    private Dialog dialog;

    public APAdInterstitial(String slotID, APAdInterstitialListener listener) {
        super(slotID, ADType.AD_TYPE_INTERSTITIAL.getValue(), "", "", "ad_interstitial");
        this.listener = listener;
        init();
    }

    @Keep
    public void load() {
        loadConfig(AdConfig.forSlot(getContext(), getSlotID()));
        reportSlotEvent(ADEventForSlot.AD_EVENT_REQUEST);
    }

    @Override
    protected List<String> getSupportedPlatforms() {
        return Arrays.asList("appicplay", "tick_native", "gdt_native", "inmobi_native", "pangle_native", "jingzhuntong_native");
    }

    @Override
    protected List<String> getNativePlatforms() {
        return getSupportedPlatforms();
    }

    @Override
    protected void loadPlatform(final String platform, final BidView adInfo) {
        super.loadPlatform(platform, adInfo);
        new FitEvents(platform, adInfo) {
            @Override
            public void onLandingPresent() {
                if (listener != null) {
                    listener.onApAdInterstitialDidPresentLanding(APAdInterstitial.this);
                }
            }

            @Override
            public void onLandingDismiss() {
                if (listener != null) {
                    listener.onApAdInterstitialDidDismissLanding(APAdInterstitial.this);
                }
            }

            @Override
            public void onDeeplinkSuccess(APNativeBase ad) {
                if (listener != null) {
                    listener.onApAdInterstitialApplicationWillEnterBackground(APAdInterstitial.this);
                }
            }
        }.load(ADType.AD_TYPE_INTERSTITIAL);
    }

    @Override
    protected void onLoadSuccess() {
        super.onLoadSuccess();
        if (listener != null) {
            listener.onApAdInterstitialLoadSuccess(this);
        }
    }

    @Override
    protected void onError(int errorCode, String errorMessage) {
        super.onError(errorCode, errorMessage);
        if (listener != null) {
            listener.onApAdInterstitialLoadFail(this, new APAdError(errorCode, errorMessage));
        }
    }

    @Override
    protected void onClicked() {
        if (listener != null) {
            listener.onApAdInterstitialClick(this);
        }
    }

    /** Lays the loaded ad over the activity; without a loaded ad, or material to show, it fails with 51006. */
    public void presentWithActivity(Activity activity) {
        View material = null;
        FrameLayout root = new FrameLayout(activity);
        if (loaded && getCurrentAd() != null) {
            int width = (int) (CoreUtils.getScreenWidth(activity) * 0.8f);
            material = ((APNativeBase) getCurrentAd().getAd()).buildView(root, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (material == null) {
            if (listener != null) {
                listener.onApAdInterstitialPresentFail(this, new APAdError(51006, ErrorCodes.getErrorMsg(51006)));
            }
            return;
        }
        show();
        APNativeBase ad = (APNativeBase) getCurrentAd().getAd();
        APAdNativeAdContainer container = new APAdNativeAdContainer(activity);
        container.addView(material);
        material.setTag("material");
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setTag("close");
        close.setText("×");
        close.setTextSize(24);
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 12, 24, 12);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onAPAdInterstitialDismiss(APAdInterstitial.this);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ad.bindAdToView(container, Collections.singletonList(material));
        dialog.show();
        ad.notifyShown();
        onAdShown(getCurrentAd());
        if (listener != null) {
            listener.onApAdInterstitialPresentSuccess(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
