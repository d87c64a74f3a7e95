package com.galtedor.adsdk.video;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.MessageDialogActivity;
import com.galtedor.adsdk.MhTransparentActivity;
import com.galtedor.adsdk.R;
import com.galtedor.adsdk.TextDialogActivity;
import com.galtedor.adsdk.WebViewActivity;
import com.galtedor.adsdk.WebViewDialogActivity;
import com.galtedor.adsdk.base.AdEvent;
import com.galtedor.adsdk.base.AdEventMessage;
import com.galtedor.adsdk.base.DownloadAdData;
import com.galtedor.adsdk.base.VideoAdData;
import com.galtedor.adsdk.bean.AdBean;
import com.galtedor.adsdk.bean.TouchData;
import com.galtedor.adsdk.comm.AdActionHelper;
import com.galtedor.adsdk.comm.AdInteractionRules;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.comm.ApkInstaller;
import com.galtedor.adsdk.comm.AppLauncher;
import com.galtedor.adsdk.comm.DownloadEventDispatcher;
import com.galtedor.adsdk.comm.PackageUtils;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.comm.ViewUtils;
import com.galtedor.adsdk.comm.image.BasicImageLoadTask;
import com.galtedor.adsdk.comm.image.ImageShape;
import com.galtedor.adsdk.comm.image.PlainImageLoadTask;
import com.galtedor.adsdk.comm.image.ScaledImageLoadTask;
import com.galtedor.adsdk.download.DownloadListener;
import com.galtedor.adsdk.download.DownloadManager;
import com.galtedor.adsdk.nativevideo.MediaPlayListener;
import com.galtedor.adsdk.nativevideo.VideoAudioManager;
import com.galtedor.adsdk.view.WiggleAnimLayout;
import com.galtedor.adsdk.view.animation.RewardGuideView;
import com.galtedor.adsdk.view.animation.ShakeItemView;
import com.galtedor.adsdk.view.dialog.RewardDownloadConfirmDialog;
import com.galtedor.adsdk.view.dialog.RewardExitDialog;
import com.galtedor.adsdk.view.ext.MhDownloadCancelDialog;
import com.galtedor.adsdk.view.imageview.ImageTextView;
import com.galtedor.adsdk.view.interact.InteractClickListener;
import com.galtedor.adsdk.view.interact.RewardInteractLayout;
import com.galtedor.adsdk.view.slide.DpConverter;
import com.galtedor.adsdk.webview.WebPageView;
import com.galtedor.okdownload.h_2;

import java.util.HashSet;

