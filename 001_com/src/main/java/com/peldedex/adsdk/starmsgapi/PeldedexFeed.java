/*
 * Self-rendered feed ad. The host reads creative fields such as title, description, images, icon,
 * video view and app download details, builds its own layout, and hands the container and its
 * clickable views to one of the registerViewForInteraction overloads. Video playback is driven by
 * start, pause, resume and stop, and the events go to VideoListener. App download state is read
 * through getDownloadStatus and getProgress. Each AD_MODE constant puts a group number in its top
 * byte and a layout number in its low bits.
 */
package com.peldedex.adsdk.starmsgapi;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peldedex.adsdk.BaseAd;
import com.peldedex.adsdk.model.VideoOption;

import java.util.List;
import java.util.Map;

public interface PeldedexFeed extends BaseAd, IAdBidding {

    interface VideoListener {

        /**
         * 当 Feed 加载完成时回调
         */
        void onVideoLoad();

        void onVideoClicked();

        /**
         * 当 Feed 加载出现异常时回调
         */
        void onVideoError(int code, String message);

        /**
         * 当 Feed 视频 开始播放时调用
         */
        void onVideoStart();

        /**
         * 当 Feed 视频 暂停播放时调用
         */
        void onVideoPause();

        /**
         * 当 Feed 视频 继续播放时调用
         */
        void onVideoResume();

        /**
         * 当Video视频播放完成时调用
         */
        void onVideoComplete();

        /**
         * 当 Video视频 播放停止时调用
         */
        void onVideoStop();
    }

    /**
     * 视频播放接口
     */
    void startVideo();

    /**
     * 视频暂停接口
     */
    void pauseVideo();

    /**
     * 视频继续播放接口
     */
    void resumeVideo();

    /**
     * 视频停止播放接口
     */
    void stopVideo();

    /**
     * 注册广告view的交互对象
     */
    void registerViewForInteraction(
            ViewGroup container,
            View customClickViews);

    /**
     * Single-view form plus FrameLayout.LayoutParams for the ad inside container.
     */
    void registerViewForInteraction(
            ViewGroup container,
            View customClickViews,
            FrameLayout.LayoutParams params);

    /**
     * Takes several clickable views as a List instead of a single View.
     */
    void registerViewForInteraction(
            ViewGroup container,
            List<View> customClickViews);

    /**
     * List form plus FrameLayout.LayoutParams.
     */
    void registerViewForInteraction(
            ViewGroup container,
            List<View> customClickViews,
            FrameLayout.LayoutParams params);

    /**
     * Keeps customClickViews and customCreativeViews as two separate view lists.
     */
    void registerViewForInteraction(
            ViewGroup container,
            List<View> customClickViews,
            List<View> customCreativeViews);

    /**
     * Fullest of the six overloads: click views, creative views and LayoutParams together.
     */
    void registerViewForInteraction(
            ViewGroup container,
            List<View> customClickViews,
            List<View> customCreativeViews,
            FrameLayout.LayoutParams params);


    /**
     * 设置广告的视频播放监听器
     */
    void setVideoListener(VideoListener listener);

    void setViewBinder(ViewBinder viewBinder);

    void setVideoOption(VideoOption videoOption);

    void setAdInteractionListener(AdInteractionListener listener);

    /**
     * onAdStatusChanged carries no arguments, so any changed values have to be read back through
     * this interface's getters.
     */
    void setStatusChangeListener(StatusChangeListener listener);

    /**
     * sdk内弹出的下载弹框关闭后界面回调
     */
    void setDownloadDialogCallBack(DownloadDialogCallBack callBack);

    /**
     * 获取广告类型
     */
    int getInteractionType();

    Bitmap getAdLogo();

    String getAdLogoUrl();

    List<String> getImageUrls();

    String getImageUrl();

    String getDesc();

    String getDescriptionUrl();

    String getTitle();

    /**
     * 获取 Feed 视频时长
     */
    int getDuration();

    String getButtonText();

    int getHeight();

    int getWidth();

    long getAppPackageSize();

    String getAppVersion();

    String getAppName();

    /**
     * 广告的icon
     */
    String getIconUrl();

    String getDeveloperName();

    String getIcpNumber();

    String getPrivacyUrl();
    String getPermissionsUrl();

    /**
     * Permissions as a String-to-String map, next to the URL form getPermissionsUrl and the text
     * form getPermissionsInfo.
     */
    Map<String, String> getPermissionsMap();

    String getPermissionsInfo();

    int getVideoWidth();

    int getVideoHeight();

