/*
 * Shows a full-screen ad when the app comes back from the background, then closes itself.
 * startShowAd puts position, screen type, optional book fields and a wait interval into the
 * intent. onCreate gets an ad view from the ad proxy, gives it those extras, loads it and reports
 * start events. The ad view holds the activity's handler, and message 15 works as a countdown tick
 * that reposts itself until hotInterval since creation has passed; then the ad view's intent, if
 * any, is opened and the activity finishes. The static lastCreateTime and the global dialog flag
 * keep a second splash from opening while one is up or within HOT_EXPIRE_MS of the last.
 */
package com.vellelor.iReader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ad.video.VideoAdBridge;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ShowAdActivity extends ActivityBase {
    /**
     * Shared by every instance and set in each onCreate; it starts at 0, so the first
     * isHotStartExpired check passes.
     */
    public static long lastCreateTime;
    /**
     * The minimum gap isHotStartExpired enforces; it is public and non-final, so it can be changed
     * at runtime.
     */
    public static long HOT_EXPIRE_MS = 60 * 1000;// 1 分钟

    private ViewGroup container;
    private AdProxy adProxy;
    private IAdView adView;
    /**
     * Given to the ad view in onCreate, so messages it posts reach onHandleMessage.
     */
    public MessageHandler handler = new MessageHandler(this);
    /**
     * Set in onStop and cleared in onStart and onCreate; while it is true, countdown ticks are
     * dropped.
     */
    private boolean stopped;
    /**
     * Milliseconds the splash must stay up, counted from createTime; 0, the default and what
     * onAppForeground passes, lets the first tick finish at once.
     */
    private long hotInterval = 0;
    private long createTime;
    private String positionId;
    private String screenType;
    private String bookId;
    private String bookName;

    @Override
    protected boolean isSupportTranslucentBar() {
        return false;
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.vellelor.iReader.ui.activity.ShowAdActivity", "onCreate", true);
        LOG.APM_I(LOG.APM_SCREEN_TAG, " [热] onCreate ");
        // Raised before any early exit, so startShowAd refuses a second splash; onDestroy lowers
        // it again, also after the finish paths below.
        GlobalFieldRely.isShowingGlobalDialog = true;
        createTime = System.currentTimeMillis();
        lastCreateTime = System.currentTimeMillis();
        setGuestureEnable(false);
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(lp);
        container.setBackgroundResource(R.drawable.welcome_bg);
        setContentView(container);
        PluginManager.installAdPlugin("[热]");
        adProxy = ProxyFactory.createProxy(AdProxy.class);
        // The proxy is requested right after the ad plugin is installed; a null proxy ends the
        // activity without showing anything.
        if (adProxy == null) {
            LOG.APM_E(LOG.APM_SCREEN_TAG, " [热] onCreate do finish because  mAdProxy is null ");
            finish();
            ActivityAgent.onTrace("com.vellelor.iReader.ui.activity.ShowAdActivity", "onCreate", false);
            return;
        }
        // Missing extras leave positionId, screenType and the book fields null and hotInterval 0.
        if (getIntent() != null) {
            positionId = getIntent().getStringExtra("position_id");
            screenType = getIntent().getStringExtra("screen_type");
            bookId = getIntent().getStringExtra("book_id");
            bookName = getIntent().getStringExtra("book_name");
            hotInterval = getIntent().getLongExtra("hotInterval", 0);
        }
        adView = adProxy.getAdView(this, handler, "SCREEN");
        // The ad view must be a View because it is added to container below; any other
        // implementation ends the activity.
        if (!(adView instanceof View)) {
            LOG.APM_E(LOG.APM_SCREEN_TAG, " [热] onCreate do finish because mWelcomeAdView instanceof View false");
            finish();
            ActivityAgent.onTrace("com.vellelor.iReader.ui.activity.ShowAdActivity", "onCreate", false);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_hot_start", true);
        bundle.putString("screen_type", screenType);
        // Empty book fields, as sent by startShowAdBasic, are left out of the extras.
        if (!TextUtils.isEmpty(bookId)) {
            bundle.putString("book_id", bookId);
        }
        if (!TextUtils.isEmpty(bookName)) {
            bundle.putString("book_name", bookName);
        }
        // The start type is reported before setExtras and loadAd, but the exposure position only
        // after the view is in the layout.
        reportSplashStartType();
        adView.setExtras(bundle);
        adView.loadAd();
        container.addView((View) adView);
        // 上报曝光位
        reportExposePosition();
        trackAppStart();
        trackScreenStart();

        Bundle report = new Bundle();
        report.putString("transact_command", "command_report_enable_splash");
        report.putString("params_splash_start_type", "热启动");
        report.putString("param_report_enable_splash_error_code", "20200");
        adView.transact(report, null);

        stopped = false;
        ActivityAgent.onTrace("com.vellelor.iReader.ui.activity.ShowAdActivity", "onCreate", false);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Copies the target's extras into a broadcast intent, flags whether an explicit component
        // was set, and sends it through ActionManager before the real launch.
        Intent openIntent = new Intent();
        openIntent.putExtras(intent);
        boolean hasComponent = intent.getComponent() != null;
        openIntent.putExtra("hasComponent", hasComponent);
        openIntent.setAction("startActivity");
        ActionManager.sendBroadcast(openIntent);
        super.startActivityForResult(intent, requestCode);

    }

    @Override
    protected String getActTitle() {
        return APP.getString(R.string.hot_launch_ad);
    }

    @Override
    protected String getActScreenName() {
        return APP.getString(R.string.hot_launch_ad);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key events are consumed, so back cannot leave the splash; only the countdown or the
        // ad flow closes it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Lowers the flag raised in onCreate so later startShowAd calls go through; adView may be
        // null here after an early finish.
        super.onDestroy();
        GlobalFieldRely.isShowingGlobalDialog = false;
        if (adView != null) {
            adView.onDestroy();
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Messages 22 and 24 come in on the handler; 22, and a failed reload in 24, both send the
        // countdown tick 15.
        switch (msg.what) {
            case 22:
                handler.sendEmptyMessage(15);
                break;
            case 24:
                if (!adView.loadAd()) {
                    handler.sendEmptyMessage(15);
                }
                break;
            case 15:
                // A clickable ad cancels any pending tick, so the countdown does not close the
                // activity.
                if (adView.isClickableAd()) {
                    handler.removeMessages(15);
                    break;
                }
                // Ticks that arrive while stopped are ignored; onStart sends a new one when the
                // activity comes back.
                if (stopped) {
                    break;
                }
                // 倒计时
                long intervalFinish = hotInterval - (System.currentTimeMillis() - createTime);
                if (intervalFinish < 0) {
                    intervalFinish = 0;
                }
                if (intervalFinish > 0) {
                    handler.sendEmptyMessageDelayed(15, intervalFinish);
                } else {
                    // When time is up, the ad listener is cancelled first, then the ad view's
                    // intent, if any, is opened and the splash closes.
                    adView.cancelAdListener();
                    if (null != adView.getIntent()) {
                        startActivity(adView.getIntent());
                    }
                    finish();
                }

                break;
            case 2:
                // Message 2 carries its toast text as a String in obj.
                APP.showToast((String) msg.obj);
                break;
        }
    }

    /**
     * Holds the activity through a WeakReference, so delayed messages don't keep a destroyed
     * activity alive; messages that arrive after it is collected are dropped.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<ShowAdActivity> mActivity;

        public MessageHandler(ShowAdActivity activity) {
            super();
            mActivity = new WeakReference<ShowAdActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ShowAdActivity activity = mActivity.get();
            if (activity != null) {
                activity.onHandleMessage(msg);
            }
        }
    }

    @Override
    public boolean isStoped() {
        return stopped;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.vellelor.iReader.ui.activity.ShowAdActivity", "onResume", true);
        super.onResume();
        APP.welcomeActivity = this;
        // Finishes when there is no ad view or isEnterAd returns true; the lifecycle call below
        // still runs for a non-null view.
        if (adView == null || adView.isEnterAd()) {
            finish();
        }
        if (adView != null) {
            AdUtil.setLifecycle(adView, "lifecycle_on_resume");
        }
        ActivityAgent.onTrace("com.vellelor.iReader.ui.activity.ShowAdActivity", "onResume", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            AdUtil.setLifecycle(adView, "lifecycle_on_pause");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the pending tick means the countdown can't close the activity while it is in
        // the background.
        stopped = true;
        handler.removeMessages(15);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.vellelor.iReader.ui.activity.ShowAdActivity", "onStart", true);
        super.onStart();
        // Only a restart after a stop resends a tick. With hotInterval 5000, a stop at 1000 ms and
        // a return at 7000 ms, the new tick computes -2000, clamps it to 0 and closes at once,
        // because createTime never moves.
        if (stopped) {
            stopped = false;
            handler.sendEmptyMessage(15);
        }
        ActivityAgent.onTrace("com.vellelor.iReader.ui.activity.ShowAdActivity", "onStart", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.vellelor.iReader.ui.activity.ShowAdActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.vellelor.iReader.ui.activity.ShowAdActivity", "onRestart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.vellelor.iReader.ui.activity.ShowAdActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void finish() {
        // Clears the reference set in onResume and turns off the exit animation.
        super.finish();
        APP.welcomeActivity = null;
        overridePendingTransition(0, 0);
    }

    public static void startShowAdBasic(Activity activity, String positionId, String screenType, long hotInterval) {
        // Passes empty book fields, which onCreate then leaves out of the ad view extras.
        startShowAd(activity, positionId, screenType, "", "", hotInterval);
    }

    public static void startShowAd(Activity activity, String positionId, String screenType, String bookId, String bookName, long hotInterval) {
        // Returns quietly on a null activity or while isShowingGlobalDialog is set, which it is
        // for the whole life of any ShowAdActivity.
        if (activity == null) {
            return;
        }

        if (GlobalFieldRely.isShowingGlobalDialog) {
            return;
        }

        Intent intent = new Intent(activity, ShowAdActivity.class);
        intent.putExtra("position_id", positionId);
        intent.putExtra("screen_type", screenType);
        intent.putExtra("book_id", bookId);
        intent.putExtra("book_name", bookName);
        intent.putExtra("hotInterval", hotInterval);
        // Started for a result with a fixed request code, with the caller's transition animation
        // turned off.
        activity.startActivityForResult(intent, 8455);
        Util.overridePendingTransition(activity, 0, 0);
    }

    @Override
    public boolean isSupportStartShowAd() {
        return false;
    }

    /**
     * The app came back to the foreground over activity (IreaderApplication's activity tracker): the hot-start splash
     * opens over a screen that allows it once HOT_EXPIRE_MS passed since the last.
     */
    public static void onAppForeground(Activity activity) {
        if (activity instanceof ActivityBase && ((ActivityBase) activity).isSupportStartShowAd()
                && isHotStartExpired()) {
            // Opens with hotInterval 0, so the splash closes on its first countdown tick unless
            // the ad is clickable.
            startShowAdBasic(activity, "SCREEN", "hot", 0);
        }
    }

    public static boolean isHotStartExpired() {
        // With the 60000 ms default, a splash created 30000 ms ago blocks a new one and one
        // created 61000 ms ago allows it; exactly 60000 ms still blocks.
        return System.currentTimeMillis() - lastCreateTime > HOT_EXPIRE_MS;
    }

    public static final String VIDEO_SCREEN_TAG = "TAG_VIDEO_SCREEN";
    public static final String AD_SHOW_PREFIX = "ad_show_";


    public static boolean isShowVideo() {
        // Creates its own proxy instead of using an instance's adProxy, so it works without an
        // activity; a null proxy gives false.
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        boolean isShow = false;
        if (proxy != null) {
            Bundle params = new Bundle();
            params.putString("transact_command", "is_show_video");
            params.putString("reward_video_position", "VIDEOFREE");
            params.putString("param_video_tactic_pos", "VIDEOSCREEN");
            params.putString("param_source", "VIDEOSCREEN");
            Bundle bundle = proxy.transact(params, null);
            // Only a non-null reply whose param_is_show_video is true counts as showing.
            if (bundle != null && bundle.getBoolean("param_is_show_video")) {
                isShow = true;
            }
        }
        LOG.I(VIDEO_SCREEN_TAG, "isShowVideo:" + isShow);
        return isShow;
    }

    public static void showVideo() {

        Proxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle params = new Bundle();
            params.putString("transact_command", "show_video");
            params.putString("reward_video_position", "VIDEOFREE");
            params.putString("param_video_tactic_pos", "VIDEOSCREEN");
            params.putString("param_source", "VIDEOSCREEN");
            // The callback keeps the latest reward result and logs it when the dismiss callback
            // arrives; with no earlier reward reply it logs false.
            proxy.transact(params, new Callback() {

                private boolean rewardResult;

                @Override
                public void onReply(Bundle param, Object... objs) {
                    if (VideoAdBridge.isRewardCallback(param)) {
                        rewardResult = param.getBoolean("reward_video_result");
                    } else if (VideoAdBridge.isCallbackType(param, "param_video_callback_dismiss")) {
                        LOG.I(VIDEO_SCREEN_TAG, String.valueOf(rewardResult));
                    }
                }
            });
        }
    }

    private void trackAppStart() {
        try {
            JSONObject appStart = new JSONObject();
            appStart.put("start_source", "热启动");
            appStart.put("$resume_from_background", true);
            // Sends an app_start event marked as a resume from the background; exceptions are
            // printed and ignored.
            MineRely.sensorsTrack("app_start", appStart);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackScreenStart() {
        try {

            JSONObject screen = new JSONObject();
            String containerRed = "0";
            // onCreate has already returned early for non-View ad views, so from there
            // container_type is always "1".
            if (adView instanceof View) {
                containerRed = "1";
            }
            screen.put("user_type", "1");
            screen.put("container_type", containerRed);
            screen.put("start_type", "1");
            MineRely.sensorsTrack("app_screen", screen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报开屏启动类型
     */
    private void reportSplashStartType() {
        // From onCreate adView is already non-null here; the guard covers other callers.
        if (adView == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("transact_command", "command_splash_start_type");
        bundle.putString("params_splash_start_type", "热启动");
        adView.transact(bundle, null);
    }

    /**
     * 上报开屏广告展位
     */
    private void reportExposePosition() {
        if (adView == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Differs from reportSplashStartType only in the command name; both send the same
        // start-type parameter.
        bundle.putString("transact_command", "command_report_expose_position");
        bundle.putString("params_splash_start_type", "热启动");
        adView.transact(bundle, null);
    }
}
