/*
 * Shows a splash ad with its title, description, call-to-action text, icon and a media player, and
 * opens the ad either when the call-to-action area is tapped or when the device is shaken. Setup
 * starts in onAttachedToWindow, which posts one task that records visibility and then runs
 * bindContent, adjustCloseButton and setupShake in that order. bindContent creates videoView,
 * which the sound toggle in adjustCloseButton mutes or unmutes. videoView and shakeDetector are
 * shared with onPause, onResume and release, which pause, restart or destroy them. Both open paths
 * end in the base class's handleClick, with "2" for a tap and "1" for a shake.
 */
package com.milavex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavex.sdk.base.models.MilavexAdUnit;
import com.milavex.sdk.core.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * Splash view that adds a shake-to-open gesture and a blurred backdrop to the base splash layout.
 */
public class SplashShakeAdView extends SplashBaseView {

    public RelativeLayout shakeGroup;
    public RelativeLayout shakeLayout;
    public TextView shakeText;
    /**
     * Computed in the posted setup task and copied into adUnit.isVisible before the player is
     * created.
     */
    public boolean visibleFlag;
    /**
     * Time of the last accepted tap in milliseconds, used to ignore taps less than 800 ms apart.
     */
    public long lastClickTime = 0L;
    /**
     * Null until bindContent runs, and stays null if VideoAdView.create returns null, so every use
     * checks for null.
     */
    public VideoAdView videoView;
    /**
     * Created only by setupShake when shaking is enabled, and set back to null by release.
     */
    public ShakeDetector.ShakeMotion shakeDetector;
    public ShakeView shakeView;

