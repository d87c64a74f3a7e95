package com.torbedor.iReader.ui.view.widget;

/**
 * Told how far a library tab page is pulled down: p is the pulled fraction, y the pull distance,
 * dy the last step and diff the distance past the start.
 */
public interface OnPullDownListener {
    void onPullDown(float p, int y, int dy, int diff);
}
