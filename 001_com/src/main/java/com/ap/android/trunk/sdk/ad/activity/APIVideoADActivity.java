package com.ap.android.trunk.sdk.ad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ap.android.trunk.sdk.ad.api.APIAD;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.fit.APIAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.Collections;

/**
 * Plays the video of an API ad full screen (the reward video's "appicplay" platform): the video
 * counts as shown once it plays; a click on it follows the ad; the close button comes when the
 * video has ended (at once when the ad may be skipped) and closes the ad.
 */
public class APIVideoADActivity extends Activity {
    private static final String TAG = "APIVideoADActivity";
    private static final String SLOT_KEY = "slot";
    private static final String SKIPPABLE_KEY = "skippable";
    private static final String MUTE_KEY = "mute";
    private static final String CHECK_DEEPLINK_KEY = "check_deeplink";

    /** Told of a click on the deeplink tip laid over the video. */
    public interface ClickListener {
        void onClick();
    }

    private static APNativeBase nativeAd;
    private static ClickListener clickListener;

    private APIBaseAD apiAd;
    private TextView closeView;
    private boolean completed;
    private boolean skippable;
    private boolean started;
    private int resumePosition;

    public static void start(Context context, APNativeBase ad, String slotID, boolean skippable, boolean mute, boolean checkDeeplink, ClickListener listener) {
        nativeAd = ad;
        clickListener = listener;
        Intent intent = new Intent(context, APIVideoADActivity.class);
        intent.putExtra(SLOT_KEY, slotID);
        intent.putExtra(SKIPPABLE_KEY, skippable);
        intent.putExtra(MUTE_KEY, mute);
        intent.putExtra(CHECK_DEEPLINK_KEY, checkDeeplink);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CoreUtils.setFullScreenUseStatus(this);
        super.onCreate(savedInstanceState);
        if (nativeAd == null || ((APIAPNative) nativeAd).getApiAd().getVideoFile() == null) {
            LogUtils.w(TAG, "no loaded video ad to play");
            finish();
            return;
        }
        apiAd = ((APIAPNative) nativeAd).getApiAd();
        skippable = getIntent().getBooleanExtra(SKIPPABLE_KEY, false);
        final boolean mute = getIntent().getBooleanExtra(MUTE_KEY, false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        final VideoView videoView = new VideoView(this);
        videoView.setTag("video");
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoParams.gravity = Gravity.CENTER;
        root.addView(videoView, videoParams);

        closeView = new TextView(this);
        closeView.setTag("close");
        closeView.setText("×");
        closeView.setTextSize(24);
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(24, 12, 24, 12);
        closeView.setVisibility(skippable ? View.VISIBLE : View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!completed) {
                    apiAd.getListener().onVideoSkip();
                }
                close();
            }
        });
        root.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        if (getIntent().getBooleanExtra(CHECK_DEEPLINK_KEY, false) && !TextUtils.isEmpty(apiAd.getDeeplinkTip())) {
            TextView tipView = new TextView(this);
            tipView.setTag("deeplink");
            tipView.setText(apiAd.getDeeplinkTip());
            tipView.setTextColor(Color.WHITE);
            tipView.setBackgroundColor(0x99000000);
            tipView.setPadding(24, 12, 24, 12);
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                    videoView.performClick();
                }
            });
            root.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        setContentView(root);

        ((APIAD) apiAd).registerViews(videoView, Collections.singletonList((View) videoView), APIBaseAD.MaterialClickPatterns.DEFAULT);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mute) {
                    mp.setVolume(0f, 0f);
                }
                if (started) {
                    if (!completed) {
                        videoView.seekTo(resumePosition);
                        videoView.start();
                    }
                    return;
                }
                started = true;
                videoView.start();
                apiAd.getListener().onVideoStart();
                nativeAd.notifyShown();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
                apiAd.getListener().onVideoComplete();
                closeView.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.w(TAG, "video failed: " + what + "/" + extra);
                if (nativeAd.getListener() != null) {
                    nativeAd.getListener().onShowFailed(nativeAd, "video error " + what);
                }
                finish();
                return true;
            }
        });
        videoView.setVideoPath(apiAd.getVideoFile().getAbsolutePath());
    }

    /** A reward video is watched to its end: back closes it only once the close button shows. */
    @Override
    public void onBackPressed() {
        if (completed || skippable) {
            close();
        }
    }

    private void close() {
        apiAd.getListener().onAdClosed(apiAd);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoView videoView = (VideoView) getWindow().getDecorView().findViewWithTag("video");
        if (videoView != null && started) {
            resumePosition = videoView.getCurrentPosition();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            nativeAd = null;
            clickListener = null;
        }
    }
}
