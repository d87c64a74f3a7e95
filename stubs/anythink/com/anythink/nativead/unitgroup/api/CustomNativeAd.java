/* Stand-in for the AnyThink mediation SDK (com.anythink): only what the custom network adapters use. */
package com.anythink.nativead.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATAdAppInfo;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativePrepareInfo;

import java.util.List;

/** A loaded native ad: the adapter fills the material, the mediation renders it and calls prepare. */
public abstract class CustomNativeAd extends BaseAd {
    private String title;
    private String videoUrl;
    private ATAdAppInfo adAppInfo;
    private CustomNativeEventListener eventListener;

    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setDescriptionText(String text) { }
    public void setCallToActionText(String text) { }
    public void setIconImageUrl(String url) { }
    public void setAdChoiceIconUrl(String url) { }
    public void setMainImageUrl(String url) { }
    public void setImageUrlList(List<String> list) { }
    public void setVideoUrl(String url) { this.videoUrl = url; }
    public String getVideoUrl() { return videoUrl; }
    public void setAdAppInfo(ATAdAppInfo info) { this.adAppInfo = info; }
    public ATAdAppInfo getAdAppInfo() { return adAppInfo; }

    public void setNativeEventListener(CustomNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
    }

    public void clear(View view) {
    }

    public void destroy() {
    }

    public View getAdMediaView(Object... object) {
        return null;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public final void notifyAdImpression() {
        if (eventListener != null) eventListener.onAdImpressed();
    }

    public final void notifyAdClicked() {
        if (eventListener != null) eventListener.onAdClicked();
    }

    public final void notifyAdDislikeClick() {
        if (eventListener != null) eventListener.onAdDislikeButtonClick();
    }

    public final void notifyAdVideoVideoPlayFail(String errorCode, String errorMsg) {
        if (eventListener != null) eventListener.onAdVideoPlayFail(errorCode, errorMsg);
    }
}
