package com.torbedor.iReader.ui.window;

import android.view.View;

/** Told when an AbsWindow opens and when it has closed (after its close animation, if any). */
public interface ListenerWindow {
    void onOpen(int id, View window);

    void onClose(int id, View window);
}
