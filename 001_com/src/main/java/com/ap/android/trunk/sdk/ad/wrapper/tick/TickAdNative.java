package com.ap.android.trunk.sdk.ad.wrapper.tick;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.jalnotor.sdk.tick.sg.ADListener;
import com.jalnotor.sdk.tick.sg.ADLoader;

import java.util.Map;

import org.json.JSONObject;

/**
 * The "tick" network's native wrapper (ad_config.appic): loads an ad through the tick SDK's
 * ADLoader and reports it with TickAPNative's codes: 10000 loaded, 10002 failed, 10001 shown,
 * 10005 clicked, 200002 landing page opened.
 */
public class TickAdNative extends AdNative {
    private static final String TAG = "TickAdNative";

    private String slotId;
    private String spullId;
    private ADLoader.AD ad;

    @Override
    public void initPlugin() {
    }

    @Override
    protected void realCreate(Context context, String params, AdListener listener) throws Exception {
        JSONObject json = new JSONObject(params);
        slotId = json.getString("slot_id");
        spullId = json.optString("ad_group_id", slotId);
    }

    @Override
    protected void realLoadAd() {
        ADLoader.loadAD(context, slotId, spullId, false, new ADListener() {
            @Override
            public void onRealPlacementID(String placementId) {
                LogUtils.i(TAG, "real placement: " + placementId);
            }

            @Override
            public void success(String slot, String spull, ADLoader.AD loaded) {
                ad = loaded;
                listener.onCallback(10000, "");
            }

            @Override
            public void failed(String slot, String spull, String message) {
                listener.onCallback(CODE_LOAD_FAILED, message);
            }
        });
    }

    @Override
    protected boolean realCheckIsVideoADType() {
        return ad.isVideo();
    }

    @Override
    protected double realGetVideoLength() {
        return 0;
    }

    @Override
    protected String realGetTitle() {
        return ad.getTitle();
    }

    @Override
    protected String realGetDesc() {
        return ad.getDescription();
    }

    @Override
    protected String realGetIconUrl() {
        return ad.getImgUrl();
    }

    @Override
    protected String realGetImageUrl() {
        return ad.getImgUrl();
    }

    @Override
    protected View realGetVideoView() {
        return null;
    }

    @Override
    protected int[] realGetVideoSize() {
        return new int[0];
    }

    @Override
    protected String realGetActionText() {
        return ad.hasDownload() ? "下载" : "查看详情";
    }

    /** The ad counts as shown once it is bound to its container; a click there opens its page. */
    @Override
    protected void realRegisterViewForInteraction(ViewGroup adContainer) {
        ad.getAdEventTracking().trackImpression();
        listener.onCallback(10001, "");
        adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(v.getContext());
            }
        });
    }

    private void click(Context context) {
        ad.getAdEventTracking().trackClick(ad.hasDeeplink());
        listener.onCallback(10005, "");
        String url = ad.hasDeeplink() ? ad.getDeeplinkUrl() : ad.getLpUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            listener.onCallback(200002, "");
        } catch (Exception e) {
            LogUtils.w(TAG, "no app opens " + url, e);
        }
    }

    @Override
    protected void realSimulate(MotionEvent event) {
    }

    @Override
    protected void realSetMute(boolean mute) {
    }

    @Override
    protected void realVideoResume() {
    }

    @Override
    protected void realVideoPause() {
    }

    @Override
    protected View realGetExposureView(Map<String, Object> extra) {
        return (View) extra.get("view");
    }
}
