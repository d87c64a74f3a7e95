/*
 * Holds the data of one ad response and turns a click on it into reports and an action. onClicked
 * reports the click, either at once or after interval_time, then calls clickToDownload. That
 * method tries, in order, a deep link, a quick app or market link, a download through
 * handleDstLink and download(), and finally the landing page. A main-thread Handler shared by
 * these methods runs the delayed work: the 5000 ms deep link check, delayed click reports and
 * posted click tasks. Tracking URLs in event_tracks and conv_tracks are fired by event code.
 * destroy first sends out any pending delayed click, then drops the download listener and the
 * context.
 */
package com.galtedor.adsdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;

import com.galtedor.adsdk.DownloadDialogActivity;
import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.MhTransparentActivity;
import com.galtedor.adsdk.R;
import com.galtedor.adsdk.WebViewActivity;
import com.galtedor.adsdk.bean.AdBean;
import com.galtedor.adsdk.bean.ClickTaskInfo;
import com.galtedor.adsdk.bean.FlowerConfig;
import com.galtedor.adsdk.bean.ShakeInfo;
import com.galtedor.adsdk.bean.TouchData;
import com.galtedor.adsdk.comm.AdActionHelper;
import com.galtedor.adsdk.comm.AdInteractionRules;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.comm.AppLauncher;
import com.galtedor.adsdk.comm.ApkInstaller;
import com.galtedor.adsdk.comm.ClickTracker;
import com.galtedor.adsdk.comm.ConfigUtils;
import com.galtedor.adsdk.comm.ContextUtils2;
import com.galtedor.adsdk.comm.DeepLinkTracker;
import com.galtedor.adsdk.comm.DownloadEventDispatcher;
import com.galtedor.adsdk.comm.LogoUtils;
import com.galtedor.adsdk.comm.NetworkUtils;
import com.galtedor.adsdk.comm.PackageUtils;
import com.galtedor.adsdk.comm.PixelReporter;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.comm.ViewUtils;
import com.galtedor.adsdk.download.DownloadListener;
import com.galtedor.adsdk.download.DownloadManager;
import com.galtedor.adsdk.download.DownloadReporter;
import com.galtedor.adsdk.download.TaskRegistry;
import com.galtedor.adsdk.view.popup.ConfirmDialog;
import com.galtedor.adsdk.view.ext.MhDownloadCancelDialog;
import com.galtedor.okdownload.h_2;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * The public snake_case fields are read and written directly by other code. The string getters
 * below map null or empty values to "", so they never return null.
 */
public class BaseAdData {
    /**
     * Values for mADType. Only VIDEO changes behavior here: it switches getWidth, getHeight and
     * getMhFlowerInfo to the video fields, and EXPRESS and IMAGE both use the image fields.
     */
    public static final int EXPRESS = 2;
    public static final int IMAGE = 0;
    public static final int VIDEO = 1;
    /**
     * Values for mShowFlowerAnimationType, whose default of -1 matches FLOWER_ANIMATION_NULL.
     */
    public static final int FLOWER_ANIMATION_NULL = -1;
    public static final int FLOWER_ANIMATION_0 = 0;
    public static final int FLOWER_ANIMATION_1 = 1;
    /**
     * Values for the two download confirm configs. The code here only tests them against 1, so -1
     * (unset) and 0 behave the same.
     */
    public static final int DOWNLOAD_CONFIRM_NULL = -1;
    public static final int DOWNLOAD_CONFIRM_0 = 0;
    public static final int DOWNLOAD_CONFIRM_1 = 1;
    private static final String APK_SUFFIX = ".apk";
    private static final String TAG = GaltedorSDK.TAG + BaseAdData.class.getSimpleName();
    /**
     * Handler message codes. The delay for MSG_TRACK_DEEP is fixed at 5000 ms, MSG_DELAY_CLICK
     * uses interval_time and MSG_REPORT_CLICK uses ConfigUtils.getReportDelay().
     */
    private static final int MSG_TRACK_DEEP = 1;
    private static final int MSG_TRACK_DEEP_INTERCEPT = 77;
    private static final int MSG_REPORT_CLICK = 301;
    private final static int MSG_DELAY_CLICK = 3002;
    protected Context mContext;
    /**
     * Only 0 and 1 lead to click reporting and a click action in onClicked. Value 1 also means
     * isDownloadType, and it switches clickToDownload to the market and download path.
     */
    public int interact_type;
    public int exit_confirm;
    public String appstore_package_name;
    public String download_url;
    public String ad_id;
    public String action;
    public String deep_link;
    public String quick_app_link;
    public String landpage_url;
    public String market_url;
    public String skip;
    public String demand_app_id;
    public String demand_pos_id;
    public int demand_ecpm;
    public String package_name;
    public String app_name;
    public String icon_url;
    public int crt_type;
    public int market_dp;
    public int magic_region;
    public int mgad_event;
    public int tacking_type;
    public int dp_h5_cfg_value;
    public int video_height;
    public int video_width;
    public String video_url;
    public String title;
    public String description;
    public String ua;
    public List<String> impression_link = new ArrayList<>();
    /**
     * Passed as the URL list to DeepLinkTracker.reportClick, on both the immediate and the delayed
     * click path.
     */
    public List<String> click_link = new ArrayList<>();
    public String img_url;
    public int imageWidth;
    public int imageHeight;
    public String app_version;
    public List<String> install_package_name;
    public String quickapp_store_pkg;
    /**
     * Its effectType is read as follows: 3 by isShakeInterfaceEffect and getShakeInfo, 4 by
     * isClickShakeInterfaceEffect, and 5 or 6 by isWiggleInterfaceEffect.
     */
    private AdBean mAdEffectInfo;
    /**
     * The most recent delayed click. refreshClRun keeps it so it can resend the click without
     * waiting.
     */
    private ClickReportInfo mClickReportInfo;
    private int download_reason = 1;
    public String cover_url;

