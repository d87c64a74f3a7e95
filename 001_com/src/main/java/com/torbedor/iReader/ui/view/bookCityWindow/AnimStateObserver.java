package com.torbedor.iReader.ui.view.bookCityWindow;

/** A second watcher of the common window's animation state (same states as AnimStateListener), for its holder. */
public interface AnimStateObserver {
    void onAnimState(int state);
}
