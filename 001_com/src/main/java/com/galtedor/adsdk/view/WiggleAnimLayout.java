/*
 * Runs a looping wiggle animation on a phone image and its background while the layout is
 * attached, and turns device shakes into a callback for an ad. Every constructor inflates the
 * layout, finds the child views and wires up a SensorProvider. Tilt events from the provider drive
 * the arc triangle view. Shake events pass focus, on-screen, frequency and count gates before they
 * reach the WiggleEndListener. Visibility changes of this view or its ancestors register or
 * unregister the sensor, and detaching clears the animations and unregisters it; bindAd or
 * configureWiggle passes an ad's trigger, direction and limit settings to the provider.
 */
package com.galtedor.adsdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.R;
import com.galtedor.adsdk.bean.AdBean;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.comm.SensorProvider;
import com.galtedor.adsdk.comm.ShakeLimiter;
import com.galtedor.adsdk.nativ.NativeAdData;
import com.galtedor.adsdk.view.animation.ArcPivotAnimation;
import com.galtedor.adsdk.view.animation.ArcTriangleNormalView;

/**
 * Each animation step is built on first use and then reused. Only the end listeners of the
 * mobileView animations move the loop forward: sway left out, left back, right out, right back, a
 * 500 ms pause, four arc steps, then sway left out again. One pass takes 4 × 250 + 500 + 4 × 250 =
 * 2500 ms. The bgView animation of each step starts alongside it and has no follow-up, so if
 * mobileView is null the chain stops after its first step.
 */
public class WiggleAnimLayout extends ConstraintLayout {

    private static final String TAG = GaltedorSDK.TAG + "WiggleL";

    /**
     * Single listener slot; while it is null, shakes that pass every gate are counted but
     * delivered nowhere.
     */
    private WiggleEndListener wiggleCallback;
    private View mobileView;
    private View bgView;
    private View zLayout;
    private ArcTriangleNormalView arcTriangleView;
    /**
     * Rotation steps for mobileView about its own centre, in degrees: out to -28 or 28, then back
     * to 0.
     */
    private Animation rotateLeftOut;
    private Animation rotateLeftBack;
    private Animation rotateRightOut;
    private Animation rotateRightBack;
    /**
     * Background sway steps shift bgView vertically by half its own height, to 0.5 on the left
     * sway and to -0.5 on the right sway, each time returning to 0.
     */
    private Animation bgTranslateLeftOut;
    private Animation bgTranslateLeftBack;
    private Animation bgTranslateRightOut;
    private Animation bgTranslateRightBack;
    /**
     * Fields and methods pair crosswise: startArcReturnRight runs arcPivotLeft and
     * startArcPivotLeft runs arcPivotRight, while arcPivotReturnLeft belongs to startArcReturnLeft
     * and arcPivotReturnRight belongs to startArcPivotRight.
     */
    private Animation arcPivotLeft;
    private Animation arcPivotRight;
    private Animation arcPivotReturnLeft;
    private Animation arcPivotReturnRight;
    /**
     * Background arc steps move bgView horizontally by half its width: to 0.5 and back, then to
     * -0.5 and back, alongside the four arc steps.
     */
    private Animation bgTranslateArcLeft;
    private Animation bgTranslateArcRight;
    private Animation bgTranslateArcReturnLeft;
    private Animation bgTranslateArcReturnRight;

    /**
     * Consulted only for shakes that pass the focus and on-screen checks; a shake it rejects is
     * logged but not counted.
     */
    private ShakeLimiter shakeLimiter = new ShakeLimiter();

    private SensorProvider sensorProvider;

    /**
     * Counts shakes that passed every gate, whether or not they were delivered. Nothing here
     * resets it, so with limitShakes on only the first such shake ever reaches the listener for
     * this view's lifetime.
     */
    private int shakeTimes;


    /**
     * -1 means no state has been handled yet, so the first VISIBLE always counts as a change.
     */
    private int lastVisibility = -1;

    /**
     * Starts true so shakes are accepted before the first focus callback; onWindowFocusChanged
     * keeps it current.
     */
    private boolean windowFocused = true;
    //默认次数限制
    private boolean limitShakes = true;


