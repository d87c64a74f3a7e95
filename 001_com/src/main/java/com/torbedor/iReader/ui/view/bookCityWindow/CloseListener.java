package com.torbedor.iReader.ui.view.bookCityWindow;

/** Told when the user closes the common window (its close button, a touch outside, back). */
public interface CloseListener {
    void onClose();
}
