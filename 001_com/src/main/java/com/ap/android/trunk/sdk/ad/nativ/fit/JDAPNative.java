/*
 * Adapts the platform's AdNative, fetched from AdManager under "jingzhuntong", to APNativeBase.
 * loadAd needs an activity from setActivity and a non-zero slot width and height, sends posId,
 * width and height as JSON, and maps result codes to success, failure, click, deeplink and close.
 * Success is reported at once with no bitmap download, and the image, description, title and
 * action-text hooks read the stored ad, so they work only after that success. Deeplink tips reach
 * the ad either right away in setDeeplinkTips when an ad is stored, or later in onShown.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.app.Activity;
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

public class JDAPNative extends APNativeBase {
    private static final String TAG = "JDAPNative";
    private Activity activity;

    public JDAPNative(APBaseAD.ADType adType, APBaseAD.BidView slot, String slotId, String appId, APNativeFitListener listener) {
        super(adType, slot, slotId, appId, listener);
    }

    @Override
    protected String getPlatformName() {
        return "jingzhuntong_native";
    }

    /**
     * No-op, so registerView does nothing for this fit; binding goes through doBindAdToView.
     */
    @Override
    protected void doRegisterView(ViewGroup clickView) {
    }

    /**
     * Forwards the resume to the stored ad, if one has been stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getAd() != null) {
            ((AdNative) getAd()).onResume();
        }
    }

    @Override
    protected void doBindAdToView(APAdNativeAdContainer containerGroup, List<View> viewsClickable) {
        ((AdNative) getAd()).doBindAdToView(containerGroup, viewsClickable);
    }

    @Override
    protected APNativeVideoController doGetVideoController() {
        return null;
    }

    /**
     * Reached through notifyShown only after an ad is stored; tips already sent by setDeeplinkTips
     * are sent again here.
     */
    @Override
    protected void onShown() {
        // Tips set before the ad was loaded are forwarded here.
        if (hasDeeplinkTips()) {
            ((AdNative) getAd()).setDeeplinkShowTips(deeplinkTips);
        }
    }

    /**
     * This fit never reports video, and it has no video controller and no icon url.
     */
    @Override
    protected boolean doCheckVideo() {
        return false;
    }

    /**
     * 获取广告的图标
     */
    @Override
    protected String doGetIconUrl() {
        return null;
    }

    /**
     * 获取广告的图片
     */
    @Override
    protected String doGetImageUrl() {
        return ((AdNative) getAd()).doGetImageUrl();
    }

    /**
     * 获取广告的描述信息
     */
    @Override
    protected String doGetDesc() {
        return ((AdNative) getAd()).doGetDesc();
    }

    /**
     * 获取广告的标题
     */
    @Override
    protected String doGetTitle() {
        return ((AdNative) getAd()).doGetTitle();
    }

    /**
     * 获取行动按钮文字
     */
    @Override
    protected String doGetActionText() {
        return ((AdNative) getAd()).doGetActionText();
    }

    @Override
    protected View createView(ViewGroup viewGroup, int defWidth, int defHeight) {
        return null;
    }

    /**
     * The tips are passed on to the loaded ad right away, if one is loaded.
     */
    @Override
    public void setDeeplinkTips(String deeplinkTips) {
        // Stored first so onShown can send them when they arrive before the load.
        super.setDeeplinkTips(deeplinkTips);
        if (getAd() != null) {
            ((AdNative) getAd()).setDeeplinkShowTips(deeplinkTips);
        }
    }

    @Override
    protected void loadAd() {
        // The activity check runs first, ahead of the size check.
        if (activity == null) {
            callbackFail("51002current activity is null");
            LogUtils.e(TAG, "Current activity is null...");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            int slotWidth = getSlotWidth();
            int slotHeight = getSlotHeight();
            // Either dimension being 0 fails the load; e.g. 600x0 fails, while the unset -1
            // passes.
            if (slotWidth == 0 || slotHeight == 0) {
                callbackFail("51002Error ad slot size");
                return;
            }
            jsonObject.put("posId", getSlot().getPlacementId());
            jsonObject.put("width", slotWidth);
            jsonObject.put("height", slotHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept only in this local; after success the ad is reached through getAd.
        final AdNative adNative = AdManager.getInstance().getAdNative("jingzhuntong");
        adNative.create(getContext(), jsonObject.toString(), new AdListener() {
            @Override
            public void onCallback(int result, String errorMSG) {
                switch (result) {
                    // Success is reported at once, with no bitmap download.
                    case 10000:
                        callbackSuccess(adNative);
                        break;
                    case 10002:
                        callbackFail("51002" + errorMSG);
                        break;
                    case 10005:
                        callbackClick();
                        break;
                    case 100024:
                        getListener().onDeeplinkSuccess(JDAPNative.this);
                        break;
                    // Goes to the listener directly rather than through callbackClose, so it needs
                    // a non-null listener.
                    case 10006:
                        getListener().onClose(JDAPNative.this);
                        break;
                }
            }
        });
        // The activity is handed to the ad before loadAd starts.
        adNative.setActivity(activity);
        adNative.loadAd();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
