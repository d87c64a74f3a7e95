/*
 * Resizes the target to a centered square whose side AdFlags.computeSquareSize derives from the
 * owner's type, the container width and the owner's ad data.
 */
package com.peldedex.adcode;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SquareLayoutRunnable implements Runnable {

    public final TinyViewRenderer owner;
    public final ViewGroup container;
    public final View target;


    public SquareLayoutRunnable(TinyViewRenderer owner, ViewGroup container, View target) {
        this.owner = owner;
        this.container = container;
        this.target = target;
    }

    @Override
    public void run() {
        int containerWidth = container.getWidth();
        // A container not yet measured has width 0, so the target keeps its size.
        if (containerWidth <= 0) return;

        int size = AdFlags.computeSquareSize(owner.type, containerWidth, owner.adData);

        // The target must already have FrameLayout params, or the cast fails.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) target.getLayoutParams();
        lp.width = size;
        lp.height = size;
        lp.gravity = Gravity.CENTER;
        target.setLayoutParams(lp);
    }
}
