package com.ap.android.trunk.sdk.ad.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/** The drawables the debug screens make in code. */
public class AdDrawableUtils {

    /** A rounded button background: blue, grey while disabled, darker while pressed. */
    public static Drawable createButtonBackground() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, rounded(Color.parseColor("#FFBDBDBD")));
        states.addState(new int[]{android.R.attr.state_pressed}, rounded(Color.parseColor("#FF1A5FB4")));
        states.addState(new int[]{}, rounded(Color.parseColor("#FF2F80ED")));
        return states;
    }

    private static Drawable rounded(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(12f);
        return drawable;
    }
}
