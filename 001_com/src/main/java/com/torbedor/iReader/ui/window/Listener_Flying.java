package com.torbedor.iReader.ui.window;

/** Flings that start outside a window's content: left and right. */
public interface Listener_Flying {
    void onFlyingLeft();

    void onFlyingRight();
}