    /**
     * Passes the five shake values through in order, so the listener's x receives rotateDegree, y
     * receives transX, angle receives transY and speed receives acc.
     */
    private void notifyWiggleEnd(float x, float y, float angle, float speed, long time) {
        if (wiggleCallback != null) {
            wiggleCallback.wiggleEnd(this, x, y, angle, speed, time);
        }
    }


    /**
     * Acts only when the state differs from lastVisibility, so repeated same-state events never
     * register or unregister the sensor twice. VISIBLE registers it; INVISIBLE and GONE unregister
     * it.
     */
    private void handleVisibilityState(int visibility) {

        AdLog.info(TAG, "------onVisibilityChanged------------" + visibility);
        if (visibility != lastVisibility && visibility == View.VISIBLE) {
            AdLog.info(TAG, "------onVisibilityChanged------VISIBLE------" + visibility);

            // isShown also checks every ancestor. The early return skips the assignment at the
            // end, and the -1 reset makes the next VISIBLE pass the change test again.
            if (!isShown()) {
                //重置状态, 以便下次可见时重新触发
                lastVisibility = -1;
                AdLog.warn(TAG, "------isShown false------ignore------");
                return;
            }
            registerSensor();
        } else if (visibility != lastVisibility && visibility == View.INVISIBLE) {
            AdLog.info(TAG, "------onVisibilityChanged------INVISIBLE------" + visibility);
            unregisterSensor();
        } else if (visibility != lastVisibility && visibility == View.GONE) {
            AdLog.info(TAG, "------onVisibilityChanged------GONE------" + visibility);
            unregisterSensor();
        } else {
            AdLog.warn(TAG, "onVisibilityChanged ignore");
        }
        // Recorded on every path except the early return above, including the ignored branch,
        // where the value is unchanged.
        lastVisibility = visibility;
    }