    public int logo_style;
    public String privacy_url = "";
    public String permission = "";
    public String permission_url = "";
    public String publisher = "";
    public String appinfo = "";
    public String appinfo_url = "";
    public String preload_ttl;
    public List<String> filter_package_name;
    public String video_type;
    public int interval_time;
    public String replace_adid_sim_xy_default_value = "-999";
    public int click_max_limit = 1;
    public int exp_max_limit = 1;
    public int duration;
    public String req_width;
    public String req_height;
    public int package_size;
    public String mime_type;
    public int is_logic_pixel;
    public int direction;
    public boolean is_full_screen_interstitial;
    public boolean is_mute;
    public boolean is_mute_visible = true;
    public String video_length;
    public String win_notice_url;
    public String loss_notice_url;
    public List<EventTrack> event_tracks = new ArrayList<>();
    public List<ConvTrack> conv_tracks = new ArrayList<>();
    /**
     * -1 means unset. Both configs only take effect when equal to 1, in the isShow*DownloadConfirm
     * methods and in isDownloadConfirmOpen.
     */
    private int mDownloadConfirmConfig = -1;
    private int mDownloadConfirmNormalConfig = -1;
    /**
     * A value of 1 forces autoplay. Any other value, including the -1 default, leaves the choice
     * to the Wi-Fi check in isAutoPlayVideo.
     */
    private int mAdAutoPlayType = -1;
    /**
     * Set by handleDstLink before any launch or download. While it is true, both
     * isShow*DownloadConfirm methods return false, so the confirm dialog is not offered again
     * until cancelClickDownloadConfirm clears the flag.
     */
    private boolean isClickDownloadConfirm = false;
    private int mEcpm;
    private int serverPrice;
    protected int mADType = IMAGE;
    /**
     * Written together by setFlowerAnimationType and read crosswise by getMhFlowerInfo. The
     * *_duration_time fields become the start time and the *_trigger_time fields become the show
     * duration.
     */
    private int mShowFlowerAnimationType = -1;
    private int flower_image_duration_time;
    private int flower_video_duration_time;
    private int flower_image_trigger_time;
    private int flower_video_trigger_time;
    private int downloadState = 0;
    /**
     * Stored by registerInnerDownloadListener. It is registered with DownloadReporter under the
     * download URL only when download() or showDownloadConfirm() runs.
     */
    private DownloadListener mhDownloadListener;
    public String endcard_url;
    public String endcard_html;
    public int endcard_range;
    public int mhAdType;
    public int magic_type = 0;
    public int is_magic = 0;
    public boolean isShowDownloadNotify = true;
    public int is_magic_close_replace_click;
    public int skip_min_time;
    private int adExtType;
    private boolean isHasDelayRunnable;
    private int extsdk_interaction_type;
    /**
     * Bound to the main looper, so every case runs on the UI thread. Any exception thrown inside a
     * case is caught and dropped without a log.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try{
                switch (msg.what) {
                    case MSG_TRACK_DEEP:
                        // This runs 5000 ms after a deep link, quick app or market launch. If
                        // PackageUtils.isForeground still holds then, failure with code "3" is
                        // reported, otherwise success.
                        if (PackageUtils.isForeground(mContext)) {
                            onTrackDeepLinkFailed("3");
                        } else {
                            onTrackDeepLinkOK();
                        }
                        break;
                    case MSG_TRACK_DEEP_INTERCEPT:
                        // Expects obj to be an AdEventMessage. Any other type throws
                        // ClassCastException, which the catch below swallows.
                        AdEventMessage reportMessage = (AdEventMessage) msg.obj;
                        DownloadEventDispatcher.getInstance().dispatch(reportMessage);
                        break;
                    case MSG_REPORT_CLICK:
                        if (msg.obj != null) {
                            ClickTaskInfo reportInfo = (ClickTaskInfo) msg.obj;
                            // Reports a click using the ad's own size and an invalid touch,
                            // through innerReportClick with needDelayXy false. The report
                            // therefore goes out at once, and no deep link, download or page is
                            // opened.
                            innerReportClick(getWidth(), getHeight(), TouchData.createInvalid(), reportInfo.clickData, reportInfo.clickExtra, false);
                        }
                        break;
                    case MSG_DELAY_CLICK:
                        if (msg.obj != null) {
                            ClickReportInfo clickReportInfo = (ClickReportInfo) msg.obj;
                            AdLog.d(TAG,"click delay report");
                            // Uses the coordinates and touch captured when the click happened, not
                            // values current at delivery. This path also runs earlier than planned
                            // when refreshClRun resends the message.
                            DeepLinkTracker.reportClick(ContextUtils2.getApplicationContext(mContext), BaseAdData.this, clickReportInfo.x, clickReportInfo.y, clickReportInfo.touch, click_link, clickReportInfo.clickData, clickReportInfo.clickExtra);
                        }
                        break;
                }
            }catch (Exception e){

            }
        }
    };

    /**
     * The context is used for launching activities, checking packages and network state, and
     * sending tracking requests.
     */
    public BaseAdData(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * refreshClRun must come first so that a pending delayed click still goes out. The listener is
     * then removed under the same download URL key it was registered with, and the context is
     * cleared last.
     */
    public void destroy() {
        refreshClRun();
        unregisterInnerDownloadListener();
        mContext = null;
    }

    /**
     * BaseAdData does not override hashCode, so this is Object's identity hash. Two instances
     * built for the same ad_id get different identities.
     */
    public int getIdentity() {
        return hashCode();
    }

    public int getAdType() {
        return mADType;
    }

    @Keep
    public int getImageWidth() {
        return imageWidth;
    }

    @Keep
    public int getImageHeight() {
        return imageHeight;
    }

    @Keep
    public int getVideoWidth() {
        return video_width;
    }

    @Keep
    public int getVideoHeight() {
        return video_height;
    }

    public void setAdType(int adType) {
        this.mADType = adType;
    }

    public boolean isVideo() {
        return mADType == VIDEO;
    }

    @Keep
    public int getWidth() {
        // Chooses the dimensions by mADType. An EXPRESS or IMAGE ad returns imageWidth even when
        // video_width is set.
        if (isVideo()) {
            return getVideoWidth();
        }
        return getImageWidth();
    }

    @Keep
    public int getHeight() {
        if (isVideo()) {
            return getVideoHeight();
        }
        return getImageHeight();
    }

    /**
     * Returns "" for null or empty, so callers can concatenate or display the result without a
     * null check.
     */
    public String getImgUrl() {
        String url = "";
        if (!TextUtils.isEmpty(img_url)) {
            url = img_url;
        }
        return url;
    }

    public void setImageUrl(String img_url) {
        this.img_url = img_url;
    }

    public String getAppVersion() {
        String version = "";
        if (!TextUtils.isEmpty(app_version)) {
            version = app_version;
        }
        return version;
    }

    public String getAppName() {
        String name = "";
        if (!TextUtils.isEmpty(app_name)) {
            name = app_name;
        }
        return name;
    }

    public int getAppPackSize() {
        return package_size;
    }

    public String getTitle() {
        String desc = "";
        if (!TextUtils.isEmpty(title)) {
            desc = title;
        }
        return desc;
    }

    public String getDesc() {
        String desc = "";
        if (!TextUtils.isEmpty(description)) {
            desc = description;
        }
        return desc;
    }

    public String getActionDescription() {
        // Falls back to AdActionHelper's default action label when the server sent no action text.
        return TextUtils.isEmpty(action) ? AdActionHelper.getDefaultAction(this) : action;
    }

    public String getVideoUrl() {
        String url = "";
        if (!TextUtils.isEmpty(video_url)) {
            url = video_url;
        }
        return url;
    }

    public String getVideoCoverUrl() {
        return TextUtils.isEmpty(cover_url) ? "" : cover_url;
    }

    public int getAdLogoImageDrawableRes() {
        return LogoUtils.getLogoImageDrawableRes(logo_style);
    }

    @DrawableRes
    public int getAdLogoDrawableRes() {
        return LogoUtils.getLogoDrawableRes(logo_style);
    }

    public String getAdLogoName() {
        return LogoUtils.getLogoName(logo_style);
    }

    public String getPrivacyUrl() {
        return TextUtils.isEmpty(privacy_url) ? "" : privacy_url;
    }

    public String getPermission() {
        return TextUtils.isEmpty(permission) ? "" : permission;
    }

    public String getPermissionUrl() {
        return TextUtils.isEmpty(permission_url) ? "" : permission_url;
    }

    public String getPublisher() {
        return TextUtils.isEmpty(publisher) ? "" : publisher;
    }

    public String getAppInfo() {
        String info = "";
        if (!TextUtils.isEmpty(appinfo)) {
            info = appinfo;
        }
        return info;
    }

    public String getAppInfoUrl() {
        String url = "";
        if (!TextUtils.isEmpty(appinfo_url)) {
            url = appinfo_url;
        }
        return url;
    }

    public String getLandPageUrl() {
        String url = "";
        if (!TextUtils.isEmpty(landpage_url)) {
            url = landpage_url;
        }
        return url;
    }

    @Keep
    public String getDownloadUrl() {
        String url = "";
        if (!TextUtils.isEmpty(download_url)) {
            url = download_url;
        }
        return url;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /** Tracking type 2: the download goes through the landing page, not directly. */
    public boolean isTracking() {
        return tacking_type == 2;
    }

    /**
     * Also disables the deep-link-plus-page mode in clickToDownload, because type 1 clicks handle
     * the deep link themselves.
     */
    public boolean isDownloadType() {
        return interact_type == 1;
    }

    public String getIconUrl() {
        String url = "";
        if (!TextUtils.isEmpty(icon_url)) {
            url = icon_url;
        }
        return url;
    }

    public String getPackage() {
        String url = "";
        if (!TextUtils.isEmpty(package_name)) {
            url = package_name;
        }
        return url;
    }

    @Keep
    public h_2.a_2 getDownloadTaskState(){
        // The task state is looked up by download URL. isDownloading and isFilterTacking use the
        // same registry key.
        return TaskRegistry.getInstance().getTaskState(getDownloadUrl());
    }

    public int getEcpm() {
        return mEcpm;
    }

    public void setEcpm(int ecpm) {
        this.mEcpm = ecpm;
    }

    public int getServerPrice() {
        return serverPrice;
    }

    public void setServerPrice(int serverPrice) {
        this.serverPrice = serverPrice;
    }

    public void setMobileNetworkAutoPlay(int autoPlayType) {
        mAdAutoPlayType = autoPlayType;
    }

    public void setAutoPlay() {
        mAdAutoPlayType = 1;
    }

    /**
     * Example: with the default of -1, the video autoplays on Wi-Fi and does not on a mobile
     * network. After setAutoPlay, it autoplays on any network.
     */
    public boolean isAutoPlayVideo() {
        if (mAdAutoPlayType == 1) {
            return true;
        }
        return NetworkUtils.isWifi(mContext);
    }

    public void setMute(boolean mute) {
        this.is_mute = mute;
    }

    public void setMuteVisible(boolean muteVisible) {
        this.is_mute_visible = muteVisible;
        AdLog.d(TAG,"setMuteVisible=="+is_mute_visible);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Lets a caller supply a context again, for example after destroy has set it to null.
     */
    public void setBaseAdDataContext(Context context) {
        this.mContext = context;
    }

    public void setDownloadConfirmConfig(int config) {
        this.mDownloadConfirmConfig = config;
    }

    public void setDownloadConfirmNormalConfig(int normalConfig) {
        this.mDownloadConfirmNormalConfig = normalConfig;
    }

    /**
     * Setting the config to 0 only turns off the first branch of isShowDownloadConfirm. The
     * mobile-network branch can still return true.
     */
    public void closeDownloadConfirmConfig() {
        mDownloadConfirmConfig = 0;
    }

    /**
     * Example: config -1 on a mobile network, no running task and the package not installed
     * returns true. The same case on Wi-Fi returns false. With config 1, an uninstalled package
     * returns true on any network, until isClickDownloadConfirm is set.
     */
    public boolean isShowDownloadConfirm() {
        if (!isClickDownloadConfirm) {
            if (mDownloadConfirmConfig == 1 && !isPkgInstall()) {
                AdLog.d("MhDownload", "---pkg----" + package_name + " not install");
                return true;
            } else if (NetworkUtils.isMobileNetwork(mContext) && !isDownloading() && !isPkgInstall()) {
                AdLog.d("MhDownload", "-mobile net --pkg----" + package_name + " not install");
                return true;
            }
        }
        return false;
    }

    /**
     * Same rules as isShowDownloadConfirm, but driven by the normal config. Both share the
     * isClickDownloadConfirm flag.
     */
    public boolean isShowNormalDownloadConfirm() {
        if (!isClickDownloadConfirm) {
            if (mDownloadConfirmNormalConfig == 1 && !isPkgInstall()) {
                AdLog.d("MhDownload", "---pkg----" + package_name + " not install");
                return true;
            } else if (NetworkUtils.isMobileNetwork(mContext) && !isDownloading() && !isPkgInstall()) {
                AdLog.d("MhDownload", "-mobile net --pkg----" + package_name + " not install");
                return true;
            }
        }
        return false;
    }

    protected boolean isPkgInstall() {
        // Checks package_name as stored. It does not use the package that handleDstLink may derive
        // from the fsname query parameter.
        return PackageUtils.isInstalled(mContext, package_name);
    }

    @Keep
    public boolean isDownloading() {
        // Only RUNNING counts. An IDLE or finished task reads as not downloading.
        h_2.a_2 state = TaskRegistry.getInstance().getTaskState(getDownloadUrl());
        return state == h_2.a_2.RUNNING;
    }

    public void setIsClickDownloadConfirm() {
        this.isClickDownloadConfirm = true;
    }

    public void cancelClickDownloadConfirm() {
        this.isClickDownloadConfirm = false;
    }

    public void downloadAppAuto() {
        // Arguments map to handleDstLink's isNeedWifi=true, boostNetWork=false and
        // isClickEff=true, so download() uses downloadPaused.
        handleDstLink(getDownloadUrl(), true, false, true);
    }

    public void downloadAppSkipWifi() {
        // Same as downloadAppAuto but with boostNetWork true, which is passed on to
        // downloadPaused.
        handleDstLink(getDownloadUrl(), true, true, true);
    }

    public void downloadApp() {
        // isNeedWifi false with isClickEff true makes download() call downloadWithFlag.
        handleDstLink(getDownloadUrl(), false, false, true);
    }

    @Keep
    public void cancelDownload() {
        // Does nothing when there is no download URL, since the URL is the task key.
        if (!TextUtils.isEmpty(getDownloadUrl())) {
            DownloadManager.getInstance().cancel(getDownloadUrl());
        }
    }

    public AdBean getInterfaceEffect() {
        return mAdEffectInfo;
    }

    public void sendWinNotification(int ecpm) {

    }

    public void sendLossNotification(int winEcpm, int lossReason) {

    }

    /**
     * Passing null clears all interaction effects, and every is*InterfaceEffect check then returns
     * false.
     */
    public void setInteractionEffect(AdBean adEffectInfo) {
        this.mAdEffectInfo = adEffectInfo;
        if (adEffectInfo != null) {
            AdLog.d(TAG, "setInteractionEffect interactionType=" + mAdEffectInfo.effectType);
        }
    }

    @Keep
    public boolean isShakeInterfaceEffect() {
        if (mAdEffectInfo != null) {
            AdLog.d(TAG,"type="+mAdEffectInfo.effectType);
        }
        return mAdEffectInfo != null && mAdEffectInfo.effectType == 3;
    }

    @Keep
    public boolean isClickShakeInterfaceEffect() {
        return mAdEffectInfo != null && mAdEffectInfo.effectType == 4;
    }

    public ShakeInfo getShakeInfo() {
        // Outside the shake effect it returns a fixed ShakeInfo(0, 0, 1, 1), built with the
        // four-argument constructor.
        return (mAdEffectInfo != null && mAdEffectInfo.effectType == 3) ?
                new ShakeInfo(mAdEffectInfo.strengthX,
                        mAdEffectInfo.strengthY,
                        mAdEffectInfo.durationMs,
                        mAdEffectInfo.intervalMs,
                        AdInteractionRules.getShakeParams(this)) :
                new ShakeInfo(0, 0, 1, 1);
    }

    @Keep
    public boolean isWiggleInterfaceEffect() {
        if (mAdEffectInfo != null) {
            AdLog.d(TAG,"type="+mAdEffectInfo.effectType);
        }
        return mAdEffectInfo != null && (mAdEffectInfo.effectType == 6 || mAdEffectInfo.effectType == 5);
    }

    /**
     * Example: after setFlowerAnimationType(1, 3, 5, 7, 9), an image ad gets FlowerConfig(1, start
     * 3, show 7) and a video ad gets FlowerConfig(1, start 5, show 9).
     */
    public FlowerConfig getMhFlowerInfo() {
        int showDuration;
        int startTime;
        if (isVideo()) {
            showDuration = flower_video_trigger_time;
            startTime = flower_video_duration_time;
        } else {
            showDuration = flower_image_trigger_time;
            startTime = flower_image_duration_time;
        }
        return new FlowerConfig(
                mShowFlowerAnimationType,
                startTime,
                showDuration);
    }

    /**
     * showDuration is stored as the image duration and startTime as the video duration.
     * getMhFlowerInfo later reads each of them as a start time.
     */
    public void setFlowerAnimationType(int flowerAnimationType, int showDuration, int startTime, int imageTime, int videoTime) {
        this.mShowFlowerAnimationType = flowerAnimationType;
        this.flower_image_duration_time = showDuration;
        this.flower_video_duration_time = startTime;
        this.flower_image_trigger_time = imageTime;
        this.flower_video_trigger_time = videoTime;
    }

    public void onTrackVideoStart() {
        SdkLog.i(TAG, "onTrackVideoStart start");
        try {
            // Every URL of every entry whose code matches is reported, so a repeated URL is
            // requested twice. One exception, such as a null urls list, stops the remaining
            // reports.
            int len = event_tracks.size();
            for (int i = 0; i < len; i++) {
                EventTrack eventTrack = event_tracks.get(i);
                if (eventTrack.code == AdEvent.VIDEO_START.getCode()) {
                    for (int j = 0; j < eventTrack.urls.size(); j++) {
                        AdLog.d(TAG, "onTrackVideoStart =" + eventTrack.urls.get(j));
                        DeepLinkTracker.report(mContext, eventTrack.urls.get(j), ua);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTrackVideoEnd() {
        try {
            SdkLog.i(TAG, "onTrackVideoEnd end");
            int len = event_tracks.size();
            for (int i = 0; i < len; i++) {
                EventTrack eventTrack = event_tracks.get(i);
                if (eventTrack.code == AdEvent.VIDEO_FINISH.getCode()) {
                    for (int j = 0; j < eventTrack.urls.size(); j++) {
                        AdLog.d(TAG, "onTrackVideoEnd =" + eventTrack.urls.get(j));
                        DeepLinkTracker.report(mContext, eventTrack.urls.get(j), ua);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches conv_tracks, not event_tracks, by the event's code. Unlike the other trackers, it
     * skips empty URLs instead of passing them on.
     */
    public void onTrackDownload(AdEvent event){
        try {
            AdLog.d("MhDownload", "onTrackDownload  type=" + event.toString());
            int len = conv_tracks.size();
            for (int i = 0; i < len; i++) {
                ConvTrack convTrack = conv_tracks.get(i);
                int type = event.getCode();
                if (convTrack.code == type) {
                    for (int j = 0; j < convTrack.urls.size(); j++) {
                        String adUrl = convTrack.urls.get(j);
                        AdLog.d("MhDownload", "onTrackDownload  type=" + type + "   url==" + adUrl);
                        if (!TextUtils.isEmpty(adUrl)) {
                            DeepLinkTracker.report(mContext, adUrl, ua);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scan as onTrackVideoStart for VIDEO_CLOSE, without per-URL logging.
     */
    public void onTrackVideoClose() {
        try {
            int len = event_tracks.size();
            for (int i = 0; i < len; i++) {
                EventTrack eventTrack = event_tracks.get(i);
                if (eventTrack.code == AdEvent.VIDEO_CLOSE.getCode()) {
                    for (int j = 0; j < eventTrack.urls.size(); j++) {
                        DeepLinkTracker.report(mContext, eventTrack.urls.get(j), ua);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults: no network boost, Wi-Fi check kept, click action run, treated as a click-area hit,
     * and the report delayed by interval_time.
     */
    public void onClicked(int viewWidth, int viewHeight, TouchData touchData, String clickData, String clickExtra) {
        onClicked(viewWidth, viewHeight, touchData, clickData, clickExtra, false, false, true, true, true);
    }

    /**
     * Always runs the click action and delays the report. Only the network flags and isClickEff
     * come from the caller.
     */
    public void onClicked(int viewWidth, int viewHeight, TouchData touchData, String clickData, String clickExtra,
                          boolean boostNetWork, boolean skipWifiCheck, boolean isClickEff) {
        onClicked(viewWidth, viewHeight, touchData, clickData, clickExtra, boostNetWork, skipWifiCheck, true, isClickEff, true);
    }

    /**
     * ClickTracker and PixelReporter run for every interact_type. Click-link reporting and the
     * click action follow only for types 0 and 1.
     */
    public void onClicked(int viewWidth, int viewHeight, TouchData touchData, String clickData, String clickExtra,
                          boolean boostNetWork, boolean skipWifiCheck, boolean isNeedReportClick, boolean isClickEff, boolean needDelayXy) {
        SdkLog.i(TAG, "onClicked report");
        try {
            TouchData touch = null;
            if (touchData != null) {
                // The copy, not the caller's object, is what the trackers and any delayed report
                // receive. It stays null when no touch was given.
                touch = touchData.copy();
            } else {
                SdkLog.w(TAG, "click info is null");
            }
            ClickPosition clickPosition = new ClickPosition(viewWidth, viewHeight);
            ClickTracker.trackClick(mContext, this, touch);
            PixelReporter.report(mContext, clickPosition, touch, is_logic_pixel);
            int x = clickPosition.x;
            int y = clickPosition.y;
            // Other interaction types stop after the click and pixel trackers.
            if (interact_type == 0 || interact_type == 1) {
                if (needDelayXy) {
                    // Only one delayed click can be pending. A second click within interval_time
                    // is not reported, but its click action below still runs.
                    if (!mHandler.hasMessages(MSG_DELAY_CLICK)) {
                        AdLog.d(TAG,"click delay after="+interval_time);
                        ClickReportInfo clickReportInfo = new ClickReportInfo(x,y,touch,clickData,clickExtra);
                        Message message = new Message();
                        message.what = MSG_DELAY_CLICK;
                        message.obj = clickReportInfo;
                        // Kept so that refreshClRun can resend this click at once when the ad is
                        // destroyed.
                        mClickReportInfo = clickReportInfo;
                        mHandler.sendMessageDelayed(message,interval_time);
                    }else{
                        AdLog.w(TAG,"click delay has ignore");
                    }
                } else{
                    // The immediate path passes the raw view size, while the delayed path passes
                    // clickPosition's x and y.
                    DeepLinkTracker.reportClick(mContext, this, viewWidth, viewHeight, touch, click_link, clickData, clickExtra);
                }
                // Despite its name, this flag gates the click action, not the report. When it is
                // false, as it is from innerReportClick, the click is only reported.
                if(isNeedReportClick){
                    clickToDownload(boostNetWork, skipWifiCheck, isClickEff);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a click without any action. The isHasDelayRunnable argument becomes needDelayXy, so
     * true delays the report by interval_time and false sends it at once.
     */
    protected void innerReportClick(int viewWidth, int viewHeight, TouchData touchData, String clickData, String clickExtra,
                                    boolean isHasDelayRunnable) {
        onClicked(viewWidth, viewHeight, touchData, clickData, clickExtra, false, false, false, true, isHasDelayRunnable);
    }

    /**
     * Tries in order: deep link (or the deep-link-plus-page mode), a quick app for type 0 or the
     * market for type 1, then the download URL for type 1, then the landing page. The first step
     * that launches something returns.
     */
    private void clickToDownload(boolean boostNetWork, boolean skipWifiCheck, boolean isClickEff) {
        AdLog.d(TAG, "deep link: " + deep_link);

        // The combined deep link and page mode applies only to non-download ads.
        boolean isDpH5 = dp_h5_cfg_value == 1;
        if (interact_type == 1) {
            isDpH5 = false;
        }

        boolean isExistDeepLink = true;
        try {
            if (deep_link != null && deep_link.length() > 0) {

                if (isDpH5) {
                    SdkLog.w(TAG, "deep link and isDpH5 return");
                    // Hands both the landing page and the deep link to a transparent activity, and
                    // nothing else is tried.
                    toH5(true);
                    SdkLog.i(TAG, "dp + h5");
                    return;
                }

                try {
                    // A failed start, including no app handling the link or a null context, is
                    // reported with code "2". isExistDeepLink stays true, so the quick app and
                    // market steps are skipped and only the download or page steps remain.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(deep_link));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    // The launch counts as successful only if this app has left the foreground
                    // 5000 ms later.
                    mHandler.sendEmptyMessageDelayed(MSG_TRACK_DEEP, 5000);
                    SdkLog.i(TAG, "dp success");
                    return;
                } catch (Throwable t) {
                    try {
                        SdkLog.e(TAG, "startActivity Throwable", t);
                        onTrackDeepLinkFailed("2");
                    } catch (Throwable e) {
                        SdkLog.e(TAG, "deep link Throwable", e);
                        onTrackDeepLinkFailed("3");
                    }
                }
            } else {
                isExistDeepLink = false;
            }
            SdkLog.i(TAG, "int type=" + interact_type);

            // Type 0 ends in toH5 whatever the landing page URL holds. Type 1 instead returns when
            // that URL is empty.
            if (interact_type == 0) {
                AdLog.d(TAG,"quick_app_link="+quick_app_link+" isExistDeepLink="+isExistDeepLink+" quickapp_store_pkg="+quickapp_store_pkg);
                if (!isExistDeepLink && !TextUtils.isEmpty(quick_app_link)) {
                    boolean ret = AppLauncher.launchQuickApp(mContext, quick_app_link, quickapp_store_pkg);
                    if (ret) {
                        SdkLog.i(TAG, "quick_app_link success");
                        // Uses the same 5000 ms foreground check as a deep link launch.
                        mHandler.sendEmptyMessageDelayed(MSG_TRACK_DEEP, 5000);
                        return;
                    } else {
                        SdkLog.i(TAG, "quick_app_link fail");
                    }
                }
            } else if (interact_type == 1) {
		        AdLog.d(TAG,"market_url="+market_url+" isExistDeepLink="+isExistDeepLink+" appstore_package_name="+appstore_package_name);
                if (!isExistDeepLink && !TextUtils.isEmpty(market_url)) {
                    boolean ret = AppLauncher.launchMarket(mContext, market_url, appstore_package_name);
                    if (ret) {
                        SdkLog.i(TAG, "market_url success");
                        // Uses the same 5000 ms foreground check as a deep link launch.
                        mHandler.sendEmptyMessageDelayed(MSG_TRACK_DEEP, 5000);
                        return;
                    } else {
                        SdkLog.i(TAG, "market_url fail");
                    }
                }

                // For type 1, a download URL takes priority over the landing page.
                if (!TextUtils.isEmpty(getDownloadUrl())) {
                    SdkLog.i(TAG, "to download: " + getDownloadUrl());
                    // The arguments are positional: the caller's boostNetWork fills isNeedWifi and
                    // skipWifiCheck fills boostNetWork.
                    handleDstLink(getDownloadUrl(), boostNetWork, skipWifiCheck, isClickEff);
                    return;
                } else if (TextUtils.isEmpty(getLandPageUrl())) {
                    return;
                } else {
                    SdkLog.i(TAG, "toH5: " + getLandPageUrl());
                }
            } else {
                return;
            }
            toH5(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleDstLink(String url) {
        handleDstLink(url, false, false, true);
    }

    /**
     * The confirm flag is set first, so the confirm dialog is suppressed even if a later step
     * fails or returns early. If the package is already installed, the app is launched instead of
     * downloaded.
     */
    private void handleDstLink(String url, boolean isNeedWifi, boolean boostNetWork, boolean isClickEff) {
        try {
            SdkLog.i(TAG, "handle des:");
            setIsClickDownloadConfirm();
            Uri uri = Uri.parse(url);
            String fsName = uri.getQueryParameter("fsname");
            String fileName = guessFileNameFromUrl(url);
            String packageName = null;
            if (!TextUtils.isEmpty(package_name)) {
                packageName = package_name;
            } else if (!TextUtils.isEmpty(fsName)) {
                // Example: fsname "com.demo.app_3" gives package "com.demo.app", everything before
                // the first underscore.
                packageName = fsName.split("_")[0];
            }
            // File name priority: fsname query, package name, name from the url path, then a default
            if (!TextUtils.isEmpty(fsName)) {
                fileName = fsName;
            } else if (!TextUtils.isEmpty(packageName)) {
                fileName = packageName + APK_SUFFIX;
            } else if (!TextUtils.isEmpty(fileName)) {
                fileName = fileName;
            } else {
                fileName = null;
            }
            // Keeps only the text after the last slash or backslash, and turns "." or ".." into
            // null, which then becomes "dl.apk".
            fileName = toBaseName(fileName);
            if (TextUtils.isEmpty(fileName)) {
                fileName = "dl.apk";
            }
            if (!fileName.endsWith(APK_SUFFIX)) {
                fileName = fileName + APK_SUFFIX;
            }
            SdkLog.i(TAG, "fsname:" + packageName + ",fileName = " + fileName);
            // The download record's ad id is the final file name, not ad_id.
            DownloadAdData downloadAdData = new DownloadAdData(this);
            downloadAdData.setAdId(fileName);
            DownloadInfo2.Builder builder = new DownloadInfo2.Builder()
                    .setDownloadLink(url).setTitle(app_name).setFileName(fileName).setIconUrl(icon_url)
                    .setPkgName(packageName).setShowNotify(isShowDownloadNotify).setAdInfo(downloadAdData);

            DownloadInfo2 info = builder.build();
            if (!TextUtils.isEmpty(packageName)) {
                boolean isInstalled = PackageUtils.isInstalled(mContext, packageName);
                // Returns even when no launch intent exists, so an installed package is never
                // downloaded again.
                if (isInstalled) {
                    SdkLog.i(TAG, "isInstalled:" + packageName);
                    try {
                        Intent intent = PackageUtils.getLaunchIntent(mContext, packageName);
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                        SdkLog.e(TAG, "startActivity:", t);
                    }
                    return;
                }
                SdkLog.i(TAG, "not isInstalled:" + packageName);
            } else {
                SdkLog.i(TAG, "download:" + packageName);
            }
            download(info, isNeedWifi, boostNetWork, isClickEff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: "a/b\\c.apk" gives "c.apk". "dir/" gives "", which the caller replaces with
     * "dl.apk".
     */
    private static String toBaseName(String name) {
        if (name == null) {
            return null;
        }
        int pos = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(pos + 1);
        if (".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }

    /**
     * Decodes the URL, cuts it at the first '?' (only when that is not the first character) and
     * returns the text after the last '/'. A trailing '/' or no '/' at all returns null. "" is
     * returned only when an exception is caught.
     */
    public static String guessFileNameFromUrl(String url) {
        try {
            String filename = Uri.decode(url);
            int pos = 0;
            if (filename != null && ((pos = filename.indexOf('?')) > 0)) {
                filename = filename.substring(0, pos);
            }
            if (filename != null && filename.endsWith("/")) {
                return null;
            }

            pos = 0;
            if (filename != null && ((pos = filename.lastIndexOf('/') + 1) > 0)) {
                return filename.substring(pos);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * With isDpH5 true, the landing page, deep link, deep link callbacks and UA go to a
     * transparent activity. Otherwise only the landing page goes to the web view. Exceptions are
     * swallowed.
     */
    private void toH5(boolean isDpH5) {
        try {
            if (mContext != null) {
                SdkLog.i(TAG, "toH5: " + getLandPageUrl() + " isDpH5=" + isDpH5);
                if (isDpH5) {
                    MhTransparentActivity.skipTransparentActivity(mContext, getLandPageUrl(), deep_link,AdActionHelper.getDeepCallbacks(this),ua);
                } else {
                    WebViewActivity.skipWebViewActivity(mContext, getLandPageUrl());
                }
            } else {
                SdkLog.w(TAG, "toH5: mContext is null");
            }
        } catch (Exception e) {
        }
    }

    private void download(DownloadInfo2 info, boolean isNeedWifi, boolean boostNetWork, boolean isClickEff) {
        // Only non-click-area clicks on a tracking ad with no confirm config open are sent to the
        // landing page. They are downloaded directly only when isFilterTacking finds a running or
        // idle task, or a pending install.
        if (isTracking() && !isClickEff && !isDownloadConfirmOpen() && info != null) {
            if(!isFilterTacking(mContext, info)){
                SdkLog.i(TAG, "track h5:");
                toH5(false);
                return;
            }
        }

        // Registers before starting, under the same URL key that unregisterInnerDownloadListener
        // later uses.
        if (mhDownloadListener != null) {
            DownloadReporter.getInstance().register(getDownloadUrl(), mhDownloadListener);
        }
        // Non-click-area hits call startDownload with its three trailing flags false. Click-area
        // hits call downloadPaused when isNeedWifi is set, otherwise downloadWithFlag.
        if (!isClickEff) {
            SdkLog.i(TAG, "download 2 isClickArea=" + isClickEff);
            DownloadManager.getInstance().startDownload(info, boostNetWork, false, false, false);
        } else if (isNeedWifi) {
            SdkLog.i(TAG, "downloadOrPause isClickArea=" + isClickEff);
            DownloadManager.getInstance().downloadPaused(info, boostNetWork);
        } else {
            DownloadManager.getInstance().downloadWithFlag(info, boostNetWork);
            SdkLog.i(TAG, "download isClickArea=" + isClickEff);
        }
    }

    /**
     * Any mhAdType other than 2 counts as open. Example: mhAdType 2 with both configs at -1
     * returns false.
     */
    private boolean isDownloadConfirmOpen() {
        return mhAdType != 2 || mDownloadConfirmConfig == 1 || mDownloadConfirmNormalConfig == 1;
    }

    /**
     * Returns true when the task is RUNNING or IDLE, or when ApkInstaller reports the file
     * pending. download() then skips the landing page and continues with the download.
     */
    private boolean isFilterTacking(Context context, DownloadInfo2 info) {
        boolean ret = false;
        h_2.a_2 state = TaskRegistry.getInstance().getTaskState(getDownloadUrl());
        boolean ignoreDownload = (state == h_2.a_2.RUNNING || state == h_2.a_2.IDLE);
        if (ignoreDownload) {
            return true;
        }

        if (ApkInstaller.isPending(context, info)) {
            return true;
        }
        return ret;
    }

    /**
     * Fires every URL of the DPLINK_SUCCESS entries. It is reached from the MSG_TRACK_DEEP check
     * when the app has left the foreground.
     */
    public void onTrackDeepLinkOK() {
        try {
            int len = conv_tracks.size();
            for (int i = 0; i < len; i++) {
                ConvTrack convTrack = conv_tracks.get(i);
                if (convTrack.code == AdEvent.DPLINK_SUCCESS.getCode()) {
                    for (int j = 0; j < convTrack.urls.size(); j++) {
                        String adUrl = convTrack.urls.get(j);
                        AdLog.d(TAG, "dp ok url: " + adUrl);
                        DeepLinkTracker.report(mContext, convTrack.urls.get(j), ua);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires every URL of the DPLINK_FAIL entries, with the same loop as onTrackDeepLinkOK.
     */
    public void onTrackDeepLinkFailed(String code) {
        try {
            int len = conv_tracks.size();
            for (int i = 0; i < len; i++) {
                ConvTrack convTrack = conv_tracks.get(i);
                if (convTrack.code == AdEvent.DPLINK_FAIL.getCode()) {
                    for (int j = 0; j < convTrack.urls.size(); j++) {
                        String adUrl = convTrack.urls.get(j);
                        AdLog.d(TAG, "dp failed url: " + adUrl);
                        DeepLinkTracker.report(mContext, adUrl, ua);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same loop over conv_tracks, for DOWNLOAD_START.
     */
    public void onDownloadStart() {
        try {
            int len = conv_tracks.size();
            for (int i = 0; i < len; i++) {
                ConvTrack convTrack = conv_tracks.get(i);
                if (convTrack.code == AdEvent.DOWNLOAD_START.getCode()) {
                    for (int j = 0; j < convTrack.urls.size(); j++) {
                        DeepLinkTracker.report(mContext, convTrack.urls.get(j), ua);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same loop over conv_tracks, for DOWNLOAD_FINISH.
     */
    public void onDownloadEnd() {
        try {
            int len = conv_tracks.size();
            for (int i = 0; i < len; i++) {
                ConvTrack convTrack = conv_tracks.get(i);
                if (convTrack.code == AdEvent.DOWNLOAD_FINISH.getCode()) {
                    for (int j = 0; j < convTrack.urls.size(); j++) {
                        DeepLinkTracker.report(mContext, convTrack.urls.get(j), ua);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the dialog activity with a DownloadAdData wrapping this ad. It then registers the
     * inner listener under the download URL, the same way download() does.
     */
    public void showDownloadConfirm() {
        SdkLog.i(TAG, "activity dialog show");
        DownloadDialogActivity.skipDownloadDialogActivity(mContext, new DownloadAdData(this));
        if (mhDownloadListener != null) {
            DownloadReporter.getInstance().register(getDownloadUrl(), mhDownloadListener);
        }
    }

    /**
     * Needs an Activity. It uses mContext when that is one, otherwise the Activity found from the
     * anchor view, and does nothing if neither exists.
     */
    public void showDownloadCancel(View view, MhDownloadCancelDialog.Listener listener) {
        // Prefer the ad's Activity context, otherwise resolve one from the anchor view
        Context context = mContext;
        if (!(context instanceof Activity)) {
            context = null;
        }
        if (context == null) {
            context = ViewUtils.getActivity(view);
        }
        if (context != null) {
            try {
                View contentView = LayoutInflater.from(mContext)
                        .inflate(R.layout.mh_download_cancel_confirm_layout, null);
                // Shown below the anchor view, 20 px down and 84% of the screen width wide.
                // Example: a 1080 px screen gives (int) 907.2 = 907 px.
                ConfirmDialog dialog = new ConfirmDialog.Builder(context).setView(contentView).setFocusable(true)
                        .setDimAmount(0.6F).setSize((int) (PackageUtils.getScreenWidth(mContext) * 0.84F), -1)
                        .setDimEnabled(true).create().showAsDropDown(view, 0, 20);
                // The view with id mh_cancel dismisses the dialog and calls listener.onOk.
                contentView.findViewById(R.id.mh_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (dialog != null) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (listener != null) {
                            listener.onOk(v);
                        }
                        // Analytics click tracking runs after the dialog and listener have been
                        // handled.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // The view with id mh_ok dismisses the dialog and calls listener.onCancel.
                contentView.findViewById(R.id.mh_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (dialog != null) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (listener != null) {
                            listener.onCancel(v);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only stores the listener. download() or showDownloadConfirm() hands it to DownloadReporter
     * later.
     */
    public void registerInnerDownloadListener(DownloadListener downloadListener) {
        mhDownloadListener = downloadListener;
    }

    /**
     * The download URL must be unchanged since registration for the key to match.
     */
    public void unregisterInnerDownloadListener() {
        if (mhDownloadListener != null) {
            DownloadReporter.getInstance().unregister(getDownloadUrl(), mhDownloadListener);
            mhDownloadListener = null;
        }
    }

    public void setExtShakeCfg(int extsdk_interaction_type) {
        this.extsdk_interaction_type = extsdk_interaction_type;
    }

    public int getExtInterationType() {
        return extsdk_interaction_type;
    }

    public void onUserCancelJdJump() {
    }

    /**
     * Runs the runnable on the main thread. destroy removes only MSG_DELAY_CLICK, so runnables
     * posted here are not cancelled by it.
     */
    public void postDelayed(Runnable runnable, long delay) {
        try {
            mHandler.postDelayed(runnable, delay);
        } catch (Exception e) {

        }
    }

    /**
     * Each call queues its own message after ConfigUtils.getReportDelay(). Unlike MSG_DELAY_CLICK,
     * these messages are not deduplicated.
     */
    public void postClickTask(String clickData, String clickExtra) {
        try {
            Message message = new Message();
            message.what = MSG_REPORT_CLICK;
            message.obj = new ClickTaskInfo(clickData, clickExtra);
            mHandler.sendMessageDelayed(message, ConfigUtils.getReportDelay());
        } catch (Exception e) {

        }
    }

    public void setAdExtType(int adExtType) {
        this.adExtType = adExtType;
    }

    public int getAdExtType() {
        return adExtType;
    }

    /**
     * When a delayed click is waiting, it is removed and resent with no delay, so it runs on the
     * next looper turn instead of after interval_time. mClickReportInfo is not cleared afterwards.
     */
    private void refreshClRun() {
        try {
            if (mClickReportInfo != null && mHandler.hasMessages(MSG_DELAY_CLICK)) {
                AdLog.d(TAG,"click delay exe now");
                mHandler.removeMessages(MSG_DELAY_CLICK);
                Message message = new Message();
                message.what = MSG_DELAY_CLICK;
                message.obj = mClickReportInfo;
                mHandler.sendMessage(message);
            }
        } catch (Exception e) {
        }
    }

}
