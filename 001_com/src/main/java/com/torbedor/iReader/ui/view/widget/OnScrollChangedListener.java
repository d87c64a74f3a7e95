package com.torbedor.iReader.ui.view.widget;

/**
 * Told when a library tab page scrolls vertically from oldT to t.
 */
public interface OnScrollChangedListener {
    void onScrollChanged(ILibraryTabLinkageItem scrollView, int t, int oldT);
}