public class MHRewardVideoNewActivity extends AppCompatActivity implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    private static String TAG = GaltedorSDK.TAG + "MHRV";
    private RewardInteractLayout interactLayout;
    private BoxDialog boxDialog;
    private boolean muted = false;
    private int videoDuration = 0;

    private float playedPercent = 0; // value range 0-1

    private int mStartedDuration = -100;

    private int videoLeftSeconds = -100; //单位s，视频剩余时长
    private int skipLeftSeconds = -1; //单位s，阅读跳过剩余时长
    private RewardExitDialog exitDialog;
    private VideoAdData.VideoAdListener rewardCallback;
    private ImageTextView labelView;
    private TextView rewardBarActionText;
    private TextView endcardActionText;
    private ImageView muteButton;
    private ImageView closeButton;
    private ViewGroup rewardBar;
    private VideoAdData adData;
    private TextView skipCountdownText;
    private TextView barTitleText;

    private TextView barDescText;
    private int interactType = 0;
    private VideoPlayer videoPlayer;
    private int orientation = 1;
    private ProgressBar downloadProgress;
    private View endcardLayout;
    private ImageView rewardBarIcon;
    private ImageView bgImage;
    private ImageView endcardImage;
    private RewardDownloadConfirmDialog privacyDialog;
    private ImageView endcardIcon;
    private TextView endcardTitle;
    private TextView endcardDesc;

    private View downloadingLayout;
    private ImageView downloadCancelIcon;
    private TextView downloadingButton;
    private ProgressBar endDownloadProgress;
    private ImageView endDownloadCancelIcon;

    private MhDownloadCancelDialog downloadCancelDialog;
    private int shakeCount;
    private View bottomInfoLayout;
    private View videoLayout;
    private View endCardLayout;
    private ViewGroup downloadTraceLayout;

    private ViewGroup rootLayout;
    private int downX = -999, downY = -999;
    private int upX = -999, upY = -999;
    private boolean videoPrepared = false;
    private boolean adClicked = false;
    private ViewGroup endAnimationLayout;

    private ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
    );

    private int actionState;////0未下载 1下载中 2下载完成 3安装完成 4暂停

    private View downloadInfoLayout;
    private DownloadListener downloadListener;
    private boolean downloadFinishedFlag = false; //当前是否下载完成

    private HashSet<String> videoProgressSet = new HashSet<>();

    private boolean limitShakeTimes = true;

    //77：分发下载事件消息；200：唤端后检测app是否在前台
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 77:
                        DownloadEventDispatcher.getInstance().dispatch((AdEventMessage) msg.obj);
                        break;

                    // Case 200 runs after a deep link, quick app or market launch. It is posted 5s
                    // later and records failure if this app is still in the foreground at that point,
                    // else success. If adData is null, it falls through to the dispatch used by
                    // case 77.
                    case 200:
                        if (adData != null) {
                            //检测当前app是否在前台
                            if (PackageUtils.isForeground(getApplication())) {
                                adData.onTrackDeepLinkFailed("3");
                            } else {
                                adData.onTrackDeepLinkOK();
                            }
                            break;
                        }
                        DownloadEventDispatcher.getInstance().dispatch((AdEventMessage) msg.obj);
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
            }
        }
    };

    private int adKey = -1;

    private boolean resumed = false;

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
        AdLog.info(TAG, "------onResume-------");

    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
        AdLog.info(TAG, "------onPause-------");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkLog.info(TAG, "onCreate");
        // The orientation extra is read, but the layout and requested orientation are always
        // portrait. The value is only checked when the end card is shown.
        orientation = getIntent().getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
        adKey = getIntent().getIntExtra("ad_key", -1);
        boolean mute = getIntent().getBooleanExtra("isMuteFlag", false);
        muted = mute;
        setContentView(R.layout.mh_activity_reward_new_video_portrait);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        downloadTraceLayout = findViewById(R.id.mh_download_trace_layout);
        downloadingLayout = findViewById(R.id.mh_app_downloading_layout);
        interactLayout = (RewardInteractLayout) findViewById(R.id.mh_interact_layout);
        endCardLayout = findViewById(R.id.mh_end_card_layout);
        endAnimationLayout = findViewById(R.id.mh_end_animation);
        bottomInfoLayout = findViewById(R.id.mh_bottom_ad_info_layout);
        videoLayout = findViewById(R.id.mh_video_layout);
        rootLayout = findViewById(R.id.root_layout);
        interactLayout.setOtherClickListener(new InteractClickListener() {
            @Override
            public void onShakeEnd(View view, float weight, float angle, float x) {
                SdkLog.info(TAG, "onShake   isResume=" + resumed);

                // While the box dialog is showing but the box is not enabled, shakes from the page
                // layout are ignored so they cannot trigger the ad behind the dialog.
                if (adData != null && !adData.isBoxEnabled() && boxDialog != null && boxDialog.isShowing()) {
                    SdkLog.warn(TAG, "box dialog show=" + adData.isBoxEnabled());
                    return;
                }


                // This guard needs the activity to be resumed, unlike onTimedShake. While
                // downloading (state 1), shakes are ignored and not counted.
                if (resumed && actionState != 1) {
                    // With the limit on, only the first shake acts. shakeCount still increases for
                    // each ignored shake, so the limit stays reached.
                    if (limitShakeTimes && shakeCount >= 1) {
                        SdkLog.info(TAG, "shake time limit shakeTimes=" + shakeCount);
                    } else {
                        handleShake(weight, angle, x);
                    }
                    shakeCount++;
                }

            }

            @Override
            public void onWiggleEnd(View view, float weight, float angle, float x, float hz, long timestamp) {
                SdkLog.info(TAG, "onShake   isResume=" + resumed);
                if (adData != null && !adData.isBoxEnabled() && boxDialog != null && boxDialog.isShowing()) {
                    SdkLog.warn(TAG, "box dialog show=" + adData.isBoxEnabled());
                    return;
                }
                if (actionState != 1) {
                    if (limitShakeTimes && shakeCount >= 1) {
                        SdkLog.info(TAG, "shake time limit shakeTimes=" + shakeCount);
                    } else {
                        handleTimedShake(angle, x, hz, timestamp);
                    }
                    shakeCount++;
                }
            }

            @Override
            public void onClick(View view, int downX, int downY, int upX, int upY) {
                // Clicks and gestures are ignored while a download is in progress, so they cannot
                // start a second one.
                if (actionState != 1) {
                    Point point = ViewUtils.getRelativePoint(rootLayout, view);
                    reportClickPositionAlt(downX, downY, upX, upY, point);
                }
            }

            public void onSlide(View view, int downX, int downY, int upX, int upY) {
                if (actionState != 1) {
                    Point point = ViewUtils.getRelativePoint(rootLayout, view);
                    reportClickPosition(downX, downY, upX, upY, point);
                }
            }

            public void onFling(View view, int downX, int downY, int upX, int upY) {
                if (actionState != 1) {
                    Point point = ViewUtils.getRelativePoint(rootLayout, view);
                    reportClickPosition(downX, downY, upX, upY, point);
                }
            }
        });
        //跳过按钮
        skipCountdownText = (TextView) findViewById(R.id.sdk_reward_countdown);


        // The ad is looked up by the key passed in the intent. With no cached ad, the activity
        // closes before any view that needs adData is built.
        adData = AdCacheManager.getInstance().get(adKey);

        if (adData == null) {
            finish();
            return;
        } else {
            // The entry is stored again under the same key after it is read.
            AdCacheManager.getInstance().put(adKey, adData);
        }

        if (adData != null) {
            rewardCallback = adData.getListener();
        }

        // adData.duration is in milliseconds. It seeds the countdown before the player reports a
        // real duration.
        int outDuration = adData.duration / 1000;
        if (outDuration != 0) {
            videoDuration = outDuration;
            skipCountdownText.setText(getResources().getString(R.string.mh_reward_skip_time2, outDuration));
        }
        downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String name) {
                AdLog.info(TAG, "onDownloadStart" + name);
                if (rewardCallback != null) {
                    rewardCallback.onDownloadStart();
                }
                if (adData != null) {
                    adData.onTrackDownload(AdEvent.DOWNLOAD_START);
                }
            }

            @Override
            public void onDownloadFinished(String url, String name) {
                AdLog.info(TAG, "onDownloadFinished" + name);
                if (rewardCallback != null) {
                    rewardCallback.onDownloadFinish();
                }
                setDownloadState(2);
                if (adData != null) {
                    adData.onTrackDownload(AdEvent.DOWNLOAD_FINISH);
                }

                // This check has no effect on the steps above, which have already run. It is the
                // last statement.
                if (isDestroyed()) {
                    return;
                }
            }

            @Override
            public void onInstalled(String url, String name) {
                AdLog.info(TAG, "onInstalled" + name);
                if (adData != null) {
                    adData.onTrackDownload(AdEvent.INSTALL_FINISH);
                }
                setDownloadState(3);
            }

            @Override
            public void onProgressUpdate(String url, String name, int progress) {
                AdLog.info(TAG, "onProgressUpdate" + name);
                if (isDestroyed()) {
                    return;
                }
                downloadFinishedFlag = false;
                updateDownloadUi(1, progress);
            }

            @Override
            public void onStop(String url, String name) {
                AdLog.info(TAG, "onStop" + name);
                if (isDestroyed()) {
                    return;
                }
                setDownloadState(4);
            }

            @Override
            public void onCancel(String url, String name) {
                setDownloadState(0);
                if (adData != null) {
                    adData.cancelClickDownloadConfirm();
                }
            }

            @Override
            public void onClickDownload(String url, int identity) {
                AdLog.info(TAG, "onClickDownload");
                //设置下载状态
                if (adData != null) {
                    adData.setIsClickDownloadConfirm();
                }
            }

            @Override
            public void onHasBeenDownloadFinish(String url, String name, int identity, DownloadAdData data) {
                AdLog.info(TAG, "onHasBeenDownloadFinish" + name);
                // Another already-finished download for this ad's identity moves the UI to
                // "finished" only once. downloadFinishedFlag is cleared again by any new progress
                // update.
                if (!downloadFinishedFlag) {
                    if (adData != null && identity == adData.getIdentity()) {
                        downloadFinishedFlag = true;
                        setDownloadState(2);
                    }
                }
            }

            @Override
            public void onDownloadTrace(String url, String name, int identity, DownloadAdData downloadAdData) {
                try {
                    // A trace page is loaded only when the event's URL and identity match this ad.
                    // It replaces any earlier trace view.
                    if (adData != null
                            && !TextUtils.isEmpty(url)
                            && !TextUtils.isEmpty(adData.getDownloadUrl())
                            && TextUtils.equals(url, adData.getDownloadUrl())) {
                        if (identity == adData.getIdentity() && downloadAdData != null) {
                            // The application context is used so the WebView does not hold this
                            // activity.
                            WebPageView wpv = new WebPageView(MHRewardVideoNewActivity.this.getApplicationContext());
                            downloadTraceLayout.removeAllViews();
                            downloadTraceLayout.addView(wpv);
                            wpv.loadUrl(downloadAdData.landPageUrl);
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        initViews();
    }

    //获取下载的文件名字
    private String parseFileName(String urlStr) {
        String result = null;
        String urlCopy = Uri.decode(urlStr);
        if (urlCopy != null) {
            int index = urlCopy.indexOf("?");
            // The index must be greater than 0, so a URL that starts with '?' keeps its whole
            // text.
            if (index > 0) {
                urlCopy = urlCopy.substring(0, index);
            }
            if (!urlCopy.endsWith("/")) {
                index = urlCopy.lastIndexOf("/") + 1;
                if (index > 0) {
                    result = urlCopy.substring(index);
                    return result;
                }
            }
        }
        return null;
    }

    private void handleShake(float weight, float angle, float x) {
        markClicked();
        dispatchAdAction(new TouchData(weight, angle, x));
    }

    private void handleTimedShake(float weight, float angle, float x, long timestamp) {
        markClicked();
        dispatchAdAction(TouchData.ofTimed(weight, angle, x, timestamp));
    }

    /**
     * 更新下载状态
     */
    private void setDownloadState(int state) {
        updateDownloadUi(state, 0);
    }

    /**
     * actionState is set before the UI is updated, so shake and click guards (state 1 means
     * downloading) see the new state at once. States: 0 not downloaded, 1 downloading, 2
     * downloaded, 3 installed, 4 paused. Progress is used only in state 1, and other values are
     * ignored.
     */
    private void updateDownloadUi(int state, int progress) {
        actionState = state;
        switch (state) {
            case 1:
                downloadingLayout.setVisibility(View.VISIBLE);
                rewardBarActionText.setVisibility(View.GONE);
                downloadCancelIcon.setVisibility(View.INVISIBLE);
                endDownloadCancelIcon.setVisibility(View.GONE);
                endDownloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setProgress(progress);
                downloadingButton.setText(getString(R.string.mh_download_ing));
                endcardActionText.setText(getString(R.string.mh_download_ing));
                endDownloadProgress.setProgress(progress);
                endcardActionText.setSelected(true);
                endcardActionText.setBackground(null);
                downloadingButton.setSelected(true);
                break;
            case 2:
                downloadCancelIcon.setVisibility(View.INVISIBLE);
                endDownloadCancelIcon.setVisibility(View.GONE);
                downloadingLayout.setVisibility(View.GONE);
                rewardBarActionText.setVisibility(View.VISIBLE);
                rewardBarActionText.setText(getString(R.string.mh_download_finish));
                downloadingButton.setText(getString(R.string.mh_download_finish));
                endcardActionText.setText(getString(R.string.mh_download_finish));
                endDownloadProgress.setVisibility(View.GONE);
                endcardActionText.setSelected(false);
                endcardActionText.setBackgroundResource(R.drawable.mh_download_btn_selector);
                downloadingButton.setSelected(false);
                break;
            case 3:
                downloadCancelIcon.setVisibility(View.INVISIBLE);
                endDownloadCancelIcon.setVisibility(View.GONE);
                downloadingLayout.setVisibility(View.GONE);
                rewardBarActionText.setVisibility(View.VISIBLE);
                downloadingButton.setText(getString(R.string.mh_download_open));
                endcardActionText.setText(getString(R.string.mh_download_open));
                rewardBarActionText.setText(getString(R.string.mh_download_open));
                endDownloadProgress.setVisibility(View.GONE);
                endcardActionText.setSelected(false);
                endcardActionText.setBackgroundResource(R.drawable.mh_download_btn_selector);
                downloadingButton.setSelected(false);
                break;
            case 0:
                downloadingLayout.setVisibility(View.GONE);
                rewardBarActionText.setVisibility(View.VISIBLE);
                rewardBarActionText.setText(getString(R.string.mh_download_now));
                downloadingButton.setText(getString(R.string.mh_download_now));
                endcardActionText.setText(getString(R.string.mh_download_now));
                endDownloadProgress.setVisibility(View.GONE);
                endDownloadCancelIcon.setVisibility(View.GONE);
                endcardActionText.setSelected(false);
                endcardActionText.setBackgroundResource(R.drawable.mh_download_btn_selector);
                downloadingButton.setSelected(false);
                downloadCancelIcon.setVisibility(View.INVISIBLE);
                break;
            // In the paused state, the cancel icons appear so the user can open the cancel dialog.
            // In every other state they are hidden.
            case 4:
                endcardActionText.setSelected(false);
                downloadingLayout.setVisibility(View.VISIBLE);
                rewardBarActionText.setVisibility(View.GONE);
                downloadingButton.setText(getString(R.string.mh_download_stop));
                endcardActionText.setText(getString(R.string.mh_download_stop));
                endcardActionText.setBackground(null);
                downloadingButton.setSelected(false);
                endDownloadProgress.setVisibility(View.VISIBLE);
                downloadCancelIcon.setVisibility(View.VISIBLE);
                endDownloadCancelIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void reportClickPosition(int downX, int downY, int upX, int upY, Point point) {
        markClicked();
        dispatchAdAction(TouchData.fromClick(downX, downY, upX, upY, point));
    }

    private void reportClickPositionAlt(int downX, int downY, int upX, int upY, Point point) {
        markClicked();
        dispatchAdAction(TouchData.fromSlide(downX, downY, upX, upY, point));
    }

    private void handleTouchData(TouchData touchData) {
        markClicked();
        dispatchAdAction(touchData);
    }

    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new RewardExitDialog(this);
            exitDialog.setListener(new RewardExitDialog.RewardExitListener() {
                @Override
                public void onContinue() {
                    exitDialog.dismiss();
                    if (rewardCallback != null) {
                        rewardCallback.onVideoClose();
                        SdkLog.info(TAG, "onVideoClose()");
                    }
                    finish();
                }

                @Override
                public void onCancel() {
                    exitDialog.dismiss();
                }
            });
            // The activity's dismiss and show callbacks are empty.
            exitDialog.setOnDismissListener(this);
            exitDialog.setOnShowListener(this);
        }
        //显示
        try {
            exitDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //更新剩余时间
        if (skipLeftSeconds == -1) {
            exitDialog.setCountdown(videoDuration);
        } else {
            exitDialog.setCountdown(skipLeftSeconds);
        }

    }

    private void notifyAdAction(TouchData touchData) {
        if (rewardCallback != null) {
            rewardCallback.reportClick(touchData);
        }
    }

    private void onFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AdLog.info(TAG, "onWindowFocusChanged hasFocus=" + hasFocus);
        onFocusChanged(hasFocus);
    }

    private void dismissSafely(Dialog dialog) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
        }
    }

    private void reportCurrentTouch() {
        Point point = computeTouchPoint();
        markClicked();
        dispatchAdAction(TouchData.fromClick(downX, downY, upX, upY, point));
    }

    private void dispatchAdAction(TouchData touchData) {
        clearButtonAnimations();
        // The click is reported to the listener only when handleDeepLink returns true. It returns
        // false only when a download-confirm dialog takes over.
        if (handleDeepLink(touchData)) {
            notifyAdAction(touchData);
        }
    }

    /**
     * exit_confirm 1 means close at once. Any other value shows the exit dialog and keeps the
     * activity open. A null adData also closes at once.
     */
    private void onCloseRequested() {
        if (adData == null) {
            SdkLog.info(TAG, "adData == null");
            if (rewardCallback != null) {
                rewardCallback.onVideoClose();
                SdkLog.info(TAG, "onVideoClose()");
            }
        } else if (adData.exit_confirm != 1) {
            SdkLog.info(TAG, "showExitDialog");
            showExitDialog();
            return;
        } else {
            SdkLog.info(TAG, "exit_confirm==1");
            if (rewardCallback != null) {
                rewardCallback.onVideoClose();
                SdkLog.info(TAG, "onVideoClose()");
            }
        }
        finish();
    }

    private boolean handleDeepLink(TouchData touchData) {
        boolean isExistDeepLink = false;

        try {
            // When a download confirmation is required, the confirm dialog is shown instead.
            // Returning false keeps dispatchAdAction from reporting the click now; the dialog's
            // onConfirm reports it later.
            if (adData.isDownloadType() && adData.isShowDownloadConfirm() && AdActionHelper.shouldConfirmDownload(adData)) {
                showPermissionDialog(adData.package_name, adData, touchData);
                return false;
            }

            // Only interact types 0 and 1 go through deep link, landing or download handling. Any
            // other type falls through and returns true, so the click is still reported with no
            // action taken.
            if (adData.interact_type == 0 || adData.interact_type == 1) {
                String deepLink = adData.deep_link;
                AdLog.info(TAG, "deepLink=" + deepLink);

                boolean isDpH5 = adData.dp_h5_cfg_value == 1;

                // Type 1 always tries the deep link directly, even if dp_h5_cfg_value asks for the
                // deep link plus H5 flow.
                if (adData.interact_type == 1) {
                    //该类型不走dp + h5
                    isDpH5 = false;
                }

                if (!TextUtils.isEmpty(deepLink)) { //唤端或者唤端h5
                    try {
                        if (isDpH5) { //dp h5功能
                            openLandingPage(true);
                            SdkLog.info(TAG, "dp + h5");
                            return true;
                        } else {
                            Uri uri = Uri.parse(adData.deep_link);
                            Intent riIntent = new Intent(Intent.ACTION_VIEW, uri);
                            riIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(riIntent);
                            SdkLog.info(TAG, "dp success");
                            // This schedules the case-200 check on the handler 5 seconds after the
                            // launch. onDestroy removes all pending messages, so the check is
                            // dropped if the activity dies first.
                            handler.sendEmptyMessageDelayed(200, 5000L);

                            return true;
                        }
                    } catch (Throwable ie) {
                        if (adData != null) {
                            adData.onTrackDeepLinkFailed("2");
                        }
                        isExistDeepLink = true;
                        SdkLog.warn(TAG, "dp e: Exception");
                    }
                }
                return handleMarketOrDownload(touchData, isExistDeepLink);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The default is true, so the click is reported even when an exception was thrown above.
        return true;
    }

    private void openLandingPage(boolean isDpH5) {
        try {
            SdkLog.info(TAG, "toH5: " + adData.getLandPageUrl() + " isDpH5=" + isDpH5);
            if (isDpH5) {
                MhTransparentActivity.skipTransparentActivity(this, adData.getLandPageUrl(), adData.deep_link, AdActionHelper.getDeepCallbacks(adData), adData.ua);
                return;
            }
//                非透明使用普通webview
            WebViewActivity.skipWebViewActivity(this, adData.getLandPageUrl());
        } catch (Exception e) {
        }
    }

    private boolean handleMarketOrDownload(TouchData touchData, boolean isExistDeepLink) {
        try {
            if (interactType == 0) {
                AdLog.info(TAG, "quick_app_link=" + adData.quick_app_link + " isExistDeepLink=" + isExistDeepLink + " quickapp_store_pkg=" + adData.quickapp_store_pkg);

                // The quick app link is tried only for type 0 and only when no deep link failed.
                // If the launch fails, the landing page is opened.
                if (false == isExistDeepLink && !TextUtils.isEmpty(adData.quick_app_link)) {
                    if (AppLauncher.launchQuickApp(this, adData.quick_app_link, adData.quickapp_store_pkg)) {
                        SdkLog.info(TAG, "quick_app_link success");
                        handler.sendEmptyMessageDelayed(200, 5000L);
                        return true;
                    } else {
                        SdkLog.info(TAG, "quick_app_link fail");
                    }
                }

                openLandingPage(false);
                return true;
            } else {
                AdLog.info(TAG, "market_url=" + adData.market_url + " isExistDeepLink=" + isExistDeepLink + " appstore_package_name=" + adData.appstore_package_name);

                // The market link is tried only when no deep link failed earlier. On success, the
                // foreground check runs 5s later, the same as for a deep link.
                if (false == isExistDeepLink && !TextUtils.isEmpty(adData.market_url)) {
                    if (AppLauncher.launchMarket(this, adData.market_url, adData.appstore_package_name)) {
                        SdkLog.info(TAG, "market_url success");
                        handler.sendEmptyMessageDelayed(200, 5000L);
                        return true;
                    } else {
                        SdkLog.info(TAG, "market_url fail");
                    }
                }
                // With no download URL but a landing page, the landing page is opened instead.
                if (TextUtils.isEmpty(adData.getDownloadUrl()) && !TextUtils.isEmpty(adData.getLandPageUrl())) {
                    openLandingPage(false);
                    return true;
                }

                String downloadUrl = adData.getDownloadUrl();
                // Uri.parse on a null downloadUrl throws. The exception is caught by the outer
                // handler, which then returns true.
                String fsname = Uri.parse(downloadUrl).getQueryParameter("fsname");

                String urlFileName = parseFileName(downloadUrl);

                String packageName = adData.package_name;
                String iconUrl = adData.icon_url;
                String name = adData.title;

                //字段1＞字段2＞url
                if (TextUtils.isEmpty(packageName)) {
                    if (!TextUtils.isEmpty(fsname)) {
                        packageName = fsname.split("_")[0];
                    } else {
                        packageName = null;
                    }
                }

                // The file name is taken from fsname first, then from the package name plus
                // ".apk", then from the last URL path segment, and finally the default "dl.apk".
                // An ".apk" suffix is always ensured below.
                String fileName = null;
                if (TextUtils.isEmpty(fsname)) {
                    if (!TextUtils.isEmpty(packageName)) {
                        fileName = packageName + ".apk";
                    } else {
                        if (!TextUtils.isEmpty(urlFileName)) {
                            fileName = urlFileName;
                        }
                    }
                } else {
                    fileName = fsname;
                }

                if (TextUtils.isEmpty(fileName)) //字段都没有，使用默认值
                {
                    fileName = "dl.apk";
                }

                if (!fileName.endsWith(".apk")) {
                    fileName += ".apk";
                }

                SdkLog.info(TAG, "fsname:" + packageName + ",fileName = " + fileName);

                // If the package is already installed, the app is opened instead of downloaded. A
                // failed launch is still counted as handled.
                if (!TextUtils.isEmpty(packageName)) {
                    if (PackageUtils.isInstalled(this, packageName)) {
                        try {
                            Intent riIntent = PackageUtils.getLaunchIntent(this, packageName);
                            if (riIntent != null) {
                                startActivity(riIntent);
                            }
                        } catch (Exception ex) {
                        }
                        return true;
                    }
                }

                // Auto-install is tried first. Only if it reports failure does the code fall back
                // to the SDK's own download flow.
                if (!TextUtils.isEmpty(packageName)) {
                    boolean success = ApkInstaller.startAutoInstall(this, downloadUrl, packageName);
                    if (success) {
                        adData.downloadAppAuto();
                        return true;
                    }
                }

                openOrDownloadApp(packageName, false);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    private void showPermissionDialog(String packageName, final VideoAdData info, TouchData touchData) {
        // An existing dialog is reused. It is dismissed and shown again, then rebound with this
        // ad's info. The listener from the first creation stays, so it keeps the first packageName
        // and touchData.
        if (privacyDialog != null) {

            try {
                privacyDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                privacyDialog.show();
                privacyDialog.bindInfo(info.app_name, info.app_version, info.publisher, info.privacy_url, info.permission, info.permission_url, info.appinfo, info.appinfo_url, info.getIconUrl(), info.getDesc(), info.getAdLogoDrawableRes());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }
        privacyDialog = new RewardDownloadConfirmDialog(this);
        privacyDialog.setListener(new RewardDownloadConfirmDialog.RewardDownloadConfirmListener() {
            @Override
            public void onConfirm(boolean checked) {
                // The click is reported only on confirm. Cancel drops it.
                notifyAdAction(touchData);
                try {
                    privacyDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                openOrDownloadApp(packageName, checked);
            }

            @Override
            public void onCancel() {
                try {
                    privacyDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPrivacyClick(String url) {
                if (!TextUtils.isEmpty(info.privacy_url)) {
                    WebViewDialogActivity.skipWebViewDialogActivity(MHRewardVideoNewActivity.this, info.privacy_url, getResources().getString(R.string.mh_privacy_detail_l));
                }
            }

            @Override
            public void onPermissionClick(String permission) {
                MessageDialogActivity.skipMessageDialogActivity(MHRewardVideoNewActivity.this, getResources().getString(R.string.mh_app_permissions_l), permission);
            }

            @Override
            public void onAppInfoClick(String appInfo) {
                if (!TextUtils.isEmpty(appInfo)) {
                    TextDialogActivity.skipTextDialogActivity(MHRewardVideoNewActivity.this, getResources().getString(R.string.mh_app_info_l), appInfo);
                }
            }
        });
        try {
            privacyDialog.setOnDismissListener(this);
            privacyDialog.setOnShowListener(this);
            privacyDialog.show();
            privacyDialog.bindInfo(info.app_name, info.app_version, info.publisher, info.privacy_url, info.permission, info.permission_url, info.appinfo, info.appinfo_url, info.getIconUrl(), info.getDesc(), info.getAdLogoDrawableRes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void markDownloadConfirm() {
        if (adData != null && adData.isDownloadType()) {
            adData.setDownloadConfirmConfig(1);
        }
    }

    private void markClicked() {
        adClicked = true;
    }

    private void clearButtonAnimations() {
        if (rewardBarActionText != null) {
            rewardBarActionText.clearAnimation();
        }
        if (endcardActionText != null) {
            endcardActionText.clearAnimation();
        }
    }

    /**
     * This picks the action view the user can see: a bar button while the bottom info is visible,
     * otherwise the end-card button. Its screen bounds become the down/up coordinates reported as
     * a click.
     */
    private Point computeTouchPoint() {

        View downloadingLayout = null;
        if (bottomInfoLayout.getVisibility() == View.VISIBLE) {
            if (rewardBarActionText.getVisibility() == View.VISIBLE) {
                downloadingLayout = rewardBarActionText;
            } else if (downloadingButton.getVisibility() == View.VISIBLE) {
                downloadingLayout = downloadingButton;
            } else {
                downloadingLayout = this.downloadingLayout;
            }
        } else {
            downloadingLayout = endcardActionText;
        }

        int[] location = ViewUtils.getScreenLocation(downloadingLayout);
        //模拟down, up值
        Point point = ViewUtils.getRelativePoint(rootLayout, downloadingLayout);
        // These fields are overwritten here, so the click report uses the computed bounds instead
        // of the last real touch.
        downX = location[0];
        downY = location[1];
        upX = location[2];
        upY = location[3];
        return point;
    }

    private boolean isEndCardReady() {
        return adData.isEndCardEnabled() && !adClicked;
    }

    private void clearAnimations() {
        if (rewardBarActionText != null) {
            rewardBarActionText.clearAnimation();
        }
        if (endcardActionText != null) {
            endcardActionText.clearAnimation();
        }
    }

    private boolean isExitDialogShowing() {
        return exitDialog != null && exitDialog.isShowing();
    }

    private void initViews() {
        rewardBarIcon = (ImageView) findViewById(R.id.sdk_reward_bar_icon);
        rewardBar = (ViewGroup) findViewById(R.id.sdk_reward_bar);
        rewardBarActionText = (TextView) findViewById(R.id.sdk_reward_bar_action);
        endcardImage = (ImageView) findViewById(R.id.sdk_reward_endcard_iv);

        downloadProgress = (ProgressBar) findViewById(R.id.mh_app_download_progressbar);
        downloadCancelIcon = (ImageView) findViewById(R.id.mh_app_download_cancel);
        downloadingButton = (TextView) findViewById(R.id.mh_app_downloading_btn);
        endDownloadProgress = (ProgressBar) findViewById(R.id.mh_end_download_progressbar);
        endDownloadCancelIcon = (ImageView) findViewById(R.id.mh_end_download_cancel);

        interactType = adData.interact_type;

        endcardLayout = findViewById(R.id.sdk_reward_endcard_rl);
        endcardIcon = (ImageView) findViewById(R.id.sdk_reward_endcard_icon);
        endcardTitle = (TextView) findViewById(R.id.sdk_reward_endcard_title);
        endcardDesc = (TextView) findViewById(R.id.sdk_reward_endcard_desc);
        endcardActionText = (TextView) findViewById(R.id.sdk_reward_endcard_action);
        barTitleText = (TextView) findViewById(R.id.sdk_reward_bar_1_title);
        barDescText = (TextView) findViewById(R.id.sdk_reward_bar_2_desc);

        String title = adData.getTitle();
        String desc = adData.getDesc();

        if (!TextUtils.isEmpty(adData.title)) {
            barTitleText.setText(title);
        } else {
            barTitleText.setText("");
        }
        if (!TextUtils.isEmpty(desc)) {
            barDescText.setText(desc);
        } else {
            barDescText.setText("");
        }

        endcardTitle.setText(title);
        endcardDesc.setText(desc);


        scaleAnimation.setDuration(720);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(-1);

        downloadInfoLayout = findViewById(R.id.mh_download_layout);
        // The hand guide appears only when no shake or wiggle effect is in use, since those draw
        // their own prompt.
        boolean isNeedHand = (adData.isHandGuideEnabled() && !adData.isShakeInterfaceEffect() && !adData.isWiggleInterfaceEffect());
        if (isNeedHand) {
            ((ViewGroup) findViewById(R.id.mh_hand_guide_layout)).setVisibility(View.VISIBLE);
            ViewGroup handGuideAnimLayout = (ViewGroup) findViewById(R.id.mh_hand_guide_anim);
            RewardGuideView guideview = new RewardGuideView(getApplication());
            handGuideAnimLayout.addView(guideview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            guideview.showHandClick();
        }

        if (adData.isShakeInterfaceEffect() || adData.isWiggleInterfaceEffect()) {
            interactLayout.setInteractAnimationListener(new RewardInteractLayout.InteractAnimListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            String msg = getResources().getString(R.string.mh_click_ad_msg);
            interactLayout.bindInteract(adData.getInterfaceEffect(), adData.getMhFlowerInfo(), msg, true);
        } else {
            interactLayout.bindInteract(adData.getInterfaceEffect(), adData.getMhFlowerInfo(), adData.getActionDescription(), true);
            // Both action buttons share one endless reversing pulse (720ms per leg, scale 1 to
            // 0.9). It is cleared when the ad is clicked or the activity is destroyed.
            rewardBarActionText.startAnimation(scaleAnimation);
            endcardActionText.startAnimation(scaleAnimation);
        }

        if (adData.getInterfaceEffect() != null) {
            // limitShakes 1 means shakes are not limited. Any other value keeps the one-shake
            // limit. With no interface effect, the default true applies.
            if (adData.getInterfaceEffect().limitShakes == 1) {//不限制
                limitShakeTimes = false;
            } else { //限制
                limitShakeTimes = true;
            }
        }


        String iconUrl = adData.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            rewardBarIcon.setVisibility(View.VISIBLE);
            PlainImageLoadTask task = new PlainImageLoadTask(rewardBarIcon);
            task.load(iconUrl, ImageShape.Round);
        }
        String actionDesc = adData.getActionDescription();
        rewardBarActionText.setText(actionDesc);
        endcardActionText.setText(actionDesc);
        bindClickListener(rewardBarActionText);
        // The whole-page click listener is installed only when interaction and the landing action
        // are both enabled.
        if (adData != null && AdInteractionRules.isInteractEnabled(adData) && AdInteractionRules.isLandingEnabled(adData)) {
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The root-layout click fires at most once, because markClicked sets adClicked
                    // in every dispatch path. Direct-action ads use synthetic touch data, and
                    // others use the location of the visible action button.
                    if (!adClicked) {
                        markDownloadConfirm();
                        if (AdInteractionRules.isDirectAction(adData)) {
                            if (AdInteractionRules.isShakeAction(adData)) {
                                handleTouchData(TouchData.createMoved());
                            } else if (AdInteractionRules.isClickAction(adData)) {
                                handleTouchData(TouchData.createUnset());
                            }
                        } else {
                            reportCurrentTouch();
                        }
                    }
                }
            });
        }
        bindClickListener(endcardActionText);
        labelView = (ImageTextView) findViewById(R.id.sdk_reward_label_iv);
        if (labelView != null) {
            labelView.setImageText(adData.getAdLogoDrawableRes());
        }

        muteButton = (ImageView) findViewById(R.id.mh_reward_sdk_reward_mute);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state is the opposite of muted: selected means sound on.
                // It is set from the old value before the flip.
                if (muted) {
                    muteButton.setSelected(true);
                } else {
                    muteButton.setSelected(false);
                }
                muted = !muted;
                if (videoPlayer != null) {
                    videoPlayer.setMuted(muted);
                }
            }
        });
        if (this.muted) {
            muteButton.setSelected(false);
        } else {
            muteButton.setSelected(true);
        }
        if (adData != null && !adData.isVideo()) {
            muteButton.setVisibility(View.INVISIBLE);
        }

        // videoPlayer is still null at this point on first creation, so the mute state is passed
        // on when the player is built below.
        if (videoPlayer != null) {
            videoPlayer.setMuted(muted);
        }

        videoPlayer = new VideoPlayer(new MediaPlayListener() {
            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoPlay(long duration, long playedMillis) {
                // The duration in milliseconds is truncated to whole seconds. Example: 15900ms
                // gives 15.
                videoDuration = (int) (duration / 1000);
                // Integer division truncates toward zero, so 0 is reached during the last second
                // of play, not only at the very end.
                videoLeftSeconds = (int) ((duration - playedMillis) / 1000);
                // This is the played seconds over the total seconds, both rounded down to whole
                // seconds. Example: duration 30000ms and played 12000ms give (30 - 18) / 30 = 0.4. If the
                // duration is under one second, videoDuration is 0 and the division gives NaN or
                // Infinity.
                playedPercent = (videoDuration - videoLeftSeconds) / (float) videoDuration;

                SdkLog.info(TAG, "onVideoPlay left=" + videoLeftSeconds);

                // Player callbacks may arrive off the main thread, so UI and milestone work is
                // posted to the main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                });
            }

            @Override
            public void onVideoPrepared() {
                SdkLog.info(TAG, "onPrepared()");
                videoPrepared = true;
                if (rewardCallback != null) {
                    rewardCallback.onVideoReady();
                }
            }

            @Override
            public void onVideoEnd() {
                SdkLog.info(TAG, "onVideoEnd()");
            }

            @Override
            public void onVideoError(String what, Exception e) {
                SdkLog.info(TAG, "onVideoError==" + what);
            }
        });

        ViewGroup root = (ViewGroup) findViewById(R.id.mh_video_container);
        videoPlayer.attach(adData, this, root);

        //右上角关闭按钮
        closeButton = (ImageView) findViewById(R.id.sdk_reward_close);
        final View endCloseBtn = findViewById(R.id.mh_sdk_reward_end_close);
        View.OnClickListener closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button first turns into an ad click if the ad has not been clicked and
                // end-card clicks are allowed. It closes only after the ad has been clicked, or
                // when interaction is off.
                if (adClicked || adData == null || !AdInteractionRules.isInteractEnabled(adData) || !AdInteractionRules.isEndcardClickable(adData)) {
                    onCloseRequested();
                    return;
                }
                adClicked = true;
                markDownloadConfirm();
                if (!AdInteractionRules.isDirectAction(adData)) {
                    reportCurrentTouch();
                    return;
                }
                if (AdInteractionRules.isShakeAction(adData)) {
                    handleTouchData(TouchData.createMoved());
                } else if (AdInteractionRules.isClickAction(adData)) {
                    handleTouchData(TouchData.createUnset());
                } else {
                    onCloseRequested();
                }
            }
        };
        View.OnClickListener endCloseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end-card close button works like the top close button, except that when it
                // closes it skips the exit-confirm dialog.
                if (!adClicked && adData != null && AdInteractionRules.isInteractEnabled(adData) && AdInteractionRules.isEndcardClickable(adData)) {
                    adClicked = true;
                    markDownloadConfirm();
                    if (AdInteractionRules.isDirectAction(adData)) {
                        if (AdInteractionRules.isShakeAction(adData)) {
                            handleTouchData(TouchData.createMoved());
                        } else if (AdInteractionRules.isClickAction(adData)) {
                            handleTouchData(TouchData.createUnset());
                        } else {
                            if (rewardCallback != null) {
                                rewardCallback.onVideoClose();
                                SdkLog.info(TAG, "onVideoClose()");
                            }
                            finish();

                        }
                    } else {
                        reportCurrentTouch();
                    }
                } else {
                    if (rewardCallback != null) {
                        rewardCallback.onVideoClose();
                        SdkLog.info(TAG, "onVideoClose()");
                    }
                    finish();

                }
            }
        };
        closeButton.setOnClickListener(closeClickListener);
        endCloseBtn.setOnClickListener(endCloseClickListener);
        bgImage = (ImageView) findViewById(R.id.mh_sdk_reward_bg_iv);
        ScaledImageLoadTask task = new ScaledImageLoadTask(bgImage);
        task.load(adData.cover_url);
        endcardImage = (ImageView) findViewById(R.id.sdk_reward_endcard_iv);
        downloadCancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadCancelDialog();
            }
        });

        endDownloadCancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadCancelDialog();
            }
        });

        bindDownloadInfo();

        // The delayed box dialog opens only if the ad has not been clicked by then and the exit
        // dialog is not showing. Pending runs are removed in onDestroy.
        if (adData.hasDelayedBoxDialog()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!adClicked && !isExitDialogShowing()) {
                        showBoxDialog();
                    }
                }
            }, adData.getBoxDialogDelay());
        }
    }

    private void showDownloadCancelDialog() {
        if (downloadCancelDialog == null) {
            downloadCancelDialog = new MhDownloadCancelDialog(this);
        }
        // A new listener is set on every open, replacing the earlier one on the reused dialog.
        downloadCancelDialog.setDownloadListener(new MhDownloadCancelDialog.Listener() {
            @Override
            public void onCancel(View cancelBtn) {
                downloadCancelDialog.dismiss();
            }

            @Override
            public void onOk(View ok) {
                downloadCancelDialog.dismiss();
                // The cancel goes through DownloadManager by URL. The listener's onCancel then
                // resets the UI to state 0.
                DownloadManager.getInstance().cancel(adData.getDownloadUrl());
            }
        });
        downloadCancelDialog.setOnDismissListener(this);
        downloadCancelDialog.setOnShowListener(this);

        try {
            downloadCancelDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The touch listener returns false so the click listener still fires. It only records down and
     * up points for the click report.
     */
    private void bindTouchRecorder(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View pView, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        SdkLog.info(TAG, "down x: " + event.getX());
                        SdkLog.info(TAG, "down y: " + event.getY());
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        SdkLog.info(TAG, "up x: " + event.getX());
                        SdkLog.info(TAG, "up y: " + event.getY());
                        upX = (int) event.getX();
                        upY = (int) event.getY();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void bindClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Point point = ViewUtils.getRelativePoint(rootLayout, v);
                reportClickPosition(downX, downY, upX, upY, point);
            }
        });
        bindTouchRecorder(view);
    }

    /**
     * 显示结束卡片
     */
    private void showEndCard() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        // The threshold is 10% of the video length with a 3-second floor, so short videos still
        // need nearly the whole clip watched before the reward is granted.
        float unPlayPercent = Math.max((float) videoDuration * 0.1f, 3.0f);
        SdkLog.info(TAG, "unPlayPercent==" + unPlayPercent + "    mVideoLeftDuration==" + videoLeftSeconds);
        // The reward fires only when a real progress tick has set videoLeftSeconds (-100 means
        // none yet) and less time is left than that threshold. The threshold is 10% of the
        // duration, but at least 3 seconds. Example: a 20s video gives 3 (since 2 < 3), and a 60s
        // video gives 6, so the reward needs fewer than 6 seconds left.
        if (videoLeftSeconds != -100 && unPlayPercent > videoLeftSeconds) {
            if (rewardCallback != null) {
                rewardCallback.onReward();
                SdkLog.info(TAG, "onReward()");
            }
        } else {
            SdkLog.info(TAG, "no onReward() mVideoLeftDuration=" + videoLeftSeconds);
        }

        if (rewardCallback != null) {
            rewardCallback.onVideoEnd();
        }
        muteButton.setVisibility(View.INVISIBLE);
        endCardLayout.setVisibility(View.VISIBLE);
        bottomInfoLayout.setVisibility(View.GONE);
        if (adData != null) {
            if (adData.isShakeInterfaceEffect()) {
                ShakeItemView handview = new ShakeItemView(getApplicationContext());
                endAnimationLayout.addView(handview);
                String shakeMsg = getResources().getString(R.string.mh_click_ad_msg);
                handview.setShakeText(shakeMsg, false);

            } else if (adData.isWiggleInterfaceEffect()) {
                AdBean wiggleEter = adData.getInterfaceEffect();
                if (wiggleEter != null && wiggleEter.isValid()) {

                    WiggleAnimLayout wiggleLayout = new WiggleAnimLayout(getApplication());
                    wiggleLayout.configureWiggle(wiggleEter.wiggleTrigger, wiggleEter.wiggleDirection, wiggleEter.wiggleLimit);
                    wiggleLayout.setWiggleCallBack(new WiggleAnimLayout.WiggleEndListener() {
                        @Override
                        public void wiggleEnd(View view, float speed, float direction, float amplitude, float hz, long timestamp) {

                            // Wiggles are ignored while downloading. With the limit on, only the
                            // first wiggle acts, and every wiggle is still counted.
                            if (actionState == 1) {
                                return;
                            }
                            if (limitShakeTimes) {//限次数
                                if (shakeCount >= 1) {
                                    SdkLog.info(TAG, "shake time limit shakeTimes=" + shakeCount);
                                } else {
                                    handleTimedShake(direction, amplitude, hz, timestamp);
                                }
                            } else if (actionState != 1) {
                                handleTimedShake(direction, amplitude, hz, timestamp);
                            }
                            shakeCount++;
                        }
                    });
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DpConverter.dp2px(getApplication(), 100), DpConverter.dp2px(getApplication(), 100));
                    layoutParams.gravity = Gravity.CENTER;
                    endAnimationLayout.addView(wiggleLayout, layoutParams);
                    View wiggleHand = LayoutInflater.from(getApplication()).inflate(R.layout.mh_reward_end_hand_text, null);
                    TextView descTextView = wiggleHand.findViewById(R.id.mh_item_shake_center_title);
                    descTextView.setText(R.string.mh_splash_wriggle);
                    LinearLayout.LayoutParams handparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    handparams.gravity = Gravity.CENTER;
                    endAnimationLayout.addView(wiggleHand, handparams);
                }
            } else {
                RewardGuideView rewardGuideView = new RewardGuideView(getApplication());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DpConverter.dp2px(getApplication(), 100), DpConverter.dp2px(getApplication(), 100));
                layoutParams.gravity = Gravity.CENTER;
                endAnimationLayout.addView(rewardGuideView, layoutParams);

                View endHandTextView = LayoutInflater.from(getApplication()).inflate(R.layout.mh_reward_end_hand_text, null);
                LinearLayout.LayoutParams handparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                handparams.gravity = Gravity.CENTER;
                endAnimationLayout.addView(endHandTextView, handparams);
                rewardGuideView.showHandClick();
            }
            View background = findViewById(R.id.mh_reward_endcard_bg);
            BasicImageLoadTask etask;
            if (adData.isVideo()) {
                endcardImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                etask = new BasicImageLoadTask(endcardImage);
                etask.load(adData.cover_url);
            } else {
                endcardImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                etask = new BasicImageLoadTask(endcardImage);
                etask.load(adData.getImgUrl());
            }
            background.setAlpha(0.6f);
        }
        // adData is used here without the null check above; onCreate has already finished when it
        // is null.
        String iconUrl = adData.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            PlainImageLoadTask task = new PlainImageLoadTask(endcardIcon);
            task.load(iconUrl, ImageShape.Round);
        }
        String endcardUrl = adData.endcard_url;
        String endcardHtml = adData.endcard_html;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // This call's result is not used.
            TextUtils.isEmpty(endcardHtml);
        }

        // Unmuting is delayed 50ms, after the player has been paused above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adData != null && adData.isVideo()) {
                    VideoAudioManager.getInstance().setMuted(false);
                }
            }
        }, 50);
    }

    private void openOrDownloadApp(String packageName, boolean checked) {
        // When the app is installed, it is opened and the download confirmation is marked done.
        // The download listener is registered only on the download path.
        if (!TextUtils.isEmpty(packageName) && PackageUtils.isInstalled(this, packageName)) {
            try {
                Intent riIntent = PackageUtils.getLaunchIntent(MHRewardVideoNewActivity.this, packageName);
                if (riIntent != null) {
                    MHRewardVideoNewActivity.this.startActivity(riIntent);
                }
            } catch (Exception ex) {
            }
            if (adData != null) {
                adData.setIsClickDownloadConfirm();
            }
        } else {
            if (adData != null) {
                adData.registerInnerDownloadListener(downloadListener);
                if (checked) {
                    adData.downloadAppSkipWifi();
                } else {
                    // A task that is already running while the UI still shows state 0 uses
                    // downloadApp. Otherwise downloadAppAuto is used. A checked confirm box skips
                    // the Wi-Fi check instead.
                    if (adData.getDownloadTaskState() == h_2.a_2.RUNNING && actionState == 0) {
                        adData.downloadApp();
                    } else {
                        adData.downloadAppAuto();
                    }
                }
            }
        }
    }


    private void showBoxDialog() {
        // A finishing activity cannot show a dialog, so it returns early.
        if (isFinishing()) {
            return;
        }
        if (boxDialog == null) {
            boxDialog = new BoxDialog(MHRewardVideoNewActivity.this);
        }
        if (adData != null) {
            // The dialog is shown before the listener and the data are bound. bindInfo gets the
            // end-card flag as computed now.
            boxDialog.show();

            boxDialog.setListener(new BoxDialog.BoxListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onReady() {

                }

                @Override
                public void onTimedShake(float direction, float speed, float amplitude, float hz, long timestamp) {
                    SdkLog.info(TAG, "onShake   isResume=" + resumed);

                    // This repeats the page-level guard: a non-enabled box that is showing
                    // swallows timed shakes.
                    if (adData != null && !adData.isBoxEnabled() && boxDialog != null && boxDialog.isShowing()) {
                        SdkLog.warn(TAG, "box dialog show=" + adData.isBoxEnabled());
                        return;
                    }

                    if (actionState == 1) {
                        return;
                    }
                    if (limitShakeTimes) {//限次数
                        if (shakeCount >= 1) {
                            SdkLog.info(TAG, "shake time limit shakeTimes=" + shakeCount);
                        } else {
                            handleTimedShake(speed, amplitude, hz, timestamp);
                        }
                    } else if (actionState != 1) {
                        handleTimedShake(speed, amplitude, hz, timestamp);
                    }
                    shakeCount++;
                }

                @Override
                public void onShake(float direction, float speed, float amplitude) {
                    if (actionState == 1) {
                        return;
                    }
                    if (limitShakeTimes) {//限次数
                        if (shakeCount >= 1) {
                            SdkLog.info(TAG, "shake time limit shakeTimes=" + shakeCount);
                        } else {
                            handleShake(direction, speed, amplitude);
                        }
                    } else if (actionState != 1) {
                        handleShake(direction, speed, amplitude);
                    }
                    shakeCount++;

                }

                @Override
                public void onClick(int downX, int downY, int upX, int upY, Point relative) {
                    // The dialog's touch coordinates replace the recorded ones, so a later
                    // reportCurrentTouch-free report uses them.
                    MHRewardVideoNewActivity.this.downX = downX;
                    MHRewardVideoNewActivity.this.downY = downY;
                    MHRewardVideoNewActivity.this.upX = upX;
                    MHRewardVideoNewActivity.this.upY = upY;

                    reportClickPosition(MHRewardVideoNewActivity.this.downX, MHRewardVideoNewActivity.this.downY, MHRewardVideoNewActivity.this.upX, MHRewardVideoNewActivity.this.upY, relative);
                }

                @Override
                public void onDismissAction() {
                    reportCurrentTouch();
                }

                @Override
                public void onConfirm() {
                    reportCurrentTouch();
                }
            });
            boolean visible = adData.isBoxEnabled();
            boxDialog.bindInfo(adData.getTitle(), adData.getDesc(), adData.getIconUrl(), adData.getActionDescription(), adData.getBoxHint(), isEndCardReady(), visible, adData.getInterfaceEffect());
        }
    }


    private void updateProgress() {
        // The larger of the configured ad duration and the measured duration is used. onVideoStart
        // fires once, on the first tick where either value is positive; mStartedDuration leaves
        // -100 after that.
        int maxDuration = Math.max(adData.duration / 1000, videoDuration);

        int leftSeconds = videoLeftSeconds;
        // The current remaining time is kept so the exit dialog can show it when it is opened
        // later. -1 means no tick has happened yet, and showExitDialog then falls back to
        // videoDuration.
        skipLeftSeconds = leftSeconds;

        if (maxDuration > 0 && mStartedDuration == -100) {

            if (rewardCallback != null) {
                SdkLog.info(TAG, "onVideoStart");
                rewardCallback.onVideoStart();
            }

            mStartedDuration = maxDuration;
        }

        // These branches test playedPercent in the value written by onVideoPlay. Each milestone
        // key is added to videoProgressSet once, so its callback fires at most once. Only the
        // first matching band is checked on each tick.
        if (playedPercent >= 0.25f && playedPercent < 0.5f) {
            if (!videoProgressSet.contains("0.25f")) {

                videoProgressSet.add("0.25f");
                if (rewardCallback != null) {
                    SdkLog.info(TAG, "onVideo25Per");
                    rewardCallback.onVideo25Per();
                }
            }
        } else if (playedPercent >= 0.5f && playedPercent < 0.75f) {
            if (!videoProgressSet.contains("0.5f")) {

                videoProgressSet.add("0.5f");
                if (rewardCallback != null) {
                    SdkLog.info(TAG, "onVideo50Per");
                    rewardCallback.onVideo50Per();
                }
            }
        } else if (playedPercent >= 0.75f) {
            if (!videoProgressSet.contains("0.75f")) {

                videoProgressSet.add("0.75f");
                if (rewardCallback != null) {
                    SdkLog.info(TAG, "onVideo75Per");
                    rewardCallback.onVideo75Per();
                }
            }
        }

        //跳过按钮
        skipCountdownText.setText(getResources().getString(R.string.mh_reward_skip_time2, leftSeconds));
        if (exitDialog != null && !isFinishing()) {
            exitDialog.setCountdown(leftSeconds);
        }
        // The end card is shown once, on the first tick that reports zero seconds left. The
        // "showEndcard" key in videoProgressSet stops later zero ticks from showing it again and
        // calling onReward/onVideoEnd twice.
        if (leftSeconds == 0) { //进到这里一次
            if (!videoProgressSet.contains("showEndcard")) {
                videoProgressSet.add("showEndcard");

                skipCountdownText.setVisibility(View.INVISIBLE);
                showEndCard();
            }
        }

    }

    /**
     * Download details are shown only for download-type ads.
     */
    private void bindDownloadInfo() {
        if (adData == null || !adData.isDownloadType()) {
            downloadInfoLayout.setVisibility(View.INVISIBLE);
            return;
        }

        bindClickListener(downloadingButton);
        downloadInfoLayout.setVisibility(View.VISIBLE);
        final TextView appNameTv = (TextView) downloadInfoLayout.findViewById(R.id.mh_app_name_tv);
        if (!TextUtils.isEmpty(adData.app_name)) {
            appNameTv.setText(adData.app_name);
        } else {
            appNameTv.setText("");
        }

        TextView appVerTv = (TextView) downloadInfoLayout.findViewById(R.id.mh_app_version_tv);
        if (!TextUtils.isEmpty(adData.app_version)) {
            appVerTv.setText(adData.app_version);
        } else {
            appVerTv.setText("");
        }
        TextView defTv = (TextView) downloadInfoLayout.findViewById(R.id.mh_app_publisher_tv);
        if (!TextUtils.isEmpty(adData.publisher)) {
            defTv.setText(adData.publisher);
        } else {
            defTv.setText("");
        }
        TextView privacyTv = (TextView) downloadInfoLayout.findViewById(R.id.mh_privacy_detail_tv);
        privacyTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        privacyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adData != null && !TextUtils.isEmpty(adData.privacy_url)) {
                    WebViewDialogActivity.skipWebViewDialogActivity(MHRewardVideoNewActivity.this, adData.privacy_url, getResources().getString(R.string.mh_privacy_detail));
                }
            }
        });

        TextView permissionTv = (TextView) downloadInfoLayout.findViewById(R.id.mh_app_permissions_tv);
        permissionTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        permissionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission URL comes first, then the plain permission text.
                if (!TextUtils.isEmpty(adData.getPermissionUrl())) {
                    WebViewActivity.skipWebViewActivity(MHRewardVideoNewActivity.this, adData.getPermissionUrl());
                } else if (!TextUtils.isEmpty(adData.getPermission())) {
                    MessageDialogActivity.skipMessageDialogActivity(MHRewardVideoNewActivity.this, getResources().getString(R.string.mh_app_permissions), adData.getPermission());
                }
            }
        });

        TextView appInfoTv = (TextView) downloadInfoLayout.findViewById(R.id.mh_app_info_detail_tv);
        appInfoTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        appInfoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app-info URL comes first, then the plain text.
                if (!TextUtils.isEmpty(adData.getAppInfoUrl())) {//webview
                    WebViewActivity.skipWebViewActivity(MHRewardVideoNewActivity.this, adData.getAppInfoUrl());
                } else if (!TextUtils.isEmpty(adData.getAppInfo())) {//文字
                    TextDialogActivity.skipTextDialogActivity(MHRewardVideoNewActivity.this, getResources().getString(R.string.mh_app_info), adData.getAppInfo());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the window goes away. Pending handler work is removed so no
        // delayed launch check or box dialog runs on a destroyed activity.
        dismissSafely(privacyDialog);
        dismissSafely(exitDialog);
        dismissSafely(downloadCancelDialog);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();

        // The ad data is destroyed here, after the cache lookup in onCreate. Audio is released
        // only for video ads.
        if (adData != null) {
            adData.destroy();
        }
        if (adData != null && adData.isVideo()) {
            VideoAudioManager.getInstance().release();
        }
        clearAnimations();

        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the only ways to leave are the close buttons and their
        // dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //处理返回键事件
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }
}
