/*
 * Adapts the platform's AdNative, fetched from AdManager under "inmobi", to APNativeBase. loadAd
 * builds a JSON config from the placement id and slot width, creates the AdNative with a result
 * listener, hands it the container from setAdContainer and starts the load. The listener maps
 * result codes onto the base callbacks; for banner and interstitial ad types success waits until a
 * bitmap is downloaded through loadImage or loadIcon, while other types succeed at once. Content
 * hooks read the adNative field, while registration, binding and getActionText go through the
 * stored ad, which is the same object after a success.
 */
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InmobiAPNative extends APNativeBase {
    /**
     * Null until loadAd fetches it; the content hooks below read this field rather than the stored
     * ad.
     */
    private AdNative adNative;
    /**
     * Passed to the platform ad inside loadAd, so setAdContainer must come before the load; a
     * later call only changes this field.
     */
    private ViewGroup adContainer;
    /**
     * Copy of the ad type, read by the load listener to choose how success is reported.
     */
    private APBaseAD.ADType adType2;

    public InmobiAPNative(APBaseAD.ADType adType, APBaseAD.BidView slot, String slotId, String appId, APNativeFitListener listener) {
        super(adType, slot, slotId, appId, listener);
        adType2 = adType;
    }

    /**
     * Reads the stored ad with no null check, so it needs a loaded ad.
     */
    public String getDescText() {
        return ((AdNative) getAd()).doGetDesc();
    }

    @Override
    protected String getPlatformName() {
        return "inmobi_native";
    }

    @Override
    protected void doRegisterView(ViewGroup clickView) {
        ((AdNative) getAd()).doRegisterViewForInteraction(clickView);
    }

    @Override
    protected void doBindAdToView(APAdNativeAdContainer containerGroup, List<View> viewsClickable) {
        ((AdNative) getAd()).doBindAdToView(containerGroup, viewsClickable);
    }

    @Override
    protected APNativeVideoController doGetVideoController() {
        return null;
    }

    @Override
    protected void onShown() {

    }

    @Override
    protected boolean doCheckVideo() {
        return adNative.doCheckIsVideoADType();
    }

    /**
     * 获取广告的标题
     */
    @Override
    protected String doGetTitle() {
        return adNative.doGetTitle();
    }

    /**
     * 获取广告的图标
     */
    @Override
    protected String doGetIconUrl() {
        return adNative.doGetIconUrl();
    }

    /**
     * 获取广告的图片
     */
    @Override
    protected String doGetImageUrl() {
        return adNative.doGetImageUrl();
    }

    /**
     * 获取广告的描述信息
     */
    @Override
    protected String doGetDesc() {
        return adNative.doGetDesc();
    }

    /**
     * 获取行动按钮文字
     */
    @Override
    public String getActionText() {
        // Overrides the base wrapper without its null check, so it needs a loaded ad.
        return ((AdNative) getAd()).doGetActionText();
    }

    /**
     * buildView gives null for this fit.
     */
    @Override
    protected View createView(ViewGroup viewGroup, int defWidth, int defHeight) {
        return null;
    }

    /**
     * 获取行动按钮文字
     */
    @Override
    protected String doGetActionText() {
        return adNative.doGetActionText();
    }

    @Override
    protected void loadAd() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The config is {"posId": placement id, "width": slot width}; a width of 0 fails the
            // load before the platform is asked.
            int slotWidth = getSlotWidth();
            if (slotWidth == 0) {
                callbackFail("51002Error ad slot size");
                return;
            }
            jsonObject.put("posId", getSlot().getPlacementId());
            jsonObject.put("width", slotWidth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adNative = AdManager.getInstance().getAdNative("inmobi");
        adNative.create(getContext(), jsonObject.toString(), new AdListener() {
            @Override
            public void onCallback(int result, String errorMSG) {
                switch (result) {
                    case 10000:
                        // Banner needs an image or an icon url and prefers the image; e.g. an
                        // empty image url with a set icon url leads to loadIcon, and success waits
                        // for that download.
                        if (adType2.getValue().equals("banner")) {
                            if (TextUtils.isEmpty(adNative.doGetImageUrl()) &&
                                    TextUtils.isEmpty(doGetIconUrl())) {
                                callbackFail("51002");
                                return;
                            }
                            if (TextUtils.isEmpty(adNative.doGetImageUrl())) {
                                loadIcon(getContext(), adNative);
                            } else {
                                loadImage(getContext(), adNative);
                            }
                        } else if (adType2.getValue().equals("interstitial")) {
                            if (TextUtils.isEmpty(adNative.doGetImageUrl())) {
                                callbackFail("51002");
                                return;
                            } else {
                                loadImage(getContext(), adNative);
                            }
                        } else {
                            // Other ad types succeed at once, with no download.
                            callbackSuccess(adNative);
                        }
                        break;
                    case 10002:
                        callbackFail("51002" + errorMSG);
                        break;
                    case 10005:
                        callbackClick();
                        break;
                    // Calls the listener directly, so unlike the base callbacks it needs a
                    // non-null listener.
                    case 100024:
                        getListener().onDeeplinkSuccess(InmobiAPNative.this);
                        break;
                }
            }
        });
        adNative.setAdContainer(adContainer);
        adNative.loadAd();
    }

    public void setAdContainer(ViewGroup container) {
        this.adContainer = container;
    }
}
