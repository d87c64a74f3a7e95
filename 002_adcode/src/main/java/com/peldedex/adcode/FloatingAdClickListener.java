package com.peldedex.adcode;

import android.view.View;

/**
 * Takes a click on a floating ad view's click area to its renderer (FloatingAdRenderer.onAdClick).
 */
public class FloatingAdClickListener implements View.OnClickListener {
    public final FloatingAdRenderer renderer;

    public FloatingAdClickListener(FloatingAdRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onClick(View view) {
        renderer.onAdClick(view);
    }
}
