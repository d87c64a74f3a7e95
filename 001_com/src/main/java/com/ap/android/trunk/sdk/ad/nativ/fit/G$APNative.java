package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The native ad of GDT ("gdt_native"): loaded with its image, or its icon when it has no image;
 * the ad type lays out the views and binds them through bindAdToView.
 */
public class G$APNative extends APNativeBase {
    private static final String TAG = "GDTAPNative";
    private AdNative adNative;

    public G$APNative(APBaseAD.ADType adType, APBaseAD.BidView slot, String placementId, String slotId, APNativeFitListener listener) {
        super(adType, slot, placementId, slotId, listener);
    }

    public String getAdDescription() {
        return getDesc();
    }

    @Override
    protected void loadAd() {
        JSONObject json = new JSONObject();
        try {
            json.put("posId", getSlot().getPlacementId());
            json.put("appId", getSlot().getAppId());
        } catch (JSONException e) {
            LogUtils.w(TAG, e.toString());
        }
        adNative = AdManager.getInstance().getAdNative("gdt");
        adNative.create(getContext(), json.toString(), new AdListener() {
            @Override
            public void onCallback(int code, String data) {
                switch (code) {
                    case 10000:
                        if (!TextUtils.isEmpty(adNative.doGetImageUrl())) {
                            loadImage(getContext(), adNative);
                        } else if (!TextUtils.isEmpty(adNative.doGetIconUrl())) {
                            loadIcon(getContext(), adNative);
                        } else {
                            callbackSuccess(adNative);
                        }
                        break;
                    case 10002:
                        callbackFail("51002" + data);
                        break;
                    case 10001:
                        if (getListener() != null) {
                            getListener().onAdShow(G$APNative.this);
                        }
                        break;
                    case 10005:
                        callbackClick();
                        break;
                    default:
                        break;
                }
            }
        });
        adNative.loadAd();
    }

    @Override
    protected View createView(ViewGroup parent, int width, int height) {
        return getImageBitmap() == null ? null : createBitmapView(parent, width, getImageBitmap());
    }

    @Override
    protected void doRegisterView(ViewGroup clickView) {
        adNative.doRegisterViewForInteraction(clickView);
    }

    @Override
    protected void doBindAdToView(APAdNativeAdContainer container, List<View> clickViews) {
        adNative.doBindAdToView(container, clickViews);
    }

    @Override
    protected APNativeVideoController doGetVideoController() {
        return null;
    }

    @Override
    protected boolean doCheckVideo() {
        return adNative != null && adNative.doCheckIsVideoADType();
    }

    @Override
    protected String doGetIconUrl() {
        return adNative.doGetIconUrl();
    }

    @Override
    protected String doGetImageUrl() {
        return adNative.doGetImageUrl();
    }

    @Override
    protected String doGetDesc() {
        return adNative.doGetDesc();
    }

    @Override
    protected String doGetTitle() {
        return adNative.doGetTitle();
    }

    @Override
    protected String doGetActionText() {
        return adNative.doGetActionText();
    }

    @Override
    protected void onShown() {
    }

    @Override
    protected String getPlatformName() {
        return "gdt_native";
    }
}
