package com.ap.android.trunk.sdk.ad.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.api.APIAD;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.ad.utils.CountTimer;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.vellelor.iReaderFree.R;

/**
 * The splash screen: the ad material (or a platform's own view) above an optional bottom view, a
 * skip button counting the seconds down, and the deeplink tip. The countdown ends the splash.
 */
public class SplashAdLayout extends FrameLayout {
    private static final long PERIOD = 1000;

    public interface SplashAdListener {
        void onSkipClick();

        void onDismiss();

        void onAssembleFail();

        void onTimeLeft(int mSecondTimeLeft);

        void onBackgroundColorEnabled(boolean enabled);
    }

    private final LinearLayout column;
    private final FrameLayout adFrame;
    private final TextView deepLinkView;
    private final TextView defaultSkipView;
    private View skipView;
    private View bottomView;
    private String slotID;
    private SplashAdListener listener;
    private final CountTimer countTimer = new CountTimer(5 * PERIOD, PERIOD);

    public SplashAdLayout(Context context) {
        super(context);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        adFrame = new FrameLayout(context);
        column.addView(adFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        deepLinkView = new TextView(context);
        deepLinkView.setTextColor(Color.WHITE);
        deepLinkView.setBackgroundColor(0x99000000);
        deepLinkView.setVisibility(GONE);
        addView(deepLinkView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        defaultSkipView = new TextView(context);
        defaultSkipView.setTextColor(Color.WHITE);
        defaultSkipView.setBackgroundColor(0x99000000);
        defaultSkipView.setTag("skip");
        setSkipView(defaultSkipView);
        countTimer.setListener(new CountTimer.CountTimerListener() {
            @Override
            public void onTick(long remainingTime) {
                int seconds = (int) ((remainingTime + PERIOD - 1) / PERIOD);
                if (skipView == defaultSkipView) {
                    defaultSkipView.setText(getContext().getString(R.string.ap_splash_skip, seconds));
                }
                if (listener != null) {
                    listener.onTimeLeft(seconds);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setSlotID(String slotID) {
        this.slotID = slotID;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
        // The background shows around material that does not fill the screen.
        listener.onBackgroundColorEnabled(true);
    }

    public CountTimer getCountTimer() {
        return countTimer;
    }

    public void setShowTime(int seconds) {
        countTimer.setDuration(seconds * PERIOD);
    }

    /** Puts the API ad's loaded image in the ad frame; null when the ad has no image. */
    public View assembleView(APIAD ad) {
        if (ad.getBitmap() == null) {
            return null;
        }
        ImageView material = new ImageView(getContext());
        material.setScaleType(ImageView.ScaleType.CENTER_CROP);
        material.setImageBitmap(ad.getBitmap());
        adFrame.removeAllViews();
        adFrame.addView(material, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (ad.hasDeeplink()) {
            deepLinkView.setText(AdConfig.getInstance(getContext()).getDeeplinkTips());
            deepLinkView.setVisibility(VISIBLE);
        }
        return material;
    }

    public void setKSAdView(View view) {
        CoreUtils.removeSelfFromParent(view);
        adFrame.removeAllViews();
        adFrame.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getDeepLinkView() {
        return deepLinkView;
    }

    public void setSkipView(View view) {
        if (skipView != null) {
            removeView(skipView);
        }
        skipView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                countTimer.pause();
                if (listener != null) {
                    listener.onSkipClick();
                    listener.onDismiss();
                }
            }
        });
    }

    public void setSkipViewPosition(LayoutParams params) {
        skipView.setLayoutParams(params);
    }

    /** Overlaid, the bottom view lies over the material; else it takes its own space under it. */
    public void setBottomView(View view, boolean overlay) {
        if (bottomView != null) {
            CoreUtils.removeSelfFromParent(bottomView);
        }
        bottomView = view;
        if (overlay) {
            addView(view, 1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else {
            column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setSplashBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setSplashBackgroundColor(Bitmap bitmap) {
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    public void setContainerSize(int width, int height) {
        setLayoutParams(new LayoutParams(width, height));
    }

    /** Ends the splash: the countdown stops and the layout leaves its container. */
    public void close() {
        countTimer.pause();
        CoreUtils.removeSelfFromParent(this);
    }
}