    /**
     * Inflating with attachToRoot true adds the layout's children to this view, so the returned
     * view is this layout and each lookup searches its children. The SensorProvider is created
     * once per instance but not registered here; registration waits for a VISIBLE state.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mh_wiggle_anim_layout, this, true);
        mobileView = view.findViewById(R.id.mh_wiggle_mobile);
        bgView = view.findViewById(R.id.mh_wiggle_z_bg);
        zLayout = view.findViewById(R.id.mh_wiggle_z_layout);

        arcTriangleView =  view.findViewById(R.id.mh_arc_triangle_view);

        sensorProvider = new SensorProvider(getContext());

        sensorProvider.setListener(new SensorProvider.Listener() {
            @Override
            public void onTilt(float angleX, float posX) {
                // Tilt events skip every gate and go to the triangle view whenever it exists.
                if (arcTriangleView != null)
                    arcTriangleView.updateTilt(angleX, posX);
            }

            @Override
            public void onShake(float rotateDegree, float transX, float transY, float acc, long time) {

                // Shakes that arrive while the window lacks focus are dropped without logging or
                // counting.
                if (windowFocused) {
                    // Because && stops at the first false, isTooFrequent is consulted only after
                    // both on-screen checks pass.
                    if (isViewInVisibleRect() && isShown() && !shakeLimiter.isTooFrequent()) {
                        // Example with limitShakes true: the first passing shake sees shakeTimes 0
                        // and is delivered, leaving 1; the second sees 1 and is only logged. With
                        // limitShakes false, every passing shake is delivered.
                        if (!limitShakes || shakeTimes < 1) {
                            notifyWiggleEnd(rotateDegree, transX, transY, acc, time);
                        } else {
                            SdkLog.warn(TAG, "wiggleEnd time limit shakeTimes=" + shakeTimes);
                        }
                        // Counted even when the limit blocked delivery.
                        shakeTimes++;
                    } else
                        SdkLog.warn(TAG, "wiggleEnd too " + " fast shakeTimes=" + shakeTimes);
                }
            }
        });
    }


    // 判断 View 是否在屏幕上有可见区域
    private boolean isViewInVisibleRect() {
        // getGlobalVisibleRect returns false when the view is wholly clipped. The width and height
        // checks also reject a rect of zero area.
        Rect visibleRect = new Rect();
        if (getGlobalVisibleRect(visibleRect)
                && visibleRect.width() > 0 && visibleRect.height() > 0) {
            AdLog.info(TAG, "View in visible rect=" + visibleRect);
            return true;
        } else {
            AdLog.warn(TAG, "View not in visible rect=" + visibleRect);
            return false;
        }
    }


    /**
     * Every constructor ends in initViews, so the child views and the sensor provider exist
     * whether the view is built in code or inflated from XML.
     */
    public WiggleAnimLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public WiggleAnimLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WiggleAnimLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Second sway step: mobileView rotates from -28 back to 0 degrees over 250 ms while bgView
     * returns from half its height to 0. The end of the rotation starts startSwayRightOut.
     */
    private void startSwayLeftBack() {

        if (rotateLeftBack == null) {
            rotateLeftBack = new RotateAnimation(-28, 0, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateLeftBack.setDuration(250);
            rotateLeftBack.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rotateLeftBack.setFillAfter(true);
                    startSwayRightOut();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // The background step only holds its end position when it finishes; it stays in step with
        // the rotation because both last 250 ms.
        if (bgTranslateLeftBack == null) {

            bgTranslateLeftBack = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0
                    , TranslateAnimation.RELATIVE_TO_SELF, 0
                    , TranslateAnimation.RELATIVE_TO_SELF, 0.5f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f);
            bgTranslateLeftBack.setDuration(250);
            bgTranslateLeftBack.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bgTranslateLeftBack.setFillAfter(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }

        if (mobileView != null) {
            mobileView.startAnimation(rotateLeftBack);
        }
        if (bgView != null) {
            bgView.startAnimation(bgTranslateLeftBack);
        }

    }

    /**
     * Third sway step: mobileView rotates from 0 to 28 degrees while bgView moves from 0 to -0.5
     * of its height. The end of the rotation starts startSwayRightBack.
     */
    private void startSwayRightOut() {

        if (rotateRightOut == null) {
            rotateRightOut = new RotateAnimation(0, 28, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateRightOut.setDuration(250);
            rotateRightOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rotateRightOut.setFillAfter(true);
                    startSwayRightBack();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }

        if (bgTranslateRightOut == null) {

            bgTranslateRightOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0
                    , TranslateAnimation.RELATIVE_TO_SELF, 0
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, -0.5f);
            bgTranslateRightOut.setDuration(250);
            bgTranslateRightOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bgTranslateRightOut.setFillAfter(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
        if (mobileView != null) {
            mobileView.startAnimation(rotateRightOut);
        }
        if (bgView != null) {
            bgView.startAnimation(bgTranslateRightOut);
        }
    }


    /**
     * Fourth sway step: mobileView rotates from 28 back to 0 and bgView moves from -0.5 back to 0.
     * Its end schedules the only pause in the loop.
     */
    private void startSwayRightBack() {


        if (rotateRightBack == null) {
            rotateRightBack = new RotateAnimation(28, 0, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateRightBack.setDuration(250);
            rotateRightBack.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rotateRightBack.setFillAfter(true);
                    // postDelayed uses this view's message queue, so the arc phase begins 500 ms
                    // after the sway phase settles.
                    postDelayed(restoreRunnable, 500);//500ms 后开始 arc 动画
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
        if (bgTranslateRightBack == null) {

            bgTranslateRightBack = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0
                    , TranslateAnimation.RELATIVE_TO_SELF, 0
                    , TranslateAnimation.RELATIVE_TO_SELF, -0.5f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f);
            bgTranslateRightBack.setDuration(250);
            bgTranslateRightBack.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bgTranslateRightBack.setFillAfter(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
        if (mobileView != null) {
            mobileView.startAnimation(rotateRightBack);
        }

        if (bgView != null) {
            bgView.startAnimation(bgTranslateRightBack);
        }
    }


    /**
     * Kept in a field so the same Runnable is posted each cycle; it enters the arc phase through
     * startArcReturnRight.
     */
    private Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            startArcReturnRight();
        }
    };

    /**
     * First step of the loop and its re-entry point, called on attach and after the last arc step.
     * mobileView rotates from 0 to -28 degrees while bgView moves from 0 to half its height.
     */
    private void startSwayLeftOut() {
        if (rotateLeftOut == null) {
            rotateLeftOut = new RotateAnimation(0, -28, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateLeftOut.setDuration(250);
            rotateLeftOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rotateLeftOut.setFillAfter(true);
                    startSwayLeftBack();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
        if (bgTranslateLeftOut == null) {

            bgTranslateLeftOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0
                    , TranslateAnimation.RELATIVE_TO_SELF, 0
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
            bgTranslateLeftOut.setDuration(250);
            bgTranslateLeftOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bgTranslateLeftOut.setFillAfter(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
        if (mobileView != null) {
            mobileView.startAnimation(rotateLeftOut);
        }

        if (bgView != null) {
            bgView.startAnimation(bgTranslateLeftOut);
        }
    }

    /**
     * Sixth step: builds arcPivotRight with values -52 and 0 while bgView slides from 0.5 of its
     * width back to 0. The end starts startArcReturnLeft.
     */
    private void startArcPivotLeft() {
        if (arcPivotRight == null) {
            // The pivot defaults to this layout's centre and is replaced by mobileView's centre
            // when mobileView exists; for example, a 120 by 200 px mobileView gives a pivot of 60,
            // 100. Sizes are read only when the animation is first built, so later size changes
            // keep the old pivot.
            float pivotX = getWidth() / 2f;
            float pivotY = getHeight() / 2f;
            if (mobileView != null) {
                pivotX = mobileView.getWidth() / 2f;
                pivotY = mobileView.getHeight() / 2f;
            }
            arcPivotRight = new ArcPivotAnimation(-52, 0, pivotX, pivotY, 0, ArcPivotAnimation.ARC_PIVOT_MODE, false);
            arcPivotRight.setDuration(250);
            // Unlike the sway steps, each arc step sets fill-after and a linear interpolator
            // before its first run, so it moves at constant speed.
            arcPivotRight.setFillAfter(true);
            arcPivotRight.setInterpolator(new LinearInterpolator());
            arcPivotRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    arcPivotRight.setFillAfter(true);
                    startArcReturnLeft();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        if (bgTranslateArcRight == null) {

            bgTranslateArcRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.5f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f);
            bgTranslateArcRight.setDuration(250);
            bgTranslateArcRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bgTranslateArcRight.setFillAfter(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
        if (mobileView != null) {
            mobileView.startAnimation(arcPivotRight);
        }
        if (bgView != null) {
            bgView.startAnimation(bgTranslateArcRight);
        }
    }

    /**
     * Fifth step, entered from restoreRunnable: arcPivotLeft runs with values 0 and -52, using the
     * same pivot rule, while bgView slides from 0 to half its width. The end starts
     * startArcPivotLeft.
     */
    private void startArcReturnRight() {

        if (arcPivotLeft == null) {
            float pivotX = getWidth() / 2f;
            float pivotY = getHeight() / 2f;
            if (mobileView != null) {
                pivotX = mobileView.getWidth() / 2f;
                pivotY = mobileView.getHeight() / 2f;
            }
            arcPivotLeft = new ArcPivotAnimation(0, -52, pivotX, pivotY, 0, ArcPivotAnimation.ARC_PIVOT_MODE, false);
            arcPivotLeft.setDuration(250);
            arcPivotLeft.setFillAfter(true);
            arcPivotLeft.setInterpolator(new LinearInterpolator());
            arcPivotLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    arcPivotLeft.setFillAfter(true);
                    startArcPivotLeft();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        if (bgTranslateArcLeft == null) {

            bgTranslateArcLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0
                    , TranslateAnimation.RELATIVE_TO_SELF, 0.5f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f);
            bgTranslateArcLeft.setDuration(250);
            bgTranslateArcLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bgTranslateArcLeft.setFillAfter(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
        if (mobileView != null) {
            mobileView.startAnimation(arcPivotLeft);
        }
        if (bgView != null) {
            bgView.startAnimation(bgTranslateArcLeft);
        }
    }

    /**
     * wiggleLimit 1 lifts the shake limit; any other value, such as 0 or 2, allows a single
     * delivery. Trigger and direction go to the provider unchanged, and changing the limit does
     * not reset shakeTimes.
     */
    public void configureWiggle(int wiggleTrigger, int wiggleDirection, int wiggleLimit) {
        AdLog.info(TAG, "wigglLimit=" + wiggleLimit + " wiggleDirection=" + wiggleDirection + " wiggleTrigger=" + wiggleTrigger);
        limitShakes = wiggleLimit != 1; //1 不限制次数, 否则限制次数
        if (sensorProvider != null) {
            sensorProvider.setWiggleConfig(wiggleTrigger, wiggleDirection);
        }

    }

    /**
     * Only ads whose interface effect is the wiggle template configure the provider; a null ad or
     * any other effect unregisters it. A wiggle ad with a null AdBean changes nothing, and neither
     * branch registers, since registration comes from visibility changes.
     */
    public void bindAd(NativeAdData adData) {
        SdkLog.info(TAG, "bindAd");
        //摇一摇模板
        if (adData != null && adData.isWiggleInterfaceEffect()) {
            AdBean adBean = adData.getInterfaceEffect();
            if (adBean != null) {
                configureWiggle(adBean.wiggleTrigger, adBean.wiggleDirection, adBean.wiggleLimit);
            }
        } else {
            unregisterSensor();
        }
    }

    /**
     * Also called from handleVisibilityState on each change to VISIBLE that passes the isShown
     * check.
     */
    public void registerSensor() {
        if (sensorProvider != null) {
            SdkLog.info(TAG, "------registerSensorManager------------");
            sensorProvider.register();
        }
    }

    /**
     * Nothing in this class calls it; detaching only unregisters, so a host decides when the
     * provider is released.
     */
    public void releaseSensor() {
        if (sensorProvider != null) {
            SdkLog.info(TAG, "------releaseProvider------------");
            sensorProvider.release();
        }
    }

    /**
     * Seventh step: arcPivotReturnLeft runs with values 0 and 52 while bgView slides from 0 to
     * -0.5 of its width. The end starts startArcPivotRight.
     */
    public void startArcReturnLeft() {

        if (arcPivotReturnLeft == null) {
            float pivotX = getWidth() / 2f;
            float pivotY = getHeight() / 2f;
            if (mobileView != null) {
                pivotX = mobileView.getWidth() / 2f;
                pivotY = mobileView.getHeight() / 2f;
            }
            arcPivotReturnLeft = new ArcPivotAnimation(0, 52, pivotX, pivotY, 0, ArcPivotAnimation.ARC_PIVOT_MODE, false);
            arcPivotReturnLeft.setDuration(250);
            arcPivotReturnLeft.setFillAfter(true);
            arcPivotReturnLeft.setInterpolator(new LinearInterpolator());
            arcPivotReturnLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    arcPivotReturnLeft.setFillAfter(true);
                    startArcPivotRight();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        if (bgTranslateArcReturnLeft == null) {

            bgTranslateArcReturnLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, -0.5f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f);
            bgTranslateArcReturnLeft.setDuration(250);
            bgTranslateArcReturnLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bgTranslateArcReturnLeft.setFillAfter(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }

        if (mobileView != null) {
            mobileView.startAnimation(arcPivotReturnLeft);
        }
        if (bgView != null) {
            bgView.startAnimation(bgTranslateArcReturnLeft);
        }
    }

    /**
     * Last step: arcPivotReturnRight runs with values 52 and 0 while bgView slides from -0.5 of
     * its width back to 0. The end restarts the loop at startSwayLeftOut, so the cycle repeats
     * with no end condition of its own.
     */
    public void startArcPivotRight() {

        if (arcPivotReturnRight == null) {
            float pivotX = getWidth() / 2f;
            float pivotY = getHeight() / 2f;
            if (mobileView != null) {
                pivotX = mobileView.getWidth() / 2f;
                pivotY = mobileView.getHeight() / 2f;
            }
            arcPivotReturnRight = new ArcPivotAnimation(52, 0, pivotX, pivotY, 0, ArcPivotAnimation.ARC_PIVOT_MODE, false);
            arcPivotReturnRight.setDuration(250);
            arcPivotReturnRight.setFillAfter(true);
            arcPivotReturnRight.setInterpolator(new LinearInterpolator());
            arcPivotReturnRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    arcPivotReturnRight.setFillAfter(true);
                    startSwayLeftOut();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        if (bgTranslateArcReturnRight == null) {

            bgTranslateArcReturnRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -0.5f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f);
            bgTranslateArcReturnRight.setDuration(250);
            bgTranslateArcReturnRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bgTranslateArcReturnRight.setFillAfter(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }

        if (mobileView != null) {
            mobileView.startAnimation(arcPivotReturnRight);
        }

        if (bgView != null) {
            bgView.startAnimation(bgTranslateArcReturnRight);
        }

    }


    /**
     * Called for INVISIBLE and GONE states, on detach, and by bindAd for ads without the wiggle
     * effect; hosts may also call it.
     */
    public void unregisterSensor() {
        if (sensorProvider != null) {
            SdkLog.info(TAG, "------unregisterSensorManager------------");
            sensorProvider.unregister();
        }
    }

    /**
     * Each attach starts the loop from its first step; the cached animation objects, with their
     * pivots, are reused.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSwayLeftOut();
    }


    /**
     * Clears both views' animations and unregisters the sensor. The provider object is kept, so a
     * reattached view can register it again on the next VISIBLE.
     */
    @Override
    protected void onDetachedFromWindow() {
        SdkLog.info(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        if (mobileView != null)
            mobileView.clearAnimation();
        if (bgView != null)
            bgView.clearAnimation();
        unregisterSensor();
    }

    /**
     * Runs for changes to this view and to any ancestor, and changedView tells them apart.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 父布局变为可见时, 仅在自身也可见时才处理
        AdLog.info(TAG, "------changedView=" + changedView + "  this=" + this);
        if (changedView == this) {
            handleVisibilityState(visibility);
            return;
        }

        // An ancestor turning VISIBLE counts only if this view's own visibility is VISIBLE;
        // otherwise lastVisibility is left alone.
        if (visibility == VISIBLE) {
            if (this.getVisibility() == VISIBLE) {
                AdLog.info(TAG, "------DecorView visible and this view visible----");
                handleVisibilityState(visibility);
            } else {
                AdLog.warn(TAG, "------DecorView visible  this invisible ignore---");
            }
            return;
        }

        if (visibility != GONE) {//非 GONE 的不可见状态按 INVISIBLE 处理
            // 4 is the value of View.INVISIBLE, so an ancestor becoming invisible unregisters the
            // sensor just as this view hiding itself would.
            handleVisibilityState(4);
            return;
        }
        // An ancestor going GONE passes through unchanged and also unregisters the sensor.
        handleVisibilityState(visibility);
    }


    /**
     * Losing focus blocks shake delivery through windowFocused; the provider also receives the
     * event together with this view.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        AdLog.info(TAG, "onWindowFocusChanged hasFocus=" + hasWindowFocus);
        windowFocused = hasWindowFocus;
        if (sensorProvider != null)
            sensorProvider.onWindowFocusChanged(this, hasWindowFocus);
    }

    /**
     * Replaces any previous listener. Passing null stops delivery, because notifyWiggleEnd checks
     * for it.
     */
    public void setWiggleCallBack(WiggleEndListener wiggleCallBack) {
        wiggleCallback = wiggleCallBack;
    }

    /**
     * Receives this layout plus the five shake values in the order SensorProvider reported them.
     */
    public interface WiggleEndListener {
        void wiggleEnd(View view, float x, float y, float angle, float speed, long time);
    }

}
