package com.peldedex.adsdk.ads.nativ;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peldedex.adsdk.BaseAd;
import com.peldedex.adsdk.model.VideoOption;

import java.util.List;
import java.util.Map;

/**
 * Native ad handle; creative-type constants keep the platform in the high byte and the layout in
 * the low bits.
 */
@Deprecated
public interface NativeAd extends BaseAd {

    /**
     * 交互类型: 未知
     */
    int INTERACTION_TYPE_UNKNOWN = 0;
    /**
     * 交互类型: 浏览器打开
     */
    int INTERACTION_TYPE_BROWSER = 1;
    /**
     * 交互类型: 应用下载
     */
    int INTERACTION_TYPE_DOWNLOAD = 2;


    /**
     * 广告销售模式: 未知广告
     */
    int AD_MODE_UNKNOWN = 0;
    /**
     * 广告销售模式: 视频广告
     */
    int AD_MODE_VIDEO = 4;



    /**
     * 广告销售模式: 穿山甲的小图广告
     */
    int AD_MODE_CSJ_SMALL_IMAGE = 0x3000002;

    /**
     * 广告销售模式: 穿山甲的大图广告
     */
    int AD_MODE_CSJ_LARGE_IMAGE = 0x3000003;

    /**
     * 广告销售模式: 穿山甲组图广告
     */
    int AD_MODE_CSJ_GROUP_IMAGE = 0x3000004;

    /**
     * 广告销售模式: 穿山甲的竖版大图广告
     */
    int AD_MODE_CSJ_VERTICAL_IMAGE = 0x3000010;



    /**
     * 广告销售模式: 百度的单图广告
     */
    int AD_MODE_BD_SINGLE_IMAGE = 0x8000002;

    /**
     * 广告销售模式: 百度的多图广告
     */
    int AD_MODE_BD_GROUP_IMAGE = 0x8000003;



    /**
     * 广告销售模式: 快手的单图广告
     */
    int AD_MODE_KS_SINGLE_IMAGE = 0xA000002;

    /**
     * 广告销售模式: 快手的多图广告
     */
    int AD_MODE_KS_GROUP_IMAGE = 0xA000003;


    /**
     * 广告销售模式: 优链汇的双图双标题广告
     */
    int AD_MODE_YLH_DOUBLEIMAGE_AND_DOUBLETXT = 0x2000001;

    /**
     * 广告销售模式: 优链汇的三张图广告
     */
    int AD_MODE_YLH_TRIPLEIMAGE = 0x2000003;

    /**
     * 广告销售模式: 优链汇的单图双标题广告
     */
    int AD_MODE_YLH_SINGLEIMAGE_AND_DOUBLETXT = 0x2000004;


    /**
     * 广告销售模式: 单文字广告（只返回文字标题,需要自行生成广告素材）
     */
    int AD_MODE_STARMSGAD_SINGLETXT = 0x1000001;

    /**
     * 广告销售模式: 单图广告
     */
    int AD_MODE_STARMSGAD_SINGLEIMAGE = 0x1000002;

    /**
     * 广告销售模式: 图和文字广告（返回文字跟单个图片信息）
     */
    int AD_MODE_STARMSGAD_TXT_AND_IMAGE = 0x1000003;

    /**
     * 该方法每次返回值都可能不一样
     *
     * @return 获取交互类型
     * @see #INTERACTION_TYPE_UNKNOWN
     * @see #INTERACTION_TYPE_DOWNLOAD
     * @see #INTERACTION_TYPE_BROWSER
     */
    int getInteractionType();

    /**
     * 在onNativeAdLoad()后获取，该方法每次返回值都可能不一样
     *
     * @return 获取广告销售模式
     */
    int getCreativeType();

    /**
     * @return 返回广告图标URL。
     */
    String getIconUrl();

    /**
     * @return 返回广告图片URL。
     */
    String getImageUrl();

    /**
     * @return 返回大图模式所有图片URL。
     */
    List<String> getImageUrls();

    /**
     * @return 返回广告图片的宽
     */
    int getWidth();

    /**
     * @return 返回广告图片的高
     */
    int getHeight();

    /**
     * @return 返回广告标题内容。
     */
    String getTitle();

    /**
     * @return 返回广告描述内容。
     */
    String getDesc();

    /**
     * @return 获取按钮文字信息
     */
    String getButtonText();

    /**
     * 设置应用下载弹窗关闭回调
     *
     * @param callBack 应用下载弹窗关闭回调
     */
    void setDownloadDialogCallBack(final NativeAd.DownloadDialogCallBack callBack);

    /**
     * 设置广告容器绑定
     *
     * @param binder 提供广告容器的对象
     */
    void setViewBinder(ViewBinder binder);

