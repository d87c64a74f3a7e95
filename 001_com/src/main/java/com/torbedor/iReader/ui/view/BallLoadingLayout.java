/*
 * A frame layout that holds one BallProgressBar, full width and 15dp tall, centred in it. The two
 * public methods pass start and stop requests to that bar. The shorter constructors chain to the
 * three-argument one, so the bar is added whichever constructor inflates the view.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;

public class BallLoadingLayout extends FrameLayout {

    public BallLoadingLayout(@NonNull Context context) {
        this(context, null);
    }

    public BallLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private BallProgressBar progressBar;

    public BallLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProgressBar(context);
    }

    /**
     * The bar is created in code and sized in dp through Util, so a layout file only needs this
     * container.
     */
    private void initProgressBar(Context context) {
        progressBar = new BallProgressBar(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPixel2(15));
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);
        addView(progressBar);
    }

    public void startBallAnimation() {
        if (progressBar != null) {
            progressBar.startBallAnimation();
        }
    }

    public void stopBallAnimation() {
        if (progressBar != null) {
            progressBar.stopBallAnimation();
        }
    }
}
