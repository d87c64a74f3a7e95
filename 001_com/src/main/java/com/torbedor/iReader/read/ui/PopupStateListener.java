package com.torbedor.iReader.read.ui;

/**
 * Told when a reading-screen popup (the listen popup of a text, ...) shows, hides and is dismissed.
 */
public interface PopupStateListener {
    void onShow();

    void onHide();

    void onDismiss();
}
