/*
 * Serves deep links whose path is /show_video. It records the caller's package and an optional
 * button label, shows a loading page, and requests a reward video through AdProxy on the next
 * onResume. Each ad reply is broadcast back to the caller's package. A no-video or dismiss reply
 * hands control back by launching an ad_dispatch URI addressed to that package and then finishing.
 * Without the privacy agreement it shows a toast and hands back at once, and a null intent or any
 * other path simply finishes. The needVideo flag links handleIntent to onResume, and uri and
 * pkgName are shared with the hand-back and broadcast helpers.
 */
package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.ad.video.VideoAdBridge;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppConstants;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ShapeDrawableUtil;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class AdDispatchActivity extends ActivityBase {

    /**
     * Matched exactly against the URI path, so query parameters do not affect the match.
     */
    public static final String SHOW_VIDEO_PATH = "/show_video";

    private FrameLayout rootLayout;

    private Uri uri;

    private String pkgName;
    private String backBtnText;

    /**
     * Starts true, so the first onResume requests an ad unless the flag was already cleared.
     * handleIntent sets it again for each accepted link, and onResume clears it before requesting,
     * giving one request per link.
     */
    boolean needVideo = true;
    /** A video request came in with the last intent. */
    private boolean mHasNewIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.AdDispatchActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Any exception while handling the launch intent closes the activity instead of leaving a
        // half-built page.
        try {
            handleIntent(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.AdDispatchActivity", "onCreate", false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // For an already running instance, the onResume that follows onNewIntent picks up the
        // needVideo flag set here.
        try {
            handleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void handleIntent(Intent intent) {
        // A null intent finishes, but an intent without data only returns. That leaves the
        // activity open with no page set by this class.
        if (intent == null) {
            finish();
            return;
        }
        uri = intent.getData();
        if (uri == null) {
            return;
        }
        if (TextUtils.equals(uri.getPath(), SHOW_VIDEO_PATH)) {
            // Absent parameters come back null. A null pkgName makes the broadcast fall back to
            // its default package and becomes the authority of the hand-back URI.
            pkgName = uri.getQueryParameter("package_name");
            backBtnText = uri.getQueryParameter("btn_text");
            // Without the agreement no ad is requested: a toast is shown and launchVideoDispatch
            // hands back and finishes.
            if (!MineRely.isAllowPrivacyAndAgreement()) {
                PluginRely.zyShowToast("暂无小视频");
                launchVideoDispatch();
            } else {
                mHasNewIntent = true;
                showLoadingPage();
                needVideo = true;
                // Clearing the data makes a later handleIntent on this same Intent object stop at
                // the null-uri check instead of serving the link twice.
                intent.setData(null);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.AdDispatchActivity", "onResume", true);
        super.onResume();
        // The flag is cleared before the request, so resuming after the ad closes does not request
        // another one.
        if (needVideo) {
            needVideo = false;
            requestVideoAd();
        }
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.AdDispatchActivity", "onResume", false);
    }

    private void launchVideoDispatch() {
        try {
            Intent introduce = null;
            // If the app has not been launched yet, a WelcomeActivity intent in a new task,
            // flagged so it may show a screen ad, is placed first. startActivities puts the
            // ad_dispatch intent on top of it.
            if (!AppConstants.appLaunched) {
                introduce = new Intent();
                introduce.setAction("android.intent.action.VIEW");
                introduce.putExtra("SCHEME_CAN_SHOW_SCREEN_AD", true);
                introduce.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                introduce.setClass(this, WelcomeActivity.class);
            }
            Intent data = new Intent().setAction("android.intent.action.VIEW");
            Uri.Builder builder = new Uri.Builder().scheme("ad_dispatch").authority(pkgName).appendPath("show_video");
            builder.appendQueryParameter("uri", uri == null ? "" : uri.toString());
            data.setData(builder.build());
            if (introduce != null) {
                startActivities(new Intent[]{introduce, data});
            } else {
                startActivity(data);
            }
        } catch (Throwable t) {
            LOG.e(t);
        }
        // Finishes on every path, whether or not the hand-back started.
        finish();
    }

    private void sendCallbackBroadcast(Bundle bundle) {
        try {
            Intent intent = new Intent();
            // The action joins the target package, this app's package and "callback". For example,
            // target "p" and this app "q" give "pqcallback". setPackage limits delivery to that
            // package, and an empty pkgName falls back to the built-in default.
            if (TextUtils.isEmpty(pkgName)) {
                intent.setAction("com.torbedor.app.shortvideo" + APP.getPackageName() + "callback");
                intent.setPackage("com.torbedor.app.shortvideo");
            } else {
                intent.setAction(pkgName + APP.getPackageName() + "callback");
                intent.setPackage(pkgName);
            }

            // The ad reply bundle is passed on whole under "reply". Any failure here is swallowed,
            // so a broadcast error never affects the ad flow.
            intent.putExtra("packageName", pkgName);
            intent.putExtra("reply", bundle);

            sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the page in code: a centred column with a spinning icon, a label and a back button on
     * a light grey background.
     */
    private void showLoadingPage() {

        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(0xfff5f5f5);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams rpp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rpp.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(linearLayout, rpp);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_ad_loading);

        // Spins about the image's centre, one full turn per 1500 ms at constant speed, restarting
        // forever.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        imageView.startAnimation(rotateAnimation);
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(Util.dipToPixel2(100), Util.dipToPixel2(100));
        imageParam.bottomMargin = Util.dipToPixel2(16);
        linearLayout.addView(imageView, imageParam);

        TextView textView = new TextView(this);
        textView.setText("广告加载中");
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setTextColor(0x59000000);
        textView.setTextSize(12f);
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParam.bottomMargin = Util.dipToPixel2(36);
        linearLayout.addView(textView, textParam);

        TextView backButton = new TextView(this);
        // The label comes from the link's btn_text parameter, falling back to a fixed default when
        // it is absent or empty.
        if (!TextUtils.isEmpty(backBtnText)) {
            backButton.setText(backBtnText);
        } else {
            backButton.setText("返回");
        }
        backButton.setGravity(Gravity.CENTER);
        backButton.setTextColor(0xFFFFFFFF);
        backButton.setTextSize(14f);
        backButton.setBackgroundDrawable(ShapeDrawableUtil.createRadiusStrokeDrawable(0, 0, Util.dipToPixel2(24), 0xFFFF3062));
        LinearLayout.LayoutParams backButtonParam = new LinearLayout.LayoutParams(Util.dipToPixel2(160), Util.dipToPixel2(40));
        linearLayout.addView(backButton, backButtonParam);
        backButton.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Pressing back hands control to the caller at once, without waiting for an ad
                // reply.
                onReturnClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Replaces any earlier content, so each accepted link rebuilds the page.
        setContentView(relativeLayout);
    }

    private void requestVideoAd() {
        // Fixed command and placement keys for the ad request, plus the caller's package as the
        // requesting media (possibly null).
        Bundle param = new Bundle();
        param.putString("transact_command", "show_video");
        param.putString("reward_video_position", "VIDEOFREE");
        param.putString("param_video_tactic_pos", "VIDEOFREE");
        param.putString("param_source", "DAISHU_ALI_IMPROVE");
        param.putString("param_video_from_media", pkgName);

        ProxyFactory.createProxy(AdProxy.class).transact(param, new Callback() {
            @Override
            public void onReply(Bundle bundle, Object... args) {
                // Every reply is forwarded to the caller first. Only the no-video and dismiss
                // types then hand back and finish, and other types leave the loading page in
                // place.
                LOG.i("onReply " + bundle.toString());
                sendCallbackBroadcast(bundle);
                if (VideoAdBridge.isCallbackType(bundle, "param_video_callback_no_video")) {
                    launchVideoDispatch();
                } else if (VideoAdBridge.isCallbackType(bundle, "param_video_callback_dismiss")) {
                    launchVideoDispatch();
                }
            }
        });
    }

    private void onReturnClick() {
        launchVideoDispatch();
    }

    /**
     * Left empty so that progress dialogs requested through the base class show nothing over the
     * loading page.
     */
    @Override
    public void showProgressDialog(String str) {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.AdDispatchActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.AdDispatchActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.AdDispatchActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.AdDispatchActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.AdDispatchActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
