package com.torbedor.iReader.JNI.ui;

/**
 * Stand-in for the native layout engine: the life of the ad slots on the pages.
 */
public interface JNIAdItemCallback {
    void onShow(JNIAdItem item);

    void onHide(JNIAdItem item);

    void onDestory(JNIAdItem item);

    /** The ad item's detail (manage) page was asked for. */
    void onManageDetailPage();
}
