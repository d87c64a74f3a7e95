package com.torbedor.iReader.ui.view.bookCityWindow;

/** The common window's animation state: 1 show starts, 2 show ends, 3 hide starts, 4 hide ends. */
public interface AnimStateListener {
    void onAnimState(int state);
}
