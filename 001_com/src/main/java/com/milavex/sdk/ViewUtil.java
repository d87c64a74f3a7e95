package com.milavex.sdk;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

public class ViewUtil {
    /**
     * The SDK's call-to-action look: white text on a rounded blue button.
     */
    public static void applyCtaStyle(TextView view) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#3D7BF7"));
        background.setCornerRadius(DensityUtil.dp2px(24));
        view.setBackground(background);
        view.setTextColor(Color.WHITE);
    }
}
