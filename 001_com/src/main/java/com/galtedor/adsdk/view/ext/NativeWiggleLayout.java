/*
 * Wraps a full-size WiggleAnimLayout and turns its wiggle-end notices into ad actions. The bound
 * NativeAdData receives onWiggle with parentY, the movement and the duration, and then the
 * WiggleCallBack receives onEnd with the target view. Sensor control and bindAd are passed
 * straight to the inner layout. While the ad reports that it is downloading, wiggles are ignored
 * unless setDownloadingSLDSimulatorClick(true) was called.
 */
package com.galtedor.adsdk.view.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.nativ.NativeAdData;
import com.galtedor.adsdk.view.WiggleAnimLayout;

public class NativeWiggleLayout  extends FrameLayout {

    private static final String TAG = GaltedorSDK.TAG + "Wiggle";
    private NativeAdData adData;
    private WiggleCallBack mWiggleCallBack;
    private WiggleAnimLayout mMhShakeLayout;
    /**
     * When true, wiggles are forwarded even during a download, and onEnd runs even with no ad
     * bound.
     */
    private boolean isDownloadingCanClick = false;

    public NativeWiggleLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public NativeWiggleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NativeWiggleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The values -1, -1 are MATCH_PARENT, so the animation layout fills this frame.
        addView(mMhShakeLayout = new WiggleAnimLayout(getContext()), -1, -1);
        mMhShakeLayout.setWiggleCallBack(new WiggleAnimLayout.WiggleEndListener() {
            @Override
            public void wiggleEnd(View dstView, float parentX,float parentY,float movementX, float movementY,long duration) {
                wiggleEndEvent(dstView, parentX, parentY, movementX, movementY,duration);
            }


        });
    }


    private void wiggleEndEvent( View dstView, float parentX,float parentY,float movementX, float movementY,long duration) {
        try {
            if (isDownloadingCanClick) {
                if (adData != null) {
                    adData.onWiggle(dstView, parentY,movementX, movementY,duration);
                }
                if (mWiggleCallBack != null) {
                    mWiggleCallBack.onEnd(dstView);
                }
            } else {
                // With the flag off, both calls need a bound ad that is not downloading, so
                // nothing is forwarded after release clears adData.
                if (adData != null && !adData.isDownloading()) {
                    adData.onWiggle(dstView, parentY, movementX, movementY,duration);
                    if (mWiggleCallBack != null) {
                        mWiggleCallBack.onEnd(dstView);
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
            mMhShakeLayout.registerSensor();
        }
    }

    @Keep
    public void release() {
        // Unlike NativeShakeLayout.release, this also drops the callback. It calls the inner
        // layout's releaseSensor rather than unregisterSensor.
        adData =null;
        mWiggleCallBack = null;
        if(mMhShakeLayout != null){
            mMhShakeLayout.releaseSensor();
        }
    }

    @Keep
    public void setDownloadingSLDSimulatorClick(boolean downloadingSLDSimulatorClick) {
        isDownloadingCanClick = downloadingSLDSimulatorClick;
    }

    @Keep
    public void setWiggleCallBack(WiggleCallBack callBack) {
        this.mWiggleCallBack = callBack;
    }


    @Keep
    public void unregisterSensorManager(){
        if(mMhShakeLayout != null){
            mMhShakeLayout.unregisterSensor();
        }
    }


    @Keep
    public interface WiggleCallBack {
        void onEnd( View dstView);
    }
}
