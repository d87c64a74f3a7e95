/*
 * Inflates a small shake-prompt layout and ties the icon's shake to the view's window lifetime.
 * The shake starts with the white backdrop when the view is attached and stops when it is
 * detached. startShake can also be called directly to restart it with the other backdrop. The
 * ShakeImageView is looked up once and cached, so the detach handler stops the same view that was
 * started.
 */
package com.galtedor.adsdk.view.animation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtedor.adsdk.R;
import com.galtedor.adsdk.view.imageview.ShakeImageView;

/**
 * 摇一摇view封装
 */

public class SimpleShakeView extends LinearLayout {

    private ShakeImageView iconView;

    public SimpleShakeView(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mh_anim_item_simple_shake_view, this, true);
    }

    private void updateShake(boolean changeBg, boolean start, Animation.AnimationListener listener) {
        if (start) {
            if (iconView == null) {
                iconView = (ShakeImageView) findViewById(R.id.mh_shake_center_icon);
            }
            ImageView centerCircleAreaBg = (ImageView) findViewById(R.id.mh_shake_center_circle_area_bg);
            // Nothing is styled or started if the icon id is missing. The backdrop view is checked
            // on its own, so a missing backdrop still lets the shake run.
            if (iconView != null) {
                if (changeBg) {
                    iconView.setImageResource(R.drawable.mh_ic_shake_hand);
                    if (centerCircleAreaBg != null) {
                        centerCircleAreaBg.setImageResource(R.drawable.mh_shake_center_bg);
                    }
                } else {
                    iconView.setImageResource(R.drawable.mh_ic_shake_hand);
                    if (centerCircleAreaBg != null) {
                        centerCircleAreaBg.setImageResource(R.drawable.mh_shake_center_bg_white);
                    }
                }
                if (listener != null) {
                    iconView.startShake(listener);
                } else {
                    iconView.startShake();
                }
            }
        } else {
            if (iconView != null) {
                iconView.stopShake();
            }
        }
    }

    public void startShake(boolean changeBg) {
        updateShake(changeBg, true, null);
    }

    /**
     * Attaching starts the shake with changeBg false, which selects the white backdrop.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startShake(false);
    }

    /**
     * Stopping on detach ends the icon's shake once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (iconView != null) {
            iconView.stopShake();
        }
    }
}
