/*
 * Inflates a gift-box layout into this frame and plays its opening animation when startAnimations
 * is called. startAnimations looks up four child views by id, keeps them in fields, and starts a
 * separate view animation on each. The top piece rises and then tilts, two lower pieces pulse, and
 * two side pieces drift apart. Each helper clears any animation already running on its view first,
 * so a second call to startAnimations restarts the effect instead of stacking a new one on top.
 * The layout is inflated in every constructor, so the child lookups in startAnimations find their
 * views right after construction.
 */
package com.galtedor.adsdk.view.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtedor.adsdk.R;

import org.jetbrains.annotations.NotNull;

/**
 * 开屏礼盒打开动画View
 */

public class GifOpenView extends FrameLayout {

    /**
     * Child view references. They stay null until startAnimations runs, which fills them from the
     * inflated layout.
     */
    private View topGift;
    private View centerBottomLeft;
    private View centerBottomRight;
    private View centerLeft;
    private View centerRight;

    /**
     * Every constructor inflates the same layout, so the child views exist however the view is
     * created, whether from code or from XML.
     */
    public GifOpenView(@NonNull @NotNull Context context) {
        super(context);
        inflateLayout(context);
    }

    public GifOpenView(@NonNull @NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public GifOpenView(@NonNull @NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // Passing this with attachToRoot true adds the inflated views as children of this frame.
        LayoutInflater.from(context).inflate(R.layout.mh_anim_gif_open, this, true);
    }

    /**
     * Moves the view left by 30% of its own width and up by 40% of its own height over 400 ms. For
     * example, a 200x100 view ends 60 px left and 40 px up. Fill-after keeps it drawn at that end
     * position after the animation stops.
     */
    private void slideUp(View view) {
        if (view != null) {
            view.clearAnimation();
        }
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.3f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.4f);
        animation.setDuration(400);
        animation.setFillAfter(true);
        if (view != null) {
            view.startAnimation(animation);
        }
    }

    private void scalePulse(View view, int duration) {
        if (view != null) {
            view.clearAnimation();
        }
        // Scales about the view's centre from 90% to full size. A repeat count of 2 with REVERSE
        // plays three passes (grow, shrink, grow), so the view ends at full size. With duration
        // 300 the pulse lasts about 900 ms.
        ScaleAnimation animation = new ScaleAnimation(0.9f, 1, 0.9f, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setRepeatCount(2);
        animation.setRepeatMode(Animation.REVERSE);
        if (view != null) {
            view.startAnimation(animation);
        }
    }

    private void slideRight(View view) {
        if (view != null) {
            view.clearAnimation();
        }
        // Like slideUp, but it moves right by 30% of the view's width and up by 40% of its height,
        // over 500 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.3f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.4f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        if (view != null) {
            view.startAnimation(animation);
        }
    }

    private void slideAndRotate(View view) {
        if (view != null) {
            view.clearAnimation();
        }
        // Passing true makes both child animations share the set's interpolator. The set has no
        // duration of its own, so each child keeps the timing given below.
        AnimationSet animation = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.6f);
        // The rise of 60% of the view's height runs from 0 to 1000 ms.
        translateAnimation.setDuration(1000);
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(700);
        // The 15-degree clockwise tilt about the centre starts at 600 ms and ends at 1300 ms, so
        // it overlaps the last part of the rise. Fill-after on the set holds both the raised and
        // the tilted state.
        rotateAnimation.setStartOffset(600);
        animation.setFillAfter(true);
        animation.addAnimation(translateAnimation);
        animation.addAnimation(rotateAnimation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (view != null) {
            view.startAnimation(animation);
        }
    }

    public void startAnimations() {
        // Any exception during lookup or start is swallowed, so a layout without one of these ids
        // leaves the animation partly started.
        try {
            topGift = findViewById(R.id.mh_gift_top);
            slideAndRotate(topGift);
            centerBottomLeft = findViewById(R.id.mh_gift_center_bl);
            centerBottomRight = findViewById(R.id.mh_gift_center_br);
            scalePulse(centerBottomLeft, 300);
            scalePulse(centerBottomRight, 250);
            centerLeft = findViewById(R.id.mh_gift_center_cl);
            centerRight = findViewById(R.id.mh_gift_center_cr);
            slideUp(centerLeft);
            slideRight(centerRight);
        } catch (Exception e) {

        }

    }

}
