/*
 * Shows a looping tap-hint animation over a reward-video prompt. showHandClick finds a hand, a
 * background disc and two ring views, then slides the hand in. When the slide ends, the disc fades
 * and shrinks over 500 ms while the two rings fade over 600 ms and 700 ms. When the 700 ms ring
 * fade ends, the hand is hidden and showHandClick runs again, so the cycle repeats. Nothing in
 * this file stops the cycle. Visibility is set to VISIBLE at the start of each animation and to
 * INVISIBLE at its end, so every pass begins with the pieces shown again.
 */
package com.galtedor.adsdk.view.animation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.galtedor.adsdk.R;

import org.jetbrains.annotations.NotNull;

/**
 * 激励视频点击引导
 */

public class RewardGuideView extends FrameLayout {

    public RewardGuideView(@NonNull @NotNull Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mh_anim_reward_guide_view, this, true);
    }

    /**
     * Fades the target from opaque to clear while shrinking it to half size about its centre. The
     * set shares its AccelerateDecelerate interpolator and duration with both children. Fill-after
     * holds the faded, shrunk state until the next pass restarts it.
     */
    private void fadeOutScale(View target, long duration) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (target != null) {
                    target.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (target != null) {
                    target.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationSet.setDuration(duration);
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        target.startAnimation(animationSet);
    }

    /**
     * Plain fade-out of the target. When next is non-null, the end of this fade also hides next
     * and restarts the whole sequence through showHandClick. Only the call for the larger ring
     * passes a non-null next.
     */
    private void fadeOutChain(View target, long duration, View next) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (target != null) {
                    target.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (target != null) {
                    target.setVisibility(View.INVISIBLE);
                }
                // The larger ring's 700 ms fade is the longest of the three fades started together
                // (500, 600 and 700 ms), so the restart comes only after the disc and the smaller
                // ring have finished.
                if (next != null) {
                    next.setVisibility(View.INVISIBLE);
                    showHandClick();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnimation.setDuration(duration);
        target.startAnimation(alphaAnimation);
    }

    private void slideHandIn(View hand, View bg, View strokeBig, View stroke) {
        hand.clearAnimation();
        // Starts the hand offset by 60% of its own width to the right and 60% of its height down,
        // then moves it into place over 600 ms. For example, a 100x100 hand starts 60 px right and
        // 60 px below its final spot.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.6f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.6f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (hand != null) {
                    hand.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // All three fades start at the same moment the hand lands. The larger ring gets
                // the hand as next, which closes the loop.
                fadeOutScale(bg, 500);
                fadeOutChain(stroke, 600, null);
                fadeOutChain(strokeBig, 700, hand);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(600);
        hand.startAnimation(animation);
    }

    public void showHandClick() {
        try {
            View handBg = findViewById(R.id.mh_hand_click_bg);
            View handGestureCircleBig = findViewById(R.id.mh_hand_click_bg_stoke_big);
            View handGestureCircle = findViewById(R.id.mh_hand_click_bg_stoke);
            View hand = findViewById(R.id.mh_hand_click);
            slideHandIn(hand, handBg, handGestureCircleBig, handGestureCircle);
        } catch (Exception e) {

        }
    }

}
