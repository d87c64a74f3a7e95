package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The small floating view FloatingAdRenderer puts over an own splash: the ad's icon, or its app name when it has
 * none; the whole view is its click area.
 */
public class FloatingAdView extends FrameLayout {
    public FloatingAdView(Context context) {
        super(context);
    }

    public void setOnClickAreaViewListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void bind(AdData2 adData, int width, int adType) {
        removeAllViews();
        setBackgroundColor(0x80000000);
        if (adData != null && !TextUtils.isEmpty(adData.getIconUrl())) {
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ImageLoader loader = new ImageLoader();
            loader.url = adData.getIconUrl();
            loader.display(icon);
        } else {
            TextView name = new TextView(getContext());
            name.setText(adData != null && !TextUtils.isEmpty(adData.getAppName()) ? adData.getAppName() : "广告");
            name.setTextColor(Color.WHITE);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine(true);
            addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