    /**
     * rootView comes from the base constructor, so these lookups must follow the super call.
     */
    public SplashShakeAdView(Context context, SplashAdListener adListener, MilavexAdUnit adUnit, SplashAdConfig adConfig) {
        super(context, adListener, adUnit, adConfig);

        shakeGroup = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(context, "gt_splash_shake_group"));
        shakeLayout = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(context, "gt_splash_shake_layout"));
        shakeText = (TextView) rootView.findViewById(ResourceUtil.getId(context, "gt_splash_shake_text"));
    }

    @Override
    public int getLayoutId(Context context) {
        return ResourceUtil.getLayoutId(context, "milavex_layout_splash");
    }

    @Override
    public void release() {
        // Nulling the detector makes later onPause and onResume calls skip it.
        if (shakeDetector != null) {
            shakeDetector.destroy();
            shakeDetector = null;
        }
        if (shakeView != null) {
            shakeView.release();
        }
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            videoView.pause();
        }
        if (shakeDetector != null) {
            shakeDetector.pause();
        }
    }

    /**
     * start() both begins detection in setupShake and resumes it after a pause.
     */
    @Override
    public void onResume() {
        if (videoView != null) {
            videoView.resume();
        }
        if (shakeDetector != null) {
            shakeDetector.start();
        }
        if (shakeView != null) {
            shakeView.startShake();
        }
    }

    /**
     * Skip position 1 puts the skip view at top-left with 30dp margins, and any other value puts
     * it at top-right. closeStyle sets the sound button and close text sizes: 1 gives 35dp and
     * 16sp, 2 gives 25dp and 8sp, and anything else gives 30dp and 13sp. Errors are logged and
     * reported instead of escaping the posted setup task.
     */
    public final void adjustCloseButton() {
        try {
            int orientation = adConfig.getSkipPosition();
            // addRule exists only on RelativeLayout params, so under any other parent the skip
            // view keeps its layout.
            if (skipView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skipView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                if (orientation == 1) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.setMargins(DensityUtil.dp2px(30), DensityUtil.dp2px(30), 0, 0);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.setMargins(0, DensityUtil.dp2px(30), DensityUtil.dp2px(30), 0);
                }
                skipView.setLayoutParams(params);
            }

            int style = adUnit.closeStyle;
            ViewGroup.LayoutParams layoutParams = soundButton.getLayoutParams();
            switch (style) {
                case 1:
                    layoutParams.width = DensityUtil.dp2px(35);
                    layoutParams.height = DensityUtil.dp2px(35);
                    soundButton.setLayoutParams(layoutParams);
                    closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    break;
                case 2:
                    layoutParams.width = DensityUtil.dp2px(25);
                    layoutParams.height = DensityUtil.dp2px(25);
                    soundButton.setLayoutParams(layoutParams);
                    closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    break;
                default:
                    layoutParams.width = DensityUtil.dp2px(30);
                    layoutParams.height = DensityUtil.dp2px(30);
                    soundButton.setLayoutParams(layoutParams);
                    closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    break;
            }

            if (adUnit.isVideoAd()) {
                int sound = adConfig.getVideoSound();
                // The button's tag holds the current sound state, and each click flips both the
                // icon and the player's mute flag. With no tag set, a click changes nothing but is
                // still tracked.
                soundButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (soundButton.getTag() != null) {
                            if (soundButton.getTag().equals("sound_on")) {
                                soundButton.setImageResource(ResourceUtil.getDrawableId(context, "milavex_image_ad_sound_off"));
                                soundButton.setTag("sound_off");
                                if (videoView != null) {
                                    videoView.setVideoMute(true);
                                }
                            } else {
                                soundButton.setImageResource(ResourceUtil.getDrawableId(context, "milavex_image_ad_sound_on"));
                                soundButton.setTag("sound_on");
                                if (videoView != null) {
                                    videoView.setVideoMute(false);
                                }
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                // A configured videoSound of 0 starts muted and any other value starts with sound.
                // Setting the tag here gives the click listener its starting state.
                if (sound == 0) {
                    if (videoView != null) {
                        videoView.setVideoMute(true);
                    }
                    soundButton.setImageResource(ResourceUtil.getDrawableId(context, "milavex_image_ad_sound_off"));
                    soundButton.setTag("sound_off");
                } else {
                    if (videoView != null) {
                        videoView.setVideoMute(false);
                    }
                    soundButton.setImageResource(ResourceUtil.getDrawableId(context, "milavex_image_ad_sound_on"));
                    soundButton.setTag("sound_on");
                }
            } else {
                // Non-video ads have no sound to toggle, so the button is removed from layout.
                soundButton.setVisibility(GONE);
            }
        } catch (Throwable throwable) {
            AdLog.e("Splash layout skip error: ", throwable);
            ErrorReporter.report(throwable);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindContent() {
        // Without an ad unit, nothing is bound and the views keep their layout defaults.
        if (adUnit == null) {
            return;
        }
        // Blank title, description and button text fall back to fixed strings.
        if (!TextUtils.isEmpty(adUnit.getTitle())) {
            titleText.setText(adUnit.getTitle());
        } else {
            titleText.setText("点开有惊喜");
        }

        if (!TextUtils.isEmpty(adUnit.getDesc())) {
            descText.setText(adUnit.getDesc());
        } else {
            descText.setText("听说点开它的人都交了好运!");
        }

        if (!TextUtils.isEmpty(adUnit.getCTAText())) {
            ctaButton.setText(adUnit.getCTAText());
        } else {
            ctaButton.setText("获取详情");
        }

        ViewUtil.applyCtaStyle(ctaButton);

        // The icon view may be absent from the layout. A missing icon URL hides it but keeps its
        // space.
        if (iconView != null) {
            if (!TextUtils.isEmpty(adUnit.getIconUrl())) {
                iconView.setVisibility(VISIBLE);
                SdkManager.getImageLoader().load(adUnit.getIconUrl()).placeholder(R.drawable.milavex_shape_close_bt).error(R.drawable.milavex_shape_close_bt).into(iconView);
            } else {
                iconView.setVisibility(INVISIBLE);
            }
        }

        coverView.setVisibility(View.GONE);

        adContainer.setVisibility(View.VISIBLE);
        // Set before VideoAdView.create so the new player can read the visibility state.
        adUnit.isVisible = visibleFlag;
        videoView = VideoAdView.create(context, adUnit);
        if (videoView != null) {
            videoView.bindAdUnit(adUnit);

            adContainer.removeAllViews();
            adContainer.addView(videoView);
            FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id_2.cta_fl);
            // Returning true consumes every touch on the CTA frame. MotionEvent.obtain copies the
            // event because the system reuses the original after dispatch. A down event is stored.
            // An up event clicks only if more than 800 ms have passed: from lastClickTime 0, an up
            // at 1000 clicks, one at 1500 is ignored (500 ≤ 800), and one at 1900 clicks.
            frameLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        MotionEvent motionEvent = MotionEvent.obtain(event);
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            adUnit.getMacroCommon().setDownEvent(motionEvent);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (System.currentTimeMillis() - lastClickTime > 800) {
                                lastClickTime = System.currentTimeMillis();
                                adUnit.getMacroCommon().setUpEvent(motionEvent);
                                handleClick("2");
                            }
                        }
                        AdLog.d("SplashBaseView", "--------onTouch----------: " + event.getAction());
                    } catch (Throwable throwable) {
                        AdLog.e("splash click macro set error", throwable);
                        ErrorReporter.report(throwable);
                    }
                    return true;
                }
            });

            // The backdrop uses the image URL for image ads, the video thumbnail for video ads,
            // and otherwise the icon URL. It is blurred at radius 25 and shown in backgroundView.
            String imageUrl = adUnit.getIconUrl();
            if (adUnit.isImageAd()) {
                imageUrl = adUnit.getImage_url();
            } else if (adUnit.isVideoAd()) {
                imageUrl = adUnit.getVideoThumbUrl();
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.with(context).loadBitmap(imageUrl, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoadFailed() {
                        AdLog.d("SplashBaseView", "--------blurImage------onBitmapLoadFailed------------");
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bm) {
                        if (bm != null) {
                            Bitmap blurBitmap = BlurUtil.blur(context, bm, 25);
                            if (backgroundView != null) {
                                backgroundView.setImageBitmap(blurBitmap);
                            }
                        }
                    }
                });
            }
        } else {
            // With no player, the touch listener and backdrop are never set up, and an error event
            // is tracked instead.
            HashMap<String, Object> params = new HashMap<>();
            params.put("error", "splashAdContentView is null");
            EventTracker.track(adUnit.getUuid(), params, "action.splash.play.error");
        }
    }

    public final void setupShake() {
        // A shake state of 1 hides the whole shake group and creates no detector.
        if (adConfig.getShakeState() == 1) {
            shakeGroup.setVisibility(GONE);
        } else {
            if (!TextUtils.isEmpty(adUnit.getCTAText())) {
                shakeText.setText(adUnit.getCTAText());
            } else {
                shakeText.setText("摇一摇获取详情");
            }
            // An existing animation view is reused, sized to a 100dp square.
            if (shakeView == null) {
                shakeView = new ShakeAnimationView(getContext());
            }
            int px = DensityUtil.dp2px(100);
            shakeView.setLayoutParams(new ViewGroup.LayoutParams(px, px));
            shakeDetector = new ShakeDetector.ShakeMotion(getContext(), new ShakeDetector.ShakeCallback() {
                @Override
                public void onMotionStart() {

                }

                @Override
                public void onMotionEnd(Map<String, Number> sensor) {
                    // Each axis's maximum acceleration is stored as an integer string in the click
                    // macro data. If any axis is missing, the click still fires, but without
                    // acceleration data. The click runs 300 ms later on shakeView's handler.
                    if (sensor != null && adUnit != null) {
                        Number xMaxAcc = sensor.get("x_max_acc");
                        Number yMaxAcc = sensor.get("y_max_acc");
                        Number zMaxAcc = sensor.get("z_max_acc");
                        MacroCommon macroCommon = adUnit.getMacroCommon();
                        AdLog.d("SplashBaseView", "--------onMotionEnd----------: " + sensor);
                        if (xMaxAcc != null && yMaxAcc != null && zMaxAcc != null) {
                            macroCommon.setShakeAcceleration(String.valueOf(xMaxAcc.intValue()), String.valueOf(yMaxAcc.intValue()), String.valueOf(zMaxAcc.intValue()));
                        }
                        //模拟点击事件
                        shakeView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handleClick("1");
                            }
                        }, 300);
                    }
                }
            });
            // The sensitivity level from config is applied before detection starts.
            int shakeLevel = adConfig.getShakeLevel();
            shakeDetector.setLevel(shakeLevel);
            shakeDetector.start();

            // Clearing first keeps shakeView as the layout's only child if setup runs again.
            shakeLayout.removeAllViews();
            shakeLayout.addView(shakeView);
            shakeView.startShake();
        }
    }

    /**
     * Posting defers setup until after the view is attached and laid out, so isViewVisible checks
     * the attached view. The catch covers only the posting, not errors thrown inside run.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            post(new Runnable() {
                @Override
                public void run() {
                    visibleFlag = ContextUtil.isViewVisible(SplashShakeAdView.this);
                    bindContent();
                    adjustCloseButton();
                    setupShake();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("error", "Exception: " + e.getMessage());
            EventTracker.track(adUnit != null ? adUnit.getUuid() : "", params, "action.splash.play.error");
        }
    }

    /**
     * Consuming all touches that reach the splash keeps them from passing to views beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        // The player is told it is visible before the base class applies the change. Other
        // visibility values are passed straight through.
        if (visibility == VISIBLE) {
            //显示出来
            if (videoView != null) {
                videoView.onVisible();
            }
        }
        super.setVisibility(visibility);
    }
}