    /**
     * 注册广告view
     *
     * @param parent    广告展示根布局
     * @param clickView 广告view,可设置监听的view
     *                  所有View会被加入OnClick监听
     *                  回调onAdClicked()
     */
    void registerViewForInteraction(final ViewGroup parent, final View clickView);

    /**
     * 注册广告view
     *
     * @param parent         广告展示根布局
     * @param clickView      广告view,可设置监听的view
     *                       所有View会被加入OnClick监听
     *                       回调onAdClicked()
     * @param videoLayoutParams 一个`FrameLayout.LayoutParams`。如果提供，则会被用作创建承载视频视图的`FrameLayout`的布局参数，默认为全屏。
     */
    void registerViewForInteraction(final ViewGroup parent, final View clickView, FrameLayout.LayoutParams videoLayoutParams);

    /**
     * 注册广告view
     *
     * @param parent     广告展示根布局
     * @param clickViews 定点广告view,可设置监听的view
     *                   所有View会被加入OnClick监听
     *                   回调onAdClicked()
     */
    void registerViewForInteraction(final ViewGroup parent, final List<View> clickViews);

    /**
     * 注册广告view
     *
     * @param parent            广告展示根布局
     * @param clickViews        定点广告view,可设置监听的view
     *                          所有View会被加入OnClick监听
     *                          回调onAdClicked()
     * @param videoLayoutParams 一个`FrameLayout.LayoutParams`。如果提供，则会被用作创建承载视频视图的`FrameLayout`的布局参数，默认为全屏。
     */
    void registerViewForInteraction(final ViewGroup parent, final List<View> clickViews, FrameLayout.LayoutParams videoLayoutParams);

    /**
     * 注册广告view
     *
     * @param parent        广告展示根布局
     * @param clickViews    定点广告view,可设置监听的view
     *                      所有View会被加入OnClick监听
     *                      回调onAdClicked()
     * @param creativeViews 备用定点广告view,可设置监听的view
     */
    void registerViewForInteraction(final ViewGroup parent, final List<View> clickViews, final List<View> creativeViews);

    /**
     * 注册广告view
     *
     * @param parent        广告展示根布局
     * @param clickViews    定点广告view,可设置监听的view
     *                      所有View会被加入OnClick监听
     *                      回调onAdClicked()
     * @param creativeViews 备用定点广告view,可设置监听的view
     * @param videoLayoutParams  一个`FrameLayout.LayoutParams`。如果提供，则会被用作创建承载视频视图的`FrameLayout`的布局参数，默认为全屏。
    */
    void registerViewForInteraction(final ViewGroup parent, final List<View> clickViews, final List<View> creativeViews, FrameLayout.LayoutParams videoLayoutParams);


    /**
     * 获取广告发布平台
     *
     * @return 广告发布平台
     */
    UnionType getUnionType();


    /**
     * 获取广告视频view
     *
     * @return 返回广告视频view，需要自行添加到布局中。
     */
    View getVideoView();

    /**
     * 获取视频服务器的url
     *
     * @return 获取视频服务器的url
     */
    String getVideoUrl();

    /**
     * 获取视频总时长
     *
     * @return 获取视频总时长
     */
    int getDuration();

    /**
     * 开始播放视频。
     */
    void startVideo();

    /**
     * 停止播放视频。
     */
    void stopVideo();

    /**
     * 暂停视频播放。
     */
    void pauseVideo();

    /**
     * 恢复视频播放。必须在paused状态下才能恢复视频播放。
     */
    void resumeVideo();

    /**
     * 恢复广告。
     */
    void resume();


    /**
     * 视频播放配置.
     *
     * @param option 详情见{@link VideoOption}
     */
    void setVideoOption(VideoOption option);

    /**
     * 获取视频宽度
     *
     * @return 视频宽度
     */
    int getVideoWidth();

    /**
     * 获取视频高度
     *
     * @return 视频高度
     */
    int getVideoHeight();

    /**
     * 广告logo图片路径
     *
     * @return 广告logo图片路径
     */
    String getAdLogoUrl();

    /**
     * 广告logo图片Bitmap
     *
     * @return 广告logo图片Bitmap
     */
    Bitmap getAdLogo();

    /**
     * 暂停应用下载
     */
    void pauseAppDownload();

    /**
     * 继续应用下载
     */
    void resumeAppDownload();

    /**
     * 获取html代码片段。
     *
     * @return html代码片段。
     */
    String getHtmlSnippet();

    /**
     * 原生视频播放状态监听器。
     *
     * @param li 原生视频播放状态监听器。
     */
    void setNativeVideoListener(NativeVideoListener li);

    /**
     * 广告状态监听器。
     *
     * @param li 广告状态监听器。
     */
    void setNativeStatusChangeListener(NativeAd.NativeStatusChangeListener li);

    /**
     * 获取应用名称
     *
     * @return 应用名称
     */
    String getAppName();

