package com.torbedor.iReader.ui.window;

/** Told of the auto scroll window's controls. */
public interface ListenerAutoScroll {
    /** The stop control was pressed; close is true when auto scroll is to end. */
    void changeScrollStatus(boolean close);

    /** The speed slider value changed; action is 1 for the faster button, -1 for the slower one, 0 for the slider. */
    void changeSpeed(int value, int action);
}
