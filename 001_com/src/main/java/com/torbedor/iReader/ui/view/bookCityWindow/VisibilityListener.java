package com.torbedor.iReader.ui.view.bookCityWindow;

/** Told when the common window shows and when it is gone. */
public interface VisibilityListener {
    void onShow();

    void onDismiss();
}
