package com.torbedor.iReader.ui.window;

/** Told when the eye protection switch of the brightness controls is pressed. */
public interface ListenerEye {
    void onProtectEyes();
}
