/*
 * Handles taps on the red packet view shown by a SpeedUpRewardView. On a tap while the owner is
 * interactive, it flips the card with a one-second Y rotation and swaps in the reward texts
 * partway through. Five seconds later it removes the packet, and one second after that it tells
 * the reward panel it is finished. A tap when the owner is not interactive skips the animation and
 * goes straight to removal and the delayed finish. All timers share the owner's handler, so each
 * step clears pending callbacks before posting.
 */
package com.peldedex.adcode;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 红包点击监听器
 */
public class CouponClickListener implements View.OnClickListener {

    public final RelativeLayout parentLayout;
    public final LinearLayout redPacketView;
    public final LinearLayout rootLayout;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView actionView;
    public final SpeedUpRewardView owner;


    public CouponClickListener(SpeedUpRewardView owner, LinearLayout layout, TextView titleView, TextView subtitleView, TextView actionView, RelativeLayout parentLayout, LinearLayout redPacketView) {
        this.owner = owner;
        this.rootLayout = layout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.actionView = actionView;
        this.parentLayout = parentLayout;
        this.redPacketView = redPacketView;
    }
    @Override
    public void onClick( View v) {
        // Clearing the interactive flag first makes a second tap take the else branch instead of
        // restarting the flip.
        if (owner.interactive) {
            SpeedUpRewardView.setInteractive(owner,false);
            // Drops delayed work already posted on the owner's handler, so only this click's
            // timeline runs.
            owner.handler.removeCallbacksAndMessages(null);
            ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "rotationY", 0, 360);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // At 90 degrees the card is edge-on, so the content change happens while the
                    // face is turned away; every later frame repeats the same updates.
                    if (value >= 90 ) {
                        rootLayout.setBackgroundColor(Color.parseColor("#00000000"));
                        titleView.setText("恭喜获得奖励");
                        subtitleView.setText("神秘购物节红包，快来领取吧");
                        actionView.setVisibility(View.VISIBLE);
                    }
                }
            });
            animator.setDuration(1000);
            animator.start();


            owner.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (parentLayout != null){
                        parentLayout.removeView(redPacketView);
                    }
                    // Clears pending callbacks again before scheduling the finish, so the panel is
                    // notified about six seconds after the tap.
                    owner.handler.removeCallbacksAndMessages(null);
                    owner.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (owner.rewardPanel != null) {
                                owner.rewardPanel.onRewardFinished();
                            }
                        }
                    }, 1000);
                }
            },5000);


        } else {
            // When parentLayout is null the packet view is left in place, but the finish is still
            // scheduled after one second.
            if (parentLayout != null){
                parentLayout.removeView(redPacketView);
            }
            owner.handler.removeCallbacksAndMessages(null);
            owner.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (owner.rewardPanel != null) {
                        owner.rewardPanel.onRewardFinished();
                    }
                }
            }, 1000);
        }




    }
}
