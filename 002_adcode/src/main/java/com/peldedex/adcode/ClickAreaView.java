package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The close control in an own ad card's top right corner (BaseAdView3.createCloseButton): a round dark
 * button with a cross; the card gives it its click listener.
 */
public class ClickAreaView extends FrameLayout {
    public TextView crossView;

    public ClickAreaView(Context context) {
        super(context);
    }

    public void setOnClickAreaViewListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void bind(AdData2 adData, int width, int height) {
        removeAllViews();
        android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
        bg.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        bg.setColor(0x80000000);
        setBackground(bg);
        crossView = new TextView(getContext());
        crossView.setText("×");
        crossView.setTextColor(Color.WHITE);
        crossView.setGravity(Gravity.CENTER);
        crossView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(1, height * 0.8f));
        addView(crossView, new LayoutParams(width, height));
    }
}