    /**
     * 获取app包大小
     *
     * @return 包大小
     */
    long getAppPackageSize();

    /**
     * 获取app版本名
     *
     * @return app版本名
     */
    String getAppVersion();

    /**
     * 获取应用开发者
     *
     * @return 应用开发者
     */
    String getDeveloperName();

    /**
     * 获取应用权限信息
     *
     * @return 应用权限信息
     */
    String getPermissionsInfo();

    /**
     * 获取应用权限page链接，获取了应用权限链接信息则不需要再调用getPermissionsInfo方法
     *
     * @return 权限page链接
     */
    String getPermissionsUrl();

    /**
     * 获取应用隐私协议page链接
     *
     * @return 隐私协议page链接
     */
    String getPrivacyUrl();

    /**
     * 获取应用功能介绍链接
     *
     * @return 应用功能介绍链接
     */
    String getDescriptionUrl();

    /**
     * 获取监管者信息
     *
     * @return 监管者信息
     */
    String getIcpNumber();

    /**
     * 获取应用状态
     *
     * @return 0-未知，1-已安装, 4-下载中，8-下载完成，16-下载失败，32-下载暂停
     */
    int getDownloadStatus();

    /**
     * 获取下载进度
     *
     * @return 进度，百分比
     */
    int getProgress();

    /**
     * 获取应用权限信息
     *
     * @return 应用权限信息K-V
     */
    Map<String, String> getPermissionsMap();

    /**
     * 获取广告可扩展信息
     *
     * @return 广告可扩展信息K-V
     */
    @Override
    Map<String, Object> getExtraInfo();


    /**
     * 释放广告数据
     */
    void destroy();


    /**
     * 应用下载弹窗关闭回调
     */
    interface DownloadDialogCallBack {
        /**
         * Fired when the download confirm dialog set by setDownloadDialogCallBack is closed.
         */
        void onDownloadDialogClose();
    }

    /**
     * 视频播放状态监听器
     */
    interface NativeVideoListener {

        /**
         * 视频playcompletion状态更改回调。
         */
        void onVideoComplete();

        /**
         * 视频error状态更改回调。
         */
        void onVideoError(int what, int extra, String msg);

        /**
         * 视频loaded状态更改回调。
         */
        void onVideoLoad();

        /**
         * 视频start状态更改回调。
         */
        void onVideoStart();

        /**
         * 视频pause状态更改回调。
         */
        void onVideoPause();

        /**
         * 视频resume状态更改回调。
         */
        void onVideoResume();

        /**
         * 视频stop状态更改回调。
         */
        void onVideoStop();

        /**
         * 视频clicked状态更改回调
         */
        void onVideoClicked();
    }

    /**
     * Native广告状态监听器接口。
     */
    interface NativeStatusChangeListener {
        /**
         * 应用状态更改回调。
         */
        void onAdStatusChanged();
    }


    /**
     * Supplies the container the ad is placed in; each ad request needs its own container, never a
     * shared one.
     */
    interface ViewBinder {

        /**
         * 获取广告容器，需要放置广告的容器对象
         * 每个广告请求的容器需要是单独的。
         *
         */
        View getCustomNativeContainer();
    }

    /**
     * 应用状态类型
     */
    interface DownloadStatus {
        /**
         * 应用状态-未知
         */
        int STATUS_UNKNOWN = 0;
        /**
         * 应用状态-已安装
         */
        int STATUS_INSTALLED = 1;
        /**
         * 应用状态-下载中
         */
        int STATUS_DOWNLOADING = 1 << 2;
        /**
         * 应用状态-下载完成
         */
        int STATUS_DOWNLOAD_FINISHED = 1 << 3;
        /**
         * 应用状态-下载失败
         */
        int STATUS_DOWNLOAD_FAILED = 1 << 4;
        /**
         * 应用状态-下载暂停
         */
        int STATUS_DOWNLOAD_PAUSED = 1 << 5;
    }

    /**
     * 广告发布平台
     */
    enum UnionType {

        /**
         * 未知
         */
        UNKNOWN,
        /**
         * ADX
         */
        ADX,
        /**
         * 广点通（腾讯优量汇）类型
         */
        GDT,
        /**
         * 头条（穿山甲）类型
         */
        CSJ,
        /**
         * 快手類型
         */
        KS,
        /**
         * 百度广告类型
         */
        BAIDU,
        /**
         * 京东广告
         */
        JD,
        /**
         * 华为广告
         */
        HUAWEI,
        /**
         * KOA广告
         */
        YKY,
        /**
         * GM广点通（广点通聚合）类型
         */
        GM,
        /**
         *爱奇艺
         */
        IQY,
        /**
         * Enum order gives the ordinals, so add new platforms at the end if ordinals are stored or
         * compared.
         */
        SIG;
        UnionType() {
        }
    }
}
