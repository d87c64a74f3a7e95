/*
 * Wraps a full-size MhShakeLayout and turns its shake notices into ad actions. A shake end calls
 * the bound NativeAdData's onShaked and then this layout's own ShakeCallBack, while a shake start
 * is passed on only when an ad is bound. bindAd forwards to the inner layout, which resets its
 * shake count and applies the ad's shake settings. While the ad reports that it is downloading,
 * shakes are ignored unless setDownloadingSLDSimulatorClick(true) was called.
 */
package com.galtedor.adsdk.view.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.nativ.NativeAdData;

public class NativeShakeLayout extends LinearLayout {

    private static final String TAG = GaltedorSDK.TAG + "yao";
    private NativeAdData adData;
    private ShakeCallBack callBack;
    private MhShakeLayout mMhShakeLayout;
    /**
     * When true, shake ends are forwarded even while the ad is downloading, and the callback runs
     * even with no ad bound.
     */
    private boolean isDownloadingCanClick = false;
    private void init(Context context) {
        // The values -1, -1 are MATCH_PARENT for width and height, so the inner layout covers this
        // one.
        addView(mMhShakeLayout = new MhShakeLayout(context),-1,-1);
        mMhShakeLayout.setShakeCallBack(new MhShakeLayout.ShakeCallBack() {
            @Override
            public void shakeEnd(View view, float accelerationX, float accelerationY, float accelerationZ) {
                shakeEndEvent(accelerationX, accelerationY, accelerationZ);
            }

            @Override public void shakeStart() {
                if (adData != null&& callBack != null) {
                    callBack.shakeStart();
                }
            }
        });
    }
    public NativeShakeLayout(Context context) {
        super(context);
        init(context);
    }

    public NativeShakeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NativeShakeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(21)
    public NativeShakeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void shakeEndEvent(float accelerationX, float accelerationY, float accelerationZ) {
        try {
            if (isDownloadingCanClick) {
                if (adData != null) {
                    adData.onShaked(this, accelerationX, accelerationY, accelerationZ);
                }
                if (callBack != null) {
                    callBack.shakeEnd(this, accelerationX, accelerationY, accelerationZ);
                }
            } else {
                // With the flag off, both the ad call and the callback need a bound ad that is not
                // downloading, so after release clears adData, shakes reach neither.
                if (adData != null && !adData.isDownloading()) {
                    adData.onShaked(this, accelerationX, accelerationY, accelerationZ);
                    if (callBack != null) {
                        callBack.shakeEnd(this, accelerationX, accelerationY, accelerationZ);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    public void bindAd(final NativeAdData adData) {
        this.adData = adData;
        SdkLog.info(TAG,"bindAd");
        if (mMhShakeLayout != null) {
            mMhShakeLayout.bindAd(adData);
        }
    }

    @Keep
    public void registerSensorManager() {
        if (mMhShakeLayout != null) {
            mMhShakeLayout.registerSensorManager();
        }
    }

    @Keep
    public void release() {
        // Stops the animation and the detector but keeps the callback, so a later bindAd followed
        // by registerSensorManager can reuse this layout.
        if(mMhShakeLayout != null){
            mMhShakeLayout.stopShakeAnim();
            mMhShakeLayout.unregisterSensorManager();
        }
        adData =null;
    }

    @Keep
    public void setDownloadingSLDSimulatorClick(boolean downloadingSLDSimulatorClick) {
        isDownloadingCanClick = downloadingSLDSimulatorClick;
    }

    public void setOnShakeCallBack(ShakeCallBack callBack) {
        this.callBack = callBack;
    }

    @Keep
    public void startShakeAnim(){
        if (mMhShakeLayout != null) {
            mMhShakeLayout.startShakeAnim();
        }
    }

    @Keep
    public void stopShakeAnim() {
        if(mMhShakeLayout != null){
            mMhShakeLayout.stopShakeAnim();
        }
    }

    @Keep
    public void unregisterSensorManager(){
        if(mMhShakeLayout != null){
            mMhShakeLayout.unregisterSensorManager();
        }
    }


    @Keep
    public interface ShakeCallBack {
        void shakeStart();

        void shakeEnd(View view, float accelerationX, float accelerationY, float accelerationZ);
    }
}
