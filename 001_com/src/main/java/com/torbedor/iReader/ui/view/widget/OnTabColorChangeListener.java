package com.torbedor.iReader.ui.view.widget;

/**
 * Told when a library tab page wants other colors for the channel tabs above it.
 */
public interface OnTabColorChangeListener {
    void onTabColorChange(int unselectedColor, int selectedColor);
}
