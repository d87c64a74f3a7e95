package com.galtedor.adsdk.view.interact;

import android.view.View;

/**
 * The gestures on an ad's interaction layer that count as clicks: a tap (down and up points), a shake (strongest
 * rotation per axis) and a wiggle (down and up points, time).
 */
public interface InteractClickListener {
    void onClick(View view, int downX, int downY, int upX, int upY);

    void onShakeEnd(View view, float rotateX, float rotateY, float rotateZ);

    void onWiggleEnd(View view, float downX, float downY, float upX, float upY, long clickTime);
}
