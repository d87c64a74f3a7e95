package com.ap.android.trunk.sdk.core.base.ad;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.core.base.listener.AdListener;

import java.util.Map;

public class AdNoWrap {
    /**
     * Names ad_config.appic, the assets file AdManager parses, as the place where wrapper classes
     * are declared.
     */
    private static final String NO_WRAPPER_MESSAGE = "find no wrapper for this ad type, it seems like you forgot to setup wrapper classes in 'ad_config.appic'";

    public static class AdNoWrapBanner extends AdBanner{

        @Override
        protected void realCreate(Context context, String key, AdListener listener) throws Exception {
            // The error is reported at create time, since no load will follow. listener is
            // dereferenced, so it must be non-null. The same code and message are used by every
            // no-wrap format.
            listener.onCallback(10002, NO_WRAPPER_MESSAGE);
        }

        /**
         * Empty: with no wrapped network there is nothing to load, and no further callback is
         * sent.
         */
        @Override
        protected void realLoadAd() throws Exception {

        }

        @Override
        public void initPlugin() {

        }
    }

    public static class AdNoWrapInterstitial extends AdInterstitial{
        @Override
        protected void realCreate(Context context, String key, AdListener listener) throws Exception {
            listener.onCallback(10002, NO_WRAPPER_MESSAGE);
        }

        @Override
        protected void realLoadAd() throws Exception {

        }

        @Override
        protected void realDisableX() {

        }

        @Override
        public void initPlugin() {

        }
    }

    public static class AdNoWrapNative extends AdNative {

        @Override
        protected void realCreate(Context context, String key, AdListener listener) throws Exception {
            listener.onCallback(10002, NO_WRAPPER_MESSAGE);
        }

        @Override
        protected void realLoadAd() throws Exception {

        }
        @Override
        protected boolean realCheckIsVideoADType() throws Exception {
            // Reports the ad as not a video, and the next method gives it a length of 0.
            return false;
        }
        @Override
        protected double realGetVideoLength() throws Exception {
            return 0;
        }

        @Override
        protected String realGetTitle() throws Exception {
            // The text and URL accessors return null, so a caller must null-check before
            // displaying them.
            return null;
        }

        @Override
        protected String realGetDesc() throws Exception {
            return null;
        }

        @Override
        protected String realGetIconUrl() throws Exception {
            return null;
        }

        @Override
        protected String realGetImageUrl() throws Exception {
            return null;
        }

        @Override
        protected View realGetVideoView() throws Exception {
            return null;
        }

        @Override
        protected int[] realGetVideoSize() throws Exception {
            // An empty array rather than null; reading index 0 still throws, so check its length
            // first.
            return new int[0];
        }

        @Override
        protected String realGetActionText() throws Exception {
            return null;
        }

        @Override
        protected void realRegisterViewForInteraction(ViewGroup adContainer) throws Exception {

        }

        @Override
        protected void realSimulate(MotionEvent event) throws Exception {

        }

        @Override
        protected void realSetMute(boolean mute) throws Exception {

        }

        @Override
        protected void realVideoResume() throws Exception {

        }

        @Override
        protected void realVideoPause() throws Exception {

        }

        @Override
        protected View realGetExposureView(Map<String, Object> extra) throws Exception {
            return null;
        }

        @Override
        public void initPlugin() {

        }
    }

    public static class AdNoWrapSplash extends AdSplash {

        @Override
        protected void realCreate(Context context, String key, AdListener listener) throws Exception {
            listener.onCallback(10002, NO_WRAPPER_MESSAGE);
        }

        @Override
        protected void realLoadAd() throws Exception {

        }

        @Override
        public void initPlugin() {

        }
    }

    public static class AdNoWrapVideo extends AdVideo {

        @Override
        protected void realCreate(Context context, String key, AdListener listener) throws Exception {
            listener.onCallback(10002, NO_WRAPPER_MESSAGE);
        }

        @Override
        protected void realLoadAd() throws Exception {

        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public void initPlugin() {

        }
    }

    public static class ADNoWrapSDK extends AdSDK{

        public ADNoWrapSDK(String adName) {
            setWrapperedSDKName(adName);
        }

        @Override
        public void realInit(InitConfig initConfig) throws Exception {

        }

        @Override
        public String getAppIDKey() {
            return null;
        }

        @Override
        protected String getKeyPrefix() {
            return "no_wrap_sdk";
        }

        @Override
        public boolean isSDKAvaliable() {
            // Always unavailable, so a name without a working wrapper reads as having no usable
            // SDK.
            return false;
        }
    }


}
