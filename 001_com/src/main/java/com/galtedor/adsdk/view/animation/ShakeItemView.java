/*
 * Inflates a shake-prompt layout with a hand icon, a circular backdrop and a subtitle.
 * setShakeText fills the subtitle, picks one of two backdrops and starts the icon's shake through
 * updateShake. The ShakeImageView is looked up once and cached in iconView, so later calls reuse
 * the same view. Calling updateShake with start false stops a running shake.
 */
package com.galtedor.adsdk.view.animation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtedor.adsdk.R;
import com.galtedor.adsdk.view.imageview.ShakeImageView;

/**
 * Shake Motion view wrapper
 */

public class ShakeItemView extends LinearLayout {

    private ShakeImageView iconView;

    public ShakeItemView(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mh_anim_item_shake_view, this, true);
    }

    private void updateShake(boolean changeBg, boolean start, String subTitle, Animation.AnimationListener listener) {
        if (start) {
            // The icon is looked up only the first time and kept in iconView. The stop branch
            // relies on this cached reference.
            if (iconView == null) {
                iconView = (ShakeImageView) findViewById(R.id.mh_shake_center_icon);
            }
            ImageView centerCircleAreaBg =
                    (ImageView) findViewById(R.id.mh_shake_center_circle_area_bg);
            // Both branches set the same hand icon. Only the backdrop changes: the regular one
            // when changeBg is true, the white one otherwise.
            if (changeBg) {
                iconView.setImageResource(R.drawable.mh_ic_shake_hand);
                centerCircleAreaBg.setImageResource(R.drawable.mh_shake_center_bg);
            } else {
                iconView.setImageResource(R.drawable.mh_ic_shake_hand);
                centerCircleAreaBg.setImageResource(R.drawable.mh_shake_center_bg_white);
            }
            TextView textView = (TextView) findViewById(R.id.mh_shake_center_sub_title);
            if (textView != null) {
                // A null or empty subtitle clears the text, so text from an earlier call does not
                // stay on screen.
                if (TextUtils.isEmpty(subTitle)) {
                    textView.setText("");
                } else {
                    textView.setText(subTitle);
                }
            }
            if (iconView != null) {
                // A listener, when given, is passed to the shake so the caller can follow its
                // progress. Otherwise the shake starts without one.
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

    public void setShakeText(String text, boolean changeBg) {
        updateShake(changeBg, true, text, null);
    }

}
