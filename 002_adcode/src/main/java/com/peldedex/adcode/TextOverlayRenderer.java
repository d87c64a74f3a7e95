package com.peldedex.adcode;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Lays the own splash's text over its creative: the ad's app name and description in a strip at the bottom.
 */
public class TextOverlayRenderer implements AdRenderer3 {
    public final AdData2 adData;

    public TextOverlayRenderer(AdData2 adData) {
        this.adData = adData;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void render(ViewGroup viewGroup) {
        if (adData == null || TextUtils.isEmpty(adData.getAppName()) && TextUtils.isEmpty(adData.getDescription())) {
            return;
        }
        TextView text = new TextView(viewGroup.getContext());
        String name = adData.getAppName() != null ? adData.getAppName() : "";
        String description = adData.getDescription() != null ? adData.getDescription() : "";
        text.setText(TextUtils.isEmpty(description) ? name : name + "\n" + description);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0x80000000);
        text.setGravity(Gravity.CENTER);
        int padding = ViewUtils.dpToPx(viewGroup.getContext(), 12.0F);
        text.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = ViewUtils.dpToPx(viewGroup.getContext(), 64.0F);
        viewGroup.addView(text, params);
    }
}
