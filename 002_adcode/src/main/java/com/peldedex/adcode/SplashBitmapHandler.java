/*
 * When a bitmap wider than it is tall loads, resizes the controller's texture view and overlay to
 * the full screen width at the bitmap's aspect ratio, centred.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

public class SplashBitmapHandler implements  BitmapCallback{
    public final RewardVideoController presenter;
    public final Activity activity;

    public SplashBitmapHandler(RewardVideoController controller, Activity activity) {
        this.presenter = controller;
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded( Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Portrait and square bitmaps leave the layout untouched.
        if (width > height) {
            // Both views are assumed to sit in a FrameLayout; other layout params throw
            // ClassCastException.
            FrameLayout.LayoutParams originParams = (FrameLayout.LayoutParams) this.presenter.textureView.getLayoutParams();
            originParams.width = DeviceInfo2.getScreenWidth(this.activity.getApplicationContext());
            // Height is width divided by the aspect ratio; example: a screen width of 1080 and a
            // 1920x1080 bitmap give 1080 / 1.7778 = 607.5, truncated to 607.
            originParams.height = (int) (((float) originParams.width) / (((float) width) / ((float) height)));
            // 17 is Gravity.CENTER, which centres the views in their FrameLayout.
            originParams.gravity = 17;
            this.presenter.textureView.setLayoutParams(originParams);
            FrameLayout.LayoutParams overlayParams = (FrameLayout.LayoutParams) this.presenter.overlayView.getLayoutParams();
            overlayParams.width = originParams.width;
            overlayParams.height = originParams.height;
            overlayParams.gravity = 17;
            this.presenter.overlayView.setLayoutParams(overlayParams);
        }
    }

}
