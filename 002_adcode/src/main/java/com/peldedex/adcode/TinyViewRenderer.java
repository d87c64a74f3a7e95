/*
 * Optionally places a tiny CloseButtonView in the middle of a parent. Whether it does so is fixed
 * at construction by AdUtils.isTinyViewEnabled.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TinyViewRenderer implements AdRenderer3 {
    public int type;
    public boolean useView;
    public AdData2 adData;
    public CloseButtonView adView;

    public TinyViewRenderer(int type, AdData2 adData) {
        this.adData = adData;
        this.type = type;
        this.useView = AdUtils.isTinyViewEnabled(type, adData);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void render(ViewGroup parent) {
        // When disabled, render adds nothing. isReady() is true in either case.
        if (this.useView) {
            Context context = parent.getContext();
            this.adView = new CloseButtonView(context, 0, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(1, 1);
            // 17 is Gravity.CENTER. The 1x1 view is then brought to the front, and
            // SquareLayoutRunnable is posted to run after this call returns.
            layoutParams.gravity = 17;
            this.adView.setLayoutParams(layoutParams);
            parent.addView(this.adView);
            this.adView.bringToFront();
            parent.post(new SquareLayoutRunnable(this, parent, this.adView));
        }
    }
}
