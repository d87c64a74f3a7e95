package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The own splash's skip button: "跳过" and the seconds left (countdownView, counted down by CountdownTimer).
 */
public class SplashSkipView extends LinearLayout {
    public final CountdownTextView countdownView;

    public SplashSkipView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x80000000);
        int padding = ViewUtils.dpToPx(context, 8.0F);
        setPadding(padding, padding / 2, padding, padding / 2);
        countdownView = new CountdownTextView(context);
        countdownView.setTextColor(Color.WHITE);
        addView(countdownView);
        TextView skip = new TextView(context);
        skip.setText(" | 跳过");
        skip.setTextColor(Color.WHITE);
        addView(skip);
    }
}
