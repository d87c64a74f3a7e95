package com.torbedor.iReader.ui.window;

/** Told by the window's holder when the window with the given id has opened or closed. */
public interface ListenerWindowStatus {
    void onOpened(int windowId);

    void onClosed(int windowId);
}
