/*
 * Contract for a native ad that exposes its content, app download details, video size and playback
 * controls, and event callbacks. Implementations supply text, image and logo data, and let callers
 * register views for interaction. They also accept listeners for clicks, closing, downloads and
 * video state. The interface extends AdSource and the base ad type of the adsdk package.
 */
package com.peldedex.adcode;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;

/**
 * 广告内容接口
 *
 */
public interface NativeAdData3 extends AdSource, com.peldedex.adsdk.BaseAd {

    //原生内容信息
    String getDesc();

    String getImageUrl();

    String getDescriptionUrl();

    Bitmap getAdLogo();

    List<String> getImageUrls();

    String getPrivacyUrl();

    String getTitle();

    String getPermissionsUrl();

    //应用信息
    String getAppName();

    String getDeveloperName();

    String getAppVersion();

    int getDownloadStatus();

    long getAppPackageSize();

    String getPermissionsInfo();

    Map<String, String> getPermissionsMap();

    //视频信息
    int getDuration();

    int getVideoHeight();

    int getVideoWidth();

    String getVideoUrl();

    String getHtmlSnippet();

    int getWidth();

    int getHeight();

    View getVideoView();

    //回调
    void setVideoOption(VideoConfig option);

    void setDownloadListener(AdDownloadListener listener);

    void setClickListener(ClickCallback callback);

    void setCloseListener(CloseCallback closedCallback);

    void setVideoListener(VideoStateListener videoListener);

    /**
     * This overload takes lists of clickable and close views plus layout parameters for the close
     * view; the next one takes a single close view.
     */
    void registerViewForInteraction(ViewGroup v, List<View> list, List<View> closeViewList, FrameLayout.LayoutParams closeParams);

    void registerViewForInteraction(ViewGroup v, View closeView);

    int getCreativeType();

    @Override
    Map<String, Object> getExtraInfo();

    //控制播放
    void startVideo();

    void stopVideo();

    void pauseVideo();

    void resumeVideo();

    void pauseAppDownload();

    void resumeAppDownload();

    /**
     * Receives a single call with no arguments when the ad is closed.
     */
    interface CloseCallback {
        void onClosed();

    }

    //视频监听器
    interface VideoStateListener {

        /**
         * Video lifecycle callbacks; the error callback carries an error code, an extra code and a
         * message.
         */
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode, String errorMsg);

        void onVideoStart();

        void onVideoPause();

        void onVideoStop();

        void onVideoResume();

        void onVideoComplete();

        void onVideoClicked();
    }

    interface ClickCallback {
        void onClicked();
    }

    //视图制造者

    void setViewProvider(ViewProvider provider);

    int getInteractionType();

    int getUnionType();


    boolean isValid();

    void destroy();

    String getIconUrl();

    String getAdLogoUrl();

    String getIcpNumber();

    String getButtonText();

    //进度条
    int getProgress();

    int getEcpm();

    void resume();

    /**
     * 视图制造接口
     */
    interface ViewProvider {
        View getView();
    }
}
