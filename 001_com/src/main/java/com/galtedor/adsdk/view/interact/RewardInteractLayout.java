/*
 * Builds the interactive overlay of a reward ad. bindInteract clears the container, may add a
 * falling gift-rain view, then inflates either a shake prompt or, when shake is off, a wiggle
 * prompt from the ad's settings, and hides the container when nothing was added. Taps, shake ends
 * and wiggle ends from all of these go to the one InteractClickListener set through
 * setOtherClickListener, while the old-style shake animation reports through InteractAnimListener.
 * The callbacks read the listener fields when they fire, so listeners may be set before or after
 * binding. Detaching from the window stops the shake animation and releases the shake and wiggle
 * layouts.
 */
package com.galtedor.adsdk.view.interact;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.galtedor.adsdk.R;
import com.galtedor.adsdk.bean.AdBean;
import com.galtedor.adsdk.bean.FlowerConfig;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.view.ShakeLayout;
import com.galtedor.adsdk.view.WiggleAnimLayout;
import com.galtedor.adsdk.view.gift.GiftRainView;

public class RewardInteractLayout extends FrameLayout {

    /**
     * Receives gift taps, old-style wiggle-area taps, shake ends and wiggle ends, and every call
     * site null-checks it.
     */
    private InteractClickListener otherClickListener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept from the latest bind that showed a shake prompt, so that stopShake and detach can reach
     * it.
     */
    private ShakeLayout shakeLayout;
    private WiggleAnimLayout wiggleLayout;
    /**
     * Only the old-style shake animation forwards its events here.
     */
    private InteractAnimListener interactAnimationListener;
    private InteractAnimListener flowerAnimationListener;

    public RewardInteractLayout(Context context) {
        super(context);
        init(context);
    }