    boolean isValid();

    void resume();

    void destroy();

    @Override
    Map<String, Object> getExtraInfo();

    View getVideoView();

    String getVideoUrl();

    /**
     * 获取Html代码片段
     */
    String getHtmlSnippet();

    /**
     * 获取下载状态，取值见{@link DownloadStatus}
     */
    int getDownloadStatus();

    /**
     * 获取当前下载的进度
     */
    int getProgress();

    /**
     * 恢复下载
     */
    void resumeAppDownload();

    /**
     * Counterpart to resumeAppDownload.
     */
    void pauseAppDownload();

    int getUnionType();

    int getCreativeType();

    /**
     * 监听广告的互动情况
     */
    interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();
    }

    /**
     * Apart from STATUS_UNKNOWN, each status is a distinct power of two: 1, 4, 8, 16 and 32.
     */
    interface DownloadStatus {
        int STATUS_UNKNOWN = 0;
        int STATUS_INSTALLED = 1;
        int STATUS_DOWNLOADING = 4;
        int STATUS_DOWNLOAD_FINISHED = 8;
        int STATUS_DOWNLOAD_FAILED = 16;
        int STATUS_DOWNLOAD_PAUSED = 32;
    }

    interface ViewBinder {
        /**
         * 获取自定义view容器
         */
        View getCustomNativeContainer();
    }

    interface StatusChangeListener {
        void onAdStatusChanged();
    }

    interface DownloadDialogCallBack {
        void onDownloadDialogClose();
    }

    /**
     * AD_MODE_UNKNOWN and AD_MODE_VIDEO (4) have 0 in the top byte, so masking either with
     * 0xFF000000 gives 0 and no group.
     */
    int AD_MODE_UNKNOWN = 0;
    /**
     * 16777216 is 1 << 24, so these modes run from 0x01000001 to 0x01000003: top byte 1 for the
     * group, low byte 1 to 3 for the layout.
     */
    int AD_MODE_STARMSGAD_SINGLETXT = 16777216 + 1;
    int AD_MODE_STARMSGAD_SINGLEIMAGE = 16777216 + 2;
    int AD_MODE_STARMSGAD_TXT_AND_IMAGE = 16777216 + 3;


    // 视频
    int AD_MODE_VIDEO = 4;

    /**
     * 33554432 is 2 << 24; for example, AD_MODE_YLH_TRIPLEIMAGE is 33554432 + 3 = 33554435, with
     * top byte 2 and low byte 3.
     */
    int AD_MODE_YLH_DOUBLEIMAGE_AND_DOUBLETXT = 33554432 + 1;
    int AD_MODE_YLH_TRIPLEIMAGE = 33554432 + 3;
    int AD_MODE_YLH_SINGLEIMAGE_AND_DOUBLETXT = 33554432 + 4;

    /**
     * 50331648 is 3 << 24, so the CSJ modes have top byte 3 and layout numbers 2, 3, 4 and 16.
     */
    int AD_MODE_CSJ_SMALL_IMAGE = 50331648 + 2;
    int AD_MODE_CSJ_LARGE_IMAGE = 50331648 + 3;
    int AD_MODE_CSJ_GROUP_IMAGE = 50331648 + 4;
    int AD_MODE_CSJ_VERTICAL_IMAGE = 50331648 + 16;


    /**
     * 128 * 1024 * 1024 = 134217728 = 8 << 24, which gives the BD modes top byte 8.
     */
    int AD_MODE_BD_SINGLE_IMAGE = 128 * 1024 * 1024 + 2;
    int AD_MODE_BD_GROUP_IMAGE = 128 * 1024 * 1024 + 3;


    /**
     * 160 * 1024 * 1024 = 167772160 = 10 << 24, which gives the KS modes top byte 10; layout
     * numbers 2 and 3 repeat across groups, so compare whole constants rather than the low byte
     * alone.
     */
    int AD_MODE_KS_SINGLE_IMAGE = 160 * 1024 * 1024 + 2;
    int AD_MODE_KS_GROUP_IMAGE = 160 * 1024 * 1024 + 3;


    /**
     * 192 * 1024 * 1024 = 201326592 = 12 << 24, which gives the SIGMOB modes top byte 12; this
     * product and every other one here stays below Integer.MAX_VALUE.
     */
    int AD_MODE_SIGMOB_SINGLE_IMG = 192 * 1024 * 1024 + 2;
    int AD_MODE_SIGMOB_GROUP_IMG = 192 * 1024 * 1024 + 3;
}
