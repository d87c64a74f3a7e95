package com.ap.android.trunk.sdk.core.base.ad;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.List;
import java.util.Map;

/**
 * A native ad wrapper: the SDK reads the material through the do* methods, which give null (or
 * 0/false) when the network throws.
 */
public abstract class AdNative extends AdBase {
    private static final String TAG = "AdNative";
    protected ViewGroup adContainer;

    protected abstract boolean realCheckIsVideoADType() throws Exception;
    protected abstract double realGetVideoLength() throws Exception;
    protected abstract String realGetTitle() throws Exception;
    protected abstract String realGetDesc() throws Exception;
    protected abstract String realGetIconUrl() throws Exception;
    protected abstract String realGetImageUrl() throws Exception;
    protected abstract View realGetVideoView() throws Exception;
    protected abstract int[] realGetVideoSize() throws Exception;
    protected abstract String realGetActionText() throws Exception;
    protected abstract void realRegisterViewForInteraction(ViewGroup adContainer) throws Exception;
    protected abstract void realSimulate(MotionEvent event) throws Exception;
    protected abstract void realSetMute(boolean mute) throws Exception;
    protected abstract void realVideoResume() throws Exception;
    protected abstract void realVideoPause() throws Exception;
    protected abstract View realGetExposureView(Map<String, Object> extra) throws Exception;

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public boolean doCheckIsVideoADType() {
        try { return realCheckIsVideoADType(); } catch (Exception e) { warn(e); return false; }
    }

    public double doGetVideoLength() {
        try { return realGetVideoLength(); } catch (Exception e) { warn(e); return 0; }
    }

    public String doGetTitle() {
        try { return realGetTitle(); } catch (Exception e) { warn(e); return null; }
    }

    public String doGetDesc() {
        try { return realGetDesc(); } catch (Exception e) { warn(e); return null; }
    }

    public String doGetIconUrl() {
        try { return realGetIconUrl(); } catch (Exception e) { warn(e); return null; }
    }

    public String doGetImageUrl() {
        try { return realGetImageUrl(); } catch (Exception e) { warn(e); return null; }
    }

    public View doGetVideoView() {
        try { return realGetVideoView(); } catch (Exception e) { warn(e); return null; }
    }

    public int[] doGetVideoSize() {
        try { return realGetVideoSize(); } catch (Exception e) { warn(e); return new int[0]; }
    }

    public String doGetActionText() {
        try { return realGetActionText(); } catch (Exception e) { warn(e); return null; }
    }

    public View doGetExposureView(Map<String, Object> extra) {
        try { return realGetExposureView(extra); } catch (Exception e) { warn(e); return null; }
    }

    public void doRegisterViewForInteraction(ViewGroup adContainer) {
        try { realRegisterViewForInteraction(adContainer); } catch (Exception e) { warn(e); }
    }

    /**
     * Registers the ad's view with the network; the click views are the ones inside it the host
     * made clickable.
     */
    public void doBindAdToView(ViewGroup adContainer, List<View> clickViews) {
        doRegisterViewForInteraction(adContainer);
    }

    public void simulate(MotionEvent event) {
        try { realSimulate(event); } catch (Exception e) { warn(e); }
    }

    @Override
    public void setMute(boolean mute) {
        super.setMute(mute);
        try { realSetMute(mute); } catch (Exception e) { warn(e); }
    }

    public void doVideoResume() {
        try { realVideoResume(); } catch (Exception e) { warn(e); }
    }

    public void doVideoPause() {
        try { realVideoPause(); } catch (Exception e) { warn(e); }
    }

    private void warn(Exception e) {
        LogUtils.w(TAG, sdkName + " native call failed", e);
    }
}