    public RewardInteractLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RewardInteractLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = 21)
    public RewardInteractLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor routes here, so bindInteract has an inflater however the view was created.
     */
    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does nothing until a shake prompt has been bound.
     */
    public void stopShake() {
        if (shakeLayout != null) {
            shakeLayout.stopIconAnimation();
        }
    }

    /**
     * interactNum counts the prompts added. With the flower config enabled and shake on it ends at
     * 2, and with neither it stays 0, which hides the whole layout.
     */
    public void bindInteract(AdBean adBean, FlowerConfig flowerConfig, String adTypeTitle, boolean newStyle) {
        int interactNum = 0;
        if (adTypeTitle == null) {
            adTypeTitle = "";
        }
        // Clearing first lets the same layout be bound again without stacking prompts from an
        // earlier call.
        removeAllViews();

        // Gift rain does not depend on the shake or wiggle choice, so it can appear together with
        // either one.
        if (flowerConfig != null && flowerConfig.isEnabled()) {
            GiftRainView flowerView = new GiftRainView(getContext());
            flowerView.setOnFlowerClickListener(new GiftRainView.FlowerClickListener() {
                @Override
                public void onFlowerClick(View view, int downX, int downY, int upX, int upY) {
                    if (otherClickListener != null) {
                        otherClickListener.onClick(view, downX, downY, upX, upY);
                    }
                }
            });
            // Fills the whole layout so the drops fall across its full area.
            addView(flowerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Each drop uses one drawable sized 50 by 50, with speed and count taken from the
            // config.
            GiftRainView.GiftFlowerSpec commonFlowerSpec = new GiftRainView.GiftFlowerSpec.GiftFlowerSpecBuilder()
                    .setDrawable(getContext(), R.drawable.mh_gift_1)
                    .setSpeed(flowerConfig.rainSpeed)
                    .setCount(flowerConfig.rainCount)
                    .setWidth(getContext(), 50)
                    .setHeight(getContext(), 50).build();
            flowerView.startRain(commonFlowerSpec);
            interactNum += 1;
        } else {
            // flowerConfig may be null here, and string concatenation prints it as null.
            AdLog.info("flower", "not show flower" + flowerConfig);
        }

        // Shake takes precedence. Wiggle is bound only when shake is not enabled, so at most one
        // of the two prompts appears.
        if (adBean != null && adBean.isShakeEnabled()) {
            interactNum += 1;
            View view;
            if (newStyle) {
                // With attachToRoot true, inflate returns this layout itself, so view.findViewById
                // searches the whole container, gift rain included.
                view = inflater.inflate(R.layout.mh_reward_item_shake_view_new, RewardInteractLayout.this, true);
                shakeLayout = view.findViewById(R.ViewIds.mh_shake_center_root);
                // The new style starts the icon animation without a listener, so
                // interactAnimationListener hears nothing in this branch.
                shakeLayout.startIconAnimation(null);
            } else {
                view = inflater.inflate(R.layout.mh_reward_item_shake_view, RewardInteractLayout.this, true);
                shakeLayout = view.findViewById(R.ViewIds.mh_shake_center_root);
                // A view Animation is not an Animator, so each event is forwarded with a null
                // argument. The prompt is shown at start and set GONE once the animation ends.
                Animation.AnimationListener shakeAnimListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        shakeLayout.setVisibility(VISIBLE);
                        if (interactAnimationListener != null) {
                            interactAnimationListener.onAnimationStart(null);
                        }

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        shakeLayout.setVisibility(GONE);
                        if (interactAnimationListener != null) {
                            interactAnimationListener.onAnimationEnd(null);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        if (interactAnimationListener != null) {
                            interactAnimationListener.onAnimationRepeat(null);
                        }
                    }
                };
                shakeLayout.startIconAnimation(shakeAnimListener);
            }
            // Both layout variants carry this subtitle id. adTypeTitle was replaced by an empty
            // string if it was null, so setText never receives null.
            TextView title = view.findViewById(R.ViewIds.mh_shake_center_sub_title);
            title.setText(adTypeTitle);
            AdLog.info("yao", "remote value  shakeSpeed== " + adBean.shakeSpeed + "    yaoTriggerTime==" + adBean.triggerTime + "    yaoDirection==" + adBean.direction);
            // The values are passed through unchanged, and ShakeLayout decides what they mean.
            shakeLayout.setShakeParams(adBean.shakeSpeed, adBean.triggerTime, adBean.direction, adBean.triggerThreshold);
            shakeLayout.setOnShakeCallBack(new ShakeLayout.ShakeListener() {
                @Override
                public void shakeStart() {

                }

                @Override
                public void shakeEnd(View view, float rotateX, float rotateY, float rotateZ) {
                    if (otherClickListener != null) {
                        otherClickListener.onShakeEnd(shakeLayout, rotateX, rotateY, rotateZ);
                    }
                }
            });
        } else if (adBean != null && adBean.isWiggleEnabled()) {
            // Reached only when shake is off and wiggle is on.
            interactNum += 1;
            // The new style takes input only through WiggleAnimLayout. Only the old style also
            // wires the click area to touchListener for tap reporting.
            if (newStyle) {
                View view = inflater.inflate(R.layout.mh_reward_item_wiggle_view_new, RewardInteractLayout.this, true);
                wiggleLayout = view.findViewById(R.ViewIds.mh_wiggle_center_icon);
                wiggleLayout.configureWiggle(adBean.wiggleRange, adBean.direction, adBean.triggerThreshold);
                view.findViewById(R.ViewIds.mh_wiggle_click_layout);
                wiggleLayout.setWiggleCallBack(new WiggleAnimLayout.WiggleEndListener() {
                    @Override
                    public void wiggleEnd(View view, float downX, float downY, float upX, float upY, long clickTime) {
                        if (otherClickListener != null) {
                            otherClickListener.onWiggleEnd(view, downX, downY, upX, upY, clickTime);
                        }
                    }
                });
            } else {
                View view = inflater.inflate(R.layout.mh_reward_item_wiggle_view, RewardInteractLayout.this, true);
                wiggleLayout = view.findViewById(R.ViewIds.mh_wiggle_center_icon);
                View wiggleClickArea = view.findViewById(R.ViewIds.mh_wiggle_click_layout);
                // Taps here reach otherClickListener.onClick through touchListener, separately
                // from wiggle ends.
                wiggleClickArea.setOnTouchListener(touchListener);
                wiggleLayout.setWiggleCallBack(new WiggleAnimLayout.WiggleEndListener() {
                    @Override
                    public void wiggleEnd(View view, float downX, float downY, float upX, float upY, long clickTime) {
                        if (otherClickListener != null) {
                            otherClickListener.onWiggleEnd(view, downX, downY, upX, upY, clickTime);
                        }
                    }
                });
            }
        }
        // A bind that added nothing sets the layout GONE, so it takes no space in its parent.
        if (interactNum > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The shake and wiggle fields still point at the layouts from the last bind, so this stops
        // and releases whatever was shown.
        super.onDetachedFromWindow();
        stopShake();
        if (shakeLayout != null) {
            shakeLayout.release();
        }
        if (wiggleLayout != null) {
            wiggleLayout.releaseSensor();
        }
    }

    public void setFlowerAnimationListener(InteractAnimListener listener) {
        this.flowerAnimationListener = listener;
    }

    public void setInteractAnimationListener(InteractAnimListener listener) {
        this.interactAnimationListener = listener;
    }

    public void setOtherClickListener(InteractClickListener otherClickListener) {
        this.otherClickListener = otherClickListener;
    }

    /**
     * Implementations must accept a null Animator, because the shake path forwards events from a
     * view Animation.
     */
    public interface InteractAnimListener {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationRepeat(Animator animation);
    }

    /**
     * -999 marks a coordinate not yet recorded, and ACTION_UP treats any negative value as
     * missing.
     */
    private float downX = -999;
    private float downY = -999;
    private float upX = -999;
    private float upY = -999;

    /**
     * Returns true for every event so the click area keeps receiving the gesture through
     * ACTION_UP. getX and getY give coordinates relative to the touched view.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    upX = event.getX();
                    upY = event.getY();
                    // An up without a recorded down, or a point left of or above the view, reports
                    // nothing.
                    if (downX < 0 || downY < 0 || upX < 0 || upY < 0) {
                        return true;
                    }
                    // The casts truncate. For example, down at (40.7, 12.2) and up at (41.3, 13.9)
                    // report 40, 12, 41, 13.
                    int localX = (int) downX;
                    int localY = (int) downY;
                    int localRealX = (int) upX;
                    int localRealY = (int) upY;

                    if (otherClickListener != null) {
                        otherClickListener.onClick(v, localX, localY, localRealX, localRealY);
                    }

                    break;
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
            }
            return true;
        }
    };
}
